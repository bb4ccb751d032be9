/*
 * Runs the home screen of a room TV box or tablet. Until the nosetup preference turns false, it
 * walks the installer through the language, network, organisation and room screens. After that it
 * builds the category tiles, app grids, clock, weather, logo, background and guest details from
 * server JSON. State lives in the SharedPreferences opened first in onCreate, and each async task
 * started here gets this instance as delegate and reports back through a process* method. A
 * companion service and this activity trade broadcasts about download progress, check-in and data
 * clearing, and most state changes end in finish() followed by startActivity(getIntent()) to
 * rebuild the screen.
 */
package com.telneria.ristv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.VideoView;

import com.telneria.ristv.appupdater.AppUpdater;
import com.telneria.ristv.services.ServiceReceiver;
import com.telneria.ristv.util.AddListenerOnTextChange;
import com.telneria.ristv.util.ApkChecker;
import com.telneria.ristv.util.DataConfirmer;
import com.telneria.ristv.util.LauncherAsyncDesinstaller;
import com.telneria.ristv.util.LogRPCtasks;
import com.telneria.ristv.util.SystemUiHider;
import com.telneria.ristv.util.UpdateRoomIdTask;
import com.telneria.ristv.util.Utilities;
import com.telneria.ristv.util.eth0AsyncInstaller;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import org.apache.commons.validator.routines.InetAddressValidator;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the callback interfaces of the tasks it starts. Each task can then take this instance
 * as its delegate and hand its result to the matching process* or *Finished method below.
 */
public class RisActivity extends Activity implements AsyncDataTaskResponse, AsyncResponse, settingsAsyncResponse, AsyncLogoResponse, AsyncClientDataResponse, AsyncBgResponse, AsyncThemeDataResponse, AsyncResponseRPostAcknowledgment {
	//for wifi discovering
	BroadcastReceiver mConnReceiver;
	TextView textStatus;
	Button buttonScan;
	private String newroom_id;
	/**
	 * Cursor for mHandleMessageReceive, which counts it down from the last scan result to zero.
	 */
	int size = 0;
	/**
	 * Latest list from WifiManager.getScanResults, read only inside the scan receiver.
	 */
	List<ScanResult> results;
	String ITEM_KEY = "key";
	/**
	 * SSID rows of the network list, each a one-entry map under ITEM_KEY. showPasswordDialog reads
	 * the SSID back by the clicked position, so row order here must match the list shown. The two
	 * lists below are filled in the same step, which keeps all three index-parallel.
	 */
	ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> arraylistitemcapabilities = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, Integer>> arraylistitemlevel = new ArrayList<HashMap<String, Integer>>();
	/**
	 * Created in prepareWifiSetup and null until then. A scan that arrives earlier makes the
	 * receiver throw, and its catch block drops the error.
	 */
	MonAdaptateurDeListe adapter;
	ListView lv;
	/**
	 * Set when a network option is chosen. The scan receiver, changeWifiState and
	 * showPasswordDialog all use it, so one of those screens must have run first.
	 */
	WifiManager wifi; 

	/**
	 * While true, push messages handled in registerForPush are ignored. The app and logo callbacks
	 * set it back to false once their views are built.
	 */
	public static boolean flag = false;

	//for weather
	TextView windDeg;
	TextView temp;
	TextView hum;
	TextView press;
	TextView windSpeed;
	TextView windlab;
	TextView cityText;
	TextView condDescr;
	ImageView imgViewweather;

	/**
	 * Layout variant. setModes copies the stored template here, and LaunchUIWindow inflates
	 * activity_ris3, 4 or 5 for "3", "4" or "5" and activity_ris2 for anything else. Many later
	 * branches test it again.
	 */
	String template = "1";

	
	private ServiceReceiver servicereceiver;
	
	//for power management
	private PowerManager.WakeLock wakeLock;
	/**
	 * Shared by all instances because removeWaitingDialog is static. showWaitingDialog checks the
	 * owner, so a restarted instance builds its own dialog.
	 */
	static ProgressDialog progressDialog;
	ProgressDialog progressDialogSetup;
	ProgressDialog regprogressDialog;
	/**
	 * Copied from preferences in onCreate and only logged by the request methods here.
	 */
	public static int id_room_type;
	public static String id_organisation;


	/**
	 * Context of the most recently created instance, used for the toasts of the technician rights
	 * dialog.
	 */
	public  static Context S_CONTEXT;
	CategorieButtonClickListner catbcl;
	/**
	 * Push consumer, built anew on each resume after setup by registerForPush and disposed in
	 * onPause.
	 */
	public MessageConsumer mConsumer;

    /**
	 * The log tag
	 */
	public static String TAG = "RISTV";

	/**
	 * Setup progress flags. Each one is set by the broadcast of the same name in
	 * run_landing_receiver and tested there together with the others before activateUpdate runs.
	 */
	protected boolean servicesfinshied;
	protected boolean services2finshied;

	private SystemUiHider mSystemUiHider;

	private static final boolean AUTO_HIDE = true;
	private static final int AUTO_HIDE_DELAY_MILLIS = 3000;

	private static final boolean TOGGLE_ON_CLICK = true;

	private static final int HIDER_FLAGS = 6;

