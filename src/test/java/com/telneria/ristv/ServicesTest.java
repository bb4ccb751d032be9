/*
 * Exercises the category screens the home's tiles open: services (PDF viewer, web page, slide
 * show), games, the questionnaire, weather and installed applications. open() clicks
 * catappbutton[tile] and builds the activity from the started intent. tiles() waits for the
 * GridLayout each screen adds to its holder after reading its data. installApp() registers a
 * package with a launcher activity in Robolectric's package manager, so launch paths find it.
 * Results are checked through started intents, toasts, preferences, log tags and the calls
 * recorded by HotelCase's server.
 */
package com.telneria.ristv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Services (PDF, web page, slideshow), games, questionnaire, weather and applications screens. */
public class ServicesTest extends HotelCase {

	@Test
	public void blueKeyServicesOpenThePdfViewerAndTheWebPage() {
		// The PDF tile launches this package's LAUNCH_IT action, so it must be installed.
		installApp("com.alteripso.pdfviewer");
		RisActivity home = homeScreen();
		home.onKeyDown(186, new KeyEvent(KeyEvent.ACTION_DOWN, 186));// the blue key: no category, the first one ("service") shows
		ServicaActivity servica = Robolectric.buildActivity(ServicaActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		GridLayout tiles = tiles(servica, R.id.appsglobalLayout);
		// Three services: the PDF, the slide show at index 1 and the web page at index 2.
		assertEquals(3, tiles.getChildCount());

		tiles.getChildAt(0).performClick();
		Intent pdf = shadowOf(servica).getNextStartedActivity();
		assertEquals("com.alteripso.pdfviewer.LAUNCH_IT", pdf.getAction());
		// The PDF is passed as a content URI of the companion's file provider.
		assertEquals("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/pdfs/spa.pdf", pdf.getStringExtra("uri"));

		tiles.getChildAt(2).performClick();
		ServiceDetailActivity page = Robolectric.buildActivity(ServiceDetailActivity.class, shadowOf(servica).getNextStartedActivity()).setup().get();
		WebView webview = page.findViewById(R.id.webview);
		assertEquals("http://hotel.example/", shadowOf(webview).getLastLoadedUrl());
		// Simulates a failed load with error code -2. The toast shows "Oh no! " followed by the
		// description.
		shadowOf(webview).getWebViewClient().onReceivedError(webview, -2, "host unreachable", "http://hotel.example/");
		assertEquals("Oh no! host unreachable", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void slideshowDownloadedWhenNewerThenShownInOrderAndTiming() throws Exception {
		// Tile 8 opens the services screen.
		ServicaActivity servica = open(8, ServicaActivity.class);
		View menu = tiles(servica, R.id.appsglobalLayout).getChildAt(1);
		menu.performClick();
		// The detail starts only after the version check and the download, so the started intent
		// is polled.
		waitFor(() -> shadowOf(servica).peekNextStartedActivity() != null);
		// The version is asked for establishment "1" and service "32", and the version it returns
		// is stored as service_32.
		assertEquals(new JSONArray("[\"1\",\"32\"]").toString(), server.calls("getServiceVersion").get(0).getJSONArray("params").toString());
		assertEquals(3, sp.getInt("service_32", -1));

		ServiceDetailActivity show = Robolectric.buildActivity(ServiceDetailActivity.class, shadowOf(servica).getNextStartedActivity()).setup().get();
		ImageView slide = show.findViewById(R.id.diapoview);
		// The first slide appears within 100 ms. The second comes 5000 ms later, and after a
		// further 8000 ms the show loops back to the first.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertSlide("1_5.png", slide);
		ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
		assertSlide("2_8.png", slide);
		ShadowLooper.idleMainLooper(8000, TimeUnit.MILLISECONDS);
		assertSlide("1_5.png", slide);

		// the same version asked again from the same tile: shown from what is stored, nothing downloaded
		File kept = new File(app.getFilesDir(), "diapo/kept");
		assertTrue(kept.createNewFile());
		menu.performClick();
		waitFor(() -> shadowOf(servica).peekNextStartedActivity() != null);
		// The version is asked again, but with the stored version equal to it nothing is fetched.
		assertEquals(2, server.calls("getServiceVersion").size());
		assertTrue(kept.exists());
	}

	@Test
	public void slideshowThatCouldNotBeDownloadedShowsNothing() {
		ServicaActivity servica = open(8, ServicaActivity.class);
		View menu = tiles(servica, R.id.appsglobalLayout).getChildAt(1);
		sp.edit().putString("serverimages", server.url() + "missing/").commit();// the hotel server lacks the slide show
		menu.performClick();
		waitFor(() -> shadowOf(servica).peekNextStartedActivity() != null);
		// A failed download leaves no stored version, so the next open tries again.
		assertEquals(-1, sp.getInt("service_32", -1));
		ServiceDetailActivity show = Robolectric.buildActivity(ServiceDetailActivity.class, shadowOf(servica).getNextStartedActivity()).setup().get();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// With no slides, the image view is hidden.
		assertEquals(View.GONE, show.findViewById(R.id.diapoview).getVisibility());
	}

	@Test
	public void gameStartsWithTheHotelInfoExtrasOrSaysItIsNotInstalled() {
		installApp("com.telneria.android.hotelinfo");
		// Tile 4 opens the games screen.
		GamesActivity games = open(4, GamesActivity.class);
		GridLayout tiles = tiles(games, R.id.gamesglobalLayout);

		tiles.getChildAt(0).performClick();
		Intent started = shadowOf(games).getNextStartedActivity();
		assertEquals("com.telneria.android.hotelinfo", started.getComponent().getPackageName());
		// The game is started with the establishment, room and language of the box, and its type.
		assertEquals("Infos hôtel", started.getStringExtra("type"));
		assertEquals("1", started.getStringExtra("etabid"));
		assertEquals("101", started.getStringExtra("room"));
		assertEquals("en", started.getStringExtra("ristvlanguage"));

		tiles.getChildAt(1).performClick();
		// The second game's package is not installed, which leads to the toast.
		assertEquals("Application not installed! please reinstall it.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void questionnaireAnsweredAndSent() throws Exception {
		// Tile 7 opens the questionnaire; its first question is loaded asynchronously.
		QuestionnaireActivity questionnaire = open(7, QuestionnaireActivity.class);
		TextView question = questionnaire.findViewById(R.id.textquestionnaire);
		waitFor(() -> question.getText().toString().equals("Did you enjoy your stay?"));
		questionnaire.findViewById(R.id.emojishappy).performClick();
		assertEquals("Was the room clean?", question.getText().toString());
		// The counter text carries a leading space.
		assertEquals(" 2/2", ((TextView) questionnaire.findViewById(R.id.questionnumbervalue)).getText().toString());
		questionnaire.findViewById(R.id.emojisnormal).performClick();
		assertEquals(app.getString(R.string.questionnaireremerciement), question.getText().toString());

		// Answers are sent once the last question is answered: the establishment, the room, then a
		// JSON string mapping each question id to its score (happy 5, normal 3).
		waitFor(() -> server.calls("getJsonanswer").size() == 1);
		JSONArray sent = server.calls("getJsonanswer").get(0).getJSONArray("params");
		assertEquals("1", sent.getString(0));
		assertEquals("101", sent.getString(1));
		JSONObject answers = new JSONObject(sent.getString(2));
		assertEquals("5", answers.getString("1"));
		assertEquals("3", answers.getString("2"));
	}

	@Test
	public void questionnaireAnswersNotSavedWithTheServerDownAreReportedAsAnError() {
		QuestionnaireActivity questionnaire = open(7, QuestionnaireActivity.class);
		TextView question = questionnaire.findViewById(R.id.textquestionnaire);
		waitFor(() -> question.getText().toString().equals("Did you enjoy your stay?"));
		// With the server stopped, the send fails and the result logged under
		// quesionsresponseresult is "error".
		server.stop();
		questionnaire.findViewById(R.id.emojishappy).performClick();
		questionnaire.findViewById(R.id.emojisnormal).performClick();
		waitFor(() -> !ShadowLog.getLogsForTag("quesionsresponseresult").isEmpty());
		assertEquals("error", ShadowLog.getLogsForTag("quesionsresponseresult").get(0).msg);
	}

	@Test
	public void halfWrittenLandingFilesLeaveTheScreensEmpty() throws Exception {
		registeredBox();
		halfWritten("jsonhotellogo.json", "jsonsouscatcatservice.json", "jsonsouscatcatjeux.json", "jsonsouscatcatquestionnaire.json");
		ServicaActivity servica = Robolectric.buildActivity(ServicaActivity.class).setup().get();
		GamesActivity games = Robolectric.buildActivity(GamesActivity.class).setup().get();
		QuestionnaireActivity questionnaire = Robolectric.buildActivity(QuestionnaireActivity.class).setup().get();
		// Polls until every screen has tried its files, three logo reads and three category-file
		// reads, before the empty screens are checked.
		waitFor(() -> ShadowLog.getLogsForTag("logo").size() == 3 && ShadowLog.getLogsForTag("heeeeeeeeeeere").size() == 3);
		assertEquals(0, ((LinearLayout) servica.findViewById(R.id.appsglobalLayout)).getChildCount());
		assertEquals(0, ((LinearLayout) games.findViewById(R.id.gamesglobalLayout)).getChildCount());
		// An unreadable questionnaire shows the noquestion text instead of a question.
		assertEquals(app.getString(R.string.noquestion), ((TextView) questionnaire.findViewById(R.id.textquestionnaire)).getText().toString());
	}

	@Test
	public void forecastOfTheStoredCityThenACityFoundWithTheFilter() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");// a choice notifies as on the box: once, on the next layout
		sp.edit().putString("localtimezone", "paris").commit();// the city chosen at the first-run setup
		// Tile 6 opens weather for the stored city.
		WeatherActivity weather = open(6, WeatherActivity.class);
		TextView high = weather.findViewById(R.id.lunht);
		waitFor(() -> high.getText().toString().equals("22°"));
		assertEquals("14°", ((TextView) weather.findViewById(R.id.dimbt)).getText().toString());
		assertTrue(((TextView) weather.findViewById(R.id.dimst)).getText().length() > 0);// the saints of the 7 days

		// The search key reveals the city filter.
		weather.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		EditText filter = weather.findViewById(R.id.listvillehelperweather);
		assertEquals(View.VISIBLE, filter.getVisibility());
		// Typing "Lo" narrows the list so that London is selected. The choice is stored and its
		// forecast replaces Paris's.
		filter.setText("Lo");
		waitFor(() -> high.getText().toString().equals("16°"));
		assertEquals("london", sp.getString("localtimezone", ""));
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	@Test
	public void applicationChosenStarts() {
		installApp("com.example.music");
		// Tile 5 opens the applications screen.
		ApplicationsActivity applications = open(5, ApplicationsActivity.class);
		GridLayout tiles = tiles(applications, R.id.gamesglobalLayout);
		// Two apps are listed, the installed one first.
		assertEquals(2, tiles.getChildCount());
		tiles.getChildAt(0).performClick();
		assertEquals("com.example.music", shadowOf(applications).getNextStartedActivity().getComponent().getPackageName());
	}

	/** The screen that the home's tile opens. */
	private <T extends Activity> T open(int tile, Class<T> screen) {
		// Builds the home, clicks the tile, and builds the screen from the intent it started.
		homeScreen().catappbutton[tile].performClick();
		return Robolectric.buildActivity(screen, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	/** The grid of tiles the screen adds into its holder once its provider file is read. */
	private GridLayout tiles(Activity screen, int holder) {
		LinearLayout layout = screen.findViewById(holder);
		// Polls because the grid arrives after the screen reads its data off the main thread.
		waitFor(() -> layout.getChildCount() > 0);
		return (GridLayout) layout.getChildAt(0);
	}

	/** An application installed on the box, with its launcher activity. */
	private void installApp(String pkg) {
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		// Registers Main as an activity of the package, then gives it the MAIN/LAUNCHER filter, so
		// lookups of the package's launch intent find it.
		pm.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, launcher);
	}

	private static void assertSlide(String name, ImageView slide) {
		// Robolectric records the file each bitmap was decoded from. The slide is matched by that
		// path, which is also shown when the check fails.
		String path = shadowOf(((BitmapDrawable) slide.getDrawable()).getBitmap()).getCreatedFromPath();
		assertNotNull(path);
		assertTrue(path, path.endsWith("/diapo/" + name));
	}
}
