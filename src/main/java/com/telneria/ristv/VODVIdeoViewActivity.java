/*
 * Plays a video-on-demand stream in a VideoView and wraps its MediaPlayer in a SubtitleMediaPlayer
 * once it is prepared. That wrapper, mMediaPlayer, is shared state: key presses, dialogs and the
 * delayed handler all act on it, and onPause sets it back to null. After preparation the activity
 * picks an audio track from the stored "pms_lang" preference. For a priced film it checks the
 * rental expiry kept in SharedPreferences, and if that check fails it starts a payment task whose
 * callback records a new 24-hour rental. Menu and volume-down keys open an audio-language dialog,
 * and the delete key opens a subtitle dialog.
 */
package com.telneria.ristv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.TrackInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.amlogic.media.SubtitleMediaPlayer;
import com.intertrust.wasabi.media.PlaylistProxy;
import com.intertrust.wasabi.media.PlaylistProxyListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map.Entry;

public class VODVIdeoViewActivity extends Activity implements PlaylistProxyListener, AsyncResponseVODPayement{


    private VideoView videoView; 
    static final String TAG = "SamplePlayer";
    PlaylistProxy playerProxy;
    
    private String prix;
    private String p;
    private String film_name;
    private SharedPreferences sp;
    private String clear_src;
	/**
	 * Audio track names from the launching intent, keyed by track index; used as the choice list
	 * and lookup table when "staticpid" is set.
	 */
	private HashMap<Integer,String> audios;
	/**
	 * Subtitle names from the intent, keyed by track index; their values become the labels in the
	 * subtitle dialog.
	 */
	private HashMap<Integer,String> subtitles;
	/**
	 * Created in onPrepared and set to null in onPause, so every user of it runs only while
	 * playback is live.
	 */
	SubtitleMediaPlayer mMediaPlayer;
	private ArrayList<String> al;
	private ArrayList<String>  sal;
	/**
	 * Maps two-letter language codes to the three-letter codes that track info reports, so a
	 * stored "pms_lang" can be matched against audio tracks.
	 */
	private Hashtable<String, String> lang_correspondance= new Hashtable<String, String>();
	String ms3_url="";
	int movieduree=0;
	/**
	 * A no-argument Handler uses the looper of the thread that builds it; here that is the thread
	 * creating the activity, so subtitle messages run there.
	 */
	MyHandler myHandler=new MyHandler();
	private final int SUB_HIDE=50;
	private final int SUB_SHOW=51;
	private final int SUB_SELECT=52;
	private final int AUDIO_SELECT=53;
	/**
	 * Language code to absolute track position, rebuilt from the player's track info on each key
	 * press and on preparation.
	 */
	private Hashtable<String, Integer> audioTrackIndexes= null;
	/**
	 * Ordinal key ("0", "1", …) to absolute timed-text track position, built by findTrackIndexFor.
	 */
	private Hashtable<String, Integer> textTrackIndex= null;
	/**
	 * Keys of audioTrackIndexes in enumeration order, captured when the language dialog is built.
	 */
	private ArrayList<String>  alsaver;
	/**
	 * Keys of textTrackIndex captured when the subtitle dialog is built; getrealoneSub searches
	 * it.
	 */
	private ArrayList<String>  salsaver;
	private String video_type="";
	
