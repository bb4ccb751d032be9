/*
 * Chooses a video screen on click from the mode string fixed at construction. The value "airwave"
 * opens VODActivity, and any other value opens ChoiceActivity. Both starts use the stored context,
 * and any exception is caught so that the click has no effect.
 */
package com.telneria.ristv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import com.telneria.ristv.vodlocale.ChoiceActivity;

import java.util.Hashtable;

public class CategorieButtonVodClickListner implements View.OnClickListener {

	Context ctx;
	GridLayout applayout;
	GridLayout[] applayouts;
	Hashtable<String,String> remotecats;
	LinearLayout catlayout;
	SharedPreferences sp;
	private String mode;
	
	public CategorieButtonVodClickListner(Context ctx,GridLayout[] layout,GridLayout thisl,Hashtable<String,String> names,LinearLayout catl,SharedPreferences sp,String api_mode){
		this.ctx=ctx;
		remotecats=names;
		applayout=thisl;
		applayouts=layout;
		catlayout=catl;
		this.sp=sp;
		this.mode=api_mode;
	}
	
	
	@Override
	public void onClick(View arg0) {
		
		try{
			
			// The test ignores case, so "Airwave" or "AIRWAVE" also opens VODActivity. A null mode
			// throws inside the try, so that click opens nothing.
			if(mode.equalsIgnoreCase("airwave")){
			
				Intent intent=new Intent(ctx,VODActivity.class);
				ctx.startActivity(intent);
				
			}
			else{
				Intent intent=new Intent(ctx,ChoiceActivity.class);
				ctx.startActivity(intent);
			}
		}
		catch(Exception e){
			
		}
		
	}
	
	
}
