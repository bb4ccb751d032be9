/*
 * Walks the radio path: the home's radio tile, catappbutton[1], opens RadioActivity's category
 * grid, a category opens RadioDetailActivity's stations, and a station plays in a VideoView. It
 * also covers the RSS ticker and RSSDetailActivity, and the single-station
 * RadioDetailSingleActivity used under template 5. Each screen is built from the intent the
 * previous one started, read back with next(). Tests wait for the grid that each screen adds to
 * appsglobalLayout once its data is read. The data comes from HotelCase's server and landing
 * files.
 */
package com.telneria.ristv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** Radio: home tile → categories → stations → playing, the RSS ticker and its detail, the template-5 player. */
public class RadioTest extends HotelCase {

	/** The radio categories, opened by the home's radio tile; returns the tiles' grid. */
	private GridLayout categories() {
		// catappbutton[1] is the home's radio tile.
		homeScreen().catappbutton[1].performClick();
		Activity radio = Robolectric.buildActivity(RadioActivity.class, next()).setup().get();
		ViewGroup apps = radio.findViewById(R.id.appsglobalLayout);
		// The grid is added after the categories file is read off the main thread, so its arrival
		// is polled.
		waitFor(() -> apps.getChildCount() > 0);
		return (GridLayout) apps.getChildAt(0);
	}

	/** The stations of the first category, opened by clicking its tile. */
	private ActivityController<RadioDetailActivity> stations() {
		// The first tile is FRENCH RADIOS, the category with id 12 in the half-written test.
		categories().getChildAt(0).performClick();
		ActivityController<RadioDetailActivity> controller = Robolectric.buildActivity(RadioDetailActivity.class, next()).setup();
		ViewGroup apps = controller.get().findViewById(R.id.appsglobalLayout);
		waitFor(() -> apps.getChildCount() > 0);
		return controller;
	}

