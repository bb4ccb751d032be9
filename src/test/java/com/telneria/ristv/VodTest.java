/*
 * Exercises the video-on-demand screens: categories, films of a category, film detail, rental and
 * playback, plus local films that are streamed or stored on a USB stick. Robolectric only records
 * started activities, so each step clicks a view by its text, pops the next started intent with
 * next and builds that activity itself. Results come from the server's recorded calls,
 * preferences, toasts and the players' video URIs. Nested helpers supply a MediaPlayer with fixed
 * tracks and shadows that move the USB save folder under a temporary directory.
 */
package com.telneria.ristv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.telneria.ristv.util.RPCServiceVideoSizetask;
import com.telneria.ristv.vodlocale.MoviesLocaleActivity;

import java.io.File;
import java.util.Hashtable;

import org.apache.commons.io.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.internal.bytecode.ShadowConstants;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class VodTest extends HotelCase {
	/**
	 * JUnit creates a fresh folder for each test and deletes it afterwards; the USB test uses it
	 * as the root for mount paths.
	 */
	@Rule
	public TemporaryFolder usb = new TemporaryFolder();

	@Test
	public void adultCategoryAsksTheAdultCode() {
		sp.edit().putBoolean("adultepass", true).commit();// the box's adult code switched on: no code of the launcher stores it
		VODActivity vod = openVod(homeScreen());
		// ADULTS opens the code dialog. A wrong code starts no screen, so next returns null, while
		// 2583 opens the category with catid adulte.
		click(vod, "ADULTS");
		assertNull(code("1111"));
		click(vod, "ADULTS");
		assertEquals("adulte", code("2583").getStringExtra("catid"));
	}

	@Test
	public void filmsOfACategory() {
		VodDetailActivity films = openFilms(homeScreen());
		// The tile is the parent of the SISTERS label. Its first child is the poster button, which
		// must already hold a drawable.
		ViewGroup tile = (ViewGroup) find(films.getWindow().getDecorView(), "SISTERS").getParent();
		assertNotNull(((ImageButton) tile.getChildAt(0)).getDrawable());
		tile.performClick();
		// Clicking the tile starts the detail screen with the film id and the poster URL under the
		// server's folder.
		Intent detail = next();
		assertEquals("sisters", detail.getStringExtra("name"));
		assertEquals(server.url() + "AirWave/sisters.png", detail.getStringExtra("image"));
		colourKeys(films);
	}

	@Test
	public void filmDetail() {
		MovieDetailActivity movie = openFilm(homeScreen());
		// Price, category, running time, year and summary all come from a getfilmdetails call
		// whose params are the film id and 1.
		assertEquals("|  Price  4.99 EUR  / 24 hours", text(movie, R.id.movieprix));
		assertEquals("COMEDIE", text(movie, R.id.moviedetailinformationscat));
		assertEquals("1 h 58 min", text(movie, R.id.moviedetailinformationsduree));
		assertEquals("2015", text(movie, R.id.moviedetailinformationsdortie));
		assertEquals("TWO SISTERS THROW ONE LAST PARTY.", text(movie, R.id.moviedetailinformationsresume));
		assertEquals("[\"sisters\",\"1\"]", server.calls("getfilmdetails").get(0).opt("params").toString());
		// The trailer button starts the trailer player, whose VideoView is given the film's
		// trailer URL.
		movie.findViewById(R.id.lancerfilmtrailer).performClick();
		VODVIdeoViewActivityTrailer trailer = Robolectric.buildActivity(VODVIdeoViewActivityTrailer.class, next()).setup().get();
		assertEquals(server.url() + "AirWave/sisters/sisters_trailer.mp4",
				shadowOf((VideoView) trailer.findViewById(R.id.video_view_trailer)).getVideoURIString());
		colourKeys(movie);
	}

	@Test
	public void rentalPaidThenPlayed() {
		server.paid = true;// the room's bill accepts the film
		homeScreen();
		app.sendBroadcast(new Intent("com.telneria.rosariservice.CHECKIN_TRIGERRED"));// the guest checks in: the PMS names his language
		waitFor(() -> "en".equals(sp.getString("pms_lang", "")));
		// The PMS language is stored before the home is rebuilt and the film opened through it.
		MovieDetailActivity movie = openFilm(restart());
		movie.findViewById(R.id.lancerfilm).performClick();
		// The rental needs three confirmations. Each is the positive button of the newest dialog,
		// idled before the next one appears.
		for (int i = 0; i < 3; i++) {
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
		}
		Intent play = next();
		ActivityController<VODVIdeoViewActivity> playing = Robolectric.buildActivity(VODVIdeoViewActivity.class, play).setup();
		VODVIdeoViewActivity player = playing.get();
		VideoView video = player.findViewById(R.id.video_view);
		assertEquals(server.url() + "AirWave/sisters/sisters.mp4", shadowOf(video).getVideoURIString());
		// The activity only sets the URL, so preparation is triggered by hand with BoxPlayer,
		// whose tracks the activity then reads.
		BoxPlayer box = new BoxPlayer();
		shadowOf(video).getOnPreparedListener().onPrepared(box);
		// Preparing charges the rental: filmvalid_sisters gets stored, and CmdMovie receives room,
		// price, the p# extra and the film id.
		waitFor(() -> !sp.getString("filmvalid_sisters", "").isEmpty());
		assertEquals("[\"101\",\"4.99\",\"" + play.getStringExtra("p#") + "\",\"sisters\"]",
				server.calls("CmdMovie").get(0).opt("params").toString());
		// Index 1 is the English audio track, matching the pms_lang en stored at check-in.
		assertEquals(1, box.selected);
		// DEL opens the subtitle choice, and item 0 opens subtitle index 0 on the activity's
		// player.
		player.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(0, player.mMediaPlayer.subtitleOpenedIdx());
		// paused and resumed without preparing again: the language list asked for says the player is gone
		playing.pause().resume();
		player.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("Cannot change language! Restart the video and try again.", ShadowToast.getTextOfLatestToast());
		// rented for 24 h: the film plays without asking again
		movie.findViewById(R.id.lancerfilm).performClick();
		assertEquals(VODVIdeoViewActivity.class.getName(), next().getComponent().getClassName());
	}

	/**
	 * The two shadows replace getSaveDir in the local player and in the video size task. Both
	 * classes are listed as instrumented so that Robolectric can shadow app code, not only the
	 * SDK.
	 */
	@Test
	@Config(shadows = {UsbMount.Player.class, UsbMount.Size.class},
			instrumentedPackages = {"com.telneria.ristv.VodLocalPlayerActivity", "com.telneria.ristv.util.RPCServiceVideo"})
	public void localFilmStreamedOrCachedOnUsb() throws Exception {
		UsbMount.root = usb.getRoot().getPath();
		// a hotel whose landing data types its VOD category "local": the home stores the VOD mode localvod
		File cat = new File(landingData(), "jsoncat.json");
		// The category's color entry is swapped for a local marker, so ACTION MOVIES starts the
		// local films list with catid 3.
		FileUtils.writeStringToFile(cat, FileUtils.readFileToString(cat, "UTF-8").replace("\"color\": \"#C62828\"", "\"local\": \"local\""), "UTF-8");
		click(openVod(homeScreen()), "ACTION MOVIES");
		Intent list = next();
		assertEquals("3", list.getStringExtra("catid"));
		PuteauVodDetailActivity films = Robolectric.buildActivity(PuteauVodDetailActivity.class, list).setup().get();
		// The local films list is filled later, so the test waits for the VISITE DE L HOTEL label
		// to appear.
		waitFor(() -> find(films.getWindow().getDecorView(), "VISITE DE L HOTEL") != null);
		click(films, "VISITE DE L HOTEL");
		Intent play = next();
		// With no stick present, the player streams the film from the server's vod folder.
		assertEquals(server.url() + "vod/local7.mp4", localPlayer(play));
		// a USB stick plugged in: the film is downloaded onto it, then played from it
		File stick = new File(usb.getRoot(), "storage/external_storage/sda1");
		stick.mkdirs();
		File film = new File(stick, "local7.mp4");
		assertEquals(film.getPath(), localPlayer(play));
		// The copy on the stick must have the same length as the server's file.
		assertEquals(new File("stubs/hotel_server/www/vod/local7.mp4").length(), film.length());
		// A zero modification time set by hand survives a third play, so a file already on the
		// stick is played without being written again.
		film.setLastModified(0);
		assertEquals(film.getPath(), localPlayer(play));
		assertEquals(0, film.lastModified());
	}

	/**
	 * The landing's logo and VOD categories files cut short, a film without its id, the hotel server down: the VOD screens
	 * open without them, the films keep their posters, the local films' list says it failed; back up, the server answers a
	 * film without its description: its tile plays its link.
	 */
	@Test
	public void truncatedLandingDataAndServerDown() throws Exception {
		RisActivity home = homeScreen();
		File files = landingData();
		for (String name : new String[] {"jsonhotellogo.json", "jsonsouscatcatvod.json"}) {
			File cut = new File(files, name);
			// Each file is cut to its first 20 characters.
			FileUtils.writeStringToFile(cut, FileUtils.readFileToString(cut, "UTF-8").substring(0, 20), "UTF-8");
		}
		FileUtils.writeStringToFile(new File(files, "jsonsouscatcatvodAction.json"),
				"{\"0\":{\"images\":\"spa.png\"},\"1\":{\"idfilm\":\"sisters\",\"images\":\"sisters.png\"}}", "UTF-8");// a film without its id first
		// With the server stopped, the screens built below have only the local files to work from.
		server.stop();
		home.catappbutton[2].performClick();
		VODActivity vod = Robolectric.buildActivity(VODActivity.class, next()).setup().get();
		// These two screens are only built, and must not throw; no assertion reads them.
		Robolectric.buildActivity(MoviesLocaleActivity.class).setup();
		Robolectric.buildActivity(MovieDetailActivity.class, new Intent().putExtra("name", "sisters").putExtra("image", "sisters.png")).setup();
		PuteauVodDetailActivity local = Robolectric.buildActivity(PuteauVodDetailActivity.class,
				new Intent().putExtra("catid", "3").putExtra("etabid", "1")).setup().get();
		VodDetailActivity films = Robolectric.buildActivity(VodDetailActivity.class,
				new Intent().putExtra("catid", "Action").putExtra("etabid", "1")).setup().get();
		waitFor(() -> find(films.getWindow().getDecorView(), "SISTERS") != null);// the screens' tasks run one after another
		// The cut categories file leaves the VOD screen with no category tiles.
		assertEquals(0, ((ViewGroup) vod.findViewById(R.id.appsglobalLayout)).getChildCount());
		assertEquals("Erreur d'ouverture de la catégorie.", ShadowToast.getTextOfLatestToast());
		click(films, "SISTERS");
		assertTrue(next().getStringExtra("image").endsWith("/sisters.png"));
		// The reply is fed straight to the local list's callback as the table it takes, with the
		// JSON string under the key reponse, once the server is back.
		Hashtable<String, Object> reply = new Hashtable<>();
		reply.put("reponse", "{\"0\":{\"id\":\"8\",\"Title\":\"Spa\",\"path\":\"spa.png\",\"Src\":\"vod/spa.mp4\",\"catvod_id\":\"3\"}}");
		local.processfinishedDownloadVodLocalDetail(reply);
		click(local, "SPA");
		// The SPA tile's intent carries the film's relative Src as link.
		assertEquals("vod/spa.mp4", next().getStringExtra("link"));
	}

	/** The box's player: the film's tracks as the media holds them, French then English. */
	static class BoxPlayer extends MediaPlayer {
		/**
		 * Index last passed to selectTrack; -1 until the activity picks a track.
		 */
		int selected = -1;

		@Override
		public TrackInfo[] getTrackInfo() {
			// Indices 0 and 1 are French and English audio, and 2 and 3 are French and English
			// subtitles.
			return new TrackInfo[] {track(TrackInfo.MEDIA_TRACK_TYPE_AUDIO, "fre"), track(TrackInfo.MEDIA_TRACK_TYPE_AUDIO, "eng"),
					track(TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT, "fre"), track(TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT, "eng")};
		}

		@Override
		public void selectTrack(int index) {
			selected = index;
		}

		@Override
		public void seekTo(int msec) {
		}

		/**
		 * Built by reflection from a track type and a subtitle MediaFormat, which here only
		 * carries the language.
		 */
		private static TrackInfo track(int type, String language) {
			return ReflectionHelpers.callConstructor(TrackInfo.class, ClassParameter.from(int.class, type),
					ClassParameter.from(MediaFormat.class, MediaFormat.createSubtitleFormat("text/vtt", language)));
		}
	}

	/** The box's USB mounts, looked for under a test folder in place of the box's root. */
	public static class UsbMount {
		/**
		 * Set by the USB test before any activity runs, and prefixed to every path passed to
		 * getSaveDir.
		 */
		static String root;

		/**
		 * Calls the shadowed object's real getSaveDir through the name Robolectric gives the
		 * original method, with root prepended by plain concatenation. For example, root
		 * /tmp/junit1 and path /storage gives /tmp/junit1/storage.
		 */
		static String mount(Object real, String path) {
			Class<?> c = real.getClass();
			return ReflectionHelpers.callInstanceMethod(c, real, ShadowConstants.ROBO_PREFIX + c.getName().replace('.', '_') + "$getSaveDir",
					ClassParameter.from(String.class, root + path));
		}

		/**
		 * isInAndroidSdk is false because the shadowed class is app code.
		 */
		@Implements(value = VodLocalPlayerActivity.class, isInAndroidSdk = false)
		public static class Player extends ShadowActivity {
			@RealObject Object real;

			@Implementation
			protected String getSaveDir(String path) {
				return mount(real, path);
			}
		}

		@Implements(value = RPCServiceVideoSizetask.class, isInAndroidSdk = false)
		public static class Size extends ShadowPausedAsyncTask<Object, Object, Object> {
			@RealObject Object real;

			@Implementation
			protected String getSaveDir(String path) {
				return mount(real, path);
			}
		}
	}

	/**
	 * Each call builds a fresh player from the same intent and waits until its VideoView is given
	 * a URI, which it returns.
	 */
	private String localPlayer(Intent play) {
		VodLocalPlayerActivity player = Robolectric.buildActivity(VodLocalPlayerActivity.class, play).setup().get();
		VideoView video = player.findViewById(R.id.vodLocalVideoView);
		waitFor(() -> shadowOf(video).getVideoURIString() != null);
		return shadowOf(video).getVideoURIString();
	}

	/** The VOD categories that the home's VOD tile opens. */
	private VODActivity openVod(RisActivity home) {
		home.catappbutton[2].performClick();
		// next must follow the tile click directly, before anything else starts an activity.
		VODActivity vod = Robolectric.buildActivity(VODActivity.class, next()).setup().get();
		waitFor(() -> find(vod.getWindow().getDecorView(), "ADULTS") != null);
		return vod;
	}

	/** The technician types in the settings the hotel server's address (the PMS's too) and the AirWave server's. */
	private RisActivity technician(RisActivity home) {
		// Stores the server address and port in the server IP dialog, then the second server's
		// from the settings screen fields, and closes. restart rebuilds the home from the intent
		// that closing started.
		password(home, "183729");
		click(home, "Change server IP");
		Dialog ip = ShadowDialog.getLatestDialog();
		((EditText) ip.findViewById(R.id.serveripedittext)).setText("127.0.0.1");
		((EditText) ip.findViewById(R.id.serverportedittext)).setText("" + server.port());
		ip.findViewById(R.id.okserverip).performClick();
		((EditText) home.findViewById(R.id.airwave_server_ip)).setText("127.0.0.1");
		((EditText) home.findViewById(R.id.airwave_server_port)).setText("" + server.port());
		click(home, "AirWave server");
		click(home, "Close");
		return restart();
	}

	private RisActivity restart() {
		// Waits until the rebuilt home's LL field is set before handing it back.
		RisActivity home = Robolectric.buildActivity(RisActivity.class, next()).setup().get();
		waitFor(() -> home.LL != null);
		return home;
	}

	private VodDetailActivity openFilms(RisActivity home) {
		// Always goes through technician first, so the film screens use the server addresses typed
		// there.
		click(openVod(technician(home)), "ACTION MOVIES");
		VodDetailActivity films = Robolectric.buildActivity(VodDetailActivity.class, next()).setup().get();
		waitFor(() -> find(films.getWindow().getDecorView(), "SISTERS") != null);
		return films;
	}

	private MovieDetailActivity openFilm(RisActivity home) {
		click(openFilms(home), "SISTERS");
		MovieDetailActivity movie = Robolectric.buildActivity(MovieDetailActivity.class, next()).setup().get();
		waitFor(() -> "SISTERS".equals(text(movie, R.id.moviedetailinformationstitle)));
		return movie;
	}

	/** The code typed into the code dialog and confirmed; returns the screen it opens. */
	private Intent code(String code) {
		// Uses the latest dialog, so it must follow the click that opened the code dialog. Returns
		// null when the code opens no screen.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.passwordedittext)).setText(code);
		dialog.findViewById(R.id.ok).performClick();
		return next();
	}

	/** The red key on a box without the TV app says so; the green key opens the radio. */
	private void colourKeys(Activity screen) {
		screen.onKeyDown(KeyEvent.KEYCODE_PROG_RED, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_RED));
		assertEquals("Application not installed! please reinstall it.", ShadowToast.getTextOfLatestToast());
		screen.onKeyDown(KeyEvent.KEYCODE_PROG_GREEN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_GREEN));
		assertEquals(RadioActivity.class.getName(), next().getComponent().getClassName());
	}

	private Intent next() {
		// Removes and returns the most recent intent started through the application, or null when
		// none is left.
		return shadowOf(app).getNextStartedActivity();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void click(Activity activity, String text) {
		// If no view shows the text, find returns null and the click throws NullPointerException.
		find(activity.getWindow().getDecorView(), text).performClick();
	}

	private static View find(View view, String text) {
		// contentEquals compares the CharSequence directly, so styled text matches too. The search
		// is depth-first, the first match wins, and it returns null when nothing matches.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
