/*
 * Shows a full-screen grid of launchable apps for category "6", plus a logo, a timed notification
 * bar fed by broadcasts, and remote-control key shortcuts. onCreate reads the template mode, picks
 * a layout and starts two asynchronous requests. Their callbacks, processLogofinished and
 * processfinishedDownloadApps, parse the JSON replies. The app callback passes parallel lists
 * through getRemoteAppsImage to processImgAppsFinish, which builds one clickable cell per active
 * row into a GridLayout. The shared preferences object sp holds the settings read throughout, and
 * setModes must run before anything reads template.
 */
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telneria.ristv.util.ApkChecker;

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
 * Implements both async callback interfaces so the logo and app-list tasks started in onCreate
 * deliver their results back to this activity.
 */
public class GamesActivity extends Activity  implements AsyncGamesResponse,AsyncLogoResponse{
	/**
	 * Template mode read from preferences. "5" selects the alternate layout and cell styling; any
	 * other value takes the default path.
	 */
	private String template;
	SharedPreferences sp;
	/**
	 * Created in onCreate, but registered only between onResume and onPause.
	 */
	BroadcastReceiver run_landing_receiver;
	/**
	 * Set true the first time the one special package is queued for install, so later rows naming
	 * it are not queued again in this activity instance.
	 */
	boolean apkdouble=false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView; Android rejects window features
		// requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// sp must be assigned before setModes, which reads it, and before every later preference
		// lookup.
		sp=getSharedPreferences("rosarisharedpref",MODE_PRIVATE);
		setModes();
		// setModes always assigns template, so this comparison cannot see an unset field.
		if(template.equalsIgnoreCase("5"))
		{
			setContentView(R.layout.activity_games5);
		}
		else
		{setContentView(R.layout.activity_games);}

		// Handed to the app-list task and carried unchanged into processImgAppsFinish; nothing in
		// this class puts entries into it.
		Hashtable<String, Integer> catdispatcher=new Hashtable<String, Integer>();

		
		// Both requests run asynchronously, so adaptLayoutToSupportType runs before any results
		// arrive. The grid and logo are filled in later by the callbacks.
		getLogo(false);
		
			getRemoteSousCatGames("6", catdispatcher,false);
		
		adaptLayoutToSupportType();

