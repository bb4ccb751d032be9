/*
 * Shows the radio stations of one category as a one-row grid of icon-and-name cells, and puts a
 * scrolling RSS headline ticker beside them. onCreate reads the template from shared preferences,
 * picks the layout and starts a JSON task for the category and establishment ids from the intent.
 * The task's callback sorts the rows by numeric key and turns each one into a stream link, then
 * builds the grid. Under template "5" a tap opens a separate player screen; under any other
 * template the stream plays in the embedded VideoView while every button stays disabled until it
 * is prepared or fails. Building the grid also starts the RSS tasks, and a receiver registered in
 * onResume and removed in onPause pops up a message bar that hides itself after a delay.
 */
package com.telneria.ristv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Each async task is given this activity as its delegate and reports back through the
 * radio-detail, logo and RSS callback methods below.
 */
public class RadioDetailActivity extends Activity implements AsyncRadioDetailResponse,AsyncLogoResponse,AsyncRSSResponse
{
	/**
	 * Opened in onCreate, and needed before setModes, adaptLayoutToSupportType and every callback
	 * that reads prefixes or access flags.
	 */
	SharedPreferences sp;
	/**
	 * Plays the selected stream under the non-"5" templates; onPause and onStop stop it if it is
	 * still playing.
	 */
	private VideoView myVideoView;
	/**
	 * Built in processImgRadioDetailFinish. Each child is a LinearLayout whose child 0 is the
	 * ImageButton, and the enable/disable loops cast on exactly that shape.
	 */
	GridLayout catgridlayouts;
	boolean apkdouble = false;
	MediaPlayer mp = new MediaPlayer();
	/**
	 * Either "5", which selects the alternative layout and the open-in-new-screen behaviour, or
	 * any other value, which gives the embedded player.
	 */
	private String template;
	/**
	 * Shown on a stream click and dismissed from onPrepared or onError, so it is the only thing
	 * telling the user that preparation is under way.
	 */
	ProgressDialog progress;
	private BroadcastReceiver run_landing_receiver;
	/**
	 * Created lazily and then reused by showWaitingDialog.
	 */
	ProgressDialog progressDialog;
	/**
	 * These three arrays are reallocated for each parsed feed, so after several feeds finish they
	 * hold only the items of the last one, while the ticker text keeps the titles of all of them.
	 */
	String[] rsspagetitles;//récupère les titres du RSS permettant de le parcourir dans Rssdetail
	String[] rsspagepubdate;//récupère les pubdate du RSS permettant de le parcourir dans Rssdetail
	String[] rsspagedesc;//récupère les description du RSS permettant de le parcourir dans Rssdetail
@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		 // Window features must be requested before setContentView, so this call has to stay ahead
		 // of the layout choice below.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                       WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 getLogo(false);
		 sp = getSharedPreferences("rosarisharedpref", MODE_PRIVATE);
		 // template is null until setModes runs, so the equalsIgnoreCase check on the next line
		 // depends on this call coming first.
		 setModes();
		    if(template.equalsIgnoreCase("5"))
		      setContentView(R.layout.activity_radio_detail5);
		    else
		      setContentView(R.layout.activity_radio_detail);
		    // This must come after setContentView because it looks up a view inside the chosen
		    // layout.
		    adaptLayoutToSupportType();
		    Intent intent = getIntent();
			if(intent != null)
			{
				String catid = intent.getStringExtra("catid");
				String etabid = intent.getStringExtra("etabid");
				Log.d("catid detail activity", catid);
				Log.d("etabid detail activity", etabid);
				// An empty dispatcher table is handed to the task; nothing here reads it
				// afterwards.
				Hashtable<String,Integer> catdispatcher = new  Hashtable<String, Integer>();
				getRemoteRadioDetail(catid, etabid, catdispatcher, false);
			}
			 myVideoView = (VideoView)findViewById(R.id.video_viewradio);
			 
