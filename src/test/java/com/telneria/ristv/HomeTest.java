/*
 * Robolectric tests of the home screen built on HotelCase: each test writes preferences to sp,
 * builds RisActivity, and waits until its tile array LL has been filled from the landing data.
 * Assertions then read the views, the latest toast, the log, or the activity that a click or key
 * started. The shadow application keeps started intents in a queue and next() takes them in order,
 * so each check reads the intent from the action just before it.
 */
package com.telneria.ristv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telneria.ristv.datetime.UpdateDateTimeTask;
import com.telneria.ristv.vodlocale.VodLocaleActivity;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Language choice and the home screen built from the companion's landing data. */
public class HomeTest extends HotelCase {

	/** A registered box whose guest chose English, on the theme theme.data names. */
	private RisActivity home() {
		// Setting lang_from_activity_choosed skips the language screen, and a stored theme "2"
		// avoids the theme-storing restart; the two tests below show the home finishing when
		// either is missing.
		registeredBox();
		sp.edit().putBoolean("lang_from_activity_choosed", true).putString("lang_from_activity_value", "en")
				.putString("theme", "2").commit();
		// setup() runs the lifecycle up to resume, but the tiles are built later, so the helper
		// polls LL instead of reading it at once.
		RisActivity home = Robolectric.buildActivity(RisActivity.class).setup().get();
		waitFor(() -> home.LL != null);
		return home;
	}

