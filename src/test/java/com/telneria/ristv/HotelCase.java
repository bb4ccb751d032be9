package com.telneria.ristv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.telneria.rosariservice.CompanionProvider;
import com.telneria.rosariservice.CompanionReceiver;

import hotelserver.HotelServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A room's box in a hotel: the hotel server and companion service stand-ins, as the box has them. */
@RunWith(RobolectricTestRunner.class)
public abstract class HotelCase {
	protected HotelServer server;
	protected CompanionReceiver companion;
	protected Application app;
	protected SharedPreferences sp;
	private int suStart;

	/** The spinners select as on the box (the listeners run on layout), not from inside setSelection. */
	@BeforeClass
	public static void realSpinners() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@AfterClass
	public static void shadowSpinners() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	@Before
	public void startHotel() throws Exception {
		server = new HotelServer();
		suStart = su().length();
		RisActivity.progressDialog = null; // a static of the box's process, which each test starts anew
		app = RuntimeEnvironment.getApplication();
		Robolectric.buildContentProvider(CompanionProvider.class).create(CompanionProvider.AUTHORITY);
		companion = CompanionReceiver.register(app);
		sp = app.getSharedPreferences("rosarisharedpref", Context.MODE_PRIVATE);
		// the hotel's apps of the landing data, installed at the box's first start
		PackageInfo tvguide = new PackageInfo();
		tvguide.packageName = "com.hotel.tvguide";
		shadowOf(app.getPackageManager()).installPackage(tvguide);
	}

	@After
	public void stopHotel() {
		server.stop();
		if (!CompanionProvider.root.getPath().equals("stubs")) {
			FileUtils.deleteQuietly(CompanionProvider.root);
			CompanionProvider.root = new File("stubs");
		}
	}

	/** The companion serves a copy of its landing data for the rest of the test: the copy's jsonfiles/ folder, to change. */
	protected File landingData() throws IOException {
		File landing = Files.createTempDirectory("landing").toFile();
		FileUtils.copyDirectory(new File("stubs/service_shared_by_provider"), new File(landing, "service_shared_by_provider"));
		CompanionProvider.root = landing;
		return new File(landing, "service_shared_by_provider/landingpage_working/jsonfiles");
	}

	/** The companion's landing data with these files of jsonfiles/ cut in half, as when it lost power while writing them. */
	protected void halfWritten(String... files) throws IOException {
		File json = landingData();
		for (String name : files) {
			File file = new File(json, name);
			String text = FileUtils.readFileToString(file, "UTF-8");
			FileUtils.writeStringToFile(file, text.substring(0, text.length() / 2), "UTF-8");
		}
	}

	/** A box that went through the first-run setup, pointed at the hotel server stand-in. */
	protected void registeredBox() {
		sp.edit().putBoolean("nosetup", false)
				.putString("server", server.url())
				.putString("serverimages", server.url() + "ipso/web/uploads/")
				.putString("serverjson", server.url() + "json/server2.php")
				.putString("organisation_id", "1")
				.putString("room", "101")
				.putString("theme", "2")// the theme that the companion's theme.data names, as received at setup
				.commit();
	}

	/** The home of a registered box whose guest chose English on the language screen. */
	protected RisActivity homeScreen() {
		registeredBox();
		sp.edit().putBoolean("lang_from_activity_choosed", true).putString("lang_from_activity_value", "en").commit();
		RisActivity home = Robolectric.buildActivity(RisActivity.class).setup().get();
		waitFor(() -> home.LL != null);
		return home;
	}

	/**
	 * Once the home's focus handling has given the first tile the focus, a long press on SPACE, then the code in the
	 * password dialog. The key goes to the activity as the box's window hands it on when no view takes it: on SDK 35,
	 * unlike the box's, a focused button takes SPACE as a click and the tiles' scroll view as a page down.
	 */
	protected void password(RisActivity home, String code) {
		waitFor(() -> home.LL != null && home.LL[0].hasFocus());
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE);
		KeyEvent.DispatcherState keys = home.getWindow().getDecorView().getKeyDispatcherState();
		down.dispatch(home, keys, home);
		KeyEvent.changeTimeRepeat(down, down.getEventTime() + 1000, 1, KeyEvent.FLAG_LONG_PRESS).dispatch(home, keys, home);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.passwordedittext)).setText(code);
		d.findViewById(R.id.ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The su commands the app sent since the test began. */
	protected String su() {
		try {
			File log = new File(System.getenv("SU_LOG"));
			return log.exists() ? new String(Files.readAllBytes(log.toPath())).substring(suStart) : "";
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	protected void scan(String ssid, String capabilities) {
		ScanResult network = new ScanResult();
		network.SSID = ssid;
		network.capabilities = capabilities;
		network.level = -50;
		shadowOf(app.getSystemService(WifiManager.class)).setScanResults(Arrays.asList(network));
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper, and the app's background tasks, until the condition holds (10 s at most). */
	protected void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("condition not met within 10 s");
	}
}
