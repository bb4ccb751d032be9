/*
 * Opens MovieDetailActivity for one VOD movie, copying the metadata captured at construction into
 * intent extras on click.
 */
package com.telneria.ristv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

public class ButtonVodMovieDetailClickListner implements View.OnClickListener{
	

	Context ctx;
	String packagename;
	private String  type;
	private String  link;
	private String  name;
	private String  etab_id;
	private String  room;
	private String ristvlanguage;
	private String  catid;
	private String  date;
	private String  description;
	private String  image;
	private String  realisateur;
	private String  runtime;
	SharedPreferences sp ;
	
	public ButtonVodMovieDetailClickListner(Context ctx,String link,String name,String etabid,String room,String ristvlanguage,SharedPreferences sp,String catid,String date,String description,String image,String realisateur,String runtime ) {
		this.ctx = ctx;	
		this.link = link;
		this.name = name;
		this.etab_id = etabid;
		this.room = room;
		// The language comes from default_local in preferences, en when unset, rather than from
		// the ristvlanguage argument.
		this.ristvlanguage = sp.getString("default_local","en");
		this.catid = catid;
		this.date = date;
		this.description = description;
		this.image = image;
		this.realisateur = realisateur;
		this.runtime = runtime;
		// Log.d throws NullPointerException for a null message, so every logged argument must be
		// non-null or construction fails.
		Log.d("link", link);
		Log.d("name", name);
		Log.d("etab_id", etab_id);
		Log.d("room", room);
		Log.d("date", date);
		Log.d("description", description);
		Log.d("realisateur", realisateur);
		Log.d("runtime", runtime);
		Log.d("catid", catid);
	}

	@Override
	public void onClick(View arg0) {
		// The extras carry the descriptive fields, link, name and catid; etab_id and room are not
		// sent.
		Intent intent = new Intent(ctx, MovieDetailActivity.class);
		intent.putExtra("date", date);
		intent.putExtra("runtime", runtime);
		intent.putExtra("description", description);
		intent.putExtra("image", image);
		intent.putExtra("catid", catid);
		intent.putExtra("realisateur", realisateur);
		intent.putExtra("link", link);
		intent.putExtra("name", name);
		ctx.startActivity(intent);
	}
	
}