	/**
	 * Pops the next activity started anywhere in the application; each call consumes one intent.
	 */
	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	private static ViewGroup tile(Activity a, int i) {
		// Tile i of the grid that a screen adds as the first child of appsglobalLayout. In a tile,
		// child 0 is the image and child 1 the title.
		return (ViewGroup) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.appsglobalLayout)).getChildAt(0)).getChildAt(i);
	}

	@Test
	public void categoriesShowActiveRowsAndOpenTheirStations() {
		GridLayout grid = categories();
		// Only two categories are shown, which this test's name ties to active rows.
		assertEquals(2, grid.getChildCount());
		ViewGroup jazz = (ViewGroup) grid.getChildAt(1);
		assertEquals("JAZZ", ((TextView) jazz.getChildAt(1)).getText().toString());
		assertEquals("FRENCH RADIOS", ((TextView) ((ViewGroup) grid.getChildAt(0)).getChildAt(1)).getText().toString());
		assertNotNull(((ImageButton) jazz.getChildAt(0)).getDrawable());
		jazz.performClick();
		Intent detail = next();
		assertEquals(RadioDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The stations screen receives the category id and the establishment as string extras.
		assertEquals("13", detail.getStringExtra("catid"));
		assertEquals("1", detail.getStringExtra("etabid"));
	}

	@Test
	public void aStationPlaysItsAddressUntilTheScreenIsLeft() {
		ActivityController<RadioDetailActivity> controller = stations();
		RadioDetailActivity radio = controller.get();
		VideoView player = radio.findViewById(R.id.video_viewradio);
		ShadowVideoView shadow = shadowOf(player);
		tile(radio, 0).getChildAt(0).performClick();
		// The address and the port of the station are joined into the URI.
		assertEquals("udp://@239.1.1.10:1234", shadow.getVideoURIString());
		assertEquals("FIP", ((TextView) radio.findViewById(R.id.radiotitle)).getText().toString());
		// While a station is preparing, the other tiles are not clickable. onPrepared then starts
		// playback.
		assertFalse(tile(radio, 1).getChildAt(0).isClickable());
		shadow.getOnPreparedListener().onPrepared(null);
		assertTrue(player.isPlaying());
		// a port "vide" plays the address as it is
		tile(radio, 1).getChildAt(0).performClick();
		assertEquals("rtp://@239.1.1.11:5004", shadow.getVideoURIString());
		shadow.getOnPreparedListener().onPrepared(null);
		// the red key on a box without the TV application
		radio.onKeyDown(183, new KeyEvent(KeyEvent.ACTION_DOWN, 183));
		assertEquals("Application not installed! please reinstall it.", ShadowToast.getTextOfLatestToast());
		// Leaving the screen stops playback.
		controller.pause();
		assertFalse(player.isPlaying());
	}

	@Test
	public void halfWrittenLandingFilesLeaveTheScreensEmpty() throws Exception {
		registeredBox();
		// Truncates the listed landing files, so reading them fails.
		halfWritten("jsonhotellogo.json", "jsonsouscatcatradio.json", "jsonsouscatcatradio12.json");
		Activity radio = Robolectric.buildActivity(RadioActivity.class).setup().get();
		Activity stations = Robolectric.buildActivity(RadioDetailActivity.class, new Intent().putExtra("catid", "12").putExtra("etabid", "1")).setup().get();
		String[] none = {};
		// Empty arrays give the RSS detail no items, so it only reads the logo.
		Robolectric.buildActivity(RSSDetailActivity.class, new Intent().putExtra("titles", none).putExtra("descs", none).putExtra("pubdates", none)).setup();
		// Polls until the screens have logged under both tags: three logo reads and two
		// category-file reads. Only then can an empty grid be told apart from one not yet built.
		waitFor(() -> ShadowLog.getLogsForTag("logo").size() == 3 && ShadowLog.getLogsForTag("heeeeeeeeeeere").size() == 2);
		assertEquals(0, ((ViewGroup) radio.findViewById(R.id.appsglobalLayout)).getChildCount());
		assertEquals(0, ((ViewGroup) stations.findViewById(R.id.appsglobalLayout)).getChildCount());
	}

	@Test
	public void theTickerShowsTheHotelFeedsAndOpensTheirDetail() throws Exception {
		RadioDetailActivity radio = stations().get();
		TextView ticker = radio.findViewById(R.id.scroller);
		// Both feeds of the hotel appear in the scrolling text.
		waitFor(() -> ticker.getText().toString().contains("Sommet sur le climat à Genève")
				&& ticker.getText().toString().contains("Marché de Noël sur la place"));
		// The feeds are asked for the establishment "1".
		assertEquals("1", server.calls("getJsonrss").get(0).getJSONArray("params").getString(0));
		radio.findViewById(R.id.fluxrss).performClick();
		Intent rss = next();
		RSSDetailActivity detail = Robolectric.buildActivity(RSSDetailActivity.class, rss).setup().get();
		ViewGroup page = detail.findViewById(R.id.rsspage);
		// The detail page holds one item. Its title is upper-cased, its date is shown as
		// published, and its description follows.
		assertEquals(1, page.getChildCount());
		ViewGroup item = (ViewGroup) page.getChildAt(0);
		assertEquals("MARCHÉ DE NOËL SUR LA PLACE", ((TextView) item.getChildAt(0)).getText().toString());
		assertEquals("Sat, 12 Dec 2026 10:00:00 +0100", ((TextView) item.getChildAt(1)).getText().toString());
		assertTrue(((TextView) item.getChildAt(2)).getText().toString().startsWith("Tous les soirs"));
	}

	@Test
	public void template5OpensTheSingleStationPlayer() throws Exception {
		// a box registered by its MAC address, whose hotel names no template: the app takes template 5
		RisActivity setup = Robolectric.buildActivity(RisActivity.class).setup().get();
		JSONObject boxes = server.setup().getJSONObject("boxes");
		// Copies the known box's entry under this device's MAC with template "false", so the box
		// is found by MAC and falls back to template 5.
		boxes.put(setup.getMacAddress(), boxes.getJSONObject("00:1A:2B:3C:4D:5E").put("template", "false"));
		((EditText) setup.findViewById(R.id.local_server_ip)).setText("127.0.0.1");
		((EditText) setup.findViewById(R.id.local_server_port)).setText("" + server.port());
		setup.findViewById(R.id.localservertogglebutton).performClick();
		// With the local server toggled on, getboxdata fetches the box's data from the test
		// server. The stored template shows when it has arrived.
		setup.findViewById(R.id.getboxdata).performClick();
		waitFor(() -> "5".equals(sp.getString("template", "")));
		RadioDetailActivity radio = stations().get();
		// Under template 5 the whole tile is clicked, and it starts the single-station player with
		// the stream in the "uri" extra.
		tile(radio, 0).performClick();
		Intent single = next();
		assertEquals("udp://@239.1.1.10:1234", single.getStringExtra("uri"));
		ActivityController<RadioDetailSingleActivity> shown = Robolectric.buildActivity(RadioDetailSingleActivity.class, single).setup();
		RadioDetailSingleActivity player = shown.get();
		ShadowVideoView stream = shadowOf((VideoView) player.findViewById(R.id.radioplayer));
		assertEquals("udp://@239.1.1.10:1234", stream.getVideoURIString());
		// A looping background video is played from the app's raw resources beside the stream.
		assertEquals("android.resource://com.telneria.ristv/" + R.raw.radiovideosbg,
				shadowOf((VideoView) player.findViewById(R.id.animationbgplayer)).getVideoURIString());
		assertTrue(((ImageView) player.findViewById(R.id.radio_icon)).getDrawable() instanceof BitmapDrawable);
		stream.getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
		assertTrue(((VideoView) player.findViewById(R.id.radioplayer)).isPlaying());

		// a station whose image the companion lacks: the image's animations still run
		ActivityController<RadioDetailSingleActivity> bare = Robolectric.buildActivity(RadioDetailSingleActivity.class,
				new Intent(single).putExtra("image", "missing.png")).setup();
		bare.get().animatethishit();
		// both screens left: their clocks stop
		shown.pause().stop().destroy();
		bare.pause().stop().destroy();
		// Passes once no thread whose class is nested in RadioDetailSingleActivity is alive, which
		// shows that destroying the screens stops their clocks.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getEnclosingClass() == RadioDetailSingleActivity.class));
	}
}
