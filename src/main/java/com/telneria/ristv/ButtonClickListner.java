/*
 * Click handler that opens RadioActivity from the given Context. Its constructor keeps the name,
 * ids and preferences, and reads the language from default_local, falling back to en, instead of
 * using its ristvlanguage argument.
 */
package com.telneria.ristv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

public class ButtonClickListner implements View.OnClickListener {
    Context ctx;
    String packagename;
    private String type;
    private String etabid;
    private String room;
    private String ristvlanguage;
    SharedPreferences sp;


    public ButtonClickListner(Context c, String name, String type, String etabid, String room, String ristvlanguage, SharedPreferences shared) {
        ctx = c;
        this.packagename = name;
        this.type = type;
        this.etabid = etabid;
        this.room = room;
        this.ristvlanguage =shared.getString("default_local", "en");
        this.sp = shared;
    }

    @Override
    public void onClick(View v) {
         Intent intent = new Intent(ctx, RadioActivity.class);
            ctx.startActivity(intent);
        
        }
}
