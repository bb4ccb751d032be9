/*
 * Builds a full-screen grid of service tiles from an asynchronous JSON service list, and handles
 * the remote-control keys for this screen. onCreate reads the template preference through
 * setModes, picks the layout, then starts a logo request and a service-list request; their
 * delegate callbacks parse the response rows and keep those whose "Active" field is "1".
 * processfinishedDownloadApps passes index-aligned lists to processImgAppsFinish, which places one
 * tile per row in a five-column GridLayout and records each tile in clickable_bttons. An intent
 * carrying service_id then clicks its tile once the grid exists. A receiver registered in onResume
 * and removed in onPause shows pushed messages in a bar that a delayed runnable hides.
 */
package com.telneria.ristv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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

public class ServicaActivity extends Activity implements AsyncServicaResponse,AsyncLogoResponse {
	/**
	 * Preferences file "rosarisharedpref" holding the template, language, support type and access
	 * flags; it is opened in onCreate and opened again in onResume.
	 */
	SharedPreferences sp;
	/**
	 * Created in onCreate but only listening between onResume and onPause.
	 */
	BroadcastReceiver run_landing_receiver;
	boolean apkdouble = false;
	/**
	 * Handler and pending runnable for hiding the message bar; the runnable is kept so a newer
	 * message can cancel the older hide.
	 */
	private Handler handleropen = new Handler();
	private Runnable runnableopen;
	/**
	 * Maps "service_"+row id to its tile button. processImgAppsFinish fills it and then reads it
	 * back to replay a click requested by the launching intent.
	 */
	Hashtable<String,ImageButton> clickable_bttons = new Hashtable<String,ImageButton>();

	/**
	 * Set by setModes before any layout is chosen; "5" selects the alternate layout, hover
	 * listeners and focus drawable.
	 */
	private String template;
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d("new intent", "yup");

		if(intent!=null) {
			Log.d("test", "not null");
			if(!intent.hasExtra("restart")) {
				if(intent.hasExtra("service_id")) {
					finish();
					startActivity(intent);
				}
			}		
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The feature request has to come before setContentView, which is why it is the first
		// window change.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		sp = getSharedPreferences("rosarisharedpref", MODE_PRIVATE);

		// Must run before the template test below, which would throw on a null template.
		setModes();
		
		if(template.equalsIgnoreCase("5")) {
			setContentView(R.layout.activity_servica5);
		} else {
			setContentView(R.layout.activity_servica);
		}
		
		// Passed empty to the service-list task and handed back unchanged in the callback.
		Hashtable<String, Integer> catdispatcher = new Hashtable<String, Integer>();
		getLogo(false);
		// Runs after setContentView because it looks up a view in the inflated layout.
		adaptLayoutToSupportType();
		// the blue key and the companion's "service" command send no category: the first one, "service"
		final String service_choosed = getIntent().hasExtra("categorie_choosed") ? getIntent().getStringExtra("categorie_choosed") : "service";
		Log.d("service chossed", service_choosed);
			// The answer comes back asynchronously in processfinishedDownloadApps through the
			// delegate field.
			getRemoteSousCatServica("6", catdispatcher,false,service_choosed);

		
		// Only the incoming-message action is handled; its "message" extra is shown in the
		// notification bar.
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
		
		Log.d("oncreate  intent", "yup");
	}

	/**
	 * A stored "0", which is also the default when the key is absent, means no template yet. It is
	 * replaced by "1" and written back, so later reads see "1"; any other stored value is used
	 * unchanged.
	 */
	private void setModes() {
		String temp_template = sp.getString("template", "0");
		Log.d("setmodes",temp_template);
		if(temp_template.equalsIgnoreCase("0")) {
			template = "1";
			sp.edit().putString("template", template).commit();
		} else {
			template = temp_template;
		}
		
	}
	
	/**
	 * Writes the text into the bar, then reuses openRpostMessage to show it and restart the hide
	 * timer.
	 */
	protected void showNotifBar(String message) {
		TextView notifbar = (TextView) findViewById(R.id.rposttextnotif);
		notifbar.setText(message);
		openRpostMessage(null);
	}
	
