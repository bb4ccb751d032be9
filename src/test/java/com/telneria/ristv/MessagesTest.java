/*
 * Drives the home activity, RisActivity, through what reaches the room: RPost broadcasts shown in
 * a bar and acknowledged to the hotel server, RabbitMQ pushes on the room's queue, the companion's
 * broadcasts, hotel app installs and self-update. Each test prepares a box with HotelCase helpers
 * and starts the home through startHome. The @After hook pauses whichever home a test started.
 * Effects that come from other threads are polled with waitFor on the server's recorded calls, the
 * preferences or the su log. idle() drains the main looper so that posted work has run before each
 * assertion.
 */
package com.telneria.ristv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.impl.AMQConnection;
import com.telneria.ristv.rpost.RpostMessage;
import com.telneria.ristv.rpost.RpostMessageAdapter;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Messages to the room: RPost, RabbitMQ push, the companion's broadcasts, hotel apps install, self-update. */
public class MessagesTest extends HotelCase {
	/**
	 * Prefix of the companion's broadcast actions. Without the trailing dot it is the companion's
	 * package name, which the LAUNCHER_DATA_RECIEVED reply is addressed to.
	 */
	static final String P = "com.telneria.rosariservice.";
	/**
	 * Controller of the home built by startHome, kept so leaveHome can pause it; it stays null in
	 * tests that never call startHome, such as selfUpdate.
	 */
	private ActivityController<RisActivity> home;

	private RisActivity startHome() {
		RisActivity.progressDialog = null; // a static of the box's process, which each test starts anew
		// commit writes synchronously, so the flag is stored before setup builds the activity.
		// companionBroadcasts shows that once the flag is cleared the launcher moves on to
		// LanguageActivity.
		sp.edit().putBoolean("lang_from_activity_choosed", true).commit();
		home = Robolectric.buildActivity(RisActivity.class).setup();
		return home.get();
	}

	@After
	public void leaveHome() {
		// Guards tests that never started a home here.
		if (home != null) {
			home.pause();
		}
	}

	private void idle() {
		// Robolectric's main looper is paused, so receivers and posted runnables only run when it
		// is idled. Without this call the assertions that follow a broadcast would see the old
		// views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns an empty string when the file is absent or unreadable. A waitFor that polls a log
	 * not yet written therefore keeps waiting instead of throwing.
	 */
	private static String read(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return "";
		}
	}

	private static Intent rpost(String message, String messageid) {
		// Every message carries check-in C42, so rpost("…", "M7") is acknowledged with params
		// ["101","C42","M7"]: the box's room, then the check-in, then the message id.
		return new Intent("com.ipsotv.rpost.incomingmessage").putExtra("message", message).putExtra("checkinid", "C42")
				.putExtra("messageid", messageid);
	}

	@Test
	public void rpostBarAndAcknowledgment() throws Exception {
		registeredBox();
		RisActivity a = startHome();
		// the technician points the server settings at the hotel server: the PMS middleware is there
		a.changeServerIP(null);
		Dialog settings = ShadowDialog.getLatestDialog();
		((EditText) settings.findViewById(R.id.serveripedittext)).setText("127.0.0.1");
		((EditText) settings.findViewById(R.id.serverportedittext)).setText("" + server.port());
		settings.findViewById(R.id.okserverip).performClick();

		a.sendBroadcast(rpost("Votre taxi est arrivé", "M7"));
		idle();
		View bar = a.findViewById(R.id.rpostlinear);
		TextView text = a.findViewById(R.id.rposttextnotif);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("Votre taxi est arrivé", text.getText().toString());
		// Tapping the text hides the bar, leaving it INVISIBLE rather than GONE, and sends the
		// acknowledgment. The call reaches the server asynchronously, so the test polls for it.
		text.performClick();
		assertEquals(View.INVISIBLE, bar.getVisibility());
		waitFor(() -> server.calls("message").size() == 1);
		assertEquals("[\"101\",\"C42\",\"M7\"]", server.calls("message").get(0).getJSONArray("params").toString());

		// a message without id: "none" comes as a new string from the RPost app, and is not acknowledged
		a.sendBroadcast(rpost("Bonjour", new String("none")));
		idle();
		((ViewGroup) bar).getChildAt(1).performClick();
		a.sendBroadcast(rpost("Bonne nuit", "M8"));
		idle();
		// A third dismissal path; only M8 is acknowledged after it.
		a.closeRpostMessage(null);
		waitFor(() -> server.calls("message").toString().contains("M8"));
		// Two acknowledgments in total, M7 and M8.
		assertEquals(2, server.calls("message").size());

		ArrayList<RpostMessage> messages = new ArrayList<>();
		messages.add(new RpostMessage("fromout", "Votre taxi est arrivé", "12:05"));
		View row = new RpostMessageAdapter(a, messages).getView(0, null, new LinearLayout(a));
		TextView message = row.findViewById(R.id.message);
		assertEquals("Votre taxi est arrivé", message.getText().toString());
		// A message whose sender is "fromout" is drawn in the vodtheme colour.
		assertEquals(a.getResources().getColor(R.color.vodtheme), message.getCurrentTextColor());
		assertEquals("12:05", ((TextView) row.findViewById(R.id.messagedate)).getText().toString());
		// the row reused for a message of the room: aligned to the start again
		messages.add(new RpostMessage("room", "Merci", "12:06"));
		// The first row is passed back as convertView. Binding a room message into it must reset
		// the gravity of both texts, whatever alignment the earlier binding set.
		new RpostMessageAdapter(a, messages).getView(1, row, new LinearLayout(a));
		assertEquals(Gravity.TOP | Gravity.START, message.getGravity());
		assertEquals(Gravity.TOP | Gravity.START, ((TextView) row.findViewById(R.id.messagedate)).getGravity());
	}

