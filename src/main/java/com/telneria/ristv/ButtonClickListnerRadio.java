/*
 * Click listener for a radio entry that keeps its constructor arguments, including a MediaPlayer.
 * It reads the language from default_local in the preferences, falling back to en, instead of
 * using its ristvlanguage argument.
 */
package com.telneria.ristv;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.View;

public class ButtonClickListnerRadio implements View.OnClickListener {
    Context ctx;
    String packagename;
    private String type;
    private String etabid;
    private String room;
    private String ristvlanguage;
	SharedPreferences sp;
	private MediaPlayer mp;


    public ButtonClickListnerRadio(Context c, String name, String type, String etabid, String room, String ristvlanguage, SharedPreferences shared, MediaPlayer mp) {
        ctx = c;
        this.packagename = name;
        this.type = type;
        this.etabid = etabid;
        this.room = room;
        this.ristvlanguage =shared.getString("default_local", "en");
        this.sp = shared;
		this.mp = mp;
    }

    @Override
    public void onClick(View v) {



	}
}
