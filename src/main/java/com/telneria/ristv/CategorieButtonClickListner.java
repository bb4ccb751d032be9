/*
 * Opens the radio screen on click. Each click builds an explicit Intent for RadioActivity and
 * starts it from the context given to the constructor. onClick reads only that context out of the
 * values the constructor stores.
 */
package com.telneria.ristv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import java.util.Hashtable;

public class CategorieButtonClickListner implements View.OnClickListener {

	Context ctx;
	GridLayout applayout;
	GridLayout[] applayouts;
	Hashtable<String,String> remotecats;
	LinearLayout catlayout;
	SharedPreferences sp;
	
	public CategorieButtonClickListner(Context ctx,GridLayout[] layout,GridLayout thisl,Hashtable<String,String> names,LinearLayout catl,SharedPreferences sp){
		this.ctx=ctx;
		remotecats=names;
		applayout=thisl;
		applayouts=layout;
		catlayout=catl;
		this.sp=sp;
	}
	
	
	@Override
	public void onClick(View arg0) {
		
		try{
			
			Intent intent=new Intent(ctx,RadioActivity.class);
			// If starting the activity throws, the exception is caught and the click has no
			// visible effect.
			ctx.startActivity(intent);
		}
		catch(Exception e){
			
		}
		
	}
	
	
}
