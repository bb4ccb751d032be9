/*
 * Plays a locally stored movie on click by handing its link, establishment id and category id to
 * VodLocalPlayerActivity.
 */
package com.telneria.ristv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

public class ButtonVodLocalMovieDetailClickListner implements View.OnClickListener{
	
	Context ctx;
	private String  catid;
	private String  etabid;
	private String  description;
	private String  image;
	private String  link;
	private String  name;
	String packagename;
	SharedPreferences sp ;
	
	/**
	 * Only link, name, catid and etabid are stored from the arguments. Room, language, preferences
	 * and date are not kept.
	 */
	public ButtonVodLocalMovieDetailClickListner(Context ctx,String link,String name,String etabid,String room,String ristvlanguage,SharedPreferences sp,String catid,String date ) {
		this.ctx = ctx;	
		this.link = link;
		this.name = name;	
		this.catid = catid;
		this.etabid = etabid;
	}

	@Override
	public void onClick(View arg0) {
		
		Intent intent = new Intent(ctx, VodLocalPlayerActivity.class);
		
		intent.putExtra("link", link);
		intent.putExtra("etabid", etabid);
		intent.putExtra("catid", catid);
		
		ctx.startActivity(intent);
		
	}
	
}
