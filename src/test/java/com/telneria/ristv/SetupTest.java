/*
 * Walks the first-run setup of an unregistered box through Robolectric. start builds RisActivity,
 * and tests move between the setup screens by clicking whatever view shows a given string. Back
 * from registration reaches the connectivity screen, and back again reaches the language and time
 * screen, while continue moves forward. Checks read preferences, root shell commands captured by
 * su, the Wi-Fi manager's configured networks, the server's registrations and the companion's
 * received intents. Network and registration steps finish later, so they are polled with waitFor.
 */
package com.telneria.ristv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The first-run setup: the registration screen, language and time, network, and the box's registration. */
public class SetupTest extends HotelCase {
	/**
	 * Set by start; view, click and text all read it, so start must run first in every test.
	 */
	RisActivity activity;

	void start() {
		sp.edit().putString("theme", "2").commit();// the companion's theme.data, else the launcher restarts once to take it
		// setup() takes the activity to resumed and visible, so the first setup screen is showing
		// when start returns.
		activity = Robolectric.buildActivity(RisActivity.class).setup().get();
	}

	View view(int id) {
		return activity.findViewById(id);
	}

	/** Clicks the view that shows this text, as the user does. */
	void click(int string) {
		// findViewsWithText matches case-insensitively and by substring. Asserting a single hit
		// guards against a label that also appears inside another view's text; zero or two hits
		// fail the test.
		ArrayList<View> found = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, app.getString(string), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		found.get(0).performClick();
	}

	String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	@Test
	public void firstStartShowsRegistrationScreen() {
		start();
		// The registration screen holds the organisation field, the local server toggle with
		// address and port, and the room type spinner with the room number. The room group layout
		// stays hidden and the final button disabled before any organisation is registered.
		assertEquals(app.getString(R.string.registerboxtoorganisation), text(R.id.registerOrganisationIdandGetRoomstypes));
		assertEquals(app.getString(R.string.already_registered), text(R.id.getboxdata));
		assertTrue(view(R.id.etab_id) instanceof EditText);
		assertTrue(view(R.id.localservertogglebutton) instanceof ToggleButton);
		assertTrue(view(R.id.local_server_ip) instanceof EditText && view(R.id.local_server_port) instanceof EditText);
		assertTrue(view(R.id.roomgroupspinner) instanceof Spinner && view(R.id.room_id) instanceof EditText);
		assertEquals(View.GONE, ((LinearLayout) view(R.id.linearlayoutroomgconfig)).getVisibility());
		assertFalse(((Button) view(R.id.continueandlaunchapplication)).isEnabled());
		// its back handler leads to the connectivity screen, and that one's back to the language and time screen
		click(R.string.setup2back);
		assertNotNull(view(R.id.connectivitystatus));
		click(R.string.setup2back);
		assertNotNull(view(R.id.localtimespinner));
	}

