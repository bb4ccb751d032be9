package com.telneria.ristv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.telneria.rosariservice.CompanionProvider;
import com.telneria.rosariservice.CompanionReceiver;

import hotelserver.HotelServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A room's box in a hotel: the hotel server and companion service stand-ins, as the box has them. */
@RunWith(RobolectricTestRunner.class)
public abstract class HotelCase {
	protected HotelServer server;
	protected CompanionReceiver companion;
	protected Application app;
	protected SharedPreferences sp;

	@Before
	public void startHotel() throws Exception {
		server = new HotelServer();
		RisActivity.progressDialog = null; // a static of the box's process, which each test starts anew
		app = RuntimeEnvironment.getApplication();
		Robolectric.buildContentProvider(CompanionProvider.class).create(CompanionProvider.AUTHORITY);
		companion = CompanionReceiver.register(app);
		sp = app.getSharedPreferences("rosarisharedpref", Context.MODE_WORLD_READABLE);
	}

	@After
	public void stopHotel() {
		server.stop();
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