			 progress = new ProgressDialog(this);
			 // Consume every key so the loading dialog cannot be dismissed.
			 progress.setOnKeyListener(new DialogInterface.OnKeyListener() {  
					  
		            @Override  
		        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {  
		            if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {  
		            	return true;  
		            }  
		            return true;
		        		}  
		    });
			 progress.setTitle("");
		     progress.setMessage("");
		     // Together with the key listener above, these calls keep the dialog up until code
		     // dismisses it.
		     progress.setCancelable(false);
		     progress.setCanceledOnTouchOutside(false);
			 // Only the one action registered in onResume reaches this receiver, and its "message"
			 // extra becomes the text of the notification bar.
			 run_landing_receiver = new BroadcastReceiver() {

			        @Override
			        public void onReceive(Context context, Intent intent) {
			                String action = intent.getAction();
			               Log.d("action", action);
			                if(action.equals("com.ipsotv.rpost.incomingmessage")){
			                        String message = intent.getStringExtra("message");
			                        showNotifBar(message);
			                }
			        }

			};

	}

	/**
	 * "0" is the default returned when no template was ever stored. It is replaced by "1" and
	 * written back with commit, so the next launch finds "1"; any stored value other than "0" is
	 * used as it is.
	 */
	private void setModes() {
		
		String temp_template = sp.getString("template", "0");
		Log.d("setmodes", temp_template);
		if(temp_template.equalsIgnoreCase("0"))
		{
			   template = "1";
			   sp.edit().putString("template", template).commit();
		}
		else
		   template = temp_template;
	}


	/**
	 * Sets the text first and then reuses openRpostMessage, which ignores its View argument, so
	 * passing null is fine.
	 */
	protected void showNotifBar(String message) {
		TextView notifbar = (TextView)findViewById(R.id.rposttextnotif);	
		notifbar.setText(message);
		openRpostMessage(null);
	}

	/**
	 * Shows the bar and schedules it to be hidden after 60000 ms (60 s).
	 */
	public void openRpostMessage(View v)
	{
		LinearLayout welcomemessage = (LinearLayout) findViewById(R.id.rpostlinear);
		if(welcomemessage != null)
		{
			welcomemessage.setVisibility(LinearLayout.VISIBLE);
			notifBarDelayer(60000);
		}
	}
	/**
	 * The pending runnableopen is removed before a new one is posted, so a second message restarts
	 * the 60 s countdown instead of stacking timers. Because waitingDelayer uses the same handler
	 * and runnable field, scheduling one also cancels the other's pending task.
	 */
	private void notifBarDelayer(int delay){
		handleropen.removeCallbacks(runnableopen);
		runnableopen = new Runnable() {

			public void run() {
				LinearLayout welcomemessage = (LinearLayout) findViewById(R.id.rpostlinear);
				if(welcomemessage != null)
				{
					welcomemessage.setVisibility(LinearLayout.GONE);
				}
			}
		};
		handleropen.postDelayed(runnableopen, delay);
		Log.d("addTimerOpen", "addTimerOpen");
	}
	/**
	 * Uses INVISIBLE, which keeps the bar's layout space, whereas the timer uses GONE, which frees
	 * it.
	 */
	public void closeRpostMessage(View v)
	{
		LinearLayout welcomemessage = (LinearLayout) findViewById(R.id.rpostlinear);
		if(welcomemessage != null)
		{
			welcomemessage.setVisibility(LinearLayout.INVISIBLE);
		}
	}

	/**
	 * Colour keys open other screens and are consumed by returning true; F9 and NOTIFICATION are
	 * swallowed without any action; every other key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	  {
			boolean repleat = true;
	        switch (keyCode) 
	        {
	        	// If pms_activated is set, TV needs both hasaccess_to_tv and tv equal to "1", and
	        	// a toast is shown otherwise. If pms_activated is not set, TV launches without
	        	// those checks.
	        	case KeyEvent.KEYCODE_PROG_RED:
				    if(sp.getBoolean("pms_activated", false))
					{
					   if(sp.getBoolean("hasaccess_to_tv", false))
					   {
						   if(sp.getString("tv", "0").equalsIgnoreCase("1"))
						       launchTV();
						   else
						       Toast.makeText(this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();
					   }    
					   else
					   {
						 Toast.makeText(this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();
					   }
					}
					else
					{
						launchTV();
					}
					break;
	        	case KeyEvent.KEYCODE_PROG_BLUE:

	        		Intent cat_to_open = new Intent(this, ServicaActivity.class);
 				    startActivity(cat_to_open);
	        		break;

	        	// The same gate as the red key, but it checks the "vod" preference and opens
	        	// VODActivity.
	        	case KeyEvent.KEYCODE_PROG_YELLOW:

	        		if(sp.getBoolean("pms_activated", false))
					{
					   if(sp.getBoolean("hasaccess_to_tv", false))
					   {
						   if(sp.getString("vod", "0").equalsIgnoreCase("1"))
						   {
							   Intent pmtovodintent = new Intent(this, VODActivity.class);
								startActivity(pmtovodintent);
						   }
						   else
						       Toast.makeText(this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();
					   }    
					   else
					   {
						 Toast.makeText(this, "Ce service n'est pas disponible, Merci.", Toast.LENGTH_LONG).show();
					   }
					}
					else
					{
						Intent pmtovodintent = new Intent(this, VODActivity.class);
						startActivity(pmtovodintent);
					}

	        		break;

				case KeyEvent.KEYCODE_PROG_GREEN:
					   
					Log.d("yellow", "clickecd "+keyCode);
					Intent radio_to_open = new Intent(this, RadioActivity.class);
 				    startActivity(radio_to_open);
					break;
				
				case KeyEvent.KEYCODE_F9:
					break;
					
				case KeyEvent.KEYCODE_NOTIFICATION:
					break;
	
	        	default:
	        		repleat = super.onKeyDown(keyCode, event);
	        		break;

	        }
	        return repleat;
	  }



	/**
	 * getLaunchIntentForPackage returns null when the package is not installed. The putExtra call
	 * then throws, and the catch turns that into the toast.
	 */
	private void launchTV() {
		Intent i = getPackageManager().getLaunchIntentForPackage( "com.telneria.iptv" ); 
	    try {
	       i.putExtra("ipsotvlanguage", sp.getString("lang_from_activity_value", "fr"));
	       i.putExtra("sante_activated", true);
	       startActivity(i);
	    } catch (Exception e) {
	    	Toast.makeText(this, "Application not installed! please reinstall it.", Toast.LENGTH_LONG).show();
	    }
				}


	@Override
	protected void onPause() {
		super.onPause();
		if (myVideoView.isPlaying()) {
		    myVideoView.stopPlayback();
		}
		// Unregistering a receiver that is not registered throws IllegalArgumentException, so the
		// call is wrapped and only logged.
		try{
			unregisterReceiver(run_landing_receiver);
		}
		catch(Exception e){
			Log.d("run_landing_receiver", e.toString());
		}
	}


	@Override
	protected void onStop() {
		super.onStop();
		if (myVideoView.isPlaying()) {
		    myVideoView.stopPlayback();
		}
	}

	/**
	 * Registers the receiver that onPause removes, so messages are only shown while the screen is
	 * in the foreground.
	 */
	@Override
	protected void onResume() {
		try{
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.ipsotv.rpost.incomingmessage");
			registerReceiver(run_landing_receiver, filter);
		}
		catch(Exception e){
			Log.d("run_landing_receiver", e.toString());
		}
		super.onResume();

	}


	   private void getRemoteRadioDetail(String catid, String etabid, Hashtable<String, Integer> catdispatcher, boolean update) {
			// The task receives the method name followed by the category id; its delegate is this
			// activity, and the reply arrives in processfinishedDownloadRadioDetail.
			String[] catCall = { "getJsonRadio", catid };
			JsonRadioDetailRPCtasks task = new JsonRadioDetailRPCtasks(this, catdispatcher, update, "Suite",catid, etabid);
			task.delegate = this;
			task.execute(catCall);

		}

	   /**
	    * Orders the entries by their keys taken as integers. Keys "10", "2", "1" come out as 1, 2,
	    * 10, which string order would not give. A value that is not a JSONObject throws
	    * JSONException and is skipped. Keys such as "01" and "1" collide and the later one wins. A
	    * null input returns null.
	    */
	   public  List listFromJsonSorted(JSONObject json){
		    if (json != null) {
		        // Sort the entries by their numeric key
		        SortedMap<Integer, JSONObject> tempMap = new TreeMap<Integer, JSONObject>();
		        JSONObject temp = null;
		        for (Iterator<?> i = json.keys(); i.hasNext();) {
		            try {
		                String key = i.next().toString();
		                temp = json.getJSONObject(key);
		                tempMap.put(Integer.parseInt(key),temp);
		            } catch (JSONException e) {
		                e.printStackTrace();
		            }
		        }
		          List tempJSONArray = new LinkedList(tempMap.values());
		        return tempJSONArray;
		        }
		    return null;
		}

	  @SuppressWarnings({ "unused", "unchecked", "rawtypes" })
	@Override
		public void processfinishedDownloadRadioDetail(
				Hashtable<String, Object> result) {
			ArrayList<String> remotemovieimage = new ArrayList<String>();
			ArrayList<String> localmovieimage = new ArrayList<String>();
			ArrayList<String> remotemoviename = new ArrayList<String>();
			ArrayList<String> remotemovieid = new ArrayList<String>();
			ArrayList<String> remotemoviecountry = new ArrayList<String>();
			ArrayList<String> remotemoviedescription = new ArrayList<String>();
			ArrayList<String> remotemoviecatid = new ArrayList<String>();
			ArrayList<String> remotemovielink = new ArrayList<String>();
			ArrayList<String> remotemoviecompid = new ArrayList<String>();
			Log.d("heeeeeeeeeeere", result.get("reponse").toString());
			List sortedresult = null;
			try {
				// The reply is a JSON string keyed by row number. If it cannot be parsed the
				// method returns early, so no grid and no RSS ticker are built.
				JSONObject theresultapp = new JSONObject((String) result.get("reponse"));
				sortedresult = listFromJsonSorted(theresultapp);
				
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			Log.d("theresult", sortedresult.toString());
			for(int z=0;z<sortedresult.size();z++)
			{
				Log.d("cats", sortedresult.get(z).toString());
				try {
					if(sortedresult.get(z) instanceof JSONObject){
						JSONObject row = (JSONObject) sortedresult.get(z);
						// "radio.png" is kept when the row has no "path" field.
						String image = "radio.png";
						try {
							Log.d("remoteimagefilm", row.get("path").toString());
							image =  (String) row.get("path");
						} catch (Exception e) {
							
						}
						
						// The remote list gets the serverimages prefix plus the file name, and the
						// local list gets the bare name. Only the remote list is used later, and
						// only its last path segment.
						remotemovieimage.add(sp.getString("serverimages", "")+image);
						localmovieimage.add(image);
						remotemoviename.add((String)row.get("Name"));
						remotemoviecatid.add((String)row.get("catradio_id"));
						remotemovieid.add((String)row.get("id"));
						String theport = (String)row.get("Port");
						if(theport.equalsIgnoreCase("vide") || theport.equalsIgnoreCase(" "))
						{
							remotemovielink.add((String)row.get("Ip"));
						}
						else
						{
							remotemovielink.add("udp://@"+(String)row.get("Ip")+":"+theport);
						}
						
						remotemoviecountry.add((String)row.get("Country"));
						
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			getRemoteRadioImage(remotemovieimage,localmovieimage,remotemoviename,remotemoviecatid,remotemovieid,remotemovielink,remotemoviecountry);


				}
	  private void getRemoteRadioImage(ArrayList<String> remotemovieimage,ArrayList<String> localmovieimage,ArrayList<String> remotemoviename, ArrayList<String> remotemoviecatid, ArrayList<String> remotemovieid, ArrayList<String> remotemovielink, ArrayList<String> remotemoviecountry) {

			// The seven lists are packed in a fixed order, 0 to 6. processImgRadioDetailFinish
			// reads images at 0, names at 2, category ids at 3 and links at 5, so this order and
			// those indices must change together.
			Vector paramsimageasync = new Vector(1);
			paramsimageasync.add(remotemovieimage);
			paramsimageasync.add(localmovieimage);
			paramsimageasync.add(remotemoviename);
			paramsimageasync.add(remotemoviecatid);
			paramsimageasync.add(remotemovieid);
			paramsimageasync.add(remotemovielink);
			paramsimageasync.add(remotemoviecountry);
			processImgRadioDetailFinish(paramsimageasync);
		}


		@Override
		public void processDownloadRadioDetailFinish(Vector result) {
			


		}
		@SuppressLint({ "ResourceAsColor", "NewApi" })
		@Override
		public void processImgRadioDetailFinish(Vector result) {
		
			
			// appnames sets the cell count; images, links and catid are indexed with the same i,
			// so they need at least as many entries.
			ArrayList<String> images = (ArrayList) result.get(0);
			ArrayList<String> appnames = (ArrayList) result.get(2);
			ArrayList<String> links = (ArrayList) result.get(5);
			ArrayList<String> catid = (ArrayList) result.get(3);
		    catgridlayouts = new GridLayout(this);  
			   // x starts at -1 and is incremented before each cell is placed, so the first cell
			   // lands in column 0. y never changes, so every cell sits on row 0.
			   int x=-1; // first column
			   int y=0; // first row
			  if(!template.equalsIgnoreCase("5"))
			  {
				    ImageButton[] appbutton = new ImageButton[appnames.size()];
					 LinearLayout[] appLL = new LinearLayout[appnames.size()];
					 
					 // On a 1920x1080 screen the name cell is 320x135 px and the icon is 320x240
					 // px; the icon height comes from the width, 1920/8.
					 LinearLayout.LayoutParams appnamelllayoutParams = new LinearLayout.LayoutParams(getScreenWidth()/6, getScreenHeight()/8);
					 LinearLayout.LayoutParams appiconlllayoutParams = new LinearLayout.LayoutParams(getScreenWidth()/6, getScreenWidth()/8);
					 appiconlllayoutParams.gravity = Gravity.CENTER;
					 TextView[] apptextview = new TextView[appnames.size()];
					 for(int i=0;i<appnames.size();i++)
					 {
					 	 Log.d("RADIO_NAME", appnames.get(i));
						 appLL[i] = new LinearLayout(this);
						 appLL[i].setOrientation(LinearLayout.VERTICAL);
						 appbutton[i] = new ImageButton(this);
						 InputStream inputStream;
						try {
							// The icon is read through the content provider by file name alone, so
							// "…/img/a.png" is loaded as "images/a.png". A missing file is logged
							// and leaves the button without an image.
							inputStream = getContentResolver().openInputStream(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/"+Uri.parse(images.get(i)).getLastPathSegment()));
							BitmapFactory.Options options = new BitmapFactory.Options();
							Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
							appbutton[i].setImageBitmap(bitmap);
							appbutton[i].setScaleType(ImageView.ScaleType.FIT_XY);
						} catch (FileNotFoundException e1) {
							e1.printStackTrace();
						}
						
						 // The tag carries the station name at index 0 and the stream link at
						 // index 1, which the click handler reads back.
						 Vector<String> v = new Vector<String>();
						 v.add(appnames.get(i));
						 v.add(links.get(i));
						 appbutton[i].setTag(v);
						 appbutton[i].setOnClickListener(new OnClickListener(){
			 
						 @Override
						 public void onClick(View v) {
							 // Moves focus to the enclosing cell so the focus highlight follows a
							 // touch click.
							 if(v.getParent() instanceof LinearLayout)
							 {
								 
								 Log.d("parent", "Linearlayout");
								 LinearLayout viewparent = (LinearLayout)v.getParent();
								 viewparent.requestFocus();
							 }
							 // Every button is disabled while the stream prepares so a second
							 // click cannot start another preparation. Only onPrepared and onError
							 // turn them back on.
							 progress.show();
					    	 if(catgridlayouts.getChildCount() > 0) { 
									
									for (int i=0; i < catgridlayouts.getChildCount(); ++i) { 
									    
											LinearLayout ibl = (LinearLayout) catgridlayouts.getChildAt(i);
											ImageButton ib = (ImageButton) ibl.getChildAt(0);
											ib.setClickable(false);
											
										}
									}
						 Vector<String> datams = (Vector<String>) v.getTag();
						 // setVideoURI starts asynchronous preparation. The listeners below are
						 // replaced on each click, so they always refer to the latest selection.
						 myVideoView.setVideoURI(Uri.parse(datams.get(1)));
						TextView radiotitle = (TextView)findViewById(R.id.radiotitle);
						radiotitle.setText(datams.get(0));
						radiotitle.setVisibility(View.VISIBLE);
						LinearLayout fluxradiotitle = (LinearLayout) findViewById(R.id.titlerrad);
						 fluxradiotitle.setVisibility(View.VISIBLE);

						  myVideoView.setOnPreparedListener(new OnPreparedListener(){


						 @Override
						 public void onPrepared(MediaPlayer arg0) {

						 try {

						 // Success and exception paths both dismiss the dialog and re-enable every
						 // button, so a failure in start cannot leave the grid locked.
						 progress.dismiss();
						 myVideoView.start();
						 if(catgridlayouts.getChildCount() > 0) { 
								
								for (int i=0; i < catgridlayouts.getChildCount(); ++i) { 
								    
										LinearLayout ibl = (LinearLayout) catgridlayouts.getChildAt(i);
										ImageButton ib = (ImageButton) ibl.getChildAt(0);
										ib.setClickable(true);
										
									}
								}
						 } catch (Exception e) {

						 progress.dismiss();
						 if(catgridlayouts.getChildCount() > 0) { 
								
								for (int i=0; i < catgridlayouts.getChildCount(); ++i) { 
								    
										LinearLayout ibl = (LinearLayout) catgridlayouts.getChildAt(i);
										ImageButton ib = (ImageButton) ibl.getChildAt(0);
										ib.setClickable(true);
										
									}
								}
						 Log.d("showVideo", e.toString());
						 }

						 }

						 });

						 myVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener(){
						 @Override
						 public boolean onError(MediaPlayer mp, int what, int extra) {
						 progress.dismiss();

						 if(catgridlayouts.getChildCount() > 0) { 
								
								for (int i=0; i < catgridlayouts.getChildCount(); ++i) { 
								    
										ImageButton ib = (ImageButton) ((LinearLayout) catgridlayouts.getChildAt(i)).getChildAt(0);
										ib.setClickable(true);
										
									}
					                return true;
								}
						 return true;

						 }
						 });

						 Log.d("tag",""+v.getTag());
						 Log.d("radioip",datams.get(1));
						 
						 }
						});
				         
				         sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab");
						 appbutton[i].setOnHoverListener(new CatLayoutHoverListener());
						 // The index is used as the view id, which keeps ids unique only within
						 // this grid.
						 appbutton[i].setId(i);
						 appbutton[i].setBackgroundColor(getResources().getColor(R.color.transparent));
						 appLL[i].addView(appbutton[i],appiconlllayoutParams);
						 apptextview[i] = new TextView(this);
						 // Names are shown upper-cased with French casing rules.
						 apptextview[i].setText(appnames.get(i).toUpperCase(Locale.FRANCE));
						 apptextview[i].setPadding(5, 0, 5, 0);
						 apptextview[i].setGravity(Gravity.CENTER);
						 apptextview[i].setVisibility(View.VISIBLE);
						 apptextview[i].setLayoutParams(appnamelllayoutParams);
						 apptextview[i].setTextColor(getResources().getColor(R.color.white));
						 apptextview[i].setTextSize(getResources().getDimension(R.dimen.cattextsize));
						 apptextview[i].setTag(i+"");
						 apptextview[i].setOnHoverListener(new CatLayoutHoverListener());
						 appLL[i].addView(apptextview[i],appnamelllayoutParams);
							
						 appLL[i].setFocusable(true);
						 appLL[i].setPadding(2, 2, 2, 2);
						 appLL[i].setFocusableInTouchMode(true);
						 appLL[i].setOnHoverListener(new CatLayoutHoverListener());
						
						 // Only the focused cell shows the selector background, and losing focus
						 // resets it to transparent.
						 appLL[i].setOnFocusChangeListener(new OnFocusChangeListener() {

							
							 @SuppressLint("NewApi")
							@Override
						        public void onFocusChange(View v, boolean hasFocus) {
								 if (v.hasFocus()) {
					        		 v.setBackgroundResource(R.drawable.cat_item_selector);
								 }else {
					        		 v.setBackgroundResource(R.color.transparent);
								 }
						  }
				}
				);
						 x++;
						// Cells are added only when catid is non-empty; otherwise each cell is
						// dropped and only a log line is written.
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

						
							LinearLayout appslayout = (LinearLayout) findViewById(R.id.appsglobalLayout);
							appslayout.addView(catgridlayouts);
				 			if(appslayout.getChildCount() > 0)
				 			{
				 				// Gives the first child of the container initial focus so
				 				// remote-control navigation has a starting point.
				 				appslayout.getChildAt(0).requestFocus();
				 			}
			  }
		else
		  {
			 // Template "5" branch: same cell layout with a taller icon (width/7, 274 px on a
			 // 1920-wide screen) and larger padding. A click opens RadioDetailSingleActivity
			 // instead of playing here.
			 ImageButton[] appbutton = new ImageButton[appnames.size()];
			 LinearLayout[] appLL = new LinearLayout[appnames.size()];
			 
			 LinearLayout.LayoutParams appnamelllayoutParams = new LinearLayout.LayoutParams(getScreenWidth()/6, getScreenHeight()/8);
			 LinearLayout.LayoutParams appiconlllayoutParams = new LinearLayout.LayoutParams(getScreenWidth()/6, getScreenWidth()/7);
			 appiconlllayoutParams.gravity = Gravity.CENTER;
			 TextView[] apptextview = new TextView[appnames.size()];


			 for(int i=0;i<appnames.size();i++)
			 {

	
			 appLL[i] = new LinearLayout(this);
			 appLL[i].setOrientation(LinearLayout.VERTICAL);
			 appbutton[i] = new ImageButton(this);
			 InputStream inputStream;
				try {
					inputStream = getContentResolver().openInputStream(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/"+Uri.parse(images.get(i)).getLastPathSegment()));
					BitmapFactory.Options options = new BitmapFactory.Options();
					Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
					appbutton[i].setImageBitmap(bitmap);
					appbutton[i].setScaleType(ImageView.ScaleType.FIT_XY);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
			 // A third tag entry holds the remote image URL. The cell and its button share this
			 // tag so either one can start the single-station screen with uri, title and image
			 // extras.
			 Vector<String> v = new Vector<String>();
			 v.add(appnames.get(i));
			 v.add(links.get(i));
			 v.add(images.get(i));
			 appLL[i].setTag(v);
			 appLL[i].setOnClickListener(new OnClickListener() {

			 @Override
			 public void onClick(View v) {
				 Vector<String> datams = (Vector<String>) v.getTag();
				 		Intent intent = new Intent(getApplicationContext(), RadioDetailSingleActivity.class);
						intent.putExtra("uri", datams.get(1));
						intent.putExtra("title", datams.get(0));
						intent.putExtra("image", datams.get(2));
						startActivity(intent);

			 }
			});
			 appbutton[i].setTag(v);
			 appbutton[i].setOnClickListener(new OnClickListener() {

				 @Override
				 public void onClick(View v) {
					 Vector<String> datams = (Vector<String>) v.getTag();
					 		Intent intent = new Intent(getApplicationContext(), RadioDetailSingleActivity.class);
							intent.putExtra("uri", datams.get(1));
							intent.putExtra("title", datams.get(0));
							intent.putExtra("image", datams.get(2));
							startActivity(intent);

				 }
				});
	         
	         sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab");
			 appbutton[i].setOnHoverListener(new CatLayoutHoverListener());
			 appbutton[i].setId(i);
			 appbutton[i].setBackgroundColor(getResources().getColor(R.color.transparent));
			 appLL[i].addView(appbutton[i],appiconlllayoutParams);
			 apptextview[i] = new TextView(this);
			 
			 apptextview[i].setText(appnames.get(i).toUpperCase(Locale.FRANCE));
			 apptextview[i].setPadding(5, 0, 5, 0);
			 apptextview[i].setGravity(Gravity.CENTER);
			 apptextview[i].setVisibility(View.VISIBLE);
			 apptextview[i].setLayoutParams(appnamelllayoutParams);
			 apptextview[i].setTextColor(getResources().getColor(R.color.white));
			 apptextview[i].setTextSize(getResources().getDimension(R.dimen.cattextsize));
			 apptextview[i].setTag(i+"");
			 apptextview[i].setOnHoverListener(new CatLayoutHoverListener());
				
			 appLL[i].setFocusable(true);
			 appLL[i].setPadding(25, 40, 25, 40);
			 appLL[i].setFocusableInTouchMode(true);
			 appLL[i].setOnHoverListener(new CatLayoutHoverListener());


			 appLL[i].setOnFocusChangeListener(new OnFocusChangeListener() {


				 @SuppressLint("NewApi")
				@Override
			        public void onFocusChange(View v, boolean hasFocus) {
					 if (v.hasFocus()) {
			        		 v.setBackgroundResource(R.drawable.cat_item_selectortemplateinterdetail);
					 }else {
	        		 v.setBackgroundResource(R.color.transparent);
					 }
		  }

			}
			);
			 x++;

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
			LinearLayout appslayout = (LinearLayout) findViewById(R.id.appsglobalLayout);
			
			appslayout.addView(catgridlayouts);
			if(appslayout.getChildCount() > 0)
 			{
 				appslayout.getChildAt(0).requestFocus();
 			}
		
 		
		}
			 
			 // Runs after either branch: gives the main part weight 0.7, hides the EPG area and
			 // starts the RSS fetch.
			 epgOnOff(false);
		}
		
		/**
		 * Re-enables every grid button. It relies on the same child-0-is-ImageButton shape as the
		 * click loops and is run by waitingDelayer's runnable.
		 */
		private void removeDialog(){

			 if(catgridlayouts.getChildCount() > 0) { 
					
					for (int i=0; i < catgridlayouts.getChildCount(); ++i) { 
					    
							ImageButton ib = (ImageButton) ((LinearLayout) catgridlayouts.getChildAt(i)).getChildAt(0);
							ib.setClickable(true);
							
				         }
				}
		   
		   }
		/**
		 * Shares handleropen and runnableopen with notifBarDelayer, so each call cancels whatever
		 * either method had pending.
		 */
		private void waitingDelayer(int delay){
			handleropen.removeCallbacks(runnableopen);
			runnableopen = new Runnable() {

				public void run() {
					
					removeDialog();
				}
			};
			handleropen.postDelayed(runnableopen, delay);
			Log.d("addTimerOpen", "addTimerOpen");
		}
		public void showWaitingDialog(String message){

			// Skipped while the activity is finishing, so no dialog is shown for a window that is
			// going away.
			if (!isFinishing()){
				Log.d("showWaitingDialog", message);


				if(progressDialog==null){
					progressDialog = new ProgressDialog(this);
					progressDialog.setMessage(message);
					progressDialog.show();
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.setCancelable(false);
				}
				else{

					progressDialog.setMessage(message);
					progressDialog.show();
				}
			}



		}
		/**
		 * true gives the main part weight 0.4 and shows the EPG panel while hiding RSS. false
		 * gives weight 0.7, shows RSS and requests the feed list.
		 */
		private void epgOnOff(boolean epgactive) {
			if(epgactive)
			{
				LinearLayout mainpart = (LinearLayout)findViewById(R.id.mainpart);
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mainpart.getLayoutParams();
				param.weight = (float) 0.4;
				mainpart.setLayoutParams(param);
				LinearLayout maincontainer = (LinearLayout)findViewById(R.id.epgpart);
				maincontainer.setVisibility(View.VISIBLE);
				LinearLayout rsscontainer = (LinearLayout)findViewById(R.id.fluxrss);
				rsscontainer.setVisibility(View.GONE);
			}
			else
			{
				LinearLayout mainpart = (LinearLayout)findViewById(R.id.mainpart);
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mainpart.getLayoutParams();
				param.weight = (float) 0.7;
				mainpart.setLayoutParams(param);
				LinearLayout maincontainer = (LinearLayout)findViewById(R.id.epgpart);
				maincontainer.setVisibility(View.GONE);
				LinearLayout rsscontainer = (LinearLayout)findViewById(R.id.fluxrss);
				rsscontainer.setVisibility(View.VISIBLE);
				getremoteRss(true);
			}
		}
		
		
		//RSS FEED 
		private void getremoteRss(boolean update) {
			
			// Fetches the list of feeds; the reply arrives in the two-argument processRSSfinished.
			String[] catCall = { "getRSS" };
			JsonRSStasks task = new JsonRSStasks(this, update, sp);
			task.delegate = this;
			task.execute(catCall);

		}
		
		@Override
		public void processRSSfinished(Hashtable<String, Object> result,boolean update) {
			// Here "reponse" is already a JSONObject, unlike the logo and radio replies, which
			// arrive as strings. Each entry's "rss" URL starts its own download, and entries
			// without one are skipped.
			if (checkReposne(result)) {
				JSONObject theresult = (JSONObject) result.get("reponse");
				 Iterator<?> keys = theresult.keys();
				Log.d("processRSSfinished theresult", theresult.toString());
				while(keys.hasNext())
				 {
					String key = (String)keys.next();
					Log.d("processRSSfinished resultstring", key.toString());
					try {
						String link = (String) ((JSONObject) theresult.get(key)).get("rss");
						Log.d("rss link", link);
						getRSSStream(link);
					} catch (JSONException e) {
						
					}
				 }
			}
		}

		/**
		 * Each feed is downloaded by its own task, and the results come back one by one in
		 * processRSSStreamFinish.
		 */
		private void getRSSStream(String link) {
			RSSStreamTask task = new RSSStreamTask(this,true,sp,link);
			task.delegate = this;
			task.execute();
		}
		public void processRSSStreamFinish(Vector result,boolean update, boolean erreur) {
			Log.d("rss", result.toString());
			TextView txtView = (TextView)findViewById(R.id.scroller);
			// A TextView only runs its marquee while it is selected, which is why
			// setSelected(true) is called before the titles are appended.
			txtView.setSelected(true);
			XMLParser xmlp = null;
			try {
				
				// Element 0 of the result is the path of the downloaded file. If reading or
				// parsing fails, xmlp stays null and the ticker and arrays are left untouched.
				xmlp = new XMLParser(getStringFromFile((String)result.get(0)));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if(xmlp!=null){
			NodeList nl = xmlp.getDomElement().getElementsByTagName(
					"item");
			
			Log.d("nbrelemt", "" + nl.getLength());
			rsspagedesc=new String[nl.getLength()];
			rsspagetitles=new String[nl.getLength()];
			rsspagepubdate=new String[nl.getLength()];
			for (int i = 0; i < nl.getLength(); i++) {
				
				Element e = (Element) nl.item(i);
				String title = xmlp.getValue(e, "title");
				rsspagetitles[i]=title;
	            String description = xmlp.getValue(e, "description");
	            rsspagedesc[i]=description;
	            Log.d("description", description);
	            String pubDate = xmlp.getValue(e, "pubDate");
	            rsspagepubdate[i]=pubDate;
				// Titles are appended to the existing text, so for titles "A" then "B" the ticker
				// grows to "… | A | B", and later feeds keep adding to it.
				txtView.setText(txtView.getText()+"      |      "+title);
				
			}
			LinearLayout rsscontainer = (LinearLayout)findViewById(R.id.fluxrss);
			rsscontainer.setVisibility(View.VISIBLE);
			// The click handler reads the arrays when it is clicked, not when it is attached, so
			// it passes whatever the most recently parsed feed left in them.
			rsscontainer.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(), RSSDetailActivity.class);
					Bundle b = new Bundle();
					b.putStringArray("titles",rsspagetitles);
					b.putStringArray("descs",rsspagedesc);
					b.putStringArray("pubdates",rsspagepubdate);
					intent.putExtras(b);
					startActivity(intent);
					
				}
			});
		}
		}
		/**
		 * Every line, including the last one, gets a trailing "\n". Closing the reader also closes
		 * the stream passed in.
		 */
		public String convertStreamToString(InputStream is) throws Exception {
	        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	        StringBuilder sb = new StringBuilder();
	        String line = null;
	        while ((line = reader.readLine()) != null) {
	            sb.append(line).append("\n");
	        }
	        reader.close();
	        return sb.toString();
	    }

	    /**
	     * A missing or unreadable file throws, and the caller at the parse step catches it.
	     */
	    public String getStringFromFile (String filePath) throws Exception {
	        File fl = new File(filePath);
	        FileInputStream fin = new FileInputStream(fl);
	        String ret = convertStreamToString(fin);
	        fin.close();        
	        return ret;
	    }

		private void getRss() {
			
			String[] catCall = { "getRSS" };
			RSStasks task = new RSStasks(this);
			task.delegate = this;
			task.execute(catCall);
		}
		@Override
		public void processRSSfinished(Hashtable<String, Object> result) {
			
		}
	/**
	 * Size in pixels of the default display, used only to size the grid cells.
	 */
	private int getScreenWidth()
	    {
	        Display display = getWindowManager().getDefaultDisplay();
	        Point size = new Point();
	        display.getSize(size);
	        int width = size.x;
	        return width;
	    }
	private int getScreenHeight()
	    {
	        Display display = getWindowManager().getDefaultDisplay();
	        Point size = new Point();
	        display.getSize(size);
	        int height = size.y;
	        return height;
	    }

	/**
	 * Created while the activity is constructed on the main thread, so its runnables run on the UI
	 * thread and may change views.
	 */
	private Handler handleropen = new Handler();
	 private Runnable runnableopen;
	/**
	 * Each arrow press scrolls 200 px; the left button uses -200 px.
	 */
	public void scrollrightclicked(View v)
	{
		HorizontalScrollView hs = (HorizontalScrollView)findViewById(R.id.scrollviewradiodetail);
		hs.scrollBy(200, 0);
	}
	public void scrollleftclicked(View v)
	{
		HorizontalScrollView hs = (HorizontalScrollView)findViewById(R.id.scrollviewradiodetail); 
		hs.scrollBy(-200, 0);
	}
	


	public void showremotecontrol(View v)
	{
		ImageView remcontrol = (ImageView)findViewById(R.id.remotecontrol);
		remcontrol.setVisibility(View.VISIBLE);
	}
	public void showLanguageActivity(View v)
	{
		Log.d("showLanguageActivity", "fired");
		Intent intent = new Intent(RadioDetailActivity.this,LanguageActivity.class);
	    startActivity(intent);
		
	}
	/**
	 * The update flag is not passed on; the reply arrives in processLogofinished.
	 */
	private void getLogo(boolean update) {
		
		Logotasks task = new Logotasks(this);
		task.delegate = this;
		task.execute();
	}
	@Override
	public void processLogofinished(Hashtable<String, Object> result, String nada) {
		Log.d("logo", result.toString());
		// Each object entry with Active "1" sets the logo from the provider by its path. An entry
		// with any other value, including the "0" default used when Active is missing, sends the
		// logo-finished broadcast instead. Any exception in an entry is swallowed.
		if (checkReposne(result)) {
			JSONObject theresult = null;
			try {
				theresult = new JSONObject((String) result.get("reponse"));
			} catch (JSONException e1) {
				e1.printStackTrace();
				return;
			}
			
			 @SuppressWarnings("unchecked")
			 Iterator<?> keys = theresult.keys();
			 while(keys.hasNext())
			 {
				String key = (String)keys.next();
				try {
					if(theresult.get(key) instanceof JSONObject)
					{
						JSONObject row = (JSONObject) theresult.get(key);
						Log.d("logos", sp.getString("serverimages", "")+ row.get("path"));
						String  active = "0";
								try {
									active =  (String) row.get("Active");
								} catch (Exception e) {
								}
							if(active.equalsIgnoreCase("1"))
							{
								ImageView logo = (ImageView)findViewById(R.id.logo);
								logo.setImageURI(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/"+row.get("path")));
							}
							else
							{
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
	 * Returns false when "state" is "false" or when "reponse" equals one of the four error
	 * markers, compared without case; every other reply counts as usable.
	 */
	private boolean checkReposne(Hashtable<String, Object> result) {
		if ((result.get("state") != null
				&& result.get("state").toString()
						.equalsIgnoreCase("false"))
				|| result.get("reponse").toString()
						.equalsIgnoreCase("timeouterror")
				|| result.get("reponse").toString()
						.equalsIgnoreCase("IOException")
				|| result.get("reponse").toString()
						.equalsIgnoreCase("closeexception")
				|| result.get("reponse").toString()
						.equalsIgnoreCase("invalidJSON")) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * Both bar buttons behave exactly like the Back key.
	 */
	public void exitbarbutton(View v)
	{
	   onBackPressed();
	}
	public void backToHomedet(View v)
	{
		onBackPressed();
	}
	private void adaptLayoutToSupportType() {
		// When support_type is unset it defaults to "R-Tab", which hides the remote-control help
		// panel.
		if(sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab"))
        {
       	 LinearLayout remotecontrolhelp = (LinearLayout)findViewById(R.id.remotecontrolhelp);
       	 remotecontrolhelp.setVisibility(View.GONE);
        }
		 
	}
}