	private String next() {
		// This takes the intent off the queue, and an empty queue gives null, so a missing start
		// fails here as a NullPointerException.
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void languageChoiceOpensTheHomeInThatLanguage() {
		registeredBox();
		sp.edit().putString("theme", "2").commit();
		RisActivity first = Robolectric.buildActivity(RisActivity.class).setup().get();
		// With no language chosen yet, the home finishes at once and starts LanguageActivity.
		assertTrue(first.isFinishing());
		Intent language = shadowOf(app).getNextStartedActivity();
		assertEquals(LanguageActivity.class.getName(), language.getComponent().getClassName());

		LanguageActivity choice = Robolectric.buildActivity(LanguageActivity.class, language).setup().get();
		// Clicking the view tagged "de" stores that language and starts the home again, so the
		// third tile's name is then in German.
		choice.findViewById(R.id.langglobalLayout).findViewWithTag("de").performClick();
		assertEquals("de", sp.getString("lang_from_activity_value", ""));
		RisActivity home = Robolectric.buildActivity(RisActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		waitFor(() -> home.LL != null);
		assertEquals("FILME", home.cattextview[2].getText().toString());
	}

	@Test
	public void homeShowsTheHotelsTilesLogoBackgroundAndClock() {
		RisActivity home = home();
		// active rows only, in key order, named in the chosen language, with their images
		assertEquals(11, home.LL.length);
		assertEquals("TELEVISION", home.cattextview[0].getText().toString());
		assertEquals("MOVIES", home.cattextview[2].getText().toString());
		assertEquals("PRESS", home.cattextview[10].getText().toString());
		// The grid's tag keeps the untranslated category name, whatever the chosen language.
		assertEquals("Movies", home.catgridlayouts[2].getTag());
		assertNotNull(home.catappbutton[1].getDrawable());
		ImageView logo = home.findViewById(R.id.logo);
		ImageView bg = home.findViewById(R.id.bgimageview);
		waitFor(() -> logo.getDrawable() != null && bg.getDrawable() != null);

		home.catappbutton[1].requestFocus();
		assertEquals(1f, home.catappbutton[1].getAlpha(), 0);

		// In "HH" mode, the clock that the home starts shows hours and minutes followed by a
		// space.
		sp.edit().putString("date_mode", "HH").commit();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		TextView clock = home.findViewById(R.id.parentclockfield);
		waitFor(() -> clock.getText().toString().matches("\\d\\d:\\d\\d "));
		// the clock task, run on a timer as a TimerTask is
		new java.util.Timer().schedule(new UpdateDateTimeTask(clock), 0);
		waitFor(() -> clock.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void landingFilesCutShortOrAnAppWithoutItsCategory() throws Exception {
		// the companion's download was cut short in the background, logo and one category's apps; an app lacks its category
		File json = landingData();
		for (String cut : new String[] { "jsonhotelbg.json", "jsonhotellogo.json", "jsonapps5.json" }) {
			// Each of these three files is replaced with the same cut-off JSON fragment, so
			// parsing them fails.
			FileUtils.writeStringToFile(new File(json, cut), "{\"0\": {\"type\": \"ima", "UTF-8");
		}
		File apps = new File(json, "jsonapps6.json");
		// This removes only the first category key in jsonapps6.json, which leaves one app with no
		// category.
		FileUtils.writeStringToFile(apps, FileUtils.readFileToString(apps, "UTF-8").replaceFirst("\"category\": \"6\", ", ""), "UTF-8");
		RisActivity home = home();
		ViewGroup grid = home.catgridlayouts[5];// the Applications category's
		// The "logo" and "Bg" log entries show that the cut-off logo and background files were
		// read before the grid is checked.
		waitFor(() -> grid.getChildCount() > 0 && !ShadowLog.getLogsForTag("logo").isEmpty() && !ShadowLog.getLogsForTag("Bg").isEmpty());
		assertEquals(1, grid.getChildCount());
		assertEquals("RisTV", ((TextView) ((ViewGroup) grid.getChildAt(0)).getChildAt(0)).getText().toString());
		// Broken logo, background or app files still leave all 11 tiles in place.
		assertEquals(11, home.LL.length);

		// the categories themselves cut short: a home without tiles
		FileUtils.writeStringToFile(new File(json, "jsoncat.json"), "{\"01\": {\"id\": \"1\", \"act", "UTF-8");
		RisActivity empty = Robolectric.buildActivity(RisActivity.class).setup().get();
		// LL stays null in this case, so the test waits on the log count instead of on LL.
		waitFor(() -> ShadowLog.getLogsForTag("processfinished").size() == 2);
		assertNull(empty.LL);
	}

	@Test
	public void themeFromTheCompanionIsStoredAndTheHomeRebuilt() {
		registeredBox();
		// Without a stored theme, the home takes "2" from the companion, stores it and finishes so
		// that it can be rebuilt.
		sp.edit().putBoolean("lang_from_activity_choosed", true).remove("theme").commit();// no theme stored yet
		RisActivity home = Robolectric.buildActivity(RisActivity.class).setup().get();
		waitFor(() -> "2".equals(sp.getString("theme", "0")));
		assertTrue(home.isFinishing());
	}

	@Test
	public void eachTileOpensItsScreen() {
		// Without a launcher entry for this package, the TV tile could not start it.
		installApp("com.telneria.iptv");
		RisActivity home = home();
		// Index 0 is null because the TV tile starts an outside package and is checked after the
		// loop; tiles 8 and 9 both open ServicaActivity.
		Class<?>[] screens = { null, RadioActivity.class, VODActivity.class, VodLocaleActivity.class, GamesActivity.class,
				ApplicationsActivity.class, WeatherActivity.class, QuestionnaireActivity.class, ServicaActivity.class, ServicaActivity.class };
		for (int cat = 1; cat < screens.length; cat++) {
			home.catappbutton[cat].performClick();
			assertEquals(screens[cat].getName(), next());
		}
		home.catappbutton[0].performClick();
		Intent tv = shadowOf(app).getNextStartedActivity();
		assertEquals("com.telneria.iptv", tv.getComponent().getPackageName());
		// The TV app receives the chosen language as an extra.
		assertEquals("en", tv.getStringExtra("ipsotvlanguage"));
	}

	@Test
	public void aTileTheGuestMayNotUseShowsTheToast() {
		// With pms_activated set, the vod value "0" blocks the Movies tile and shows the toast,
		// while radio "1" still lets the Radio tile through.
		sp.edit().putBoolean("pms_activated", true).putBoolean("hasaccess_to_tv", true).putString("radio", "1").putString("vod", "0").commit();
		RisActivity home = home();
		home.catappbutton[2].performClick();
		assertEquals("Ce service n'est pas disponible, Merci.", ShadowToast.getTextOfLatestToast());
		home.catappbutton[1].performClick();
		assertEquals(RadioActivity.class.getName(), next());
	}

	@Test
	public void weatherWidgetFromTheHotelServerWithTheSaintOfTheDay() {
		// On an R-BoxIp box the home adds the weather widget, and idling four seconds lets its
		// request run.
		sp.edit().putString("support_type", "R-BoxIp").commit();
		RisActivity home = home();
		LinearLayout weather = home.findViewById(R.id.weatherstaticlayout);
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		waitFor(() -> weather.findViewWithTag("weather") != null);
		LinearLayout widget = weather.findViewWithTag("weather");
		// The first child holds the saint of the day and the third holds the temperature and the
		// city from the server.
		assertTrue(((TextView) widget.getChildAt(0)).getText().toString().matches("St .+"));
		assertEquals("12°, Genève", ((TextView) widget.getChildAt(2)).getText().toString());
		widget.performClick();
		assertEquals(WeatherActivity.class.getName(), next());
	}

	@Test
	public void keysOfTheRemote() {
		installApp("com.telneria.iptv");
		sp.edit().putString("support_type", "R-BoxIp").commit();
		RisActivity home = home();
		ImageView help = home.findViewById(R.id.remotecontrol);
		// Key 139 shows the remote help image, and BACK hides it again while leaving the logo
		// visible.
		home.onKeyDown(139, new KeyEvent(KeyEvent.ACTION_DOWN, 139));
		assertEquals(View.VISIBLE, help.getVisibility());
		assertNotNull(help.getDrawable());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.INVISIBLE, help.getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.logo).getVisibility());

		// Each key is matched with the screen at the same index in screens, and key 183 is checked
		// after the loop because it starts the TV package.
		int[] keys = { KeyEvent.KEYCODE_MENU, 184, 185, 186 };
		Class<?>[] screens = { LanguageActivity.class, RadioActivity.class, VODActivity.class, ServicaActivity.class };
		for (int i = 0; i < keys.length; i++) {
			home.onKeyDown(keys[i], new KeyEvent(KeyEvent.ACTION_DOWN, keys[i]));
			assertEquals(screens[i].getName(), next());
		}
		home.onKeyDown(183, new KeyEvent(KeyEvent.ACTION_DOWN, 183));
		assertEquals("com.telneria.iptv", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void welcomeMessageShownAndHidden() {
		RisActivity home = home();
		// Passing true shows the container, and hidemessageperso then hides it while showing
		// clearcontainer.
		home.updateWelcomeMessage("Bienvenue", true);
		View message = home.findViewById(R.id.messagepersocontainer);
		assertEquals(View.VISIBLE, message.getVisibility());
		home.hidemessageperso(null);
		assertEquals(View.GONE, message.getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.clearcontainer).getVisibility());
	}

	private void installApp(String pkg) {
		ResolveInfo main = new ResolveInfo();
		main.activityInfo = new ActivityInfo();
		main.activityInfo.packageName = pkg;
		main.activityInfo.name = pkg + ".Main";
		// The resolve info is matched to a MAIN/LAUNCHER intent limited to this package, so a
		// launcher query for it resolves to pkg + ".Main".
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), main);
	}
}
