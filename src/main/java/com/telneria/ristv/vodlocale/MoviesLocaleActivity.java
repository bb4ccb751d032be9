/*
 * Builds a fullscreen grid of movie category tiles from a JSON reply and handles the
 * remote-control keys around it. onCreate starts a logo task and a category task with this
 * activity as delegate. The category reply is parsed in processfinishedDownloadVod into four
 * parallel lists. getRemoteAppsImage packs them into a Vector, and processImgVodFinish unpacks
 * that Vector to lay out one tile per row, with each image read from a content provider. The
 * shared preferences in sp supply the image prefix, the language key and the ids used by the
 * callbacks.
 */
package com.telneria.ristv.vodlocale;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.telneria.ristv.AsyncLogoResponse;
import com.telneria.ristv.AsyncVODResponse;
import com.telneria.ristv.CatLayoutHoverListener;
import com.telneria.ristv.JsonVODRPCtasks;
import com.telneria.ristv.LanguageActivity;
import com.telneria.ristv.Logotasks;
import com.telneria.ristv.R;
import com.telneria.ristv.RadioActivity;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * class that handles the 
 * locally stored movies
 */
public class MoviesLocaleActivity extends Activity implements
		AsyncVODResponse, AsyncLogoResponse {
	/**
	 * Preferences file "rosarisharedpref". The download callbacks and key handlers read it, so it
	 * must be assigned before any of them runs.
	 */
	SharedPreferences sp;
	boolean apkdouble = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The layout is set first because the callbacks look up R.id.logo, R.id.appsglobalLayout
		// and R.id.remotecontrol in it.
		this.setContentView(R.layout.activity_vod);
		getLogo(false);
		sp = this.getSharedPreferences("rosarisharedpref", MODE_PRIVATE);
		Hashtable<String, Integer> catdispatcher = new Hashtable<String, Integer>();
		// The category id "6" is passed through unchanged as the second element of the RPC call,
		// with an empty dispatcher table and update set to false.
		getRemoteSousCatVod("6", catdispatcher, false);
	}

	private void getRemoteSousCatVod(String catid,
			Hashtable<String, Integer> catdispatcher, boolean update) {
		// The call is a pair of method name and argument, wrapped in a 2-D array as the task's
		// single parameter.
		String[] catCall = { "getJsonApps", catid };
		JsonVODRPCtasks jart = new JsonVODRPCtasks(MoviesLocaleActivity.this,
				catdispatcher, update, "Suite");

		// The delegate is set before execute so that processfinishedDownloadVod on this activity
		// receives the result.
		jart.delegate = this;
		jart.execute(new String[][] { catCall });

	}

	/**
	 * Reads the JSON text under "reponse" and turns every object-valued entry into one tile. If
	 * the text is not valid JSON, nothing is drawn. Entries whose value is not a JSONObject are
	 * skipped.
	 */
	@Override
	public void processfinishedDownloadVod(
			Hashtable<String, Object> result,
			Hashtable<String, Integer> catdispatcher) {
		ArrayList<String> remoteappimage = new ArrayList<String>();
		ArrayList<String> localappimage = new ArrayList<String>();
		ArrayList<String> remoteappname = new ArrayList<String>();
		ArrayList<String> localappname = new ArrayList<String>();
		ArrayList<String> remoteappcatid = new ArrayList<String>();
		ArrayList<String> localappcatid = new ArrayList<String>();
		ArrayList<String> remotevodcat = new ArrayList<String>();
		ArrayList<String> localvodcat = new ArrayList<String>();
		Log.d("heeeeeeeeeeere", result.get("reponse").toString());
		JSONObject theresultapp = null;
		try {
			theresultapp = new JSONObject(
					(String) result.get("reponse"));
		} catch (JSONException e1) {
			e1.printStackTrace();
			return;
		}
		for (@SuppressWarnings("unchecked")
		Iterator<String> keys = theresultapp.keys(); keys.hasNext();) {

			String key = keys.next();
			try {
				if (theresultapp.get(key) instanceof JSONObject) {
					JSONObject row = (JSONObject) theresultapp.get(key);

					// row.get("path") throws JSONException when "path" is absent. That happens
					// before any list is appended to, so the outer catch drops the whole row and
					// the four remote lists stay the same length.
					remoteappimage.add(sp
							.getString("serverimages", "")
							+ row.get("path"));
					localappimage.add((String) row.get("path"));
					try {
						// The title field is named by the stored language key, for example "fr"
						// reads row["fr"]. If that field is missing, the code falls back to
						// "Title", and optString gives an empty string when that is missing too.
						remoteappname.add((String) row.get(sp.getString(
								"lang_from_activity_value", "Title")));
					} catch (Exception e) {
						remoteappname.add(row.optString("Title"));
					}
					try {
						// The English name becomes the film key, for example "Action Movies"
						// becomes "action_movies". Rows without "en" get an empty key, so the
						// index stays aligned.
						remotevodcat.add(row.get("en").toString()
								.toLowerCase().replaceAll(" ", "_"));
					} catch (Exception e) {
						remotevodcat.add("");
					}
					// optString yields "" instead of throwing when "id" is absent.
					remoteappcatid.add(row.optString("id"));

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Only the four remote lists are passed on; the lists named local are filled or left empty
		// here and not used further.
		getRemoteAppsImage(remoteappimage, remoteappname, remoteappcatid,
				remotevodcat);
	}

	/**
	 * Packs the lists in a fixed order (images, names, ids, film keys) that processImgVodFinish
	 * reads back by index 0 to 3, then calls it directly on the same thread.
	 */
	private void getRemoteAppsImage(ArrayList<String> remotecatimage,
			ArrayList<String> remotecatname, ArrayList<String> remoteappcatid,
			ArrayList<String> remotevodcat) {
		@SuppressWarnings("rawtypes")
		Vector paramsimageasync = new Vector(1);
		paramsimageasync.add(remotecatimage);
		paramsimageasync.add(remotecatname);
		paramsimageasync.add(remoteappcatid);
		paramsimageasync.add(remotevodcat);
		processImgVodFinish(paramsimageasync);
	}

	/**
	 * Creates one tile per name, each an icon button over an uppercased label inside a vertical
	 * LinearLayout, and places the tiles on a new GridLayout. All four lists are indexed by the
	 * same i, so they must be at least as long as appnames.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public void processImgVodFinish(Vector result) {

		ArrayList<String> images = (ArrayList<String>) result.get(0);
		ArrayList<String> appnames = (ArrayList<String>) result.get(1);
		ArrayList<String> catid = (ArrayList<String>) result.get(2);
		ArrayList<String> catfilm = (ArrayList<String>) result.get(3);

		GridLayout catgridlayouts = new GridLayout(this);
		// x starts at -1 so that the first increment in the loop puts the first tile in column 0.
		int x = -1;// left right
		int y = 0;// top bottom

		ImageButton[] appbutton = new ImageButton[appnames.size()];
		LinearLayout[] appLL = new LinearLayout[appnames.size()];
		// Each tile is a sixth of the screen wide and its icon a fifth of the screen tall; on a
		// 1920 by 1080 display that is 320 pixels wide with a 216-pixel icon.
		LayoutParams appnamelllayoutParams = new LayoutParams(
				getScreenWidth() / 6, LayoutParams.WRAP_CONTENT);
		LayoutParams appiconlllayoutParams = new LayoutParams(
				getScreenWidth() / 6, getScreenHeight() / 5);
		appiconlllayoutParams.gravity = Gravity.CENTER;
		TextView[] apptextview = new TextView[appnames.size()];
		Log.d("appnames new", appnames.toString());
		for (int i = 0; i < appnames.size(); i++) {
			Log.d("catid.get(i)", catid.get(i));
			appLL[i] = new LinearLayout(this);
			appLL[i].setOrientation(LinearLayout.VERTICAL);

			// One listener instance is attached to the button, the label and the container, so a
			// click on any part of a tile opens the same category.
			ButtonLocaleVodCatDetailClickListner bcl = new ButtonLocaleVodCatDetailClickListner(
					MoviesLocaleActivity.this, appnames.get(i),
					sp.getString("organisation_id", ""),
					sp.getString("room", ""),
					sp.getString("default_local", "en"), sp, catid.get(i),
					catfilm.get(i));

			appbutton[i] = new ImageButton(this);
			try {
				InputStream isis;
				// Only the file name of the remote image URL is kept. For example ".../img/a.png"
				// becomes "a.png", which is then read from the images folder of the other
				// service's file provider.
				isis = getContentResolver().openInputStream(
						Uri.parse("content://com.telneria.rosariservice."
								+ "fileprovider"
								+ "/service_shared_by_provider"
								+ "/landingpage_working"
								+ "/images/"
								+ Uri.parse(images.get(i)).getLastPathSegment()));
				BitmapFactory.Options options = new BitmapFactory.Options();
				Bitmap b = BitmapFactory.decodeStream(isis, null, options);
				appbutton[i].setImageBitmap(b);
				appbutton[i].setScaleType(ScaleType.FIT_XY);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			appbutton[i].setPadding(0, 0, 0, 0);
			appbutton[i].setOnClickListener(bcl);
			appbutton[i].setOnHoverListener(new CatLayoutHoverListener());
			// The button is tagged with the Integer i and the label with the String form of i.
			// Code that reads these tags back must expect those types.
			appbutton[i].setTag(i);
			appbutton[i].setId(i);
			appbutton[i].setBackgroundColor(getResources().getColor(
					R.color.transparent));
			appLL[i].addView(appbutton[i], appiconlllayoutParams);

			apptextview[i] = new TextView(this);
			// Labels are uppercased with French casing rules, whatever the chosen language.
			apptextview[i].setText(appnames.get(i).toUpperCase(Locale.FRANCE));
			apptextview[i].setPadding(5, 0, 5, 0);
			apptextview[i].setGravity(Gravity.CENTER);
			apptextview[i].setVisibility(View.VISIBLE);
			apptextview[i].setLayoutParams(appnamelllayoutParams);
			apptextview[i].setTextColor(getResources()
					.getColor(R.color.white));
			apptextview[i].setTextSize(getResources().getDimension(
					R.dimen.cattextsize));
			apptextview[i].setTag("" + i);
			apptextview[i].setOnClickListener(bcl);
			apptextview[i].setOnHoverListener(new CatLayoutHoverListener());
			appLL[i].addView(apptextview[i], appnamelllayoutParams);
			appLL[i].setFocusable(true);
			appLL[i].setPadding(2, 2, 2, 2);

			appLL[i].setOnClickListener(bcl);

			appLL[i].setOnHoverListener(new CatLayoutHoverListener());
			// The highlight drawable follows keyboard or remote focus on the container, not on its
			// children.
			appLL[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@SuppressLint("NewApi")
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (v.hasFocus()) {
						v.setBackgroundResource(R.drawable.cat_item_selector);
					} else {
						v.setBackgroundResource(R.color.transparent);
					}

				}
			});
			// The grid is five columns wide. Tiles 0 to 4 get x 0 to 4 on row 0; at tile 5, x is 4
			// and not less than 4, so it wraps to x 0, y 1.
			if (x < 4)
				x++;
			else {
				x = 0;
				y++;
			}
			if (catid.size() > 0) {
				GridLayout.LayoutParams param = new GridLayout.LayoutParams();
				param.height = LayoutParams.WRAP_CONTENT;
				param.width = LayoutParams.WRAP_CONTENT;
				param.rightMargin = 20;
				param.topMargin = 20;
				param.setGravity(Gravity.CENTER);
				param.columnSpec = GridLayout.spec(x);
				param.rowSpec = GridLayout.spec(y);
				catgridlayouts.addView(appLL[i], param);
			} else
				Log.e("RIS activity", "catid = 0");

		}

		// Each call appends another grid to the same container, so a second reply would add a
		// second set of tiles below the first.
		LinearLayout appslayout = (LinearLayout) findViewById(R.id.appsglobalLayout);
		appslayout.addView(catgridlayouts);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void processDownloadVodFinish(Vector result) {

	}

	/**
	 * Reads the default display's size in pixels through a fresh Point on each call;
	 * getScreenHeight does the same for the height.
	 */
	private int getScreenWidth() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		return width;
	}

	private int getScreenHeight() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int height = size.y;
		return height;
	}

	/**
	 * Chooses the help image from the stored language, compared without regard to case, defaulting
	 * to "fr" when none is stored. For example "EN" loads helpenglish.png. A code not in the list
	 * leaves the view's current image unchanged.
	 */
	public void showremotecontrol(View v) {
		ImageView remote = (ImageView) findViewById(R.id.remotecontrol);
		if (sp.getString("lang_from_activity_value", "fr").equalsIgnoreCase(
				"ar")) {
			try {
				remote.setImageDrawable(getAssetImage("helpear"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (sp.getString("lang_from_activity_value", "fr")
				.equalsIgnoreCase("fr")) {
			try {
				remote.setImageDrawable(getAssetImage("remote"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (sp.getString("lang_from_activity_value", "fr")
				.equalsIgnoreCase("en")) {
			try {
				remote.setImageDrawable(getAssetImage("helpenglish"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (sp.getString("lang_from_activity_value", "fr")
				.equalsIgnoreCase("de")) {
			try {
				remote.setImageDrawable(getAssetImage("helpede"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (sp.getString("lang_from_activity_value", "fr")
				.equalsIgnoreCase("es")) {
			try {
				remote.setImageDrawable(getAssetImage("helpees"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (sp.getString("lang_from_activity_value", "fr")
				.equalsIgnoreCase("it")) {
			try {
				remote.setImageDrawable(getAssetImage("helpeit"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (sp.getString("lang_from_activity_value", "fr")
				.equalsIgnoreCase("ru")) {
			try {
				remote.setImageDrawable(getAssetImage("helperu"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (sp.getString("lang_from_activity_value", "fr")
				.equalsIgnoreCase("zh")) {
			try {
				remote.setImageDrawable(getAssetImage("helpezh"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (sp.getString("lang_from_activity_value", "fr")
				.equalsIgnoreCase("pt")) {
			try {
				remote.setImageDrawable(getAssetImage("helppt"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// The overlay is made visible even if loading the image failed or the language matched no
		// branch; onKeyDown hides it again on Back.
		remote.setVisibility(View.VISIBLE);
	}

	/**
	 * Loads assets/drawable/<filename>.png into a drawable scaled for this activity's resources. A
	 * missing asset raises IOException, which the caller must handle.
	 */
	public Drawable getAssetImage(String filename) throws IOException {

		AssetManager assets = this.getResources()
				.getAssets();
		InputStream buffer = new BufferedInputStream(assets.open("drawable/"
				+ filename + ".png"));
		Bitmap bitmap = BitmapFactory.decodeStream(buffer);
		return new BitmapDrawable(this.getResources(), bitmap);
	}

	/**
	 * Red, green and yellow are always consumed, and Back is consumed only while the help overlay
	 * is showing. Every other key, including Back with the overlay hidden, goes to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;

			ImageView remote = (ImageView) findViewById(R.id.remotecontrol);
			// While the help overlay is visible, Back only hides it. Otherwise Back falls through
			// to the default handling; the colour keys are handled beside Back.
			if (keyCode == KeyEvent.KEYCODE_BACK && remote.getVisibility() == View.VISIBLE) {
				remote.setVisibility(View.INVISIBLE);
			} else if (keyCode == KeyEvent.KEYCODE_PROG_RED) {

				// getLaunchIntentForPackage returns null when that package is not installed. The
				// putExtra on null then throws inside the try, and the user sees the toast instead
				// of a crash.
				Intent i = getPackageManager().getLaunchIntentForPackage(
						"com.telneria.iptv");
				try {
					i.putExtra("ipsotvlanguage",
							sp.getString("lang_from_activity_value", "fr"));
					startActivity(i);
				} catch (Exception e) {
					Toast.makeText(this,
							"Application not installed! please reinstall it.",
							Toast.LENGTH_LONG).show();
				}
				Log.d("yellow", "clickecd " + keyCode);

			} else if (keyCode == KeyEvent.KEYCODE_PROG_GREEN) {

				Log.d("yellow", "clickecd " + keyCode);
				Intent intent = new Intent(this, RadioActivity.class);
				startActivity(intent);

			} else if (keyCode == KeyEvent.KEYCODE_PROG_YELLOW) {

				// Yellow is consumed but does nothing beyond logging.
				Log.d("yellow", "clickecd " + keyCode);

			} else {
				handled = super.onKeyDown(keyCode, event);
			}

		return handled;

	}

	public void showLanguageActivity(View v) {

		Log.d("showLanguageActivity", "fired");
		Intent intent = new Intent(this, LanguageActivity.class);
		startActivity(intent);

	}

	/**
	 * Starts the logo task with an empty argument array; its reply arrives in processLogofinished.
	 * The update flag is not passed on.
	 */
	private void getLogo(boolean update) {
		Logotasks jart = new Logotasks(MoviesLocaleActivity.this);
		jart.delegate = this;
		jart.execute(new String[][] {});
	}

	/**
	 * After checkReposne accepts the reply, each object row either shows its image in the logo
	 * view, when Active is "1", or sends the logofinished broadcast. Any error inside a row is
	 * swallowed and the loop moves on to the next row.
	 */
	@Override
	public void processLogofinished(Hashtable<String, Object> result,
			String nada) {
		Log.d("logo", result.toString());
		JSONObject theresult;
		if (checkReposne(result)) {

			theresult = null;
			try {
				theresult = new JSONObject(
						(String) result.get("reponse"));
			} catch (JSONException e1) {
				e1.printStackTrace();
				return;
			}
			for (@SuppressWarnings("unchecked")
			Iterator<String> keys = theresult.keys(); keys.hasNext();) {
				String key = keys.next();
				try {
					if (theresult.get(key) instanceof JSONObject) {
						JSONObject row = (JSONObject) theresult.get(key);
						Log.d("logos",
								sp.getString("serverimages", "")
										+ row.get("path"));

						// Active stays "0" when the field is missing or is not a String, so such
						// rows count as inactive and trigger the broadcast.
						String active = "0";
						try {
							active = (String) row.get("Active");
						} catch (Exception e) {
						}

						// When several rows are active, each one sets the logo in turn, and the
						// last one processed is the one shown.
						if (active.equalsIgnoreCase("1")) {
							ImageView logo = (ImageView) findViewById(R.id.logo);
							logo.setImageURI(Uri
									.parse("content://com.telneria.rosariservice."
											+ "fileprovider"
											+ "/service_shared_by_provider"
											+ "/landingpage_working"
											+ "/images/" + row.get("path")));
						} else {
							Intent i = new Intent(
									"com.telneria.rosariservice.logofinished");
							sendBroadcast(i);
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Accepts a reply when "state" is absent or not "false" and "reponse" is none of the four
	 * error markers, ignoring case. For example, state "FALSE" is rejected, and an absent state
	 * with reponse "TimeoutError" is also rejected.
	 */
	private boolean checkReposne(Hashtable<String, Object> response) {
		if (((null == response.get("state")) || (!response.get("state")
				.toString().equalsIgnoreCase("false")))
				&& (!response.get("reponse").toString()
						.equalsIgnoreCase("timeouterror"))
				&& (!response.get("reponse").toString()
						.equalsIgnoreCase("IOException"))
				&& (!response.get("reponse").toString()
						.equalsIgnoreCase("closeexception"))
				&& (!response.get("reponse").toString()
						.equalsIgnoreCase("invalidJSON")))
			return true;
		else
			return false;
	}

	/**
	 * The exit bar behaves exactly like the Back key's default action.
	 */
	public void exitbarbutton(View v) {
		onBackPressed();

	}

}
