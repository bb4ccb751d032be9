package com.telneria.ristv;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.telneria.ristv.services.ServiceReceiver;
import com.telneria.ristv.util.DataConfirmer;
import com.telneria.ristv.util.SystemUiHider;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class RisActivity extends Activity implements AsyncDataTaskResponse, AsyncResponse, AsyncLogoResponse, AsyncClientDataResponse, AsyncBgResponse, AsyncThemeDataResponse, AsyncResponseRPostAcknowledgment {
	//for wifi discovering
	BroadcastReceiver mConnReceiver;
	TextView textStatus;
	Button buttonScan;
	private String newroom_id;
	int size = 0;
	List<ScanResult> results;
	String ITEM_KEY = "key";
	ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> arraylistitemcapabilities = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, Integer>> arraylistitemlevel = new ArrayList<HashMap<String, Integer>>();
	MonAdaptateurDeListe adapter;
	ListView lv;
	WifiManager wifi; 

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

	String template = "1";

	
	private ServiceReceiver servicereceiver;
	
	//for power management
	private PowerManager.WakeLock wakeLock;
	static ProgressDialog progressDialog;
	ProgressDialog progressDialogSetup;
	ProgressDialog regprogressDialog;
	public static int id_room_type;
	public static String id_organisation;


	public  static Context S_CONTEXT;
	CategorieButtonClickListner catbcl;
	public MessageConsumer mConsumer;

	public static String TAG = "RISTV";

	protected boolean servicesfinshied;
	protected boolean services2finshied;

	private SystemUiHider mSystemUiHider;

	private static final boolean AUTO_HIDE = true;
	private static final int AUTO_HIDE_DELAY_MILLIS = 3000;

	private static final boolean TOGGLE_ON_CLICK = true;

	private static final int HIDER_FLAGS = 6;

	public static boolean PMS_ACTIVATED = false;
	public static boolean SANTE_ACTIVATED = false;
	public static boolean TECHNICIEN_MODE = false;
	private Runnable runnableopen;
	Handler mHideHandler = new Handler();
	Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			mSystemUiHider.hide();
		}
	};

	VideoView videoView = null;
	private boolean m_on;
	protected boolean services3finshied = false;
	SharedPreferences sp;
	//animation pour bas de la page
	Animation transitionbottom;
	Animation zoomin;
	Animation zoomout;

	//application and category screen state
	public static int totalnumberofapps;
	public static boolean removedialogsetuptask = false;
	public static boolean removedialogfocustask = false;
	RelativeLayout[] LL;
	LinearLayout.LayoutParams applayoutparams;
	LinearLayout appsglobalLayout;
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
	private Handler handleropen = new Handler();
	int catnumber = 0;
	int catnumberfromjsonresponse = 0;
	ArrayList<String> allapks = new ArrayList<String>();
	int testCatFocusability = 0;
	boolean apkdouble = false;
	final Handler handlerconnectrabbitmq = new Handler();
	final Handler handlerconnectLaunchUIWindow = new Handler();
	final Handler handlergrabdata = new Handler();
	int p_x = -1;
	int p_y = 0;

	//download completion flags
	public boolean appsapkfinished = false;
	public boolean souscatimageradiofinshied = false;
	public boolean logofinished = false;
	public boolean bgfinished = false;
	public boolean souscatimagevodfinshied = true;
	public boolean hotelinformation = false;
	protected boolean questionfinshied = false;
	protected boolean gameiconfinished = false;
	protected boolean mediaiconefinished = false;
	protected boolean rssfinished = false;
	protected boolean bouquetschannelsfinished = false;


	private final BroadcastReceiver mHandleMessageReceive = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			try{
				//clear the list shown by the adapter
				adapter.clear();
				adapter.notifyDataSetChanged();
				results = wifi.getScanResults();
				size = results.size();
				size--;
				while (size >= 0)
				{


					Log.d("results.get(size).SSID", results.get(size).SSID); 

					HashMap<String, String> item = new HashMap<String, String>();
					HashMap<String, String> itemcapabilities = new HashMap<String, String>();
					HashMap<String, Integer> itemlevel = new HashMap<String, Integer>();

					item.put(ITEM_KEY, results.get(size).SSID);
					itemcapabilities.put(ITEM_KEY, results.get(size).capabilities);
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
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(!sp.getBoolean("lang_from_activity_choosed", false))
		{
			showLanguageActivity(null);
		}
		else
		{
			setIntent(intent);
			//open the category requested by the sender
			Intent catintent = getIntent();
			String cat = catintent.getStringExtra("cat");
			String sender = catintent.getStringExtra("sender");
			if(cat != null && sender != null)
			{
				if(cat.equalsIgnoreCase("radio"))
				{
					if(sender.equalsIgnoreCase("tv"))
					{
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
	
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		sp = this.getSharedPreferences("rosarisharedpref", Context.MODE_WORLD_READABLE);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,	 
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		if(!sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab"))
		{
			//handle taskbar if it is a supported (not tab one)
			WindowManager manager = ((WindowManager) getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE));

			WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
			localLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
			localLayoutParams.gravity = Gravity.TOP;
			localLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					// this is to enable the notification to recieve touch events
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					// Draws over status bar
					| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;


			localLayoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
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
		

		S_CONTEXT = RisActivity.this;
		//getting organisation id from preferences 
		id_organisation = sp.getString("organisation_id", "");
		id_room_type = sp.getInt("roomtypeselected", 0);
		
		//listen for the service launcher
		registerServiceLauncherReceiver();
		
		setClock();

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
			setModes();


			client = getClientFromPreferences();

			//check the language choosen by the user
			if(!sp.getBoolean("lang_from_activity_choosed", false))//language first time selection
			{

				finish();
				showLanguageActivity(null);

			}
			else
			{
				try
				{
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
					LaunchUIWindow();
				}
				catch(Exception ex)
				{
					Toast.makeText(this, ex.toString(),Toast.LENGTH_LONG).show();

				}

			}
		}

	}
	private void setClock() {

		//store the short name of the local timezone
		TimeZone tz = TimeZone.getDefault();  
		System.out.println(TimeZone.getDefault().getDisplayName() + "TimeZone   "+tz.getDisplayName(false, TimeZone.SHORT)+" Timezon id :: " +tz.getID() );
		sp.edit().putString("localtimezoneutc",  tz.getDisplayName(false, TimeZone.SHORT)).commit();



	}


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
}
