package com.telneria.ristv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telneria.ristv.services.ServiceReceiver;
import com.telneria.ristv.util.Utilities;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Locale;

public class RisActivity extends Activity implements AsyncDataTaskResponse, AsyncResponse, AsyncLogoResponse, AsyncClientDataResponse, AsyncBgResponse, AsyncThemeDataResponse,AsyncResponseRPostAcknowledgment {
    public static boolean flag = false;
	SharedPreferences sp;
    public MessageConsumer mConsumer;
    private ServiceReceiver servicereceiver;
    String template="1";
    private HomeKeyEventBroadCastReceiver home_receiver = null;
    /**
	 * The log tag
	 */
	public static String TAG = "RISTV"; 

    @Override
	@SuppressLint("SimpleDateFormat")
	public void processfinishedDownloadClientDetail(Hashtable<String, Object> result) {
        Boolean state = (Boolean) result.get("state");
        // A missing or false state leaves the stored client data unchanged.
        if (state != null && state == true) {
        	String data = (String) result.get("reponse");
        		 if(data!=null)
        		 {
        			 // The response is one record split on "%%". Part 0 is never stored. Each
        			 // later part is saved only when the split produced that many parts, so a
        			 // short record leaves the earlier stored values in place. String.split drops
        			 // trailing empty parts, so empty fields at the end count as absent. Part 12
        			 // is not read.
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
        			 // pms_lang is read back from preferences, not from this response. A value
        			 // stored by an earlier response still triggers a language change when this
        			 // record has fewer than 14 parts.
        			 if(!sp.getString("pms_lang","undefined").equalsIgnoreCase("undefined"))
            		 {
           			 chnageInterfaceLanguage(sp.getString("pms_lang","undefined"));
            		 }
        			 else
        			 {
        		// Without a PMS language, this broadcasts and then reloads the screen by finishing
        		// and relaunching its own intent.
        		Intent i = new Intent("com.telneria.rosariservice.IS_CHECKIN_CONSUMED");
				sendBroadcast(i); 
				finish();
				startActivity(getIntent());
        			 }
                 }
        }
	}