	@Test
	public void pushMessagesThroughBroker() throws Exception {
		registeredBox();
		// The queue name follows the room, so room 701 consumes from "1_701".
		sp.edit().putString("room", "701").commit(); // a queue of its own: other tests' boxes (room 101) may still listen on theirs
		ConnectionFactory factory = new ConnectionFactory();
		factory.setHost("127.0.0.1");
		// The test's own connection to the local broker, closed by try-with-resources at the end.
		try (Connection connection = factory.newConnection()) {
			Channel hotel = connection.createChannel();
			// Removes messages left by earlier runs. With the queue gone, a message published
			// before the consumer declares and binds it again would be dropped by the exchange,
			// which is why the next step waits for Running.
			hotel.queueDelete("1_701");
			RisActivity a = startHome();
			waitFor(() -> a.mConsumer != null && a.mConsumer.Running);
			TextView perso = a.findViewById(R.id.messageperso);

			// held while the launcher updates itself
			RisActivity.flag = true;
			// Payloads take the form command%%argument; msgperso shows its argument in the
			// messageperso view.
			hotel.basicPublish("1", "1_701", null, "msgperso%%Ignoré".getBytes(StandardCharsets.UTF_8));
			waitFor(() -> !ShadowLog.getLogsForTag("mLastMessage ").isEmpty());
			Thread.sleep(100);
			idle();
			RisActivity.flag = false;
			// two messages arriving together, both delivered before the box's main thread runs: each handled once
			hotel.basicPublish("1", "1_701", null, "msgperso%%Bienvenue".getBytes(StandardCharsets.UTF_8));
			// getversion is answered by a "log" call to the server with [room, establishment,
			// version text].
			hotel.basicPublish("1", "1_701", null, "getversion".getBytes(StandardCharsets.UTF_8));
			// The sleep lets a duplicate handling arrive first; the count would then reach two,
			// and the wait for exactly one would time out.
			Thread.sleep(500);
			waitFor(() -> "Bienvenue".equals(perso.getText().toString()) && server.calls("log").size() == 1);
			assertEquals(View.VISIBLE, a.findViewById(R.id.messagepersocontainer).getVisibility());
			assertEquals("[\"701\",\"1\",\"RISTV Version : 1 -- version name : 1.0\"]",
					server.calls("log").get(0).getJSONArray("params").toString());

			// a category screen opens and closes: what was sent meanwhile reaches the box once it is back
			home.pause();
			hotel.basicPublish("1", "1_701", null, "msgperso%%Bonsoir".getBytes(StandardCharsets.UTF_8));
			for (int i = 0; i < 3; i++) {
				hotel.basicPublish("1", "1_701", null, "getversion".getBytes(StandardCharsets.UTF_8));
			}
			home.resume();
			waitFor(() -> a.mConsumer.Running);
			Thread.sleep(500);
			waitFor(() -> "Bonsoir".equals(perso.getText().toString()) && server.calls("log").size() == 4);

			// the broker drops the box's connection; the box reconnects and gets what was sent meanwhile
			Field box = IConnectToRabbitMQ.class.getDeclaredField("mConnection");
			box.setAccessible(true);
			int port = ((AMQConnection) box.get(a.mConsumer)).getLocalPort();
			// Closes on the broker every connection whose peer port matches, that is, the box's
			// own connection; exit status 0 is required.
			ProcessBuilder rabbitmqctl = new ProcessBuilder("rabbitmqctl", "eval", "[rabbit_networking:close_connection(P, "
					+ "\"broker forced connection closure\") || P <- rabbit_networking:connections(), "
					+ "rabbit_networking:connection_info(P, [peer_port]) =:= [{peer_port, " + port + "}]].");
			rabbitmqctl.environment().put("PATH", "/usr/sbin:/usr/bin:/sbin:/bin"); // the real su, not the box's stand-in
			assertEquals(0, rabbitmqctl.start().waitFor());
			// Published after the drop. A fifth log call proves that the box reconnected and
			// consumed it.
			hotel.basicPublish("1", "1_701", null, "getversion".getBytes(StandardCharsets.UTF_8));
			waitFor(() -> server.calls("log").size() == 5);
		}
	}