		// Reacts only to the incoming-message action, showing its "message" extra in the
		// notification bar; other actions are only logged.
		run_landing_receiver=new BroadcastReceiver(){

			@Override
			public void onReceive(Context context, Intent intent) {
				String action=intent.getAction();
				Log.d("action",action);
				if(action.equals("com.ipsotv.rpost.incomingmessage")){
					String message=intent.getStringExtra("message");

					showNotifBar(message);
				}

			}

		};
	}

	/**
	 * "0" is the default when nothing is stored. It is replaced by "1" and written back with
	 * commit, which saves synchronously, so later reads see "1". Example: nothing stored gives
	 * template "1"; a stored "5" gives "5".
	 */
	private void setModes() {
		String temp_template=sp.getString("template", "0");
		Log.d("setmodes",temp_template);
		if(temp_template.equalsIgnoreCase("0"))
		{
			template="1";
			sp.edit().putString("template", template).commit();
		}
		else
		{template= temp_template;}

	}

	/**
	 * Sets the text and then reveals the bar through openRpostMessage, which also restarts the
	 * auto-hide timer.
	 */
	protected void showNotifBar(String message) {
		TextView notifbar=(TextView)findViewById(R.id.rposttextnotif);
		notifbar.setText(message);
		openRpostMessage(null);
	}
	public void openRpostMessage(View v)
	{
		LinearLayout welcomemessage=(LinearLayout) findViewById(R.id.rpostlinear);
		// If the current layout has no such view, nothing is shown and no timer starts.
		if(welcomemessage!=null)
		{

			welcomemessage.setVisibility(View.VISIBLE);
			// Each new message restarts the full 60-second countdown, because notifBarDelayer
			// cancels any pending hide first.
			notifBarDelayer(60000);//60s to close notif bar
		}
	}
	private Runnable runnableopen;
	/**
	 * Created while the activity is constructed on the main thread, so the runnables it posts run
	 * on the UI thread, where touching views is allowed.
	 */
	private Handler handleropen=new Handler();

	/**
	 * Removing the previous runnable before posting a new one means only the most recent call's
	 * timer hides the bar.
	 */
	private void notifBarDelayer(int delayMillis){
		handleropen.removeCallbacks(runnableopen);
		runnableopen=new Runnable() {

			@Override
			public void run() {

				LinearLayout welcomemessage=(LinearLayout) findViewById(R.id.rpostlinear);
				

				if(welcomemessage!=null)
				{

					// The timer hides the bar with GONE, which frees its space, while
					// closeRpostMessage uses INVISIBLE, which keeps the space reserved.
					welcomemessage.setVisibility(View.GONE);
				}

			}
		};
		handleropen.postDelayed(runnableopen, delayMillis);
		Log.d("addTimerOpen", "addTimerOpen");
	}
	/**
	 * Hides the bar but leaves any pending timer in place; when that timer fires later it still
	 * sets the bar to GONE.
	 */
	public void closeRpostMessage(View v)
	{
		LinearLayout welcomemessage=(LinearLayout) findViewById(R.id.rpostlinear);
		if(welcomemessage!=null)
		{

			welcomemessage.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * The request is a two-element call, method name then category id, wrapped in a
	 * two-dimensional array. The delegate is set before execute so the callback target exists when
	 * the task finishes.
	 */
	private void getRemoteSousCatGames(String catid,Hashtable<String, Integer> catdispatcher, boolean update) {
		String[] catCall={"getJsonApps",catid};
		JsonGamesRPCtasks jart=new JsonGamesRPCtasks(this,catdispatcher,update,"Suite");
		jart.delegate=this;
		jart.execute(new String[][]{catCall});
	}
	/**
	 * Parses the reply and keeps only top-level values that are JSON objects with Active equal to
	 * "1". Example: {"a":{"Active":"1",...},"b":{"Active":"0"},"c":"x"} yields one app. If the
	 * reply is not valid JSON, the method returns and no grid is built.
	 */
	@Override
	public void processfinishedDownloadApps(Hashtable<String, Object> result,
			Hashtable<String, Integer> catdispatcher) {
		ArrayList<String> remoteappimage=new ArrayList<String>();
		ArrayList<String> localappimage=new ArrayList<String>();
		ArrayList<String> remoteappname=new ArrayList<String>();
		ArrayList<String> remoteapppackage=new ArrayList<String>();
		ArrayList<String> remoteappcatid=new ArrayList<String>();
		ArrayList<String> remoteapptype=new ArrayList<String>();
		ArrayList<String> remoteapppackagetoinstall=new ArrayList<String>();
		Log.d("heeeeeeeeeeere",result.get("reponse").toString());
		JSONObject theresultapp=null;
		try {
			theresultapp=new JSONObject((String)result.get("reponse"));
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		Iterator<?> keys = theresultapp.keys();

		while( keys.hasNext() ){
			String key = (String)keys.next();


			try{

				if ( theresultapp.get(key) instanceof JSONObject ) {

					JSONObject row=(JSONObject) theresultapp.get(key);
					// Defaults to "0" when Active is missing or not a string; the cast failure is
					// caught, so such rows are skipped.
					String active="0";
					try
					{
						active=(String) row.get("Active");
					}
					catch(Exception e)
					{

					}
					if(active.equalsIgnoreCase("1"))
					{

						// Packages not yet installed are queued for install; the one special
						// package is queued at most once per activity instance, through apkdouble.
						if(!new ApkChecker(this, (String)row.get("Package")).appInstalledOrNot()){
							String pack=(String) row.get("Package");
							if(pack.equalsIgnoreCase("com.telneria.android.hotelinfo"))
							{
								if(!apkdouble)
								{
									Log.d("apkdouble",""+apkdouble);
									remoteapppackagetoinstall.add(pack);
									apkdouble=true;
								}
							}
							else
							{remoteapppackagetoinstall.add((String) row.get("Package"));}
						}

						// The lists are appended in step, so index i in each list describes the
						// same row.
						remoteapppackage.add((String) row.get("Package"));				
///imageserver,imagelocal,name,type
						remoteappimage.add(sp.getString("serverimages", "")+row.get("path"));
						localappimage.add((String) row.get("path"));
						remoteappname.add((String) row.get("Application_name"));
						remoteappcatid.add((String) row.get("id"));

						remoteapptype.add("");


					}
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();

			}

		}	
		getRemoteAppsImage(remoteappimage,remoteappname,remoteapppackage,remoteappcatid,catdispatcher);

	}
	private void getRemoteAppsImage(ArrayList<String> remotecatimage, ArrayList<String> remotecatname,ArrayList<String> remoteapppackage,ArrayList<String> remoteappcatid,Hashtable<String, Integer> catdispatcher){
		
		// Positions 0 to 4 are images, names, packages, ids and dispatcher. processImgAppsFinish
		// casts by these positions, so the order must match there. The capacity of 1 only sets the
		// starting size; the Vector grows as items are added.
		Vector paramsimageasync=new Vector(1);paramsimageasync.add(remotecatimage);paramsimageasync.add(remotecatname);paramsimageasync.add(remoteapppackage);paramsimageasync.add(remoteappcatid);paramsimageasync.add(catdispatcher);
		// Called directly and synchronously, not through an async task.
		processImgAppsFinish(paramsimageasync);
	}
	@Override
	public void processDownloadAppsFinish(@SuppressWarnings("rawtypes") Vector output) {
	
	}
	/**
	 * Builds one cell per app name into a new GridLayout, with the styling chosen by template, and
	 * appends the grid to the games container.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void processImgAppsFinish(@SuppressWarnings("rawtypes") Vector output) {

		ArrayList<String> images=(ArrayList<String>) output.get(0);
		ArrayList<String> appnames=(ArrayList<String>) output.get(1);
		ArrayList<String> packages=(ArrayList<String>) output.get(2);
		ArrayList<String> catid=(ArrayList<String>) output.get(3);
		Hashtable catdispatcher=(Hashtable) output.get(4);
		GridLayout catgridlayouts=new GridLayout(this);
		// x starts at -1 so the first increment gives column 0. On R-Tab, x runs 0 to 3 before
		// wrapping, giving 4 columns; otherwise it runs 0 to 4, giving 5. Example on R-Tab: items
		// 0 to 5 land at (0,0), (1,0), (2,0), (3,0), (0,1), (1,1).
		int x=-1; int y=0;
		if(!template.equalsIgnoreCase("5"))
		{///////other templates
			ImageButton[] appbutton=new ImageButton[appnames.size()];
			LinearLayout[] appLL=new LinearLayout[appnames.size()];


			RelativeLayout.LayoutParams appnamelllayoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			LinearLayout.LayoutParams appiconlllayoutParams;
			// Icons are square, one eighth of the screen width on R-Tab and one tenth otherwise.
			// Example: a 1280 px width gives 160 px or 128 px.
			if(sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab"))
			{
				appiconlllayoutParams=new LinearLayout.LayoutParams(getScreenWidth()/8,getScreenWidth()/8);
			}
			else
			{
				appiconlllayoutParams=new LinearLayout.LayoutParams(getScreenWidth()/10,getScreenWidth()/10);
			}
			appiconlllayoutParams.gravity=Gravity.CENTER;
			TextView[] apptextview=new TextView[appnames.size()];
			ButtonGamesClickListner bcl;	
			for(int i=0;i<appnames.size();i++)
			{
				appLL[i]=new LinearLayout(this);
				appLL[i].setOrientation(LinearLayout.VERTICAL);
				// One listener per app, built from its package and name, the organisation id,
				// room, language (default "fr") and prefs. The same listener is set on the button,
				// text and cell, so clicking any of them acts on the same app.
				bcl=new ButtonGamesClickListner(this,packages.get(i),appnames.get(i),sp.getString("organisation_id", ""),
						sp.getString("room",""),sp.getString("lang_from_activity_value","fr"),sp);

				appbutton[i] = new ImageButton(this);
				try {
					// Loads the icon from the content provider by file name. A missing file is
					// only logged, and a stream that cannot be decoded yields a null bitmap;
					// either way the button shows no image.
					InputStream isis =getContentResolver().openInputStream(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/"+Uri.parse(images.get(i)).getLastPathSegment()));
					BitmapFactory.Options options= new BitmapFactory.Options();
					Bitmap b= BitmapFactory.decodeStream(isis,null,options);
					appbutton[i].setImageBitmap(b);
					appbutton[i].setScaleType(ScaleType.FIT_XY);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				appbutton[i].setOnClickListener(bcl);
				appbutton[i].setOnHoverListener(new CatLayoutHoverListener());
				// Tag and id are both the row index i; the text view below uses the index as a
				// string tag.
				appbutton[i].setTag(i);
				appbutton[i].setId(i);

				appbutton[i].setBackgroundColor(getResources().getColor(R.color.transparentblack));
				appLL[i].addView(appbutton[i], appiconlllayoutParams);


				apptextview[i]=new TextView(this);
				// Upper-cases with French locale rules, so the result does not depend on the
				// device locale.
				apptextview[i].setText(appnames.get(i).toUpperCase(Locale.FRANCE));
				apptextview[i].setPadding(5, 0, 5, 0);
				apptextview[i].setGravity(Gravity.CENTER);
				apptextview[i].setVisibility(View.VISIBLE);

				apptextview[i].setLayoutParams(appnamelllayoutParams);

				apptextview[i].setTextColor(getResources().getColor(R.color.white));
				apptextview[i].setTextSize(getResources().getDimension(R.dimen.cattextsize));
				apptextview[i].setTag(i+"");
				apptextview[i].setOnClickListener(bcl);
				apptextview[i].setOnHoverListener(new CatLayoutHoverListener());
				// Cells are made focusable only when support_type is not R-Tab, so only then can
				// focus reach them and trigger the focus listener below.
				if(!sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab"))
				{
					appLL[i].setFocusable(true);
				}

				appLL[i].setOnClickListener(bcl);

				appLL[i].setBackgroundResource(R.color.transparent);
				appLL[i].setOnHoverListener(new CatLayoutHoverListener());
				appLL[i].setOnFocusChangeListener(new OnFocusChangeListener() {

					@Override
					@SuppressLint("NewApi")
					public void onFocusChange(View v, boolean hasFocus) {
						// The selector background shows only while the cell has focus. Until the
						// first focus change, a cell keeps the transparent background set above.
						if(v.hasFocus())
						{
							v.setBackgroundResource(R.drawable.cat_item_selector);
						}
						else{
							v.setBackgroundResource(R.color.transparentblack);
						}
					}
				});

				if(sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab"))
				{

					if(x<3){x++;}else{x=0;y++;}
				}
				else
				{
					if(x<4){x++;}else{x=0;y++;}
				}
				

				// When no ids were collected, cells are still built but none is added to the grid;
				// only an error is logged.
				if(catid.size()>0){

					GridLayout.LayoutParams param =new GridLayout.LayoutParams();
					param.height = LayoutParams.WRAP_CONTENT;
					param.width = LayoutParams.WRAP_CONTENT;
					param.rightMargin = 30;
					param.topMargin = 20;

					param.setGravity(Gravity.CENTER); 
					param.columnSpec = GridLayout.spec(x);
					param.rowSpec = GridLayout.spec(y);


					catgridlayouts.addView(appLL[i] , param);

				} else {
					Log.e("RIS activity","catid = 0");
					
				}

			}

		}	 ///////other templates

		else
		{///////template 5
			// Same construction as the default branch, except the icon is a padded ImageView with
			// no listeners of its own (clicks come through the cell). Language falls back to
			// "default_local" with default "en", and the focus selector drawable differs.
			ImageView[] appbutton=new ImageView[appnames.size()];
			LinearLayout[] appLL=new LinearLayout[appnames.size()];


			RelativeLayout.LayoutParams appnamelllayoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			
			LinearLayout.LayoutParams appiconlllayoutParams;
			if(sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab"))
			{
				appiconlllayoutParams=new LinearLayout.LayoutParams(getScreenWidth()/8,getScreenWidth()/8);
			}
			else
			{
				appiconlllayoutParams=new LinearLayout.LayoutParams(getScreenWidth()/10,getScreenWidth()/10);
			}
			appiconlllayoutParams.gravity=Gravity.CENTER;
			TextView[] apptextview=new TextView[appnames.size()];
			ButtonGamesClickListner bcl;	
			for(int i=0;i<appnames.size();i++)
			{
				appLL[i]=new LinearLayout(this);
				appLL[i].setOrientation(LinearLayout.VERTICAL);
				bcl=new ButtonGamesClickListner(this,packages.get(i),appnames.get(i),sp.getString("organisation_id", ""),
						sp.getString("room",""),sp.getString("default_local","en"),sp);

				appbutton[i] = new ImageView(this);
				try {
					InputStream isis =getContentResolver().openInputStream(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/"+Uri.parse(images.get(i)).getLastPathSegment()));
					BitmapFactory.Options options= new BitmapFactory.Options();
					Bitmap b= BitmapFactory.decodeStream(isis,null,options);
					appbutton[i].setImageBitmap(b);
					appbutton[i].setScaleType(ScaleType.FIT_XY);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				appbutton[i].setPadding(10, 10, 10, 10);
				appbutton[i].setBackgroundColor(getResources().getColor(R.color.transparentblack));
				appLL[i].addView(appbutton[i], appiconlllayoutParams);


				apptextview[i]=new TextView(this);
				apptextview[i].setText(appnames.get(i).toUpperCase(Locale.FRANCE));
				apptextview[i].setPadding(5, 0, 5, 0);
				apptextview[i].setGravity(Gravity.CENTER);
				apptextview[i].setVisibility(View.VISIBLE);
				
				apptextview[i].setLayoutParams(appnamelllayoutParams);

				apptextview[i].setTextColor(getResources().getColor(R.color.white));
				apptextview[i].setTextSize(getResources().getDimension(R.dimen.cattextsize));
				apptextview[i].setTag(i+"");
				apptextview[i].setOnClickListener(bcl);
				apptextview[i].setOnHoverListener(new CatLayoutHoverListener());
				if(!sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab"))
				{
					appLL[i].setFocusable(true);
				}
				appLL[i].setOnClickListener(bcl);
				
				appLL[i].setBackgroundResource(R.color.transparent);
				appLL[i].setOnHoverListener(new CatLayoutHoverListener());
				appLL[i].setOnFocusChangeListener(new OnFocusChangeListener() {

					@Override
					@SuppressLint("NewApi")
					public void onFocusChange(View v, boolean hasFocus) {
						if(v.hasFocus())
						{
							v.setBackgroundResource(R.drawable.cat_item_selectortemplateinterdetail);
						}
						else{
							v.setBackgroundResource(R.color.transparentblack);
						}
					}
				});




				if(sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab"))
				{
					if(x<3){x++;}else{x=0;y++;}
				}
				else
				{
					if(x<4){x++;}else{x=0;y++;}
				}
				

				if(catid.size()>0){

					GridLayout.LayoutParams param =new GridLayout.LayoutParams();
					param.height = LayoutParams.WRAP_CONTENT;
					param.width = LayoutParams.WRAP_CONTENT;
					param.rightMargin = 30;
					param.topMargin = 20;

					param.setGravity(Gravity.CENTER); 
					param.columnSpec = GridLayout.spec(x);
					param.rowSpec = GridLayout.spec(y);


					catgridlayouts.addView(appLL[i] , param);

				} else {
					Log.e("RIS activity","catid = 0");
					
				}



			}

		}	 ///////template 5

		// The grid is appended to the container, so each call adds another grid.
		LinearLayout appslayout=(LinearLayout) findViewById(R.id.gamesglobalLayout);
		LinearLayout.LayoutParams appslayoutparams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		appslayoutparams.gravity=Gravity.CENTER;
		appslayout.setLayoutParams(appslayoutparams);
		appslayout.addView(catgridlayouts);
		if(appslayout.getChildCount()>0){
			// Child 0 is the grid only when the container started empty. A non-focusable ViewGroup
			// passes requestFocus to its descendants, so the first focusable cell can take focus.
			appslayout.getChildAt(0).requestFocus();
		}
	}
	/**
	 * getSize reports the app-usable display size in pixels, which can exclude system decorations.
	 */
	private int getScreenWidth(){
		  Display display = getWindowManager().getDefaultDisplay();
		  Point size = new Point();
		  display.getSize(size);
		  int screenWidth = size.x;
		  return screenWidth;
		}
	private int getScreenHeight(){
		  Display display = getWindowManager().getDefaultDisplay();
		  Point size = new Point();
		  display.getSize(size);
		  int screenHeight = size.y;
		  return screenHeight;
		}
	
	/**
	 * On R-Tab the remote-control help strip is removed; other support types keep it visible.
	 */
	private void adaptLayoutToSupportType() {
		if(sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab"))
		{//removing support interative
			LinearLayout remotecontrlol=(LinearLayout)findViewById(R.id.remotecontrolhelp);
			remotecontrlol.setVisibility(View.GONE);
		}
		
	}
	/**
	 * Picks the help image by the language preference; each supported code maps to its own asset
	 * PNG. An unrecognised code keeps whatever image the view already had, but the view is still
	 * made visible.
	 */
	public void showremotecontrol(View v)
	{
		ImageView remote=(ImageView) findViewById(R.id.remotecontrol);
		if(sp.getString("lang_from_activity_value","fr")
				.equalsIgnoreCase("ar"))
		{
			try {
				remote.setImageDrawable(getAssetImage("helpear"));
			} catch (IOException e) {
				
				e.printStackTrace();
			}
		}
		else if(sp.getString("lang_from_activity_value","fr")
				.equalsIgnoreCase("fr"))
		{
			try {
				remote.setImageDrawable(getAssetImage("remote"));
			} catch (IOException e) {
		
				e.printStackTrace();
			}
		}
		else if(sp.getString("lang_from_activity_value","fr")
				.equalsIgnoreCase("en"))
		{
			try {
				remote.setImageDrawable(getAssetImage("helpenglish"));
			} catch (IOException e) {
		
				e.printStackTrace();
			}
		}
		else if(sp.getString("lang_from_activity_value","fr")
				.equalsIgnoreCase("de"))
		{
			try {
				remote.setImageDrawable(getAssetImage("helpede"));
			} catch (IOException e) {
		
				e.printStackTrace();
			}
		}
		else if(sp.getString("lang_from_activity_value","fr")
				.equalsIgnoreCase("es"))
		{
			try {
				remote.setImageDrawable(getAssetImage("helpees"));
			} catch (IOException e) {
		
				e.printStackTrace();
			}
		}
		else if(sp.getString("lang_from_activity_value","fr")
				.equalsIgnoreCase("it"))
		{
			try {
				remote.setImageDrawable(getAssetImage("helpeit"));
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
		else if(sp.getString("lang_from_activity_value","fr")
				.equalsIgnoreCase("ru"))
		{
			try {
				remote.setImageDrawable(getAssetImage("helperu"));
			} catch (IOException e) {
			
				e.printStackTrace();
			}
		}
		else if(sp.getString("lang_from_activity_value","fr")
				.equalsIgnoreCase("zh"))
		{
			try {
				remote.setImageDrawable(getAssetImage("helpezh"));
			} catch (IOException e) {
		
				e.printStackTrace();
			}
		}
		else if(sp.getString("lang_from_activity_value","fr")
				.equalsIgnoreCase("pt"))
		{
			try {
				remote.setImageDrawable(getAssetImage("helppt"));
			} catch (IOException e) {
		
				e.printStackTrace();
			}
		}
		remote.setVisibility(View.VISIBLE);
	}
	/**
	 * Opens assets/drawable/<name>.png, so "remote" reads "drawable/remote.png". A missing asset
	 * throws IOException, which each caller here only logs.
	 */
	public Drawable getAssetImage(String filename) throws IOException {
	    AssetManager assets = getResources().getAssets();
	    InputStream buffer = new BufferedInputStream(assets.open("drawable/" + filename + ".png"));
	    Bitmap bitmap = BitmapFactory.decodeStream(buffer);
	    return new BitmapDrawable(getResources(), bitmap);
	}
	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	if(keyCode == KeyEvent.KEYCODE_BACK) {

		ImageView remote=(ImageView) findViewById(R.id.remotecontrol);
		if(remote.getVisibility()==View.VISIBLE)
		{remote.setVisibility(View.INVISIBLE);}
		else
		{return super.onKeyDown(keyCode, event);}

		return true;


	} else
	if((keyCode==KeyEvent.KEYCODE_F9)||(keyCode==KeyEvent.KEYCODE_NOTIFICATION))
	{showremotecontrol(null); return true;}

	else if(keyCode==KeyEvent.KEYCODE_HOME)
	{Intent intent = new Intent(this, RisActivity.class);
	// Starts the main activity in a fresh task, clearing the existing one, then finishes this one.
	// This branch does not return, so the key also reaches the default handling at the end.
	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);

	startActivity(intent);
	finish();
	}

	
	else if(keyCode==KeyEvent.KEYCODE_PROG_YELLOW){

		// When pms_activated is false, the service opens directly. When it is true,
		// hasaccess_to_tv must be true and the service flag must be "1". Example: pms true, access
		// true, vod "0" shows the not-available toast.
		if(sp.getBoolean("pms_activated",false)){
			if(sp.getBoolean("hasaccess_to_tv",false)){
				if(sp.getString("vod", "0").equalsIgnoreCase("1"))
				{Intent intent=new Intent(this,VODActivity.class);//preference for Vod
				startActivity(intent);}
				else
				{Toast.makeText(this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();}
			}
			else
			{Toast.makeText(this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();}}
		else
		{Intent intent=new Intent(this,VODActivity.class);//preference for Vod
		startActivity(intent);}

		return true;
	}
	else if(keyCode==KeyEvent.KEYCODE_PROG_RED)
	{
		// One specific organisation_id skips the access checks for TV and radio.
		if(sp.getString("organisation_id", "").equalsIgnoreCase("9041412"))
		{
			launchTV();
		}
		else
		{
			if(sp.getBoolean("pms_activated",false)){
				if(sp.getBoolean("hasaccess_to_tv",false)){
					if(sp.getString("tv", "0").equalsIgnoreCase("1"))
					{launchTV();}
					else
					{Toast.makeText(this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();}
				}
				else
				{Toast.makeText(this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();}}

			else
			{launchTV();}}
return true;
	}
	else if(keyCode==KeyEvent.KEYCODE_PROG_GREEN){
		if(sp.getString("organisation_id", "").equalsIgnoreCase("9041412"))
		{
			Intent intent=new Intent(this,RadioActivity.class);//preference for Radio
			startActivity(intent);		
			
		}
		else
		{
			if(sp.getBoolean("pms_activated",false)){
				if(sp.getBoolean("hasaccess_to_tv",false)){
					if(sp.getString("radio", "0").equalsIgnoreCase("1"))
					{Intent intent=new Intent(this,RadioActivity.class);//preference for Radio
					startActivity(intent);}
					else
					{Toast.makeText(this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();}
				}
				else
				{Toast.makeText(this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();}}
			else
			{Intent intent=new Intent(this,RadioActivity.class);//preference for Radio
			startActivity(intent);}
		}
		return true;

	}
	else if(keyCode==KeyEvent.KEYCODE_PROG_BLUE){
		// Blue opens the services screen with no preference checks.
		Intent cat_to_open= new Intent(this,ServicaActivity.class);
		startActivity(cat_to_open);
		return true;
	}


	return super.onKeyDown(keyCode, event);
	}
	/**
	 * getLaunchIntentForPackage returns null when the package is absent or has no launcher entry.
	 * That case and any start failure both show the same toast.
	 */
	private void launchTV() {
		Intent i=getPackageManager().getLaunchIntentForPackage("com.telneria.iptv");
		if(i==null)
		{Toast.makeText(this, "Application not installed! please reinstall it.", Toast.LENGTH_LONG).show(); return;}

		// The TV app receives the current language (default "fr") and a boolean flag as extras.
		i.putExtra("ipsotvlanguage", sp.getString("lang_from_activity_value","fr"));
		i.putExtra("sante_activated", true);
		try{startActivity(i);}catch(Exception e)
		{Toast.makeText(this, "Application not installed! please reinstall it.", Toast.LENGTH_LONG).show();}
	}
	public void showLanguageActivity(View v){

		Log.d("showLanguageActivity", "fired");
		Intent intent=new Intent(this,LanguageActivity.class);
		startActivity(intent);
	}
	private void getLogo(boolean update)
	{ 

		// Runs the logo task with no arguments; its result comes back through processLogofinished.
		Logotasks jart=new Logotasks(this);
		jart.delegate=this;
		jart.execute(new String[][]{});

	}
	/**
	 * Skips error replies through checkReposne. For each object row, Active "1" sets the logo from
	 * the provider path, so with several active rows the last one wins. Any other row sends the
	 * logofinished broadcast instead. Exceptions within a row are swallowed and the loop moves on.
	 */
	@Override
	public void processLogofinished(Hashtable<String, Object> result,
			String nada) {

		Log.d("logo",result.toString());

		if(checkReposne(result))
		{



			JSONObject theresult=null;
			try {
				theresult=new JSONObject((String)result.get("reponse"));
			} catch (JSONException e1) {
				e1.printStackTrace();
				return;
			}
			Iterator<?> keys = theresult.keys();

			while( keys.hasNext() ){
				String key = (String)keys.next();


				try{

					if ( theresult.get(key) instanceof JSONObject ) {

						JSONObject row=(JSONObject) theresult.get(key);

						Log.d("logos",sp.getString("serverimages", "")+row.get("path"));



						String active="0";
						try
						{
							active=(String) row.get("Active");
						}
						catch(Exception e)
						{

						}


						if(active.equalsIgnoreCase("1"))
						{
							ImageView logo=(ImageView) findViewById(R.id.logo);
							logo.setImageURI(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/"+row.get("path")));
						}

						else{
							Intent i=new Intent("com.telneria.rosariservice.logofinished");
							sendBroadcast(i);

						}
					}

				}
				catch(Exception e)
				{

				}


			}	

		}
	}
	/**
	 * Returns false when state is "false" or when the reply equals one of four error markers,
	 * compared case-insensitively. Example: state absent and a JSON reply give true.
	 */
	private boolean checkReposne(Hashtable<String, Object> result) {
		return !((result.get("state")!=null)&&(result.get("state").toString()
				.equalsIgnoreCase("false")))
				&&!(result.get("reponse").toString().equalsIgnoreCase("timeouterror"))
				&&!(result.get("reponse").toString().equalsIgnoreCase("IOException"))
				&&!(result.get("reponse").toString().equalsIgnoreCase("closeexception"))
				&&!(result.get("reponse").toString().equalsIgnoreCase("invalidJSON"));
	}
	public void exitbarbutton(View v)
	{
		// Goes through onBackPressed, not onKeyDown, so the help overlay check in the back-key
		// branch is skipped.
		onBackPressed();
	}
	/**
	 * Only on R-Tab: runs a wm overscan command through su with a negative bottom value. waitFor
	 * blocks the calling thread, here the UI thread during onResume, until the command exits. If
	 * su cannot be started, the IOException is logged and no wait happens.
	 */
	private void manageTabHidingBottomSystemBar()
	{
		if(sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab"))
		{//removing back button bar
		String commandtab="wm overscan 0,0,0,-80  ";
		Process proctab = null;
		try {
			proctab = Runtime.getRuntime().exec(new String[]{"su", "-c", commandtab});
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(proctab!=null)
		{
		try {
			proctab.waitFor();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		}
		}
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		try
		{
			IntentFilter filter=new IntentFilter();
			filter.addAction("com.ipsotv.rpost.incomingmessage");
			// Registered on every resume and paired with the unregister in onPause; any
			// registration failure is only logged.
			registerReceiver(run_landing_receiver,filter);
		}
		catch(Exception e)
		{Log.d("run_landing_receiver",e.toString());}


		// Runs on every resume, so the overscan command is reapplied each time the activity
		// returns to the foreground.
		manageTabHidingBottomSystemBar();
	}
	@Override
	protected void onPause()
	{
		try
		{unregisterReceiver(run_landing_receiver);}
		catch(Exception e)
		{Log.d("run_landing_receiver",e.toString());}

		super.onPause();
	}

	/**
	 * Finishes only this activity, unlike the HOME key branch, which starts the main activity and
	 * clears the task.
	 */
	public void backToHome(View v)
	{
		finish();
	}
}
