/*
 * Wraps one category tile's data in a click listener that opens VodLocaleActivity for that
 * category. The constructor stores all arguments, but onClick forwards only the category id, the
 * establishment id and the film key as the extras "catid", "etabid" and "catfilm". The same
 * instance can be attached to several views, so all of them open the same category.
 */
package com.telneria.ristv.vodlocale;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

public class ButtonLocaleVodCatDetailClickListner implements
		View.OnClickListener {
	Context ctx;
	private String type;
	private String catid;
	private String etabid;
	private String room;
	private String ristvlanguage;
	String packagename;
	SharedPreferences sp;
	private String catfilm;

	public ButtonLocaleVodCatDetailClickListner(Context context,
			String packagename, String etabid, String roomnum, String ris_lang,
			SharedPreferences sp, String catID, String catfilm) {
		this.ctx = context;

		// The constructor's packagename argument is the tile's display name as passed by
		// MoviesLocaleActivity.
		this.type = packagename;
		this.etabid = etabid;
		this.catid = catID;

		this.room = roomnum;

		// the language always comes from the preferences, not from ris_lang
		this.ristvlanguage = sp.getString("default_local", "en");
		this.sp = sp;
		this.catfilm = catfilm;
	}

	@Override
	public void onClick(View v) {
		// ctx must be able to start activities; MoviesLocaleActivity passes itself.
		Intent intent = new Intent(ctx, VodLocaleActivity.class);
		intent.putExtra("catid", catid);
		intent.putExtra("etabid", etabid);
		intent.putExtra("catfilm", catfilm);
		ctx.startActivity(intent);

	}

}
