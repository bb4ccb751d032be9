/*
 * Drives the launcher's hidden settings through Robolectric. Each test builds the home activity
 * for a registered box, types a code into the password dialog, then taps list entries by their
 * visible text and answers the alert dialogs that follow. Results are checked in the preferences
 * in sp, in the intents collected by the companion receiver, and in the server's recorded calls.
 * Both tap and answer idle the main looper afterwards, so dialog callbacks and posted work finish
 * before the assertions run. Work that completes later is polled with waitFor.
 */
package com.telneria.ristv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings and technician mode, reached with a long press on SPACE and the password dialog. */
public class SettingsTest extends HotelCase {

	@Test
	public void passwordCodesOpenTechnicianRightsAndTheSettingsList() {
		RisActivity a = home();
		// Code 1234 opens nothing: afterwards no view in the window shows the close-settings
		// label.
		password(a, "1234");
		assertNull(find(a.getWindow().getDecorView(), a.getString(R.string.closesettings)));

		// Code 7139 asks about technician mode. Yes sets technicien_mode and clears pms_activated,
		// and no does the reverse. Each answer sends one UPDATE_PMS intent carrying the new PMS
		// flag, so exactly two are found, in that order.
		password(a, "7139");
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(sp.getBoolean("technicien_mode", false));
		assertFalse(sp.getBoolean("pms_activated", true));
		password(a, "7139");
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(sp.getBoolean("technicien_mode", true));
		assertTrue(sp.getBoolean("pms_activated", false));
		List<Intent> pms = sent("UPDATE_PMS");
		assertEquals(2, pms.size());
		assertFalse(pms.get(0).getBooleanExtra("pms_activated", true));
		assertTrue(pms.get(1).getBooleanExtra("pms_activated", false));

		// Code 183729 opens the settings screen, whose header shows the hotel, the room and the
		// server URL the box is registered with.
		password(a, "183729");
		assertEquals("Hotel ID : 1", text(a, R.id.EtablissementID));
		assertEquals("Room ID : 101", text(a, R.id.theroomID));
		assertEquals("Server IP : " + server.url(), text(a, R.id.serveraddress));
	}

	@Test
	public void staticPidToggleLeavesSanteAloneAndPmsAsksForReboot() {
		RisActivity a = settings();
		// The static PID switch stores staticpid, and the sante flag in preferences must still
		// equal the activity's static SANTE_ACTIVATED.
		tap(a, R.string.staticpidmode);
		assertTrue(sp.getBoolean("staticpid", false));
		assertEquals(sp.getBoolean("sante_activated", false), RisActivity.SANTE_ACTIVATED);

		// Tapping the PMS entry leaves pms_activated false by itself; only the positive answer of
		// the dialog it opens stores true and broadcasts UPDATE_PMS.
		tap(a, R.string.pmsmode);
		assertFalse(sp.getBoolean("pms_activated", false));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(sp.getBoolean("pms_activated", false));
		assertTrue(sent("UPDATE_PMS").get(0).getBooleanExtra("pms_activated", false));
	}

	@Test
	public void serverIpIsResetRefusedWhenInvalidAndStoredWhenValid() {
		RisActivity a = settings();
		// Reset with both fields empty falls back to the default media server URL and turns the
		// local server flag off.
		serverIp(a, "", "", R.id.resetbuttonserverip);
		assertEquals("http://media-server.example/", sp.getString("server", ""));
		assertFalse(sp.getBoolean("localserver_activated", true));

		// An octet of 300 is out of range, so the pair is refused with a toast and the stored
		// server keeps its previous value.
		serverIp(a, "127.0.0.300", "80", R.id.okserverip);
		assertEquals("Adresse IP ou port incorrecte!", ShadowToast.getTextOfLatestToast());
		assertEquals("http://media-server.example/", sp.getString("server", ""));

		// A valid address with the server's port is stored as the base URL. The images and JSON
		// URLs are that base with fixed paths appended, and the local server flag goes on.
		serverIp(a, "127.0.0.1", "" + server.port(), R.id.okserverip);
		assertEquals(server.url(), sp.getString("server", ""));
		assertEquals(server.url() + "ipso/web/uploads/", sp.getString("serverimages", ""));
		assertEquals(server.url() + "json/server2.php", sp.getString("serverjson", ""));
		assertTrue(sp.getBoolean("localserver_activated", false));
	}

	@Test
	public void roomIdIsRefusedWhenTakenAndStoredWhenFree() throws Exception {
		RisActivity a = settings();
		// Room 102 is reported as taken, but the answer arrives later, so the test polls for the
		// toast; the stored room stays 101.
		roomId(a, "102");
		waitFor(() -> "Numéro de chambre indisponible, veuillez choisir un autre.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("101", sp.getString("room", ""));

		roomId(a, "Suite d'Or");
		waitFor(() -> "Suite d'Or".equals(sp.getString("room", "")));
		// The second getbox_id call sends hotel, new room and old room, in that order. The new
		// name also lands in data.room of the shared JSON file. One UPDATE_ROOM_ID is sent before
		// the dialog, and a second after its positive answer.
		assertEquals("[\"1\",\"Suite d'Or\",\"101\"]", server.calls("getbox_id").get(1).getJSONArray("params").toString());
		File shared = new File(a.getFilesDir(), "shared_by_provider/shared.json");
		assertEquals("Suite d'Or", new JSONObject(new String(Files.readAllBytes(shared.toPath()))).getJSONObject("data").getString("room"));
		assertEquals(1, sent("UPDATE_ROOM_ID").size());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, sent("UPDATE_ROOM_ID").size());
	}

