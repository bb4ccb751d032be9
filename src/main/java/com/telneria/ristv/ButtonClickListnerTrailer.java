/*
 * Click handler that plays a trailer. It builds a URL from the serverimagesairwave preference
 * (else serverimages, else empty), idfilm and name, then starts VODVIdeoViewActivityTrailer with
 * that URL as the src extra.
 */
package com.telneria.ristv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

public class ButtonClickListnerTrailer implements View.OnClickListener {
    Context ctx;
    String name;
  	SharedPreferences sp;
		 
	private String idfilm;
    public ButtonClickListnerTrailer(Context c, String name,String idfilm, SharedPreferences shared) {
        ctx = c;
        this.name = name;
		this.sp = shared;
		this.idfilm = idfilm;
    }

    @Override
    public void onClick(View v) {
        watch_movie_by_language();
    }

		
	
	protected void watch_movie_by_language() {
		         //Video Url
				
				Log.d("selected src", ""+sp.getString("serverimagesairwave", sp.getString("serverimages", ""))+idfilm+"/"+name);
		        //Intent
				
				Intent myIntent = new Intent(this.ctx, VODVIdeoViewActivityTrailer.class);
				// The path is base + idfilm + / + name with no separator after the base; the same
				// expression is also built for the log line above.
				myIntent.putExtra("src", sp.getString("serverimagesairwave", sp.getString("serverimages", ""))+idfilm+"/"+name);
		        //Call activity 
				this.ctx.startActivity(myIntent);
	}

		
	
}
