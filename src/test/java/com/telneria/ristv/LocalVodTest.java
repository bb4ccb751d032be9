package com.telneria.ristv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.telneria.ristv.vodlocale.ChoiceActivity;
import com.telneria.ristv.vodlocale.FullScreenVodLocale;
import com.telneria.ristv.vodlocale.MoviesLocaleActivity;
import com.telneria.ristv.vodlocale.VodLocaleActivity;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

import org.jsoup.Jsoup;
import org.jsoup.parser.Parser;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

/** Local VOD: the choice, the categories, a category's files from the local VOD server, full screen. */
public class LocalVodTest extends HotelCase {
	/** The categories of jsonsouscatcatvod.json as tiles with the logo; a tile opens its folder; help, BACK, red and green keys, exit. */
	@Test
	public void categoriesOpenTheirFolder() {
		MoviesLocaleActivity movies = categories();
		LinearLayout apps = (LinearLayout) movies.findViewById(R.id.appsglobalLayout);
		ImageView logo = (ImageView) movies.findViewById(R.id.logo);
		waitFor(() -> logo.getDrawable() != null);
		ViewGroup grid = (ViewGroup) apps.getChildAt(0);
		assertEquals(2, grid.getChildCount());
		assertEquals("ADULTS", ((TextView) ((ViewGroup) grid.getChildAt(1)).getChildAt(1)).getText().toString());

		grid.getChildAt(0).performClick();
		Intent folder = next();
		assertEquals(VodLocaleActivity.class.getName(), folder.getComponent().getClassName());
		assertEquals("action_movies", folder.getStringExtra("catfilm"));
		assertEquals("3", folder.getStringExtra("catid"));
		assertEquals("1", folder.getStringExtra("etabid"));

		View remote = movies.findViewById(R.id.remotecontrol);
		movies.showremotecontrol(null);
		assertEquals(View.VISIBLE, remote.getVisibility());
		movies.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.INVISIBLE, remote.getVisibility());
		movies.onKeyDown(KeyEvent.KEYCODE_PROG_RED, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_RED));
		assertEquals("Application not installed! please reinstall it.", ShadowToast.getTextOfLatestToast());
		movies.onKeyDown(KeyEvent.KEYCODE_PROG_GREEN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_GREEN));
		assertEquals(RadioActivity.class.getName(), next().getComponent().getClassName());
		movies.exitbarbutton(null);
		assertTrue(movies.isFinishing());
	}

	/** A category's files listed from the local VOD server with their sizes; the chosen one plays with its duration. */
	@Test
	public void fileOfCategoryPlays() {
		VodLocaleActivity vod = playFirstFile();
		ShadowVideoView video = shadowOf((VideoView) vod.findViewById(R.id.vodlocalevv));
		assertEquals(server.url() + "vod/action_movies/le_voyage.mp4", video.getVideoURIString());
		assertEquals("le_voyage.mp4", ((TextView) vod.findViewById(R.id.namevideo)).getText().toString());
		assertEquals("1.5 KiB", ((TextView) vod.findViewById(R.id.taillevideo)).getText().toString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertEquals("Durée : 1 heure, 2 minutes, 5 secondes",
				((TextView) vod.findViewById(R.id.dureevideo)).getText().toString());
	}

	/** The home tile opens the file list without a category: the server's vod/ folder (its one file, local7.mp4), no crash. */
	@Test
	public void homeTileListsTheVodFolder() {
		homeScreen().catappbutton[3].performClick();
		VodLocaleActivity vod = Robolectric.buildActivity(VodLocaleActivity.class, next()).setup().get();
		ListView list = (ListView) vod.findViewById(R.id.listvodlocale);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
	}

	/** A category row without id and title: the local categories and the VOD categories show it by its English name. */
	@Test
	public void categoryRowWithoutIdOrTitle() throws Exception {
		FileUtils.writeStringToFile(new File(landingData(), "jsonsouscatcatvod.json"),
				"{\"0\":{\"en\":\"Action movies\",\"path\":\"vod_action.png\"}}", "UTF-8");
		ArrayList<View> found = new ArrayList<>();
		categories().findViewById(R.id.appsglobalLayout).findViewsWithText(found, "ACTION MOVIES", View.FIND_VIEWS_WITH_TEXT);
		LinearLayout vod = (LinearLayout) Robolectric.buildActivity(VODActivity.class).setup().get().findViewById(R.id.appsglobalLayout);
		waitFor(() -> vod.getChildCount() == 1);
		vod.findViewsWithText(found, "ACTION MOVIES", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(2, found.size());
	}

	/** A file whose name has spaces, as the local VOD server lists it, plays from its encoded link, on full screen too. */
	@Test
	public void fileNameWithSpacesPlays() {
		VodLocaleActivity vod = playFirstFile();
		vod.processVodLocaleServerReponse(Jsoup.parse("<list><file size=\"1536\">le voyage.mp4</file></list>", "", Parser.xmlParser()));
		((ListView) vod.findViewById(R.id.listvodlocale)).performItemClick(null, 0, 0);
		VideoView video = (VideoView) vod.findViewById(R.id.vodlocalevv);
		String link = server.url() + "vod/action_movies/le%20voyage.mp4";
		assertEquals(link, shadowOf(video).getVideoURIString());
		MediaController controller = ReflectionHelpers.getField(video, "mMediaController");
		((Button) controller.getChildAt(controller.getChildCount() - 1)).performClick();
		assertEquals(link, next().getStringExtra("Url"));
	}

	/** The player's Fullscreen button goes on full screen at the same position. */
	@Test
	public void fullScreenResumesAtPosition() {
		VodLocaleActivity vod = playFirstFile();
		VideoView video = (VideoView) vod.findViewById(R.id.vodlocalevv);
		video.seekTo(42000);
		MediaController controller = ReflectionHelpers.getField(video, "mMediaController");
		((Button) controller.getChildAt(controller.getChildCount() - 1)).performClick();
		Intent full = next();
		assertEquals(FullScreenVodLocale.class.getName(), full.getComponent().getClassName());

		FullScreenVodLocale screen = Robolectric.buildActivity(FullScreenVodLocale.class, full).setup().get();
		VideoView fullview = (VideoView) screen.findViewById(R.id.VideoViewfull);
		ShadowVideoView fullvideo = shadowOf(fullview);
		assertEquals(server.url() + "vod/action_movies/le_voyage.mp4", fullvideo.getVideoURIString());
		fullvideo.getOnPreparedListener().onPrepared(null);
		assertEquals(42000, fullview.getCurrentPosition());
		assertEquals(ShadowVideoView.START, fullvideo.getCurrentVideoState());
	}

	/** The technician turns local VOD on in the settings: the home's VOD tile opens the choice, whose local button the categories. */
	private MoviesLocaleActivity categories() {
		RisActivity home = homeScreen();
		password(home, "183729");
		for (int label : new int[] { R.string.vodlocalemode, R.string.closesettings }) {
			ArrayList<View> found = new ArrayList<>();
			home.getWindow().getDecorView().findViewsWithText(found, home.getString(label), View.FIND_VIEWS_WITH_TEXT);
			found.get(0).performClick();
		}
		RisActivity restarted = Robolectric.buildActivity(RisActivity.class, next()).setup().get();
		waitFor(() -> restarted.LL != null);
		restarted.catappbutton[2].performClick();
		ChoiceActivity choice = Robolectric.buildActivity(ChoiceActivity.class, next()).setup().get();
		ViewGroup buttons = (ViewGroup) ((ViewGroup) choice.findViewById(android.R.id.content)).getChildAt(0);
		((ViewGroup) buttons.getChildAt(1)).getChildAt(1).performClick();
		MoviesLocaleActivity movies = Robolectric.buildActivity(MoviesLocaleActivity.class, next()).setup().get();
		LinearLayout apps = (LinearLayout) movies.findViewById(R.id.appsglobalLayout);
		waitFor(() -> apps.getChildCount() == 1);
		return movies;
	}

	/** Opens the folder action_movies by its category tile, and plays its first file (1 h 2 min 5 s). */
	private VodLocaleActivity playFirstFile() {
		((ViewGroup) ((ViewGroup) categories().findViewById(R.id.appsglobalLayout)).getChildAt(0)).getChildAt(0).performClick();
		VodLocaleActivity vod = Robolectric.buildActivity(VodLocaleActivity.class, next()).setup().get();
		ListView list = (ListView) vod.findViewById(R.id.listvodlocale);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		ShadowVideoView video = shadowOf((VideoView) vod.findViewById(R.id.vodlocalevv));
		assertNotNull(video.getOnPreparedListener());
		video.setDuration(3725000);
		video.getOnPreparedListener().onPrepared(null);
		return vod;
	}

	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}
}