	/**
	 * Static and read only while the buttons are built, so changing it afterwards rewires no
	 * listener until processImgFinish runs again.
	 *
	 * These static flags mirror the "pms_activated" and "sante_activated" preferences and are
	 * updated together with them.
	 */
	public static boolean PMS_ACTIVATED = false;
	/**
	 * Health mode. When set, lauchMainWindow opens the TV app by itself on the first launch after
	 * a data clear.
	 */
	public static boolean SANTE_ACTIVATED = false;
	/**
	 * Copied from the technicien_mode preference in setModes.
	 */
	public static boolean TECHNICIEN_MODE = false;
	/**
	 * Pending hide of the RPost panel, kept so notifBarDelayer can cancel it before posting a new
	 * one.
	 */
	private Runnable runnableopen;
	Handler mHideHandler = new Handler();
	/**
	 * Hides the system UI through mSystemUiHider when posted on mHideHandler.
	 */
	Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			mSystemUiHider.hide();
		}
	};

	/**
	 * Background video view. It is looked up when a video background is chosen and hidden when an
	 * image background replaces it.
	 */
	VideoView videoView = null;
	/**
	 * Toggle state captured by onPMSToggleClicked, so the confirmation dialog can apply it when
	 * the restart button is pressed.
	 */
	private boolean m_on;
	protected boolean services3finshied = false;
    /**
     * Holds the persisted settings read and written here: default_local, date_mode,
     * organisation_id, support_type and localtimezoneselectedutc.
	 *
	 * Every handler below reads sp without a null check, so it must be assigned before any click
	 * can arrive.
	 *
	 * Every toggle handler writes through sp with commit(), so it must be set before any view
	 * callback runs.
	 */
	SharedPreferences sp;
	//animation pour bas de la page
	Animation transitionbottom;
	/**
	 * Loaded by prepareAnimations each time the launcher layout is built.
	 */
	Animation zoomin;
	Animation zoomout;

	//application and category screen state
	public static int totalnumberofapps;
	/**
	 * When true, the focus-walk thread removes the waiting dialog once it reaches the last tile.
	 * removeWaitingDialog resets it to false.
	 */
	public static boolean removedialogsetuptask = false;
	public static boolean removedialogfocustask = false;
	/**
	 * Category tiles, one RelativeLayout per category. Each holds its image button at child index
	 * 0 and its label above it.
	 */
	RelativeLayout[] LL;
	LinearLayout.LayoutParams applayoutparams;
	LinearLayout appsglobalLayout;
	/**
	 * Arrays sized to the category count in processImgFinish and indexed by category position.
	 * catgridlayouts[i] is the hidden app grid that processImgAppsFinish fills later.
	 */
	ImageButton[] catappbutton;
	GridLayout[] catgridlayouts;
	LinearLayout catlayout;
	TextView[] cattextdescview;
	TextView[] cattextview;
	Client client;
	BroadcastReceiver mbroadcastreceiver;
	View rootView;
	Runnable runnableconnectLaunchUIWindow;
	Runnable runnableconnectrabbitmq;
	Runnable runnablegrabdata;
	GridLayout thecatgridlayout;
	GridLayout thecatgridlayout2;
	/**
	 * Runs the delayed hide posted by notifBarDelayer.
	 */
	private Handler handleropen = new Handler();
	/**
	 * Counts processDownloadAppsFinish calls. When it equals catnumberfromjsonresponse, every
	 * category's app list is back and the collected APKs are installed.
	 */
	int catnumber = 0;
	int catnumberfromjsonresponse = 0;
	/**
	 * APK entries gathered across all category callbacks. They are installed in one batch and
	 * indexed by changeSetupDialogAsync.
	 */
	ArrayList<String> allapks = new ArrayList<String>();
	/**
	 * Index of the next tile the focus walk in testCatFocusability will focus.
	 */
	int testCatFocusability = 0;
	/**
	 * Set once the hotel info app has been queued for install, so it is queued only once even when
	 * several categories list it.
	 */
	boolean apkdouble = false;
	/**
	 * Created on the main thread together with the activity. The broker reconnect runnable posted
	 * from the background task therefore runs on the main thread.
	 */
	final Handler handlerconnectrabbitmq = new Handler();
	final Handler handlerconnectLaunchUIWindow = new Handler();
	/**
	 * Runs the delayed GRAB_DATA broadcast posted by sharedJsonFinished.
	 */
	final Handler handlergrabdata = new Handler();
	/**
	 * Grid cursor for category tiles. organizeElements advances it before each tile is placed, so
	 * starting at column -1 puts the first tile in column 0.
	 */
	int p_x = -1;
	int p_y = 0;

	//download completion flags
	public boolean appsapkfinished = false;
	public boolean souscatimageradiofinshied = false;
	public boolean logofinished = false;
	public boolean bgfinished = false;
	/**
	 * Starts true, so setup never waits for a broadcast of its own.
	 */
	public boolean souscatimagevodfinshied = true;
	public boolean hotelinformation = false;
	protected boolean questionfinshied = false;
	protected boolean gameiconfinished = false;
	protected boolean mediaiconefinished = false;
	protected boolean rssfinished = false;
	protected boolean bouquetschannelsfinished = false;


	/**
	 * Rebuilds the visible Wi-Fi list from the latest scan, appending one SSID, capability and
	 * signal entry per result. Any failure, such as a scan arriving before prepareWifiSetup
	 * created the adapter, is dropped silently.
	 */
	private final BroadcastReceiver mHandleMessageReceive = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			try{
				//clear the list shown by the adapter
				adapter.clear();
				arraylistitemcapabilities.clear();
				arraylistitemlevel.clear();
				adapter.notifyDataSetChanged();
				results = wifi.getScanResults();
				size = results.size();
				// Walks the results from the end. With three results, rows are added for indexes
				// 2, 1 and 0, the reverse of getScanResults order.
				size--;
				while (size >= 0)
				{


					Log.d("results.get(size).SSID", results.get(size).SSID); 

					HashMap<String, String> item = new HashMap<String, String>();
					HashMap<String, String> itemcapabilities = new HashMap<String, String>();
					HashMap<String, Integer> itemlevel = new HashMap<String, Integer>();

					item.put(ITEM_KEY, results.get(size).SSID);
					itemcapabilities.put(ITEM_KEY, results.get(size).capabilities);
					// With 100 levels, calculateSignalLevel maps the dBm reading to a level from 0
					// to 99.
					itemlevel.put(ITEM_KEY, WifiManager.calculateSignalLevel(results.get(size).level, 100));
					Log.d("calculateSignalLevel", WifiManager.calculateSignalLevel(results.get(size).level, 100)+"");
					arraylist.add(item);
					arraylistitemcapabilities.add(itemcapabilities);
					arraylistitemlevel.add(itemlevel);
					size--;
					adapter.notifyDataSetChanged();
				}
			}
			catch (Exception exception) {
			}
		}
	};
	
	
	private BroadcastReceiver run_landing_receiver;
	private HomeKeyEventBroadCastReceiver home_receiver = null;
	
	
	/**
	 * Handles a launcher intent that arrives while this instance exists. It reopens language
	 * choice until a language is stored; otherwise it opens the category named by the cat and
	 * sender extras.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(!sp.getBoolean("lang_from_activity_choosed", false))
		{
			showLanguageActivity(null);
		}
		else
		{
			// Stored first so that later restarts through startActivity(getIntent()) reuse this
			// intent instead of the one that created the activity.
			setIntent(intent);
			//open the category requested by the sender
			Intent catintent = getIntent();
			String cat = catintent.getStringExtra("cat");
			String sender = catintent.getStringExtra("sender");
			// Both extras are needed. A missing one, or a sender other than tv, leaves the screen
			// as it is.
			if(cat != null && sender != null)
			{
				if(cat.equalsIgnoreCase("radio"))
				{
					if(sender.equalsIgnoreCase("tv"))
					{
						// With PMS on, radio opens only for a guest with TV access and radio set
						// to "1". Without PMS it opens for anyone.
						if(sp.getBoolean("pms_activated", false))
						{
							if(sp.getBoolean("hasaccess_to_tv", false))
							{
								if(sp.getString("radio", "0").equalsIgnoreCase("1"))
								{
									Intent cat_to_open = new Intent(this, RadioActivity.class);
									startActivity(cat_to_open);
								}
								else
								{
									Toast.makeText(this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();
								}
							}
							else
							{
								Toast.makeText(this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();
							}
						}
						else
						{
							Intent cat_to_open = new Intent(this, RadioActivity.class);
							startActivity(cat_to_open);
						}
					}
				}
				else if(cat.equalsIgnoreCase("service"))
				{
					if(sender.equalsIgnoreCase("tv"))
					{
						Intent cat_to_open = new Intent(this, ServicaActivity.class);
						startActivity(cat_to_open);
					}
				}
				else if(cat.equalsIgnoreCase("language") && sender.equalsIgnoreCase("tv"))
				{
					showLanguageActivity(null);
				}
			}
		}
	}
	
	
	/**
	 * Chooses between the setup flow and the launcher. nosetup defaults to true, so a new box
	 * shows the room and connectivity screen. A configured box gets default servers if none are
	 * stored, reads its modes and guest, and builds the launcher unless no language has been
	 * chosen yet.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// Opened before anything else, because the window setup below and every later step read
		// it.
		sp = this.getSharedPreferences("rosarisharedpref", Context.MODE_PRIVATE);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,	 
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		// Only non-tablet supports change the system bars. A coax box gets a top overlay view; the
		// others run the root command from hideSYSandNotifBar.
		if(!sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab"))
		{
			//handle taskbar if it is a supported (not tab one)
			WindowManager manager = (WindowManager) getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);

			// Transparent, non-focusable window laid out over the status bar area at the top.
			// FLAG_NOT_TOUCH_MODAL passes touches outside it to the windows below.
			WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
			localLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
			localLayoutParams.gravity = Gravity.TOP;
			localLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					// this is to enable the notification to recieve touch events
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					// Draws over status bar
					| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;


			localLayoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
			// Height is 25 scaled pixels, for example 50 px when scaledDensity is 2.0.
			localLayoutParams.height = (int) (25 * getResources()
					.getDisplayMetrics().scaledDensity);
			localLayoutParams.format = PixelFormat.TRANSPARENT;

			customViewGroup view = new customViewGroup(this);

			if(sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-BoxCoax")){

				manager.addView(view, localLayoutParams);
			}
			else
			{
				hideSYSandNotifBar();

			}

		}
		
		new DataConfirmer(this);
		

		// Set before the technician rights flow can use it for toasts.
		S_CONTEXT = RisActivity.this;
		//getting organisation id from preferences 
		id_organisation = sp.getString("organisation_id", "");
		id_room_type = sp.getInt("roomtypeselected", 0);
		
		//listen for the service launcher
		registerServiceLauncherReceiver();
		
		setClock();

		// Until setup completes nothing else runs here. The later screens are reached through the
		// click handlers of this layout.
		if(sp.getBoolean("nosetup", true)){
			setContentView(R.layout.setuproomnumberconnectivity);
		}
		else
		{



			//default server addresses when none is configured
			if(sp.getString("server", "").equalsIgnoreCase(""))
			{
				sp.edit().putString("server", "http://server.example/").commit();
				sp.edit().putString("serverimages", "http://server.example/ipso/web/uploads/").commit();
				sp.edit().putString("serverjson", "http://server.example/json/server2.php").commit();

			}
			// Must run before LaunchUIWindow, because it sets template, which picks the layout to
			// inflate.
			setModes();


			// Guest read from preferences. lauchMainWindow uses it to show the name and
			// subscription end.
			client = getClientFromPreferences();

			//check the language choosen by the user
			if(!sp.getBoolean("lang_from_activity_choosed", false))//language first time selection
			{

				// The language screen takes this one's place. A later start of this activity
				// checks the flag again.
				finish();
				showLanguageActivity(null);

			}
			else
			{
				try
				{
					// This branch is only reached with nosetup false, so the companion service is
					// started here before the UI is built.
					if(!sp.getBoolean("nosetup", true)){
						//start the companion service if it is installed
						try
						{
							Intent i = new Intent();

							i.setComponent(new ComponentName("com.telneria.rosariservice", "com.telneria.rosariservice.rosariservice"));
							startService(i);
						}
						catch(Exception ex)
						{
							Log.d("setComponent onResume", ex.toString());
						}
					}
					// Any exception while building the UI is shown as a toast instead of ending
					// the activity.
					LaunchUIWindow();
				}
				catch(Exception ex)
				{
					Toast.makeText(this, ex.toString(),Toast.LENGTH_LONG).show();

				}

			}
		}

	}
	/**
	 * Runs on every creation, so a time zone change is picked up at the next restart. The value is
	 * a short name such as "CET".
	 */
	private void setClock() {

		//store the short name of the local timezone
		TimeZone tz = TimeZone.getDefault();  
		System.out.println(TimeZone.getDefault().getDisplayName() + "TimeZone   "+tz.getDisplayName(false, TimeZone.SHORT)+" Timezon id :: " +tz.getID() );
		sp.edit().putString("localtimezoneutc",  tz.getDisplayName(false, TimeZone.SHORT)).commit();



	}


	/**
	 * Copies the stored modes into the static flags read by the tile and key handlers. A missing
	 * template ("0") becomes "1" and is persisted, so later starts skip this default.
	 */
	private void setModes() {
		TECHNICIEN_MODE = sp.getBoolean("technicien_mode", false);
		Log.d("PMS", "sam condition is on " + sp.getBoolean("pms_activated", false));

		PMS_ACTIVATED = sp.getBoolean("pms_activated", false);
		SANTE_ACTIVATED = sp.getBoolean("sante_activated", false);

		String temp_template = sp.getString("template", "0");
		Log.d("setmodes", temp_template);
		if(temp_template.equalsIgnoreCase("0"))
		{ 
			template = "1"; 
			sp.edit().putString("template", "1").commit();
		}
		else
			template = temp_template;


	}

	//file shared by rosariservice
	private String sharedAPPassFromProvider() {
		// Reads the hotspot password file that the companion shares through its content provider
		// and joins its lines with no separator. If the provider or the file is missing, the empty
		// string is returned.
		StringBuilder total = new StringBuilder();
		final Uri uri = Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/hotspotpass.data");

		InputStream is;
		try {
			is = getContentResolver().openInputStream(uri);
			BufferedReader r = new BufferedReader(new InputStreamReader(is));

			try {
				for (String line; (line = r.readLine()) != null; ) {
					total.append(line);
				}

			} catch (IOException ee) {

				ee.printStackTrace();
			}

		} catch (Exception e) {
		}

		return total.toString();
	}
	
	
	//closes the remote control help when the home key is pressed
	class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {

		static final String SYSTEM_HOME_KEY = "homekey";
		static final String SYSTEM_REASON = "reason";
		static final String SYSTEM_RECENT_APPS = "recentapps";

		/**
		 * ACTION_CLOSE_SYSTEM_DIALOGS carries its cause in the reason extra. Only "homekey" closes
		 * the help; recent apps and any other reason change nothing.
		 */
		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				final String reason = intent
						.getStringExtra(SYSTEM_REASON);
				if (reason != null) {
					if (reason.equals(SYSTEM_HOME_KEY)) {
						closeRemoteControlHelp();
					} else if (reason.equals(SYSTEM_RECENT_APPS)) {
						// nothing to do for the recent apps key
					}
				}
			}

		}
	}


    /**
     * Only builds the receiver. onResume registers it with an IntentFilter listing the same
     * actions, so a new action needs both a branch here and an addAction there.
     */
    private void registerServiceLauncherReceiver() {
	run_landing_receiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	
	    	
	    	Log.d("questionfinshied", questionfinshied+"");
	    	Log.d("gameiconfinished", gameiconfinished+"");
	    	Log.d("mediaiconefinished", mediaiconefinished+"");
	    	Log.d("souscatimageradiofinshied", souscatimageradiofinshied+"");
	    	Log.d("logofinished", logofinished+"");
	    	Log.d("bgfinished", bgfinished+"");
	    	Log.d("souscatimagevodfinshied", souscatimagevodfinshied+"");
	    	Log.d("rssfinished", rssfinished+"");
	    	Log.d("bouquetschannelsfinished", bouquetschannelsfinished+"");
	    	Log.d("servicefinshied", servicesfinshied+"");
	    	Log.d("service2finshied", services2finshied+"");
	    	Log.d("service3finshied", services3finshied+"");
	    	// Each setup branch below sets its own flag, then checks all thirteen: gameicon,
	    	// mediaicone, bg, services 1 to 3, logo, rss, radio and VOD images, apks, questions
	    	// and channel bouquets. activateUpdate runs from whichever broadcast finds them all
	    	// set, and again for any such broadcast repeated afterwards.
	    	String action = intent.getAction();
	    	Log.d("action", action);
	    	if (action.equals("com.telneria.rosariservice.souscatimageradiofinshied")
	    			) {
				souscatimageradiofinshied = true;
				
			
				// On ferme l'attente
			if (gameiconfinished && mediaiconefinished && bgfinished
					&& servicesfinshied && services2finshied&&services3finshied&&logofinished && rssfinished&&
					souscatimageradiofinshied&&souscatimagevodfinshied&&appsapkfinished&&questionfinshied&&
					bouquetschannelsfinished) {
				activateUpdate();
			}
		} else if (action.equals("com.telneria.rosariservice.mediaiconefinished")) {
				mediaiconefinished = true;
				
					//On ferme l'attente
				if (gameiconfinished && mediaiconefinished && bgfinished
						&& servicesfinshied && services2finshied&&services3finshied&&logofinished && rssfinished&&
						souscatimageradiofinshied&&souscatimagevodfinshied&&appsapkfinished&&questionfinshied&&
						bouquetschannelsfinished) {
					activateUpdate();
				}
			} 
			else if (action.equals("com.telneria.rosariservice.gameiconfinished")) {
				gameiconfinished = true;
				
					//On ferme l'attente
				if (gameiconfinished && mediaiconefinished && bgfinished
						&& servicesfinshied && services2finshied&&services3finshied&&logofinished && rssfinished&&
						souscatimageradiofinshied&&souscatimagevodfinshied&&appsapkfinished&&questionfinshied&&
						bouquetschannelsfinished) {
					activateUpdate();
				} 
			} 
			else if (action.equals("com.telneria.rosariservice.servicesfinshied")) {
				servicesfinshied = true;
				
					//On ferme l'attente
				if (gameiconfinished && mediaiconefinished && bgfinished
						&& servicesfinshied && services2finshied&&services3finshied&&logofinished && rssfinished&&
						souscatimageradiofinshied&&souscatimagevodfinshied&&appsapkfinished&&questionfinshied&&
						bouquetschannelsfinished) {
					activateUpdate();
				} 
			} 
			else if (action.equals("com.telneria.rosariservice.services2finshied")) {
				services2finshied = true;
				
					//On ferme l'attente
				if (gameiconfinished && mediaiconefinished && bgfinished
						&& servicesfinshied && services2finshied&&services3finshied&&logofinished && rssfinished&&
						souscatimageradiofinshied&&souscatimagevodfinshied&&appsapkfinished&&questionfinshied&&
						bouquetschannelsfinished) {
					activateUpdate();
				} 
				
			} 
			else if (action.equals("com.telneria.rosariservice.services3finshied")) {
				services3finshied = true;
				
					//On ferme l'attente
				if (gameiconfinished && mediaiconefinished && bgfinished
						&& servicesfinshied && services2finshied&&services3finshied&&logofinished && rssfinished&&
						souscatimageradiofinshied&&souscatimagevodfinshied&&appsapkfinished&&questionfinshied&&
						bouquetschannelsfinished) {
					activateUpdate();
				}
			} 
			else if (action.equals("com.telneria.rosariservice.souscatimagevodfinshied")
					) {
				souscatimagevodfinshied = true;
				
					//On ferme l'attente
				if (gameiconfinished && mediaiconefinished && bgfinished
						&& servicesfinshied && services2finshied&&services3finshied&&logofinished && rssfinished&&
						souscatimageradiofinshied&&souscatimagevodfinshied&&appsapkfinished&&questionfinshied&& 
						bouquetschannelsfinished) {
					activateUpdate();
				} 
				
			} 
	    	else if (action.equals("com.telneria.rosariservice.questionfinshied")) {
				questionfinshied = true;
				
					//On ferme l'attente
				if (gameiconfinished && mediaiconefinished && bgfinished
						&& servicesfinshied && services2finshied&&services3finshied&&logofinished && rssfinished&&
						souscatimageradiofinshied&&souscatimagevodfinshied&&appsapkfinished&&questionfinshied&& 
						bouquetschannelsfinished) {
					activateUpdate();
				} 
				
			} 
	    	else if (action.equals("com.telneria.rosariservice.appsapkfinished")
	    			) {
				appsapkfinished = true;
				
				//On ferme l'attente
			if (gameiconfinished && mediaiconefinished && bgfinished&&servicesfinshied && services2finshied&&services3finshied&&logofinished &&
					rssfinished&&souscatimageradiofinshied&&souscatimagevodfinshied&&appsapkfinished&&
					questionfinshied&&bouquetschannelsfinished) {
				activateUpdate();
				}
				
			}
	    	
	    	else if (action.equals("com.telneria.rosariservice.rssfinished")
	    			) {
				rssfinished = true;
				
				//On ferme l'attente
			if (gameiconfinished && mediaiconefinished && bgfinished&&servicesfinshied && services2finshied&&services3finshied&&logofinished &&
					rssfinished&&souscatimageradiofinshied&&souscatimagevodfinshied&&appsapkfinished&&
					questionfinshied&&bouquetschannelsfinished) {
				activateUpdate();
				}
				
			}
	    	
	    	else if (action.equals("com.telneria.rosariservice.bouquetschannelsfinished")
	    			) {
				bouquetschannelsfinished = true;
				
				//On ferme l'attente
			if (gameiconfinished && mediaiconefinished && bgfinished&&servicesfinshied && services2finshied&&services3finshied&&logofinished &&
					rssfinished&&souscatimageradiofinshied&&souscatimagevodfinshied&&appsapkfinished&&
					questionfinshied&&bouquetschannelsfinished) {
				activateUpdate();
				}
				
			}
	    	
		else if (action.equals("com.telneria.rosariservice.logofinished")) {
				logofinished = true;
				
					//On ferme l'attente
				if (gameiconfinished && mediaiconefinished && bgfinished
						&& servicesfinshied && services2finshied&&services3finshied&&logofinished && rssfinished&&
						souscatimageradiofinshied&&souscatimagevodfinshied&&appsapkfinished&&questionfinshied&&
						bouquetschannelsfinished) {
					activateUpdate();
				}
				
			} 
		else if (action.equals("com.telneria.rosariservice.bgfinished")) {
			bgfinished = true;
			
			
			if (gameiconfinished && mediaiconefinished && bgfinished
					&& servicesfinshied && services2finshied&&services3finshied&&logofinished && rssfinished&&
					souscatimageradiofinshied&&souscatimagevodfinshied&&appsapkfinished&&questionfinshied&&
					bouquetschannelsfinished) {
 				activateUpdate();
 			}
		
 		} else if (action.equals("com.telneria.rosariservice.hotelinformation")) {
			// Unlike the other steps, this check needs hotelinformation but not rssfinished or
			// questionfinshied. It also ends setup at once instead of after the 30 s delay of
			// activateUpdate.
			hotelinformation = true;
			if (gameiconfinished && mediaiconefinished && bgfinished
					&& servicesfinshied && services2finshied&&services3finshied&&logofinished  &&
					 appsapkfinished&& souscatimageradiofinshied&&souscatimagevodfinshied && hotelinformation
					 &&bouquetschannelsfinished) {
 				
				sp.edit().putBoolean("nosetup", false).commit();
				finish();
			 	startActivity(getIntent());
 			}
 		}else if (action.equals("com.telneria.rosariservice.dialog")) {
 			// Progress text from the companion matters only while setup is showing its waiting
 			// dialog.
 			if(sp.getBoolean("nosetup", true)){
				String message = intent.getStringExtra("message");
				changeWaitingDialog(message);
				}
 		}else if (action.equals("com.ipsotv.rpost.incomingmessage")) {
 			String message = intent.getStringExtra("message");
 			if(intent.getStringExtra("checkinid")!= null){
 				sp.edit().putString("checkinid", intent.getStringExtra("checkinid")).commit();
 			}else{
 				sp.edit().putString("checkinid", "none").commit();
 			}
 			
 			if(intent.getStringExtra("messageid")!= null){
 				sp.edit().putString("messageid", intent.getStringExtra("messageid")).commit();
 			}else{
 				sp.edit().putString("messageid", "none").commit();
 			}
 			Log.d("from cofitire", "khawi");
 			
 			// The message id stored just above becomes the panel's tag inside showNotifBar.
 			showNotifBar(message);

		}else if (action.equals("com.telneria.rosariservice.CLEAR_DATA_FINISHED")) {
			Log.d("CLEAR_DATA_FINISHED", "fired");
			final boolean withcheckout = intent.getBooleanExtra("withcheckout", false);
			    if (withcheckout) {
			    	removeClientFromPreferences();
			    	boolean hasaccess_to_tv = false;
					sp.edit().putBoolean("hasaccess_to_tv", hasaccess_to_tv).commit();
					annulerAbonnementVOD();
				}
		      
		    sp.edit().putBoolean("lang_from_activity_choosed", false).commit();
			sp.edit().putBoolean("first_launch", true).commit();
			
			 //change locale
	    Locale mylocale = new Locale("fr");
        // Locale.setDefault changes the whole process, so screens opened later also start in
        // French.
        Locale.setDefault(mylocale);
        Configuration config = new Configuration();
        config.locale = mylocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
			finish();
			showLanguageActivity(null);
			
			
		}else if (action.equals("com.telneria.rosariservice.CHECKIN_TRIGERRED")) {
			   Log.d("getdata", "from action");
			   boolean hasaccess_to_tv = intent.getBooleanExtra("hasaccess_to_tv", false);
			   sp.edit().putBoolean("hasaccess_to_tv", hasaccess_to_tv).commit();
			   getClientData();
			   
		}else if (action.equals("com.telneria.rosariservice.REFRESH_LAUNCHER")) {
			   finish();
			   startActivity(getIntent());
		}else if (action.equals("com.telneria.rosariservice.CHECKOUT_TRIGERRED")) {
			Log.d("checkout", "from action");
		}
		    else if (action.equals("com.telneria.rosariservice.GET_LAUNCHER_DATA")) {
		   Intent i = new Intent("com.telneria.rosariservice.LAUNCHER_DATA_RECIEVED");
		   // addressed to the companion alone: the preferences hold the guest's personal data
		   i.setPackage("com.telneria.rosariservice");
	       i.putExtra("launcherdata", sp.getAll().toString());
	       sendBroadcast(i);
		}else if (action.equals("com.telneria.rosariservice.SET_SUB_DELAY")) {
		   String vodsubdelay = intent.getStringExtra("vodsubdelay");
           try {
			   sp.edit().putInt("vodsubdelay", Integer.parseInt(vodsubdelay)).commit();
			   finish();
		       startActivity(getIntent());
	       } catch (Exception e) {
	    	    sp.edit().putInt("vodsubdelay", 5000).commit();
				finish();
				startActivity(getIntent());
		   } 
	    }
	    }
	};
    }

    /**
     * Blanks, without removing, every preference whose key contains film_ or filmvalid_,
     * committing each one separately.
     */
    protected void annulerAbonnementVOD() {
		// Clears the stored VOD film subscriptions
		 Map<String, ?> allEntries = sp.getAll();
		    for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
		        if (entry.getKey().contains("film_") || entry.getKey().contains("filmvalid_")) {
		        	sp.edit().putString(entry.getKey(), "").commit();
		        	Log.d("map values", entry.getKey() + ": " + entry.getValue().toString());
		        }
		        
		    }
	}
    

	/**
	 * Waits 30 s, then tells the companion it may update, marks setup done and restarts, so the
	 * next onCreate takes the launcher path.
	 */
	protected void activateUpdate() {
    	Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Intent activate_update = new Intent("com.telneria.rosariservice.ACTIVATE_UPDATE");
				sendBroadcast(activate_update);
				sp.edit().putBoolean("nosetup", false).commit();
				finish();
			 	
			 	startActivity(getIntent());
			}
		}, 30000);

	}
    
    /**
     * Removes the guest and subscription keys written by processfinishedDownloadClientDetail, plus
     * vodlocale. On the next guest fetch they start from their defaults again.
     */
    private void removeClientFromPreferences() {
    	sp.edit().remove("client_name").commit();
    	sp.edit().remove("client_lastname").commit();
    	sp.edit().remove("checkin").commit();
    	sp.edit().remove("checkout").commit();
    	sp.edit().remove("tv").commit();
    	sp.edit().remove("vod").commit();
    	sp.edit().remove("radio").commit();
    	sp.edit().remove("application").commit();
    	sp.edit().remove("jeux").commit();
    	sp.edit().remove("access_point").commit();
    	sp.edit().remove("vodlocale").commit();
    	sp.edit().remove("pms_lang").commit();
    	sp.edit().remove("internet_access").commit();
    	sp.edit().remove("civilite").commit();
	}

	/**
	 * Names default to empty and each service flag to "0", so without a check-in every service
	 * reads as not subscribed.
	 */
	@SuppressLint("SimpleDateFormat")
	private Client getClientFromPreferences() {
		Client client =  new Client();
		client.setFirst_name(sp.getString("client_name",""));
		client.setLast_name(sp.getString("client_lastname",""));
		SimpleDateFormat format=new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		client.setCheckin(sp.getString("checkin",""));
		SimpleDateFormat format2=new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		client.setCheckout(sp.getString("checkout",""));
		client.setCheckoutForDisplay(sp.getString("checkout",""));
		client.setTv(sp.getString("tv","0"));
		client.setRadio(sp.getString("radio","0"));
		client.setVod(sp.getString("vod","0"));
		client.setApplication(sp.getString("application","0"));
		client.setJeux(sp.getString("jeux","0"));
		client.setAccess_point(sp.getString("access_point","0"));
		client.setVodLocale(sp.getString("vodlocale", "0"));
		client.setInternet_access(sp.getString("internet_access", "0"));
		client.setCivilite(sp.getString("civilite", ""));
		return client;
	}


	/**
	 * The result comes back in processfinishedDownloadClientDetail.
	 */
	protected void getClientData() {
		CLientDatatasks clientDataTask = new CLientDatatasks(this);
		clientDataTask.delegate = this;
		clientDataTask.execute(new String[][] {});
	}

    /**
     * Splits the reply on "%%" and stores fields 1 to 11, 13 and 14 under their guest keys;
     * indexes 0 and 12 are skipped. Each write is guarded by the length, so a 12-part reply stores
     * up to internet_access and leaves pms_lang and civilite as they were.
     */
    @Override
	@SuppressLint("SimpleDateFormat")
	public void processfinishedDownloadClientDetail(Hashtable<String, Object> result) {
        Boolean state = (Boolean) result.get("state");
        if (state != null && state == true) {
        	String data = (String) result.get("reponse");
        		 if(data!=null)
        		 {
        			 String[] separated = data.split("%%"); 
        			 Log.d("separated.length",""+separated.length);
        			 if(separated.length>1)
        			 {
        			 sp.edit().putString("client_name",separated[1]).commit();
        			 }
        			 if(separated.length>2)
        			 {
        			 sp.edit().putString("client_lastname",separated[2]).commit();
        			 }
        			 if(separated.length>3)
        			 {
        			 sp.edit().putString("checkin",separated[3]).commit();
        			 }
        			 if(separated.length>4)
        			 {
        			 sp.edit().putString("checkout",separated[4]).commit();
        			 }
        			 if(separated.length>5)
        			 {
        			 sp.edit().putString("tv",separated[5]).commit();
        			 }
        			 if(separated.length>6)
        			 {
        			 sp.edit().putString("radio",separated[6]).commit();
        			 }
        			 if(separated.length>7)
        			 {
        			 sp.edit().putString("vod",separated[7]).commit();
        			 }
        			 if(separated.length>8)
        			 {
        			 sp.edit().putString("application",separated[8]).commit();
        			 }
        			 if(separated.length>9)
         			 {
        			 sp.edit().putString("jeux",separated[9]).commit();
         			 }
        			 if(separated.length>10)
         			 {
        			 sp.edit().putString("access_point",separated[10]).commit();
         			 }
        			 if(separated.length>11)
          			 {
        			 sp.edit().putString("internet_access",separated[11]).commit();
          		     }
        			 if(separated.length>13)
           			 {
        			 sp.edit().putString("pms_lang",separated[13]).commit();
           			 }
        			 if(separated.length>14)
            		 {
        			 sp.edit().putString("civilite",separated[14]).commit();
            		 }
        			 // A known guest language switches the interface, which rewrites the shared
        			 // file and restarts. Otherwise the check-in is acknowledged and the screen
        			 // rebuilt. A stored value of "undefined" counts as no language.
        			 if(!sp.getString("pms_lang","undefined").equalsIgnoreCase("undefined"))
            		 {
           			 chnageInterfaceLanguage(sp.getString("pms_lang","undefined"));
            		 }
        			 else
        			 {
        		Intent i = new Intent("com.telneria.rosariservice.IS_CHECKIN_CONSUMED");
				sendBroadcast(i); 
				finish();
				startActivity(getIntent());
        			 }
                 }
        }
	}

	/**
	 * The reply comes back in processfinishedDownloadThemeDetail.
	 */
	protected void getThemeData() {
		Themetasks jarttheme = new Themetasks(this);
		jarttheme.delegate = this;
		jarttheme.execute(new String[][] {});
	}

	/**
	 * Stores a new theme and restarts only when the server value differs from the stored one and
	 * parses below 11. "4" replacing "0" restarts once; "15", or text that fails to parse and
	 * leaves themeint at 12, is only logged. Because an unchanged value does nothing, the calls
	 * from both LaunchUIWindow and onResume cannot loop.
	 */
	@Override
	@SuppressLint("SimpleDateFormat")
	public void processfinishedDownloadThemeDetail(Hashtable<String, Object> themeresult) {
        Boolean state = (Boolean) themeresult.get("state");
        if (state != null && state == true) {
        	String data = (String) themeresult.get("reponse");
        		 if(data!=null)
        		 {
        			 if(!sp.getString("theme","0").equalsIgnoreCase(data))
        			 {
        				 int themeint = 12;
                         try {
                             themeint = Integer.parseInt(data);
                         } catch (NumberFormatException nfe) {
                             Log.d("theme", "--" + nfe.toString());
                         }
                         if (themeint < 11) {
        				 sp.edit().putString("theme",data).commit();
        				 finish();
					     startActivity(getIntent());
                         } else {
                             Log.d("theme", "--" + themeint);
                         }
        			 }
                 }
        }
		
	}
	/**
	 * Marks the language as chosen, stores it and applies it to the process locale. It then
	 * rewrites the shared file, which also restarts the activity.
	 */
	public void chnageInterfaceLanguage(String pms_lang)
	{
		String languageToLoad  = pms_lang;
		sp.edit().putBoolean("lang_from_activity_choosed", true).commit();
		sp.edit().putString("lang_from_activity_value",languageToLoad).commit();
		Locale locale = new Locale(languageToLoad); 
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		updateProviderfile(languageToLoad);
	}
	
	
	/**
	 * Writes the shared settings, with the given language, to
	 * files/shared_by_provider/shared.json. It then acknowledges the check-in and restarts this
	 * activity in a cleared task; if the write fails, neither happens.
	 */
	private void updateProviderfile(String languageToLoad) {
		String roomtype_id = "" + sp.getInt("roomtypeselected", 0);
		String organisation_id = "" + sp.getString("organisation_id", "");
		String room = "" + sp.getString("room", "");
		String server = sp.getString("server", "");
		String access_tv_in_checkout = sp.getString("access_tv_in_checkout", "1");
		String ristvlanguage = languageToLoad;
		boolean mode_sante = sp.getBoolean("sante_activated", false);
		boolean epg_activated = sp.getBoolean("epg_activated", false);
		// Single-quoted pseudo-JSON. Only the room value escapes its quotes, so a room named
		// O'Neil is written as 'O\'Neil'.
		String json = new StringBuilder("{data:{'organisation_id':'").append(organisation_id).append("','room':'")
				.append(room.replace("'", "\\'")).append("','roomtype_id':'").append(roomtype_id)
				.append("','server':'").append(server).append("','ristvlanguage':'").append(ristvlanguage)
				.append("','mode_sante':'").append(mode_sante).append("','epg_activated':'").append(epg_activated)
				.append("','access_tv_in_checkout':'")
				.append(access_tv_in_checkout).append("'}}").toString();
		File savedir;
		
		// getFilesDir() is the app's private files folder. The subfolder is created when missing.
		savedir = new File(getFilesDir(), "/shared_by_provider/");
		if (!savedir.exists()) {
			savedir.mkdirs();

		}
		File file = new File(getFilesDir().getAbsolutePath() + "/shared_by_provider/shared.json");
		try {
			file.delete();
			file.createNewFile();
		} catch (IOException ex1) {
			ex1.printStackTrace();

		}
		try {
			PrintWriter out = new PrintWriter(file);
			out.print(json.toString());
			out.close();
			Intent i = new Intent("com.telneria.rosariservice.IS_CHECKIN_CONSUMED");
			sendBroadcast(i);
			  Intent intent = new Intent(this,RisActivity.class);
	 	      // CLEAR_TASK together with NEW_TASK finishes every activity of the task, this one
	 	      // included, before the new instance starts.
	 	      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
	 	      startActivity(intent); 	
		} catch (FileNotFoundException e1) {

			e1.printStackTrace();

		}
	}
	

	/**
	 * Long presses reach here only for keys that onKeyDown marked with startTracking: SPACE
	 * everywhere and VOLUME_DOWN on tablets. Both open the settings password dialog.
	 */
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		boolean result = true;
        Log.d("onKeyLongPress before", "" + keyCode);
        if (keyCode == KeyEvent.KEYCODE_SPACE) {
            showSettingDialogPassword();
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab")) {
				showSettingDialogPassword();
			}
		} else {
            result = super.onKeyLongPress(keyCode, event);
        }
        return result;        
    }
	
	
	//Hide notification bar
	private void hideSYSandNotifBar() {
        // Runs root shell commands. The first targets the system UI package through the service
        // tool; the second, on tablets, applies a -80 bottom overscan through wm. waitFor blocks
        // the calling thread until each command ends, and a failure shows the exception message as
        // a toast.
        try {
            String command = "LD_LIBRARY_PATH=/vendor/lib:/system/lib service call activity 42 s16 com.android.systemui";
            Process proc = Runtime.getRuntime().exec(new String[]{"su", "-c", command});
            proc.waitFor();

            if (sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab")) {
                String commandtab = "wm overscan 0,0,0,-80  ";
                Process proctab = Runtime.getRuntime().exec(new String[]{"su", "-c", commandtab});
                proctab.waitFor();
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Shows a pushed message in the RPost panel and tags the text with its stored message id. On a
     * layout without the panel nothing happens.
     */
    protected void showNotifBar(String message) {
        	TextView notifbar = (TextView) findViewById(R.id.rposttextnotif);
        	if (notifbar!=null){
        	notifbar.setTag(sp.getString("messageid","none"));
        	notifbar.setText(message);
        	openRpostMessage(null);
            }
        	
    }
  	
    
    
 	
  /**
   * Builds the launcher. The template's layout is set, then the steps that look up its views run
   * in order. The home receiver, hotspot and internet panels come last.
   */
  private void LaunchUIWindow() {		
		// Apply the saved app language before building the UI
		Locale locale = new Locale(sp.getString("lang_from_activity_value","fr"));
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

		Log.d("uiwindowtemplarte", template);
	 	if(template.equalsIgnoreCase("3"))
	 	{
	 		setContentView(R.layout.activity_ris3);	
	    	}
	    else if(template.equalsIgnoreCase("4"))
	    {
	    	setContentView(R.layout.activity_ris4);	
	    }
	    else if(template.equalsIgnoreCase("5"))
	    {
	    	setContentView(R.layout.activity_ris5);	
	    }

	    else
	    { 
	    	Log.d("retro", "0");
	    	setContentView(R.layout.activity_ris2);
	    	}
		getThemeData();
		adaptLayoutToSupportType();
		prepareLayoutParams();
		prepareAnimations();
        lauchMainWindow();
		// manage Home key button for starting the controller
		if (home_receiver == null) {
			home_receiver = new HomeKeyEventBroadCastReceiver();
		}
		registerReceiver(home_receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

		// The stored hotspot switch from settings is applied before manageHotspot, which may turn
		// the hotspot off again for guests without the access point service.
		if (sp.getBoolean("on", false)) {
			Utilities.turnOnOffHotspot(RisActivity.this, true);
		}
		//enable hotspot
		manageHotspot();
		//enable internet access
		manageInternetAccess();
    }
  
  /**
   * The hotspot panel exists only for template 5, with the access point feature enabled and one of
   * two listed organisation ids. A guest subscribed to access_point gets the hotspot on and its
   * name and password shown; other guests get it off and a not-subscribed notice.
   */
  private void manageHotspot(){

      if(template.equalsIgnoreCase("5") && sp.getBoolean("isaccesspointfunctionenabled",false) && (sp.getString("organisation_id", "").equalsIgnoreCase("7841929") || sp.getString("organisation_id", "").equalsIgnoreCase("7531870")))
      {
      	findViewById(R.id.Aplayoutglobal).setVisibility(View.VISIBLE);
   	String temp_ap = sp.getString("access_point","0");
      	if(temp_ap.equalsIgnoreCase("1"))
      	{   	
      		Log.d("setmodes ap",temp_ap);
      		Utilities.turnOnOffHotspot(RisActivity.this, true);

          	 	WifiManager wifimanager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
          	 	// getWifiApConfiguration is not in the public WifiManager API, so it is found by
          	 	// name among the declared methods and invoked by reflection. A failure leaves
          	 	// config null and the texts unchanged.
          	 	Method[] methods = wifimanager.getClass(). getDeclaredMethods();
          	 	for (Method m : methods) {
           	        if(m.getName().equals("getWifiApConfiguration")){
           	            WifiConfiguration config = null;
               	        try {
               	        	config = (WifiConfiguration) m.invoke(wifimanager);
               	        } catch (IllegalAccessException e) {
               	          e.printStackTrace();
               	        } catch (IllegalArgumentException e) {
               	          e.printStackTrace();
               	        } catch (InvocationTargetException e) {
               	          e.printStackTrace();
               	        }
               	        if(config != null){
                   	        LinearLayout Aplayout =(LinearLayout)findViewById(R.id.Aplayout);
                   	        // Width in pixels, not dp.
                   	        Aplayout.getLayoutParams().width=300;
                   	        
                   	        String ap_pass = sharedAPPassFromProvider();
                   	        Log.d("SSID", config.SSID+"--"+ap_pass);
							TextView AplayoutConnexionstatetext = (TextView)findViewById(R.id.AplayoutConnexionstatetext);
							AplayoutConnexionstatetext.setPaintFlags(AplayoutConnexionstatetext.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
							AplayoutConnexionstatetext.setTypeface(null, Typeface.BOLD);
               	        	TextView AplayoutConnexionAPNametext = (TextView)findViewById(R.id.AplayoutConnexionAPNametext);
               	        	TextView AplayoutConnexionpasstext = (TextView)findViewById(R.id.AplayoutConnexionpasstext);
                   	        // Appends after the label text that comes from the layout.
                   	        AplayoutConnexionAPNametext.setText(AplayoutConnexionAPNametext.getText()+" "+config.SSID);
                   	        AplayoutConnexionpasstext.setText(AplayoutConnexionpasstext.getText()+" "+ap_pass);
                           }
          	 	}
      	 	}
      	}
          else
          {
       	Utilities.turnOnOffHotspot(RisActivity.this, false); 

     	//Mise a jour view AccessPoint si pas d'abonnement
     	TextView AplayoutConnexionstatetext = (TextView)findViewById(R.id.AplayoutConnexionstatetext);
     	AplayoutConnexionstatetext.setText(AplayoutConnexionstatetext.getText()+" "+"Abonnement non souscrit.");
		AplayoutConnexionstatetext.setPaintFlags(AplayoutConnexionstatetext.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		AplayoutConnexionstatetext.setTypeface(null, Typeface.BOLD);
     	TextView AplayoutConnexionAPNametext = (TextView)findViewById(R.id.AplayoutConnexionAPNametext);
     	TextView AplayoutConnexionpasstext = (TextView)findViewById(R.id.AplayoutConnexionpasstext);
     	AplayoutConnexionAPNametext.setVisibility(View.GONE);
     	AplayoutConnexionpasstext.setVisibility(View.GONE);
          }
      }
  }
  
  /**
   * Only template 5 for one organisation shows the internet panel. The status line is hidden for a
   * subscribed guest and shows a not-subscribed notice otherwise.
   */
  private void manageInternetAccess(){

      if(template.equalsIgnoreCase("5") && sp.getString("organisation_id", "").equalsIgnoreCase("7841929"))
      {
   	LinearLayout internetlayoutglobal = (LinearLayout)findViewById(R.id.internetlayoutglobal);
   	internetlayoutglobal.setVisibility(View.VISIBLE);
   	String temp_ia = sp.getString("internet_access","0");
	if(temp_ia.equalsIgnoreCase("1"))
      	{   	
      		Log.d("setmodes ia",temp_ia);
           	TextView internetlayoutConnexionstatetext = (TextView)findViewById(R.id.internetlayoutConnexionstatetext);
           	internetlayoutConnexionstatetext.setPaintFlags(internetlayoutConnexionstatetext.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
           	internetlayoutConnexionstatetext.setTypeface(null, Typeface.BOLD);
           	internetlayoutConnexionstatetext.setVisibility(View.GONE);
      	}
          else
          {
         	//Mise a jour view internetaccess si pas d'abonnement
         	TextView internetlayoutConnexionstatetext = (TextView)findViewById(R.id.internetlayoutConnexionstatetext);
         	internetlayoutConnexionstatetext.setText(internetlayoutConnexionstatetext.getText()+" "+"Abonnement non souscrit.");
           	internetlayoutConnexionstatetext.setPaintFlags(internetlayoutConnexionstatetext.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
           	internetlayoutConnexionstatetext.setTypeface(null, Typeface.BOLD);
         	internetlayoutConnexionstatetext.setVisibility(View.VISIBLE);
              
          }
      }
  }
  
  /**
   * Tablets hide the remote navigation hint and the remote help, which both need a remote. One
   * organisation also hides the hint and gives the date/welcome and message containers weights of
   * 30 and 40.
   */
  private void adaptLayoutToSupportType() {
	  if(sp.getString("support_type","R-Tab").equalsIgnoreCase("R-Tab"))
	  {
		  LinearLayout navigationyellow = (LinearLayout)findViewById(R.id.navigationyellow);
		  navigationyellow.setVisibility(View.INVISIBLE);
		  TextView navigationicon = (TextView)findViewById(R.id.navigationicon);
		  navigationicon.setVisibility(View.INVISIBLE);
		  ((LinearLayout)findViewById(R.id.remotecontrolhelp)).setVisibility(View.GONE);
	  }
	  if(sp.getString("organisation_id", "").equalsIgnoreCase("88572"))
	  {
		  LinearLayout navigationyellow = (LinearLayout)findViewById(R.id.navigationyellow);
		  navigationyellow.setVisibility(View.INVISIBLE);
		  TextView navigationicon = (TextView)findViewById(R.id.navigationicon);
		  navigationicon.setVisibility(View.INVISIBLE);
			View v = findViewById(R.id.dateandwelcometextcontainer);
			LinearLayout.LayoutParams loparams = (LinearLayout.LayoutParams) v.getLayoutParams();
			loparams.weight = 30;
			v.setLayoutParams(loparams);
				   
			View messagepersocontainer = findViewById(R.id.messagepersocontainer);
			LinearLayout.LayoutParams loparamsmessagepersocontainer = (LinearLayout.LayoutParams) messagepersocontainer.getLayoutParams();
			loparamsmessagepersocontainer.weight = 40;
			messagepersocontainer.setLayoutParams(loparamsmessagepersocontainer);
	  }
	
}

private void registerServiceReceiver() {
		// RPost Service broadcast receiver
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		servicereceiver = new ServiceReceiver();
		registerReceiver(servicereceiver, filter);
	}
	
	/**
	 * Opens a push channel for this organisation and decodes each message as UTF-8. "getversion"
	 * logs the app version to the server, "displayweather" starts a weather refresh and
	 * "msgperso%%text" shows text as the welcome message. The connection runs in consumerconnect,
	 * which retries every two minutes.
	 */
	private void registerForPush() {
		// A new consumer is built from the stored server and organisation id on every call.
		mConsumer = new MessageConsumer(sp.getString("server", ""), sp.getString("organisation_id", ""), "topic", sp); 
		// Call AsyncTask for MQTT
		new consumerconnect().execute();
		// Call the interface to receive Acknowledgment messages
		mConsumer.setOnReceiveMessageHandler(new MessageConsumer.OnReceiveMessageHandler() {
			@Override
			public void onReceiveMessage(byte[] messageByte) {
				String messageText;
				try {
					messageText = new String(messageByte, "UTF8");
					if(!flag)
					{
						String update_type= messageText;	
						if(update_type!=null)
						{
							Log.d(TAG, "update_type != null");
								//for server side diag
								if(update_type.equalsIgnoreCase("getversion"))
								{

									PackageInfo pInfo = null;
									try {
										pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
									} catch (PackageManager.NameNotFoundException e) {
										e.printStackTrace();
									}
									final String version = pInfo.versionName;
									final int verCode = pInfo.versionCode;

									sendLog(sp.getString("room",""), sp.getString("organisation_id",""), "RISTV Version : "+verCode+" -- version name : "+version);

								}
								else if(update_type.equalsIgnoreCase("displayweather"))
								{
									
									getWeather();
								}
								else if(update_type.contains("msgperso"))
								{
									String[] separated = update_type.split("%%"); 
									Log.d("separated.length",""+separated.length);
									// Exactly two parts are needed. "msgperso%%Bonjour" shows
									// "Bonjour", while text that itself contains "%%" splits into
									// more parts and is ignored.
									if(separated.length==2){
										String messageupdate = separated[0];
										String welcome_message = separated[1];
										Log.d("message",messageupdate);
										Log.d("app",welcome_message);
										if(messageupdate.equalsIgnoreCase("msgperso"))
										{
											Log.d("message","equas");
											updateWelcomeMessage(welcome_message,true);
										}

									}

								}
								
								
									
								}
							}

					
						
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}

	
		/**
		 * Shows the welcome container with the new text and hides the clear container;
		 * hidemessageperso swaps them back. The update flag is not used.
		 */
		protected void updateWelcomeMessage(String welcome_message,boolean update) {
		         LinearLayout welcomemessage = (LinearLayout)findViewById(R.id.messagepersocontainer);
		         LinearLayout clearcontainer = (LinearLayout)findViewById(R.id.clearcontainer);
			try {
				 TextView welcomemessagetext = (TextView)findViewById(R.id.messageperso);
				 welcomemessagetext.setText(welcome_message);
				 welcomemessage.setVisibility(View.VISIBLE);
				 clearcontainer.setVisibility(View.GONE);
				 welcomemessagetext.invalidate();
				 Log.d("hey", "you");
			}
			catch (Exception e)
			{
				Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
			}
			welcomemessage.invalidate();
	}
		public void hidemessageperso(View v){
	         LinearLayout welcomemessage = (LinearLayout)findViewById(R.id.messagepersocontainer);
	         LinearLayout clearcontainer = (LinearLayout)findViewById(R.id.clearcontainer);
		welcomemessage.setVisibility(View.GONE);
		clearcontainer.setVisibility(View.VISIBLE);
	}
		
	/**
	 * Plays the bip sound once and releases the player on completion. The argument is not used.
	 */
	private void playSound(String string) {
		MediaPlayer mp = MediaPlayer.create(this, R.raw.bip);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.reset();
				mp.release();
			}

		});
		mp.start();
	}

	/**
	 * Requests the hotel information of one app. The reply lands in processInfoFinish with the
	 * same update flag and language variant.
	 */
	private void getHotelInformation(String infotype, boolean update, String variant_lang_push) {
		JsonRPCHotelInfotask jrhit = new JsonRPCHotelInfotask(this, sp, update, infotype, variant_lang_push);
		String[] paramsimageasync = new String[] { infotype };
		jrhit.execute(new String[][] { paramsimageasync });
		jrhit.delegate = this;
	}

	/**
	 * Passes the app name, type, content and websitePath of every object in the reply to
	 * testinfotype.
	 */
	@Override
	public void processInfoFinish(Hashtable<String, Object> result, boolean update, String variant_lang_push) {
		Log.d("processInfoFinish", result.get("reponse").toString());
		if(checkReposne(result)){
			
			JSONObject theresultapp = (JSONObject) result.get("reponse");
			Iterator<?> keysu = theresultapp.keys();
			while (keysu.hasNext()) {
				String key = (String) keysu.next();
				String appname;
				String type;
				String content;
				String websitepath;
				try {
					if (theresultapp.get(key) instanceof JSONObject) {
						JSONObject row = (JSONObject) theresultapp.get(key);
						
						appname = (String) row.get("app_name");
						type = (String) row.get("type");
						content = (String) row.get("content");
						websitepath = (String) row.get("websitePath");
							
							testinfotype(appname,type,content,websitepath, update, variant_lang_push);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Only html entries lead to a download.
	 */
	private void testinfotype(String appname,String type,String content,String websitepath, boolean update, String variant_lang_push) {
		
		Log.d("testinfotype", type);
		if(type.equalsIgnoreCase("html")){
			displayHTMLContent(websitepath, update, variant_lang_push);
		}
	}
	

	
	/**
	 * websitePath holds a JSON object mapping language codes to zip names. "all" downloads every
	 * variant, any other value only the one for that key, and a missing key is only logged.
	 */
	private void displayHTMLContent(String websitepath, boolean update, String variant_lang_push) {
		JSONObject theresultapp;
		try {
			theresultapp = new JSONObject(websitepath);
			String languagevariant;
			if(variant_lang_push.equalsIgnoreCase("all")){
				for (int index = 0; index < theresultapp.length(); index++)
				{
					languagevariant =theresultapp.names().get(index).toString();
					getHotelZip(theresultapp.getString(languagevariant), update);

				}
				
			}else{
				
				try {
					languagevariant = theresultapp.getString(variant_lang_push);
					getHotelZip(languagevariant, update);
				} catch (Exception e) {
					Log.d("displayHTMLContent", e.toString());
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	

	/**
	 * Asks for the zip by name. processZipFinish reads the folder at index 2, the name at index 3
	 * and the unzip flag at index 4 of the task's result vector.
	 */
	private void getHotelZip(String zipname, boolean update) {
		Log.d("zipname", zipname);
		JsonRPCHotelZiptask jrbgt = new JsonRPCHotelZiptask(this,update);
		Vector paramszipasync = new Vector(2);
		paramszipasync.add("zip");
		paramszipasync.add(zipname);
		jrbgt.execute(paramszipasync);
		jrbgt.delegate = this;
	}
	
	@Override
	public void processZipFinish(Vector result) {
		String foldername = (String) result.get(2);
		String zipname = (String) result.get(3);
		// The target folder is the zip name without its extension, so "info_fr.zip" gives
		// "info_fr". A name with no dot makes substring throw.
		String destdir = zipname.substring(0, zipname.lastIndexOf("."));
		Boolean unzipfirst = (Boolean) result.get(4);
		Log.d("unzip first", unzipfirst+"");
		if(unzipfirst){
			unpackZip(foldername, (String) result.get(3), destdir);
		}
	}
	
	/**
	 * Extracts each entry of path/zipname into path/destdir, creating folders as needed, and skips
	 * entries whose canonical path falls outside the destination. Returns false after the first
	 * IOException and true otherwise.
	 */
	private boolean unpackZip(String path, String zipname, String destdir)
	{
	     InputStream is;
	     ZipInputStream zis;
	     try 
	     {
	         String filename;
	         is = new FileInputStream(path +"/"+ zipname);
	         zis = new ZipInputStream(new BufferedInputStream(is));          
	         ZipEntry ze;
	         byte[] buffer = new byte[1024];
	         int count;
	         File destroot = new File(path +"/"+ destdir);
	         
             

	         while ((ze = zis.getNextEntry()) != null) 
	         {
	             filename = ze.getName();
	             Log.d("filename", filename);

	             // Stops entries named like "../x" from writing outside destdir. The entry is
	             // closed so the stream moves on to the next one.
	             if (!isInsideDir(destroot, new File(path +"/"+ destdir +"/"+ filename))) {
	                Log.d("unpackZip", "skipping entry outside destination: " + filename);
	                zis.closeEntry();
	                continue;
	             }

	             // Need to create directories if not exists, or
	             // it will generate an Exception...
	             if (ze.isDirectory()) {
	                File fmd = new File(path +"/"+ destdir +"/"+ filename);
	                fmd.mkdirs();
	                continue;
	             }
	                          
	             File fmd = new File(path +"/"+ destdir +"/"+ filename);
	             // Entries may list a file before its folder, so the parent folders are created
	             // for every file.
	             File parent = new File(fmd.getParent());
	             parent.mkdirs();
	             
	             FileOutputStream fout = new FileOutputStream(path +"/"+ destdir +"/"+ filename);
	             
	             while ((count = zis.read(buffer)) != -1) 
	             {
	                 fout.write(buffer, 0, count);             
	             }

	             fout.close();               
	             zis.closeEntry();

	         }

	         zis.close();
	         
	     } 
	     catch(IOException e)
	     {
	         e.printStackTrace();
	         return false;
	     }

	    return true;
	}

	/**
	 * Compares canonical paths, which resolve ".." and links. Appending the separator keeps
	 * "/a/bc" from counting as inside "/a/b".
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		return filePath.equals(dirPath) || filePath.startsWith(dirPath + File.separator);
	}
	
	
	/**
	 * Starts the category request, shows the welcome text and starts the clock after 3 s, then
	 * fills the guest line. With PMS on, a checked-in guest sees a greeting and the subscription
	 * end, and health mode may open the TV app.
	 */
	private void lauchMainWindow() {
		getRemoteCategories(false);
		
		
		showCustomWelcomeMessage();
		
		
		// start the clock after a short delay
		Handler handler = new Handler();
		final Runnable runable = new Runnable() {
			@Override
			public void run() {
				try {
					getTimeandDate();
				} catch (Exception e) {
					
				}
			}
		};
		// Any exception from the clock setup is dropped.
		handler.postDelayed(runable, 3000);
		
		if(PMS_ACTIVATED){
			Log.d("PMS", "activated");
			Log.d("orgid",sp.getString("organisation_id", ""));
			
			

			if(client!=null){
				Log.d("PMS", "pierre condition name"+client.getFirst_name());
				// An empty first name means no guest is checked in, so the greeting is hidden.
				if(!client.getFirst_name().equalsIgnoreCase("")){
					TextView parentactivationfield = (TextView) findViewById(R.id.parentactivationfield);
					parentactivationfield.setVisibility(View.VISIBLE);
					parentactivationfield.setText(parentactivationfield.getText()+" "+client.getLast_name()+" "+client.getFirst_name());
					if(!sp.getString("organisation_id", "").equalsIgnoreCase("520126171")){
						parentactivationfield.append("\n"+getResources().getString(R.string.message_abonnement)+" : "+client.getCheckoutForDisplay());
					}
					
					if(sp.getString("organisation_id", "").equalsIgnoreCase("9482897")){
						parentactivationfield.setText(getResources().getString(R.string.tvactivationtext)+" "+client.getLast_name()+" "+client.getFirst_name());
					
					}else if(sp.getString("organisation_id", "").equalsIgnoreCase("8954683")){
						Log.d("PMS", "pierre condition");
						parentactivationfield.setText(getResources().getString(R.string.tvactivationtextyoann));
						parentactivationfield.setText(parentactivationfield.getText()+", "+client.getCivilite()+" "+client.getLast_name()+" "+client.getFirst_name());
						parentactivationfield.setPadding(0,0,0,5);
						
						
					}else{
						
						// The generic greeting goes in front of the name and subscription text
						// built so far.
						parentactivationfield.setText(getResources().getString(R.string.tvactivationtextgeneric)+parentactivationfield.getText());
					}
					
					// Templates 3, 4 and 5 use a fixed size: 17 sp for one organisation, 14 sp
					// otherwise. The older layouts shrink with text length: under 47 characters 28
					// sp, under 66 22 sp, otherwise 20 sp. A 50-character greeting therefore gets
					// 22 sp.
					if (template.equalsIgnoreCase("3") || template.equalsIgnoreCase("4") || template.equalsIgnoreCase("5")){
						Log.d("PMS", "pierre condition size");
						if(sp.getString("organisation_id", "").equalsIgnoreCase("8954683")){						
							if(parentactivationfield.getText().length()<47){
								parentactivationfield.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
							}else if(parentactivationfield.getText().length()<66){
								parentactivationfield.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
							}else{
								parentactivationfield.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
							}
						}else{
							parentactivationfield.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
						}

					}else{			
						if(parentactivationfield.getText().length()<47){
							parentactivationfield.setTextSize(TypedValue.COMPLEX_UNIT_SP,28);
						}else if(parentactivationfield.getText().length()<66){
							parentactivationfield.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
						}else{
							parentactivationfield.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
						}
					}
				}else{
					Log.d("PMS", "pierre condition gone");
					TextView parentactivationfield = (TextView) findViewById(R.id.parentactivationfield);
					parentactivationfield.setVisibility(View.GONE);
				}
				
					if(SANTE_ACTIVATED){
						// CLEAR_DATA_FINISHED sets first_launch back to true for the next guest.
						// With PMS, the guest also needs TV access and tv set to "1".
						if(sp.getBoolean("first_launch", true)){
							Log.d("SANTE", "activated");
							sp.edit().putBoolean("first_launch", false).commit();
							
							if(sp.getBoolean("hasaccess_to_tv", false)){
								if(sp.getString("tv", "0").equalsIgnoreCase("1")){
									launchTV();
								}
							}
						}
					}
			}else{
				TextView parentactivationfield = (TextView) findViewById(R.id.parentactivationfield);
				parentactivationfield.setVisibility(View.GONE);
			}
		}else{
			
			// if is not activated
				if(SANTE_ACTIVATED){
					

					if(sp.getBoolean("first_launch", true)){
						// store a boolean so the tv will auto start only on the first launch
						sp.edit().putBoolean("first_launch", false).commit();
						Log.d("PMS", "not activated");
						Log.d("sante", "activated");
						launchTV();
					}
					

				}
		}
		
		
		
	}
	
	/**
	 * Template 4 only. Greets with the establishment name stored from the box data reply; the
	 * default "none" means no name was sent.
	 */
	private void showCustomWelcomeMessage(){
		if(template.equalsIgnoreCase("4")){
			if(!sp.getString("Name_etablissement", "none").equalsIgnoreCase("none")){
				TextView customwelcomemessagetext = (TextView) findViewById(R.id.customwelcomemessagetext);
				customwelcomemessagetext.setText(getResources().getString(R.string.customwelcomemessagetexte)+" "+sp.getString("Name_etablissement", ""));
				
			}
		}
			

	}

	/**
	 * Opens the TV app with the interface language and the health flag. A missing package gives a
	 * null launch intent, reported by a toast.
	 */
	private void launchTV() {
		// launching tv activity
		PackageManager manager = getPackageManager();
		Intent i = manager.getLaunchIntentForPackage("com.telneria.iptv");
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
	
	/**
	 * Replaces the screen with the offline page and a retry button that restarts the activity.
	 */
	private void showOfflinepage() {
		setContentView(R.layout.offlinepage);
		new AlertDialog.Builder(this)
    	.setTitle("Connexion internet indisponible !")
    	.setMessage("V\u00e9rifier votre connexion internet.")
    	.setPositiveButton(R.string.reessayer, new DialogInterface.OnClickListener() {
    	    public void onClick(DialogInterface dialog, int which) {
    		
    	    	finish();
    		startActivity(getIntent());
    	    }
    	})
    	.setIcon(android.R.drawable.ic_dialog_alert)
    	.show();
	}
	
	private void showValidDatapage() {
		setContentView(R.layout.offlinepage);
		new AlertDialog.Builder(this)
    	.setTitle("Donn\u00ef\u00bf\u00bdes non valide !")
    	.setMessage("Si le probl\u00ef\u00bf\u00bdme persiste apr\u00ef\u00bf\u00bds le red\u00ef\u00bf\u00bdmarrage v\u00ef\u00bf\u00bdrifier le serveur.")
    	.setPositiveButton(R.string.reessayer, new DialogInterface.OnClickListener() {
    	    public void onClick(DialogInterface dialog, int which) {  		
    	    	finish();
    		startActivity(getIntent());
    	    }
    	})
    	.setIcon(android.R.drawable.ic_dialog_alert)
    	.show();
	}


	/**
	 * Formats the clock with the stored date_mode. "HH" gives 24-hour time such as "14:05 "; "hh"
	 * gives 12-hour time with the locale's AM/PM marker. A background thread posts the text to the
	 * UI thread every 60 s, counted from its start rather than from the minute boundary.
	 */
	private void getTimeandDate(){
		Log.d("gettimeanddate", "called");
		final TextView mClock = (TextView)findViewById(R.id.parentclockfield);
		final TextView dateClock = (TextView)findViewById(R.id.parentdatefield);
		Typeface face = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Light.ttf");
		mClock.setTypeface(face);
		Typeface facemed = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Medium.ttf");
		dateClock.setTypeface(facemed);
		

        final String date_mode = sp.getString("date_mode", "HH");
		TimeZone choosed_time_zone = TimeZone.getDefault();
		Log.d("timeonz", ""+choosed_time_zone);

		final SimpleDateFormat sdf;
		if(date_mode.equals("hh")){	
			sdf = new SimpleDateFormat( date_mode+":mm "+" a");
		}else{
			sdf = new SimpleDateFormat(date_mode+":mm ");
		}
		Log.d(TAG, date_mode);
		final SimpleDateFormat sdfd = new SimpleDateFormat("EEEE dd MMM yyyy");
		sdf.setTimeZone(choosed_time_zone);
		sdfd.setTimeZone(choosed_time_zone);
		// refreshes the clock and date fields every minute
		Thread t = new Thread() {
			
			@Override
			public void run() {
				try {
					while (!isInterrupted()) {

						
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								
								mClock.setText(sdf.format(new Date(System.currentTimeMillis())));
								
								dateClock.setText(sdfd.format(new Date(System.currentTimeMillis())));
								
							}
						});
						
						Thread.sleep(60000);
					}
				} catch (InterruptedException e) {
					
				}
			}
		};
		
		t.start();
	}

	/**
	 * Display size in pixels, the base for the tile and logo sizes.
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


	private void prepareAnimations() {
		zoomin = AnimationUtils.loadAnimation(this, R.anim.zoomin);
		transitionbottom = AnimationUtils.loadAnimation(this, R.anim.transitionbottom);
		zoomout = AnimationUtils.loadAnimation(this, R.anim.zoomout);
		
	}

	
	private void prepareLayoutParams() {
		applayoutparams = new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.WRAP_CONTENT,
		        LinearLayout.LayoutParams.WRAP_CONTENT);
		
	}
	
	

	/**
	 * A fresh single-thread executor lets this task run alongside others instead of waiting in
	 * AsyncTask's default serial queue. The reply goes to processBgfinished(Hashtable).
	 */
	private void getRemoteBg(boolean update) {
		Log.d(TAG, id_organisation+" room "+id_room_type);
		String[] catCall = { "getBackground"};
		JsonRPCBgtasks jrbt = new JsonRPCBgtasks(this, update);
		jrbt.delegate = this;
		jrbt.executeOnExecutor(Executors.newSingleThreadExecutor(),	catCall);
	}
	
	/**
	 * Reads the background description; the reply reaches the two-argument processBgfinished.
	 */
	private void getBg(boolean update){
		Bgtasks jart = new Bgtasks(this);

		jart.delegate = this;

		jart.execute();
	}
	
	/**
	 * Shows the background named in the reply from the companion's provider folder. An "images"
	 * row with a non-empty src shows the image and hides the video; a "videos" row hides the image
	 * and starts the looping video. Later rows override earlier ones.
	 */
	@Override
	public void processBgfinished(Hashtable<String,Object> result, String nada) {
		Log.d("Bg",result.toString());
		String url;
		if(checkReposne(result)){
			JSONObject theresult = null;
			try {
				theresult = new JSONObject((String) result.get("reponse"));
			} catch (JSONException e1) {
				e1.printStackTrace();
				return;
			}
			Iterator<?> keysu = theresult.keys();

			while (keysu.hasNext()) {
				String key = (String) keysu.next();
				try {
					if (theresult.get(key) instanceof JSONObject) {
						
						JSONObject row = (JSONObject) theresult.get(key);
						
						if (row.get("type").toString()
								.equalsIgnoreCase("images")) {
							
							Log.d("bgsrc", ""+row.get("src"));
							
							if(!row.get("src").toString().equalsIgnoreCase("")){
								ImageView bg = (ImageView) findViewById(R.id.bgimageview);
								bg.setVisibility(ImageView.VISIBLE);
								videoView = (VideoView) findViewById(R.id.VideoView);
								videoView.setVisibility(VideoView.GONE);

								try {
									bg.setImageURI(Uri
											.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/"+row
													.get("src")));
									
									Log.d("visibility", ""+bg.getVisibility());
								} catch (Exception e) {
									Log.d("bg error", e.toString());
								}
								
							}else{
								Log.d("bg error", "not found");
							}
						}else if (row.get("type").toString()
								.equalsIgnoreCase("videos")) {
							

							ImageView bg = (ImageView) findViewById(R.id.bgimageview);
							bg.setVisibility(ImageView.GONE);
							url = "content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/"+row.get("src");
							showBackground(Uri.parse(url));
						}
					}
				} catch (Exception e) {
					Log.d("bgerror", e.toString());
				}

			}
		}
		
	}

	/**
	 * Reads the logo description; the reply reaches processLogofinished.
	 */
	private void getLogo(boolean update){
		Logotasks jart = new Logotasks(this);

		jart.delegate = this;

		jart.execute();
	}


	/**
	 * Shows the logo of an active row ("Active" = "1") from the provider folder. A row that is
	 * inactive or has no Active field broadcasts logofinished itself, which counts toward the
	 * setup flags in run_landing_receiver.
	 */
	@Override
	public void processLogofinished(Hashtable<String,Object> result, String nada) {
		Log.d("logo",result.toString());
		if(checkReposne(result)){
			JSONObject theresult = null;
			try {
				theresult = new JSONObject((String) result.get("reponse"));
			} catch (JSONException e1) {
				e1.printStackTrace();
				return;
			}
			
			Iterator<?> keysu = theresult.keys();

			while (keysu.hasNext()) {
				String key = (String) keysu.next();
				try {
					if (theresult.get(key) instanceof JSONObject) {
						
						JSONObject row = (JSONObject) theresult.get(key);
						String active = "0";
						try {
							active = (String) row.get("Active");
						} catch (Exception e) {
						}
						
						if(active.equalsIgnoreCase("1")){
							ImageView logo = (ImageView) findViewById(R.id.logo);
									logo.setImageURI(Uri
											.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/"+row
													.get("path")));

						}else{
							Intent i = new Intent("com.telneria.rosariservice.logofinished");
							sendBroadcast(i);
						}
					}
				} catch (Exception e) {

				}
			}
		}
		
		
		
		
	}

/**
 * Requests the category list in the stored language and room type; processfinished builds the
 * tiles from it.
 */
private void getRemoteCategories(boolean update) {
		Log.d("duplicate", "duplicate ");
		Log.d("lang", sp.getString("lang_from_activity_value", "fr"));
		String lang = sp.getString("lang_from_activity_value", "fr");
		String roomtype = sp.getString("roomtype", "room");
		JsonRPCtasks jrt = new JsonRPCtasks(this,update,lang,roomtype);
		jrt.delegate = this;
		jrt.execute();
	}

	//getting remote json info
	
	private void getRemoteApss(String catid, Hashtable<String, Integer> catdispatcher, boolean update) {
		// One request is sent per category. catdispatcher, shared by all of them, tells
		// processImgAppsFinish which grid index belongs to the category id in each reply.
		changeWaitingDialog("Loading Applications...");
		String roomtype = sp.getString("roomtype", "room");
		String[] catCall = { "getJsonApps", catid };
		Log.d(TAG, id_room_type+" and "+id_organisation+"  bool "+update+" rrr "+roomtype);
		JsonAppsRPCtasks jart = new JsonAppsRPCtasks(this,catdispatcher, update, roomtype);
		jart.delegate = this;
		jart.execute(catCall);
	}

	
	
	/**
	 * Starts the logo download on its own executor; processLogoImgFinish receives the local file.
	 */
	private void getHotelLogo(String logo){
		JsonRPCHotelLogotask jrhit = new JsonRPCHotelLogotask(this);
		Vector paramsimageasync = new Vector(1);
		paramsimageasync.add(logo);
		jrhit.delegate = this;
		jrhit.executeOnExecutor(Executors.newSingleThreadExecutor(), paramsimageasync);
		
	}
	
	/**
	 * Starts the background download; processLogoBgFinish receives its type and local path.
	 */
	private void getHotelBackground(String type,String src) {
		JsonRPCHotelBgtask jrbgt = new JsonRPCHotelBgtask(this);
		Vector paramsbgasync = new Vector(2);
		paramsbgasync.add(type);
		paramsbgasync.add(src);
		
		jrbgt.executeOnExecutor(Executors.newSingleThreadExecutor(), paramsbgasync);
		jrbgt.delegate = this;
	}

	
	/**
	 * Plays the given video as a looping background. Each listener setup sits in a try block, so a
	 * failure still leaves the view visible.
	 */
	private void showBackground(final Uri url) {


  Log.d("showBackground url",""+url);
  videoView = (VideoView) findViewById(R.id.VideoView);
  videoView.setVisibility(View.VISIBLE);
  
  final Uri uri=url;

  try {
  videoView.setVideoURI(uri);
  } catch (Exception e) { Log.e("videos bg", e.toString()); }


  try {         
              videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
              @Override
              public void onPrepared(MediaPlayer mp) {
                  mp.setLooping(true);
                  mp.start();
                  System.out.println("looping");
              }
         });

          videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
               
                // Restarts near the beginning if completion is still reported, in addition to
                // setLooping above.
                mp.seekTo(1);
                mp.start();
            
            }
        });

    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Toast.makeText(getApplicationContext(), "Problem displaying Background!", Toast.LENGTH_LONG).show();
            Log.e("videosbackground","problem reading the background video");
            videoView.stopPlayback();
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own and the completion listener is not called.
            return true;
        }
    });
         
  } catch (Exception e) { Log.d("Video playback error", e.toString()); }


	}

	/**
	 * Builds the image server URL for each background row and starts its download.
	 * getHotelBackground is called once per key, with the type and URL of the latest object row
	 * seen so far.
	 */
	@Override
	public void processBgfinished(Hashtable<String, Object> result) {
		String remoteusertype = null;
		String remoteusersrc = null;
		if (checkReposne(result)) {
			JSONObject theresult = (JSONObject) result.get("reponse");
			Log.d("Background :", theresult.toString());
			for (Iterator<?> keys = theresult.keys(); keys.hasNext();) {
				String key = (String) keys.next();

				JSONObject row;

				try {

					if (theresult.get(key) instanceof JSONObject) {
						row = (JSONObject) theresult.get(key);

						remoteusersrc = sp.getString("serverimages", "")
								+ "/" + row.get("src");
						remoteusertype = (String) row.get("type");
						Log.d("Utilities.server ++ row.get() :", sp.getString("serverimages", "") + row.get("src"));

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				getHotelBackground(remoteusertype, remoteusersrc);
				
			}
		}
	}

	/**
	 * Starts a logo download once per key, using the logo URL of the latest object row. The other
	 * hotel fields are read but not kept.
	 */
	@Override
	public void processUIfinished(Hashtable<String, Object> result) {
		String remoteuserlogo = null;
		if (checkReposne(result)) {
			JSONObject theresult = (JSONObject) result.get("reponse");

			for (Iterator<?> keys = theresult.keys(); keys.hasNext();) {
				String key = (String) keys.next();

				JSONObject row;

				try {

					if (theresult.get(key) instanceof JSONObject) {
						row = (JSONObject) theresult.get(key);

						remoteuserlogo = sp.getString("server", "") + "/"
								+ row.get("logo");
						String description = (String) row.get("description");
						String nbChambres = (String) row.get("nb_chambres");
						String latitude = (String) row.get("latitude");
						String longitude = (String) row.get("longitude");

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				getHotelLogo(remoteuserlogo);
				
			}
		}
	}

	public void showWaitingDialog(String message) {

		// A finishing activity cannot host a new dialog window, so nothing is shown then.
		if (!isFinishing()) {
			Log.d("showWaitingDialog", message);

			// The dialog is static and shared across instances. It is built once per instance,
			// then reused with a new message.
			if (progressDialog == null || progressDialog.getOwnerActivity() != this) {

				progressDialog = new ProgressDialog(RisActivity.this);
				progressDialog.setOwnerActivity(RisActivity.this);
				progressDialog.setMessage(message);
				progressDialog.show();
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setCancelable(true);
			} else {
				progressDialog.setMessage(message);
				progressDialog.show();
			}
		}
	}

	/**
	 * true builds and shows a new dialog on each call. false dismisses the one built last, so it
	 * needs an earlier true call in this instance.
	 */
	public void showRegisteringDialog(String message, boolean etat) {
		Log.d("showRegisteringDialog", message);
		if (etat) {
			regprogressDialog = new ProgressDialog(RisActivity.this);
			regprogressDialog.setMessage(message);
			regprogressDialog.show();
			regprogressDialog.setCanceledOnTouchOutside(false);
			regprogressDialog.setCancelable(true);
		} else {
			regprogressDialog.dismiss();
		}

	}

	public void ShowUpdateDialog(String message) {

		if (progressDialog != null) {

			// Dropping the reference makes showWaitingDialog build a new dialog instead of reusing
			// the old one, which is dismissed first.
			progressDialog.dismiss();
			progressDialog = null;

			showWaitingDialog(message);

		} else {
			showWaitingDialog(message);
		}

	}

	/**
	 * Static so that tasks without a reference to the instance can close the dialog. It keeps the
	 * dialog object for showWaitingDialog to reuse and resets removedialogsetuptask.
	 */
	public static void removeWaitingDialog(String from) {

		Log.d("remove from", from);

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();

		}

		removedialogsetuptask = false;
	}

	/**
	 * Updates the text if this instance owns the current dialog; otherwise shows a new one.
	 */
	public void changeWaitingDialog(String message) {
		if (progressDialog != null && progressDialog.getOwnerActivity() == this) {
			progressDialog.setMessage(message);
			progressDialog.show();

		} else {
			showWaitingDialog(message);

		}

	}

	/**
	 * Keeps one lock at a time. The old lock is released before a full wake lock is taken, which
	 * also turns the screen on and keeps it on briefly after release.
	 */
	public void acquireWakeLock(Context context) {
		if (wakeLock != null)
			wakeLock.release();

		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);

		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "WakeLock");
		wakeLock.acquire();
	}

	public void releaseWakeLock() {
		if (wakeLock != null)
			wakeLock.release();
		wakeLock = null;
	}

	/**
	 * On every resume it clears notifications, rechecks the theme and starts the companion once
	 * setup is done. It then registers the receivers, asks the companion about a pending check-in,
	 * reopens the push channel and reapplies the tablet overscan.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// cancel notifications
		Log.d("notif", "delete please");
		NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nMgr.cancelAll();

		getThemeData();

		boolean nosetup = sp.getBoolean("nosetup", true);

		if (!nosetup) {

			try {
				Intent i = new Intent();
				i.setComponent(new ComponentName("com.telneria.rosariservice",
						"com.telneria.rosariservice.rosariservice"));
				startService(i);
			} catch (Exception e) {
				Log.d("setComponent onResume", e.toString());
			}
		}

		// service receiver

		try {
			// This list must match the branches of run_landing_receiver; an action missing here
			// never reaches it.
			IntentFilter filter = new IntentFilter();

			filter.addAction("com.telneria.rosariservice.mediaiconefinished");
			filter.addAction("com.telneria.rosariservice.gameiconfinished");
			filter.addAction("com.telneria.rosariservice.servicesfinshied");
			filter.addAction("com.telneria.rosariservice.services2finshied");
			filter.addAction("com.telneria.rosariservice.services3finshied");

			filter.addAction("com.telneria.rosariservice.logofinished");
			filter.addAction("com.telneria.rosariservice.bgfinished");
			filter.addAction("com.telneria.rosariservice.rssfinished");
			filter.addAction("com.telneria.rosariservice.bouquetschannelsfinished");
			filter.addAction("com.telneria.rosariservice.questionfinshied");
			filter.addAction("com.telneria.rosariservice.souscatimageradiofinshied");
			filter.addAction("com.telneria.rosariservice.souscatimagevodfinshied");
			filter.addAction("com.telneria.rosariservice.appsapkfinished");
			filter.addAction("com.telneria.rosariservice.hotelinformation");
			filter.addAction("com.telneria.rosariservice.dialog");
			filter.addAction("com.ipsotv.rpost.incomingmessage");
			filter.addAction("com.telneria.rosariservice.CLEAR_DATA_FINISHED");
			filter.addAction("com.telneria.rosariservice.CHECKIN_TRIGERRED");
			filter.addAction("com.telneria.rosariservice.REFRESH_LAUNCHER");
			filter.addAction("com.telneria.rosariservice.GET_LAUNCHER_DATA");
			filter.addAction("com.telneria.rosariservice.SET_SUB_DELAY");
			filter.addAction("com.telneria.rosariservice.CHECKOUT_TRIGERRED");
			
			
			registerReceiver(run_landing_receiver, filter);

			Intent in = new Intent(
					"com.telneria.rosariservice.IS_CHECKIN_AVAILABLE");
			// Sent after registration, so any reply the companion broadcasts can be received.
			sendBroadcast(in);

		} catch (Exception e) {
			Log.d("run_landing_receiver", e.toString());
		}

		// PACKAGE_ADDED Receiver:

		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.PACKAGE_ADDED");
			filter.addAction("android.intent.action.PACKAGE_REMOVED");
			filter.addDataScheme("package");

			servicereceiver = new ServiceReceiver();

			// A new ServiceReceiver is created on each resume; onPause unregisters the one
			// registered last.
			registerReceiver(servicereceiver, filter);

		} catch (Exception e) {
			Log.d("servicereceiver", e.toString());
		}

		if (!nosetup) {
			registerForPush();
		}
	
		// Register the BroadcastReceiver for wifi scan result
		registerReceiver(mHandleMessageReceive, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		
		
		manageTabHidingBottomSystemBar();
	}

	/**
	 * Tablets only. Reapplies the -80 bottom overscan through root on each resume and blocks until
	 * the command ends; handleNavigationBar can set it back to 0.
	 */
	private void manageTabHidingBottomSystemBar()
	{
		if(sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab")) 
		 {
			 String commandtab = "wm overscan 0,0,0,-80  ";
			 Process proctab = null;
			try {
				proctab = Runtime.getRuntime().exec(new String[]{"su","-c",commandtab});
			} catch (IOException e) {
				e.printStackTrace();
			}
			 

		    try {
				if (proctab != null)
					proctab.waitFor();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		 }
	}
	
	private void disableBluetooth()
	{
		 BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		 if (mBluetoothAdapter.isEnabled())
		 {
			 mBluetoothAdapter.disable();
		 }
	}

	@Override
	protected void onPause() {

		// Closes the push connection opened in onResume.
		if (mConsumer != null)
			mConsumer.Dispose();

		// Unregistering a receiver that is not registered throws IllegalArgumentException, so each
		// call is wrapped and the error only logged.
		try {
			unregisterReceiver(mHandleMessageReceive);
		} catch (Exception e1) {
			Log.d("mHandleMessageReceiver", e1.toString());
		}

		try {
			unregisterReceiver(servicereceiver);
		} catch (Exception e) {
			Log.d("servicereceiver", e.toString());
		}

		super.onPause();
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
	}
	
	/**
	 * Sends one log line for this box and organisation to the server; processLogfinished only logs
	 * the reply.
	 */
	protected void sendLog(String box_id, String etab_id, String message) {
	
		LogRPCtasks jart = new LogRPCtasks(
				RisActivity.this, box_id, etab_id,message);

		jart.delegate = this;
		
		jart.execute();
	}
	
	 /**
	  * Returns the object values ordered by key as strings, not numbers, so keys "1", "2" and "10"
	  * come out as 1, 10, 2. Values that are not objects are skipped, and null input gives null.
	  */
	 public List listFromJsonSorted(JSONObject json) {
		if (json == null)
			return null;

		SortedMap<String, JSONObject> map = new TreeMap<String, JSONObject>();
		JSONObject j;
		for (Iterator iter = json.keys(); iter.hasNext();)
				try {
					String key = iter.next().toString();
					j = json.getJSONObject(key);
					map.put(key, j);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

		return new LinkedList(map.values());

	 	}

	/**
	 * Turns the category reply into parallel tables keyed by id, taking only rows with active "1",
	 * in key order. A package of "null" marks a built-in category (image from serverimages,
	 * package "categorie"); any other package marks an app (image from server, description
	 * "Application"). The tables then go straight to processImgFinish.
	 */
	@Override
	public void processfinished(Hashtable<String, Object> result, boolean update) {
		Log.d("processfinished", ""+result.toString());
		
		ArrayList<String> remotecatimage = new ArrayList<String>();
		Hashtable<String, String> remotecatname = new Hashtable<String, String>();

		ArrayList<String> remotecatids = new ArrayList<String>();
		Hashtable<String, String> remotecatdesc = new Hashtable<String, String>();
		Hashtable<String, String> remotecaticon = new Hashtable<String, String>();
		Hashtable<String, String> remotecatpkg = new Hashtable<String, String>();

		Hashtable<String, String> remoteapppath = new Hashtable<String, String>();
		Hashtable<String, String> remoteappcolor = new Hashtable<String, String>();
		Hashtable<String, String> remoteappactive = new Hashtable<String, String>();
		Hashtable<String, String> remoteapptitle = new Hashtable<String, String>();

		Hashtable<String, String> remotestaticnames = new Hashtable<String, String>();
		Hashtable<String, String> remotecatposition = new Hashtable<String, String>();
		
		Hashtable<String, String> remotecattype = new Hashtable<String, String>();    
		


		if (checkReposne(result)) {
			
		JSONObject theresult=null;
			try {
				theresult = new JSONObject(
						(String) result.get("reponse"));
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			
			List sortedresult= listFromJsonSorted(theresult);
			Log.d("theresult",theresult.toString());

		
				for (int index = 0; index < sortedresult.size();
						index++) {

					JSONObject row;

					try {

						if (sortedresult.get(index) instanceof JSONObject) {
							row = (JSONObject) sortedresult.get(index);

							String active="0";
							try
							{
								 active = (String) row.get("active");
							}catch(Exception e){};


							if (active.equalsIgnoreCase("1") ) {
							
								
								// Compared as text, so both a JSON null and the string "null"
								// match.
								if (row.get("package").toString().equalsIgnoreCase("null")) {
									// category images
							
									remotecatimage.add(sp.getString("serverimages",
											"") + row.get("path"));
							
									// catnames
							
									try
									{
									Log.d("lang2",sp.getString("lang_from_activity_value","title"));
									// The display name is the row field named by the language
									// code, such as "en". A row without that field throws, and
									// title is used instead.
									remotecatname.put((String) row.get("id"),(String) row.get(sp.getString("lang_from_activity_value","title")));
							
									}
									catch(Exception e)
									{
										remotecatname.put((String) row.get("id"),(String) row.get("title"));
							
									}
									
									// catnames;
									remotestaticnames.put((String) row.get("id"), (String) row.get("title"));
									// imagenames
									remotecatids.add((String) row.get("id"));
							
									// catdescs
									remotecatdesc.put((String) row.get("id"), (String) row.get("description"));
							
									// caticons
									remotecaticon.put((String) row.get("id"), (String) row.get("path"));
							
									// packages
									remotecatpkg.put((String) row.get("id"), "categorie");
							
									//position
									remotecatposition.put((String) row.get("id"), "position");
							
									//the type-color
									if(row.has("color"))
											{
												remotecattype.put((String) row.get("id"), (String) row.get("color"));
											}
									else 
											{							
												remotecattype.put((String) row.get("id"), (String) row.get("local"));
											}
							
								} else {
									//for dynamic application	
									remotecatimage.add(sp.getString("server", "")
											+ row.get("path"));
							
									// catnames
									try
									{
								
							
										remotecatname.put((String) row.get("id"),(String) row.get(sp.getString("lang_from_activity_value","title")));
							
									}
									catch(Exception e)
									{
										remotecatname.put((String) row.get("id"),(String) row.get("title"));
							
									}
	
									// catnames;
									remotestaticnames.put((String) row.get("id"), (String) row.get("title"));
									
									// imagenames
									remotecatids.add((String) row.get("id"));
							
									// catdescs
									remotecatdesc.put((String) row.get("id"), "Application");
							
									// caticons
									remotecaticon.put((String) row.get("id"), (String) row.get("path"));
							
									// packages
									remotecatpkg.put((String) row.get("id"), (String) row.get("package"));
	
									//position
									remotecatposition.put((String) row.get("id"), "position");
							
									//the type
									if(row.has("color"))
									{
										// App rows take color, then local, then "airwave" as their
										// type; built-in rows above use color, otherwise local.
										remotecattype.put((String) row.get("id"), (String) row.get("color"));
									}
									else if(row.has("local"))
									{						
										remotecattype.put((String) row.get("id"), (String) row.get("local"));
									} else
									{
										remotecattype.put((String) row.get("id"),  "airwave");
									}
	
								}//end else 
	
								}//if  active=1

						}//if instance of JSONObject
	
					} catch (JSONException e) {
						e.printStackTrace();
					}
						
				} //end loop


				getRemoteImage(remotecatimage, remotecatname, remotecatids,
					remotecatdesc, remotecaticon, update, remotecatpkg,
					remotestaticnames, remotecatposition,remotecattype);

		}

	}

	/**
	 * Treats a reply as usable unless state is "false" (in any case) or reponse is one of the
	 * error markers; a missing state counts as success. {state:true, reponse:"timeouterror"} is
	 * rejected.
	 */
	private boolean checkReposne(Hashtable<String, Object> result) {
		if ((result.get("state") == null || !result.get("state").toString()
				.equalsIgnoreCase("false") )
				&& !result.get("reponse").toString()
						.equalsIgnoreCase("timeouterror")
				&& !result.get("reponse").toString()
				.equalsIgnoreCase("IOException")
				&& !result.get("reponse").toString()
				.equalsIgnoreCase("closeexception")
				&& !result.get("reponse").toString()
				.equalsIgnoreCase("invalidJSON")
				&& !result.get("reponse").toString()
				.equalsIgnoreCase("JSONRPCException"))
			return true;
		else
			return false;
	}

	/**
	 * Shows an error with a retry button that closes the waiting dialog and restarts the activity.
	 */
	private void showAlertRetry(String title, String message) {
		boolean nosetup = sp.getBoolean("nosetup", true);

		// start the service unless setup is disabled
		if (!nosetup) {
			try {
				Intent i = new Intent();
				i.setComponent(new ComponentName("com.telneria.rosariservice",
						"com.telneria.rosariservice.rosariservice"));
				startService(i);
			} catch (Exception e) {
				Log.d("setComponent onResume", e.toString());
			}
		}

		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.reessayer,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								removeWaitingDialog("showAlertRetry");

								finish();
								startActivity(getIntent());

								Log.d("showAlertRetry", "showAlertRetry called");
							}
						})
				.setIcon(android.R.drawable.ic_dialog_alert).show();
	}

	/**
	 * Whatever the title, OK broadcasts CLEAR_DATA to the companion. clearPersonalData and the
	 * error paths of registration and shared-file writing all use this dialog.
	 */
	private void showDialog(String title, String message) {

		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								Intent clear_data = new Intent(
										"com.telneria.rosariservice.CLEAR_DATA");

								sendBroadcast(clear_data);
							}
						})
				.setIcon(android.R.drawable.ic_dialog_alert).show();
	}

	/**
	 * Packs the tables under keys 1 to 9, the layout processImgFinish unpacks, and calls it
	 * immediately on this thread.
	 */
	private void getRemoteImage(ArrayList<String> remotecatimage, Hashtable<String,String> remotecatname,
			ArrayList<String> remotecatids, Hashtable<String,String> remotecatdesc,
		Hashtable<String,String> remotecaticon, boolean update, Hashtable<String,String> remotecatpkg,
			Hashtable<String,String> remotestaticnames, Hashtable<String,String> remotecatposition,Hashtable<String,String> remotecattype)

	{

		Log.d("getRemoteImage", ""+update);
		JsonRPCImagetask jrit = new JsonRPCImagetask(RisActivity.this, update);

		// params container
		Hashtable imagewithnames = new Hashtable<Integer, Object>();

		imagewithnames.put(1, remotecatimage);
		imagewithnames.put(2, remotecatname);
		imagewithnames.put(3, remotecatids);
		imagewithnames.put(4, remotecatdesc);
		imagewithnames.put(5, remotecaticon);
		imagewithnames.put(6, remotecatpkg);
		imagewithnames.put(7, remotestaticnames);
		imagewithnames.put(8, remotecatposition);
		imagewithnames.put(9, remotecattype);

		processImgFinish(imagewithnames, update);

	}

	/**
	 * The order 0 to 4 here is the order processImgAppsFinish reads back.
	 */
	private void getRemoteAppsImage(ArrayList<String> remotecatimage,
			ArrayList<String> remotecatname, ArrayList<String> remoteapppackage,
			ArrayList<String> remoteappcatid,
			Hashtable<String, Integer> catdispatcher) {

		// params container
		Vector paramsimageasync = new Vector<Vector>(1);
		paramsimageasync.add(remotecatimage);
		paramsimageasync.add(remotecatname);
		paramsimageasync.add(remoteapppackage);
		paramsimageasync.add(remoteappcatid);
		paramsimageasync.add(catdispatcher);

		processImgAppsFinish(paramsimageasync);

	}

	/**
	 * Downloads the APKs of apps that are not installed yet; processDownloadAppsFinish receives
	 * the result.
	 */
	private void getRemoteAppsApks(ArrayList<String> remoteapppackage) {

		changeWaitingDialog("Loading Applications...");

		JsonAppsRPCdownloadtask jrait = new JsonAppsRPCdownloadtask(
				RisActivity.this);

		Vector paramsimageasync = new Vector<Vector>(1);
		paramsimageasync.add(remoteapppackage);

		jrait.delegate = this;
		jrait.executeOnExecutor(Executors.newSingleThreadExecutor(),
				paramsimageasync);

	}

	/**
	 * Sends one ping to a fixed public address and reports success on exit code 0. The calling
	 * thread waits for the ping to end.
	 */
	public boolean isOnline() {
		boolean reachable = false;
		Runtime runtime = Runtime.getRuntime();
		try {
			Process ipProcess = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
			int exitValue = ipProcess.waitFor();
			if (exitValue == 0)
				reachable = true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return reachable;
	}
	/**
	 * Checks only that an active network is connected, not that anything is reachable.
	 */
	public boolean isOnlineJustconnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
		return true;
		} else {
		return false;
		}
		}
	
	private void addWeather()
	{
		getWeather();
	}
	
	/**
	 * Rebuilds the category row. For each category it makes a tile (image button plus label), a
	 * hidden 7-by-3 app grid and an app request, then wires the click by the category's fixed name
	 * and the guest's rights. Tiles are placed by organizeElements, and weather, alignment, logo,
	 * background and first-tile focus follow.
	 */
	@Override
	public void processImgFinish(final Hashtable result,boolean update) {
		
		final ArrayList<String> images = (ArrayList<String>) result.get(1);
		Hashtable<String, String> catnames = (Hashtable<String, String>) result
				.get(2);
		final ArrayList<String> catids = (ArrayList<String>) result.get(3);
		Hashtable<String, String> catdesc = (Hashtable<String, String>) result.get(4);		
		Hashtable<String, String> caticon = (Hashtable<String, String>) result.get(5);		
		Hashtable<String, String> packages = (Hashtable<String, String>) result.get(6);
		Hashtable<String, String> remotestaticnames = (Hashtable<String, String>) result.get(7);		
		Hashtable catposition = (Hashtable<String, String>) result.get(8);		
		Hashtable<String, String> remotecattype = (Hashtable<String, String>) result.get(9);	
		Hashtable<String, Integer> catdispatcher=new Hashtable<String, Integer>();

		// processDownloadAppsFinish compares its call count with this value to know when every
		// category has answered.
		catnumberfromjsonresponse = catnames.size();
		catlayout = (LinearLayout) findViewById(R.id.categoriesLayout);
								
		if(sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab"))
			catlayout.setPadding(0,60, 0, 0);
		

		// Clears the tiles of a previous build so a rebuild does not duplicate them.
		catlayout.removeAllViews();

		catnumber = 0;

		thecatgridlayout=new GridLayout(this);
		thecatgridlayout2=new GridLayout(this);
		
		catappbutton = new ImageButton[catnames.size()];
		catgridlayouts = new GridLayout[catnames.size()];
		cattextview = new TextView[catnames.size()];
		cattextdescview = new TextView[catnames.size()];
		LL = new RelativeLayout[catnames.size()];
		
					
		for (int cat = 0; cat < catnames.size(); cat++) {
			RelativeLayout.LayoutParams appnamelllayoutParams = themeForcatnameparam();
			appnamelllayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			
			Log.d("catnames IDS", catids.toString());
			Log.d("catnames names", catnames.toString());
			Log.d("catnames images", images.toString());
			catgridlayouts[cat] = new GridLayout(this);

			catappbutton[cat] = new ImageButton(this);
			catappbutton[cat].setAlpha((float) 0.6);

			cattextview[cat] = new TextView(this);
			
			cattextdescview[cat] = new TextView(this);

			LL[cat] = new RelativeLayout(this);

			catgridlayouts[cat].setColumnCount(7);
			catgridlayouts[cat].setRowCount(3);

			catgridlayouts[cat].setTag(catnames.get(catids.get(cat)));
			catgridlayouts[cat].setVisibility(View.GONE);
			
			catdispatcher.put(catids.get(cat), cat);
			// Each request is sent with the table as filled so far, which already contains this
			// category's id.
			getRemoteApss(catids.get(cat), catdispatcher, update);
			
			// creation des parametres de l'images
			LinearLayout.LayoutParams cattextbuttonparam = new LinearLayout.LayoutParams(
					getScreenWidth() / 9, RelativeLayout.LayoutParams.WRAP_CONTENT);
			cattextbuttonparam.weight = 1;
			cattextbuttonparam.gravity = Gravity.CENTER;
			
			cattextview[cat].setText(catnames.get(catids.get(cat)).toUpperCase());
			cattextview[cat].setGravity(Gravity.BOTTOM | Gravity.CENTER);
			cattextview[cat].setTypeface(null, Typeface.BOLD);
			cattextview[cat].setBackgroundResource(R.color.transparent);
			cattextview[cat].setTextColor(getResources().getColor(
					R.color.white));
			cattextview[cat].setTextSize(getResources().getDimension(getThemeDimensionForTextCat()));
			cattextview[cat].setTag(cat + "");
			cattextview[cat].setVisibility(View.VISIBLE);
			cattextview[cat].setOnHoverListener(new CatLayoutHoverListenerHome());
			
			LL[cat].addView(cattextview[cat],appnamelllayoutParams);
			
		  
		    //here add a text for description
			cattextdescview[cat].setText(catdesc.get(catids.get(cat)));
			cattextdescview[cat].setVisibility(View.GONE);
			cattextdescview[cat].setBackgroundResource(R.color.white);
			cattextdescview[cat].setTextColor(getResources().getColor(R.color.blue));
			cattextdescview[cat].setTextSize(getResources().getDimension(R.dimen.cattextdescsize));
			
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;

			
            Log.d("cat idddd", catids.get(cat));
           
			Log.d("packaging", "" + packages.get(catids.get(cat)));
			Log.d("btnname", remotestaticnames.get(catids.get(cat)));
			// A non-empty package selects this branch. processfinished stores the app's package
			// for app rows and "categorie" for built-in ones.
			if (!packages.get(catids.get(cat)).equalsIgnoreCase("")) 
				{
				//this is custom application
				 
				 Log.d("caticon.get",""+caticon.get(catids.get(cat)));
				
				 String newimagepath=caticon.get(catids.get(cat));
				 
				 // ImageView skips a URI equal to its current one, so clearing it first makes the
				 // next call load the file again.
				 catappbutton[cat].setImageURI(null);
				
				// The unfocused image name depends on the icon and theme. Icons containing
				// "hoppen" take the "unfocus" prefix, theme 1 takes "focustemplate2_" and theme 10
				// "unfocustemplateinter_", so "tv.png" on theme 10 loads
				// "unfocustemplateinter_tv.png". The focus listeners below switch to the focused
				// file.
				if(caticon.get(catids.get(cat)).contains("hoppen"))
				{
					newimagepath="unfocus"+caticon.get(catids.get(cat));
				}
				else
				{
					if(sp.getString("theme", "0").equalsIgnoreCase("1"))
					  {
						newimagepath="focustemplate2_"+caticon.get(catids.get(cat));
					  }
					else if(sp.getString("theme", "0").equalsIgnoreCase("10"))
		 			  {
					      newimagepath="unfocustemplateinter_"+caticon.get(catids.get(cat));
		 			  }
				}
				
				catappbutton[cat].setImageURI(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/"+newimagepath));
						 					
				 // set on click listener for running application
                ButtonAppClickListner bcl = new ButtonAppClickListner(this, packages.get(catids.get(cat)),"landing_app",sp.getString("organisation_id", ""),sp.getString("room", ""),sp.getString("lang_from_activity_value", "fr"),sp);
                
               // For one organisation every app tile opens directly. Elsewhere only TELEVISION,
               // internet and names containing SERVICE get a listener, checked against PMS rights.
               if (sp.getString("organisation_id", "").equalsIgnoreCase("9041412")) 
               {
            	   catappbutton[cat].setOnClickListener(bcl);
				
               }
            
               else
               {
            	     //test les services les plus importants
            		Log.d("cap", remotestaticnames.get(catids.get(cat)));
					// Names are compared with the untranslated title, so the display language does
					// not change which rule applies.
					if(remotestaticnames.get(catids.get(cat)).equalsIgnoreCase("TELEVISION"))
					{
						if(PMS_ACTIVATED)
    					{
    						// With PMS, TV is refused only when access_tv_in_checkout is not "1"
    						// and the guest either lacks TV access or has tv other than "1". With
    						// access_tv_in_checkout at "1" it always opens.
    						if(!sp.getBoolean("hasaccess_to_tv", false) && !sp.getString("access_tv_in_checkout", "1").equalsIgnoreCase("1"))
    						{
    							unavailableServiceClickListener(catappbutton[cat]);        							
    						}
    						else 
        					{
    							if(!sp.getString("tv", "0").equalsIgnoreCase("1") && !sp.getString("access_tv_in_checkout", "1").equalsIgnoreCase("1"))
    							{
    								unavailableServiceClickListener(catappbutton[cat]);        								
    							}
    							else 
    		         			{
    								catappbutton[cat].setOnClickListener(bcl);
    		         			}
        					}
    					}
    					else 
    					{
    						catappbutton[cat].setOnClickListener(bcl);
    					}
					}
					else if (remotestaticnames.get(catids.get(cat)).equalsIgnoreCase("internet")) 
					{
						Log.d("internetblock", PMS_ACTIVATED+" ");
						Log.d("internetblocksp", sp.getString("internet_access", "0")+" ");    						
						Log.d("internetblockaccess", sp.getBoolean("hasaccess_to_tv", false)+" ");
						
						// With PMS, internet needs TV access and internet_access set to "1".
						if(PMS_ACTIVATED)
    					{
							if(sp.getBoolean("hasaccess_to_tv", false))
    						{
    							if(sp.getString("internet_access", "0").equalsIgnoreCase("1"))
        						{
    								catappbutton[cat].setOnClickListener(bcl);
        						}
    							else
    							{
    		        				unavailableServiceClickListener(catappbutton[cat]);		        				
    							}
    						}	
    							else
    							{
    		        				unavailableServiceClickListener(catappbutton[cat]);		        				
    							}
    					}
    					else 
    					{
    						catappbutton[cat].setOnClickListener(bcl);
    					}
						
					}
					
					else if (remotestaticnames.get(catids.get(cat)).contains("SERVICE")) 
					{
						catappbutton[cat].setOnClickListener(bcl);
					}
               }

			} 
			else {
				
				// Weather tiles get no image here. All other names use the same theme rules as
				// above, with the plain icon name as the last case.
				if(!remotestaticnames.get(catids.get(cat)).equalsIgnoreCase("meteo"))
				{
					if(caticon.get(catids.get(cat)).contains("hoppen"))
					{
						catappbutton[cat].setImageURI(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/unfocus"+caticon.get(catids.get(cat))));
					}
					else
					{
						if(sp.getString("theme", "0").equalsIgnoreCase("1"))
						  {
							catappbutton[cat].setImageURI(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/focustemplate2_"+caticon.get(catids.get(cat))));
						  }
						else if(sp.getString("theme", "0").equalsIgnoreCase("10"))
			 			  {
						      catappbutton[cat].setImageURI(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/unfocustemplateinter_"+caticon.get(catids.get(cat))));
			 			  }
						else 
			 			{
						  catappbutton[cat].setImageURI(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/"+caticon.get(catids.get(cat))));
			 			}
					
					}
					
				}
				
				// The built-in names below pick the listener class; a name matching none of them
				// gets no click listener.
				if (remotestaticnames.get(catids.get(cat)).equalsIgnoreCase(
						"questionnaire")) {
					
					CategorieButtonQuestionnaireClickListner catquestbcl = new CategorieButtonQuestionnaireClickListner(
							this, catgridlayouts, catgridlayouts[cat],
							catnames, catlayout,sp);
					catappbutton[cat].setOnClickListener(catquestbcl);
				
				} 

				else if (remotestaticnames.get(catids.get(cat)).equalsIgnoreCase(
						"vod")) {

						CategorieButtonVodClickListner catmoviebcl;
						
						// Without local VOD the listener runs in airwave mode, and a category
						// typed "local" also stores vodmode "localvod". With local VOD activated
						// the listener runs in local mode.
						if(!sp.getBoolean("vodlocale_activated", false))
						{
							if(remotecattype.get(catids.get(cat)).equalsIgnoreCase("local"))
						     {
						     	sp.edit().putString("vodmode", "localvod").commit();
						     }
								
							catmoviebcl = new CategorieButtonVodClickListner(
									this, catgridlayouts,
									catgridlayouts[cat], catnames, catlayout,
									sp,"airwave");
						}
						else
						{
							catmoviebcl = new CategorieButtonVodClickListner(
									this, catgridlayouts,
									catgridlayouts[cat], catnames, catlayout,sp,"local");
							
						}
							
						// The remaining categories share one rule. With PMS, the guest needs TV
						// access and the service's own flag at "1" (vod here), otherwise a toast
						// refuses; without PMS the listener is set directly.
						if(PMS_ACTIVATED)
						{
							if(sp.getBoolean("hasaccess_to_tv", false))
							{
								if(sp.getString("vod", "0").equalsIgnoreCase("1"))
								{
									catappbutton[cat].setOnClickListener(catmoviebcl);
									
								}
								else
								{
									unavailableServiceClickListener(catappbutton[cat]);
								}
							}
							else
							{
								unavailableServiceClickListener(catappbutton[cat]);
							}
						}
						else
						{
							catappbutton[cat].setOnClickListener(catmoviebcl);
						}

				} 
				else if (remotestaticnames.get(catids.get(cat)).equalsIgnoreCase(
						"localevod")) {
					CategorieButtonVodLocaleClickListner catmoviebcl = new CategorieButtonVodLocaleClickListner(
							this, catgridlayouts,
							catgridlayouts[cat], catnames, catlayout, sp);
					
					if(PMS_ACTIVATED)
					{
						if(sp.getBoolean("hasaccess_to_tv", false))
						{
							if(sp.getString("vodlocale", "0").equalsIgnoreCase("1"))
							{
								catappbutton[cat].setOnClickListener(catmoviebcl);
								
							}
							else
							{	
								unavailableServiceClickListener(catappbutton[cat]);
							}
						}
						else
						{
							
							unavailableServiceClickListener(catappbutton[cat]);
						}
					}
					else
					{
						catappbutton[cat].setOnClickListener(catmoviebcl);
					}
					
				} 

				else if (remotestaticnames.get(catids.get(cat)).equalsIgnoreCase("jeux")) {
					CategorieButtonGamesClickListner catgamesbcl;
					catgamesbcl = new CategorieButtonGamesClickListner(
							this, catgridlayouts,
							catgridlayouts[cat], catnames, catlayout, sp);
					
					// The listed organisation gets games, applications and radios without PMS
					// checks.
					if (sp.getString("organisation_id", "").equalsIgnoreCase("9041412")) 
					{
						catappbutton[cat].setOnClickListener(catgamesbcl);
					} 
					else 
					{
						if(PMS_ACTIVATED)
						{
							if(sp.getBoolean("hasaccess_to_tv", false))
							{
								
								if(sp.getString("jeux", "0").equalsIgnoreCase("1"))
								{
									catappbutton[cat].setOnClickListener(catgamesbcl);
								
								}
								else
								{	
									unavailableServiceClickListener(catappbutton[cat]);
								}
							}
							else
							{
								unavailableServiceClickListener(catappbutton[cat]);
							}
						}
						else
						{
							catappbutton[cat].setOnClickListener(catgamesbcl);
						}
					}
				}
				
				else if (remotestaticnames.get(catids.get(cat)).equalsIgnoreCase("Applications")) {
					CategorieButtonMediaClickListner catmediabcl;
					catmediabcl = new CategorieButtonMediaClickListner(
							this, catgridlayouts,
							catgridlayouts[cat], catnames, catlayout, sp);
					
					if (sp.getString("organisation_id", "").equalsIgnoreCase("9041412")) 
					{
						catappbutton[cat].setOnClickListener(catmediabcl);
					} 
					else 
					{
						if(PMS_ACTIVATED)
						{
							if(sp.getBoolean("hasaccess_to_tv", false))
							{
								if(sp.getString("application", "0").equalsIgnoreCase("1"))
								{
									catappbutton[cat].setOnClickListener(catmediabcl);
								}
								else
								{	
									unavailableServiceClickListener(catappbutton[cat]);
								}
							}
							else
							{
								unavailableServiceClickListener(catappbutton[cat]);
							}
						}
						else
						{
							catappbutton[cat].setOnClickListener(catmediabcl);
						}
					}

				}
				
				else if (remotestaticnames.get(catids.get(cat)).equalsIgnoreCase("radios")) {
					
					CategorieButtonClickListner catradiossbcl = new CategorieButtonClickListner(this, catgridlayouts,catgridlayouts[cat], catnames, catlayout, sp);
					
					if (sp.getString("organisation_id", "").equalsIgnoreCase("9041412")) 
					{
					catappbutton[cat].setOnClickListener(catradiossbcl);
					} 
					else 
					{
						if(PMS_ACTIVATED)
						{
							if(sp.getBoolean("hasaccess_to_tv", false))
							{
								
								if(sp.getString("radio", "0").equalsIgnoreCase("1"))
								{
								
									catappbutton[cat].setOnClickListener(catradiossbcl);
								
								}
								else
								{	
									unavailableServiceClickListener(catappbutton[cat]);
								}
							}
							else
							{
								unavailableServiceClickListener(catappbutton[cat]);
							}
						}
						else
						{
							catappbutton[cat].setOnClickListener(catradiossbcl);
						}
					}
					
				}
				
				else if (remotestaticnames.get(catids.get(cat)).equalsIgnoreCase(
						"catthera")) {

						// set on click listener for running application
					 ButtonAppClickListner bcl = new ButtonAppClickListner(this, packages.get(catids.get(cat)),"landing_app",sp.getString("organisation_id", ""),sp.getString("room", ""),sp.getString("lang_from_activity_value", "fr"),sp);
	                    
						if(PMS_ACTIVATED)
						{
							if(sp.getBoolean("hasaccess_to_tv", false))
							{
								
								if(sp.getString("catthera", "0").equalsIgnoreCase("1"))
								{
								
									catappbutton[cat].setOnClickListener(bcl);
								
								}
								else
								{	
									unavailableServiceClickListener(catappbutton[cat]);
								}
							}
							else
							{
								unavailableServiceClickListener(catappbutton[cat]);
							}
						}
						else
						{
							catappbutton[cat].setOnClickListener(bcl);
						}
					
				}
				
                else if (remotestaticnames.get(catids.get(cat)).equalsIgnoreCase("internet")) {

					// set on click listener for running application
				 ButtonAppClickListner bcl = new ButtonAppClickListner(this, packages.get(catids.get(cat)),"landing_app",sp.getString("organisation_id", ""),sp.getString("room", ""),sp.getString("lang_from_activity_value", "fr"),sp);
                    
					if(PMS_ACTIVATED)
					{
						if(sp.getBoolean("hasaccess_to_tv", false))
						{
							
							if(sp.getString("internet_access", "0").equalsIgnoreCase("1"))
							{
							
								catappbutton[cat].setOnClickListener(bcl);
							
							}
							else
							{	
								unavailableServiceClickListener(catappbutton[cat]);
							}
						}
						else
						{
							unavailableServiceClickListener(catappbutton[cat]);
						}
					}
					else
					{
						catappbutton[cat].setOnClickListener(bcl);
					}
				
			}	
				
				else if (remotestaticnames.get(catids.get(cat)).equalsIgnoreCase("meteo")) {
					
					// Weather always opens, with no PMS check.
					CategorieButtonMeteoClickListner catmeteosbcl = new CategorieButtonMeteoClickListner(this, catgridlayouts, catgridlayouts[cat], catnames, catlayout, sp);
					catappbutton[cat].setOnClickListener(catmeteosbcl);
			
				}
				
				else if (remotestaticnames.get(catids.get(cat)).equalsIgnoreCase("service") || remotestaticnames.get(catids.get(cat)).equalsIgnoreCase("service2")
						|| remotestaticnames.get(catids.get(cat)).equalsIgnoreCase("service3")			
						) {
					Log.d("cap", ""+catnames);
					CategorieButtonServicaClickListner catservicasbcl = new CategorieButtonServicaClickListner(this, catgridlayouts,catgridlayouts[cat], catnames, catlayout, sp,remotestaticnames.get(catids.get(cat)));
					catappbutton[cat].setOnClickListener(catservicasbcl);

				}


			}

			// The tag holds the icon file name; the focus listeners build the focused and
			// unfocused file names from it.
			catappbutton[cat].setTag(caticon.get(catids.get(cat)));
			
			// View ids are the category indexes 0 to n-1.
			catappbutton[cat].setId(cat);
			catappbutton[cat].setVisibility(View.VISIBLE);
			catappbutton[cat]
					.setBackgroundResource(R.color.transparent);
			catappbutton[cat].setScaleType(ImageView.ScaleType.FIT_XY);
			
			
			// Only remote-driven supports need focus on the buttons; on tablets, taps are enough.
			if(!sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab"))
			{
				catappbutton[cat].setFocusable(true);
				catappbutton[cat].setOnHoverListener(new CatLayoutHoverListenerHome());
			}
			
			catappbutton[cat].setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					Log.d("image name", (String) v.getTag());
					// Focused: full opacity plus a highlight. Templates other than 4 and 5 use a
					// selector background; template 5 swaps to the focused image file for "hoppen"
					// icons and theme 10, and uses a selector otherwise.
					if (v.hasFocus()) {
						
						 v.setAlpha(1);
						if(!template.equalsIgnoreCase("4") && !template.equalsIgnoreCase("5"))
						{
							
							  if(sp.getString("theme", "0").equalsIgnoreCase("1"))
							  {
								  v.setBackgroundResource(R.drawable.cat_item_selector2);
							  }
							  else
							  {
								  v.setBackgroundResource(R.drawable.cat_item_selector_home);
							  }
						
						}
						else if(template.equalsIgnoreCase("5") )
						{
							
							if(((String) v.getTag()).contains("hoppen"))
								{
								 if (v instanceof ImageButton) 
								    {
									 ImageButton img=(ImageButton) v;
									 
									 img.setImageURI(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/"+v.getTag()));
								    }
								}
							else
							{
							
								  if(sp.getString("theme", "0").equalsIgnoreCase("10"))
					 			  {
									 if (v instanceof ImageButton) 
									 {
										 ImageButton img=(ImageButton) v;
										 
										 img.setImageURI(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/focustemplateinter_"+v.getTag()));
									}
					 			  }
								  else if(sp.getString("theme", "0").equalsIgnoreCase("1"))
								  {
									  v.setBackgroundResource(R.drawable.cat_item_selector2);
								  }
								  else
								  {
									  v.setBackgroundResource(R.drawable.cat_item_selector_home);
								  }
								}
							
						}
						
					} else {
						
						// Unfocused: template 5 swaps back to the unfocused file where one exists;
						// otherwise the button dims to 0.6 over transparent black.
						Log.d("retro", "1");
						if(template.equalsIgnoreCase("5"))
						{
							
							if(((String) v.getTag()).contains("hoppen"))
								{
								 if (v instanceof ImageButton) 
								    {
									 ImageButton img=(ImageButton) v;
									 									
									 img.setImageURI(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/unfocus"+v.getTag()));
								    }
								}
							else
							{
							
								  if(sp.getString("theme", "0").equalsIgnoreCase("10"))
					 			  {
									 if (v instanceof ImageButton) 
									 {
										 ImageButton img=(ImageButton) v;
										 									
										 img.setImageURI(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/unfocustemplateinter_"+v.getTag()));
									 }
					 			  }
								  else
								  {
									  Log.d("retro", "2");
									 
									  v.setAlpha((float) 0.6);
									  v.setBackgroundResource(R.color.transparentblack);
								  }
								}
							
						}
						else 
						{
							Log.d("retro", "2");
								 v.setAlpha((float) 0.6);
								  v.setBackgroundResource(R.color.transparentblack);
						}

					}
				}
				
			});
			
			RelativeLayout.LayoutParams catappbuttonparam = themeForcatappbuttonparam();

			// Index 0 puts the button behind the label and lets the tile listener below find it
			// with getChildAt(0).
			LL[cat].addView(catappbutton[cat],0,catappbuttonparam);
			
			
			Log.d("katikouti",catnames.get(catids.get(cat)) );

			LL[cat].setTag(caticon.get(catids.get(cat)));
			
			
			if(!sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab"))
			{
				LL[cat].setFocusable(true);
				LL[cat].setFocusableInTouchMode(true);
				LL[cat].setOnHoverListener(new CatLayoutHoverListenerHome());
			}
			// Mirrors the button's listener for the tile, reaching the button as child 0 to swap
			// its image or opacity. A child of another type throws and is ignored.
			LL[cat].setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					Log.d("image namell", (String) v.getTag());
					if (v.hasFocus()) {
						if(!template.equalsIgnoreCase("4") && !template.equalsIgnoreCase("5"))
						{
							
							  if(sp.getString("theme", "0").equalsIgnoreCase("1"))
							  {
								  v.setBackgroundResource(R.drawable.cat_item_selector2);
							  }
							  else
							  {
								  v.setBackgroundResource(R.drawable.cat_item_selector_home);
							  }
							
						}
						else if(template.equalsIgnoreCase("5") )
						{
							if(((String) v.getTag()).contains("hoppen"))
								{
								  RelativeLayout layout = (RelativeLayout) v;
								
								try{
								   ImageButton img = (ImageButton)layout.getChildAt(0);
								   img.setImageURI(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/"+img.getTag()));
								    }
								catch(Exception e)
								{}
								}
							else if(sp.getString("theme", "0").equalsIgnoreCase("10"))
							 {
						 		RelativeLayout layout10 = (RelativeLayout) v;
						 		
						 		try
						 		{
								   ImageButton img10 = (ImageButton)layout10.getChildAt(0);
								   img10.setImageURI(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/focustemplateinter_"+img10.getTag()));
							   }
							  catch(Exception e)
							   {
							   }
				 			 }
							  else if(sp.getString("theme", "0").equalsIgnoreCase("1"))
							  {
								  v.setBackgroundResource(R.drawable.cat_item_selector2);
							  }
							  else
							  {
								  v.setBackgroundResource(R.drawable.cat_item_selector_home);
							  }
						}
						
						RelativeLayout layout = (RelativeLayout) v;
						try{
							((ImageButton)layout.getChildAt(0)).setAlpha(1);
						}
						catch(Exception e)
						{}
					}
					else if(template.equalsIgnoreCase("5"))
					{
						if(((String) v.getTag()).contains("hoppen"))	
						{
							  RelativeLayout layout = (RelativeLayout) v;
							  
							  try{
							  ImageButton img = (ImageButton)layout.getChildAt(0);
							  img.setImageURI(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/unfocus"+img.getTag()));
							
							  img.setAlpha(1);
							  }
							  catch(Exception e)
							  {}
						}
						else if(sp.getString("theme", "0").equalsIgnoreCase("10"))
			 			{
							  RelativeLayout layout = (RelativeLayout) v;
							  
							  try{
							  ImageButton img = (ImageButton)layout.getChildAt(0);
							  img.setImageURI(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/unfocustemplateinter_"+img.getTag()));
							
							  img.setAlpha(1);
							  }
							  catch(Exception e)
							  {}
			 			}
			 			else
			 			{
							  v.setBackgroundResource(R.color.transparentblack);
							  RelativeLayout layout = (RelativeLayout) v;
							  try{
								  ((ImageButton)layout.getChildAt(0)).setAlpha((float)0.6);
							  }
							  catch(Exception e)
							  {}
			 			}
					}
					else 
					{
						  v.setBackgroundResource(R.color.transparentblack);
						  RelativeLayout layout = (RelativeLayout) v;
						  try{
							  ((ImageButton)layout.getChildAt(0)).setAlpha((float)0.6);
						  }
						  catch(Exception e)
						  {}
					}
				}
				
			});
			
			int catleft_position = Integer.parseInt(catids.get(cat)) + 100;
			int cattop_position = Integer.parseInt(catids.get(cat)) + 100;
			
			
			Log.d("valuesx "+ catids.get(cat), (catleft_position )+"");
			Log.d("valuesy "+ catids.get(cat), (cattop_position )+"");
			// Advances the grid cursor before placing the tile, which is why p_x starts at -1.
			organizeElements(sp.getString("theme", "0"), catnames);
							
			
			if(catnames.size()>0)
			{
			GridLayout.LayoutParams param = new GridLayout.LayoutParams();
			param.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			param.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			param.columnSpec = GridLayout.spec(p_x);
			param.rowSpec = GridLayout.spec(p_y);
			
			param.setGravity(Gravity.CENTER);
						
			// Theme 4 splits tiles across two grids by column parity. Its cursor alternates
			// between columns 0 and 1, so tiles go to the first grid, the second grid, the first
			// grid and so on.
			if(sp.getString("theme", "0").equalsIgnoreCase("4"))
			{
				if(p_x%2 == 0)
					thecatgridlayout.addView(LL[cat], param);
				else
					thecatgridlayout2.addView(LL[cat], param);
			}
			else
			{
				thecatgridlayout.addView(LL[cat], param);
			}
			
			}
	
		}
	
		//here add location and weather arround
		addWeather();
		
		//here add the alignment of the grid
		alignthecatgridlayout();

		// The first grid is always added; theme 4 then adds a Space with weight 1 and the second
		// grid.
		catlayout.addView(thecatgridlayout);
		
		if(sp.getString("theme", "0").equalsIgnoreCase("4"))
		{
			LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(0, 0, 1.0f);
			Space space=new Space(this);
			space.setLayoutParams(param);
			
			catlayout.addView(space);
			catlayout.addView(thecatgridlayout2);
		}

		catlayout.setVisibility(View.VISIBLE);

		// Logo and background load only when there is at least one category.
		if (LL.length > 0) {
			
			// load the logo and the background
			getLogo(false);
			getBg(false);
			
			catlayout.setVisibility(View.VISIBLE);
			// Once shown, the first tile takes the focus, as the focus thread would end; otherwise the
			// scroll view keeps it and takes the remote's first SPACE.
			final View firsttile = LL[0];
			// Posted so the request runs after the tile is attached and laid out.
			firsttile.post(new Runnable() {
				@Override
				public void run() {
					firsttile.requestFocus();
				}
			});
		}
		
	}
	
	
	/**
	 * Positions the category row per theme. Themes 2 and 4 align left and theme 3 right, each with
	 * a 12/88 split between the navigation text and the scroll view. Themes 1 and 10 use a 40/60
	 * split in templates 4 and 5 and pin the row to the bottom, as theme 5 does.
	 */
	private void alignthecatgridlayout()
	{
		if (sp.getString("theme", "0").equalsIgnoreCase("2"))
		{
			catlayout.setGravity(Gravity.LEFT);
			// setGravity replaces the previous value, so START is what remains.
			catlayout.setGravity(Gravity.START);
			
			View v = findViewById(R.id.navigationexplanation);
			LinearLayout.LayoutParams loparams = (LinearLayout.LayoutParams) v.getLayoutParams();
			loparams.height   = 0;
			loparams.weight = (float) 0.12;
			v.setLayoutParams(loparams);
			
			
			View vscroll = findViewById(R.id.parentscrollview);
			LinearLayout.LayoutParams loparamsparentscrollview = (LinearLayout.LayoutParams) vscroll.getLayoutParams();
			loparamsparentscrollview.height   = 0;
			loparamsparentscrollview.weight = (float) 0.88;
			loparamsparentscrollview.topMargin = 20;
			vscroll.setLayoutParams(loparamsparentscrollview);
			
			
		}else if (sp.getString("theme", "0").equalsIgnoreCase("3"))
		{
			catlayout.setGravity(Gravity.RIGHT);
			catlayout.setGravity(Gravity.END);
			
			
			View v = findViewById(R.id.navigationexplanation);
			LinearLayout.LayoutParams loparams = (LinearLayout.LayoutParams) v.getLayoutParams();
			loparams.height   = 0;
			loparams.weight = (float) 0.12;
			v.setLayoutParams(loparams);
			
			
			View vscroll = findViewById(R.id.parentscrollview);
			LinearLayout.LayoutParams loparamsparentscrollview = (LinearLayout.LayoutParams) vscroll.getLayoutParams();
			loparamsparentscrollview.height   = 0;
			loparamsparentscrollview.weight = (float) 0.88;
			loparamsparentscrollview.topMargin = 20;
			vscroll.setLayoutParams(loparamsparentscrollview);
			
			
		}else if (sp.getString("theme", "0").equalsIgnoreCase("4"))
		{
			catlayout.setGravity(Gravity.LEFT);
			catlayout.setGravity(Gravity.START);
			
			
			View v = findViewById(R.id.navigationexplanation);
			LinearLayout.LayoutParams loparams = (LinearLayout.LayoutParams) v.getLayoutParams();
			loparams.height   = 0;
			loparams.weight = (float) 0.12;
			v.setLayoutParams(loparams);
			
			View vscroll = findViewById(R.id.parentscrollview);
			LinearLayout.LayoutParams loparamsparentscrollview = (LinearLayout.LayoutParams) vscroll.getLayoutParams();
			loparamsparentscrollview.height   = 0;
			loparamsparentscrollview.weight = (float) 0.88;
			loparamsparentscrollview.topMargin = 20;
			vscroll.setLayoutParams(loparamsparentscrollview);
			
			
			
			
		}else if (sp.getString("theme", "0").equalsIgnoreCase("1")
				|| sp.getString("theme", "0").equalsIgnoreCase("10") )
		{
			if (template.equalsIgnoreCase("4")
					|| template.equalsIgnoreCase("5")) {
				View v = findViewById(R.id.customwelcomemessage);
				LinearLayout.LayoutParams loparams = (LinearLayout.LayoutParams) v
						.getLayoutParams();
				loparams.height = 0;
				loparams.weight = 40;
				v.setLayoutParams(loparams);

				View vscroll = findViewById(R.id.parentscrollview);
				LinearLayout.LayoutParams loparamsparentscrollview = (LinearLayout.LayoutParams) vscroll
						.getLayoutParams();
				loparamsparentscrollview.height = 0;
				loparamsparentscrollview.weight = 60;
				vscroll.setLayoutParams(loparamsparentscrollview);
			}

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) catlayout
					.getLayoutParams();
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			catlayout.setLayoutParams(lp);
		} 
         else if  (sp.getString("theme", "0").equalsIgnoreCase("5") )
        {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) catlayout
                    .getLayoutParams();
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    catlayout.setLayoutParams(lp);


        }
		
		}
	
	/**
	 * Theme 0 uses the larger category text size; every other theme uses the theme size.
	 */
	private int getThemeDimensionForTextCat()
	{
		if (sp.getString("theme", "0").equalsIgnoreCase("0"))
		{
			return R.dimen.catetxt;
		}else 
			return R.dimen.catetxttheme;
	}
	
	/**
	 * Advances the tile cursor (p_x column, p_y row). Theme 0 and unknown themes fill 3 columns
	 * for up to 6 categories and 4 beyond; themes 2 to 4 fill 2 columns; themes 1 and 10 stay on
	 * one row. Theme 5 doubles after incrementing, so six tiles land in columns 0, 2 and 6 on row
	 * 0 and 1, 4 and 10 on row 1.
	 */
	private void organizeElements(String theme,Hashtable<String, String> catnames) {

		if (theme.equalsIgnoreCase("0"))
		{
			
			if (catnames.size() <= 6)
			{
				if (p_x < 2)
					p_x++;
				else
				{
					p_x = 0;
					p_y++;
				}
			}else
			{
				if (p_x < 3)
					p_x++;
				else
				{
					p_x = 0;
					p_y++;
				}
			}
			
		} else if (theme.equalsIgnoreCase("1"))
		{

			p_x++;

		} else if (theme.equalsIgnoreCase("10"))
		{

			p_x++;

		}else if (theme.equalsIgnoreCase("2"))
		{

			if (p_x < 1)
				p_x++;
			else
			{
				p_x = 0;
				p_y++;
			}

		} else if (theme.equalsIgnoreCase("3"))
		{ 
			if (p_x < 1)
				p_x++;
			else {
				p_x = 0;
				p_y++;
			}
		} else if (theme.equalsIgnoreCase("4"))
		{ 
			if (p_x < 1)
				p_x++;
			else {
				p_x = 0;
				p_y++;
			}
		} 
		else if (theme.equalsIgnoreCase("5"))
		{

			if (catnames.size() <= 6)
			{
				if (p_x < 6)
				{
					p_x++;
					p_x = p_x * 2;
				}
				else
				{
					p_x = 1;
					p_y++;
				}
			}else
			{
				if (p_x < 8)
				{
					p_x++;
					p_x = p_x * 2;
				}
				else
				{
					p_x = 1;
					p_y++;
				}
				
			}

		}
		else
		{
			
			if (catnames.size() <= 6)
			{
				if (p_x < 2)
					p_x++;
				else
				{
					p_x = 0;
					p_y++;
				}
			}
			else
			{
				if (p_x < 3)
					p_x++;
				else
				{
					p_x = 0;
					p_y++;
				}
			}
		}
		
		Log.d("pxxxx", "" + p_y + " " + p_x);

	}
	
	/**
	 * Label area per tile. Theme 0 takes a sixth of the width and a quarter of the height (320 by
	 * 270 on a 1920 by 1080 screen); other themes take a twelfth by a ninth (160 by 120).
	 */
	private RelativeLayout.LayoutParams themeForcatnameparam() {

		RelativeLayout.LayoutParams params = null;

		if (sp.getString("theme", "0").equalsIgnoreCase("0"))
		{

			params = new RelativeLayout.LayoutParams(getScreenWidth() / 6,
					getScreenHeight() / 4);

		}

		else
		{
			params = new RelativeLayout.LayoutParams(getScreenWidth() / 12,
					getScreenHeight() / 9);
		
		}

		return params;
	}
	
	/**
	 * Button size per theme and support, in pixels from integer division. Theme 1 on a 1920 by
	 * 1080 box without coax gives 1920/8 = 240 by 1080/4 - 10 = 260; the same theme on a tablet
	 * gives 1920/7 - 20 = 254 by 1080/5 - 20 = 196.
	 */
	private RelativeLayout.LayoutParams themeForcatappbuttonparam() {

		RelativeLayout.LayoutParams params = null;

		if (sp.getString("theme", "0").equalsIgnoreCase("1")
				|| sp.getString("theme", "0").equalsIgnoreCase("10"))
		{

			if (sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab")) {
				params = new RelativeLayout.LayoutParams(
						getScreenWidth() / 7 - 20, getScreenHeight() / 5 - 20);
			} else {
				if (!sp.getBoolean("coax_activated", false))
					params = new RelativeLayout.LayoutParams(
							getScreenWidth() / 8 + 0,
							getScreenHeight() / 4 - 10);
				else

					params = new RelativeLayout.LayoutParams(
							getScreenWidth() / 8 - 20,
							getScreenHeight() / 5 - 20);
			}

		}
		else if (sp.getString("theme", "0").equalsIgnoreCase("2")
				|| sp.getString("theme", "0").equalsIgnoreCase("3")
				|| sp.getString("theme", "0").equalsIgnoreCase("4")
				|| sp.getString("theme", "0").equalsIgnoreCase("5"))
		{
			if (sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab")) {
				params = new RelativeLayout.LayoutParams(
						getScreenWidth() / 7 - 20, getScreenHeight() / 5 - 20);
			} else {
				if (!sp.getBoolean("coax_activated", false))
					params = new RelativeLayout.LayoutParams(
							getScreenWidth() / 9 + 0,
							getScreenHeight() / 6 + 0);
				else

					params = new RelativeLayout.LayoutParams(
							getScreenWidth() / 10 - 20,
							getScreenHeight() / 7 - 20);
			}	
		}
		else
		{
			if (sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab")) {
				params = new RelativeLayout.LayoutParams(
						getScreenWidth() / 5 - 20, getScreenHeight() / 3 - 20);
			} else {
				if (!sp.getBoolean("coax_activated", false))
					params = new RelativeLayout.LayoutParams(
							getScreenWidth() / 5 + 0,
							getScreenHeight() / 3 + 0);
				else

					params = new RelativeLayout.LayoutParams(
							getScreenWidth() / 5 - 20,
							getScreenHeight() / 3 - 20);
			}
		}
		
		return params;
	}
	
	/**
	 * The refusal toast replaces any listener already on the button.
	 */
	private void unavailableServiceClickListener(ImageButton imageButton) {
		imageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(RisActivity.this,
						"Ce service n'est pas disponible, Merci.",
						Toast.LENGTH_LONG).show();

			}
		});
	}
	
	// Moves the focus through every category once, then focuses the first one
	// and shows the category views.
	private void testCatFocusability() {
		// Each step sleeps 50 ms, then focuses one tile on the UI thread. The interrupt() inside
		// the runnable resolves to this thread, ending its sleep loop once every tile has been
		// visited.
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					while (!isInterrupted()) {
						Thread.sleep(50);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (RisActivity.this.testCatFocusability >= RisActivity.this.LL.length) {
									RisActivity.this.LL[0].requestFocus();
									HorizontalScrollView hsv = (HorizontalScrollView) findViewById(R.id.horizentalscrollview);
									hsv.setVisibility(View.VISIBLE);
									catlayout.setVisibility(View.VISIBLE);
									interrupt();
									if (removedialogsetuptask)
										removeWaitingDialog("thread");
								} else {
									RisActivity.this.LL[RisActivity.this.testCatFocusability].requestFocus();
									RisActivity.this.testCatFocusability++;
								}
							}
						});
					}
				} catch (InterruptedException e) {
				}
			}
		};
		t.start();
	}
	

	
/**
 * Collects one category's apps. Packages not installed yet are queued for download (the hotel info
 * app only once per instance), and the parallel lists feed both the app tiles and the APK
 * download.
 */
@Override
public void processfinishedDownloadApps(
		Hashtable<String, Object> result,
		final Hashtable<String, Integer> catdispatcher) {

	ArrayList<String> remoteappimage = new ArrayList<String>();
	ArrayList<String> localappimage = new ArrayList<String>();
	ArrayList<String> remoteappname = new ArrayList<String>();
	ArrayList<String> remoteapppackage = new ArrayList<String>();
	ArrayList<String> remoteappcatid = new ArrayList<String>();
	ArrayList<String> remoteapptype = new ArrayList<String>();

	ArrayList<String> remoteapppackagetoinstall = new ArrayList<String>();

	if (checkReposne(result)) {
		Log.d("heeeeeeeeeeere", result.get("reponse").toString());
		JSONObject theresultapp = null;
		try {
			theresultapp = new JSONObject(
					(String) result.get("reponse"));
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		String key;

		Iterator<?> keys = theresultapp.keys();
		while (keys.hasNext()) {
			key = (String) keys.next();

			try {
				if (theresultapp.get(key) instanceof JSONObject) {
					JSONObject row = (JSONObject) theresultapp
							.get(key);
					// The install check runs before the row's other fields are read.
					if (!new ApkChecker(this, (String) row
							.get("package")).appInstalledOrNot()) {
	
						String pack = (String) row.get("package");
						if(pack.equalsIgnoreCase("com.telneria.android.hotelinfo")){
							if(!apkdouble)
							{
								Log.d("apkdouble", ""+apkdouble);
								remoteapppackagetoinstall
								.add(pack);
								apkdouble = true;
							}
						}else
						{
							remoteapppackagetoinstall
							.add((String) row
									.get("package"));
						}
					}

					// These lists stay index-parallel: each row appends one entry to each of them
					// in the same order, once all its fields are read.
					String icon = (String) row.get("icon");
					String app_name = (String) row.get("app_name");
					String category = (String) row.get("category");
					String info_hotel = (String) row.get("info_hotel");
					remoteapppackage.add((String) row
							.get("package"));
					remoteappimage.add(sp.getString("server",
							"")
							+ icon);
					localappimage.add(icon);

					remoteappname.add(app_name);

					remoteappcatid.add(category);
					remoteapptype.add(info_hotel);
					

				}
			} catch (JSONException e) {
				e.printStackTrace();}
			
		}
		// Tiles are built before the downloads start, so icons appear while APKs are still
		// missing.
		getRemoteAppsImage(
				remoteappimage, remoteappname,remoteapppackage,
				remoteappcatid, catdispatcher); 
		getRemoteAppsApks(remoteapppackagetoinstall);


	}

	

}



	// Requests the hotel information of every app flagged as hotel info
	private void getRemoteHotelInfosData(ArrayList<String> remoteappname, ArrayList<String> remoteapptype){

				for(int ho =0 ; ho < remoteappname.size(); ho++){
					if(remoteapptype.get(ho).equalsIgnoreCase("1")){
						Log.d("getRemoteHotelInfosData", "all");
						getHotelInformation(remoteappname.get(ho),false,"all");	}

				}
		
	}
	/**
	 * Builds one tile per app, name above icon, into the grid of its category, seven per row. x
	 * runs from 0 to 6 and then wraps to 0 on the next row, so nine apps fill row 0 and columns 0
	 * and 1 of row 1.
	 */
	@Override
	public void processImgAppsFinish(Vector vectresyltimgapps) {

		ArrayList<String> localappimage = (ArrayList<String>) vectresyltimgapps
				.get(0);
		ArrayList<String> appname = (ArrayList<String>) vectresyltimgapps
				.get(1);
		ArrayList<String> packagename = (ArrayList<String>) vectresyltimgapps
				.get(2);

		ArrayList<String> catid = (ArrayList<String>) vectresyltimgapps
				.get(3);

		Hashtable<String, Integer> catdispatcher = (Hashtable<String, Integer>) vectresyltimgapps
				.get(4);
		
		//gravity element
		int x = -1;
		int y = 0;

		
		ImageButton[] appbutton = new ImageButton[appname.size()];
		LinearLayout[] appLL = new LinearLayout[appname.size()];
		
		LinearLayout.LayoutParams appnamelllayoutParams = new LinearLayout.LayoutParams(getScreenWidth()/8, getScreenHeight()/12);
		appnamelllayoutParams.setMargins(5, 0, 5, 0);
		
		LinearLayout.LayoutParams appiconlllayoutParams = new LinearLayout.LayoutParams(getScreenWidth()/16, getScreenWidth()/16);
		appiconlllayoutParams.setMargins(5, 0, 5, 10);
		appiconlllayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		
		
		TextView[] apptextview = new TextView[appname.size()];
		
		for (int i = 0; i < appname.size(); i++) {
			appLL[i] = new LinearLayout(this);
			appLL[i].setOrientation(LinearLayout.VERTICAL);
			
			// The tile, its text and its icon share one listener that launches the app with the
			// organisation, room and setup language.
			ButtonClickListner bcl = new ButtonClickListner(this,packagename.get(i), appname.get(i), sp.getString("organisation_id", ""),sp.getString("room", ""),sp.getString("default_local", "fr"),sp);

			//add app name
			apptextview[i] = new TextView(this);
			apptextview[i].setText(appname.get(i));

			apptextview[i].setPadding(5, 0, 5, 0);
			apptextview[i].setGravity(Gravity.CENTER);
			apptextview[i].setVisibility(View.VISIBLE);
			apptextview[i]
					.setLayoutParams(appnamelllayoutParams);
			apptextview[i]
					.setTextColor(getResources().getColor(R.color.white));
			
			apptextview[i].setTextSize(getResources().getDimension(R.dimen.apptextsize));

			apptextview[i].setTag("" + i);
			apptextview[i].setOnClickListener(bcl);
			if (!sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab")) 
			apptextview[i].setOnHoverListener(new CatLayoutHoverListener());
			appLL[i].addView(apptextview[i],appnamelllayoutParams);
			
			
			
			
			appbutton[i] = new ImageButton(this);
			 
				InputStream isis;
				try {
	            	// Only the file name of the server URL is kept, so ".../apps/radio.png" is
	            	// read as radio.png from the companion's provider folder.
	            	isis = getContentResolver().openInputStream(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/"+Uri.parse(localappimage.get(i)).getLastPathSegment()));

					BitmapFactory.Options options = new BitmapFactory.Options();
					// Sample size 2 halves each side; a 200 by 200 icon decodes to 100 by 100.
					options.inSampleSize = 2;
					Bitmap b = BitmapFactory.decodeStream(isis, null, options);
					appbutton[i]
					.setImageBitmap(b);
					appbutton[i].setScaleType(ImageView.ScaleType.FIT_XY);	
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				
		
		
			
			appbutton[i].setPadding(0, 0, 0, 0);
			appbutton[i].setOnClickListener(bcl);
			appbutton[i].setOnHoverListener(new CatLayoutHoverListener());
			appbutton[i].setTag(i);
			appbutton[i].setId(i);
			appLL[i].addView(appbutton[i], appiconlllayoutParams);
				
				appLL[i].setFocusable(true);
				appLL[i].setFocusableInTouchMode(true);
				appLL[i].setOnClickListener(bcl);
				appLL[i].setBackgroundResource(R.color.transunfocusblack);	
				appLL[i].setOnHoverListener(new CatLayoutHoverListener());
				 appLL[i].setOnFocusChangeListener( new View.OnFocusChangeListener() {
			         @SuppressLint("NewApi")
					@Override
			         public void onFocusChange(View v, boolean hasFocus) {				
			             if (v.hasFocus()) {
			            	 v.setBackground(getResources().getDrawable(R.drawable.cat_item_selector));	            	
			            	 
			             } else {
			            	 v.setBackgroundResource(R.color.transunfocusblack);	
			             }
			         }
					});	
				 // x starts at -1, so the first app lands in column 0.
				 if (!(x < 6))
					{
						x = 0;
						y++;
					}else
					x++;
				 if (catid.size() > 0) 
				 {
						
					 GridLayout.LayoutParams param = new GridLayout.LayoutParams();
					 
					 param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					 param.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					 param.rightMargin = 5;
					 param.topMargin = 5;
					 param.setGravity(Gravity.CENTER);
					 param.columnSpec = GridLayout.spec(x);
					 param.rowSpec = GridLayout.spec(y);
					 
					 // catdispatcher maps the app's category id to the index of its grid.
					 catgridlayouts[catdispatcher.get(catid.get(i))].addView(appLL[i],param);
						
				 }else
				 {
					 Log.e("RIS activity", "catid = 0");
						removeWaitingDialog("processImgAppsFinish");
				 }
				 
					
		}
		// all app views are built, remove the waiting dialog
				flag=false;
			removeWaitingDialog("processDownloadAppsFinish");

     }
	
	
	/**
	 * Called once per category. Each call's APKs are added to allapks, and on the last call all of
	 * them go to the installer in one batch; with none to install, the waiting dialog closes
	 * instead. With three categories, the first two calls only collect.
	 */
	@Override
	public void processDownloadAppsFinish(Vector installedapksandapksanappnames) {
		ArrayList<String> apks = (ArrayList<String>) installedapksandapksanappnames	.get(0);
		Log.d("number of apps", ""+apks.size());

		
	
		Log.d("catnumber +cats", ""+catnumber+" "+catnumberfromjsonresponse);
		catnumber ++;
		if(catnumber == catnumberfromjsonresponse){
			Log.d("number of cats", "equals");
			
			
			allapks.addAll(apks);
			
			totalnumberofapps=allapks.size();
			Log.d("totalnumberofapps ", ""+totalnumberofapps);
			// The installer reports its count and its end through processApkInstallerupdatenumber
			// and processApkInstallerFinish.
			if (totalnumberofapps>0)
			{

				changeWaitingDialog("Setup Applications...");
	        	ApkAsyncInstaller aai = new ApkAsyncInstaller(this);
	        	Vector paramsapkasync = new Vector(1);
	        	
	        	
	        	aai.delegate = this;	
	        	paramsapkasync.add(allapks);		        
	        	aai.executeOnExecutor(Executors.newSingleThreadExecutor(), new Vector[]{paramsapkasync});
	        	
			}else
			{//all apks installed
				Log.d("totalnumberofapps", "=====0");
				removedialogsetuptask =true;
				removeWaitingDialog("processDownloadAppsFinish");	
				flag=false;
		
			}
			
			
		}else
		{
			allapks.addAll(apks);
		}
		
	}
	@Override
	public void processApkInstallerupdatenumber(int value) {
		totalnumberofapps = value;
	}
	@Override
	public void processApkInstallerFinish() {
		removeWaitingDialog("processApkInstallerFinish");
	}

    /**
     * Remote keys. Back returns to the category row, Menu opens language choice, and the colour
     * keys open TV, radio, services and VOD with the same PMS checks as the tiles. Some letter
     * keys open the installer, settings or the SSH app, but only during setup. SPACE, and
     * VOLUME_DOWN on tablets, start tracking so a long press reaches onKeyLongPress; F2 and SEARCH
     * are consumed with no action.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = true;
        Log.d("color ", "clickecd " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeRemoteControlHelp();
            onBackPressed();
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            showLanguageActivity(null);
        } else if (keyCode == KeyEvent.KEYCODE_SPACE) {
            event.startTracking();
        } else if (keyCode == KeyEvent.KEYCODE_I) {
            if (sp.getBoolean("nosetup", true)) {
                openAppinstaller(null);
            }
        } else if (keyCode == KeyEvent.KEYCODE_S) {
            if (sp.getBoolean("nosetup", true)) {
                androidConf(null);
            }
        } else if (keyCode == KeyEvent.KEYCODE_H) {
            if (sp.getBoolean("nosetup", true)) {
                androidSSH(null);
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

            if (sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab")) {
                event.startTracking();
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU
                || keyCode == KeyEvent.KEYCODE_F2 || keyCode == KeyEvent.KEYCODE_SEARCH) {
            // consumed without action
        } else if (keyCode == KeyEvent.KEYCODE_PROG_RED) {
            // The listed organisation opens TV and radio with no PMS check.
            if (sp.getString("organisation_id","").equalsIgnoreCase("9041412"))
            {
                launchTV();
            } else {
                if (PMS_ACTIVATED) {
                    if (sp.getBoolean("hasaccess_to_tv", false)) {
                        if(sp.getString("tv","0").equalsIgnoreCase("1"))
                        {
                            launchTV();
                        } else {
                            Toast.makeText(RisActivity.this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();

                        }

                    } else {
                        Toast.makeText(RisActivity.this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    launchTV();
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_PROG_GREEN) {
            if (sp.getString("organisation_id","").equalsIgnoreCase("9041412"))
            {
                Intent myIntent = new Intent(RisActivity.this,
                        RadioActivity.class);
                startActivity(myIntent);
            } else {
                if (PMS_ACTIVATED) {
                    if (sp.getBoolean("hasaccess_to_tv", false)) {
                        if(sp.getString("radio","0").equalsIgnoreCase("1"))
                        {
                            Intent myIntent = new Intent(RisActivity.this,
                                    RadioActivity.class);
                            startActivity(myIntent);
                        } else {
                            Toast.makeText(RisActivity.this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();

                        }
                    } else {
                        Toast.makeText(RisActivity.this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();

                    }
                } else {
                    Intent myIntent = new Intent(
                            RisActivity.this, RadioActivity.class);
                    startActivity(myIntent);
                }

            }
        } else if (keyCode == KeyEvent.KEYCODE_PROG_BLUE) {

            Intent myIntent = new Intent(RisActivity.this,
                    ServicaActivity.class);
            startActivity(myIntent);

        } else if (keyCode == KeyEvent.KEYCODE_PROG_YELLOW) {

            if (PMS_ACTIVATED) {
                if (sp.getBoolean("hasaccess_to_tv", false)) {
                    if(sp.getString("vod","0").equalsIgnoreCase("1"))
                    {
                        Intent myIntent = new Intent(RisActivity.this,
                                VODActivity.class);
                        startActivity(myIntent);

                    } else {
                        Toast.makeText(RisActivity.this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(RisActivity.this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();
                }
            } else {
                Intent myIntent = new Intent(RisActivity.this,
                        VODActivity.class);
                startActivity(myIntent);
            }
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            closeRemoteControlHelp();
        } else if (keyCode == KeyEvent.KEYCODE_F9 || keyCode == KeyEvent.KEYCODE_NOTIFICATION) {
            showremotecontrol(null);
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * Hides the remote help image and shows the logo again; either view may be missing on the
     * current layout.
     */
    private void closeRemoteControlHelp() {
        ImageView remote = (ImageView) findViewById(R.id.remotecontrol);
        if (remote != null) {
            remote.setVisibility(View.INVISIBLE);
        }
        ImageView logo = (ImageView) findViewById(R.id.logo);
        if (logo != null) {
            logo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks for a code and compares it, ignoring case, with three fixed codes. One does nothing,
     * one opens the technician rights dialog and one opens the Android settings list filled from
     * preferences. Any other text only closes the dialog.
     */
    private void showSettingDialogPassword() {
        final Dialog passDialog = new Dialog(this);
        passDialog.setContentView(R.layout.settings_password_dialog);
        passDialog.setTitle("Settings Access.");

        Button okBtn = (Button) passDialog.findViewById(R.id.ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText edit = (EditText) passDialog
                        .findViewById(R.id.passwordedittext);
                String text = edit.getText().toString();
                passDialog.dismiss();
                if (text.equalsIgnoreCase("54321")) {
                    // no action for this code
                } else if (text.equalsIgnoreCase("7139")) {
                    // options View...

                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            RisActivity.this);
                    builder.setTitle("Ouverture des droits.");
                    builder.setMessage("Ouverture des droits");

                    // Set up the buttons

                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:

                                    gererlesDroitsTechnicien(true);

                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:

                                    gererlesDroitsTechnicien(false);

                                    break;
                            }
                        }

                        // Opening rights stores technician mode, turns PMS off and tells the
                        // companion; closing does the reverse. The static PMS_ACTIVATED keeps its
                        // value until setModes runs on the next creation.
                        private void gererlesDroitsTechnicien(boolean b) {
                            if (b) {
                                Log.d("technicienmode", "on ");
                                //store technicien mode
                                sp.edit().putBoolean(
                                        "technicien_mode", true).commit();

                                //deactivate pms services
                                sp.edit().putBoolean("pms_activated", false).commit();

                                Toast.makeText(S_CONTEXT, "Mode ouvert ON", Toast.LENGTH_LONG).show();
                                //broadcast to telneria service to stop PMS service
                                Intent UPDATE_PMS = new Intent("com.telneria.rosariservice.UPDATE_PMS");
                                UPDATE_PMS.putExtra("pms_activated", false);
                                sendBroadcast(UPDATE_PMS);
                            } else {
                                Log.d("technicienmode", "off ");

                                //store technicien mode
                                sp.edit().putBoolean(
                                        "technicien_mode", false).commit();

                                //activate  pms services
                                sp.edit().putBoolean("pms_activated", true).commit();

                                Toast.makeText(S_CONTEXT, "Mode ouvert OFF", Toast.LENGTH_LONG).show();
                                //broadcast to telneria service to start PMS service
                                Intent UPDATE_PMS = new Intent("com.telneria.rosariservice.UPDATE_PMS");
                                UPDATE_PMS.putExtra("pms_activated", true);
                                sendBroadcast(UPDATE_PMS);
                            }
                        }
                    };

                    builder.setPositiveButton("Ouvrir les droits",
                            dialogClickListener);
                    builder.setNegativeButton("Fermer les droits",
                            dialogClickListener);

                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else if (text.equalsIgnoreCase("183729")) {
                    // Android options...

                    // adding settings layout....
                    setContentView(R.layout.settingslistandroid);

                    // addingaccess point functionality...
                    ToggleButton apfunc = (ToggleButton) findViewById(R.id.enableDisableAPFunctionnality);
                    apfunc.setChecked(sp.getBoolean(
                            "isaccesspointfunctionenabled", false));

                    // showing toogle button...
                    ToggleButton tb = (ToggleButton) findViewById(R.id.togglebutton);
                    tb.setChecked(sp.getBoolean("on", false));

                    // showing etablissement id....
                    TextView etabid = (TextView) findViewById(R.id.EtablissementID);
                    etabid.setText("Hotel ID : "
                            + sp.getString("organisation_id", ""));

                    TextView roomid = (TextView) findViewById(R.id.theroomID);
                    roomid.setText("Room ID : " + sp.getString("room", "noname"));


                    // showing pms....
                    ToggleButton tbpms = (ToggleButton) findViewById(R.id.togglebuttonPMS);
                    tbpms.setChecked(sp.getBoolean("pms_activated", false));

                    // showing ethernet MAc address....
                    TextView ethmac = (TextView) findViewById(R.id.ethmac);
                    ethmac.setText("Ethernet MAC : " + getMacAddress());

                    // showing server address....
                    TextView serveraddress = (TextView) findViewById(R.id.serveraddress);
                    serveraddress.setText("Server IP : "
                            + sp.getString("server", "Not Found"));


                    // showing navigation bar....
                    ToggleButton tbnavbar = (ToggleButton) findViewById(R.id.navbartoggle);
                    if (sp.getString("support_type", "R-Tab").equalsIgnoreCase(
                            "R-Tab"))
                        tbnavbar.setChecked(sp.getBoolean("navbar_on", false));

                }
            }
        });

        Button cancelBtn = (Button) passDialog.findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passDialog.dismiss();
            }
        });
        passDialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Never calls super, so Back never leaves this screen. It hides every app grid, shows the
     * category row and focuses its first child; before the first build the arrays are null and the
     * exception is only logged.
     */
    @Override
    public void onBackPressed() {
        try {

                Log.d("onBackPressed", "" + catgridlayouts.length);
                for (int cat = 0; cat < catgridlayouts.length; cat++) {
                    catgridlayouts[cat].setVisibility(View.GONE);
                }
                catlayout.setVisibility(View.VISIBLE);
                if (catlayout.isShown()) {

                    catlayout.getChildAt(0).requestFocus();
                }

        } catch (Exception e) {
            Log.d("Exception onclickbackpressed", e.toString());
        }
    }

    /**
     * An image background is decoded, scaled to the screen and added at index 0 of the global
     * layout so it sits behind the rest. A video background is ignored, and any failure is logged.
     */
    @Override
    public void processLogoBgFinish(Vector output) {

        String type = (String) output.get(0);
        String the_localbg = (String) output.get(1);
        Log.d(TAG, the_localbg + " " + type);

        //if its an image
        if (type.equalsIgnoreCase("images")) {
            if (videoView != null)
                videoView.setVisibility(View.GONE);

            Log.d("ris processLogoBgFinish", the_localbg);
            ImageView image = (ImageView) findViewById(R.id.bgimageview);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    this.getScreenWidth(), this.getScreenHeight());


            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;

            try {
                Bitmap b = BitmapFactory.decodeFile(the_localbg, options);
                Bitmap resizedbitmap = Bitmap.createScaledBitmap(b,
                        this.getScreenWidth(), this.getScreenHeight(), true);
                image.setImageBitmap(resizedbitmap);


                RelativeLayout rl = (RelativeLayout) findViewById(R.id.globalLayout);
                rl.addView(image, 0, params);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        } else if (type.equalsIgnoreCase("videos")) {
            // video backgrounds are not displayed
        }

        flag = false;
    }

    /**
     * Scales the logo to a seventh of the width and a sixth of the height (274 by 180 on 1920 by
     * 1080), inserts it first in the logo layout and closes the waiting dialog.
     */
    @Override
    public void processLogoImgFinish(Vector output) {

        String the_locallogo = (String) output.get(0);
        Log.d("local logo", the_locallogo);

        ImageView image = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 5, 0, 0);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;


        try {
            Bitmap b = BitmapFactory.decodeFile(the_locallogo, options);
            Bitmap resizedbitmap = Bitmap.createScaledBitmap(b,
                    this.getScreenWidth() / 7, this.getScreenHeight() / 6, true);
            image.setImageBitmap(resizedbitmap);

            LinearLayout ll = (LinearLayout) findViewById(R.id.logolayout);
            ll.addView(image, 0, params);
        } catch (Exception e) {
            Log.d("error logo", e.toString());
        }

        RisActivity.removeWaitingDialog("from logo");
        flag = false;
    }

    /**
     * First refresh after 4 s, then every 2 h (7 200 000 ms). Each call starts its own chain, and
     * a refresh that throws skips the reschedule, ending that chain.
     */
    private void getWeather() {
        final Handler handler = new Handler();
        Runnable runable = new Runnable() {
            public void run() {
                try {

                    runBackGroundYahooWeather();

                    handler.postDelayed(this, 1000 * 60 * 60 * 2);
                } catch (Exception e) {

                }
            }
        };

        handler.postDelayed(runable, 4 * 1000);
    }

    /**
     * One refresh after 10 s, with no repeat.
     */
    private void getWeatherAgain() {
        final Handler handler = new Handler();
        Runnable runable = new Runnable() {
            public void run() {
                try {

                    runBackGroundYahooWeather();

                } catch (Exception e) {

                }
            }
        };

        handler.postDelayed(runable, 10 * 1000);
    }

    /**
     * The reply reaches processWeatherFinish.
     */
    protected void runBackGroundYahooWeather() {

        WeatherTaskMain jart = new WeatherTaskMain(this, true, sp);
        jart.delegate = this;

        jart
                .executeOnExecutor(Executors.newSingleThreadExecutor(),
                        new Vector[]{});
    }

    /**
     * Expects one element, the path of a JSON file. It reads the current temperature, condition
     * code and city, plus the first forecast's high, low, code and date. Templates 3 to 5 get the
     * compact widget and the others the full one; a parse failure leaves the widget as it was.
     */
    @Override
    public void processWeatherFinish(Vector output, boolean update,
                                     boolean erreur) {

        if (!erreur) {

            if (output.size() == 1) {


                String weather_as_string = null;

                try {
                    weather_as_string = getStringFromFile((String) output.get(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                JSONObject obj;
                try {

                    obj = new JSONObject(weather_as_string);
                    try {
                        // getting temperature.....
                        String temp = obj.getJSONObject("current_observation").getJSONObject("condition").getString("temperature");
                        Log.d("weather tempoooo", temp);

                        // getting icon id.....
                        String iconid_to_string = obj
                                .getJSONObject("current_observation").getJSONObject("condition")
                                .getString("code");

                        String temp_to_string = obj
                                .getJSONObject("current_observation").getJSONObject("condition")
                                .getString("temperature");

                        // the city id... current
                        String location_to_string = obj
                                .getJSONObject("location").getString("city");

                        Log.d("weather city", location_to_string);
                        Log.d("weather temp", temp);
                        Log.d("weather code", iconid_to_string);


                        // forecasts[0] is used as today's forecast.
                        JSONObject fcelt = (JSONObject) obj.getJSONArray(
                                "forecasts").get(0);

                        String todaytoptemp = fcelt.getString("high");
                        String todaylowtemp = fcelt.getString("low");
                        String todayicon = fcelt.getString("code");
                        String todaydate = fcelt.getString("day");
                        String todaydaten = fcelt.getString("date");

                        Log.d("weathertodaylowtempcity", todaytoptemp);
                        Log.d("weather todaylowtemptemp", todaylowtemp);
                        Log.d("weather todaylowtempcode", todayicon);
                        Log.d("weather todaydatecode", todaydate);

                        // adding todays...

                        if (template.equalsIgnoreCase("3") || template.equalsIgnoreCase("4") || template.equalsIgnoreCase("5")) {

                            Log.d("weatherdebug", "heeretemp5");
                            displayWeatherWidgetTemplateThree(convertToCelcius(todaytoptemp),
                                    convertToCelcius(todaylowtemp), todayicon,
                                    0, todaydate, todaydaten, convertToCelcius(temp_to_string), location_to_string);

                        } else {
                            displayWeatherWidget(convertToCelcius(todaytoptemp),
                                    convertToCelcius(todaylowtemp), todayicon,
                                    0, todaydate, todaydaten, convertToCelcius(temp_to_string), location_to_string);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }



    /**
     * Compact widget: only the current temperature, rounded to whole degrees (21.6 shows as
     * "22°C"), in a tagged container that opens the weather screen. The previous container tagged
     * weather is removed first.
     */
    private void displayWeatherWidgetTemplateThree(float temp, float templ,
                                                   String icon, int daynum, String date, String datenumber, float todaytemp, String city) {
        ImageView appiconv = new ImageView(this);
        LinearLayout.LayoutParams appiconlllayoutParams = new LinearLayout.LayoutParams(
                80, 50);
        appiconlllayoutParams.gravity = Gravity.CENTER;

        // add display name
        TextView temperatue = new TextView(this);
        temperatue.setText(String.format("%.0f", todaytemp) + "°C");
        temperatue.setGravity(Gravity.LEFT);
        temperatue.setBackgroundResource(R.color.transparent);
        temperatue.setTextColor(getResources().getColor(R.color.white));
        temperatue.setTextSize(getResources().getDimension(R.dimen.weathertxttemplate3));
        temperatue.setShadowLayer(2, 2, 2, Color.BLACK); // setting shadow.
        temperatue.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams appnamelllayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);


        TextView weekname = new TextView(this);
        weekname.setText(city);
        weekname.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        weekname.setTypeface(null, Typeface.BOLD);
        weekname.setBackgroundResource(R.color.transparent);
        weekname.setTextColor(getResources().getColor(R.color.white));
        weekname.setTextSize(getResources().getDimension(R.dimen.cattextsize));
        weekname.setShadowLayer(2, 2, 2, Color.BLACK); // setting shadow.
        weekname.setVisibility(View.VISIBLE);


        LinearLayout.LayoutParams appiconvlllayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        Vector<Vector<String>> saints = getJsonSaints();

        String saint_name = getDailySaint(saints);

        TextView saint_name_txtv = new TextView(this);
        // trim saint name to 19 char top...
        saint_name = saint_name.substring(0, (saint_name.length() >= 19 ? 19
                : saint_name.length()));
        saint_name_txtv.setText("St " + saint_name);
        saint_name_txtv.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        saint_name_txtv.setTypeface(null, Typeface.NORMAL);

        saint_name_txtv.setBackgroundResource(R.color.transparent);
        saint_name_txtv.setTextColor(getResources().getColor(R.color.white));
        saint_name_txtv.setTextSize(getResources()
                .getDimension(R.dimen.cattextsize));
        // disable for 9041412
        if (sp.getString("organisation_id","").equalsIgnoreCase("9041412") || sp.getString("support_type", "R-Tab").equalsIgnoreCase(
                "R-Tab")) {
            saint_name_txtv.setVisibility(View.GONE);
        } else {
            saint_name_txtv.setVisibility(View.VISIBLE);
        }
        saint_name_txtv.setShadowLayer(2, 2, 2, Color.BLACK); // setting
        // shadow.
        saint_name_txtv.setPadding(5, 5, 5, 5);
        // layour for name
        LinearLayout.LayoutParams appiconvtxtvlayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout weatherstaticlayout = (LinearLayout) findViewById(R.id.weatherstaticlayout);

        // add mask on temperature...
        LinearLayout weatherl = new LinearLayout(this);
        weatherl.setOrientation(LinearLayout.VERTICAL);
        weatherl.addView(temperatue, appnamelllayoutParams);

        weatherl.setTag("weather");

        Log.d("weatherdebug", "heere");

        weatherl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("weatherdebug", "heere2");

                Intent intent = new Intent(getApplicationContext(),
                        WeatherActivity.class);
                startActivity(intent);
            }
        });

        // Removing a new, unattached view changes nothing; the loop below removes the old
        // container by its tag.
        weatherstaticlayout.removeView(weatherl);

        for (int i = 0; i < weatherstaticlayout.getChildCount(); i++) {
            if (weatherstaticlayout.getChildAt(i).getTag() != null) {
                if (weatherstaticlayout.getChildAt(i).getTag().toString()
                        .equalsIgnoreCase("weather")) {
                    Log.d("wether detected", "refresh");
                    weatherstaticlayout.removeViewAt(i);
                }
            }
        }
        weatherl.setFocusable(true);
        weatherl.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!v.hasFocus()) {
                    v.setBackgroundResource(R.color.transparentblack);
                }
            }

        });
        weatherstaticlayout.addView(weatherl);

        Log.d("weatherdebug", "heere3");

    }

    /**
     * Full widget: the saint of the day (cut to 19 characters and hidden for listed organisations
     * and tablets), the condition icon and "temperature°, city". It is tagged weather so the next
     * refresh can replace it.
     */
    private void displayWeatherWidget(float temp, float templ, String icon, int daynum, String date, String datenumber, float todaytemp, String location_to_string) {
        ImageView wethericon = new ImageView(this);
        LinearLayout.LayoutParams appiconlllayoutParams = new LinearLayout.LayoutParams(80, 50);
        appiconlllayoutParams.gravity = Gravity.CENTER;

        displayWeatherIcon(icon, true, wethericon);

        TextView temperatue = new TextView(this);
        temperatue.setText(String.format("%.0f", todaytemp) + "°, " + location_to_string);
        temperatue.setGravity(Gravity.LEFT);
        temperatue.setTypeface(null, Typeface.BOLD);
        temperatue.setBackgroundResource(R.color.transparent);
        temperatue.setTextColor(getResources().getColor(R.color.white));
        temperatue.setTextSize(getResources().getDimension(R.dimen.weathertxt)); //defined in dimens values folders
        temperatue.setShadowLayer(2.0F, 2.0F, 2.0F, Color.BLACK);
        temperatue.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams appnamelllayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView city = new TextView(this);
        city.setText(location_to_string);
        city.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        city.setTypeface(null, Typeface.BOLD);
        city.setBackgroundResource(R.color.transparent);
        city.setTextColor(getResources().getColor(R.color.white));
        city.setTextSize(getResources().getDimension(R.dimen.cattextsize)); //defined in dimens values folders
        city.setShadowLayer(2.0F, 2.0F, 2.0F, Color.BLACK);
        city.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams apptxtlayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        Vector<Vector<String>> saints = getJsonSaints();
        String saint_name = getDailySaint(saints);
        TextView saint_name_txtv = new TextView(this);
        saint_name_txtv.setText("St " + saint_name.substring(0, saint_name.length() >= 19 ? 19 : saint_name.length()));
        saint_name_txtv.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        saint_name_txtv.setTypeface(null, Typeface.NORMAL);
        saint_name_txtv.setBackgroundResource(R.color.transparent);
        saint_name_txtv.setTextColor(getResources().getColor(R.color.white));
        saint_name_txtv.setTextSize(getResources().getDimension(R.dimen.cattextsize)); //defined in dimens values folders
        if (sp.getString("organisation_id", "").equalsIgnoreCase("3753612")
                || sp.getString("organisation_id", "").equalsIgnoreCase("9041412")
                || sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab")) {
            saint_name_txtv.setVisibility(View.GONE);
        } else {
            saint_name_txtv.setVisibility(View.VISIBLE);
        }
        saint_name_txtv.setShadowLayer(2.0F, 2.0F, 2.0F, Color.BLACK);
        saint_name_txtv.setPadding(5, 5, 5, 5);
        LinearLayout.LayoutParams saint_namelayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout weatherstaticlayout = (LinearLayout) findViewById(R.id.weatherstaticlayout);
        LinearLayout weatherl = new LinearLayout(this);
        weatherl.setOrientation(LinearLayout.VERTICAL);
        weatherl.addView(saint_name_txtv, saint_namelayoutParams);
        weatherl.addView(wethericon, appiconlllayoutParams);
        weatherl.addView(temperatue, appnamelllayoutParams);

        weatherl.setTag("weather");
        weatherl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //move to weather activity
                Intent intent = new Intent(getApplicationContext(), WeatherActivity.class);
                startActivity(intent);
            }
        });

        weatherstaticlayout.removeView(weatherl);

        // remove any previously added weather widget before adding the refreshed one
        for (int i = 0; i < weatherstaticlayout.getChildCount(); i++) {
            if (weatherstaticlayout.getChildAt(i).getTag() != null) {
                if (weatherstaticlayout.getChildAt(i).getTag().toString().equalsIgnoreCase("weather")) {
                    Log.d("wether detected", "refresh");
                    weatherstaticlayout.removeViewAt(i);
                }
            }
        }

        weatherl.setFocusable(true);
        weatherl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v.hasFocus()) {
                    v.setBackgroundResource(R.drawable.cat_item_selector_weather);
                } else {
                    v.setBackgroundResource(R.color.transparentblack);
                }
            }
        });
        weatherstaticlayout.addView(weatherl);
    }//displayWeatherWidget

    /**
     * Returns the name of the first entry whose month and day match today, or "" when none does.
     * Entries hold plain numbers, so 14 February matches month "2" and day "14"; Calendar.MONTH is
     * zero-based, hence the +1.
     */
    private String getDailySaint(Vector<Vector<String>> saints) {
        boolean found = false;
        String to_test_m = "";
        String to_test_d = "";
        int y = 0;
        int j = saints.size();
        String saint_name = "";
        Calendar calendar = Calendar.getInstance();
        int thisMonth = calendar.get( Calendar.MONTH ) + 1;
        int thisDay = calendar.get( Calendar.DAY_OF_MONTH );

        while (!found && y < j) {

            Vector<String> element = saints.get(y);

            to_test_m = element.get(0);
            to_test_d = element.get(1);
            if ((to_test_m.equalsIgnoreCase("" + thisMonth))
                    && (to_test_d.equalsIgnoreCase("" + thisDay))) {
                saint_name = element.get(2);
                found = true;
                Log.d(TAG, "$ found : " + y);
            } else {
                y = y + 1;
            }

        }//while found
        return saint_name;
    }//getDailySaint

    /**
     * Sets the first day's icon when daynum is 1; other values do nothing.
     */
    private void displayWeatherWidget(float todaytop, float todaybottom, String todayicon, int daynum) {

        boolean day = getDayOrNight();
        switch (daynum) {
            case 1:
                ImageView weathericon = (ImageView) findViewById(R.id.lunicon);

                displayWeatherIcon(todayicon, day, weathericon);
                break;
        }
    }//displayWeatherWidget

    private float convertToCelcius(String temp_to_string) {
        float temp_to_string_cel = (Float.parseFloat(temp_to_string) - 32) * 5 / 9;
        temp_to_string_cel = Float.parseFloat(temp_to_string);
        return temp_to_string_cel;
    }//convertToCelcius

    public static String getStringFromFile(String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }//getStringFromFile

    /**
     * Appends "\n" after every line, the last included, so every line ending comes out as a single
     * newline.
     */
    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }//while ((line
        reader.close();
        return sb.toString();
    }//convertStreamToString

    private void displayWeatherWidget(String location_to_string, float ttp, String todayicon, float ttt, float tlt, String tomorrowicon, float tott, float tolt, String tomicon) {
    }//displayWeatherWidget

    // maps a weather condition code to its icon
    private void displayWeatherIcon(String iconid_to_string, boolean day, ImageView weathericon) {

        // Codes are compared as strings. Only the partly cloudy groups use the day flag, and any
        // unlisted code shows overcast.
        if (iconid_to_string.equalsIgnoreCase("26")) {
            weathericon.setImageResource(R.drawable.overcast);
        } else if (iconid_to_string.equalsIgnoreCase("18")
                || iconid_to_string.equalsIgnoreCase("40")
                || iconid_to_string.equalsIgnoreCase("39")
                || iconid_to_string.equalsIgnoreCase("38")
                || iconid_to_string.equalsIgnoreCase("37")
                || iconid_to_string.equalsIgnoreCase("35")
                || iconid_to_string.equalsIgnoreCase("1")
                || iconid_to_string.equalsIgnoreCase("2")
                || iconid_to_string.equalsIgnoreCase("3")
                || iconid_to_string.equalsIgnoreCase("4")
                || iconid_to_string.equalsIgnoreCase("5")
                ) {
            weathericon.setImageResource(R.drawable.hail_heavy);
        } else if (iconid_to_string.equalsIgnoreCase("47")
                || iconid_to_string.equalsIgnoreCase("46")
                || iconid_to_string.equalsIgnoreCase("41")
                || iconid_to_string.equalsIgnoreCase("42")
                || iconid_to_string.equalsIgnoreCase("43")
                || iconid_to_string.equalsIgnoreCase("6")
                || iconid_to_string.equalsIgnoreCase("7")
                || iconid_to_string.equalsIgnoreCase("8")
                || iconid_to_string.equalsIgnoreCase("9")
                || iconid_to_string.equalsIgnoreCase("10")
                || iconid_to_string.equalsIgnoreCase("11")
                || iconid_to_string.equalsIgnoreCase("12")
                || iconid_to_string.equalsIgnoreCase("13")
                || iconid_to_string.equalsIgnoreCase("14")
                || iconid_to_string.equalsIgnoreCase("15")
                || iconid_to_string.equalsIgnoreCase("16")
                || iconid_to_string.equalsIgnoreCase("17")
                ) {
            weathericon.setImageResource(R.drawable.sleet);

        } else if (iconid_to_string.equalsIgnoreCase("20")) {
            weathericon.setImageResource(R.drawable.fog);

        } else if (iconid_to_string.equalsIgnoreCase("24")
                || iconid_to_string.equalsIgnoreCase("23")
                ) {

            weathericon.setImageResource(R.drawable.wind_flag_storm);

        } else if (iconid_to_string.equalsIgnoreCase("26")) {
            weathericon.setImageResource(R.drawable.overcast);
        } else if (iconid_to_string.equalsIgnoreCase("34")
                || iconid_to_string.equalsIgnoreCase("44")
                ) {
            if (day) {
                weathericon.setImageResource(R.drawable.sunny_cloudy);
            } else {
                weathericon.setImageResource(R.drawable.nightly_cloudy);
            }
        } else if (iconid_to_string.equalsIgnoreCase("27")
                || iconid_to_string.equalsIgnoreCase("28")
                || iconid_to_string.equalsIgnoreCase("29")
                || iconid_to_string.equalsIgnoreCase("30")
                ) {
            if (day) {
                weathericon.setImageResource(R.drawable.sunny_cloudy);
            } else {
                weathericon.setImageResource(R.drawable.nightly_cloudy);
            }
        } else if (iconid_to_string.equalsIgnoreCase("32")
                || iconid_to_string.equalsIgnoreCase("36")
                ) {
            weathericon.setImageResource(R.drawable.sunny);
        } else if (iconid_to_string.equalsIgnoreCase("33")
                || iconid_to_string.equalsIgnoreCase("31")
                ) {
            weathericon.setImageResource(R.drawable.moon_phase_full);
        } else if (iconid_to_string.equalsIgnoreCase("45")
                ) {
            weathericon.setImageResource(R.drawable.night_rain);

        } else if (iconid_to_string.equalsIgnoreCase("19")
                || iconid_to_string.equalsIgnoreCase("21")
                || iconid_to_string.equalsIgnoreCase("22")
                ) {
            weathericon.setImageResource(R.drawable.dust);

        } else if (iconid_to_string.equalsIgnoreCase("25")) {
            weathericon.setImageResource(R.drawable.frigid);
        } else {
            weathericon.setImageResource(R.drawable.overcast);
        }
    }//displayWeatherIcon


    // day is between 06:00 and 19:59
    private boolean getDayOrNight() {

        // 19:59 reads hour "19" and counts as day; 20:00 and 05:59 count as night.
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        String currentDateandTime = sdf.format(new Date());
        Log.d("hour", currentDateandTime);

        return (Integer.parseInt(currentDateandTime) <= 19 && Integer.parseInt(currentDateandTime) >= 6) ? true
                : false;
    }

    public void clearPersonalData(View view) {
        showDialog("Alert", getResources().getString(R.string.clearpersonaldata) + " ?");
    }

    public void bringBack(View view) {
        Log.d("Alert", "Clear personal data ?");
        onBackPressed();
    }

    public void bringBackHome(View view) {
        finish();
        startActivity(getIntent());
        Log.d("Alert", "bringBackHome");
    }


    public void launchTV(View view) {


        Log.d("Alert", "launchTV");

    }


    /**
     * Shows the setup screen, or the settings time screen when settings is true, in the stored
     * language.
     */
    private void putDefaultsetupvalues(boolean settings) {

        final String default_local = sp.getString("default_local", "fr");

        updateLocale(default_local, settings);

        addFocusHandle();

    }//putDefaultsetupvalues

    /**
     * The view's tag is the language code, such as "en".
     */
    public void languagechoosed(View v) {
        final String tag = (String) v.getTag();
        updateLocale(tag, false);
    }//languagechoosed

    public void direct_languagechoosed(View v) {
        final String tag = (String) v.getTag();
        updateLocale(tag, true);
    }//direct_languagechoosed

    /**
     * Highlights whichever flag container has focus. The ids are found by name, so the current
     * layout must contain all ten, or a lookup returns null and the listener call throws.
     */
    private void addFocusHandle() {

        String[] flags = {"arflag", "enflag", "esflag", "frflag", "ptflag", "deflag", "itflag", "nlflag", "svflag", "trflag"};

        for (int i = 0; i < flags.length; i++) {
            int layoutID = getResources().getIdentifier(flags[i], "id", getPackageName());
            LinearLayout llflag = (LinearLayout) findViewById(layoutID);
            Log.d("addFocusHandle", llflag.getTag() + " before listen");
            llflag.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (v.hasFocus()) {
                        Log.d("addFocusHandle", v.getTag() + " focused");
                        v.setBackgroundResource(R.drawable.backtext);
                    } else {
                        Log.d("addFocusHandle", v.getTag() + " Lost focus");
                        v.setBackgroundResource(R.color.white);
                    }
                }
            });
        }
    }//addFocusHandle

    /**
     * Applies the language, then inflates the setup or settings screen so its strings come out in
     * that language. It highlights the flag image whose id equals the code, focuses its container
     * (id code + "flag", such as "deflag"), stores default_local and fills the date and time-zone
     * controls.
     */
    private void updateLocale(final String tag, boolean settings) {

        String lang = tag;
        // initialize locale

        Locale localeupdate = new Locale(lang);
        Locale.setDefault(localeupdate);
        Configuration configuration = new Configuration();
        configuration.locale = localeupdate;
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());

        //after language switched we want the app to refresh with new locale

        if (settings) {
            setContentView(R.layout.direct_time_date_location_settings);
        } else {
            setContentView(R.layout.setup);
        }

        addFocusHandle();
        int resID = getResources().getIdentifier(tag, "id", getPackageName());
        ImageView langflag = (ImageView) findViewById(resID);
        langflag.setPadding(3, 3, 3, 3);
        langflag.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_dark));
        int resllID = getResources().getIdentifier(tag + "flag", "id", getPackageName());
        LinearLayout langllflag = (LinearLayout) findViewById(resllID);
        langllflag.requestFocus();
        sp.edit().putString("default_local", tag).commit();

        updateDateMode();
        updateTimeZone();
        updateutc();

    }//updateLocale

    /**
     * Fills the city spinner with the sorted list, and hands the filter field, spinner, adapter
     * and full list to AddListenerOnTextChange.
     */
    private void updateTimeZone() {
        Spinner spinner = (Spinner) findViewById(R.id.localtimespinner);

        String[] myResArray = getResources().getStringArray(R.array.localtimezone);
        List<String> myResArrayList = Arrays.asList(myResArray);
        List<String> myResMutableList = new ArrayList<String>(myResArrayList);
        Collections.sort(myResMutableList);

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, myResMutableList);
        adapter.notifyDataSetChanged();

        adapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);


        // The initial selection is the stored city, or else "Vallorcine", found by name in the
        // sorted list (the stored position may be one of a filtered list).
        String compareValue = sp.getString("localtimezone", "Vallorcine");
        int spinnerPosition = (compareValue.equals(null)) ? 0 : adapter
                .getPosition(compareValue);

        Log.d("vallorcine", spinnerPosition + "");

        Integer pos = spinnerPosition;

        spinner.setSelection(pos);


        SpinnerListener splistener = new SpinnerListener(sp, spinner);
        spinner.setOnItemSelectedListener(splistener);

        EditText ville_filter = (EditText) findViewById(R.id.listvillehelper);
        ville_filter.addTextChangedListener(new AddListenerOnTextChange(this, ville_filter, spinner, adapter, myResArray));
    }

    /**
     * The UTC list keeps resource order, because the stored selection is an index into it.
     */
    private void updateutc() {
        Spinner spinner = (Spinner) findViewById(R.id.localtimespinnerutc);

        String[] myResArray = getResources().getStringArray(
                R.array.localtimezoneutc);
        List<String> myResArrayList = Arrays.asList(myResArray);
        List<String> myResMutableList = new ArrayList<String>(myResArrayList);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, myResMutableList);
        adapter.notifyDataSetChanged();

        adapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);


        Integer pos = sp.getInt("localtimezoneselectedutc", 0);

        spinner.setSelection(pos.intValue());


        SpinnerListenerUTC splistener = new SpinnerListenerUTC(sp, spinner);
        spinner.setOnItemSelectedListener(splistener);
    }

    /**
     * Checks the radio button matching the stored date_mode; anything other than "hh" counts as
     * 24-hour.
     */
    private void updateDateMode() {
        if (sp.getString("date_mode", "HH").equals("hh")) {
            RadioButton rb = (RadioButton) findViewById(R.id.format_12_hours);
            rb.setChecked(true);
        } else {
            RadioButton rb = (RadioButton) findViewById(R.id.format_24_hours);
            rb.setChecked(true);
        }
    }

	// ----------------------------   ON RADIO BUTTON CLICKED -- MAIN SELECTION
	public void onRadioButtonClicked(View view) {
	    // Is the button now checked?
	    boolean checked = ((RadioButton) view).isChecked();
	    
	    // Check which radio button was clicked
	    switch(view.getId()) {
	        // Wireless: takes eth0 down, shows the Wi-Fi screen, builds the list adapter and scan
	        // receiver, turns Wi-Fi on if needed and starts a scan. Rows arrive through
	        // mHandleMessageReceive. prepareWifiSetup must come first because it creates the
	        // adapter cleared below.
	        case R.id.Wireless_Configuration:
	            if (checked){
	            	String[] ethernetdowninput = {"ifconfig eth0 down"} ;
	            	eth0installer(ethernetdowninput);
	            	setContentView(R.layout.setupwireless);
	            	
	            	wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
	            	prepareWifiSetup();
	            	
	            	if(!wifi.isWifiEnabled())
	            	changeWifiState(true);
	            	
	            	arraylist.clear();
	            	adapter.clear();
	            	adapter.notifyDataSetChanged();
	            	
	            	wifi.startScan();
	            	Toast.makeText(this, "Scanning....", Toast.LENGTH_LONG).show();
	            
	            }
	            break;
	        case R.id.direct_Wireless_Configuration:
	        	if (checked){
	            	String[] ethernetdowninput = {"ifconfig eth0 down"};
	            	eth0installer(ethernetdowninput);
	            	setContentView(R.layout.direct_setupwireless);
	            	
	            	wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
	            	prepareWifiSetup();
	            	
	            	if(!wifi.isWifiEnabled())
	            	changeWifiState(true);
	            	
	            	arraylist.clear();
	            	adapter.clear();
	            	adapter.notifyDataSetChanged();
	            	
	            	wifi.startScan();
	            	Toast.makeText(this, "Scanning....", Toast.LENGTH_LONG).show();
	        	}
	            break;
	            
	        // Ethernet: turns Wi-Fi off and enables the ethernet service through reflection. The
	        // screen is shown either way, with a notice when enabling throws.
	        case R.id.ethernet_Configuration:
	        	if (checked)
	        		wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
	        	if (wifi.isWifiEnabled())
	        	{
	        		changeWifiState(false);
	        		Toast.makeText(this, "Turning off WIFI....", Toast.LENGTH_SHORT).show();
	        	}
	        	Toast.makeText(this, "Turning on Ethernet....", Toast.LENGTH_SHORT).show();
	        	try
	        	{
	        		ethernetActivator();
	        		setContentView(R.layout.setupethernet);
	        	}
	        	catch(Exception e)
	        	{
	        		setContentView(R.layout.setupethernet);
	        		Toast.makeText(this, "Ethernet configuration canceled, try wireless instead.", Toast.LENGTH_SHORT).show();
	        	}
	            break;
	        case R.id.direct_ethernet_Configuration:
	        	if (checked)
	        		wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
	        	if (wifi.isWifiEnabled())
	        	{
	        		changeWifiState(false);
	        		Toast.makeText(this, "Turning off WIFI....", Toast.LENGTH_SHORT).show();
	        	}
	        	Toast.makeText(this, "Turning on Ethernet....", Toast.LENGTH_SHORT).show();
	        	try
	        	{
	        		ethernetActivator();
	        		setContentView(R.layout.direct_setupethernet);
	        	}
	        	catch(Exception e)
	        	{
	        		setContentView(R.layout.direct_setupethernet);
	        		Toast.makeText(this, "Ethernet configuration canceled, try wireless instead.", Toast.LENGTH_SHORT).show();
	        	}
	        	break;   
	        case R.id.dhcp:
	        	if (checked){
	        		EditText ip_address = (EditText)findViewById(R.id.ip_address);
	        		EditText mask = (EditText)findViewById(R.id.mask);
	        		EditText dns = (EditText)findViewById(R.id.dns);
	        		EditText gateway = (EditText)findViewById(R.id.gateway);
	        		
	        		ip_address.setEnabled(false);
	        		mask.setEnabled(false);
	        		dns.setEnabled(false);
	        		gateway.setEnabled(false);
	        		
	        		ip_address.setTextColor(getResources().getColor(android.R.color.darker_gray));
	        		mask.setTextColor(getResources().getColor(android.R.color.darker_gray));
	        		dns.setTextColor(getResources().getColor(android.R.color.darker_gray));
	        		gateway.setTextColor(getResources().getColor(android.R.color.darker_gray));
	        	}
	        	break;
	        case R.id.staticip:
	        	if (checked){
	        		EditText ip_address = (EditText)findViewById(R.id.ip_address);
	        		EditText mask = (EditText)findViewById(R.id.mask);
	        		EditText dns = (EditText)findViewById(R.id.dns);
	        		EditText gateway = (EditText)findViewById(R.id.gateway);
	        		
	        		ip_address.setEnabled(true);
	        		mask.setEnabled(true);
	        		dns.setEnabled(true);
	        		gateway.setEnabled(true);
	        		
	        		ip_address.setTextColor(getResources().getColor(android.R.color.black));
	        		mask.setTextColor(getResources().getColor(android.R.color.black));
	        		dns.setTextColor(getResources().getColor(android.R.color.black));
	        		gateway.setTextColor(getResources().getColor(android.R.color.black));
	        		
	        		String sp_ip_adresse = sp.getString("ip_address", "0.0.0.0");
        			if(sp_ip_adresse.equalsIgnoreCase("0.0.0.0"))
        			ip_address.setHint("0.0.0.0");
        			else
        			ip_address.setText(sp_ip_adresse);
        			
        			String sp_mask = sp.getString("mask", "255.255.255.255");
        			if(sp_mask.equalsIgnoreCase("255.255.255.255"))
        			mask.setHint("255.255.255.255");
        			else
        			mask.setText(sp_mask);
        			
        			String sp_dns = sp.getString("dns", "0.0.0.0");
        			if(sp_dns.equalsIgnoreCase("0.0.0.0"))
        			dns.setHint("0.0.0.0");
        			else
        			dns.setText(sp_dns);
        			
        			String sp_gateway = sp.getString("gateway", "0.0.0.0");
        			if(sp_gateway.equalsIgnoreCase("0.0.0.0"))
        			gateway.setHint("0.0.0.0");
        			else
        			gateway.setText(sp_gateway);
	        	}
	        	
	        	
	        	break;
	        	
	        // Clicking a format radio button stores its mode; the else branches run only if the
	        // clicked button reports unchecked.
	        case R.id.format_24_hours:
	        	if (checked){
	        		sp.edit().putString("date_mode", "HH").commit();
	        	}else{
	        		sp.edit().putString("date_mode", "hh").commit();
	        	}
	        	break; 
	        case R.id.format_12_hours:
	        	if (checked){
	        		sp.edit().putString("date_mode", "hh").commit();
	            }else{
            		sp.edit().putString("date_mode", "HH").commit();
	        	}
	            break;
	    }
	}
	//----------------------- METHODS CALLED BY USER INTERACTION ----------------------------------
	private void changeWifiState(boolean state)
	{	
		if (state){
				Toast.makeText(getApplicationContext(),"wifi is disabled..making it enabled",Toast.LENGTH_LONG).show();
				wifi.setWifiEnabled(true);
		}else{
				Toast.makeText(getApplicationContext(),"wifi is enabled..making it disabled",Toast.LENGTH_LONG).show();
				wifi.setWifiEnabled(false);
		}
	}
	
    /**
     * Runs the shell commands on a single-thread executor, off the UI thread; the installer
     * reports back through this instance.
     */
    private void eth0installer(String[] shellcommand){
		eth0AsyncInstaller ethi=  new eth0AsyncInstaller(this);
		ethi.delegate = this;
		ethi.executeOnExecutor(Executors.newSingleThreadExecutor(), new String[][]{shellcommand});
    }
    
	/**
	 * isOnline waits for the ping on the UI thread.
	 */
	public void onTestConnectivityClicked(View v){
	    	TextView textconStatus = (TextView) findViewById(R.id.connectivitystatus);
	    	if(isOnline()){
	    		textconStatus.setText(getResources().getString(R.string.wificonnconfirmation));
	    	}else{
	    		textconStatus.setText(getResources().getString(R.string.wificonnconfirmationfail));
	    	}
    	}

	/**
	 * Shows the room screen with the stored room, or a hint when the stored value is still the
	 * default prompt text.
	 */
	public void continuetoroomnumberClicked(View v){
        	setContentView(R.layout.setuproomnumberconnectivity);
        	EditText room = (EditText)findViewById(R.id.room_id);
        	String roomid = sp.getString("room", "Enter room number or a room name");
        	if(roomid.equalsIgnoreCase("Enter room number or a room name"))
        	room.setHint(getResources().getString(R.string.enterroomnumber));
        	else
        	room.setText(roomid);
    	}
 
	    /**
	     * Applies the chosen network settings. Static IP needs all four fields to pass
	     * InetAddressValidator, which keeps any text that is not an address out of the shell
	     * commands built from them; DHCP runs dhclient. The connectivity screen then returns with
	     * the choice checked, and a new ConnReceiver watches CONNECTIVITY_ACTION.
	     */
	    public void continueandcheckwirelessClicked(View v){
	    	String connectionconfig = (String) v.getTag();
	    	if(connectionconfig.equalsIgnoreCase("ethernet")){
		    	RadioButton rb = (RadioButton) findViewById(R.id.dhcp);
		    	if(!rb.isChecked()){
		    		Toast.makeText(getApplicationContext(),"dhcp not checked",Toast.LENGTH_SHORT).show();
		    		EditText ip_address = (EditText)findViewById(R.id.ip_address);
		    		EditText mask = (EditText)findViewById(R.id.mask);
		    		EditText dns = (EditText)findViewById(R.id.dns);
		    		EditText gateway = (EditText)findViewById(R.id.gateway);
		    		
		    			try {

			        		InetAddressValidator addressValidator = InetAddressValidator.getInstance();
			        		if (!addressValidator.isValid(ip_address.getText().toString())
			        				|| !addressValidator.isValid(mask.getText().toString())
			        				|| !addressValidator.isValid(gateway.getText().toString())
			        				|| !addressValidator.isValid(dns.getText().toString())) {
			        			// Caught below, where it opens the retry dialog.
			        			throw new IllegalArgumentException("Invalid IP address, mask, gateway or DNS");
			        		}
			        		String[] ethernetinput = {
			        				"ifconfig eth0 "+ip_address.getText().toString()+" netmask "+mask.getText().toString()+" up",
			        				"route add default gw "+gateway.getText().toString()+" dev eth0",
			        				"setprop net.eth0.dns1 "+dns.getText().toString(),
			        				"setprop net.eth0.dns2 "+dns.getText().toString()										
			        		};
			        		eth0installer(ethernetinput);
			        		// Stored after the commands are queued and reused to prefill the
			        		// static-IP form.
			        		sp.edit().putString("ip_address", ip_address.getText().toString()).commit();
		        			sp.edit().putString("mask", mask.getText().toString()).commit();
		        			sp.edit().putString("dns", dns.getText().toString()).commit();
		        			sp.edit().putString("gateway", gateway.getText().toString()).commit();
		        			
		    	}catch(Exception e) {
		    		showAlertRetry("process",e.toString());
		    		e.printStackTrace(); 
		    		}
		    	}else{
		    			try{
		    				String[] ethernetdchpinput = { "dhclient eth0"};
		    				eth0installer(ethernetdchpinput);
		    				
		    				}catch(Exception e) {
			   		    		showAlertRetry("process",e.toString());
			   		    		e.printStackTrace(); 
			   		    		}
		    			}
		    	// setChecked only marks the choice. It does not call onRadioButtonClicked, so no
		    	// network command runs again.
		    	setContentView(R.layout.setupconnectivity);
		    	((RadioButton) findViewById(R.id.ethernet_Configuration)).setChecked(true);
		    	}else{
		    	setContentView(R.layout.setupconnectivity);
		    	((RadioButton) findViewById(R.id.Wireless_Configuration)).setChecked(true);
		    	}
	    		ConnReceiver connreceiver = new ConnReceiver((TextView) findViewById(R.id.connectivitystatus),(Button) findViewById(R.id.continuetoroomnumber));
        	registerReceiver(connreceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    	}
    
	    /**
	     * Enables ethernet through a hidden EthernetManager method found by reflection on the
	     * "ethernet" system service. If the class or method is missing, the null reference throws,
	     * and the caller turns that into the canceled notice.
	     */
	    private void ethernetActivator(){
			Class<?> emClass = null;
			try {
				emClass = Class.forName("android.net.ethernet.EthernetManager");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			Object emInstance = getSystemService("ethernet");
			Method methodSetEthEnabled = null;
			try {
				methodSetEthEnabled = emClass.getMethod("setEthEnabled", boolean.class);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			methodSetEthEnabled.setAccessible(true);
			try {
				// First param is the instance of EthernetManager
				methodSetEthEnabled.invoke(emInstance,new Boolean( true));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			
			 
			} //ethernetActivator
	    
	    	public void continueandlaunchapplicationClicked(View v){
	    		EditText room = (EditText)findViewById(R.id.room_id);
	    		
	    		// is local server selected?
	    		if(sp.getBoolean("localserver_activated", false)){
	    			
	    			EditText server = (EditText)findViewById(R.id.local_server_ip);
	    			EditText port_edit_text = (EditText)findViewById(R.id.local_server_port);
	    			// Validate local server ip
	    			//Create an IP address validator
	    		    InetAddressValidator ipAddressValidator = InetAddressValidator.getInstance();

	    			int port = 0;
	    			String theport = "";
	    			try {
	    				port = Integer.parseInt(""+port_edit_text.getText().toString());
	    				theport = ":"+port;
	    			} catch(Exception nfe) {
	    			  // no valid port: keep the default one
	    			}
	    		    if (ipAddressValidator.isValidInet4Address(server.getText().toString()) && (port < 65536)){
	    		    	// insert the server adresses
		    			sp.edit().putString("server", "http://"+server.getText().toString()+theport+"/").commit();
		    			sp.edit().putString("serverimages", "http://"+server.getText().toString()+theport+"/ipso/web/uploads/").commit();
		    			sp.edit().putString("serverjson", "http://"+server.getText().toString()+theport+"/json/server2.php").commit();
		    	    	
		    			String roomtype_id = ""+sp.getInt("roomtypeselected", 0);
				    	String organisation_id = ""+sp.getString("organisation_id", "");
				    	sp.edit().putString("room", room.getText().toString()).commit();
				    	Log.d("room.getText().toString() ", room.getText().toString());
				    	Log.d("continueandlaunchapplicationClicked organisation_id", organisation_id);
				    	Log.d("continueandlaunchapplicationClicked roomtype_id", roomtype_id);
				    	// update server data and launch datacall.
				    	putRemoteRoomType(roomtype_id, organisation_id, room.getText().toString());	
	    		    }else{
						//failed to put the ip adress
			    		Toast.makeText(this, "Adresse IP ou port incorrecte!", Toast.LENGTH_LONG).show();
	    		    }
	    		    
	    			
	    			}else{
	    		
	    			sp.edit().putString("server", "http://tvserver.example/").commit();
	    			sp.edit().putString("serverimages", "http://tvserver.example/ipso/web/uploads/").commit();
	    			sp.edit().putString("serverjson", "http://tvserver.example/json/server2.php").commit();
	    	    	
	    	    	String roomtype_id = ""+sp.getInt("roomtypeselected", 0);
	    	    	String organisation_id = ""+sp.getString("organisation_id", "");
	    	    	sp.edit().putString("room", room.getText().toString()).commit();
	    	    	Log.d("room.getText().toString() ", room.getText().toString());
	    	    	Log.d("continueandlaunchapplicationClicked organisation_id", organisation_id);
	    	    	Log.d("continueandlaunchapplicationClicked roomtype_id", roomtype_id);
	    	    	putRemoteRoomType(roomtype_id, organisation_id, room.getText().toString());
	    			
	    			}
	    			

	    	}

			/**
			 * The device id is only logged. The request carries room, organisation and room type,
			 * and its answer reaches processPutRoomTypefinished.
			 */
			private void putRemoteRoomType(String roomtype_id, String organisation_id, String room){
			
				String[] catCall = {"putRoomType"};
			   	String device_id= getDeviceID();
			   	Log.d("putRemoteRoomType device_id", device_id);
			   	Log.d("putRemoteRoomType organisation_id", organisation_id);
			   	Log.d("putRemoteRoomType roomtype_id", roomtype_id);
					// include data and start call
					changeWaitingDialog(getResources().getString(R.string.registeringsettingstobox));
			    	JsonRPCRoomTypetasks jrrtt = new JsonRPCRoomTypetasks(this, room, organisation_id, roomtype_id);
			    	jrrtt.delegate = this;
			    	jrrtt.executeOnExecutor(Executors.newSingleThreadExecutor(), new String[][]{catCall});
			
    	}

			/**
			 * Builds and shows the dialog only when none is held; removeSetupDialog clears the
			 * reference.
			 */
			private void showSetupDialog(String info){
						Log.d("showSetupDialog", info);
						if(progressDialogSetup == null){
							progressDialogSetup = new ProgressDialog(this);
							progressDialogSetup.setMessage(info);
							progressDialogSetup.show();
							progressDialogSetup.setCanceledOnTouchOutside(false);
							progressDialogSetup.setCancelable(true);
						}
					}

		/**
		 * Handle response from putRoomType via AsyncResponseRPostAcknowledgment
		 * @param result
		 */
	@Override
	public void processPutRoomTypefinished(Hashtable<String, Object> result){

			// Each key of the reply holds a Boolean. true writes the shared settings file; false
			// closes the waiting dialog and shows the server error.
			ArrayList<String> k = new ArrayList<String>();
			ArrayList<String> v = new ArrayList<String>();

			if(checkReposne(result)){
				JSONObject theresult = (JSONObject) result.get("reponse");
				
				// get keys and values
				Iterator<?> keys = theresult.keys();
				Log.d("processPutRoomTypefinished theresult", theresult.toString());
				while( keys.hasNext() ){
					String key = (String)keys.next();
					Log.d("processPutRoomTypefinished resultbool", key.toString());

					Boolean resultbool = false;
						try {
							resultbool = (Boolean) theresult.get(key);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					Log.d("processPutRoomTypefinished resultbool", ""+resultbool);
					if(resultbool){
						// registration saved: cache the details in the shared file
						String roomtype_id = ""+sp.getInt("roomtypeselected", 0);
						String organisation_id = ""+sp.getString("organisation_id", "");
						String room = ""+sp.getString("room", "");
						String ristvlanguage = sp.getString("default_local", "fr");
						String access_tv_in_checkout = sp.getString("access_tv_in_checkout", "1");
						String servicequists_id = sp.getString("servicequists_id", "N/A");
						boolean mode_sante = sp.getBoolean("sante_activated", false);
						boolean epg_activated = sp.getBoolean("epg_activated", false);

						String server = sp.getString("server", "");

						createSharedFile(organisation_id, room, roomtype_id, server, ristvlanguage, true, mode_sante, epg_activated,access_tv_in_checkout,servicequists_id);
					}else{
						removeWaitingDialog("processPutRoomTypefinished");
						showDialog("Server error","Error in communication with the server, please try again.");
						//there was an error, cannot move to the next step.
					}
				}
			}
		}
	/**
	 * Builds the shared settings text, escaping quotes only in the room, and hands it to
	 * createDataFile. Failures are logged.
	 */
	private void createSharedFile(String organisation_id, String room, String roomtype_id, String server, String ristvlanguage ,boolean update, boolean mode_sante, boolean epg_activated, String access_tv_in_checkout, String servicequists_id){
	// -- share new data
            String json = "{data:{'organisation_id':'"+organisation_id+"','room':'"+room.replace("'", "\\'")+"','roomtype_id':'"+roomtype_id+"','server':'"+server+"','ristvlanguage':'"+ristvlanguage+"','mode_sante':'"+mode_sante+"','epg_activated':'"+epg_activated+"','access_tv_in_checkout':'"+access_tv_in_checkout+"','servicequists_id':'"+ servicequists_id +"'}}";

            try {
				createDataFile(json, update);
			} catch (Exception e) {
				Log.e("My App", "createSharedFile: \""+ e.toString() + "\"");
			}

	}

	/**
	 * Writes the same settings to files/shared_by_provider/shared.json in app storage; deleting
	 * and recreating leaves an empty file before the write. Errors are shown through showDialog.
	 */
	private void createProviderfile(){
		String roomtype_id = ""+sp.getInt("roomtypeselected", 0);
		String organisation_id = ""+sp.getString("organisation_id", "");
		String room = ""+sp.getString("room", "");
		String server = sp.getString("server", "");
		String ristvlanguage = sp.getString("default_local", "fr");
		String access_tv_in_checkout = sp.getString("access_tv_in_checkout", "1");
		String servicequists_id = sp.getString("servicequists_id", "N/A");
		boolean mode_sante = sp.getBoolean("sante_activated", false);
		boolean epg_activated = sp.getBoolean("epg_activated", false);

		// -- share new data
		String json = "{data:{'organisation_id':'"+organisation_id+"','room':'"+room.replace("'", "\\'")+"','roomtype_id':'"+roomtype_id+"','server':'"+server+"','ristvlanguage':'"+ristvlanguage+"','mode_sante':'"+mode_sante+"','epg_activated':'"+epg_activated+"','access_tv_in_checkout':'"+access_tv_in_checkout+"','servicequists_id':'"+ servicequists_id +"'}}";
		// -- get into file and write JSON object with all the informations,
		File savedir = new File(getFilesDir(), "/shared_by_provider/");
		if(!savedir.exists()){
			savedir.mkdirs();
		}

		File file = new File(getFilesDir().getAbsolutePath() + "/shared_by_provider/shared.json");

		try {
			file.delete();
			file.createNewFile();
		} catch (IOException e1) {
			showDialog("Error",e1.toString());
			e1.printStackTrace();
		}
		PrintWriter out;
		try {
			out = new PrintWriter(file);
			out.print(json);
			out.close();
		} catch (FileNotFoundException e2) {
			showDialog("Error",e2.toString());
			e2.printStackTrace();
		}
	}

    /**
     * Same write as createProviderfile, followed by closing the waiting dialog.
     */
    private void updateProviderfile() {

        String roomtype_id = ""+sp.getInt("roomtypeselected",0);
        String organisation_id = ""+sp.getString("organisation_id", "");
        String room = ""+sp.getString("room", "");
        String server = sp.getString("server", "");
        String ristvlanguage = sp.getString("default_local","fr");
        String access_tv_in_checkout = sp.getString("access_tv_in_checkout","1");
        String servicequists_id = sp.getString("servicequists_id","N/A");
        boolean mode_sante = sp.getBoolean("sante_activated",false);
        boolean epg_activated = sp.getBoolean("epg_activated",false);
        String json = "{data:{'organisation_id':'"+organisation_id+"',"+
                "'room':'"+room.replace("'", "\\'")+"',"+
                "'roomtype_id':'"+roomtype_id+"',"+
                "'server':'"+server+"',"+
                "'ristvlanguage':'"+ristvlanguage+"',"+
                "'mode_sante':'"+mode_sante+"',"+
                "'epg_activated':'"+epg_activated+"',"+
                "'access_tv_in_checkout':'"+access_tv_in_checkout+"',"+
                "'servicequists_id':'"+servicequists_id+"'"+
                "}}";
        File savedir = new File(getFilesDir(), "/shared_by_provider/");

        if (!savedir.exists()) {
            savedir.mkdirs();
        }

        File file = new File(getFilesDir().getAbsolutePath()+"/shared_by_provider/shared.json");
        try {
            file.delete();
            file.createNewFile();

        } catch (IOException e) {
            showDialog("Error", e.toString());
            e.printStackTrace();
        }


        try {

            PrintWriter out = new PrintWriter(file);
            out.print(json.toString());
            out.close();
        } catch (FileNotFoundException e) {
            showDialog("Error", e.toString());
            e.printStackTrace();
        }
        removeWaitingDialog("from  createProviderfile");
    }
    /**
     * SharedDataHelper runs the command and reports back through sharedJsonFinished.
     */
    private void createDataFile(String json, boolean update) {

        SharedDataHelper sdh = new SharedDataHelper(this,update);
        Log.d("apostrphe",json);
        // One command line chained with &&, so mkdir runs only if rm succeeded (a missing folder,
        // as on a new box, is no failure for rm -rf), and echo only if mkdir succeeded. The JSON is
        // passed through shellQuote so that quotes and spaces in it reach the file as text.
        String [] cmds = {"rm -rf "+Environment.getDataDirectory().getAbsolutePath()+"/shared_by_provider && mkdir  "+Environment.getDataDirectory().getAbsolutePath()+"/shared_by_provider && echo "+shellQuote(json)+" > /data/shared_by_provider/shared.json"};
        sdh.delegate = this;
        sdh.executeOnExecutor(Executors.newSingleThreadExecutor(), new String[][]{cmds});

    }

    /** The settings' time and date screen: the shared data again, with the language just chosen. */
    public void continuetosettingsClicked(View v) {
        String json = "{data:{'organisation_id':'"+sp.getString("organisation_id", "")+"','room':'"+sp.getString("room", "").replace("'", "\\'")+"','roomtype_id':'"+sp.getInt("roomtypeselected", 0)+"','server':'"+sp.getString("server", "")+"','ristvlanguage':'"+sp.getString("default_local", "fr")+"','mode_sante':'"+sp.getBoolean("sante_activated", false)+"','epg_activated':'"+sp.getBoolean("epg_activated", false)+"','access_tv_in_checkout':'"+sp.getString("access_tv_in_checkout", "1")+"','servicequists_id':'"+sp.getString("servicequists_id", "N/A")+"'}}";
        settingsSharedDataHelper sdh = new settingsSharedDataHelper(this, true);
        String [] cmds = {"rm -rf "+Environment.getDataDirectory().getAbsolutePath()+"/shared_by_provider && mkdir  "+Environment.getDataDirectory().getAbsolutePath()+"/shared_by_provider && echo "+shellQuote(json)+" > /data/shared_by_provider/shared.json"};
        sdh.delegate = this;
        sdh.executeOnExecutor(Executors.newSingleThreadExecutor(), new String[][]{cmds});
    }

    /**
     * Wraps the text in single quotes and turns each quote inside it into '\'' (close, escaped
     * quote, reopen). O'Neil becomes 'O'\''Neil', which the shell reads back as O'Neil.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    /**
     * A last output line of "true" means the command chain succeeded. The app-private copy is then
     * written too and the companion started, and 5 s later GRAB_DATA asks it to download the
     * launcher data with the stored servers and modes. Any other last line is shown as an error.
     */
    @Override
    public void sharedJsonFinished(Vector<String> result) {

        String theresult = result.get(result.size()-1);
        if(theresult.equalsIgnoreCase("true")){
            createProviderfile();
            Intent i = new Intent();
            i.setComponent(new ComponentName("com.telneria.rosariservice", "com.telneria.rosariservice.rosariservice"));
            startService(i);
            Log.d("share result",result.toString());
            runnablegrabdata = new Runnable() {
                @Override
                public void run() {
                    Intent grab_data = new Intent("com.telneria.rosariservice.GRAB_DATA");
                    grab_data.putExtra("room_type",sp.getString("roomtype","Suite"));
                    grab_data.putExtra("server",sp.getString("server", ""));
                    grab_data.putExtra("serverimages", sp.getString("serverimages", ""));
                    grab_data.putExtra("serverjson", sp.getString("serverjson",""));
                    grab_data.putExtra("pms_activated", sp.getBoolean("pms_activated",false));
                    grab_data.putExtra("access_tv_in_checkout", sp.getString("access_tv_in_checkout","1"));
                    grab_data.putExtra("servicequists_id", sp.getString("servicequists_id","N/A"));
                    grab_data.putExtra("theme",sp.getString("theme","0"));
                    sendBroadcast(grab_data);
                }
            };
            handlergrabdata.postDelayed(runnablegrabdata, 5000);

        }else{
            showDialog("Error", theresult);
        }
    }

    /**
     * After the settings file is rewritten, returns to the settings list filled from preferences.
     * The hotspot toggle is set only when the stored state is on or the access point is already
     * enabled.
     */
    @Override
    public void sharedJsonUpdatedFinished(Vector<String> result) {

        String theresult = result.get(result.size()-1);
        if(theresult.equalsIgnoreCase("true")){
            updateProviderfile();
        }else{
            showDialog("Error", theresult);
        }

        Log.d("direct_setupbackClickedfromtaimedatesettings","fired");
        setContentView(R.layout.settingslist);
        TextView etabid = (TextView) findViewById(R.id.EtablissementID);
        etabid.setText("Hotel ID : "+sp.getString("organisation_id", ""));
        TextView roomid = (TextView) findViewById(R.id.theroomID);
        roomid.setText("Room ID : "+sp.getString("room", "noname"));
        boolean on = sp.getBoolean("on", false);
        if(on || Utilities.isApEnabled(this)){
            ToggleButton tb = (ToggleButton) findViewById(R.id.togglebutton);
            tb.setChecked(on);
        }

    }



    public void nextButton(View v) {
        setContentView(R.layout.setupconnectivity);

    }
    public void onroomnumbersetupbackClicked(View v) {
        setContentView(R.layout.setupconnectivity);

    }

    private void removeSetupDialog() {
        if (progressDialogSetup != null && progressDialogSetup.isShowing()) {
            progressDialogSetup.dismiss();
            progressDialogSetup = null;
        }
    }
    public void onwirelesssetupbackClicked(View v) {
        setContentView(R.layout.setupconnectivity);
    }
    public void onconnectivitysetupbackClicked(View v) {
        setContentView(R.layout.setup);
        putDefaultsetupvalues(false);

    }

    /* Asks for the password of the selected network and connects to it */
    private void showPasswordDialog(final int position) {

        final EditText input = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle("Wireless Password")
                .setMessage("Please enter password :")
                .setView(input)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Editable value = input.getText();
                        String ssid = arraylist.get(position).get("key");
                        Toast.makeText(getApplicationContext(), "connecting to...." + ssid, Toast.LENGTH_SHORT).show();

                        WifiConfiguration wifiConfig = new WifiConfiguration();
                        // SSID and key are wrapped in double quotes, as WifiConfiguration expects
                        // for text values. The SSID is read from arraylist by the clicked
                        // position.
                        wifiConfig.SSID = String.format("\"%s\"", ssid);

                        wifiConfig.preSharedKey = String.format("\"%s\"", value);
                        int netId = wifi.addNetwork(wifiConfig);
                        wifi.disconnect();
                        wifi.enableNetwork(netId, true);
                        wifi.reconnect();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int whichButton) {
                  }
                })
                .show();
    }

    /**
     * Creates the list adapter over the three parallel lists and registers the scan receiver. A
     * row click opens the password dialog.
     */
    private void prepareWifiSetup(){
        textStatus = (TextView) findViewById(R.id.setupdialog);
        lv = (ListView) findViewById(R.id.list);

        adapter = new MonAdaptateurDeListe(RisActivity.this, arraylist,arraylistitemcapabilities,arraylistitemlevel, wifi);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                showPasswordDialog(position);
            }
        });

        //Register broadcast receiver, called when the wifi scan results are available
        registerReceiver(mHandleMessageReceive, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

    }


    /**
     * Applies the local server toggle first so the request goes to the chosen server, then stores
     * and registers the organisation id. The dialog closes in processPutEtabIdfinished.
     */
    public void registerOrganisationIdandGetRoomstypesClicked(View v) {

        ToggleButton servertoggleb = (ToggleButton) findViewById(R.id.localservertogglebutton);
        onlocalserverToggleClicked(servertoggleb);
        showRegisteringDialog("Registering Organisation ID...",true);

        EditText organisation_id = (EditText) findViewById(R.id.etab_id);
        sp.edit().putString("organisation_id",organisation_id.getText().toString()).commit();
        // getting Device id and putting it to the server to get etabid and roomtypeslist
        String device_id = getDeviceID();
        Log.d("device_id",device_id);
        Log.d("organisation_id",organisation_id.getText().toString());
        putRemoteEtabId(organisation_id.getText().toString(),device_id);

    }
    /**
     * Uses the telephony device id, or a random number from 65 to 999999 when there is none
     * (nextInt(999935) gives 0 to 999934).
     */
    private String getDeviceID(){

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String device_id;

        if (telephonyManager.getDeviceId()==null)
        {

            int i = new Random().nextInt(999935) + 65;
            device_id = ""+i;
        }
        else
        {

            device_id = telephonyManager.getDeviceId();
        }
        return device_id;
    }


    private void putRemoteEtabId(String etabid, String deviceId) {

        String []catCall = {"putEtabIdAndGetRoomsTypes"};
        JsonRPCEtabIdtasks jreidt = new JsonRPCEtabIdtasks(this,etabid,deviceId);
        jreidt.delegate = this;
        jreidt.executeOnExecutor(Executors.newSingleThreadExecutor(),new String[][] { catCall });

    }

    /**
     * Collects room type names and ids in parallel, fills the spinner with them and always closes
     * the registering dialog.
     */
    @Override
    public void processPutEtabIdfinished(Hashtable<String, Object> result) {
        Log.d("alex",result.toString());
        ArrayList<String> remote_room_types = new ArrayList<String>();
        ArrayList<String> remote_room_types_ids = new ArrayList<String>();
        String organisation_id = null;
        if (checkReposne(result)){
            JSONObject theresult = (JSONObject) result.get("reponse");
            Iterator<?> keys = theresult.keys();
            while( keys.hasNext() ){
                String key = (String)keys.next();
                try {
                    if(theresult.get(key) instanceof JSONObject ){
                        JSONObject row = (JSONObject) theresult.get(key);
                        remote_room_types.add((String)row.get("Libelle"));
                        remote_room_types_ids.add((String)row.get("id"));
                        organisation_id = (String)row.get("etab_id");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            updateRoomsTypes(remote_room_types,remote_room_types_ids,organisation_id);
        }else{
            Toast.makeText(this,"Can't connect to server",Toast.LENGTH_LONG).show();
        }

        showRegisteringDialog("",false);

    }

    /**
     * Worked case: ids ["3","7"] with a stored 7 select row 1. The selected name is stored as
     * support_type, the room type listener is attached and the continue button is enabled.
     */
    private void updateRoomsTypes(ArrayList<String> remote_room_types, ArrayList<String> remote_room_types_ids, String organisation_id) {


        Spinner spinner = (Spinner)findViewById(R.id.roomgroupspinner);
        LinearLayout linearlayoutroomgconfig = (LinearLayout)findViewById(R.id.linearlayoutroomgconfig);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>
                (this, android.R.layout.simple_spinner_item, remote_room_types);

        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);


        Log.d("rooooom",""+sp.getInt("roomtypeselected",0));
        // roomtypeselected holds a room-type id: preselect the row of that id (the first row if none)
        Integer pos = Math.max(0, remote_room_types_ids.indexOf(""+sp.getInt("roomtypeselected",0)));
        if(spinner.getAdapter().getCount() == 0){

            Toast.makeText(RisActivity.this,"Incorrect hotel ID or no room type in this Hotel, please check this settings again!",Toast.LENGTH_LONG).show();

        }else if(spinner.getAdapter().getCount()>pos.intValue()){

            spinner.setSelection(pos.intValue());

            sp.edit().putString("support_type",spinner.getSelectedItem().toString()).commit();

            RoomSpinnerListener room_splistener = new RoomSpinnerListener(sp,spinner,remote_room_types_ids);
            spinner.setOnItemSelectedListener(room_splistener);
            linearlayoutroomgconfig.setVisibility(View.VISIBLE);
            Button continueandlaunchapplication = (Button)findViewById(R.id.continueandlaunchapplication);
            if(continueandlaunchapplication != null){
                continueandlaunchapplication.setEnabled(true);
                continueandlaunchapplication.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));

            }

        }else{
            spinner.setSelection(0);
            sp.edit().putString("support_type",spinner.getSelectedItem().toString()).commit();
            RoomSpinnerListener room_splistener = new RoomSpinnerListener(sp,spinner,remote_room_types_ids);
            spinner.setOnItemSelectedListener(room_splistener);
            linearlayoutroomgconfig.setVisibility(View.VISIBLE);
            Button continueandlaunchapplication = (Button)findViewById(R.id.continueandlaunchapplication);
            if(continueandlaunchapplication != null){
                continueandlaunchapplication.setEnabled(true);
                continueandlaunchapplication.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));

            }
        }

    }



    /**
     * Shows the 1-based number of the app being loaded; 0 shows as "Loading application : 1".
     */
    @Override
    public void changeWaitingDialogAsync(Integer integer) {
        Log.i("changeWaitingDialogAsync", "" + integer);

        if (progressDialog != null) {
            progressDialog.setMessage("Loading application : " + (integer.intValue() + 1));
        }
    }

    /**
     * Shows the file name after the last slash of that APK entry, so "/x/radio.apk" shows as
     * "radio.apk". The index must be within allapks.
     */
    @Override
    public void changeSetupDialogAsync(Integer integer) {
        Log.i("changeWaitingDialogAsync", "" + integer);

        if (progressDialog != null)
            progressDialog.setMessage("Setup application : " + allapks.get(integer).substring(allapks.get(integer).lastIndexOf("/") + 1));
    }

    // decodes image and scales it to reduce memory consumption
    private Bitmap decodeFile(InputStream isis) {
        //Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(isis, null, o);

        //The new size we want to scale to
        final int REQUIRED_SIZE = 70;

        //Find the correct scale value. It should be the power of 2.
        int scale = 8;
        // Picks a power-of-two sample size, starting at 8 and doubling while half the scaled size
        // stays at least 70 in both directions. A 4000 by 3000 image stops at 32, since 4000/32/2
        // = 62.
        while (true) {
            if (o.outWidth / scale / 2 < REQUIRED_SIZE
                    || o.outHeight / scale / 2 < REQUIRED_SIZE) {
                break;
            }
            scale *= 2;
        }

        //Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        return BitmapFactory.decodeStream(isis, null, o2);
    }


    @Override
    public void processLogfinished(String reponse) {
        Log.d("log",reponse);
    }




    // opens the android settings activity
    public void androidConf(View v){
        Log.d("openAndroidConf", "fired");
        startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
    }



    /**
     * A missing package gives a null intent, so startActivity throws and the toast reports it. The
     * launchers below follow the same pattern.
     */
    public void androidSSH(View v){
        Intent i = this.getPackageManager().getLaunchIntentForPackage("berserker.android.apps.sshdroid");
        try {
            this.startActivity(i);
        } catch (Exception e) {
            Toast.makeText(RisActivity.this, "Application not installed! please reinstall it.",Toast.LENGTH_LONG).show();
        }
    }
    public void openiMediaShare(View v){
        Intent i = this.getPackageManager().getLaunchIntentForPackage("com.amlogic.mediacenter");
        try {
            this.startActivity(i);
        } catch (Exception e) {
            Toast.makeText(RisActivity.this, "Application not installed! please reinstall it.",Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Opens the store page of a fixed package, falling back to the web page when no app handles
     * market links.
     */
    public void openPlayStore(View v){

        this.getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.asus.launcher")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.asus.launcher")));
        }
    }

    public void openADB(View v){
        Intent i = this.getPackageManager().getLaunchIntentForPackage("com.ttxapps.wifiadb");
        try {
            this.startActivity(i);
        } catch (Exception e) {
            Toast.makeText(RisActivity.this, "Application wifi debug not installed! please reinstall it.",Toast.LENGTH_LONG).show();
        }
    }

    public void openTerminal(View v){
        Intent i = this.getPackageManager().getLaunchIntentForPackage("jackpal.androidterm");
        try {
            this.startActivity(i);
        } catch (Exception e) {
            Toast.makeText(RisActivity.this, "Application terminal debug not installed! please reinstall it.",Toast.LENGTH_LONG).show();
        }
    }
    public void openAppinstaller(View v){
        Intent i = this.getPackageManager().getLaunchIntentForPackage("com.gsoft.appinstall");
        try {
            this.startActivity(i);
        } catch (Exception e) {
            Toast.makeText(RisActivity.this, "Application installer not installed! please reinstall it.",Toast.LENGTH_LONG).show();
        }
    }

    public void openUpgrader(View v){
        Intent i = this.getPackageManager().getLaunchIntentForPackage("com.geniatech.upgrade");
        try {
            this.startActivity(i);
        } catch (Exception e) {
            Toast.makeText(RisActivity.this, "Application not installed! please reinstall it.",Toast.LENGTH_LONG).show();
        }
    }
    public void showLanguageActivity(View v){
        Log.d("showLanguageActivity", "fired");
        Intent intent = new Intent(this, LanguageActivity.class);
        startActivity(intent);

    }
    /**
     * Shows the remote help image for ar, fr, en, de, es, it, ru, zh or pt from assets and hides
     * the logo. Any other language keeps the image already set.
     */
    public void showremotecontrol(View v){

        ImageView remote = (ImageView) findViewById(R.id.remotecontrol);
        ImageView logoris = (ImageView) findViewById(R.id.logo);
        logoris.setVisibility(View.INVISIBLE);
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
        remote.setVisibility(View.VISIBLE);
    }
	
	/**
	 * Loads assets/drawable/<name>.png as a drawable.
	 */
	public Drawable getAssetImage(String filename) throws IOException {
		 AssetManager assets = getResources().getAssets();
		 InputStream buffer = new BufferedInputStream(assets.open("drawable/" + filename+".png"));
		 Bitmap bitmap = BitmapFactory.decodeStream(buffer);
		 return new BitmapDrawable(getResources(), bitmap);
	}
	
	public void openRpost(View v){
		Log.d("openRpost", "fired");
		closeRpostMessage(null);
	}
	
	
	/**
	 * Hides the RPost panel and acknowledges the message whose id is the text's tag, unless the
	 * tag is "none". The tag stays, so closing again sends another acknowledgment.
	 */
	public void closeRpostMessage(View v){		
		LinearLayout rpostpanel=(LinearLayout)findViewById(R.id.rpostlinear);
		if(rpostpanel!=null){
			rpostpanel.setVisibility(View.INVISIBLE);
			
			TextView notifbar = (TextView)findViewById(R.id.rposttextnotif);
			
			Log.d("notifbar", "notifbar ");
			
			if(notifbar!=null){
				String messageid=(String)notifbar.getTag();
				
				Log.d("messageid", messageid+" ");
				
				if(messageid!=null && !messageid.equals("none")){
					
					sendRpostAcknowledgmentToFias(messageid);
				}
				
			}			
		}
	}
	
	/**
	 * processRPostAcknowledgement only logs the reply.
	 */
	private void sendRpostAcknowledgmentToFias(String messageid) {
		
		Log.d("sendRpostAcknowledgmentToFias", "sendRpostAcknowledgmentToFias ");
		
		JsonRpostAcknowledgeTask jart=new JsonRpostAcknowledgeTask(this,messageid);
		jart.delegate=this;
		jart.execute();
		
	}
	
	
	@Override
	public void processRPostAcknowledgement(Hashtable<String, Object> result) {
		
		Log.d("processRPostAcknowledgement", result.toString());
		
	}
	
	public void openRpostMessage(View v){
		
		LinearLayout rpostpanel=(LinearLayout)findViewById(R.id.rpostlinear);
		if(rpostpanel!=null){
			rpostpanel.setVisibility(View.VISIBLE);
		}
		
	}
	
	// Hides the RPost message after the given delay in milliseconds
	private void notifBarDelayer(int delay) {
		
		// Cancelling the pending hide first means only the latest delay applies.
		handleropen.removeCallbacks(runnableopen);

		runnableopen=new Runnable(){
			public void run() {
		    	
		    	LinearLayout rpostpanel=(LinearLayout)findViewById(R.id.rpostlinear);
				if(rpostpanel!=null){
					rpostpanel.setVisibility(View.GONE);
				}
				
		    }				
		};	

		handleropen.postDelayed(runnableopen, delay);
	
		Log.d("addTimerOpen", "addTimerOpen");	
		
	}	
	
	/**
	 * Reads the whole saints.json asset into a buffer sized by available() and decodes it as
	 * UTF-8. Returns null on an IO error.
	 */
	public String loadJSONFromAsset() {
        String json = null;
        try {

            InputStream is = getAssets().open("saints.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);
            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }
	
	/**
	 * Turns each object of saints.json into [month, day, name] strings for getDailySaint; an entry
	 * that fails is skipped.
	 */
	public Vector<Vector<String>> getJsonSaints(){
		
		Vector<Vector<String>> saints=new Vector<Vector<String>>();
		
		
		try {
            JSONObject obj = new JSONObject(loadJSONFromAsset());

            Log.d("toString :",obj.toString());

            Iterator<String> iter = obj.keys();
            
            
            while (iter.hasNext()) {
                String key = iter.next();
                try {
                    JSONObject elt = obj.getJSONObject(key);
                    String name=(String) elt.get("name");
                    Integer day=(Integer)elt.get("day");
                    Integer month=(Integer)elt.get("month");
                  
                    Vector<String> element=new Vector<String>();
                    
                    element.add(month+"");
                    element.add(day+"");
                    element.add(name);
                    
                    saints.add(element);
                    
                } catch (JSONException e) {
                    // Something went wrong!
                    e.printStackTrace();
                }
            }
            
            
            

        } catch (JSONException e) {
            // Something went wrong!
            e.printStackTrace();
        }
		
		return saints;
	}
	 /**
	  * The settings-screen toggle (tag directsettings) asks for confirmation, then stores the
	  * state, updates PMS_ACTIVATED and tells the companion; cancelling stores nothing. The setup
	  * toggle applies at once and sends nothing.
	  */
	 public void onPMSToggleClicked(View view) {
		    // Is the toggle on?
		 
		 boolean on = ((ToggleButton) view).isChecked();
		 
		 String tag=(String)view.getTag();
		 
		 if(tag!=null && tag.equalsIgnoreCase("directsettings")){
			 
			 m_on=on;
			 
			 new AlertDialog.Builder(this)
			    .setTitle("Mode PMS")
			    .setMessage("Un reboot est nécessaire pour activer/desactiver le nouveau mode.")
			    .setIcon(android.R.drawable.ic_dialog_alert)
			    .setPositiveButton("Redémarrer", new DialogInterface.OnClickListener() {
			 
			        public void onClick(DialogInterface dialog, int whichButton) {
			           
			        if(m_on){
				    	   Log.d("PMS", "on ");
				    	   
				    	   sp.edit().putBoolean("pms_activated", true).commit();
				    	   PMS_ACTIVATED=true;
				    	   
				       }else{
				    	   
				    	   Log.d("PMS", "off ");
				    	   
				    	   sp.edit().putBoolean("pms_activated", false).commit();				    	  
				    	   PMS_ACTIVATED=false;				    	   
				       }
				        		        				        
				        Intent UPDATE_PMS = new Intent("com.telneria.rosariservice.UPDATE_PMS");				         
				        UPDATE_PMS.putExtra("pms_activated", PMS_ACTIVATED);				         
				        sendBroadcast(UPDATE_PMS);
			        }
			    })
			    .setNegativeButton(android.R.string.no , null).show();
			 
		 }else{
			 
			   if (on) {
			       Log.d("PMS", "on ");			    	   
			       sp.edit().putBoolean("pms_activated", true).commit();
			    	   
			       PMS_ACTIVATED=true;

			    } else {			    	   
			    	   Log.d("PMS", "off ");			    	   
			    	   sp.edit().putBoolean("pms_activated", false).commit();			    	  
			    	   PMS_ACTIVATED=false;
			    	  
			    }
		 }

		  
		}
	 
	 /**
	  * Stores health mode and updates the static flag that lauchMainWindow reads.
	  */
	 public void onModeToggleClicked(View view) {
		    // Is the toggle on?
		    boolean on = ((ToggleButton) view).isChecked();
		    
		    if (on) {
		    	   Log.d("mode sante", "on ");
		    	   
		    	   sp.edit().putBoolean("sante_activated", true).commit();
		    	   SANTE_ACTIVATED=true;
		    	   
		       } else {
		    	   Log.d("mode sante", "off ");
		    	   sp.edit().putBoolean("sante_activated", false).commit();
		    	   
		    	   	SANTE_ACTIVATED=false;
		    	  
		    }
		}
	 
	 /**
	  * Stores whether the access point panel may appear; manageHotspot reads it.
	  */
	 public void enableDisableAPFunctionnality(View view) {
		 
		    boolean on = ((ToggleButton) view).isChecked();
		    
		    if (on) {
		    	   Log.d("mode isaccesspointfunctionenabled", "on ");
		    	   sp.edit().putBoolean("isaccesspointfunctionenabled", true).commit();
		    	  
		       } else {
		    	   Log.d("mode isaccesspointfunctionenabled", "off ");
		    	   sp.edit().putBoolean("isaccesspointfunctionenabled", false).commit();
		    	   		    	  
		    }
		}
	 
	 public void onVODPidToggleClicked(View view) {
		    // Is the toggle on?
		    boolean on = ((ToggleButton) view).isChecked();
		    
		    if (on) {
		    	   Log.d("staticpid", "on ");
		    	   
		    	   sp.edit().putBoolean("staticpid", true).commit();
		    	   
		       } else {
		    	   Log.d("staticpid", "off ");
		    	   sp.edit().putBoolean("staticpid", false).commit();
		    	   
		    	  
		    }
		}
	 /**
	  * Stores vodlocale_activated, which decides the VOD listener mode in processImgFinish.
	  */
	 public void onVODToggleClicked(View view) {
		    // Is the toggle on?
		    boolean on = ((ToggleButton) view).isChecked();
		    
		    if (on) {
		    	   Log.d("vod locale", "on ");
		    	   
		    	   sp.edit().putBoolean("vodlocale_activated", true).commit();
		    	 
		    	   
		       } else {
		    	   Log.d("vodlocale", "off ");
		    	   sp.edit().putBoolean("vodlocale_activated", false).commit();
		    	   
		    	  
		    }
		 }
	 /**
	  * Stores coax_activated, which selects the smaller button sizes in themeForcatappbuttonparam.
	  */
	 public void onCOAXToggleClicked(View view) {
		    // Is the toggle on?
		    boolean on = ((ToggleButton) view).isChecked();
		    
		    if (on) {
		    	   Log.d("mode coax", "on ");
		    	   
		    	   sp.edit().putBoolean("coax_activated", true).commit();
		    	 
		    	   
		       } else {
		    	   Log.d("mode coax", "off ");
		    	   sp.edit().putBoolean("coax_activated", false).commit();
		    	   
		    	  
		    }
		 }
	 
	 public void onAirwaveserverToggleClicked(View view) {
		    
		    boolean on = ((ToggleButton) view).isChecked();		    
		    
		    
		    if (on) {
		    	   Log.d("airwavelocalserver", "on ");
		    	   sp.edit().putBoolean("airwaveserver_activated", true).commit();
		    	   
		    	   
		    	   EditText server=(EditText)findViewById(R.id.airwave_server_ip);
		    	   EditText port_edit_text=(EditText)findViewById(R.id.airwave_server_port);
		    	   int port=80;
		    	   String theport=":80";
		    	   try{
		    		   port=Integer.parseInt(port_edit_text.getText().toString());
		    		   theport=":"+port;
		    	   }catch(Exception exc){
		    		   
		    	   }
		    	   
					if(InetAddressValidator.getInstance().isValidInet4Address(server.getText().toString()) 
							&& port<65536){
										
						sp.edit().putString("serverairwave", "http://"+server.getText().toString()+theport+"/").commit();
						sp.edit().putString("serverimagesairwave", "http://"+server.getText().toString()+theport+"/AirWave/").commit();
						sp.edit().putString("serverjsonairwave", "http://"+server.getText().toString()+theport+"/AirWave/server.php").commit();
						
						
						Intent airwaveserver_intent = new Intent("com.telneria.rosariservice.ADD_AIRWAVESERVER");
					
						airwaveserver_intent.putExtra("serverairwave","http://"+server.getText().toString()+theport+"/");
						airwaveserver_intent.putExtra("serverimagesairwave", "http://"+server.getText().toString()+theport+"/AirWave/");
						airwaveserver_intent.putExtra("serverjsonairwave", "http://"+server.getText().toString()+theport+"/AirWave/server.php");
						
			            sendBroadcast(airwaveserver_intent);
						
					}else{
						Toast.makeText(this, "Adresse IP ou Port incorrecte!", Toast.LENGTH_LONG).show();
					}

		    	   
		    	   
		       } else {
		    	   
		    	   Log.d("airwavelocalserver", "off ");
		    	   sp.edit().putBoolean("airwaveserver_activated", false).commit();
		    	   		    	   
					sp.edit().putString("serverairwave", "http://media-server.example/").commit();
					sp.edit().putString("serverimagesairwave", "http://media-server.example/AirWave/").commit();
					sp.edit().putString("serverjsonairwave", "http://media-server.example/AirWave/servervodcloud.php").commit();
					
					Intent airwaveserver_intent = new Intent("com.telneria.rosariservice.ADD_AIRWAVESERVER");
	            
		            airwaveserver_intent.putExtra("serverairwave","http://media-server.example/");
		            airwaveserver_intent.putExtra("serverimagesairwave", "http://media-server.example/AirWave/");
		            airwaveserver_intent.putExtra("serverjsonairwave", "http://media-server.example/AirWave/servervodcloud.php");
		            
		            sendBroadcast(airwaveserver_intent);
		       }
		}
	 
	 /**
	  * On: for a valid address, stores the three server URLs, with no port when the field is
	  * blank. An invalid address leaves them unchanged and shows a toast, although the flag has
	  * already been stored. Off: restores the default media server.
	  */
	 public void onlocalserverToggleClicked(View view) {
		    
		    boolean on = ((ToggleButton) view).isChecked();
		    
		
		    if (on) {
		    	   Log.d("localserver", "on ");
		    	   sp.edit().putBoolean("localserver_activated", true).commit();
		    	   
		    	   EditText server=(EditText)findViewById(R.id.local_server_ip);
		    	   EditText port_edit_text=(EditText)findViewById(R.id.local_server_port);
		    	   int port=0;
		    	   String theport="";
		    	   try{
		    		   port=Integer.parseInt(port_edit_text.getText().toString());
		    		   theport=":"+port;
		    	   }catch(Exception exc){
		    		   
		    	   }
		    	   
					if(InetAddressValidator.getInstance().isValidInet4Address(server.getText().toString()) 
							&& port<65536){
										
						sp.edit().putString("server", "http://"+server.getText().toString()+theport+"/").commit();
						sp.edit().putString("serverimages", "http://"+server.getText().toString()+theport+"/ipso/web/uploads/").commit();
						sp.edit().putString("serverjson", "http://"+server.getText().toString()+theport+"/json/server2.php").commit();
						
						
					}else{
						Toast.makeText(this, "Adresse IP ou Port incorrecte!", Toast.LENGTH_LONG).show();
					}

		    	   
		    	   
		       } else {
		    	   
		    	   Log.d("localserver", "off ");
		    	   sp.edit().putBoolean("localserver_activated", false).commit();
		    	   		    	   
					sp.edit().putString("server", "http://media-server.example/").commit();
					sp.edit().putString("serverimages", "http://media-server.example/ipso/web/uploads/").commit();
					sp.edit().putString("serverjson", "http://media-server.example/json/server2.php").commit();
					
		       }
		}
	 
	 

	 
	 /**
	  * Restarts the activity to leave settings.
	  */
	 public void closeSettings(View v){
		 
		 finish();	
		 
		this.startActivity(this.getIntent());

	 }
	 
	 public void forceUpdate(View v){
		 new AppUpdater(this, true).update();
	 }

	 public void openTimeandDate(View v){
		 putDefaultsetupvalues(true);
	 }

	 public void openNetworkConf(View v){
		 setContentView(R.layout.direct_setupconnectivity);
	 }

	 public void changeServerIP(View v){
		 Log.d("changeRoomId","called");	   	    
		 showServerIPDialog();
	 }
	 
	 /**
	  * Server dialog. OK validates the IPv4 address and port, stores the three URLs plus the PMS
	  * server address without port and its port digits ("" when none), and marks the local server
	  * active. Reset restores the defaults.
	  */
	 private void showServerIPDialog(){
		 
		    final Dialog serverDialog = new Dialog(this);
		    serverDialog.setContentView(R.layout.settings_serverip_dialog);
		    serverDialog.setTitle("Changement IP du serveur.");
		    
		    Button okBtn=(Button)serverDialog.findViewById(R.id.okserverip);
		    okBtn.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
									
					EditText editserver=(EditText)serverDialog.findViewById(R.id.serveripedittext);
			        String server=editserver.getText().toString();
			        
			        EditText editport=(EditText)serverDialog.findViewById(R.id.serverportedittext);
			        String port_string=editport.getText().toString();
			        int port=0;
			        String theport="";
			        try{
			        	port=Integer.parseInt(port_string);
			        	theport= ":"+port;
			        }catch(Exception exc){
			        	
			        }
			        
					if(InetAddressValidator.getInstance().isValidInet4Address(server) 
							&& port<65536){
										
						sp.edit().putString("server", "http://" + server+theport+"/").commit();
						sp.edit().putString("serverimages", "http://" + server+theport+"/ipso/web/uploads/").commit();
						sp.edit().putString("serverjson", "http://" + server+theport+"/json/server2.php").commit();
						// the PMS middleware (RPost acknowledgment, VOD payment) is on the same server
						sp.edit().putString("serverpms", "http://" + server+"/").commit();
						sp.edit().putString("serverpmsport", theport.replace(":", "")).commit();
						
						int room_id=sp.getInt("roomtypeselected", 0);
						String room_id_string=""+room_id;
						String org_id=""+sp.getString("organisation_id", "");	
						
						sp.edit().putBoolean("localserver_activated", true).commit();
						
					}else{
						Toast.makeText(getApplicationContext(), "Adresse IP ou port incorrecte!", Toast.LENGTH_LONG).show();
					}
			        
			        serverDialog.dismiss();				    
			    }
			});
		    
		    Button resetBtn=(Button)serverDialog.findViewById(R.id.resetbuttonserverip);
		    resetBtn.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
										
					sp.edit().putString("server", "http://media-server.example/").commit();
					sp.edit().putString("serverimages", "http://media-server.example/ipso/web/uploads/").commit();
					sp.edit().putString("serverjson", "http://media-server.example/json/server2.php").commit();
					sp.edit().putBoolean("localserver_activated", false).commit();
					
					serverDialog.dismiss();
				}
			});
		    
		    Button cancelbtn=(Button)serverDialog.findViewById(R.id.cancelbuttonserverip);
		    cancelbtn.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
										
					serverDialog.dismiss();
				}
			});
		    
		    serverDialog.show();
	 }
	 
	 public void changeRoomId(View v){
		 Log.d("changeRoomId","called");	   	    
		 showRoomIdDialog();
	 }
	 
	private void showRoomIdDialog(){
		   
		 final Dialog roomDialog = new Dialog(this);
		    roomDialog.setContentView(R.layout.settings_roomid_dialog);
		    roomDialog.setTitle("Change room ID.");
		    
		    Button okBtn=(Button)roomDialog.findViewById(R.id.ok);
		    okBtn.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					
					EditText edit = (EditText)roomDialog.findViewById(R.id.roomidedittext);
			        String text_edited = edit.getText().toString();
			        
			        getDisponibilities(text_edited);
			        
					roomDialog.dismiss();
				}
			});
		    
		    Button cancelbtn=(Button)roomDialog.findViewById(R.id.cancelbuttonroom);
		    cancelbtn.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
															
					roomDialog.dismiss();
				}
			});
		    
		    roomDialog.show();
		    
		}	
	
	/**
	 * Rejects an empty or single-space room; otherwise asks the server to move this box's room.
	 * Both paths return false, and the answer comes through processUpdateRoomIdfinished.
	 */
	protected boolean getDisponibilities(String newroom) {

		
    	
        if(newroom.equalsIgnoreCase("") || newroom.equalsIgnoreCase(" ")){
           
            Toast.makeText(this, "Numero de chambre incorrect", Toast.LENGTH_LONG).show();
            return false;
            
        }else{
        	
        	UpdateRoomIdTask urit=new UpdateRoomIdTask(this, sp.getString("room", ""),newroom,sp.getString("organisation_id", ""));
            urit.delegate=this;
            urit.execute();
            
            
            
            return false;
        }

    }

	/**
	 * Reply codes: 0 confirms the change, 1 means the server kept the old id and 2 that the room
	 * is taken. A negative code gets the generic message, codes of 3 and above get nothing, and a
	 * non-numeric reply gets the generic message.
	 */
	@Override
	public void processUpdateRoomIdfinished(String result, String newroom) {
	
		try{
		
		int reponse=Integer.parseInt(result);
		
		if(reponse<3){
			Log.d("processUpdateRoomIdfinished", ""+reponse);
			
			switch (reponse) {
			
				case 1:
					Toast.makeText(this, "Impossible, Le nouveau id n'a pas été changé sur le serveur, contactez l'administrateur.", Toast.LENGTH_LONG).show();
				break;
				case 2:
					Toast.makeText(this, "Numéro de chambre indisponible, veuillez choisir un autre.", Toast.LENGTH_LONG).show();
				break;
				case 0:
					showRebootConfirmation(newroom);
				break;		
				
				default:
					Toast.makeText(this, "Impossible de changer le numéro de chambre!, contactez l'administrateur.", Toast.LENGTH_LONG).show();
				break;
			}
		}
		
		}catch(Exception exc){
			Toast.makeText(this, "Impossible de changer le numéro de chambre!, contactez l'administrateur.", Toast.LENGTH_LONG).show();
		}		
		
	}
	
	/**
	 * Stores the new room, rewrites the app-private settings file and broadcasts UPDATE_ROOM_ID,
	 * then broadcasts it again when the dialog's button is pressed.
	 */
	private void showRebootConfirmation(String newroom) {
		
		newroom_id=newroom;
		
		sp.edit().putString("room", newroom_id).commit();
		
		createProviderfile();
		
        Intent update_roomid_intent = new Intent("com.telneria.rosariservice.UPDATE_ROOM_ID");
         sendBroadcast(update_roomid_intent);
        
		new AlertDialog.Builder(this)
	    .setTitle("Changement de chambre")
	    .setMessage("Le numéro de chambre est validé. Merci attendre le redémarrage de la box.")
	    .setIcon(android.R.drawable.ic_dialog_alert)
	    .setPositiveButton("Redémarrer", new DialogInterface.OnClickListener() {
	 
	        public void onClick(DialogInterface dialog, int whichButton) {
	        	
	        	 Intent update_roomid_intent = new Intent("com.telneria.rosariservice.UPDATE_ROOM_ID");
	    	     sendBroadcast(update_roomid_intent);
	            
	        }
	    })
	    .show();
		
	}	
	
	
	
	public void openMboxConf(View v){
		Intent i = getPackageManager().getLaunchIntentForPackage("com.mbx.settingsmbox");
		try { 
			this.startActivity(i); 			    
		}catch(Exception e) {
		    // Handle errors...
		    Toast.makeText(this, "Application not installed! please reinstall it.", Toast.LENGTH_LONG).show();
		}
		
	}
	
	/**
	 * Only the home receiver is unregistered here; it is null if the launcher was never built.
	 */
	@Override
	protected void onDestroy() {		

		if( home_receiver != null)
			unregisterReceiver(home_receiver);

		super.onDestroy();
	}
	
	 /**
	  * Reads the whole file in chunks of 1024 characters.
	  */
	 public static String loadFileAsString(String filePath) throws IOException{

		  		StringBuffer fileData = new StringBuffer(1000);
		  	    BufferedReader reader = new BufferedReader(
							  new FileReader(filePath));
		  		
			  	    char[] buf = new char[1024];
			  	    int numRead=0;
			  	    while((numRead=reader.read(buf)) != -1){
			  	        String readData = String.valueOf(buf, 0, numRead);
			  	        fileData.append(readData);
			  	    }
			  	    reader.close();	
			  	    
			  	    return fileData.toString();
		  	   	  	    
	 }
	 
		
		
		/**
		 * Reads eth0's address from sysfs and keeps its first 17 characters, the aa:bb:cc:dd:ee:ff
		 * form, upper-cased. Returns null if the file cannot be read.
		 */
		public String getMacAddress(){
			
			String mac_address=null;
			   
			   try {
				mac_address=loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
				return mac_address;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			   
		}

    /**
     * Connects the push consumer off the UI thread. A refused connection or an exception schedules
     * a new attempt in 2 minutes on the main-thread handler, which starts a fresh task.
     */
    private class consumerconnect extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... Message) {
            try {

                boolean isconnected=mConsumer.connectToRabbitMQ();
                if (!isconnected)
                {
                    runnableconnectrabbitmq = new Runnable() {
                        @Override
                        public void run() {

                            new consumerconnect().execute();

                        }
                    };
                    handlerconnectrabbitmq.postDelayed(runnableconnectrabbitmq, 2*60*1000); // 2min
                }
                else
                {
                    Log.d("Rabbitmq", "connected to server");

                }

            } catch (Exception e) {

                    runnableconnectrabbitmq = new Runnable() {
                        @Override
                        public void run() {

                            new consumerconnect().execute();

                        }
                    };

                handlerconnectrabbitmq.postDelayed(runnableconnectrabbitmq, 2*60*1000); // 2min
                e.printStackTrace();
            }
            return null;
        }
    }
