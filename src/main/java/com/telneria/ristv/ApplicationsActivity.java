/*
 * Builds a full-screen grid of launchable applications. onCreate starts a JsonMediaRPCtasks
 * request named getJsonApps. Its callback, processfinishedDownloadApps, parses the returned JSON
 * and turns each active row into a focusable tile with an icon and an upper-cased name. Tiles sit
 * five to a row, each icon is a tenth of the screen width wide, and the first tile takes focus so
 * remote navigation can start at once. A click passes the package, together with the guest's
 * organisation, room and language from the shared settings, to ButtonGamesClickListner. onResume
 * reapplies the overscan on tablets.
 */
package com.telneria.ristv;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hotel's applications ("Applications" home category): a grid of the rows of the provider file
 * jsonsouscatcatmedia.json, read by JsonMediaRPCtasks (rows {"id","Active","Package","Application_name","path"}
 * as in the games file). A click starts the application (ButtonGamesClickListner).
 */
public class ApplicationsActivity extends Activity implements AsyncGamesResponse {
	/**
	 * Opened in onCreate before the task starts, so the callback, the click listeners and onResume
	 * can all read it.
	 */
	SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		sp = getSharedPreferences("rosarisharedpref", MODE_PRIVATE);
		setContentView(R.layout.activity_applications);

		JsonMediaRPCtasks jart = new JsonMediaRPCtasks(this, new Hashtable<String, Integer>(), false, "Suite");
		// Set before execute, so processfinishedDownloadApps runs on the UI thread once the task
		// has finished.
		jart.delegate = this;
		jart.execute(new String[][] { { "getJsonApps", "6" } });
	}

	@Override
	public void processfinishedDownloadApps(Hashtable<String, Object> result, Hashtable<String, Integer> catdispatcher) {
		GridLayout grid = new GridLayout(this);
		grid.setColumnCount(5);
		// Icon side in pixels, for example 192 on a 1920-pixel-wide screen.
		int iconsize = getResources().getDisplayMetrics().widthPixels / 10;
		try {
			// The values of this JSON object are the row objects; text that is not a JSON object
			// throws a JSONException, caught below, and leaves the grid empty.
			JSONObject rows = new JSONObject((String) result.get("reponse"));
			Iterator<?> keys = rows.keys();
			while (keys.hasNext()) {
				JSONObject row = rows.optJSONObject((String) keys.next());
				// Values that are not objects, and rows whose Active is not "1" (compared
				// case-insensitively), get no tile.
				if (row == null || !row.optString("Active").equalsIgnoreCase("1")) {
					continue;
				}
				// getString throws when Application_name or Package is missing, which ends the
				// whole loop; tiles built before that row are kept.
				String name = row.getString("Application_name");
				LinearLayout appLL = new LinearLayout(this);
				appLL.setOrientation(LinearLayout.VERTICAL);
				appLL.setGravity(Gravity.CENTER);
				appLL.setPadding(10, 10, 10, 10);
				appLL.setFocusable(true);
				appLL.setBackgroundResource(R.drawable.cat_item_selector);
				appLL.setOnClickListener(new ButtonGamesClickListner(this, row.getString("Package"), name, sp.getString("organisation_id", ""),
						sp.getString("room", ""), sp.getString("lang_from_activity_value", "fr"), sp));

				ImageView icon = new ImageView(this);
				try {
					// The icon is read from the service app's shared images folder; when the file
					// is missing the error is printed and the tile keeps an empty ImageView.
					icon.setImageBitmap(BitmapFactory.decodeStream(getContentResolver().openInputStream(
							Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/" + row.getString("path")))));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				appLL.addView(icon, new LinearLayout.LayoutParams(iconsize, iconsize));
				TextView apptextview = new TextView(this);
				// Locale.FRANCE fixes the upper-casing rules whatever the device locale is.
				apptextview.setText(name.toUpperCase(Locale.FRANCE));
				apptextview.setTextColor(getResources().getColor(R.color.white));
				appLL.addView(apptextview);
				grid.addView(appLL);
			}
		} catch (JSONException e) {
			Log.d("applications", "no applications: " + result.get("error") + " " + e);
		}
		((LinearLayout) findViewById(R.id.gamesglobalLayout)).addView(grid);
		// The guard avoids calling getChildAt(0) on an empty grid.
		if (grid.getChildCount() > 0) {
			grid.getChildAt(0).requestFocus();
		}
	}

	/**
	 * Not used by this screen; the interface requires these methods.
	 */
	@Override
	public void processDownloadAppsFinish(@SuppressWarnings("rawtypes") Vector output) {
	}

	@Override
	public void processImgAppsFinish(@SuppressWarnings("rawtypes") Vector output) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On a tablet the bottom system bar, shown again for a launched application (ButtonGamesClickListner), goes back off screen
		if (sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab")) {
			try {
				// waitFor holds onResume until the shell command exits; a failure is only printed.
				Runtime.getRuntime().exec(new String[] { "su", "-c", "wm overscan 0,0,0,-80  " }).waitFor();
			} catch (IOException | InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Closes this screen and returns to the activity beneath it.
	 */
	public void backToHome(View v) {
		finish();
	}
}