	/**
	 * Reads the track-name maps and film details from the intent, sets up the video view with a
	 * media controller, and plays clear_src. Language selection and the rental check are deferred
	 * to onPrepared, because both need the player.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vodvideo_view);

		Bundle extras = getIntent().getExtras();
		
		fillLangCorrespondance();
		
		if(extras !=null)
		{
			// Both extras are expected to be serialized HashMaps, and the cast trusts that; the
			// later dialogs read these maps.
			audios=(HashMap<Integer,String>) extras.getSerializable("audios");
			subtitles=(HashMap<Integer,String>) extras.getSerializable("subtitles");
			
			Log.d("audios des",""+ audios.toString());
			Log.d("subtitles",""+ subtitles.toString());
		}

		Intent intent = getIntent();       
		ms3_url=intent.getStringExtra("ms3_url");

		 prix=intent.getStringExtra("prix");
		 film_name=intent.getStringExtra("film_name");
		 p=intent.getStringExtra("p#");
		 Log.d("prixxx",prix);
		 Log.d("p#",p);
		 Log.d("film_name",film_name);
		 
		clear_src=intent.getStringExtra("clear_src");
		video_type=intent.getStringExtra("video_type");
		
		ms3_url="ms3://ms3.test.expressplay.com:8443/hms/ms3/rights/?b=ABMABAADEZoACWFsdGVyaXBzb2mQABCFLts3IBDPl4pl4FHYmFz4AIC7ESAnbb7wimfS9mxBLyhgtYbYWl5Vxk2qHd0LSGe-2370N5jYwkJBIEeVGQuV9ytZ_OwTsACD_wJHgrcsiTIgJUq3DY_A5BpBhlQmBp0KQcWtGE5w-ZTQqvQHJZrRFzKpmrgKthusz38gYbBJPbbZjCtWk64k0rL3WxL3ZEqc3AAAABQ_trxz2jy1WVKvwNdONvgxxFKnVQ#http%3A%2F%2F192.168.1.83%3A8080%2Fsisters_ars_de_en_es_fr_it_nls_ru_tus_ts.bbts";
		 Log.d("ms3_url",ms3_url);
		 movieduree=intent.getIntExtra("movieduree",0);
			
			// The preference file holds rental expiry ("filmvalid_"+name), language and device
			// settings shared with other screens.
			sp=getSharedPreferences("rosarisharedpref",Activity.MODE_PRIVATE);


		
			videoView = ( VideoView ) findViewById( R.id.video_view);
	        MediaController mediaController = new MediaController( this ,true);
	        mediaController.setAnchorView( videoView );
	        videoView.setMediaController( mediaController );
			
	        try{
				Log.d("clear_src",clear_src);
	        	 videoView.setVideoURI(Uri.parse(clear_src));
	  			 // Playback starts before the rental check, so the payment request runs while the
	  			 // film is already playing.
	  			 videoView.setOnPreparedListener(new OnPreparedListener() {
	  					@Override
	  					public void onPrepared(MediaPlayer mediaplayer) {
						  // Wraps the prepared player so that later track selection, seeking and
						  // subtitle calls go through one object.
						  mMediaPlayer=new SubtitleMediaPlayer(mediaplayer);
	  					  videoView.start();		
		  				  chooseLanguageFromPMS();
		  				  // A price of exactly one space, compared ignoring case, is treated as
		  				  // free, and no rental check happens.
		  				  if(!prix.equalsIgnoreCase(" ")){
		  				  if(!rentalValid(sp.getString("filmvalid_"+film_name, ""))){
		  					  JsonRPCVODPayement();
		  				  }
		  				  }
	  					}
	  				});

	        	        	}catch(Exception e)
	        	{
	        		Log.e(TAG, "playback error: " + e.getLocalizedMessage());
	        	}
	}
	

	
	/**
	 * Parses the stored expiry with minute precision; it returns true only while now is not after
	 * that time. An expired value, or one that fails to parse (such as the empty default), clears
	 * both "filmvalid_" and "film_" keys and returns false, which leads the caller to request
	 * payment.
	 */
	private boolean rentalValid(String rentalend) {
		 boolean response=false;
			 String valid_until = rentalend;
			 Log.d("rentalend", rentalend);
			 Calendar cal = Calendar.getInstance();
			 
			 
			 try {
					Calendar validDate = Calendar.getInstance();
				 	SimpleDateFormat sdfvaliduntil = new SimpleDateFormat("dd/MM/yyyy HH:mm");
					validDate.setTime(sdfvaliduntil.parse(valid_until));
					 SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
					 Log.d("validDate",format.format(validDate.getTime()));
					 
					 
					 Calendar currentDate = Calendar.getInstance();

					 Log.d("currentDate",format.format(currentDate.getTime()));
					 
					 
					 // Example: an expiry of 21:30 checked at 21:31 counts as after, so the rental
					 // is cleared; checked at 21:29 it is still valid.
					 if(currentDate.after(validDate)){
						 Log.d("2st","afterrr");
						 sp.edit().putString("filmvalid_"+film_name, "").commit();
						 sp.edit().putString("film_"+film_name, "").commit();
					 }else{
						 Log.d("3st","befoor");
						 return true;
					 }
				} catch (Exception e) {
					// The parse failure path ends with the same cleared state as an expired
					// rental.
					Log.d("error",""+e.toString());
					 sp.edit().putString("filmvalid_"+film_name, "").commit();
					 sp.edit().putString("film_"+film_name, "").commit();
					e.toString();
					 sp.edit().putString("filmvalid_"+film_name, "").commit();
					 sp.edit().putString("film_"+film_name, "").commit();
				        Log.d("final","final");
				}
		 
		 return response;
	
	}



