package com.telneria.ristv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

public class RisActivity extends Activity implements AsyncDataTaskResponse,
	AsyncResponse, AsyncLogoResponse, AsyncClientDataResponse,
	AsyncBgResponse, AsyncThemeDataResponse,
	AsyncResponseRPostAcknowledgment {
	
    protected boolean servicesfinshied;
    protected boolean services2finshied;
    SharedPreferences sp;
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
	protected boolean services3finshied = false;

    private BroadcastReceiver run_landing_receiver;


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


	protected void getClientData() {
		CLientDatatasks clientDataTask = new CLientDatatasks(this);
		clientDataTask.delegate = this;
		clientDataTask.execute(new String[][] {});
	}
    
}
