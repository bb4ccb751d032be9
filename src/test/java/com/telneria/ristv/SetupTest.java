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
import android.net.wifi.ScanResult;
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
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The first-run setup: the registration screen, language and time, network, and the box's registration. */
public class SetupTest extends HotelCase {
	RisActivity activity;
	int suStart;

	/** The spinners select as on the box (the listeners run on layout), not from inside setSelection. */
	@BeforeClass
	public static void realSpinners() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@AfterClass
	public static void shadowSpinners() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	RisActivity start() {
		suStart = su().length();
		activity = Robolectric.buildActivity(RisActivity.class).setup().get();
		return activity;
	}

	View view(int id) {
		return activity.findViewById(id);
	}

	/** Clicks the view that shows this text, as the user does. */
	void click(int string) {
		java.util.ArrayList<View> found = new java.util.ArrayList<>();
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
		view(R.id.enflag).performClick();
		assertEquals("en", sp.getString("default_local", ""));
		assertEquals("en", Locale.getDefault().getLanguage());
		view(R.id.format_12_hours).performClick();
		assertEquals("hh", sp.getString("date_mode", ""));
		((EditText) view(R.id.listvillehelper)).setText("pa");
		Spinner cities = (Spinner) view(R.id.localtimespinner);
		assertEquals(1, cities.getAdapter().getCount());
		((Spinner) view(R.id.localtimespinnerutc)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("paris", sp.getString("localtimezone", ""));
		assertEquals("GMT+01:00", sp.getString("localtimezoneutc", ""));
		click(R.string.setup2suivant);
		assertNotNull(view(R.id.Wireless_Configuration));
	}

	/** The su commands the app sent since the test began. */
	String su() {
		try {
			File log = new File(System.getenv("SU_LOG"));
			return log.exists() ? new String(Files.readAllBytes(log.toPath())).substring(suStart) : "";
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	void scan(String ssid, String capabilities) {
		ScanResult network = new ScanResult();
		network.SSID = ssid;
		network.capabilities = capabilities;
		network.level = -50;
		shadowOf(app.getSystemService(WifiManager.class)).setScanResults(Arrays.asList(network));
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void wifiListPasswordAndConnection() {
		start();
		click(R.string.setup2back);
		click(R.string.wirelessconf);
		waitFor(() -> su().contains("ifconfig eth0 down"));
		scan("Lobby", "[WPA2-PSK-CCMP][ESS]");
		scan("Hotel", "[ESS]");
		ListView list = (ListView) view(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Hotel", ((TextView) row.findViewById(R.id.wifi)).getText().toString());
		assertEquals("[ESS]", ((TextView) row.findViewById(R.id.wificapa)).getText().toString());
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
		click(R.string.connectivitystatus);
		assertEquals(app.getString(R.string.wificonnconfirmationfail), text(R.id.connectivitystatus));
		Intent connected = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED));
		app.sendBroadcast(connected);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.connectionestablished), text(R.id.connectivitystatus));
		click(R.string.setup2continue);
		assertEquals(app.getString(R.string.enterroomnumber), ((EditText) view(R.id.room_id)).getHint().toString());
	}
}