	/**
	 * Builds the payment task from price, "p#" and film name, and registers this activity as
	 * delegate so processVODPayement receives the result.
	 */
	protected void JsonRPCVODPayement() {
		 
	    	JsonRPCVODPayementTask jart=new JsonRPCVODPayementTask(this,prix,p,film_name);
	    	
	    	jart.delegate=this;
			// Executed with an empty parameter array; the task already holds its inputs from the
			// constructor.
			jart.execute(new String[][] {  });
			
		}



	/**
	 * An empty result is ignored. Otherwise the film name comes from the "reponse" entry, and an
	 * expiry 24 hours from now, in the format rentalValid parses, is stored for it.
	 */
	@Override
	public void processVODPayement(
			Hashtable<String, Object> result) {
		if(result.size()>0)
		 {
			Log.d("payement feedback", result.toString());
	    	
				 String name=(String) result.get("reponse");
				 
            	 Calendar cal = Calendar.getInstance();
				           		// Example: a payment at 21:30 stores 21:30 of the following day,
				           		// so rentalValid accepts the film until then.
				           		cal.add(Calendar.HOUR_OF_DAY, 24);
				           		SimpleDateFormat sdf = new SimpleDateFormat(
				           				"dd/MM/yyyy HH:mm");
				           		String strDate = sdf.format(cal.getTime());
				           		Log.d("1st", "" + strDate);	
				           		sp.edit().putString("filmvalid_"+name,  ""+strDate).commit();
				           		sp.edit().putString("film_"+name, "").commit();
		 

	}

	}
	  /**
	   * Called in onCreate before anything looks up a language; "zh" maps to itself.
	   */
	  private void fillLangCorrespondance() {
		lang_correspondance.put("fr", "fre");
		lang_correspondance.put("ar", "ara");
		  lang_correspondance.put("de", "ger");
		  lang_correspondance.put("ru", "rus");
		  lang_correspondance.put("zh", "zh");
		  lang_correspondance.put("en", "eng");
		  lang_correspondance.put("it", "ita");
		  lang_correspondance.put("es", "spa");
		
	}



	/**
	 * With "staticpid" set, the raw "pms_lang" value is passed on and matched against the audio
	 * track names. Otherwise the player's audio tracks are indexed by language and "pms_lang" is
	 * first converted through lang_correspondance. "undefined" means no preference and leaves the
	 * default track.
	 */
	protected void chooseLanguageFromPMS() {
		if(sp.getBoolean("staticpid", false)){
			if(!sp.getString("pms_lang","undefined").equalsIgnoreCase("undefined")){
				changeAudioTrack(sp.getString("pms_lang", "undefined"));
			}
		}else{
			  // A failure reading track info leaves audioTrackIndexes as it was, which may be
			  // null, and the null check below then skips the selection.
			  try {
				audioTrackIndexes = findTrackIndexesFor (MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, mMediaPlayer.getTrackInfo());

		        } 
			  catch (Exception e) {
		            Log.e("trqckinfo", e.toString());        
		        }
			  if ( audioTrackIndexes != null && audioTrackIndexes.size() > 0 ){
		            Log.e("audioTrackIndex",""+audioTrackIndexes);

				if(!sp.getString("pms_lang","undefined").equalsIgnoreCase("undefined")){
					// Example: "fr" becomes "fre", which must equal a track's reported language
					// for changeAudioTrack to switch.
					String lang_key=getkeyFromHashMap(sp.getString("pms_lang", "undefined"));
					if(!lang_key.equalsIgnoreCase("-1")){
						changeAudioTrack(lang_key);
					}
				}
			  }
		}
			
		
	}