	/**
	 * Shows the message container and schedules its hide after 60000 ms. If the current layout has
	 * no rpostlinear view, nothing is shown and no timer is set.
	 */
	public void openRpostMessage(View v) {
		LinearLayout welcomemessage=(LinearLayout) findViewById(R.id.rpostlinear);
		if(welcomemessage!=null) {
			welcomemessage.setVisibility(View.VISIBLE);
			notifBarDelayer(60000);
		}
	}

	/**
	 * The old runnable is removed first, so only the newest message governs the hide. Example:
	 * messages at 0 s and 30 s with a 60000 ms delay hide the bar at 90 s, not at 60 s.
	 */
	private void notifBarDelayer(int delay) {
		handleropen.removeCallbacks(runnableopen);
		runnableopen = new Runnable() {
			@Override 
			public void run() {
				LinearLayout welcomemessage=(LinearLayout) findViewById(R.id.rpostlinear);
				if(welcomemessage!=null) {
					welcomemessage.setVisibility(View.GONE);
				}
			}

		};

		handleropen.postDelayed(runnableopen, delay);
		Log.d("addTimerOpen", "addTimerOpen");

	}
	
	/**
	 * Uses INVISIBLE, so the bar keeps its space; the pending timer is not removed and later
	 * switches it to GONE.
	 */
	public void closeRpostMessage(View v) {
		LinearLayout welcomemessage=(LinearLayout) findViewById(R.id.rpostlinear);
		if(welcomemessage!=null) {
			welcomemessage.setVisibility(View.INVISIBLE);
		}
	}
	
	
	/**
	 * The logo result arrives in processLogofinished through the delegate; the task receives an
	 * empty parameter array and the update argument is not read here.
	 */
	private void getLogo(boolean update) {
		Logotasks jart = new Logotasks(this);
		jart.delegate = this;
		jart.execute(new String[][] {});
	}
	/**
	 * Returns false when "state" is "false" or "reponse" equals, ignoring case, timeouterror,
	 * IOException, closeexception or invalidJSON, and true otherwise. "state" may be absent, but
	 * "reponse" must be present for the calls to succeed.
	 */
	private boolean checkReposne(Hashtable<String, Object> result) {
		return  !((result.get("state")!=null && result.get("state").toString().equalsIgnoreCase("false")) || result.get("reponse").toString().equalsIgnoreCase("timeouterror") ||result.get("reponse").toString().equalsIgnoreCase("IOException") ||result.get("reponse").toString().equalsIgnoreCase("closeexception") || result.get("reponse").toString().equalsIgnoreCase("invalidJSON"));
	}
	@Override
	public void processLogofinished(Hashtable<String, Object> result,String nada) {
		Log.d("logo",result.toString());

			if(checkReposne(result)) {

				JSONObject theresult = null;
				try {
					theresult = new JSONObject((String) result.get("reponse"));
				} catch (JSONException e1) {
					e1.printStackTrace();
					return;
				}

				Iterator<?> keys =  theresult.keys();

				while(keys.hasNext()) {
					String key = (String) keys.next();
					try {
						if(theresult.get(key) instanceof JSONObject) {
							JSONObject row =(JSONObject) theresult.get(key);
							String active = "0";
							try {
								active = (String) row.get("Active");
							} catch(Exception e) {}
							if(active.equalsIgnoreCase("1")) {
								ImageView logo = (ImageView) findViewById(R.id.logo);
								logo.setImageURI(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/"+row.get("path")));
							} else {
								Intent i = new Intent("com.telneria.rosariservice.logofinished");
								sendBroadcast(i);
							}
						}
					} catch(Exception e) {}
				}
			}
	}
	
	/**
	 * Sends one call, {"getJsonApps", catid}, together with the chosen category and the "Suite"
	 * argument; the result comes back in processfinishedDownloadApps.
	 */
	private void getRemoteSousCatServica(String catid, Hashtable<String, Integer> catdispatcher,boolean update,String service_choosed) {
		String catCall[] = { "getJsonApps", catid };
		JsonServicaRPCtasks jart = new JsonServicaRPCtasks(this, catdispatcher,update,"Suite",service_choosed);
		jart.delegate = this;
		jart.execute(new String[][] { catCall });
	}
	
	@Override
	public void processfinishedDownloadApps(
			Hashtable<String, Object> result,
			Hashtable<String, Integer> catdispatcher) {
		
		ArrayList<String> remoteappimage = new ArrayList<String>();
		ArrayList<String> localappimage = new ArrayList<String>();

		ArrayList<String> remoteappname = new ArrayList<String>();
		ArrayList<String> remoteappsrc = new ArrayList<String>();
		ArrayList<String> remoteappcatid = new ArrayList<String>();
		ArrayList<String> remoteapptype = new ArrayList<String>();
		ArrayList<Integer> remoteservice_versions = new ArrayList<Integer>();

		JSONObject theresultapp= null;
		ArrayList<TextView> txtvs = new ArrayList<TextView>();
		
		Log.d("heeeeeeeeeeere",result.get("reponse").toString());
		try {
			theresultapp = new JSONObject(
					(String) result.get("reponse"));
		} catch (JSONException e2) {
			e2.printStackTrace();
			return;
		}
		Iterator<?> keys =  theresultapp.keys();
		while(keys.hasNext()) {
			String key = (String) keys.next();
			try {
				if(theresultapp.get(key) instanceof JSONObject) {
					JSONObject row = (JSONObject) theresultapp.get(key);
					String active = "0";
					try {
						active = (String) row.get("Active");
					} catch(Exception e) {}
					if(active.equalsIgnoreCase("1")) {
						// The stored version for this service id, or -1 when none was saved.
						remoteservice_versions.add(sp.getInt("service_"+(String) row.get("id"),-1));
						// Server image prefix plus the row path; only its last path segment is
						// used when the image is loaded.
						remoteappimage.add(sp.getString("serverimages", "")+row.get("path"));
						localappimage.add((String) row.get("path"));
						
						try {
							// The language preference's value is used as the JSON key for the
							// name; when the row lacks that key, or the default applies,
							// Application_name is read instead.
							remoteappname.add((String) row.get(sp.getString("lang_from_activity_value", "Application_name")));
						} catch (Exception e) {
							remoteappname.add((String) row.get("Application_name"));
						}
						
						
						remoteappcatid.add((String) row.get("id"));	
						remoteapptype.add((String) row.get("Type"));	
						remoteappsrc.add((String) row.get("src"));	
						
					} 
				}
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
		}
				getRemoteAppsImage(remoteappimage, remoteappname, remoteappcatid, remoteapptype, remoteappsrc, remoteservice_versions);
	}
	
	/**
	 * Packs the lists into a Vector at indexes 0–5, in the order processImgAppsFinish reads them,
	 * and calls it directly on the same thread.
	 */
	private void getRemoteAppsImage(ArrayList<String> remotecatimage, ArrayList<String> remotecatname,ArrayList<String> remoteappcatid,ArrayList<String> remoteapptype,ArrayList<String> remoteappsrc,ArrayList<Integer> remoteservice_versions) {
		Vector paramsimageasync = new Vector(1);
		paramsimageasync.add(remotecatimage);
		paramsimageasync.add(remotecatname);
		paramsimageasync.add(remoteappcatid);
		paramsimageasync.add(remoteapptype);
		paramsimageasync.add(remoteappsrc);
		paramsimageasync.add(remoteservice_versions);
			
			processImgAppsFinish(paramsimageasync);
	}

	@SuppressLint("NewApi")
	@Override
	public void processImgAppsFinish(Vector result) {
		
		 ArrayList<String> images = (ArrayList<String>) result.get(0);
		 ArrayList<String> appnames = (ArrayList<String>) result.get(1);
		 ArrayList<String> catid = (ArrayList<String>) result.get(2);
		 ArrayList<String> type = (ArrayList<String>) result.get(3);
		 ArrayList<String> src = (ArrayList<String>) result.get(4);
		 ArrayList<Integer> service_version = (ArrayList<Integer>) result.get(5);
		 
		 // Column x starts at -1 so the first tile lands in column 0 after the increment below.
		 int x = -1;
			int y = 0;
		 GridLayout catgridlayouts = new GridLayout(ServicaActivity.this);
		 if(!template.equalsIgnoreCase("5")) {
			ImageButton[] appbutton = new ImageButton[appnames.size()];
			LinearLayout[] appLL = new LinearLayout[appnames.size()];
			LinearLayout.LayoutParams appnamelllayoutParams;
			LinearLayout.LayoutParams appiconlllayoutParams;

			// More than 10 tiles gives squares of a tenth of the screen width, otherwise an
			// eighth. Example: on a 1920 px wide screen that is 192 px versus 240 px.
			if(appnames.size()>10) {
				appnamelllayoutParams = 
						new LinearLayout.LayoutParams(this.getScreenWidth()/10, LayoutParams.WRAP_CONTENT);
				appiconlllayoutParams = 
						new LinearLayout.LayoutParams(this.getScreenWidth()/10, this.getScreenWidth()/10);
			} else {
				appnamelllayoutParams = 
						new LinearLayout.LayoutParams(this.getScreenWidth()/8, LayoutParams.WRAP_CONTENT);
				appiconlllayoutParams = 
						new LinearLayout.LayoutParams(this.getScreenWidth()/8, this.getScreenWidth()/8);
			}

			appiconlllayoutParams.gravity = Gravity.CENTER;

			
			TextView[] apptextview = new TextView[appnames.size()];


			for (int i = 0; i < appnames.size(); i++) {
				appLL[i] = new LinearLayout(this);
				appLL[i].setOrientation(LinearLayout.VERTICAL);

				// One listener is shared by the icon, the label and their container, so a click on
				// any of them opens the same service.
				ButtonDetailServicaClickListner bcl = new ButtonDetailServicaClickListner(ServicaActivity.this, appnames.get(i),sp.getString("organisation_id", ""),sp.getString("room", ""),sp.getString("lang_from_activity_value", "fr"),sp,catid.get(i),type.get(i),src.get(i),service_version.get(i));
				appbutton[i] = new ImageButton(this);
				try {
					// The icon is read from the file provider by the last segment of the remote
					// URL, so ".../img/spa.png" becomes "spa.png". If the file is missing, the
					// button stays without an image and the tile is still added.
					InputStream isis = this.getContentResolver().openInputStream(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/"+Uri.parse(images.get(i)).getLastPathSegment()));

					BitmapFactory.Options options = new BitmapFactory.Options();
					Log.d("image",images.get(i));
					Bitmap bitmap = BitmapFactory.decodeStream(isis, null, options);
					appbutton[i].setImageBitmap(bitmap);
					appbutton[i].setScaleType(ScaleType.FIT_XY);
					
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				appbutton[i].setOnClickListener(bcl);
				appbutton[i].setOnHoverListener(new CatLayoutHoverListener());
				// The tag holds the tile index until a replayed click replaces it with a parameter
				// Vector at the end of this method.
				appbutton[i].setTag(i);
				appbutton[i].setId(i);
				appbutton[i].setBackgroundColor(getResources().getColor(R.color.transparent));
				appLL[i].addView(appbutton[i], appiconlllayoutParams);
				// A later row with the same id overwrites the earlier entry, so only the last tile
				// can be clicked by a replay.
				clickable_bttons.put("service_"+catid.get(i), appbutton[i]);
				apptextview[i] = new TextView(this);
				apptextview[i].setText(appnames.get(i).toUpperCase(Locale.FRANCE));
				apptextview[i].setPadding(5, 0,5,5);
				apptextview[i].setGravity(Gravity.CENTER);
				apptextview[i].setVisibility(TextView.VISIBLE);
				apptextview[i].setLayoutParams(appnamelllayoutParams);
				apptextview[i].setTextColor(getResources().getColor(
						R.color.white));
				// Long lists use a fixed size of 12; otherwise the size comes from the cattextsize
				// dimension.
				if (appnames.size() > 10) {
					apptextview[i].setTextSize(12);
				} else {
					apptextview[i].setTextSize(getResources().getDimension(
							R.dimen.cattextsize));
				}
				
				apptextview[i].setTag(""+i);
				apptextview[i].setOnClickListener(bcl);
				apptextview[i].setOnHoverListener(new CatLayoutHoverListener());
				appLL[i].addView(apptextview[i], appnamelllayoutParams);
				appLL[i].setFocusable(true);
				appLL[i].setPadding(2, 2, 2, 2);
				appLL[i].setOnClickListener(bcl);
				appLL[i].setOnHoverListener(new CatLayoutHoverListener());
				// The highlight background shows only while the container has focus, which is how
				// D-pad selection is made visible.
				appLL[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (v.hasFocus()) {
							v.setBackgroundResource(R.drawable.cat_item_selector);
						} else {
							v.setBackgroundResource(R.color.transparent);
						}
					}
				});

				// Steps through five columns before wrapping. Tiles 1–5 go to columns 0–4 of row
				// 0, and tile 6 goes to column 0 of row 1.
				if (x < 4) {
					x++;
			} else {
				x = 0;
				y++;
			}

				if (catid.size() > 0) {

					// Each tile gets wrap-content size, 20 px right and top margins, and is
					// centred in its cell (x, y).
					GridLayout.LayoutParams param = new GridLayout.LayoutParams();
					param.height = LayoutParams.WRAP_CONTENT;
					param.width = LayoutParams.WRAP_CONTENT;
					param.rightMargin = 20;
					param.topMargin = 20;
					param.setGravity(Gravity.CENTER);
					param.columnSpec = GridLayout.spec(x);
					param.rowSpec = GridLayout.spec(y);

					catgridlayouts.addView(appLL[i], param);
			} else {
				Log.e("RIS activity", "catid = 0");
			}

		}
						
					

				
			} else {
				
				
				ImageButton[] appbutton = new ImageButton[appnames.size()];
				LinearLayout[] appLL = new LinearLayout[appnames.size()];
				LinearLayout.LayoutParams appnamelllayoutParams;
				LinearLayout.LayoutParams appiconlllayoutParams;

				if(appnames.size()>10) {
					appnamelllayoutParams = 
							new LinearLayout.LayoutParams(this.getScreenWidth()/10, LayoutParams.WRAP_CONTENT);
					appnamelllayoutParams.setMargins(0, 0, 0, 5);
					appiconlllayoutParams = 
							new LinearLayout.LayoutParams(this.getScreenWidth()/10, this.getScreenWidth()/10);
				} else {
					appnamelllayoutParams = 
							new LinearLayout.LayoutParams(this.getScreenWidth()/8, LayoutParams.WRAP_CONTENT);
					appnamelllayoutParams.setMargins(0, 0, 0, 5);
					appiconlllayoutParams = 
							new LinearLayout.LayoutParams(this.getScreenWidth()/8, this.getScreenWidth()/8);
				}

				appiconlllayoutParams.gravity = Gravity.CENTER;

				
				TextView[] apptextview = new TextView[appnames.size()];


				// Same construction as the branch above, with the template-5 listeners and
				// drawables.
				for (int i = 0; i < appnames.size(); i++) {
					appLL[i] = new LinearLayout(this);
					appLL[i].setOrientation(LinearLayout.VERTICAL);

					ButtonDetailServicaClickListner bcl = new ButtonDetailServicaClickListner(ServicaActivity.this, appnames.get(i),sp.getString("organisation_id", ""),sp.getString("room", ""),sp.getString("default_local","fr"),sp,catid.get(i),type.get(i),src.get(i),service_version.get(i));
					appbutton[i] = new ImageButton(this);
					try {
						InputStream isis = this.getContentResolver().openInputStream(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/"+Uri.parse(images.get(i)).getLastPathSegment()));

						BitmapFactory.Options options = new BitmapFactory.Options();
						Log.d("image",images.get(i));
						Bitmap bitmap = BitmapFactory.decodeStream(isis, null, options);
						appbutton[i].setImageBitmap(bitmap);
						appbutton[i].setScaleType(ScaleType.FIT_XY);
						
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					appbutton[i].setOnClickListener(bcl);
					appbutton[i].setOnHoverListener(new CatLayoutHoverListener5());
					appbutton[i].setTag(i);
					appbutton[i].setId(i);
					appbutton[i].setBackgroundColor(getResources().getColor(R.color.transparent));
					appLL[i].addView(appbutton[i], appiconlllayoutParams);
					clickable_bttons.put("service_"+catid.get(i), appbutton[i]);
					apptextview[i] = new TextView(this);
					apptextview[i].setText(appnames.get(i).toUpperCase(Locale.FRANCE));
					apptextview[i].setPadding(5, 0,5,0);
					apptextview[i].setGravity(Gravity.CENTER);
					apptextview[i].setVisibility(TextView.VISIBLE);
					apptextview[i].setLayoutParams(appnamelllayoutParams);
					apptextview[i].setTextColor(getResources().getColor(
							R.color.white));
					if (appnames.size() > 10) {
						apptextview[i].setTextSize(12);
					} else {
						apptextview[i].setTextSize(getResources().getDimension(
								R.dimen.cattextsize));
					}

					apptextview[i].setTag(""+i);
					apptextview[i].setOnClickListener(bcl);
					appLL[i].addView(apptextview[i], appnamelllayoutParams);
					appLL[i].setFocusable(true);
					appLL[i].setPadding(2, 2, 2, 2);
					appLL[i].setOnClickListener(bcl);
					appLL[i].setOnHoverListener(new CatLayoutHoverListener5());
					appLL[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (v.hasFocus()) {
								v.setBackgroundResource(R.drawable.cat_item_selectortemplateinterdetail);
							} else {
								v.setBackgroundResource(R.color.transparent);
							}
						}
					});

					// Same five-column stepping as the other branch.
					if (x < 4) {
						x++;
				} else {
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
				} else {
					Log.e("RIS activity", "catid = 0");
				}
			}
				
				
			}	

		// The finished grid is centred horizontally inside appsglobalLayout.
		LinearLayout appslayout = (LinearLayout) findViewById(R.id.appsglobalLayout);
		LinearLayout.LayoutParams appslayoutparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		appslayoutparams.gravity = Gravity.CENTER_HORIZONTAL;
		appslayout.setLayoutParams(appslayoutparams);
		appslayout.addView(catgridlayouts);
		
		// Except on R-Tab, which is also the default when the preference is unset, the first tile
		// takes focus so remote navigation starts there.
		if(catgridlayouts.getChildCount()>0 && !sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab")) {
			catgridlayouts.getChildAt(0).requestFocus();
		}
		
		/** Determine if the landing page has been opened by clicking on a Rpost notification
		 *	to directly dispatch the Rpost action  
		 */
		Intent intent = getIntent();
		// Replays a click requested by the launching intent. The tile's tag becomes [scrolling,
		// page] (defaults false and 0) before performClick, so the listener receives those values
		// instead of the index.
		if(intent!=null) {
			Log.d("test", "not null");
			if(!intent.hasExtra("restart")) {
				if(intent.hasExtra("service_id")) {
					Log.d("test", "service_id not null");
					String image_button_key = intent.getExtras().getString("service_id");
					Log.d("test",image_button_key);
					ImageButton clickable_button =  clickable_bttons.get(image_button_key);
					if(clickable_button!=null) {
						Vector params = new Vector<Object>();
						params.add(intent.getExtras().getBoolean("scrolling",false));
						params.add(intent.getIntExtra("page",0));
						clickable_button.setTag(params);
						clickable_button.performClick();
					} else {
						Log.d("test","null :(");
					}
				}
			}		
		}
	}
	@Override
	public void processDownloadAppsFinish(Vector result) {
	}
	
	/**
	 * Pixel width of the default display, which sets the tile and label sizes.
	 */
	private int getScreenWidth() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width;
		width = size.x;
		return width;
	}
	
	@SuppressWarnings("unused")
	private int getScreenHeight() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int height;
		height = size.y;
		return height;
	}
	
