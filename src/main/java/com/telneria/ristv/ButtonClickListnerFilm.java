/*
 * Click handler for a movie entry that decides whether playback may start and then launches
 * VODVIdeoViewActivity. Per-movie state lives in SharedPreferences under two keys: film_<name>,
 * set to valid once the user confirms, and filmvalid_<name>, an end time in dd/MM/yyyy HH:mm. An
 * entry whose prix is a single space plays at once; any other goes through these keys, or through
 * a chain of three yes/no dialogs. The class also implements the token callback: getToken starts a
 * Tokentasks with itself as delegate, and processVodTokenFinished plays the movie with the
 * returned token as ms3_url.
 */
package com.telneria.ristv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance per movie button; name keys the preference entries and is sent as the film_name
 * extra, while film_name and idfilm build the clear_src path.
 */
public class ButtonClickListnerFilm implements View.OnClickListener, AsyncVodTokenResponse {
    String name;

    Context ctx;
  	SharedPreferences sp;
	private int movieduree;
	private String video_type;
	private String film_name;
	private String prix;
	private HashMap<Integer, String> audios;
	private HashMap<Integer, String> subtitles;

	private String idfilm;
    /**
     * prix must be non-null because onClick calls equalsIgnoreCase on it; audios and subtitles
     * travel as serializable extras to the player.
     */
    public ButtonClickListnerFilm(Context c, String name, SharedPreferences shared, int movieDuree, String type,
                                  String filmName, String idfilm, HashMap<Integer, String> audios, HashMap<Integer, String> subtitles,
                                  String prix) {
        ctx = c;
        this.name = name;
		this.sp = shared;
		this.movieduree=movieDuree;
        this.video_type =type;
        this.film_name = filmName;
        this.idfilm =idfilm;
        this.audios = audios;
        this.subtitles = subtitles;
        this.prix =prix;
    }

    @Override
    public void onClick(View v) {
        // Only a prix of exactly one space skips every check; the comparison ignores case but not
        // whitespace, so an empty string or two spaces goes through the rental logic.
        if(prix.equalsIgnoreCase(" "))
        {
            watch_movie_by_language("","xxx");
        }else {
            // getString returns the empty default when filmvalid_<name> is missing, so with no end
            // time stored only the confirmation flag decides.
            if (sp.getString("filmvalid_" + name, "").equalsIgnoreCase("")) {
                // no rental end date stored for this movie
                if (sp.getString("film_" + name, "").equalsIgnoreCase("")) {// the movie has not been confirmed yet
                    showWatchingAlert();
                } else {// the movie was already confirmed, so it is played directly
                    	  watch_movie_by_language("","xxx");
                }
            } else if (rentalValid(sp.getString("filmvalid_" + name, ""))) {
                watch_movie_by_language("","xxx");
            } else {
                showWatchingAlert();
                Log.d("not valid elseeee", "elseeee");

            }
        }

    }

	/**
	 * Parses rentalend as dd/MM/yyyy HH:mm in the default time zone and returns true only while
	 * the current time is not after it. For example, an end time one hour ahead returns true,
	 * while one an hour in the past clears filmvalid_ and film_ and returns false.
	 */
	private boolean rentalValid(String rentalend) {
		boolean rentStillValid=false;
		String valid_until = rentalend;
		Log.d("rentalend",rentalend);
		Calendar validDate = Calendar.getInstance();
		try {
			// SimpleDateFormat is lenient by default, so an out-of-range field such as month 13
			// rolls over into the following year instead of failing.
			SimpleDateFormat sdfvaliduntil = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			validDate.setTime(sdfvaliduntil.parse(valid_until));
			// Reformatting is only for the log output; the decision compares the two Calendar
			// objects.
			SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			String formatted = format.format(validDate.getTime());
			Log.d("validDate",formatted);
			/// get calendar current date
			Calendar currentDate = Calendar.getInstance();
			formatted = format.format(currentDate.getTime());
			Log.d("currentDate",formatted);
			if (currentDate.after(validDate)) {
				Log.d("2st","afterrr");
				// commit writes synchronously, so the cleared keys are stored before the dialog
				// chain can start.
				sp.edit().putString("filmvalid_"+name, "").commit();
				sp.edit().putString("film_"+name, "").commit();
			} else {
				Log.d("3st","befoor");
				rentStillValid=true;
			}
		} catch (Exception e) {
			// Any parse failure, including a ParseException for an empty or malformed string,
			// counts as expired: both keys are cleared and false is returned.
			Log.d("error", "" + e.toString());
			sp.edit().putString("filmvalid_"+name, "").commit();
			sp.edit().putString("film_"+name, "").commit();
			e.toString();
			sp.edit().putString("filmvalid_"+name, "").commit();
			sp.edit().putString("film_"+name, "").commit();
			Log.d("final","final");
		}

		return rentStillValid;
	}
	/**
	 * Asks Tokentasks for a playback token for this movie, passing name, the organisation_id
	 * preference (empty if unset) and the preferences. The answer arrives in
	 * processVodTokenFinished because delegate is set to this before execute.
	 */
	private void getToken() {

        // We Need To ask the server the Token
		Tokentasks tt = new Tokentasks(this.ctx, this.name,sp.getString("organisation_id", ""),sp);
		tt.delegate = this;
		// execute gets an empty array of String arrays; the task takes its inputs from its
		// constructor.
		tt.execute(new String[][] {});

	}