	/**
	 * Proxy errors are only logged; playback is not stopped.
	 */
	@Override
	public void onErrorNotification(int errorCode, String errorString) {
		 Log.e(TAG, "PlaylistProxy Event: Error Notification, error code = " + Integer.toString(errorCode) + ", error string = " + errorString);

	}

	/**
	 * Menu and volume-down fall through to the default handling after showing the dialog, so
	 * volume still changes. Delete is always consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) 
	{
		Log.d("key clicked", keyCode+"");
			
		  // Refreshes the language map and stores its text form under "vodlangue", or "null" when
		  // there are no audio tracks.
		  if (keyCode == KeyEvent.KEYCODE_MENU) {

				try {
					audioTrackIndexes = findTrackIndexesFor (MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, mMediaPlayer.getTrackInfo());

			        } 
				  catch (Exception e) {
			            Log.e("trqckinfo", e.toString());        
			        }
				  if ( audioTrackIndexes != null && audioTrackIndexes.size() > 0 ){
					  sp.edit().putString("vodlangue", ""+audioTrackIndexes.toString()).apply();
			            Log.e("audioTrackIndex",""+audioTrackIndexes);

			            	showLanguageDialog();
				  }else{
					  sp.edit().putString("vodlangue", "null").apply();
				  }
			  
		  } else if(keyCode==KeyEvent.KEYCODE_VOLUME_DOWN){
			  // The volume-down shortcut applies only when "support_type" is "R-Tab", which is
			  // also the default when the setting is absent.
			  if(sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab")){
			  try {
					audioTrackIndexes = findTrackIndexesFor (MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, mMediaPlayer.getTrackInfo());

			        } 
				  catch (Exception e) {
			            Log.e("trqckinfo", e.toString());        
			        }
				  if ( audioTrackIndexes != null && audioTrackIndexes.size() > 0 ){
			            Log.e("audioTrackIndex",""+audioTrackIndexes);

			            	showLanguageDialog();
				  }
			  }
		  } 
		  else if(keyCode==KeyEvent.KEYCODE_DEL){
			  
		  		if (sp.getString("organisation_id","").equalsIgnoreCase("9041412")){
		  		      // subtitles are not offered for this organisation
		  		     return true;
		  		}

			  // Subtitle track positions are rebuilt from the live player each time, so the dialog
			  // reflects the current stream.
			  if(mMediaPlayer!=null){
					try {
						textTrackIndex = findTrackIndexFor (MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT, mMediaPlayer.getTrackInfo());

				        } 
					  catch (Exception e) {
				            Log.e("trqckinfo", e.toString());        
				        }
					  if ( textTrackIndex != null && textTrackIndex.size() > 0 ){
				            Log.e("textTrackIndex",""+textTrackIndex);

				            	showSubDialog();
					  }
					
			  }else{
				  Log.w("Subtitles","Cannot find text track!");
			  }
			  return true;
		  
		  }
		return super.onKeyDown(keyCode, msg);
	}

	
	
	/**
	 * Labels come from the intent's subtitle names in HashMap iteration order, with "No Subtitles"
	 * always last. The chosen position and label are passed to changeTextTrack.
	 */
	private void showSubDialog() {
		sal =new ArrayList<String>();
		Iterator it=subtitles.keySet().iterator();
		while (it.hasNext())
        {
            int key=(Integer) it.next();
         	sal.add(subtitles.get(key));
        }
		
		sal.add("No Subtitles");
		
		// Captures textTrackIndex keys so that getrealoneSub can validate the chosen position
		// later.
		final Enumeration<String> e = textTrackIndex.keys();
		 salsaver =new ArrayList<String>();
		 while(e.hasMoreElements()){
			 salsaver.add(e.nextElement());
 			}
		 
		final CharSequence[] cs = sal.toArray(new CharSequence[sal.size()]);
		
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		alt_bld.setTitle("Select Subtitle");
		alt_bld.setSingleChoiceItems(cs, -1, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
				changeTextTrack(item, cs[item]);
				
		        dialog.dismiss();
		    }
		});
		AlertDialog alert = alt_bld.create();
		alert.show();
		
	}

	/**
	 * The label decides between hiding and showing. For a real choice, the dialog position becomes
	 * the subtitle index opened by showSubtitle.
	 */
	protected void changeTextTrack(int item, CharSequence cs ) {
		Log.e("cs",""+cs);
		if(cs.toString().equalsIgnoreCase("No Subtitles")){
			showSubtitle(false,0);
		}else{
			  int realonesub=getrealoneSub(item);
			showSubtitle(true,realonesub);
		}
		
	}
	
	/**
	 * Returns the chosen position when it equals one of the saved keys, otherwise 0. Example: keys
	 * "0" to "3" and item 2 give 2, while item 5 gives 0.
	 */
	private Integer getrealoneSub(Integer item) {
		Log.e("item",""+item);
		
		Log.e("lang sal",""+ sal.toString());
		Log.e("lang sub",""+ subtitles.toString());
		Log.e("lang sub TrackIndexes",""+ textTrackIndex.toString());
		
		  for(int u=0; u<salsaver.size();u++){
			  if(item.toString().equalsIgnoreCase(salsaver.get(u))){
				  return Integer.valueOf(salsaver.get(u));
			  }
		  }
		
		  return 0;
	}

	/**
	 * Looks up the two-letter code and returns its three-letter form, or "-1" when it is unknown.
	 * Example: "en" gives "eng", and "pt" gives "-1".
	 */
	private String  getkeyFromHashMap(String pms_lang) {
		for(int i=0;i<lang_correspondance.size();i++){
			if(lang_correspondance.get(pms_lang)!=null){
				  Log.i( "langfound", lang_correspondance.get(pms_lang));
				 return lang_correspondance.get(pms_lang);
			}
		}
		return "-1";
	}

	/**
	 * Builds both candidate lists, then shows audio names when "staticpid" is set and language
	 * codes otherwise. This matches the lookup that changeAudioTrack uses in each mode.
	 */
	private void showLanguageDialog() {
		al =new ArrayList<String>();
		
		 Iterator<Entry<Integer, String>> it = audios.entrySet().iterator();
		 while (it.hasNext())
	        {
	         	Entry<Integer,String> entry = it.next();
	         	int key=entry.getKey();
	         	al.add(audios.get(key));
	        }
		 
		 final Enumeration<String> e = audioTrackIndexes.keys();
		 alsaver =new ArrayList<String>();
		 while(e.hasMoreElements()){
			 alsaver.add(e.nextElement());
		 }
		
		
		Log.e("al",""+ al.toString());
	      if(sp.getBoolean("staticpid", false)){
	    	   final CharSequence[] cs = al.toArray(new CharSequence[al.size()]);
	    	   displayTheLanguageList(cs);
	       }else{
	    	   final CharSequence[] cs = alsaver.toArray(new CharSequence[alsaver.size()]);
	    	   displayTheLanguageList(cs);
	       }   
    
		
	}

	/**
	 * A single-choice dialog with nothing preselected; tapping an entry applies it at once and
	 * closes the dialog.
	 */
	private void displayTheLanguageList(final CharSequence[] cs) {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		alt_bld.setTitle("Select Language");
		alt_bld.setSingleChoiceItems(cs, -1, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		        

		    	Log.e("3afak",cs[item]+"");
		    	// The label itself is the lookup key: a track name in static mode, a language code
		    	// otherwise.
		    	changeAudioTrack(""+String.valueOf(cs[item]));
		        dialog.dismiss();
		    }
		});
		AlertDialog alert = alt_bld.create();
		alert.show();
	}

	/**
	 * In static mode the name is turned into a track index through the audios map, where -1 means
	 * no match and nothing changes. Otherwise the language code is looked up in audioTrackIndexes.
	 * After switching, playback rewinds by one second to cover the switch.
	 */
	protected void changeAudioTrack(String item) {
		Log.d("piddd", item+"");
		if(mMediaPlayer==null){// released by onPause
			Toast.makeText(this, "Cannot change language! Restart the video and try again.", Toast.LENGTH_LONG).show();
			return;
		}
		
		if(sp.getBoolean("staticpid", false)){
			Log.d("getkeyyy", getKeyFromValue(audios,item)+"");
			if(getKeyFromValue(audios,item)!=-1){
				try{
					int currentpos=mMediaPlayer.getCurrentPosition();
					
			        mMediaPlayer.selectTrack(getKeyFromValue(audios,item));
					// Example: at 65000 ms the player seeks to 64000; at 800 ms it stays at 800,
					// so the position never goes negative.
					mMediaPlayer.seekTo(currentpos>1000?currentpos-1000:currentpos);
				}catch(IllegalStateException e){
					
					Toast.makeText(this, "Cannot change language! Restart the video and try again.", Toast.LENGTH_LONG).show();
				}
			}
		}else{

			// An unknown language keeps the current track and is only logged.
			if(audioTrackIndexes.containsKey(item)){
				Log.d("item and value", "item = "+item+"| value = "+String.valueOf(audioTrackIndexes.get(item)));
		
				try{
					int currentpos=mMediaPlayer.getCurrentPosition();
					
			        mMediaPlayer.selectTrack(audioTrackIndexes.get(item));
					mMediaPlayer.seekTo(currentpos>1000?currentpos-1000:currentpos);
				}catch(IllegalStateException e){
					
					Toast.makeText(this, "Cannot change language! Restart the video and try again.", Toast.LENGTH_LONG).show();
				}
				int p=mMediaPlayer.getCurrentPosition();
				Log.d("seekto ", p+"");
			}else{
				Log.d("pms language", item+" not found, playing default one");
				
			}
		}
		
	}

	 /**
	  * Returns the position of item's text among the saved audio keys, or 0 when it is not found.
	  */
	 private Integer getrealone(Integer item) {
			Log.e("item",""+item);
			
			Log.e("lang al",""+ al.toString());
			Log.e("lang audios",""+ audios.toString());
			Log.e("lang audioTrackIndexes",""+ audioTrackIndexes.toString());
			Log.e("lang alsaver",""+ alsaver.toString());
			  for(int u=0; u<alsaver.size();u++){
				  if(item.toString().equalsIgnoreCase(alsaver.get(u))){
					  return u;
				  }
			  }
			 
			  return 0;
		}
	 
	 
	 /**
	  * A linear scan that returns the first key whose value equals the string exactly, with case
	  * counting, or -1.
	  */
	 static public Integer getKeyFromValue(HashMap<Integer, String> hm, String value){	
		 Log.e("getKeyFromValue","enter");
		    for(Integer o:hm.keySet()){
		    	Log.e("getKeyFromValue",""+o);
		      if(hm.get(o).equals(value)) {
		    	  Log.e("getKeyFromValue","yes "+o);
		    	  return o;
		      }
		    }
		return -1;
	   }

	 
	 /**
	  * Numbers the matching tracks in order of appearance. Example: tracks video, audio, text,
	  * text give {"0":2, "1":3, "2":-1}.
	  */
	 private Hashtable<String, Integer> findTrackIndexFor(int mediaTrackType, TrackInfo trackInfo[]) { 
			Hashtable<String, Integer>	indexes=new Hashtable<String, Integer>();
		        int y=0 ;
		        Log.d(" trackInfo.length :", trackInfo.length+"");
		        for (int i = 0; i < trackInfo.length; ++i) {
		        	Log.d( "Trackinfo :",trackInfo[i].getTrackType()+"");
		            if (trackInfo[i].getTrackType() == mediaTrackType) {
		            	Log.d( "Trackinfo :","found");
		                indexes.put(y+"", i);
		                ++y;
		            }
		        }
		        
		        // one extra entry mapped to -1 after the found tracks
		        if(indexes.size()>0){
		        	indexes.put(y+"", -1);
		        }
		        
		        return indexes;
			 
		}
	 
	 
	 /**
	  * Keys are track languages, so a later track with the same language replaces the earlier one
	  * in the map.
	  */
	 private Hashtable<String, Integer> findTrackIndexesFor(int mediaTrackType, TrackInfo trackInfo[]) { 
			Hashtable<String, Integer>	indexes=new Hashtable<String, Integer>();
		        int y=0 ;
		        Log.d(" trackInfo.length :", trackInfo.length+"");
		        for (int i = 0; i < trackInfo.length; ++i) {
		        	Log.d( "Trackinfo :",trackInfo[i].getTrackType()+"");
		            if (trackInfo[i].getTrackType() == mediaTrackType) {
		            	Log.d( "Trackinfo :"+y,i+" langa "+trackInfo[i].getLanguage());
		                indexes.put(trackInfo[i].getLanguage(), i);
		                ++y;
		            }
		        }
		        
		        return indexes;
			 
		}
	 
	 /**
	  * Opens the given subtitle index with fixed styling, then schedules a show or hide message
	  * after "vodsubdelay" milliseconds (default 5000). All of this is skipped when the player is
	  * already released.
	  */
	 protected void showSubtitle(boolean show,int textTrackIndex) {
			subview_set sub_para = new  subview_set(); 
			sub_para.totalnum = 0;
			sub_para.curid = textTrackIndex;
			sub_para.curidbac = 0;
			sub_para.color = 0XFFFFFFFF;
			sub_para.font = 44;
			sub_para.position_v = 0;
			if (mMediaPlayer != null) {		
			sub_para.totalnum = mMediaPlayer.subtitleTotal(); // get total text track
			mMediaPlayer.subtitleOpenIdx(sub_para.curid);
			mMediaPlayer.subtitleSetGravity(Gravity.CENTER);
			mMediaPlayer.subtitleSetTextColor(sub_para.color);
			mMediaPlayer.subtitleSetTextSize(sub_para.font);		
			mMediaPlayer.subtitleSetTextStyle(Typeface.BOLD);
			// With position_v at 0, the height works out to 0 * screenHeight / 20 + 10 = 10.
			mMediaPlayer.subtitleSetPosHeight(sub_para.position_v * this.getWindowManager().getDefaultDisplay().getHeight() / 20 + 10);
			mMediaPlayer.subtitleDisplay();
			if(show){
				myHandler.sendEmptyMessageDelayed(SUB_SHOW,sp.getInt("vodsubdelay", 5000));
			}else{
				myHandler.sendEmptyMessageDelayed(SUB_HIDE, sp.getInt("vodsubdelay", 5000));
			}
			}
			
		}
		 
	 
	 /**
	  * Opens subtitle index 0 in a smaller font, and always schedules a hide after 10 seconds.
	  */
	 private void showSubtitle() {
			subview_set sub_para = new  subview_set(); 
			sub_para.totalnum = 0;
			sub_para.curid = 0;
			sub_para.curidbac = 0;
			sub_para.color = 0XFFFFFFFF;
			sub_para.font = 20;
			sub_para.position_v = 0;
			if (mMediaPlayer != null) {		
			sub_para.totalnum = mMediaPlayer.subtitleTotal(); // get total text track
			mMediaPlayer.subtitleOpenIdx(0);
			mMediaPlayer.subtitleSetGravity(Gravity.CENTER);
			mMediaPlayer.subtitleSetTextColor(sub_para.color);
			mMediaPlayer.subtitleSetTextSize(sub_para.font);		
			mMediaPlayer.subtitleSetTextStyle(Typeface.BOLD);
			mMediaPlayer.subtitleSetPosHeight(sub_para.position_v * this.getWindowManager().getDefaultDisplay().getHeight() / 20 + 10);
			mMediaPlayer.subtitleDisplay();
			
			myHandler.sendEmptyMessageDelayed(SUB_HIDE, 10*1000);
			}
			
		}
		 
	/**
	 * After this, mMediaPlayer is null, which changeAudioTrack and MyHandler check before touching
	 * the player.
	 */
	@Override
	protected void onPause() {		
		// stop the player when leaving this activity
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer=null;	
		}
		super.onPause();
	}
	    
	 /**
	  * Applies delayed show and hide requests to the player; other message codes are ignored.
	  */
	 class MyHandler extends Handler {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// the player may already be released by onPause
				if (mMediaPlayer == null) {
					return;
				}
				switch (msg.what) {
				case SUB_HIDE: {
						mMediaPlayer.subtitleHide();  
						Log.d("subhide","subhide");
			            break;
			       	}
				case SUB_SHOW: {
					Log.d("subshow","subshow");
					mMediaPlayer.subtitleDisplay();

		            break;
		       	}
		        default:   
		            break;
				}
			}
			
		}
	 
	
	 /**
	  * Holds subtitle display settings; only totalnum is read from the player, and the rest are
	  * set by the caller.
	  */
	 class subview_set {
			public int totalnum;
			public int curid;
			public int curidbac;
			public int color;
			public int font;
			public int position_v;
		}
}