	protected void getThemeData() {
		Themetasks jarttheme = new Themetasks(this);
		jarttheme.delegate = this;
		jarttheme.execute(new String[][] {});
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	public void processfinishedDownloadThemeDetail(Hashtable<String, Object> themeresult) {
        Boolean state = (Boolean) themeresult.get("state");
        // A missing or false state leaves the stored theme unchanged.
        if (state != null && state == true) {
        	String data = (String) themeresult.get("reponse");
        		 if(data!=null)
        		 {
        			 // Only a theme different from the stored one is considered. A non-numeric
        			 // reply leaves themeint at 12, which fails the < 11 test. For example, "3" is
        			 // stored and restarts the activity, while "15" or "abc" is only logged.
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
	 * Switches the default locale and the resource configuration now, then rewrites the shared
	 * file, which restarts the activity.
	 */
	public void chnageInterfaceLanguage(String pms_lang)
	{
		String languageToLoad  = pms_lang;
		// lang_from_activity_value is the key LaunchUIWindow reads on each build, so it keeps this
		// language across restarts.
		sp.edit().putBoolean("lang_from_activity_choosed", true).commit();
		sp.edit().putString("lang_from_activity_value",languageToLoad).commit();
		Locale locale = new Locale(languageToLoad); 
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		updateProviderfile(languageToLoad);
	}
	
	
	private void updateProviderfile(String languageToLoad) {
		String roomtype_id = "" + sp.getInt("roomtypeselected", 0);
		String organisation_id = "" + sp.getString("organisation_id", "");
		String room = "" + sp.getString("room", "");
		String server = sp.getString("server", "");
		String access_tv_in_checkout = sp.getString("access_tv_in_checkout", "1");
		String ristvlanguage = languageToLoad;
		boolean mode_sante = sp.getBoolean("sante_activated", false);
		boolean epg_activated = sp.getBoolean("epg_activated", false);
		// Builds a single-quoted, JSON-like string. For example, roomtypeselected 3 and
		// sante_activated false give 'roomtype_id':'3' and 'mode_sante':'false'.
		String json = new StringBuilder("{data:{'organisation_id':'").append(organisation_id).append("','room':'")
				.append(room).append("','roomtype_id':'").append(roomtype_id)
				.append("','server':'").append(server).append("','ristvlanguage':'").append(ristvlanguage)
				.append("','mode_sante':'").append(mode_sante).append("','epg_activated':'").append(epg_activated)
				.append("','access_tv_in_checkout':'")
				.append(access_tv_in_checkout).append("'}}").toString();
		File savedir;
		
		// The directory must exist before createNewFile, which cannot create missing parents.
		savedir = new File(getFilesDir(), "/shared_by_provider/");
		if (!savedir.exists()) {
			savedir.mkdirs();

		}
		File file = new File(getFilesDir().getAbsolutePath() + "/shared_by_provider/shared.json");
		try {
			// An IOException here is only printed, and the PrintWriter below still tries to open
			// the file.
			file.delete();
			file.createNewFile();
		} catch (IOException ex1) {
			ex1.printStackTrace();

		}
		try {
			// The broadcast and the restart happen only when the file opens for writing. If a
			// FileNotFoundException occurs, nothing is restarted and the new language takes effect
			// only on a later launch.
			PrintWriter out = new PrintWriter(file);
			out.print(json.toString());
			out.close();
			Intent i = new Intent("com.telneria.rosariservice.IS_CHECKIN_CONSUMED");
			sendBroadcast(i);
			  Intent intent = new Intent(this,RisActivity.class);
	 	      // CLEAR_TASK with NEW_TASK replaces the whole task, so the fresh RisActivity runs
	 	      // LaunchUIWindow again and applies the stored language.
	 	      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
	 	      startActivity(intent); 	
		} catch (FileNotFoundException e1) {

			e1.printStackTrace();

		}
	}
	

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		boolean result = true;
        Log.d("onKeyLongPress before", "" + keyCode);
        // Space always opens the password dialog, and volume down opens it only on R-Tab devices.
        // Returning true for these keys skips the default long-press handling.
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
        // Both commands run through su, and waitFor blocks the calling thread until each one ends.
        // Any failure, including a missing su, is shown as a toast.
        try {
            String command = "LD_LIBRARY_PATH=/vendor/lib:/system/lib service call activity 42 s16 com.android.systemui";
            Process proc = Runtime.getRuntime().exec(new String[]{"su", "-c", command});
            proc.waitFor();

            // The overscan change is applied only on R-Tab devices.
            if (sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab")) {
                String commandtab = "wm overscan 0,0,0,-80  ";
                Process proctab = Runtime.getRuntime().exec(new String[]{"su", "-c", commandtab});
                proctab.waitFor();
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    
    protected void showNotifBar(String message) {
        	TextView notifbar = (TextView) findViewById(R.id.rposttextnotif);
        	if (notifbar!=null){
        	// Tags the bar with the stored message id. If the current layout has no such view,
        	// nothing is shown.
        	notifbar.setTag(sp.getString("messageid","none"));
        	notifbar.setText((CharSequence)message);
        	openRpostMessage(null);
            }
        	
    }
  	
    
    
 	
  private void LaunchUIWindow() {		
		// Apply the saved app language before building the UI
		Locale locale = new Locale(sp.getString("lang_from_activity_value","fr"));
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

		Log.d("uiwindowtemplarte", template);
	 	// Any template other than "3", "4" or "5", including the default "1", uses activity_ris2.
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
		// These helpers look up views by id, so they must run after setContentView.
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

		// The saved "on" flag turns the hotspot on. manageHotspot may turn it off again for
		// template "5" when access_point is not "1".
		if (sp.getBoolean("on", false)) {
			Utilities.turnOnOffHotspot(RisActivity.this, true);
		}
		//enable hotspot
		manageHotspot();
		//enable internet access
		manageInternetAccess();
    }
  
  private void manageHotspot(){

      // The access point panel applies only to template "5" with the feature flag on and one of
      // these two organisation ids. Otherwise nothing changes. An access_point value of "1", from
      // client detail part 10, enables the hotspot and shows the SSID and password. Any other
      // value disables it and shows "Abonnement non souscrit."
      if(template.equalsIgnoreCase("5") && sp.getBoolean("isaccesspointfunctionenabled",false) && (sp.getString("organisation_id", "").equalsIgnoreCase("7841929") || sp.getString("organisation_id", "").equalsIgnoreCase("7531870")))
      {
      	findViewById(R.id.Aplayoutglobal).setVisibility(View.VISIBLE);
   	String temp_ap = sp.getString("access_point","0");
      	if(temp_ap.equalsIgnoreCase("1"))
      	{   	
      		Log.d("setmodes ap",temp_ap);
      		Utilities.turnOnOffHotspot(RisActivity.this, true);

          	 	WifiManager wifimanager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
          	 	// getWifiApConfiguration is reached by reflection. If it is absent, the call
          	 	// fails, or it returns null, no SSID or password is shown.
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
                   	        Aplayout.getLayoutParams().width=300;
                   	        
                   	        String ap_pass = sharedAPPassFromProvider();
                   	        Log.d("SSID", config.SSID+"--"+ap_pass);
							TextView AplayoutConnexionstatetext = (TextView)findViewById(R.id.AplayoutConnexionstatetext);
							AplayoutConnexionstatetext.setPaintFlags(AplayoutConnexionstatetext.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
							AplayoutConnexionstatetext.setTypeface(null, Typeface.BOLD);
               	        	TextView AplayoutConnexionAPNametext = (TextView)findViewById(R.id.AplayoutConnexionAPNametext);
               	        	TextView AplayoutConnexionpasstext = (TextView)findViewById(R.id.AplayoutConnexionpasstext);
                   	        // Appends to the label's current text, so running this again on the
                   	        // same view appends a second time.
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
  
  private void manageInternetAccess(){

      // The internet panel applies only to template "5" with this organisation id. An
      // internet_access value of "1" hides the state text. Any other value shows it with the "not
      // subscribed" suffix.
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
  
  private void adaptLayoutToSupportType() {
	  // R-Tab devices hide the remote control hints. This organisation id also hides them and sets
	  // the weights of the two containers to 30 and 40.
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
		// Package added and removed broadcasts carry a package: URI. Without this data scheme, the
		// filter matches none of them.
		filter.addDataScheme("package");
		servicereceiver = new ServiceReceiver();
		registerReceiver(servicereceiver, filter);
	}
	
	private void registerForPush() {
		mConsumer = new MessageConsumer(sp.getString("server", ""), sp.getString("organisation_id", ""), "topic", sp); 
		// Call AsyncTask for MQTT
		new consumerconnect().execute();
		// Call the interface to receive Acknowledgment messages
		mConsumer.setOnReceiveMessageHandler(new MessageConsumer.OnReceiveMessageHandler() {
			@Override
			public void onReceiveMessage(byte[] messageByte) {
				String messageText;
				try {
					// "UTF8" is an accepted charset alias. If it failed, the message would be
					// dropped after printing the stack trace.
					messageText = new String(messageByte, "UTF8");
					// While the static flag is true, every push message is ignored.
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
									// Needs exactly two parts with "msgperso" first. For example,
									// "msgperso%%Bienvenue" shows "Bienvenue", while
									// "msgperso%%a%%b" is ignored.
									String[] separated = update_type.split("%%"); 
									Log.d("separated.length",""+separated.length);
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
		welcomemessage.setVisibility(View.VISIBLE);
		clearcontainer.setVisibility(View.GONE);
	}
		
	private void playSound(String string) {
		MediaPlayer mp = MediaPlayer.create(this, R.raw.bip);
		// Each call creates a new player, and the player releases itself when playback completes.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.reset();
				mp.release();
			}

		});
		mp.start();
	}

	private void getHotelInformation(String infotype, boolean update, String variant_lang_push) {
		JsonRPCHotelInfotask jrhit = new JsonRPCHotelInfotask(this, sp, update, infotype, variant_lang_push);
		String[] paramsimageasync = new String[] { (String) infotype };
		jrhit.execute(new String[][] { paramsimageasync });
		jrhit.delegate = this;
	}

	// Home button detection event broadcast receiver
	class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
		static final String SYSTEM_REASON = "reason";
		static final String SYSTEM_HOME_KEY = "homekey";
		static final String SYSTEM_RECENT_APPS = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The reason extra of ACTION_CLOSE_SYSTEM_DIALOGS tells Home presses apart from the
			// recent apps key. Only "homekey" closes the remote control help.
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (reason != null) {
					if (reason.equals(SYSTEM_HOME_KEY)) {
						 closeRemoteControlHelp();
					} else if (reason.equals(SYSTEM_RECENT_APPS)) {
					}
				}
			}
		}
	}

    
}