/**
 * Applies the local server toggle, then asks the server for this box's registration by its
 * ethernet MAC; processGetBoxDataTaskfinished stores the answer.
 */
public void getboxdata( View v){

    ToggleButton servertoggleb=(ToggleButton) findViewById(R.id.localservertogglebutton);
    onlocalserverToggleClicked(servertoggleb);

    getBoxDataTask jreidt;
    String[] catCall = {"putEtabIdAndGetRoomsTypes"};
    jreidt = new getBoxDataTask(this, getMacAddress());
    jreidt.delegate = this;

    // use executeOnExecutor to run in parallel several AsyncTasks
    jreidt.executeOnExecutor(Executors.newSingleThreadExecutor(), new String[][]{catCall});
}
    /**
     * Stores the box registration: organisation, support and room, plus optional name, city,
     * theme, template, messages and service ids. A missing required field only shows a toast. It
     * then writes the shared file and removes the stock launchers; a reply that is not a JSON
     * object shows the unreachable-server toast.
     */
    @Override
    public void processGetBoxDataTaskfinished(Hashtable<String, Object> result ) {
        Log.d("getdatatask", result.toString());

        try {

            JSONObject theresult = (JSONObject) result.get("reponse");

            try {

                if (theresult.has("reponse") && theresult.getString("reponse").equalsIgnoreCase("false"))
                {
                    Toast.makeText(this, "Box not registered in the system, please contact sys admin.", Toast.LENGTH_LONG).show();
                }
                else {
                    try {
                        Log.d("id etab", theresult.getString("etab_id"));
                        sp.edit().putString("organisation_id", theresult.getString("etab_id")).commit();

                    } catch (Exception e) {
                        showGetBoxDataToast("Organisation ID");
                    }
                    try {
                        Log.d("Support", theresult.getString("Support"));
                        sp.edit().putString("support_type", theresult.getString("Support")).commit();

                        if (theresult.getString("Support").equalsIgnoreCase("R-BoxCoax"))
                        {
                            sp.edit().putBoolean("coax_activated",true).commit();
                        }


                    } catch (Exception e) {
                        showGetBoxDataToast("Support");
                    }

                    try
                    {
                        Log.d("room", theresult.getString("Box_id"));
                        sp.edit().putString("room", theresult.getString("Box_id")).commit();
                    }catch  (Exception e) {
                        showGetBoxDataToast("Box_id");
                    }


                    //NameEtablissement  Cityyyy theme  template

                    if (theresult.has("Name_etablissement")) {
                        Log.d("NameEtablissement", theresult.getString("Name_etablissement"));
                        sp.edit().putString("Name_etablissement", theresult.getString("Name_etablissement")).commit();
                    }

                    if (theresult.has("City")) {
                        Log.d("cityyyy", theresult.getString("City"));
                        sp.edit().putString("localtimezone", theresult.getString("City")).commit();
                    }

                    // A numeric theme below 11, such as "7", is stored as sent. "12", a missing
                    // theme or "false" stores "0".
                    if (theresult.has("theme")&& !theresult.getString("theme").equalsIgnoreCase("false")) {
                        Log.d("theme", theresult.getString("theme"));
                        int themeint=0;
                try {
                    themeint=Integer.parseInt(theresult.getString("theme"));
                } catch (NumberFormatException nfe) {
                    Log.d("theme", "--" + nfe.toString());

                }
                        if (themeint<11) {
                            sp.edit().putString("theme", theresult.getString("theme")).commit();
                        } else {
                            sp.edit().putString("theme","0").commit();
                        }
                    }
                    else
                    {
                        sp.edit().putString("theme","0").commit();
                    }

                    //Check template
                    if (theresult.has("template") && !theresult.getString("template").equalsIgnoreCase("false")) {
                        // Any template other than "false" is stored as sent; a missing one stores
                        // "5".
                        Log.d("template", theresult.getString("template"));
                        sp.edit().putString("template", theresult.getString("template")).commit();
                    }
                    else
                    {Log.d("template", "no template default 5");
                        sp.edit().putString("template","5").commit();}


                    if(theresult.has("access_tv_in_checkout"))
                    {
                        Log.d("access_tv_in_checkout", theresult.getString("access_tv_in_checkout"));
                        sp.edit().putString("access_tv_in_checkout", theresult.getString("access_tv_in_checkout")).commit();
                    }


                    if(theresult.has("msgbienvenu"))
                    {
                        Log.d("msgbienvenu", theresult.getString("msgbienvenu"));
                        sp.edit().putString("msgbienvenu", theresult.getString("msgbienvenu")).commit();
                    }


                    if(theresult.has("msgap"))
                    {
                        Log.d("msgap", theresult.getString("msgap"));
                        sp.edit().putString("msgap", theresult.getString("msgap")).commit();
                    }

                    if(theresult.has("msginternet"))
                    {
                        Log.d("msginternet", theresult.getString("msginternet"));
                        sp.edit().putString("msginternet", theresult.getString("msginternet")).commit();
                    }

                    if(theresult.has("servicequists_id"))
                    {
                        Log.d("servicequists_id", theresult.getString("servicequists_id"));
                        sp.edit().putString("servicequists_id", theresult.getString("servicequists_id")).commit();
                    }
                    //Got all servers data

                    String roomtype_id=setRoomTypeId (sp.getString("support_type", ""));
                    String organisation_id=""+ sp.getString("organisation_id", "");
                    String room=""+sp.getString("room", "");
                    String server = sp.getString("server", "");
                    String ristvlanguage = sp.getString("default_local", "fr");
                    String access_tv_in_checkout= sp.getString("access_tv_in_checkout", "1");
                    String servicequists_id=sp.getString("servicequists_id", "N/A");
                    boolean mode_sante=sp.getBoolean("sante_activated",false);
                    boolean epg_activated=sp.getBoolean("epg_activated",false);

                    createSharedFile(organisation_id, room, roomtype_id, server, ristvlanguage,true,mode_sante,epg_activated,access_tv_in_checkout,servicequists_id);

                    // remove the stock launchers from the system
                    LauncherAsyncDesinstaller aai = new LauncherAsyncDesinstaller(getApplicationContext());

                    // The commands run in order and stop at the first one that fails; a launcher
                    // already removed is no failure for rm -f/-rf. The stock launchers are removed
                    // with root privileges.
                    aai.execute("mount -o rw,remount /system && rm -f /system/priv-app/Launcher2.apk && rm -f /system/app/MediaBoxLauncher.apk && rm -rf /data/data/com.amlogic.mediaboxlauncher && rm -rf /data/data/com.android.launcher && mount -o ro,remount /system");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            }


        } catch (ClassCastException e) {
            Toast.makeText(this, "Bad response from server, make sure the server is reacheable."   , Toast.LENGTH_LONG).show();

        }

    }

    /**
     * R-Tab maps to 1, R-BoxIp to 2, R-Tv to 3 and R-BoxCoax to 4, stored in roomtypeselected. Any
     * other value returns "0" and stores nothing.
     */
    private String setRoomTypeId (String support_type)
    {
        Log.d("support_type", support_type);

        if (support_type.equalsIgnoreCase("R-Tab")) { sp.edit().putInt("roomtypeselected",  1).commit();  return "1";  }else if (support_type.equalsIgnoreCase("R-BoxIp")) { sp.edit().putInt("roomtypeselected",  2).commit();   return "2";}else if (support_type.equalsIgnoreCase("R-Tv")) {sp.edit().putInt("roomtypeselected",  3).commit();   return "3";}else if (support_type.equalsIgnoreCase("R-BoxCoax")) {sp.edit().putInt("roomtypeselected",  4).commit();   return "4";}else{return "0";}

    }

    private void showGetBoxDataToast(String datam)
    {
        Toast.makeText(this,"Error retrieving "+datam, Toast.LENGTH_LONG).show();
    }
    /**
     * Tablets only. Stores the toggle and sets the bottom overscan through root, -80 when on and 0
     * when off, waiting for the command to finish.
     */
    public void handleNavigationBar(View v)
    {
        // Perform action on clicks, depending on whether it's now checked
        if ( sp.getString("support_type","R-Tab").equalsIgnoreCase("R-Tab"))
        {
            boolean on = ((ToggleButton) v).isChecked();
            sp.edit().putBoolean("navbar_on",on).commit();

            Process proctab = null;
            String commandtab;

            if (on) {
                commandtab = "wm overscan 0,0,0,-80  ";

            } else {

                commandtab = "wm overscan 0,0,0,0  ";

            }

            Log.d("commandtab", commandtab);
            try {
                proctab = Runtime.getRuntime().exec(new String[]{"su", "-c", commandtab});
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
}