	@Test
	public void setupScreenChoices() {
		start();
		click(R.string.setup2back);
		click(R.string.setup2back);
		((EditText) view(R.id.listvillehelper)).setText("mo");
		assertEquals(1, ((Spinner) view(R.id.localtimespinner)).getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idle();
		// the screen is built again in the chosen language: the city stays
		view(R.id.enflag).performClick();
		assertEquals("en", sp.getString("default_local", ""));
		assertEquals("en", Locale.getDefault().getLanguage());
		// The 12-hour format is stored as the hh pattern.
		view(R.id.format_12_hours).performClick();
		assertEquals("hh", sp.getString("date_mode", ""));
		((Spinner) view(R.id.localtimespinnerutc)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("moscow", ((Spinner) view(R.id.localtimespinner)).getSelectedItem());
		assertEquals("moscow", sp.getString("localtimezone", ""));
		assertEquals("GMT+01:00", sp.getString("localtimezoneutc", ""));
		// Next leads to the network screen, which shows the wireless choice.
		click(R.string.setup2suivant);
		assertNotNull(view(R.id.Wireless_Configuration));
	}

	@Test
	public void wifiListPasswordAndConnection() {
		start();
		click(R.string.setup2back);
		click(R.string.wirelessconf);
		// Choosing wireless takes eth0 down through the root shell; the test waits for that before
		// feeding scan results.
		waitFor(() -> su().contains("ifconfig eth0 down"));
		// Of the two scanned networks only the open one is listed: one row, Hotel with [ESS].
		scan("Lobby", "[WPA2-PSK-CCMP][ESS]");
		scan("Hotel", "[ESS]");
		ListView list = (ListView) view(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Hotel", ((TextView) row.findViewById(R.id.wifi)).getText().toString());
		assertEquals("[ESS]", ((TextView) row.findViewById(R.id.wificapa)).getText().toString());
		// Clicking the row asks for a password. The stored WifiConfiguration has both SSID and key
		// wrapped in double quotes.
		list.performItemClick(row, 0, 0);
		AlertDialog password = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(password).getView()).setText("secret");
		password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		WifiConfiguration joined = app.getSystemService(WifiManager.class).getConfiguredNetworks().get(0);
		assertEquals("\"Hotel\"", joined.SSID);
		assertEquals("\"secret\"", joined.preSharedKey);
		click(R.string.setup2continue);
		assertTrue(((RadioButton) view(R.id.Wireless_Configuration)).isChecked());
		// The status first reads as a failure. A CONNECTIVITY_ACTION broadcast with a connected
		// Wi-Fi NetworkInfo changes it to established and enables the continue button.
		click(R.string.connectivitystatus);
		assertEquals(app.getString(R.string.wificonnconfirmationfail), text(R.id.connectivitystatus));
		Intent connected = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED));
		app.sendBroadcast(connected);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.connectionestablished), text(R.id.connectivitystatus));
		assertTrue(view(R.id.continuetoroomnumber).isEnabled());
		click(R.string.setup2continue);
		// Continuing reaches the room number entry of the registration screen.
		assertEquals(app.getString(R.string.enterroomnumber), ((EditText) view(R.id.room_id)).getHint().toString());
	}

	/**
	 * Fills the static Ethernet form with the given IP plus a fixed mask, gateway and DNS, then
	 * saves. Only the IP varies between calls.
	 */
	void staticAddresses(String ip) {
		click(R.string.lanconf);
		click(R.string.staticip);
		((EditText) view(R.id.ip_address)).setText(ip);
		((EditText) view(R.id.mask)).setText("255.255.255.0");
		((EditText) view(R.id.gateway)).setText("10.0.0.1");
		((EditText) view(R.id.dns)).setText("10.0.0.2");
		click(R.string.setup2ethersave);
	}

	@Test
	public void ethernetDhcpOrStaticWithCheckedAddresses() {
		start();
		click(R.string.setup2back);
		// Back then LAN again returns to the Ethernet screen; saving in its default mode runs
		// dhclient on eth0.
		click(R.string.lanconf);
		click(R.string.setup2back);
		click(R.string.lanconf);
		click(R.string.setup2ethersave);
		waitFor(() -> su().contains("dhclient eth0"));
		// Octet 256 is refused with an Invalid IP address dialog. No ip_address preference is
		// written, and the address never reaches the shell.
		staticAddresses("10.0.0.256");
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Invalid IP address"));
		assertFalse(sp.contains("ip_address"));
		// For a valid address the test waits for the second DNS line, then finds ifconfig with the
		// mask and the default route through the gateway, each ending in a newline.
		staticAddresses("10.0.0.5");
		waitFor(() -> su().contains("setprop net.eth0.dns2 10.0.0.2"));
		assertTrue(su().contains("ifconfig eth0 10.0.0.5 netmask 255.255.255.0 up \nroute add default gw 10.0.0.1 dev eth0 \n"));
		assertFalse(su().contains("10.0.0.256"));
		assertEquals("10.0.0.5", sp.getString("ip_address", ""));
		assertTrue(((RadioButton) view(R.id.ethernet_Configuration)).isChecked());
	}

	/** The user points the box at the hotel server stand-in, on this machine. */
	void localServer() {
		((EditText) view(R.id.local_server_ip)).setText("127.0.0.1");
		((EditText) view(R.id.local_server_port)).setText(String.valueOf(server.port()));
		view(R.id.localservertogglebutton).performClick();
	}

	/**
	 * Registers the typed organisation id and waits until the activity's registration progress
	 * dialog has closed.
	 */
	void organisation(String id) {
		((EditText) view(R.id.etab_id)).setText(id);
		click(R.string.registerboxtoorganisation);
		waitFor(() -> !activity.regprogressDialog.isShowing());
	}

	@Test
	public void registrationByOrganisationToRestart() throws IOException {
		start();
		localServer();
		organisation("1");
		// Organisation 1 yields four room types. Selecting index 1 stores room type id 2 and
		// support type R-BoxIp.
		Spinner types = (Spinner) view(R.id.roomgroupspinner);
		assertEquals(4, types.getCount());
		assertEquals(View.VISIBLE, view(R.id.linearlayoutroomgconfig).getVisibility());
		types.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, sp.getInt("roomtypeselected", 0));
		assertEquals("R-BoxIp", sp.getString("support_type", ""));
		// an unknown organisation has no room types, and the server refuses its registration
		organisation("999");
		assertEquals("Incorrect hotel ID or no room type in this Hotel, please check this settings again!", ShadowToast.getTextOfLatestToast());
		((EditText) view(R.id.room_id)).setText("101");
		click(R.string.continueandlaunchapplication);
		waitFor(() -> "Error in communication with the server, please try again."
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertFalse(RisActivity.progressDialog.isShowing());
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		// registered again, the room type chosen stays chosen
		organisation("1");
		// Registering organisation 1 again keeps R-BoxIp selected instead of returning to the
		// first type.
		assertEquals("R-BoxIp", types.getSelectedItem());
		click(R.string.continueandlaunchapplication);
		waitFor(() -> !server.registrations.isEmpty());
		// The registration body holds organisation, room and room type id, all as strings.
		assertEquals("{\"organisation\":\"1\",\"room\":\"101\",\"roomtype\":\"2\"}", server.registrations.get(0).toString());
		File shared = new File(app.getFilesDir(), "shared_by_provider/shared.json");
		waitFor(shared::exists);
		// The shared file is written through su by redirecting into it, then chmod 755 on the
		// folder and 644 on the file.
		assertTrue(su().contains("> /data/shared_by_provider/shared.json\nchmod 755 /data/shared_by_provider\nchmod 644 /data/shared_by_provider/shared.json\n"));
		// the root shell that wrote it has ended
		waitFor(() -> ProcessHandle.current().children().noneMatch(p -> p.info().commandLine().orElse("").contains("/bin/su")));
		// The file uses single quotes and carries room, room type id and server URL.
		assertTrue(new String(Files.readAllBytes(shared.toPath())).contains("'room':'101','roomtype_id':'2','server':'" + server.url() + "'"));
		// Five seconds of main looper time bring GRAB_DATA as the latest companion intent, with
		// the JSON URL and the room type name. Thirty more bring ACTIVATE_UPDATE, after which
		// nosetup is false and the activity finishes and starts itself again.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		Intent grab = companion.received.get(companion.received.size() - 1);
		assertEquals("com.telneria.rosariservice.GRAB_DATA", grab.getAction());
		assertEquals(server.url() + "json/server2.php", grab.getStringExtra("serverjson"));
		assertEquals("R-BoxIp", grab.getStringExtra("room_type"));
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertEquals("com.telneria.rosariservice.ACTIVATE_UPDATE", companion.received.get(companion.received.size() - 1).getAction());
		assertFalse(sp.getBoolean("nosetup", true));
		assertTrue(activity.isFinishing());
		Intent restart = shadowOf(activity).getNextStartedActivity();
		// The activity rebuilt from the intent it started sends the guest on to LanguageActivity.
		RisActivity restarted = Robolectric.buildActivity(RisActivity.class, restart).setup().get();
		assertEquals(LanguageActivity.class.getName(), shadowOf(restarted).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registrationByMacAddress() throws Exception {
		start();
		localServer();
		// Already registered looks the box up by its MAC, and the first try fails with a toast.
		click(R.string.already_registered);
		waitFor(() -> "Box not registered in the system, please contact sys admin.".equals(ShadowToast.getTextOfLatestToast()));
		// the hotel registers this box under the MAC address it reads from eth0
		JSONObject boxes = server.setup().getJSONObject("boxes");
		// Copies a known box's entry under the MAC the activity reports, so the next lookup
		// returns that box's data.
		boxes.put(String.valueOf(activity.getMacAddress()), boxes.get("00:1A:2B:3C:4D:5E"));
		click(R.string.already_registered);
		// Success shows as the shell removing Launcher2.apk and writing the shared file.
		// Organisation, room, room type, theme and template then come from the copied entry.
		waitFor(() -> su().contains("rm -f /system/priv-app/Launcher2.apk") && su().contains("> /data/shared_by_provider/shared.json"));
		assertEquals("1", sp.getString("organisation_id", ""));
		assertEquals("102", sp.getString("room", ""));
		assertEquals("R-BoxIp", sp.getString("support_type", ""));
		assertEquals(2, sp.getInt("roomtypeselected", 0));
		assertEquals("3", sp.getString("theme", ""));
		assertEquals("4", sp.getString("template", ""));
	}
}