	/**
	 * Same launch as watch_movie_by_language, except that clear_src uses the literal arena segment
	 * where that method uses idfilm.
	 */
	protected void watch_movie_directly(String src, String ms3_url) {
        //Video Url
		Log.d("selected src", "" + src);
        //Intent
		Intent myIntent = new Intent(this.ctx, VODVIdeoViewActivity.class);
		Bundle extras = new Bundle();
		extras.putSerializable("audios",audios);
		extras.putSerializable("subtitles",subtitles);

		myIntent.putExtras(extras);
		myIntent.putExtra("src", src);
		myIntent.putExtra("prix",this.prix);
		
		
		// p# is a random four-digit number: Math.random()*9000 lies in [0, 9000), the cast gives
		// 0..8999, and adding 1000 gives 1000..9999.
		int p = (int)(Math.random()*9000) + 1000;
		myIntent.putExtra("p#", ""+p);
		
		myIntent.putExtra("film_name",this.name);
		myIntent.putExtra("ms3_url",ms3_url);
		myIntent.putExtra("movieduree",movieduree);
		myIntent.putExtra("video_type",video_type);
		
		// The base comes from serverimagesairwave, else serverimages, else empty, and is joined
		// with no separator added, e.g. base B and film_name F give Barena/F.
		myIntent.putExtra("clear_src",sp.getString("serverimagesairwave", sp.getString("serverimages", ""))+"arena"+"/"+this.film_name);

		
		this.ctx.startActivity(myIntent);
		
	}
	
	
	/**
	 * Starts the player with the movie's extras; src and ms3_url come from the caller, and every
	 * caller in this class passes an empty src.
	 */
	protected void watch_movie_by_language(String src, String ms3_url) {
		         //Video Url
				Log.d("selected src", "" + src);
		        //Intent
				
				Intent myIntent = new Intent(this.ctx, VODVIdeoViewActivity.class);
				Bundle extras = new Bundle();
				extras.putSerializable("audios",audios);
				extras.putSerializable("subtitles",subtitles);

				myIntent.putExtras(extras);
				myIntent.putExtra("prix",this.prix);

				myIntent.putExtra("src", src);
				myIntent.putExtra("ms3_url",ms3_url);
				myIntent.putExtra("film_name",this.name);
				myIntent.putExtra("movieduree",movieduree);
				myIntent.putExtra("video_type",video_type);
				
				// clear_src is base + idfilm + / + film_name, e.g. base B, idfilm 12 and film_name
				// F give B12/F.
				myIntent.putExtra("clear_src",sp.getString("serverimagesairwave", sp.getString("serverimages", ""))+
						this.idfilm+"/"+this.film_name);
				// Same 1000..9999 range as in watch_movie_directly.
				int p = (int)(Math.random()*9000) + 1000;
				myIntent.putExtra("p#", ""+p);

				
				this.ctx.startActivity(myIntent);
	}

		
	/**
	 * Parses reponse as a JSON object and treats each value as a token string. A non-empty token
	 * has its first https replaced by ms3 and starts playback; an empty one shows the failure
	 * toast. A missing reponse or malformed JSON also ends in the toast: theresult stays null, so
	 * keys() throws into the outer catch.
	 */
	@Override
	public void processVodTokenFinished(Hashtable<String, Object> result) {

		//if a token exists the movie is played, otherwise a no token message is shown
		
		String reponse = null;
		
		JSONObject theresult=null;
		try{
			// A missing reponse key gives null, and toString then throws into the outer catch.
			reponse = result.get("reponse").toString();
				
		try {
			theresult = new JSONObject(reponse);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		String token = "";
		Iterator<?> keys = theresult.keys();
		// The loop starts playback once for each key it finds; an empty object reaches neither
		// branch, so nothing is shown.
		while( keys.hasNext() ){
		    String key = (String)keys.next();
		    
		    try {
				 // The cast throws ClassCastException for a non-string value, and the inner catch
				 // turns that into the toast for that key.
				 token = (String) theresult.get(key);
				 Log.d("token",token);

		       //replace the https with ms3
				 token = token.replaceFirst("https", "ms3");
				 Log.d("ms3 token",token+"");
				
	    		
	    		if(!token.equalsIgnoreCase(""))
	    		{
	    			watch_movie_by_language("",token);
	    		}else{
	    			showNoTokenMessage();
	    		}
		    	
		    	
		    } catch (Exception e) {
		    	showNoTokenMessage();
		    	
    			 Log.d("error token", e.toString());

		    }
		}
		} catch (Exception e) {
				showNoTokenMessage();		
   			 Log.d("error reponse", e.toString());
		}
		
		
	}
	
	private void showNoTokenMessage()
	{
		Toast.makeText(ctx, "Can't play the movie", Toast.LENGTH_LONG).show();

	}
	
	
	/**
	 * First of three dialogs: yes opens the pricing dialog, and no only closes it. Nothing is
	 * stored until the last dialog is accepted.
	 */
	private void showWatchingAlert()
	{
		// set dialog message
		 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
		     ctx);
		 
		 alertDialogBuilder.setMessage(ctx.getResources().getString(R.string.watchingmoviealert));
		 alertDialogBuilder.setPositiveButton(ctx.getResources().getString(R.string.yes),
		   new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface arg0, int arg1) {
			    	showPricingAlert();
		    }
		});
		  
		  //CANCEL
		  alertDialogBuilder.setNegativeButton(ctx.getResources().getString(R.string.no),new DialogInterface.OnClickListener() {
		   @Override
		   public void onClick(DialogInterface dialog, int which) {
		    
		   }
		  });
		 
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		 
		// show it
		alertDialog.show();
	
		
	}
	
	/**
	 * Second dialog; yes moves on to the confirmation dialog, and no only closes it.
	 */
	private void showPricingAlert()
	{
		// set dialog message
		 AlertDialog.Builder alertPricingDialogBuilder = new AlertDialog.Builder(
		     ctx);
		 
		 alertPricingDialogBuilder.setMessage(ctx.getResources().getString(R.string.pricingmoviealert));
		 alertPricingDialogBuilder.setPositiveButton(ctx.getResources().getString(R.string.yes),
		   new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface arg0, int arg1) {
			    	showConfirmationAlert();
		    }
		});
		  
		  //CANCEL
		  alertPricingDialogBuilder.setNegativeButton(ctx.getResources().getString(R.string.no),new DialogInterface.OnClickListener() {
		   @Override
		   public void onClick(DialogInterface dialog, int which) {
		    
		   }
		  });
		 
		// create alert dialog
		AlertDialog alertpricingDialog = alertPricingDialogBuilder.create();
		 
		// show it
		alertpricingDialog.show();
	
		
	}
	
	/**
	 * Last dialog, with only a yes button. Accepting stores film_<name>=valid before playing, so
	 * while no end time is stored, later clicks play directly.
	 */
	private void showConfirmationAlert()
	{
		// set dialog message
		 AlertDialog.Builder alertconfirmationDialogBuilder = new AlertDialog.Builder(
		     ctx);
		 
		 alertconfirmationDialogBuilder.setMessage(ctx.getResources().getString(R.string.confirmingmoviealert));
		 alertconfirmationDialogBuilder.setPositiveButton(ctx.getResources().getString(R.string.yes),
		   new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface arg0, int arg1) {
			    sp.edit().putString("film_"+name, "valid").commit();
				watch_movie_by_language("","xxx");
		    }
		});
		 
		// create alert dialog
		AlertDialog alertDialogconfirmation = alertconfirmationDialogBuilder.create();
		 
		// show it
		alertDialogconfirmation.show();
	
		
	}
	
	
}
