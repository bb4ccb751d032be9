/*
 * Opens the service screen for one category. The category string is fixed when the listener is
 * built, and each click sends it as an Intent extra to ServicaActivity. The extra is set and
 * logged before the activity starts, and any exception in these steps is caught so that the click
 * does nothing.
 */
package com.telneria.ristv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import java.util.Hashtable;

public class CategorieButtonServicaClickListner implements View.OnClickListener {

	Context ctx;
	GridLayout applayout;
	GridLayout[] applayouts;
	Hashtable<String,String> remotecats;
	LinearLayout catlayout;
	SharedPreferences sp;
	private String categorie_choosed;
	
	public CategorieButtonServicaClickListner(Context ctx,GridLayout[] layout,GridLayout thisl,Hashtable<String,String> names,LinearLayout catl,SharedPreferences sp,String categorie_c_servica){
		this.ctx=ctx;
		remotecats=names;
		applayout=thisl;
		applayouts=layout;
		catlayout=catl;
		this.sp=sp;
		this.categorie_choosed=categorie_c_servica;
	}
	
	
	@Override
	public void onClick(View arg0) {
		
		try{
			
			Intent intent=new Intent(ctx,ServicaActivity.class);

			// The category travels under the key "categorie_choosed", and the started activity has
			// to read that same key to get it.
			intent.putExtra("categorie_choosed", categorie_choosed);
			Log.d("onclick remote service", categorie_choosed);
			ctx.startActivity(intent);
		}
		catch(Exception e){
			
		}
		
	}
	
	
}