	@Test
	public void companionBroadcasts() throws Exception {
		registeredBox();
		// film_12 is used to check that CLEAR_DATA_FINISHED blanks it to "" rather than removing
		// it.
		sp.edit().putString("film_12", "2026-03-05").putBoolean("pms_activated", true).commit();
		RisActivity a = startHome();
		// Empties the queue of started activities, so the next read is the restart caused by the
		// check-in.
		shadowOf(a).clearNextStartedActivities();

		// during the first-run setup the companion tells what it downloads
		sp.edit().putBoolean("nosetup", true).commit();
		a.sendBroadcast(new Intent(P + "dialog").putExtra("message", "Téléchargement des vidéos"));
		idle();
		assertTrue(RisActivity.progressDialog.isShowing());
		assertEquals("Téléchargement des vidéos", shadowOf(RisActivity.progressDialog).getMessage().toString());
		RisActivity.removeWaitingDialog("test");
		sp.edit().putBoolean("nosetup", false).commit();

		a.sendBroadcast(new Intent(P + "CHECKIN_TRIGERRED").putExtra("hasaccess_to_tv", true));
		// The guest's name and checkout are fetched by the launcher after the broadcast, so the
		// test polls the preference.
		waitFor(() -> "Jean".equals(sp.getString("client_name", "")));
		idle();
		assertTrue(sp.getBoolean("hasaccess_to_tv", false));
		assertEquals("07-10-2025 11:00:00", sp.getString("checkout", ""));
		// The launcher confirms the check-in to the companion; that confirmation is the latest
		// broadcast the companion received.
		assertEquals(P + "IS_CHECKIN_CONSUMED", companion.received.get(companion.received.size() - 1).getAction());
		Intent restart = shadowOf(a).getNextStartedActivity();
		assertEquals(RisActivity.class.getName(), restart.getComponent().getClassName());
		// The restart intent is built into a new home, whose welcome shows the surname, then the
		// first name, then the checkout without its seconds.
		ActivityController<RisActivity> guest = Robolectric.buildActivity(RisActivity.class, restart).setup();
		assertEquals("Welcome, dear guest Dupont Jean\nYour subscription ends on : 07-10-2025 11:00",
				((TextView) guest.get().findViewById(R.id.parentactivationfield)).getText().toString());
		// its waiting dialog is its own, not the finished home's
		waitFor(() -> guest.get().LL != null);
		// The static progressDialog has been replaced by one owned by the new activity. A dialog
		// tied to the finished home could not be shown.
		assertSame(guest.get(), RisActivity.progressDialog.getOwnerActivity());
		// Destroys the guest home so it does not outlive the test.
		guest.pause().stop().destroy();

		a.sendBroadcast(new Intent(P + "CHECKOUT_TRIGERRED"));
		a.sendBroadcast(new Intent(P + "GET_LAUNCHER_DATA"));
		idle();
		assertFalse(ShadowLog.getLogsForTag("checkout").isEmpty());
		// The reply to GET_LAUNCHER_DATA is addressed to the companion package. Its launcherdata
		// string still holds client_name after the checkout broadcast.
		Intent data = companion.received.get(companion.received.size() - 1);
		assertEquals(P + "LAUNCHER_DATA_RECIEVED", data.getAction());
		assertEquals("com.telneria.rosariservice", data.getPackage());
		assertTrue(data.getStringExtra("launcherdata").contains("client_name=Jean"));

		a.sendBroadcast(new Intent(P + "SET_SUB_DELAY").putExtra("vodsubdelay", "1200"));
		idle();
		assertEquals(1200, sp.getInt("vodsubdelay", 0));
		// A value that does not parse as a number falls back to 5000.
		a.sendBroadcast(new Intent(P + "SET_SUB_DELAY").putExtra("vodsubdelay", "soon"));
		idle();
		assertEquals(5000, sp.getInt("vodsubdelay", 0));
		a.sendBroadcast(new Intent(P + "REFRESH_LAUNCHER"));
		idle();
		// Three RisActivity starts are queued by this point. Consuming them leaves the
		// LanguageActivity start as the next one.
		for (int i = 0; i < 3; i++) {
			assertEquals(RisActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}

		a.sendBroadcast(new Intent(P + "CLEAR_DATA_FINISHED").putExtra("withcheckout", true));
		idle();
		// With withcheckout, guest data, access and the language choice are cleared, and the
		// language screen comes next.
		assertFalse(sp.contains("client_name"));
		assertFalse(sp.getBoolean("hasaccess_to_tv", true));
		assertEquals("", sp.getString("film_12", null));
		assertFalse(sp.getBoolean("lang_from_activity_choosed", true));
		assertEquals(LanguageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// the companion service gets installed: the launcher starts it
		shadowOf(app).clearStartedServices();
		// Installing the companion, named in the package: data, makes the launcher start its
		// rosariservice service.
		a.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.telneria.rosariservice")));
		idle();
		assertEquals("com.telneria.rosariservice.rosariservice", shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void hotelAppsInstall() throws Exception {
		registeredBox();
		// Without the package installed, the launcher takes com.hotel.tvguide as an app it must
		// download and install.
		shadowOf(app.getPackageManager()).removePackage("com.hotel.tvguide");
		RisActivity a = startHome();// the landing data's Applications category holds the hotel's apps
		File apks = new File(a.getFilesDir(), "com.telneria.ristv/apk");
		File apk = new File(apks, "com.hotel.tvguide.apk");
		// File named by the SU_LOG environment variable, where the commands the launcher runs
		// through su are recorded.
		File suLog = new File(System.getenv("SU_LOG"));
		waitFor(() -> read(suLog).contains("pm install '" + apk + "'"));
		assertTrue(read(suLog).contains("chmod 755 /data/data/com.telneria.ristv/files/com.telneria.ristv/apk/ \nchmod 644 '" + apk + "'\n"));// readable by the installer, writable by no other app
		idle();
		assertEquals("PK fake hotel app apk\n", read(apk));
		// Only missing hotel apps are fetched here, not the launcher's own apk.
		assertFalse(new File(apks, "com.telneria.ristv.apk").exists());
		assertTrue(RisActivity.progressDialog.isShowing());
		assertEquals("Setup application : com.hotel.tvguide.apk", shadowOf(RisActivity.progressDialog).getMessage().toString());

		// the system announces the installed package (without its package: data, which Robolectric's
		// manifest receivers, registered by action only, would not match)
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED));
		idle();
		// The count of pending installs falls back to zero and the waiting dialog closes.
		assertEquals(0, RisActivity.totalnumberofapps);
		assertFalse(RisActivity.progressDialog.isShowing());
	}

	@Test
	public void selfUpdate() throws Exception {
		RisActivity a = homeScreen();
		File apk = new File(a.getFilesDir(), "com.telneria.ristv/apk/ristv.apk");
		File suLog = new File(System.getenv("SU_LOG"));

		// the settings' update button: at once, push messages held meanwhile
		password(a, "183729");
		a.findViewById(R.id.forceupdate).performClick();
		// flag is set synchronously by the click, before any download, so push messages are held
		// from the first moment. It is cleared once the update ends.
		assertTrue(RisActivity.flag);
		waitFor(() -> !RisActivity.flag);
		assertEquals("PK fake ristv apk\n", read(apk));
		// -r installs the downloaded apk over the installed launcher.
		waitFor(() -> read(suLog).contains("pm install -r /data/data/com.telneria.ristv/files/com.telneria.ristv/apk/ristv.apk"));
	}
}
