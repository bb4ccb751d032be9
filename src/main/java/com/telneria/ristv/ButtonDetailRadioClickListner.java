/*
 * Opens the radio detail screen when its tile is clicked, passing the category id and
 * establishment id captured at construction as intent extras.
 */
package com.telneria.ristv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

public class ButtonDetailRadioClickListner implements View.OnClickListener{
	
	Context ctx;
	String packagename;
	private String  type;
	private String  etabid;
	private String  catid;
	private String  room;
	private String ristvlanguage;

	SharedPreferences sp ;
	
	public ButtonDetailRadioClickListner(Context ctx,String type,String etabid,String room,String ristvlanguage,SharedPreferences sp,String catid ) {
		this.ctx = ctx;	
		this.type = type;
		this.etabid = etabid;
		this.catid = catid;
		this.room = room;
		// The language comes from the preferences key default_local and falls back to en when that
		// key is unset.
		this.ristvlanguage = sp.getString("default_local","en");
		this.sp = sp;

	}

	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent(ctx, RadioDetailActivity.class);
		intent.putExtra("catid", catid);
		intent.putExtra("etabid", etabid);
		ctx.startActivity(intent);
	}
		
}
