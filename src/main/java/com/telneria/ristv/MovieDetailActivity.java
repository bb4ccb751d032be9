/*
 * Shows the details of one film. On creation it reads the shared preferences, hides the
 * remote-control help panel for the default support type, starts a logo task and, when the
 * launching intent has a "name" extra, an async detail request for that film. Both tasks report
 * back through delegate callbacks: processLogofinished sets the logo or broadcasts, and
 * processAirwaveFilmFinished parses the film JSON, fills the text views and poster, and wires the
 * trailer and film play controls. Colour keys on the remote open other apps or activities. The
 * fields movieduree, video_type and prix are written while parsing and read when the film listener
 * is built, so parsing order matters.
 */
package com.telneria.ristv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieDetailActivity extends Activity implements AsyncLogoResponse ,AsyncAirwaveDetailResponse{

	/**
	 * Opened first in onCreate; every other method reads it, so nothing else may run before it is
	 * set.
	 */
	private SharedPreferences sp;
    /**
     * The film name from the intent extra, sent with the detail request and passed on to the film
     * listener.
     */
    String name="";
    /**
     * Duration in minutes from the detail response; for example "135" is shown as 2 h 15 min.
     */
    private int movieduree=0;
    /**
     * The "coding" of the film asset, stored just before the film listener is created from it.
     */
    private String video_type;
    /**
     * A single space means "no price"; the price label is cleared while prix still equals " ".
     */
    private String prix=" ";
    private String devise="";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie_detail);
		// Must come before adaptLayoutToSupportType, which reads support_type from these
		// preferences.
		sp = getSharedPreferences("rosarisharedpref", Context.MODE_PRIVATE);
		adaptLayoutToSupportType();
		getLogo(false);
		
		Intent intent=getIntent();
		if(intent!=null)
		{
			if(intent.getStringExtra("name")!=null)
			{	
				name=intent.getStringExtra("name");
				getAirwaveFilmDetail(name);
			}
			else
			{
				if(!name.equalsIgnoreCase(""))
					getAirwaveFilmDetail(name);
			}
		}
	}
	
	private void adaptLayoutToSupportType()
	{
		// A missing support_type counts as "R-Tab", so the help panel is hidden by default.
		if(sp.getString("support_type","R-Tab").equalsIgnoreCase("R-Tab")) {
			LinearLayout olddvdremotecontrolhelp=(LinearLayout)findViewById(R.id.remotecontrolhelp);
			olddvdremotecontrolhelp.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sends the organisation id from preferences, or an empty string if it is absent. The reply
	 * arrives in processAirwaveFilmFinished because this activity is set as the delegate.
	 */
	private void getAirwaveFilmDetail(String name) {
		JsongetAirwaveFilmDetailtask jrit=new JsongetAirwaveFilmDetailtask(this,name,sp.getString("organisation_id",""),sp);
		jrit.delegate = this;
		jrit.execute();
	}
	
	/**
	 * Sizes the buffer from available() and fills it with one read of asset rep_json.json, then
	 * decodes it as UTF-8. Returns null after logging an IOException.
	 */
	public String loadJSONFromAsset() {
	    String json = null;
	    try {

	        InputStream is = getAssets().open("rep_json.json");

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

	public void netlakaw() {
		
	}
	
	/**
	 * Chooses the help image from the stored language code, with "fr" as the default. For a code
	 * not listed here the ImageView keeps whatever drawable it had, but it is still made visible.
	 * Load failures are printed and ignored.
	 */
	public void showremotecontrol(View v){
		ImageView remote=(ImageView)findViewById(R.id.remotecontrol);
		if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("ar")){
			try {
				remote.setImageDrawable(getAssetImage("helpear"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("fr")){
			try {
				remote.setImageDrawable(getAssetImage("remote"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("en")){
			try {
				remote.setImageDrawable(getAssetImage("helpenglish"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("de")){
			try {
				remote.setImageDrawable(getAssetImage("helpede"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("es")){
			try {
				remote.setImageDrawable(getAssetImage("helpees"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("it")){
			try {
				remote.setImageDrawable(getAssetImage("helpeit"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("ru")){
			try {
				remote.setImageDrawable(getAssetImage("helperu"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("zh")){
			try {
				remote.setImageDrawable(getAssetImage("helpezh"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("pt")){
			try {
				remote.setImageDrawable(getAssetImage("helppt"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		remote.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Loads assets/drawable/<filename>.png and decodes it to a Bitmap. Wrapping it with this
	 * activity's Resources lets the drawable use the screen density. An IOException from a missing
	 * asset goes to the caller.
	 */
	public Drawable getAssetImage(String filename) throws IOException {
	    AssetManager assets = getResources().getAssets();
	    InputStream buffer = new BufferedInputStream(assets.open("drawable/" + filename + ".png"));
	    Bitmap bitmap = BitmapFactory.decodeStream(buffer);
	    return new BitmapDrawable(getResources(), bitmap);
	}
	
	/**
	 * Returns true (consumed) unless a branch hands the key to super. Back first hides the help
	 * overlay if it is showing and only otherwise falls back to the default. Red opens another
	 * app, green opens RadioActivity, and yellow is consumed but only logged.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled=true;
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			ImageView remote=(ImageView)findViewById(R.id.remotecontrol);
			if(remote.getVisibility()==View.VISIBLE)
				remote.setVisibility(View.INVISIBLE);
			else
				handled=super.onKeyDown(keyCode, event);
		}
			else if(keyCode==KeyEvent.KEYCODE_PROG_RED)
			{
				// getLaunchIntentForPackage returns null when the package is not installed. The
				// NullPointerException from putExtra then lands in the catch, which shows the
				// toast.
				Intent iptvipintent=this.getPackageManager().getLaunchIntentForPackage("com.telneria.iptv");
				try {
					// Passes the current UI language, default "fr", so the launched app can match
					// it.
					iptvipintent.putExtra("ipsotvlanguage",sp.getString("lang_from_activity_value","fr"));
					startActivity(iptvipintent);
				} catch (Exception e) {
					Toast.makeText(this, "Application not installed! please reinstall it.", Toast.LENGTH_LONG).show();	
				}
				Log.d("yellow","clickecd "+keyCode);
			}
			else if(keyCode==KeyEvent.KEYCODE_PROG_GREEN)
			{
				Log.d("yellow","clickecd "+keyCode);
				Intent intent=new Intent(MovieDetailActivity.this,RadioActivity.class);    
				startActivity(intent);
			}
			else if(keyCode==KeyEvent.KEYCODE_PROG_YELLOW)
			{
				Log.d("yellow","clickecd "+keyCode);
			}
		else
			handled=super.onKeyDown(keyCode, event);
		return handled;
	}
	
	public void showLanguageActivity(View v){
		Log.d("showLanguageActivity","fired");
		Intent intent=new Intent(MovieDetailActivity.this,LanguageActivity.class);  
		startActivity(intent);
	}
	
	private void getLogo(boolean update) {
		Logotasks jart=new Logotasks(this);
		jart.delegate = this;
		jart.execute();
	}

	@Override
	public void processLogofinished(Hashtable<String, Object> result,String nada) {
		Log.d("logo",result.toString());
		JSONObject theresult = null;
		if(checkReposne(result)){
			try {
				theresult = new JSONObject((String)result.get("reponse"));	
			} catch (JSONException e1) {
				e1.printStackTrace();
				return;
			}
			Iterator<?> keys = theresult.keys(); 
	        while(keys.hasNext()) { 
	            String key = (String) keys.next();
	            try 
	            { 
		            if (theresult.get(key) instanceof JSONObject) 
		            { 
		                JSONObject row = (JSONObject) theresult.get(key); 
		                Log.d("logos",sp.getString("serverimages","")+""+row.get("path"));
		                // If "Active" is missing or is not a String, the get or the cast throws
		                // and the row keeps "0", so it counts as inactive.
		                String active="0";
		                try{
		                	active=(String)row.get("Active");
		                }
		                catch(Exception e){}
		                if(active.equalsIgnoreCase("1"))
		                {
			               ImageView logo=(ImageView)findViewById(R.id.logo);
				           // Every active row sets the same ImageView, so with several active rows
				           // the one iterated last is shown.
				           logo.setImageURI(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/"+row.get("path")));
		                }
				        else
			            {
				        	// Sent once per inactive row, so several inactive rows produce several
				        	// broadcasts.
				        	Intent i = new Intent("com.telneria.rosariservice.logofinished");
							sendBroadcast(i);
			            }
	            	} 
	            }
	            catch(Exception e){}
	         }
		}
	}
	
	/**
	 * Returns false when "state" is "false" or when "reponse" equals one of the error markers,
	 * compared case-insensitively. Otherwise it returns true. Unless state is "false", the result
	 * must contain a "reponse" entry, because toString is called on it.
	 */
	private boolean checkReposne(Hashtable<String,Object> result)
	{
		boolean returned=false;
		if(result.get("state")!=null && result.get("state").toString().equalsIgnoreCase("false"))
		{
			returned= false;
		}
		else if (result.get("reponse").toString().equalsIgnoreCase("timeouterror")){
			returned= false;
		}
		else if(result.get("reponse").toString().equalsIgnoreCase("IOException"))
		{
			returned= false;
		}
		else if(result.get("reponse").toString().equalsIgnoreCase("closeexception")){
			returned= false;
		}
		else if(result.get("reponse").toString().equalsIgnoreCase("invalidJSON")){
			returned= false;	
		}
		else
			returned= true;	
		return returned;
	}
	
	/**
	 * Goes straight to the default back handling through onBackPressed, so the help-overlay check
	 * in onKeyDown is not applied here.
	 */
	public void exitbarbutton(View v){
		onBackPressed();
	}

	@Override
	public void processAirwaveFilmFinished(Hashtable<String, Object> result) {
		if(result.get("reponse")!=null)
		{
			String reponse=result.get("reponse").toString();
			Intent intent=getIntent();
			JSONObject theresult = null;
			try {
				theresult = new JSONObject(reponse);	
			} catch (JSONException e1) {
				e1.printStackTrace();
				return;
			}
			Iterator<?> keys = theresult.keys(); 
	        while(keys.hasNext()) 
	        { 
	            String key = (String) keys.next();
	            try 
	            { 
		            if (theresult.get(key) instanceof JSONObject) 
		            { 
		                
		                JSONObject row = (JSONObject) theresult.get(key); 
		                // idfilm, genre, duration and releasee must all be present Strings.
		                // Otherwise the outer catch skips the rest of this row.
		                String idfilm=(String)row.get("idfilm");
		                Log.d("id_film",idfilm);
		                String genre=(String)row.get("genre");
		                Log.d("genre",genre);
		                String duration=(String)row.get("duration");
		                Log.d("duration",duration);
		                String release=(String)row.get("releasee");
		                Log.d("release",release);
		                
		                // The price is used only when both prix and devise exist. Otherwise both
		                // are reset, so a value from an earlier row cannot carry over.
		                if(row.has("prix")&& row.has("devise")){
		                	prix=(String)row.get("prix");
		                	Log.d("prix","prix:"+prix+":finprix");
		                	devise=(String)row.get("devise");
			                Log.d("devise",devise);
		                }
		                else{
		                	prix=" ";
		                	Log.d("prix","prix:"+prix+":finprix");
		                	devise="";
			                Log.d("devise",devise);
		                }
		                if(intent!=null)
			        	{
				        	String image=intent.getStringExtra("image");
							// Only the last path segment of the "image" extra is kept. For
							// example, an extra ending in posters/abc.jpg loads images/abc.jpg
							// from the provider folder.
							Uri myUri = Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/"+Uri.parse(image).getLastPathSegment());
							ImageView moviedetailimageposter=(ImageView)findViewById(R.id.moviedetailimageposter);
							moviedetailimageposter.setImageURI(myUri);
					   	}
		                TextView movietitleview=(TextView)findViewById(R.id.moviedetailinformationstitle);
		                movietitleview.setText(idfilm.toUpperCase());
		                if(!prix.equalsIgnoreCase(" "))
		                {
		                	TextView movieprixview=(TextView)findViewById(R.id.movieprix);
			                // For example, prix "5" and devise "eur" give "|  <price>  5 EUR  / 24
			                // <hours>", using the localized strings.
			                movieprixview.setText("|  "+getResources().getString(R.string.price)+"  "+prix.toUpperCase()+" "+devise.toUpperCase()+"  / 24 "+getResources().getString(R.string.hours));
		                }
		                else{
		                	TextView movieprixview=(TextView)findViewById(R.id.movieprix);
			                movieprixview.setText("");
		                }
		                TextView moviecatview=(TextView)findViewById(R.id.moviedetailinformationscat);
		                moviecatview.setText(genre.toUpperCase());
		                TextView moviedureeview=(TextView)findViewById(R.id.moviedetailinformationsduree);
		               
		                // A non-numeric duration throws NumberFormatException. The outer catch
		                // then leaves the release date, summary and play controls of this row
		                // unset.
		                movieduree=Integer.parseInt(duration);
		                int hours = movieduree / 60; //since both are ints, you get an int
		                int minutes = movieduree % 60;
		                // Writes only to standard output; the screen uses the setText call below.
		                System.out.printf("%d:%02d", hours, minutes);
		                moviedureeview.setText(hours+" h "+minutes+" min");
		                
		                TextView moviesortieview=(TextView)findViewById(R.id.moviedetailinformationsdortie);
		                moviesortieview.setText(release.toUpperCase());
		                // The summary comes from the Languages entry whose code matches the stored
		                // language. The default here is "en", unlike "fr" in the other lookups. If
		                // several entries match, the last one iterated wins.
		                JSONObject languages = (JSONObject) row.get("Languages"); 
		                Iterator<?> languages_keys = languages.keys();
		                while(languages_keys.hasNext()) 
				        { 
		                	try 
				            { 
		                		String languages_key = (String) languages_keys.next();
			                    if (languages.get(languages_key) instanceof JSONObject) 
			                    { 
			                    	JSONObject language_row = (JSONObject) languages.get(languages_key);
			                    	String lang_code=(String)language_row.get("languages");
			                    	if(lang_code.equalsIgnoreCase(sp.getString("lang_from_activity_value","en")))
			                    	{
				                    	String full=(String)language_row.get("full");
				                        Log.d("full",full);
				                        TextView moviesresumeview=(TextView)findViewById(R.id.moviedetailinformationsresume);
				                        moviesresumeview.setText(full.toUpperCase());
			                    	}
			                    }
				            }
                			catch(Exception e){}
	     				} 
		                // Each asset is handled in its own try block, so one malformed asset does
		                // not stop the others.
		                JSONObject assets = (JSONObject) row.get("Assets");
		                Iterator<?> assets_keys = assets.keys();
		                while(assets_keys.hasNext()) 
				        { 
		                	try
			                {
		                		String assets_key = (String)assets_keys.next(); 
			                    if (assets.get(assets_key) instanceof JSONObject) 
			                    {
			                    	JSONObject asset_row = (JSONObject) assets.get(assets_key);
			                    	String asset_class=(String)asset_row.get("class");
			                    	if(asset_class.equalsIgnoreCase("trailer"))
			                    	{
			                    		String trailer_name=(String)asset_row.get("name");
					                    Log.d("trailer_name",trailer_name);
					                    configTrailerButton(trailer_name,idfilm);
			                    	}
			                    	else if(asset_class.equalsIgnoreCase("film"))
			                    	{
			                    		// Streams is read from the film row, not from the asset,
			                    		// so every film asset of a row uses the same stream list.
			                    		JSONObject streams = (JSONObject) row.get("Streams");
						                Iterator<?> streams_keys = streams.keys();
						                // Keyed by pid, so two streams with the same pid keep only
						                // the language seen last.
						                HashMap<Integer,String> audios=new HashMap<Integer,String>();
						                HashMap<Integer,String> subtitles=new HashMap<Integer,String>();
						                while(streams_keys.hasNext()) 
								        { 
						                	try
								            { 
								            	String streams_key = (String)streams_keys.next(); 
								                if (streams.get(streams_key) instanceof JSONObject) 
								                {
							                    	JSONObject streams_row = (JSONObject) streams.get(streams_key);
							                    	String streams_type=(String)streams_row.get("type");
							                    	if(streams_type.equalsIgnoreCase("audio"))
							                    	{
							                    		String stream_name=(String)streams_row.get("language");
							                    		// The pid must be a decimal String. Otherwise this
							                    		// stream is logged and skipped.
							                    		int pid=Integer.parseInt((String)streams_row.get("pid"));
							                    		Log.d("stream_name",stream_name);
							                    		Log.d("stream_pid",pid+"");
							                    		audios.put(pid, stream_name);
							                    	}
							                    	else if( streams_type.equalsIgnoreCase("subtitle"))
							                    	{
							                    		String stream_name=(String)streams_row.get("language");
							                    		int pid=Integer.parseInt((String)streams_row.get("pid"));
							                    		Log.d("stream_name sub",stream_name);
							                    		Log.d("stream_pid sub",pid+"");
							                    		subtitles.put(pid, stream_name);
							                    	}
								                }
								            }
						                	catch(Exception e)
						                	{
						                		Log.d("error",e.toString());
						                	}
						                }
						                video_type=(String)asset_row.get("coding");
						                String film_name=(String)asset_row.get("name");
						                Log.d("trailer_name",video_type);
						                Log.d("filmby genre",genre);
						                // configClearFilmButton reads movieduree and video_type
						                // from fields, so they must be assigned before this call.
						                configClearFilmButton(film_name,idfilm,audios,subtitles,prix);
						                // Arena films hide the trailer control and start at once.
						                // A trailer asset iterated after this one would make the
						                // control visible again through configTrailerButton.
						                if(genre.equalsIgnoreCase("arena"))
						                {
							                LinearLayout lancerfilm=(LinearLayout)findViewById(R.id.lancerfilmtrailer);
											lancerfilm.setVisibility(View.INVISIBLE);
											runClearFilm(film_name,idfilm,audios,subtitles,prix);
						                }
			                    	}
			                    }
	            			}
				            catch(Exception e) 
			                {
			                	Log.d("error",e.toString());
			                }
		     			}
		            }
		        }
		        catch(Exception e) 
		        {
		        	e.printStackTrace();
		        }
	        }
		}
	}
	
	/**
	 * The same listener is attached to both the container and its label. Both are made focusable
	 * so a remote's D-pad can select them, and the container is shown.
	 */
	private void configTrailerButton(String trailer_name,String idfilm){
        ButtonClickListnerTrailer bclt = new ButtonClickListnerTrailer(this,trailer_name,idfilm,sp);
        LinearLayout lancerfilm=(LinearLayout)findViewById(R.id.lancerfilmtrailer);
        lancerfilm.setFocusable(true);
        lancerfilm.setVisibility(View.VISIBLE);
        lancerfilm.setOnClickListener(bclt); 
        TextView moviedetailinformationslancerfilm=(TextView)findViewById(R.id.moviedetailinformationslancerfilmtrailer);
        moviedetailinformationslancerfilm.setFocusable(true);
        moviedetailinformationslancerfilm.setOnClickListener(bclt);
	}
	
	/**
	 * Builds the same listener as configClearFilmButton but starts playback right away, through
	 * watch_movie_directly with fixed arguments.
	 */
	private void runClearFilm(String film_name ,String idfilm,HashMap<Integer,String> audios,HashMap<Integer,String> subtitles,String price)
	{
		ButtonClickListnerFilm bclt2 = new ButtonClickListnerFilm(this,name,sp,movieduree,video_type,film_name,idfilm,audios,subtitles,price);
		bclt2.watch_movie_directly("","xxx");
	}
	
	/**
	 * Unlike configTrailerButton, it leaves the control's visibility unchanged and only wires
	 * focus and clicks.
	 */
	private void configClearFilmButton(String film_name,String idfilm,HashMap<Integer,String> audios,HashMap<Integer,String> subtitles,String price){
        ButtonClickListnerFilm bclt = new ButtonClickListnerFilm(this,name,sp,movieduree,video_type,film_name,idfilm,audios,subtitles,price);
        LinearLayout lancerfilm=(LinearLayout)findViewById(R.id.lancerfilm);
        lancerfilm.setFocusable(true);
        lancerfilm.setOnClickListener(bclt); 
        TextView moviedetailinformationslancerfilm=(TextView)findViewById(R.id.moviedetailinformationslancerfilm);
        moviedetailinformationslancerfilm.setFocusable(true);
        moviedetailinformationslancerfilm.setOnClickListener(bclt);
	}
	
	/**
	 * Calls finish after starting RisActivity so this screen does not stay on the back stack.
	 */
	public void backToHome(View v) {
		Intent myIntent = new Intent(MovieDetailActivity.this, RisActivity.class);
		MovieDetailActivity.this.startActivity(myIntent);
		finish();
	}
}
