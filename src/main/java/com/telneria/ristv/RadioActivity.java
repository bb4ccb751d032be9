/*
 * Shows a full-screen grid of radio entries fetched remotely, along with a logo, a timed message
 * bar and a remote-control help image, and maps remote-control keys to other screens. onCreate
 * picks a layout from the stored template and then starts two asynchronous tasks. Their callbacks,
 * processLogofinished and processfinishedDownloadApps, bring back JSON results; the second passes
 * parallel lists of image paths, names and ids through getRemoteAppsImage to processImgAppsFinish,
 * which builds the tiles. The preferences in sp hold the template, language, support type and
 * access flags read throughout, and the message receiver is created in onCreate but registered
 * only between onResume and onPause.
 */
package com.telneria.ristv;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class RadioActivity extends Activity implements AsyncRadioResponse, AsyncLogoResponse{

	/**
	 * Opened in onCreate before any other use; holds the template, language, support type,
	 * organisation and access flags read by the rest of the class.
	 */
	SharedPreferences sp;
	boolean apkdouble = false;
	/**
	 * Layout variant set by setModes; "5" selects the alternate layout and tile style, and any
	 * other value selects the default ones.
	 */
	private String template;
	/**
	 * The pending hide task for the message bar, kept so that a new message can cancel the
	 * previous timer.
	 */
	private Runnable runnableopen;
	/**
	 * Created with the activity on the main thread, so the posted hide task touches views on that
	 * thread.
	 */
	private Handler handleropen = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		Bundle b = getIntent().getExtras();
    	if(b != null)
    	{
    		String	myString = b.getString("cat");
    		Log.d("intent to cat home",myString);
    	}
    	else
    	{
    		Log.d("intent to cat home", "null");
    	}
		// Window features must be requested before setContentView, so this stays ahead of the
		// layout choice below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		sp = getSharedPreferences("rosarisharedpref", Context.MODE_PRIVATE);
		// setModes must run before the template test because it is what fills template.
		setModes();
		if (template.equalsIgnoreCase("5")){
			setContentView(R.layout.activity_radio5);
		} else{
			setContentView(R.layout.activity_radio);
		}
		// Runs after setContentView because it looks up a view in the inflated layout.
		adaptLayoutToSupportType();
		// Empty map passed to the radio task; the callback receives a map of the same type, but
		// this class does not read its contents.
		Hashtable<String , Integer> catdispatcher = new Hashtable<String, Integer>();
		getLogo(false);
		// Requests the entries of category "6" through the "getJsonApps" call; the tiles appear
		// only when processfinishedDownloadApps is called back.
		getRemoteSousCatRadio("6",catdispatcher,false);
		// Built here but registered in onResume and unregistered in onPause, so messages arrive
		// only while the activity is in the foreground.
		run_landing_receiver = new BroadcastReceiver() {
	        public void onReceive(Context context, Intent intent) {
	            String action = intent.getAction();
	            Log.d("action",action);
	            if(action.equals("com.ipsotv.rpost.incomingmessage"))
	    		{
	            	String message = intent.getStringExtra("message");
	            	showNotifBar(message);
	    		}
	        }
	    };
	}

	/**
	 * Treats a stored "0" (also the default when the key is absent) as unset, substitutes "1" and
	 * persists it synchronously with commit so later launches read "1"; any other stored value is
	 * used as is.
	 */
	private void setModes() {
		String temp_template = sp.getString("template", "0");
		Log.d("setmodes",temp_template);
		if(temp_template.equalsIgnoreCase("0")){
			template = "1";
			sp.edit().putString("template", template).commit();
		}else{
			template = temp_template;
		}
	}

	/**
	 * Called from the receiver with the broadcast's message; puts the text in the bar, shows it
	 * and arms the 60 second hide timer.
	 */
	protected void showNotifBar(String message)
	{
		TextView notifbar = (TextView) findViewById(R.id.rposttextnotif);
		notifbar.setText(message);
		openRpostMessage(null);
	}
	
	/**
	 * The View argument is not read, so showNotifBar passes null; if the current layout lacks the
	 * bar, nothing happens and no timer is set.
	 */
	public void openRpostMessage(View v){
		LinearLayout welcomemessage = (LinearLayout) findViewById(R.id.rpostlinear);
		if(welcomemessage != null){
			welcomemessage.setVisibility(LinearLayout.VISIBLE);
			notifBarDelayer(60000);
		}
	}
	/**
	 * Cancels the previous hide task before posting a new one, so each message restarts the full
	 * delay instead of being hidden early by an older timer. The task sets GONE, which frees the
	 * bar's space, whereas closeRpostMessage uses INVISIBLE, which keeps it.
	 */
	private void notifBarDelayer(int delay) {
		 handleropen.removeCallbacks(runnableopen);
		 runnableopen = new Runnable() {
			     @Override
			     public void run() {
			    	 LinearLayout welcomemessage = (LinearLayout) findViewById(R.id.rpostlinear);
			    		if(welcomemessage != null){
			    			welcomemessage.setVisibility(LinearLayout.GONE);
			    		}
			     }
			};
		 handleropen.postDelayed(runnableopen, delay);
		 Log.d("addTimerOpen","addTimerOpen");
	}
	/**
	 * Manual close; it does not cancel the pending hide task, which later switches the bar from
	 * INVISIBLE to GONE.
	 */
	public void closeRpostMessage(View v){
		LinearLayout welcomemessage = (LinearLayout) findViewById(R.id.rpostlinear);
		if(welcomemessage != null){
			welcomemessage.setVisibility(LinearLayout.INVISIBLE);
		}
	}
	
	/**
	 * Starts the logo task with an empty argument array; the task reports back through
	 * processLogofinished because this activity is set as its delegate.
	 */
	private void getLogo(boolean update) {
		Logotasks jart = new Logotasks(this);
		jart.delegate = this;
		jart.execute(new String[][]{});
	}
	
	@Override
	public void processLogofinished(Hashtable<String, Object> resultlogo, String nada) {
		Log.d("logo",resultlogo.toString());
		// Parses only when checkReposne accepts the result; an unparsable body returns without
		// touching the logo.
		if(checkReposne(resultlogo)){
		JSONObject theresult = null;
		try {
			 theresult = new JSONObject((String) resultlogo.get("reponse"));
		} catch (JSONException e1) {
			e1.printStackTrace();
			return;
		}
		// Each top-level value that is itself a JSON object is treated as one logo entry; all
		// other values are skipped.
		Iterator<?> keys = theresult.keys();
		String key;
		while( keys.hasNext() )
		{
			key = (String)keys.next();
			// Errors on one entry are swallowed, so the loop moves on to the next key.
			try {
				if ( theresult.get(key) instanceof  JSONObject)
				{
					JSONObject row = (JSONObject) theresult.get(key); 
					Log.d("logos",sp.getString("serverimages","")+row.get("path"));
					// Stays "0" when Active is missing or not a string, which sends the broadcast
					// instead of setting an image.
					String active = "0";
					try{
						active = (String)row.get("Active");
					}catch(Exception e ){
					}
					if(active.equalsIgnoreCase("1")){
						ImageView logo = (ImageView) findViewById(R.id.logo) ;
						// The image is read from the provider's images folder by the entry's path;
						// for a path of logo.png the URI ends in images/logo.png.
						logo.setImageURI(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/"+row.get("path")));
					}else{
						// Inactive entries only trigger this broadcast, and the logo view keeps
						// whatever the layout defines.
						Intent i = new Intent("com.telneria.rosariservice.logofinished");
						sendBroadcast(i);
					}
				}
			}catch (Exception e) {
			}
		}
		}
	}
	/**
	 * Returns true when state is absent or anything other than "false", and reponse is none of
	 * timeouterror, IOException, closeexception or invalidJSON, compared without regard to case.
	 * For example, state "true" with a JSON body passes, while state "false" fails whatever the
	 * body.
	 */
	private boolean checkReposne(Hashtable<String, Object> resultcat) {
		if( (resultcat.get("state")==null || !resultcat.get("state").toString().equalsIgnoreCase("false")) 
				&& !resultcat.get("reponse").toString().equalsIgnoreCase("timeouterror") && !resultcat.get("reponse").toString().equalsIgnoreCase("IOException") 
				&& !resultcat.get("reponse").toString().equalsIgnoreCase("closeexception") && !resultcat.get("reponse").toString().equalsIgnoreCase("invalidJSON")
				){
			return true;
		}
		else{
			return false;
			}
	}
	
	/**
	 * Builds the call as [method, category id]; the update flag, catdispatcher and the "Suite"
	 * label go to the task's constructor instead.
	 */
	private void getRemoteSousCatRadio(String catid, Hashtable<String, Integer> catdispatcher, boolean update) {
		String[] catCall = new String[2];
		catCall[0] = "getJsonApps";
		catCall[1] = catid;
		JsonRadioRPCtasks jart = new JsonRadioRPCtasks(this,catdispatcher,update,"Suite");
		jart.delegate = this;
		jart.execute(new String[][]{catCall});
	}
	
	@Override
	public void processfinishedDownloadApps(Hashtable<String, Object> resultcat,Hashtable<String, Integer> catdispatcher) {
		// remoteappimage, remoteappname and remoteappcatid are filled together for each active
		// row, and later code reads them by matching index.
		ArrayList<String> remoteappimage = new ArrayList<String>();
		ArrayList<String> localappimage = new ArrayList<String>();
		ArrayList<String> remoteappname = new ArrayList<String>();
		ArrayList<String> remoteappname_en = new ArrayList<String>();
		ArrayList<String> remoteappcatid = new ArrayList<String>();
		ArrayList<String> remoteappChricked = new ArrayList<String>();
		ArrayList<String> queryParamAPP = new ArrayList<String>();
		Log.d("heeeeeeeeeeere",resultcat.get("reponse").toString());
		JSONObject theresultapp = null;
		try {
			 theresultapp = new JSONObject((String) resultcat.get("reponse"));
		} catch (JSONException e1) {
			e1.printStackTrace();
			return;
		}
		
		Iterator<?> keys = theresultapp.keys();            String key;
		while( keys.hasNext() )
		{
			key = (String)keys.next();
			try {
				if ( theresultapp.get(key) instanceof  JSONObject)
				{
					JSONObject row = (JSONObject) theresultapp.get(key);
					String active = "0";
					try{
						active = (String)row.get("Active");
					}catch(Exception e ){						
					}
					if(active.equalsIgnoreCase("1")){
						// The remote URL is the serverimages prefix plus the row path; later only
						// its last path segment is used to find the local copy.
						remoteappimage.add(sp.getString("serverimages","")+row.get("path"));
						localappimage.add((String)row.get("path"));
						try{
							// The name is read from the key stored under lang_from_activity_value,
							// or from Title if that preference is missing; if the row lacks that
							// key or its value is not a string, the catch falls back to Title.
							remoteappname.add((String) row.get(sp.getString("lang_from_activity_value", "Title")));
						}catch (Exception e) {
							remoteappname.add((String) row.get("Title"));
						}
						remoteappcatid.add((String) row.get("id"));

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The lists go straight to the tile builder through getRemoteAppsImage.
		getRemoteAppsImage(remoteappimage,remoteappname,remoteappcatid);
	}

    /**
     * Packs the three lists into a Vector in the order images, names, ids, which
     * processImgAppsFinish unpacks by index 0, 1 and 2, and calls it directly on the current
     * thread.
     */
    private void getRemoteAppsImage(ArrayList<String> remotecatimage, ArrayList<String> remotecatname, ArrayList<String> remoteappcatid) {
        Vector paramsimageasync = new Vector(1);
        paramsimageasync.add(remotecatimage);
        paramsimageasync.add(remotecatname);
        paramsimageasync.add(remoteappcatid);
        processImgAppsFinish(paramsimageasync);
    }
	@Override
	public void processDownloadAppsFinish(Vector vector) {
	}

	@Override
	public void processImgAppsFinish(Vector params) {
		ArrayList<String> images = (ArrayList<String>) params.get(0) ;
		ArrayList<String> appnames = (ArrayList<String>) params.get(1) ;
		ArrayList<String> catid = (ArrayList<String>) params.get(2) ;
		GridLayout catgridlayouts = new GridLayout(this);
		// x starts at -1 so the first tile lands on column 0.
		int x = -1;
		int y=0;
		if(!template.equalsIgnoreCase("5")){
			ImageButton[] appbutton = new ImageButton[appnames.size()];
			RelativeLayout[] appLL = new RelativeLayout[appnames.size()];
			// One params object is shared by every caption; on a 1920x1080 screen it is 320 by 135
			// pixels, and the icon params below come to 320 by 240.
			RelativeLayout.LayoutParams appnamelllayoutParams = new RelativeLayout.LayoutParams(
					getScreenWidth()/6, getScreenHeight()/8);
			LinearLayout.LayoutParams appiconlllayoutParams = new LinearLayout.LayoutParams(
					getScreenWidth()/6, getScreenWidth()/8);
			appiconlllayoutParams.gravity =Gravity.CENTER;
			TextView[] apptextview = new TextView[appnames.size()];
			for (int i = 0; i < appnames.size(); i++) {
				appLL[i] = new RelativeLayout(this);
				appnamelllayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				// The listener carries the entry's name and id plus the organisation, room and
				// default locale from preferences; the button, caption and tile all share it, so a
				// click on any of them opens the same entry.
				ButtonDetailRadioClickListner bcl = new ButtonDetailRadioClickListner( this,appnames.get(i),sp.getString("organisation_id",""),sp.getString("room",""),sp.getString("default_local","en"),sp,catid.get(i));
				appbutton[i] = new ImageButton(this);
				try {
					// Only the last path segment of the remote URL is used, so a path ending in
					// img/news.png opens images/news.png from the provider; a missing file leaves
					// the button without an image.
					InputStream isis = getContentResolver().openInputStream(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/" + Uri.parse(images.get(i)).getLastPathSegment()));
					BitmapFactory.Options options = new BitmapFactory.Options();
					Log.d("image",images.get(i));
					Bitmap b = BitmapFactory.decodeStream(isis, null, options);
					appbutton[i].setImageBitmap(b);
					appbutton[i].setScaleType(ImageView.ScaleType.FIT_XY);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				appbutton[i].setOnClickListener(bcl);
				appbutton[i].setOnHoverListener(new CatLayoutHoverListener());
				// Tag and id are both the list index, so button ids run from 0 to n-1.
				appbutton[i].setTag(i);
				appbutton[i].setId(i);
				appbutton[i].setBackgroundColor(getResources().getColor(R.color.transparent));			
				appLL[i].addView(appbutton[i], appiconlllayoutParams);
				apptextview[i] = new TextView(this);
				// Captions are upper-cased with French rules regardless of the chosen language.
				apptextview[i].setText(appnames.get(i).toUpperCase(Locale.FRANCE));
				apptextview[i].setPadding(5,0, 5, 0);
				apptextview[i].setGravity(Gravity.CENTER);
				apptextview[i].setVisibility(LinearLayout.VISIBLE);
				apptextview[i].setLayoutParams(appnamelllayoutParams);
				apptextview[i].setTextColor(getResources().getColor(R.color.white));
				apptextview[i].setTextSize(getResources().getDimension(R.dimen.cattextsize));		
				apptextview[i].setTag(""+i);
				apptextview[i].setOnClickListener(bcl);
				apptextview[i].setOnHoverListener(new CatLayoutHoverListener());
				appLL[i].addView(apptextview[i],appnamelllayoutParams);
				appLL[i].setFocusable(true);
				appLL[i].setFocusableInTouchMode(true);
				appLL[i].setPadding(2, 2,2, 2);
				appLL[i].setOnClickListener(bcl);
				appLL[i].setOnHoverListener(new CatLayoutHoverListener());
				// A focused tile gets the selector background and loses it on blur, which gives
				// the visible cursor when moving with remote keys.
				appLL[i].setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(v.hasFocus())		{
							v.setBackgroundResource(R.drawable.cat_item_selector);
						}
						else{
							v.setBackgroundResource(R.color.transparent);
						}
					}
				});

				// Columns cycle from 0 to 4: with x starting at -1, items 0 to 4 go to row 0, and
				// item 5 resets x to 0 and moves to row 1, giving five per row.
				if(x< 4 ){ 
					x++;
				}else{
					x=0;
					y++;
				}
				if(catid.size()>0){
					GridLayout.LayoutParams param = new GridLayout.LayoutParams();
					param.height = GridLayout.LayoutParams.WRAP_CONTENT;
					param.width = GridLayout.LayoutParams.WRAP_CONTENT;
					param.rightMargin = 20;
					param.topMargin = 20;
					param.setGravity(Gravity.CENTER);
					param.columnSpec = GridLayout.spec(x);
					param.rowSpec = GridLayout.spec(y);
					catgridlayouts.addView(appLL[i], param);
				}
				else{
					Log.e("RIS activity","catid = 0");
				}
			}		
		}else{
			ImageButton[] appbutton = new ImageButton[appnames.size()];
			LinearLayout[] appLL = new LinearLayout[appnames.size()];
			// On a screen 1920 pixels wide, captions are 240 wide and icons 240 by 213.
			LinearLayout.LayoutParams appnamelllayoutParams = new LinearLayout.LayoutParams(
					getScreenWidth()/8, LinearLayout.LayoutParams.WRAP_CONTENT);
			appnamelllayoutParams.setMargins(0, 0, 10, 0);
			LinearLayout.LayoutParams appiconlllayoutParams = new LinearLayout.LayoutParams(
					getScreenWidth()/8, getScreenWidth()/9);

			appiconlllayoutParams.setMargins(5,5, 5, 10);
			appiconlllayoutParams.gravity =Gravity.CENTER;
			TextView[] apptextview = new TextView[appnames.size()];
			for (int i = 0; i < appnames.size(); i++) {
				appLL[i] = new LinearLayout(this);
				appLL[i].setOrientation(LinearLayout.VERTICAL);
				ButtonDetailRadioClickListner bcl = new ButtonDetailRadioClickListner( this,appnames.get(i),sp.getString("organisation_id",""),sp.getString("room",""),sp.getString("default_local","en"),sp,catid.get(i));
				appbutton[i] = new ImageButton(this);
				try {
					// This template reads a separate image whose name is the prefix
					// focustemplateinterradio_ plus the last path segment, so news.png becomes
					// focustemplateinterradio_news.png.
					InputStream isis = getContentResolver().openInputStream(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/focustemplateinter" + "radio_" + Uri.parse(images.get(i)).getLastPathSegment()));
					BitmapFactory.Options options = new BitmapFactory.Options();
					Log.d("image",images.get(i));
					Bitmap b = BitmapFactory.decodeStream(isis, null, options);
					appbutton[i].setImageBitmap(b);
					appbutton[i].setScaleType(ImageView.ScaleType.FIT_XY);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				appbutton[i].setOnClickListener(bcl);
				appbutton[i].setOnHoverListener(new CatLayoutHoverListener5());
				appbutton[i].setTag(i);
				appbutton[i].setId(i);
				appbutton[i].setPadding(10, 10,10, 10);
				appbutton[i].setBackgroundColor(getResources().getColor(R.color.transparent));			
				appLL[i].addView(appbutton[i], appiconlllayoutParams);
				apptextview[i] = new TextView(this);
				apptextview[i].setText(appnames.get(i).toUpperCase(Locale.FRANCE));
				apptextview[i].setGravity(Gravity.CENTER);
				apptextview[i].setVisibility(LinearLayout.VISIBLE);
				apptextview[i].setLayoutParams(appnamelllayoutParams);
				apptextview[i].setTextColor(getResources().getColor(R.color.white));
				apptextview[i].setTextSize(getResources().getDimension(R.dimen.cattextsize));		
				apptextview[i].setTag(""+i);
				apptextview[i].setOnClickListener(bcl);
				appLL[i].addView(apptextview[i],appnamelllayoutParams);
				appLL[i].setFocusable(true);
				appLL[i].setFocusableInTouchMode(true);
				appLL[i].setPadding(2, 2,2, 12);
				appLL[i].setOnClickListener(bcl);
				appLL[i].setOnHoverListener(new CatLayoutHoverListener5());
				// Same focus highlight as the other template but with its own drawable; failures
				// while setting the background are only logged.
				appLL[i].setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(v.hasFocus())
						{
							try {
								v.setBackgroundResource(R.drawable.cat_item_selectortemplateinterdetailradio);
								Log.d("focussradio","ok1"); 
							} catch (Exception e) {
								Log.d("focussradio"," "+e.toString());
							}
						}
						else{
							try{
								v.setBackgroundResource(R.color.transparent);
								Log.d("unfocussradio","ok ");
							} catch (Exception e) {
								Log.d("unfocussradio"," "+e.toString());
						}
					}
				}});

				// Same five-column placement as in the other branch.
				if(x< 4 ){ 
					x++;
				}else{
					x=0;
					y++;
				}
				if(catid.size()>0){
					GridLayout.LayoutParams param = new GridLayout.LayoutParams();
					param.height = GridLayout.LayoutParams.WRAP_CONTENT;
					param.width = GridLayout.LayoutParams.WRAP_CONTENT;
					param.rightMargin = 20;
					param.topMargin = 20;
					param.setGravity(Gravity.CENTER);
					param.columnSpec = GridLayout.spec(x);
					param.rowSpec = GridLayout.spec(y);
					catgridlayouts.addView(appLL[i], param);
				}
				else{
					Log.e("RIS activity","catid = 0");
				}
			}						
		}
		// The container is centred horizontally and wraps its content before the grid is added to
		// it.
		LinearLayout appslayout = (LinearLayout) findViewById(R.id.appsglobalLayout);
		LinearLayout.LayoutParams appslayoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		appslayoutparams.gravity = Gravity.CENTER_HORIZONTAL;
		appslayout.setLayoutParams(appslayoutparams);
		appslayout.addView(catgridlayouts);
		// The first tile gets initial focus only when support_type is something other than R-Tab;
		// under the default R-Tab no tile is focused at start.
		if(catgridlayouts.getChildCount()>0 && ! sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab")){
			catgridlayouts.getChildAt(0).requestFocus();
		}
	}

 	/**
 	 * Current display size in pixels from Display.getSize, used to scale the tiles.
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
	 * Chooses the help image asset from the language preference, defaulting to fr. For a language
	 * not listed, the view keeps its current image but is still made visible, just as it is when
	 * loading the asset fails.
	 */
	public void showremotecontrol(View v){
		ImageView remote = (ImageView) findViewById(R.id.remotecontrol);
		if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("ar")){
			try {
				remote.setImageDrawable(getAssetImage("helpear"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("fr")){
			try {
				remote.setImageDrawable(getAssetImage("remote"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("en")){
			try {
				remote.setImageDrawable(getAssetImage("helpenglish"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("de")){
			try {
				remote.setImageDrawable(getAssetImage("helpede"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("es")){
			try {
				remote.setImageDrawable(getAssetImage("helpees"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("it")){
			try {
				remote.setImageDrawable(getAssetImage("helpeit"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("ru")){
			try {
				remote.setImageDrawable(getAssetImage("helperu"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("zh")){
			try {
				remote.setImageDrawable(getAssetImage("helpezh"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("pt")){
			try {
				remote.setImageDrawable(getAssetImage("helppt"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		remote.setVisibility(ImageView.VISIBLE);
	}
	
	   /**
	    * Loads drawable/NAME.png from the app's assets; a missing file throws IOException to the
	    * caller.
	    */
	   public Drawable getAssetImage(String filename) throws IOException {
	        AssetManager assets = getResources().getAssets();
	        InputStream buffer = new BufferedInputStream(assets.open("drawable/" + filename + ".png"));
	        Bitmap bitmap = BitmapFactory.decodeStream(buffer);
	        return new BitmapDrawable(getResources(), bitmap);
	    }
	
	
	/**
	 * Keys handled here return true and consume the event; back while no help image is shown, home
	 * and unlisted keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean super_key_response=true;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			ImageView remote = (ImageView) findViewById(R.id.remotecontrol);
			// Back first hides the help image if it is shown and keeps the activity open; the next
			// back goes to the default handling.
			if(remote.getVisibility() == ImageView.VISIBLE){
				remote.setVisibility(ImageView.INVISIBLE);
			}
			else{
				super_key_response= super.onKeyDown(keyCode, event);
			}

		}
		else if(keyCode == KeyEvent.KEYCODE_F9 || keyCode == KeyEvent.KEYCODE_NOTIFICATION ){
			showremotecontrol(null);
		}
		else if(keyCode == KeyEvent.KEYCODE_PROG_YELLOW){ 
			// When pms_activated is false the VOD screen opens without checks; when it is true,
			// both hasaccess_to_tv and vod equal to "1" are required, otherwise a toast is shown.
			if(sp.getBoolean("pms_activated",false)){
				if(sp.getBoolean("hasaccess_to_tv",false)){
					if(sp.getString("vod","0").equalsIgnoreCase("1")){
						Intent intent = new Intent(this, VODActivity.class);
						startActivity(intent);
					}
					else{
						Toast.makeText(this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();
					}
				}
				else{
					Toast.makeText(this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();						
				}
			}
			else{
				Intent intent = new Intent(this, VODActivity.class);
				startActivity(intent);
			}
		}
        else if(keyCode == KeyEvent.KEYCODE_HOME){
            Log.d("home","fired");
            // Opens RisActivity and still passes the key on to the default handler.
            Intent a = new Intent(this, RisActivity.class);
            startActivity(a);
            super_key_response= super.onKeyDown(keyCode, event);
        }
		else if(keyCode == KeyEvent.KEYCODE_PROG_RED){
			// One specific organisation id skips the access checks; every other organisation goes
			// through the same gating as the yellow key, using the tv flag.
			if(sp.getString("organisation_id","").equalsIgnoreCase("9041412")){
				launchTV();
			}
			else{
				if(sp.getBoolean("pms_activated",false)){
					if(sp.getBoolean("hasaccess_to_tv",false)){
						if(sp.getString("tv","0").equalsIgnoreCase("1")){
							launchTV();
						}
						else{
							Toast.makeText(this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();						
						}
					}
					else{
						Toast.makeText(this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();
					}
				}
				else{
					launchTV();
				}
			}
		}
        else if(keyCode == KeyEvent.KEYCODE_PROG_BLUE){
            // Blue opens ServicaActivity with no access checks.
            Intent cat_to_open = new Intent(this,ServicaActivity.class);
            startActivity(cat_to_open);
        }
		else{
			super_key_response= super.onKeyDown(keyCode, event);
		}
		return super_key_response;
	}

	/**
	 * Starts the external TV package with the current language and a fixed flag; a null launch
	 * intent and a failure to start both end in the same toast.
	 */
	private void launchTV() {
		Intent i = getPackageManager().getLaunchIntentForPackage("com.telneria.iptv");
		if (i == null) {
			Toast.makeText(this, "Application not installed! please reinstall it.", Toast.LENGTH_LONG).show();
			return;
		}
		i.putExtra("ipsotvlanguage", sp.getString("lang_from_activity_value","fr"));
		i.putExtra("sante_activated", true);
		 try {
		       startActivity(i);
		 } catch (Exception e) {
			   Toast.makeText(this, "Application not installed! please reinstall it.", Toast.LENGTH_LONG).show();
		 }

	}
	
	
	public void showLanguageActivity(View v){
		Log.d("showLanguageActivity","fired");
		Intent intent = new Intent(this, LanguageActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Uses the default back behaviour, so unlike the back key it does not first hide the help
	 * image.
	 */
	public void exitbarbutton(View v){
		
		onBackPressed();
	}
	
	@Override
	protected void onResume() {
		// The intent extras are read here only for logging.
		Bundle b = getIntent().getExtras();
    	if(b != null)
    	{
    		String	myString = b.getString("cat");
    		Log.d("intent to cat ",myString);
    	}
    	else
    	{
    		Log.d("intent to cat ", "null");
    	}
		 // Registration is wrapped so that an exception is logged rather than ending the resume.
		 try{
		        IntentFilter filter = new IntentFilter();
				filter.addAction("com.ipsotv.rpost.incomingmessage");
				registerReceiver(run_landing_receiver, filter);
		 } catch (Exception e) {
			 Log.d("run_landing_receiver",e.toString());
		 }
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// unregisterReceiver throws if the receiver is not registered, as happens when
		// registration failed in onResume; that case is only logged.
		try { 
			unregisterReceiver(run_landing_receiver);
		} catch (Exception e) {
			Log.d("run_landing_receiver",e.toString());
		}
		super.onPause();
	}

	/**
	 * Receives the incoming-message action and shows its message text in the message bar.
	 */
	BroadcastReceiver run_landing_receiver;
	
	
	/**
	 * Closes this activity and returns to whatever screen started it.
	 */
	public void backToHome(View v){
		finish();
		
	}
	
	/**
	 * Under the default R-Tab support type the remote-control help bar is hidden; all other types
	 * keep it.
	 */
	private void adaptLayoutToSupportType(){
		if(sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab")){
			LinearLayout remotecontrolhelp = (LinearLayout) findViewById(R.id.remotecontrolhelp);
			remotecontrolhelp.setVisibility(View.GONE);
		}
	}
}
