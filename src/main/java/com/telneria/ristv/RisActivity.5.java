package com.telneria.ristv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import android.widget.VideoView;

import com.telneria.ristv.services.ServiceReceiver;
import com.telneria.ristv.util.LogRPCtasks;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.Executors;
import org.json.JSONException;
import org.json.JSONObject;

public class RisActivity extends Activity implements
		AsyncDataTaskResponse, AsyncResponse,  AsyncLogoResponse,AsyncClientDataResponse,AsyncBgResponse,AsyncThemeDataResponse,AsyncResponseRPostAcknowledgment

{
	static ProgressDialog progressDialog;
	ProgressDialog regprogressDialog;

	public static boolean removedialogsetuptask = false;

	SharedPreferences sp;

	VideoView videoView=null;

	public MessageConsumer mConsumer;

	private PowerManager.WakeLock wakeLock;

	private ServiceReceiver servicereceiver;
	private BroadcastReceiver run_landing_receiver;

	
	private void showBackground(final Uri url) {


  Log.d("showBackground url",""+url);
  videoView = (VideoView) findViewById(R.id.VideoView);
  videoView.setVisibility(View.VISIBLE);
  
  final Uri uri=url;

  try {
  // A failure here is logged, and the listeners are still attached.
  videoView.setVideoURI(uri);
  } catch (Exception e) { Log.e("videos bg", e.toString()); }


  try {         
              videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
              @Override
              public void onPrepared(MediaPlayer mp) {
                  // Looping normally keeps onCompletion from firing. The seek-and-start below
                  // restarts playback if it does fire.
                  mp.setLooping(true);
                  mp.start();
                  System.out.println("looping");
              }
         });

          videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
               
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
            // Returning true marks the error as handled, so onCompletion is not called afterwards.
            return true;
        }
    });
         
  } catch (Exception e) { Log.d("Video playback error", e.toString()); }


	}

	@Override
	public void processBgfinished(Hashtable<String, Object> result) {
		String remoteusertype = null;
		String remoteusersrc = null;
		if (checkReposne(result)) {
			JSONObject theresult = (JSONObject) result.get("reponse");
			Log.d("Background :", theresult.toString());
			// getHotelBackground is called for every key. For a non-object value it gets the type
			// and src from the previous object entry, or nulls if there was none.
			for (Iterator<?> keys = theresult.keys(); keys.hasNext();) {
				String key = (String) keys.next();

				JSONObject row;

				try {

					if (theresult.get(key) instanceof JSONObject) {
						row = (JSONObject) theresult.get(key);

						// This joins the prefix and src with "/". For example, prefix "P" and src
						// "a.mp4" give "P/a.mp4".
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
				
				// As with the background, every key triggers a call, reusing the last logo URL or
				// null.
				getHotelLogo(remoteuserlogo);
				
			}
		}
	}

	public void showWaitingDialog(String message) {

		if (!isFinishing()) {
			Log.d("showWaitingDialog", message);

			// The dialog is static and shared across instances. It is built once, then reused with
			// a new message.
			if (progressDialog == null) {

				progressDialog = new ProgressDialog(RisActivity.this);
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
			// the old one.
			progressDialog = null;

			showWaitingDialog(message);

		} else {
			showWaitingDialog(message);
		}

	}

	public static void removeWaitingDialog(String from) {

		Log.d("remove from", from);

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();

		}

		// The flag is reset whether or not a dialog was showing.
		removedialogsetuptask = false;
	}

	public void changeWaitingDialog(String message) {
		if (progressDialog != null) {
			progressDialog.setMessage(message);
			progressDialog.show();

		} else {
			showWaitingDialog(message);

		}

	}

	public void acquireWakeLock(Context context) {
		// Releasing the earlier lock first means repeated calls hold one lock, not several.
		if (wakeLock != null)
			wakeLock.release();

		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);

		// FULL_WAKE_LOCK keeps the screen on, ACQUIRE_CAUSES_WAKEUP turns it on at acquire, and
		// ON_AFTER_RELEASE keeps it lit briefly after release.
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "WakeLock");
		wakeLock.acquire();
	}

	public void releaseWakeLock() {
		if (wakeLock != null)
			wakeLock.release();
		// Nulling the field stops a second call from releasing the same lock again.
		wakeLock = null;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// cancel notifications
		Log.d("notif", "delete please");
		NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Every resume clears all of this app's notifications.
		nMgr.cancelAll();

		getThemeData();

		// nosetup defaults to true, so the service is started only once the preference is set to
		// false.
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
			
			
			registerReceiver(run_landing_receiver, filter);

			Intent in = new Intent(
					"com.telneria.rosariservice.IS_CHECKIN_AVAILABLE");
			// This is sent after the receiver is registered, so any answer on the filtered actions
			// can be delivered.
			sendBroadcast(in);

		} catch (Exception e) {
			Log.d("run_landing_receiver", e.toString());
		}

		// PACKAGE_ADDED Receiver:

		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.PACKAGE_ADDED");
			filter.addAction("android.intent.action.PACKAGE_REMOVED");
			// Package added and removed broadcasts carry a "package" data URI. Without this scheme
			// the filter matches none of them.
			filter.addDataScheme("package");

			// A fresh receiver is made on each resume and unregistered in onPause.
			servicereceiver = new ServiceReceiver();

			registerReceiver(servicereceiver, filter);

		} catch (Exception e) {
			Log.d("servicereceiver", e.toString());
		}

		if (!nosetup) {

		}
	
		// Register the BroadcastReceiver for wifi scan result
		registerReceiver(mHandleMessageReceive, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		
		
		manageTabHidingBottomSystemBar();
	}

	private void manageTabHidingBottomSystemBar()
	{
		// support_type defaults to "R-Tab", so the overscan runs unless another type is stored.
		if(sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab")) 
		 {
			 // A bottom overscan of -80 pushes the bottom edge off screen, hiding the bottom
			 // system bar. The command runs through su.
			 String commandtab = "wm overscan 0,0,0,-80  ";
			 Process proctab = null;
			try {
				proctab = Runtime.getRuntime().exec(new String[]{"su","-c",commandtab});
			} catch (IOException e) {
				e.printStackTrace();
			}
			 

		    // waitFor blocks the calling thread until su exits.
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

		if (mConsumer != null)
			mConsumer.Dispose();

		try {
			// unregisterReceiver throws for a receiver that is not registered, so each call is
			// wrapped separately.
			unregisterReceiver(mHandleMessageReceive);
		} catch (Exception e1) {
			Log.d("mHandleMessageReceiver", e1.toString());
		}

		try {
			unregisterReceiver(servicereceiver);
		} catch (Exception e) {
			Log.d("servicereceiver", e.toString());
		}

		// super.onPause runs last, after the consumer and receivers are released.
		super.onPause();
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
	}
	
	protected void sendLog(String box_id, String etab_id, String message) {
	
		LogRPCtasks jart = new LogRPCtasks(
				RisActivity.this, box_id, etab_id,message);

		jart.delegate = this;
		
		jart.execute();
	}
	
	 public List listFromJsonSorted(JSONObject json) {
		// A null object gives null rather than an empty list.
		if (json == null)
			return null;

		// TreeMap orders rows by key text, not by number, so key "10" comes before "2". A value
		// that is not a JSONObject throws, is logged and is left out of the list.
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
								 // The cast fails for a numeric or missing "active", and the row
								 // then keeps "0" and is skipped. Only the string "1" (any case)
								 // enables a row.
								 active = (String) row.get("active");
							}catch(Exception e){};


							if (active.equalsIgnoreCase("1") ) {
							
								
								// A package of JSON null or the text "null" prints as "null" and
								// marks a category row. Any other value marks an application row.
								if (row.get("package").toString().equalsIgnoreCase("null")) {
									// category images
							
									remotecatimage.add(sp.getString("serverimages",
											"") + row.get("path"));
							
									// catnames
							
									try
									{
									Log.d("lang2",sp.getString("lang_from_activity_value","title"));
									// The name comes from the field named by
									// "lang_from_activity_value", defaulting to "title". If that
									// field is missing or not a string, "title" is used instead.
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
										// Application rows fall back to "airwave", so this step
										// cannot throw for them.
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
						// A missing id, title or path ends only the current row; the loop goes on
						// with the next one.
						e.printStackTrace();
					}
						
				} //end loop


				// This runs even when no row is active, passing empty tables.
				getRemoteImage(remotecatimage, remotecatname, remotecatids,
					remotecatdesc, remotecaticon, update, remotecatpkg,
					remotestaticnames, remotecatposition,remotecattype);

		}

	}

	private boolean checkReposne(Hashtable<String, Object> result) {
		// A response counts as good when "state" is absent or anything other than "false", and
		// "reponse" is none of the error markers timeouterror, IOException, closeexception,
		// invalidJSON or JSONRPCException. All comparisons ignore case.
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
								// finish followed by startActivity with the same intent restarts
								// this screen from scratch.
								startActivity(getIntent());

								Log.d("showAlertRetry", "showAlertRetry called");
							}
						})
				.setIcon(android.R.drawable.ic_dialog_alert).show();
	}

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

	private void getRemoteImage(ArrayList<String> remotecatimage, Hashtable<String,String> remotecatname,
			ArrayList<String> remotecatids, Hashtable<String,String> remotecatdesc,
		Hashtable<String,String> remotecaticon, boolean update, Hashtable<String,String> remotecatpkg,
			Hashtable<String,String> remotestaticnames, Hashtable<String,String> remotecatposition,Hashtable<String,String> remotecattype)

	{

		Log.d("getRemoteImage", ""+update);
		JsonRPCImagetask jrit = new JsonRPCImagetask(RisActivity.this, update);

		// params container
		Hashtable imagewithnames = new Hashtable<Integer, Object>();

		// Integer keys 1 to 9 fix each table's slot. Renumbering a key moves a table to a
		// different slot.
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

	private void getRemoteAppsApks(ArrayList<String> remoteapppackage) {

		changeWaitingDialog("Loading Applications...");

		JsonAppsRPCdownloadtask jrait = new JsonAppsRPCdownloadtask(
				RisActivity.this);

		Vector paramsimageasync = new Vector<Vector>(1);
		paramsimageasync.add(remoteapppackage);

		jrait.delegate = this;
		// Each call makes its own single-thread executor, so the download does not wait behind
		// tasks on the default serial executor.
		jrait.executeOnExecutor(Executors.newSingleThreadExecutor(),
				paramsimageasync);

	}

	public boolean isOnline() {
		boolean reachable = false;
		Runtime runtime = Runtime.getRuntime();
		try {
			// This sends one ping and blocks until it exits. Exit code 0 means a reply came back;
			// a failure to start the process or an interrupt reports offline.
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
	public boolean isOnlineJustconnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// This checks only for a connected active network, not that the internet can be reached.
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

}