	/**
	 * Only on R-Tab, including when the preference is unset, is the remote-control help hidden;
	 * other support types leave it as laid out.
	 */
	private void adaptLayoutToSupportType() {
		if(!sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab")) {
			
		} else {
			//hide remote control helper
			LinearLayout remotecontrolhelp=(LinearLayout) findViewById(R.id.remotecontrolhelp);
			remotecontrolhelp.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Chooses the help image asset by language code. For a code not listed, the view keeps its
	 * current image and is still made visible.
	 */
	public void showremotecontrol(View v) {
		ImageView remote=(ImageView) findViewById(R.id.remotecontrol);
		if(sp.getString("lang_from_activity_value", "fr").equalsIgnoreCase("ar")) {
			try {
				remote.setImageDrawable(getAssetImage("helpear"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if(sp.getString("lang_from_activity_value", "fr").equalsIgnoreCase("fr")) {
			try {
				remote.setImageDrawable(getAssetImage("remote"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if(sp.getString("lang_from_activity_value", "fr").equalsIgnoreCase("en")) {
			try {
				remote.setImageDrawable(getAssetImage("helpenglish"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if(sp.getString("lang_from_activity_value", "fr").equalsIgnoreCase("de")) {
			try {
				remote.setImageDrawable(getAssetImage("helpede"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if(sp.getString("lang_from_activity_value", "fr").equalsIgnoreCase("es")) {
			try {
				remote.setImageDrawable(getAssetImage("helpees"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if(sp.getString("lang_from_activity_value", "fr").equalsIgnoreCase("it")) {
			try {
				remote.setImageDrawable(getAssetImage("helpeit"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if(sp.getString("lang_from_activity_value", "fr").equalsIgnoreCase("ru")) {
			try {
				remote.setImageDrawable(getAssetImage("helperu"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if(sp.getString("lang_from_activity_value", "fr").equalsIgnoreCase("zh")) {
			try {
				remote.setImageDrawable(getAssetImage("helpezh"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if(sp.getString("lang_from_activity_value", "fr").equalsIgnoreCase("pt")) {
			try {
				remote.setImageDrawable(getAssetImage("helppt"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		remote.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Reads assets/drawable/<filename>.png and wraps the decoded bitmap; a missing asset throws
	 * IOException to the caller.
	 */
	public Drawable getAssetImage(String filename) throws IOException {
		AssetManager assets = getResources().getAssets();
		InputStream buffer = new BufferedInputStream(assets.open("drawable/"+ filename + ".png"));
		Bitmap bitmap = BitmapFactory.decodeStream(buffer);
		return new BitmapDrawable(getResources(), bitmap);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			ImageView remote=(ImageView) findViewById(R.id.remotecontrol);
			if(remote.getVisibility()==View.VISIBLE) {
				remote.setVisibility(View.INVISIBLE);
			} else { 
				result =  super.onKeyDown(keyCode, event);
			}
		} else if(keyCode==KeyEvent.KEYCODE_F9 || keyCode==KeyEvent.KEYCODE_NOTIFICATION) {
			showremotecontrol(null);
		} else if(keyCode==KeyEvent.KEYCODE_PROG_RED) {
			if(sp.getString("organisation_id", "").equalsIgnoreCase("9041412")) {
				launchTV();
			} else	if(sp.getBoolean("pms_activated", false)) {
				if(sp.getBoolean("hasaccess_to_tv", false)) {
					if(sp.getString("tv", "0").equalsIgnoreCase("1")) {
						launchTV();
					} else {
						Toast.makeText(ServicaActivity.this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();	
					}
				} else {
					Toast.makeText(ServicaActivity.this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();
				}
			} else {
				launchTV();
			}
		} else if(keyCode==KeyEvent.KEYCODE_PROG_GREEN) {
			if(sp.getString("organisation_id", "").equalsIgnoreCase("9041412")) {
				Intent intent = new Intent(this, RadioActivity.class);
				startActivity(intent);
			} else	if(sp.getBoolean("pms_activated", false)) {
				if(sp.getBoolean("hasaccess_to_tv", false)) {
					if(sp.getString("radio", "0").equalsIgnoreCase("1")) {
						Intent intent = new Intent(this, RadioActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(ServicaActivity.this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(ServicaActivity.this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();
				}
			} else {
				Intent intent = new Intent(this, RadioActivity.class);
				startActivity(intent);
			}
		} else if(keyCode==KeyEvent.KEYCODE_PROG_BLUE) {
			Intent cat_to_open = new Intent(this,ServicaActivity.class);
			startActivity(cat_to_open);
		} else if(keyCode==KeyEvent.KEYCODE_PROG_YELLOW) {
			if(sp.getBoolean("pms_activated", false)) {
				if(sp.getBoolean("hasaccess_to_tv", false)) {
					if(sp.getString("vod", "0").equalsIgnoreCase("1")) {
						Intent intent = new Intent(this, VODActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(ServicaActivity.this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(ServicaActivity.this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();
				}
			} else {
				Intent intent = new Intent(this, VODActivity.class);
				startActivity(intent);
			}
		} else { 
			// Home also starts RisActivity, and the key is still passed to the default handling.
			if(keyCode==KeyEvent.KEYCODE_HOME) {
				Log.d("home", "fired");
				Intent home = new Intent(this,RisActivity.class);
				startActivity(home);
			}
			result =  super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * Resolves the launch intent of an external TV package and passes the language and a boolean
	 * extra. A null intent and a failed start both show the same toast.
	 */
	private void launchTV() {
		PackageManager pm = getPackageManager();
		Intent i = pm.getLaunchIntentForPackage("com.telneria.iptv");
		if(i==null) {
			Toast.makeText(ServicaActivity.this, "Application not installed! please reinstall it.", Toast.LENGTH_LONG).show();
			return;
		}
		i.putExtra("ipsotvlanguage", sp.getString("lang_from_activity_value", "fr"));
		i.putExtra("sante_activated", true);
		try {
			startActivity(i);
		} catch(Exception e) {
			Toast.makeText(ServicaActivity.this, "Application not installed! please reinstall it.", Toast.LENGTH_LONG).show();
		}
	}
	
	public void showLanguageActivity(View v) {
		Log.d("showLanguageActivity","fired");
		Intent intent = new Intent(ServicaActivity.this, LanguageActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Routes the exit bar button through the normal back handling.
	 */
	public void exitbarbutton(View v) {
		onBackPressed();
	}
	
	@Override
	protected void onResume() {
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.ipsotv.rpost.incomingmessage");
			registerReceiver(run_landing_receiver, filter);
		} catch(Exception e) {
			Log.d("run_landing_receiver", e.toString());	
		}
		// Preferences are opened again so that values saved while the screen was away are read.
		sp = getSharedPreferences("rosarisharedpref", MODE_PRIVATE);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		try {
			// Unregistering here stops messages from being received while the screen is paused.
			unregisterReceiver(run_landing_receiver);
		} catch(Exception e) {
			Log.d("run_landing_receiver", e.toString());	
		}
	super.onPause();
	}
	/**
	 * Only closes this screen; what appears next depends on the back stack.
	 */
	public void backToHome(View v) {
		finish();
	}
}
