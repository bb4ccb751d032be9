package com.telneria.ristv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
 * Grid of the media applications of the hotel ("Applications" home category), read from the
 * provider file jsonsouscatcatmedia.json (rows {"id","Active","Package","Application_name","path"}
 * like the games file). A click launches the application.
 */
public class ApplicationsActivity extends Activity implements AsyncGamesResponse, AsyncLogoResponse {
	private String template;
	SharedPreferences sp;
	BroadcastReceiver run_landing_receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		sp = getSharedPreferences("rosarisharedpref", MODE_PRIVATE);
		setModes();
		setContentView(R.layout.activity_applications);

		Hashtable<String, Integer> catdispatcher = new Hashtable<String, Integer>();

		getLogo(false);

		getRemoteSousCatMedia("6", catdispatcher, false);

		adaptLayoutToSupportType();

		run_landing_receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				Log.d("action", action);
				if (action.equals("com.ipsotv.rpost.incomingmessage")) {
					String message = intent.getStringExtra("message");

					showNotifBar(message);
				}

			}

		};
	}

	private void setModes() {
		String temp_template = sp.getString("template", "0");
		Log.d("setmodes", temp_template);
		if (temp_template.equalsIgnoreCase("0")) {
			template = "1";
			sp.edit().putString("template", template).commit();
		} else {
			template = temp_template;
		}

	}

	protected void showNotifBar(String message) {
		TextView notifbar = (TextView) findViewById(R.id.rposttextnotif);
		notifbar.setText(message);
		openRpostMessage(null);
	}

	public void openRpostMessage(View v) {
		LinearLayout welcomemessage = (LinearLayout) findViewById(R.id.rpostlinear);
		if (welcomemessage != null) {
			welcomemessage.setVisibility(View.VISIBLE);
			notifBarDelayer(60000);// 60s to close notif bar
		}
	}

	private Runnable runnableopen;
	private Handler handleropen = new Handler();

	private void notifBarDelayer(int delayMillis) {
		handleropen.removeCallbacks(runnableopen);
		runnableopen = new Runnable() {

			@Override
			public void run() {
				LinearLayout welcomemessage = (LinearLayout) findViewById(R.id.rpostlinear);
				if (welcomemessage != null) {
					welcomemessage.setVisibility(View.GONE);
				}
			}
		};
		handleropen.postDelayed(runnableopen, delayMillis);
	}

	public void closeRpostMessage(View v) {
		LinearLayout welcomemessage = (LinearLayout) findViewById(R.id.rpostlinear);
		if (welcomemessage != null) {
			welcomemessage.setVisibility(View.INVISIBLE);
		}
	}

	private void getRemoteSousCatMedia(String catid, Hashtable<String, Integer> catdispatcher, boolean update) {
		String[] catCall = { "getJsonApps", catid };
		JsonMediaRPCtasks jart = new JsonMediaRPCtasks(this, catdispatcher, update, "Suite");
		jart.delegate = this;
		jart.execute(new String[][] { catCall });
	}

	@Override
	public void processfinishedDownloadApps(Hashtable<String, Object> result,
			Hashtable<String, Integer> catdispatcher) {
		ArrayList<String> remoteappimage = new ArrayList<String>();
		ArrayList<String> remoteappname = new ArrayList<String>();
		ArrayList<String> remoteapppackage = new ArrayList<String>();
		ArrayList<String> remoteappcatid = new ArrayList<String>();
		if (!checkReposne(result)) {
			Log.d("applications", "no media file " + result.get("error"));
			return;
		}
		JSONObject theresultapp = null;
		try {
			theresultapp = new JSONObject(((String) result.get("reponse")));
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		Iterator<?> keys = theresultapp.keys();

		while (keys.hasNext()) {
			String key = (String) keys.next();
			try {
				if (theresultapp.get(key) instanceof JSONObject) {
					JSONObject row = (JSONObject) theresultapp.get(key);
					String active = "0";
					try {
						active = (String) row.get("Active");
					} catch (Exception e) {
					}
					if (active.equalsIgnoreCase("1")) {
						// every field is read before any list grows, so the lists stay aligned
						String pack = (String) row.get("Package");
						String path = (String) row.get("path");
						String name = (String) row.get("Application_name");
						String id = (String) row.get("id");
						remoteapppackage.add(pack);
						remoteappimage.add(sp.getString("serverimages", "") + path);
						remoteappname.add(name);
						remoteappcatid.add(id);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Vector paramsimageasync = new Vector(1);
		paramsimageasync.add(remoteappimage);
		paramsimageasync.add(remoteappname);
		paramsimageasync.add(remoteapppackage);
		paramsimageasync.add(remoteappcatid);
		paramsimageasync.add(catdispatcher);
		processImgAppsFinish(paramsimageasync);
	}

	@Override
	public void processDownloadAppsFinish(@SuppressWarnings("rawtypes") Vector output) {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void processImgAppsFinish(@SuppressWarnings("rawtypes") Vector output) {

		ArrayList<String> images = (ArrayList<String>) output.get(0);
		ArrayList<String> appnames = (ArrayList<String>) output.get(1);
		ArrayList<String> packages = (ArrayList<String>) output.get(2);
		GridLayout catgridlayouts = new GridLayout(this);
		int x = -1;
		int y = 0;
		boolean tab = sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab");
		final boolean template5 = template.equalsIgnoreCase("5");

		LinearLayout.LayoutParams appiconlllayoutParams;
		if (tab) {
			appiconlllayoutParams = new LinearLayout.LayoutParams(getScreenWidth() / 8, getScreenWidth() / 8);
		} else {
			appiconlllayoutParams = new LinearLayout.LayoutParams(getScreenWidth() / 10, getScreenWidth() / 10);
		}
		appiconlllayoutParams.gravity = Gravity.CENTER;
		LinearLayout.LayoutParams appnamelllayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		appnamelllayoutParams.gravity = Gravity.CENTER;

		for (int i = 0; i < appnames.size(); i++) {
			LinearLayout appLL = new LinearLayout(this);
			appLL.setOrientation(LinearLayout.VERTICAL);
			ButtonGamesClickListner bcl = new ButtonGamesClickListner(this, packages.get(i), appnames.get(i),
					sp.getString("organisation_id", ""), sp.getString("room", ""),
					template5 ? sp.getString("default_local", "en") : sp.getString("lang_from_activity_value", "fr"), sp);

			ImageButton appbutton = new ImageButton(this);
			try {
				InputStream isis = getContentResolver().openInputStream(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/" + Uri.parse(images.get(i)).getLastPathSegment()));
				Bitmap b = BitmapFactory.decodeStream(isis);
				appbutton.setImageBitmap(b);
				appbutton.setScaleType(ScaleType.FIT_XY);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			appbutton.setOnClickListener(bcl);
			appbutton.setOnHoverListener(new CatLayoutHoverListener());
			appbutton.setTag(i);
			appbutton.setBackgroundColor(getResources().getColor(R.color.transparentblack));
			appLL.addView(appbutton, appiconlllayoutParams);

			TextView apptextview = new TextView(this);
			apptextview.setText(appnames.get(i).toUpperCase(Locale.FRANCE));
			apptextview.setPadding(5, 0, 5, 0);
			apptextview.setGravity(Gravity.CENTER);
			apptextview.setTextColor(getResources().getColor(R.color.white));
			apptextview.setTextSize(getResources().getDimension(R.dimen.cattextsize));
			apptextview.setTag(i + "");
			apptextview.setOnClickListener(bcl);
			apptextview.setOnHoverListener(new CatLayoutHoverListener());
			appLL.addView(apptextview, appnamelllayoutParams);

			if (!tab) {
				appLL.setFocusable(true);
			}
			appLL.setOnClickListener(bcl);
			appLL.setBackgroundResource(R.color.transparent);
			appLL.setOnHoverListener(new CatLayoutHoverListener());
			appLL.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				@SuppressLint("NewApi")
				public void onFocusChange(View v, boolean hasFocus) {
					if (v.hasFocus()) {
						v.setBackgroundResource(template5 ? R.drawable.cat_item_selectortemplateinterdetail : R.drawable.cat_item_selector);
					} else {
						v.setBackgroundResource(R.color.transparentblack);
					}
				}
			});

			// 4 columns on a tablet, 5 otherwise
			if (tab) {
				if (x < 3) { x++; } else { x = 0; y++; }
			} else {
				if (x < 4) { x++; } else { x = 0; y++; }
			}

			GridLayout.LayoutParams param = new GridLayout.LayoutParams();
			param.height = LayoutParams.WRAP_CONTENT;
			param.width = LayoutParams.WRAP_CONTENT;
			param.rightMargin = 30;
			param.topMargin = 20;
			param.setGravity(Gravity.CENTER);
			param.columnSpec = GridLayout.spec(x);
			param.rowSpec = GridLayout.spec(y);
			catgridlayouts.addView(appLL, param);
		}

		LinearLayout appslayout = (LinearLayout) findViewById(R.id.gamesglobalLayout);
		appslayout.addView(catgridlayouts);
		if (!tab && catgridlayouts.getChildCount() > 0) {
			catgridlayouts.getChildAt(0).requestFocus();
		}
	}

	private int getScreenWidth() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size.x;
	}

	private void adaptLayoutToSupportType() {
		if (sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab")) {// removing support interative
			LinearLayout remotecontrlol = (LinearLayout) findViewById(R.id.remotecontrolhelp);
			remotecontrlol.setVisibility(View.GONE);
		}
	}

	public void showremotecontrol(View v) {
		ImageView remote = (ImageView) findViewById(R.id.remotecontrol);
		String lang = sp.getString("lang_from_activity_value", "fr");
		String image = null;
		if (lang.equalsIgnoreCase("ar")) {
			image = "helpear";
		} else if (lang.equalsIgnoreCase("fr")) {
			image = "remote";
		} else if (lang.equalsIgnoreCase("en")) {
			image = "helpenglish";
		} else if (lang.equalsIgnoreCase("de")) {
			image = "helpede";
		} else if (lang.equalsIgnoreCase("es")) {
			image = "helpees";
		} else if (lang.equalsIgnoreCase("it")) {
			image = "helpeit";
		} else if (lang.equalsIgnoreCase("ru")) {
			image = "helperu";
		} else if (lang.equalsIgnoreCase("zh")) {
			image = "helpezh";
		} else if (lang.equalsIgnoreCase("pt")) {
			image = "helppt";
		}
		if (image != null) {
			try {
				remote.setImageDrawable(getAssetImage(image));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		remote.setVisibility(View.VISIBLE);
	}

	public Drawable getAssetImage(String filename) throws IOException {
		AssetManager assets = getResources().getAssets();
		InputStream buffer = new BufferedInputStream(assets.open("drawable/" + filename + ".png"));
		Bitmap bitmap = BitmapFactory.decodeStream(buffer);
		return new BitmapDrawable(getResources(), bitmap);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ImageView remote = (ImageView) findViewById(R.id.remotecontrol);
			if (remote.getVisibility() == View.VISIBLE) {
				remote.setVisibility(View.INVISIBLE);
				return true;
			}
			return super.onKeyDown(keyCode, event);
		} else if ((keyCode == 139) || (keyCode == 83)) {
			showremotecontrol(null);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			Intent intent = new Intent(this, RisActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		} else if (keyCode == 185) {
			if (isServiceAllowed("vod", false)) {
				startActivity(new Intent(this, VODActivity.class));
			}
			return true;
		} else if (keyCode == 183) {
			if (isServiceAllowed("tv", true)) {
				launchTV();
			}
			return true;
		} else if (keyCode == 184) {
			if (isServiceAllowed("radio", true)) {
				startActivity(new Intent(this, RadioActivity.class));
			}
			return true;
		} else if (keyCode == 186) {
			startActivity(new Intent(this, ServicaActivity.class));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The colour keys' gate: organisation 9041412 may always open TV and radio; otherwise, with
	 * the PMS on, the guest needs TV access and the service flag ("tv", "radio", "vod") at "1".
	 * A refusal shows a toast.
	 */
	private boolean isServiceAllowed(String service, boolean organisationbypass) {
		if (organisationbypass && sp.getString("organisation_id", "").equalsIgnoreCase("9041412")) {
			return true;
		}
		if (!sp.getBoolean("pms_activated", false)) {
			return true;
		}
		if (sp.getBoolean("hasaccess_to_tv", false) && sp.getString(service, "0").equalsIgnoreCase("1")) {
			return true;
		}
		Toast.makeText(this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();
		return false;
	}

	private void launchTV() {
		Intent i = getPackageManager().getLaunchIntentForPackage("com.telneria.iptv");
		if (i == null) {
			Toast.makeText(this, "Application not installed! please reinstall it.", Toast.LENGTH_LONG).show();
			return;
		}

		i.putExtra("ipsotvlanguage", sp.getString("lang_from_activity_value", "fr"));
		i.putExtra("sante_activated", true);
		try {
			startActivity(i);
		} catch (Exception e) {
			Toast.makeText(this, "Application not installed! please reinstall it.", Toast.LENGTH_LONG).show();
		}
	}

	public void showLanguageActivity(View v) {
		Log.d("showLanguageActivity", "fired");
		Intent intent = new Intent(this, LanguageActivity.class);
		startActivity(intent);
	}

	private void getLogo(boolean update) {
		Logotasks jart = new Logotasks(this);
		jart.delegate = this;
		jart.execute(new String[][] {});
	}

	@Override
	public void processLogofinished(Hashtable<String, Object> result, String nada) {
		Log.d("logo", result.toString());
		if (checkReposne(result)) {
			JSONObject theresult = null;
			try {
				theresult = new JSONObject(((String) result.get("reponse")));
			} catch (JSONException e1) {
				e1.printStackTrace();
				return;
			}
			Iterator<?> keys = theresult.keys();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				try {
					if (theresult.get(key) instanceof JSONObject) {
						JSONObject row = (JSONObject) theresult.get(key);
						String active = "0";
						try {
							active = (String) row.get("Active");
						} catch (Exception e) {
						}
						if (active.equalsIgnoreCase("1")) {
							ImageView logo = (ImageView) findViewById(R.id.logo);
							logo.setImageURI(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/" + row.get("path")));
						} else {
							Intent i = new Intent("com.telneria.rosariservice.logofinished");
							sendBroadcast(i);
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}

	private boolean checkReposne(Hashtable<String, Object> result) {
		return !((result.get("state") != null) && (result.get("state").toString()
				.equalsIgnoreCase("false")))
				&& !(result.get("reponse").toString().equalsIgnoreCase("timeouterror"))
				&& !(result.get("reponse").toString().equalsIgnoreCase("IOException"))
				&& !(result.get("reponse").toString().equalsIgnoreCase("closeexception"))
				&& !(result.get("reponse").toString().equalsIgnoreCase("invalidJSON"));
	}

	public void exitbarbutton(View v) {
		onBackPressed();
	}

	/**
	 * On a tablet the bottom system bar is pushed off screen again (a launched application may
	 * have restored it, see ButtonGamesClickListner).
	 */
	private void manageTabHidingBottomSystemBar() {
		if (sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab")) {
			String commandtab = "wm overscan 0,0,0,-80  ";
			Process proctab = null;
			try {
				proctab = Runtime.getRuntime().exec(new String[] { "su", "-c", commandtab });
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (proctab != null) {
				try {
					proctab.waitFor();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.ipsotv.rpost.incomingmessage");
			registerReceiver(run_landing_receiver, filter);
		} catch (Exception e) {
			Log.d("run_landing_receiver", e.toString());
		}

		manageTabHidingBottomSystemBar();
	}

	@Override
	protected void onPause() {
		try {
			unregisterReceiver(run_landing_receiver);
		} catch (Exception e) {
			Log.d("run_landing_receiver", e.toString());
		}
		super.onPause();
	}

	public void backToHome(View v) {
		finish();
	}
}
