package com.telneria.ristv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

public class ButtonAppClickListner implements View.OnClickListener {
    Context ctx;
    String packagename;
    private String type;
    private String etabid;
    private String room;
    private String ristvlanguage;
	SharedPreferences sp;

    public ButtonAppClickListner(Context c, String name, String type, String etabid, String room, String ristvlanguage, SharedPreferences sp) {
        ctx = c;
        this.packagename = name;
        this.type = type;
        this.etabid = etabid;
        this.room = room;
        this.ristvlanguage = ristvlanguage;
        this.sp = sp;

    }

    @Override
    public void onClick(View v) {
         System.out.println("the packae bcl"+this.packagename);

         // Web links open in Chrome; anything else is launched as an installed app
         if(this.packagename.contains("https://") ||this.packagename.contains("http://") ) {
                Intent i = new Intent();
                // setPackage restricts the view intent to that single browser package instead of
                // letting the system pick a handler.
                i.setPackage("com.android.chrome");
                i.setAction(Intent.ACTION_VIEW);
                i.setData(Uri.parse(this.packagename));
                ctx.startActivity(i);
        } else {
            Log.d("ipsotvlanguage", this.ristvlanguage);
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher entry; putExtra on null then throws inside the try, so the not-installed
            // toast is shown.
            Intent i = ctx.getPackageManager().getLaunchIntentForPackage(this.packagename);

            try {
                i.putExtra("ipsotvlanguage",this.ristvlanguage);
                ctx.startActivity(i);
            } catch (Exception e) {
                Toast.makeText(ctx, "Application not installed! please reinstall it.",
                        Toast.LENGTH_LONG).show();
            }
        }

    }
}