	@Test
	public void clearPersonalDataBringsBackTheLanguageChoice() {
		RisActivity a = settings();
		// After confirming, CLEAR_DATA is sent, the language-chosen flag is reset, and the
		// activity finishes and starts LanguageActivity.
		tap(a, R.string.clearpersonaldata);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, sent("CLEAR_DATA").size());
		assertFalse(sp.getBoolean("lang_from_activity_choosed", true));
		assertTrue(a.isFinishing());
		assertEquals(LanguageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void timeAndDateWritesTheSharedDataAndNetworkOpensTheWifiScan() {
		RisActivity a = settings();
		tap(a, R.string.TimeandDate);
		// The de flag is clicked, then typing "mo" narrows the city list; idling lets the filter
		// settle so moscow is stored as the time zone.
		a.findViewById(R.id.deflag).performClick();
		((EditText) a.findViewById(R.id.listvillehelper)).setText("mo");
		idle();
		assertEquals("moscow", sp.getString("localtimezone", ""));
		// Continuing writes the shared data through a root shell. The language appears escaped
		// inside single quotes in the command, followed by the chmod that makes the file readable.
		a.findViewById(R.id.continuetosettings).performClick();
		waitFor(() -> a.findViewById(R.id.EtablissementID) != null);
		assertTrue(su().contains("'\\''ristvlanguage'\\'':'\\''de'\\''"));
		assertTrue(su().contains("chmod 644 /data/shared_by_provider/shared.json"));
		// the root shell that wrote it has ended
		waitFor(() -> ProcessHandle.current().children().noneMatch(p -> p.info().commandLine().orElse("").contains("/bin/su")));
		assertEquals("Hotel ID : 1", text(a, R.id.EtablissementID));

		// A second settings activity opens the network screen. Direct wireless configuration lists
		// the network fed in by scan as the first row.
		RisActivity b = settings();
		tap(b, R.string.NetworkConf);
		b.findViewById(R.id.direct_Wireless_Configuration).performClick();
		scan("Hotel", "[ESS]");
		ListView list = (ListView) b.findViewById(R.id.list);
		assertEquals("Hotel", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.wifi)).getText().toString());
	}

	/**
	 * Registers the box and stores the language as already chosen, both before the activity is
	 * built and taken through its whole lifecycle.
	 */
	private RisActivity home() {
		registeredBox();
		sp.edit().putBoolean("lang_from_activity_choosed", true).commit();
		return Robolectric.buildActivity(RisActivity.class).setup().get();
	}

	private RisActivity settings() {
		RisActivity a = home();
		password(a, "183729");
		return a;
	}

	/**
	 * Fills address and port in the server IP dialog and presses the given button, either OK or
	 * reset. Idling afterwards lets the toast and the preference writes finish.
	 */
	private void serverIp(RisActivity a, String ip, String port, int button) {
		tap(a, R.string.changeserverip);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.serveripedittext)).setText(ip);
		((EditText) d.findViewById(R.id.serverportedittext)).setText(port);
		d.findViewById(button).performClick();
		idle();
	}

	/**
	 * Same path as serverIp, but without idling: callers poll with waitFor because the room check
	 * answers later.
	 */
	private void roomId(RisActivity a, String room) {
		tap(a, R.string.changeroomid);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.roomidedittext)).setText(room);
		d.findViewById(R.id.ok).performClick();
	}

	/**
	 * Acts on the most recent AlertDialog, so it must be called right after the step that opened
	 * that dialog.
	 */
	private void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	/**
	 * If no view shows the label, find returns null and the click throws NullPointerException,
	 * failing the test.
	 */
	private void tap(RisActivity a, int label) {
		find(a.getWindow().getDecorView(), a.getString(label)).performClick();
		idle();
	}

	/**
	 * Depth-first search over children in index order, returning the first TextView whose whole
	 * text equals the label. Buttons match too, since they extend TextView. Returns null when
	 * nothing matches.
	 */
	private static View find(View v, String label) {
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), label);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String text(RisActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Keeps only intents whose action is the companion package prefix plus the short name, in
	 * arrival order, so tests can index the first and the second.
	 */
	private List<Intent> sent(String action) {
		List<Intent> found = new ArrayList<>();
		for (Intent i : companion.received) {
			if (i.getAction().equals("com.telneria.rosariservice." + action)) {
				found.add(i);
			}
		}
		return found;
	}

	/**
	 * Runs every task already due on the main looper; tasks posted with a delay stay queued.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
