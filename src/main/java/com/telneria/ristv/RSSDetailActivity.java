/*
 * Shows a list of RSS items passed in the launching intent and loads a header logo in the
 * background. onCreate reads three parallel string arrays from the extras and builds one vertical
 * block per item. Separately, a Logotasks run delivers its result to processLogofinished, which
 * checks it with checkReposne and then either sets the logo from a file-provider image or
 * broadcasts that no logo is active. Preferences in sp decide whether the help panel shows and
 * whether the red remote key may open the TV app.
 */
package com.telneria.ristv;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RSSDetailActivity extends Activity implements AsyncLogoResponse
{
    /**
     * Assigned in onCreate and read by the layout adjustment, the key handler, launchTV and the
     * logo callback.
     */
    private SharedPreferences sp;

    /**
     * The help panel is hidden when support_type equals R-Tab, ignoring case. Because the default
     * is also R-Tab, a device with no stored value hides it too; only some other stored value
     * keeps it visible.
     */
    private void adaptLayoutToSupportType() {
        if(sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab")) {
            LinearLayout remotecontrolhelp = (LinearLayout) findViewById(R.id.remotecontrolhelp);
            remotecontrolhelp.setVisibility(View.GONE);
        }
    }

    /**
     * The View-argument signature matches an XML onClick binding; the method only opens
     * LanguageActivity.
     */
    public void showLanguageActivity(View view) {
        Log.d("showLanguageActivity","fired");
        Intent i = new Intent(this, LanguageActivity.class);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rssdetail);

        getLogo(false);

        // sp must be assigned before adaptLayoutToSupportType runs and before any key press, since
        // both read it.
        sp = getSharedPreferences("rosarisharedpref", MODE_PRIVATE);
        adaptLayoutToSupportType();
        // The intent must carry the titles, descs and pubdates arrays (a feed may hold one item).
        Bundle b = getIntent().getExtras();
        String[] pubdates = b.getStringArray("pubdates");
        Log.d("pubdates", Arrays.toString(pubdates));
        String[] descs = b.getStringArray("descs");
        Log.d(" descs", Arrays.toString(descs));
        String[] titles = b.getStringArray("titles");
        Log.d("titles", Arrays.toString(titles));
        displayRSS(titles, descs, pubdates);
    }
    /**
     * Builds one block per index of titles and reads descs[i] and pubdates[i] at the same index,
     * so those arrays must be at least as long as titles or the loop throws. An empty titles array
     * adds nothing. Blocks are appended to rsspage in array order.
     */
    private void displayRSS(String[] titles, String[] descs, String[] pubdates)
    {
        LinearLayout rsspage = (LinearLayout) findViewById(R.id.rsspage);
        LinearLayout rsselementholder[] = new LinearLayout[titles.length];
        TextView title[] = new TextView[titles.length];
        // These three LayoutParams objects are created once and passed to every item's views.
        LinearLayout.LayoutParams titlelayout_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView pubdate[] = new TextView[titles.length];
        LinearLayout.LayoutParams datelayout_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView desc[] = new TextView[titles.length];
        LinearLayout.LayoutParams desclayout_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);


        for (int i = 0; i < titles.length; i++)
        {
            Log.d("elt",""+titles[i]);
            title[i] = new TextView(this);
            // Titles are upper-cased with French locale rules, e.g. "été" becomes "ÉTÉ".
            title[i].setText(titles[i].toUpperCase(Locale.FRANCE));
            title[i].setTypeface(null, Typeface.BOLD);
            title[i].setPadding(5,10,5,0);
            title[i].setTextColor(getResources().getColor(R.color.black));
            title[i].setTextSize(getResources().getDimension(R.dimen.cattextsize));


            pubdate[i] = new TextView(this);
            pubdate[i].setPadding(5,0,5,0);
            pubdate[i].setTextColor(getResources().getColor(R.color.black));
            pubdate[i].setText(pubdates[i]);

            desc[i] = new TextView(this);
            desc[i].setText(descs[i]);
            desc[i].setPadding(5,10,5,10);
            desc[i].setTextColor(getResources().getColor(R.color.black));
            desc[i].setTextSize(getResources().getDimension(R.dimen.rssdesc));

            // The order of the addView calls below stacks title, date and description from top to
            // bottom.
            rsselementholder[i] = new LinearLayout(this);
            rsselementholder[i].setOrientation(LinearLayout.VERTICAL);


            rsselementholder[i].addView(title[i], titlelayout_param);
            rsselementholder[i].addView(pubdate[i], datelayout_param);
            rsselementholder[i].addView(desc[i], desclayout_param);

            rsspage.addView(rsselementholder[i]);

        }
    }

    /**
     * Handled colour keys return true, so the event is consumed; any other key goes to the default
     * Activity handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean value = true;
        if (keyCode == KeyEvent.KEYCODE_PROG_RED)
        {
            // With pms_activated off, the red key opens TV unconditionally. With it on,
            // hasaccess_to_tv must be true and tv must read "1"; otherwise the same toast shows.
            // For example, pms on, access true and tv "0" gives the toast.
            if (sp.getBoolean("pms_activated", false))
            {
                if(sp.getBoolean("hasaccess_to_tv",false)) {
                    if (sp.getString("tv", "0").equalsIgnoreCase("1")) {
                        launchTV();
                    } else {
                        Toast.makeText(this,"Ce service n'est pas disponible, Merci.",Toast.LENGTH_LONG).show();
                    }
                } else
                {
                    Toast.makeText(this,"Ce service n'est pas disponible, Merci.",Toast.LENGTH_LONG).show();
                }

            } else
            {
                launchTV();
            }
        } else if (keyCode == KeyEvent.KEYCODE_PROG_BLUE)
        {
            Intent cat_to_open = new Intent(this, ServicaActivity.class);
            startActivity(cat_to_open);
        } else if (keyCode == KeyEvent.KEYCODE_PROG_YELLOW) {
            //yellow key
            Log.d("yellow", "clickecd " + keyCode);
        } else if (keyCode == KeyEvent.KEYCODE_PROG_GREEN) {
            Log.d("yellow", "clickecd " + keyCode);
            Intent i = new Intent(this, RadioActivity.class);
            startActivity(i);
        } else
        {
            value = super.onKeyDown(keyCode, event);
        }
        return value;
    }
    /**
     * Opens com.telneria.iptv with the stored language (default "fr") and sante_activated set to
     * true. The same toast is shown if the package has no launch intent or if starting it throws.
     */
    private void launchTV() {
        Intent i = getPackageManager().getLaunchIntentForPackage("com.telneria.iptv");
        if (i == null) {
            Toast.makeText(this, "Application not installed! please reinstall it.", Toast.LENGTH_LONG).show();
            return;
        }
        i.putExtra("ipsotvlanguage", sp.getString("lang_from_activity_value", "fr"));
        i.putExtra("sante_activated", true);
        try {
            startActivity(i);
        } catch (Exception e) {
            Toast.makeText(this, "Application not installed! please reinstall it.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Passes this activity to Logotasks as its AsyncLogoResponse delegate, with an empty argument
     * array.
     */
    private void getLogo(boolean update)
    {
        Logotasks jart = new Logotasks(this);
        jart.delegate = this;
        jart.execute(new String[][] {});
    }

    /**
     * Proceeds only when checkReposne accepts the output. A "reponse" that fails to parse as a
     * JSON object ends the method with no logo change and no broadcast.
     */
    @Override
    public void processLogofinished(Hashtable<String, Object> output, String nada)
    {
        Log.d("logo", output.toString());
        boolean ok = checkReposne(output);
        if (ok)
        {
            JSONObject theresult = null;
            try
            {
                theresult = new JSONObject((String) output.get("reponse"));
            } catch (JSONException e)
            {
                e.printStackTrace();
                return;
            }
            // Every key is visited. Values that are not JSON objects are skipped, and an exception
            // on one entry is swallowed so the loop moves on to the next.
            for (Iterator<?> iter = theresult.keys(); iter.hasNext(); )
            {
                String key = (String) iter.next();
                try
                {
                    Object json_rows_global = theresult.get(key);
                    if (json_rows_global instanceof JSONObject)
                    {
                        JSONObject row = (JSONObject) theresult.get(key);
                        Log.d("logos", sp.getString("serverimages", "") + row.get("path"));
                        // Active stays "0" when the key is missing or holds a non-string (the cast
                        // then throws), so such rows count as inactive.
                        String active = "0";
                        try {
                            active = (String)row.get("Active");
                        } catch (Exception e) {

                        }
                        // Each active row sets the logo from the service's file provider using its
                        // path, so with several active rows the last one visited wins. Each
                        // inactive row sends the logofinished broadcast once.
                        if (active.equalsIgnoreCase("1")) {
                            ImageView logo = (ImageView) findViewById(R.id.logo);
                            logo.setImageURI(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/"+row.get("path")));
                        } else {
                            Intent i = new Intent("com.telneria.rosariservice.logofinished");
                            sendBroadcast(i);
                        }
                    }
                } catch (Exception e)
                {


                }
            }
        }
    }
    /**
     * Rejects output whose "reponse" is timeouterror, IOException, closeexception or invalidJSON,
     * ignoring case. When "state" is present, a state reading "false" is rejected too. For
     * example, state true with reponse "timeouterror" gives false, while no state with reponse
     * "{...}" gives true. "reponse" must be present, or toString throws.
     */
    private boolean checkReposne(Hashtable output)
    {
        if (output.get("state") != null) {
            if (!output.get("state").toString().equalsIgnoreCase("false") && !output.get("reponse").toString().equalsIgnoreCase("timeouterror") && !output.get("reponse").toString().equalsIgnoreCase("IOException")
                    && !output.get("reponse").toString().equalsIgnoreCase("closeexception") && !output.get("reponse").toString().equalsIgnoreCase("invalidJSON"))
            {
                return true;
            } else
            {
                return false;
            }
        } else
        {
            if (!output.get("reponse").toString().equalsIgnoreCase("timeouterror") && !output.get("reponse").toString().equalsIgnoreCase("IOException") && !output.get("reponse").toString().equalsIgnoreCase("closeexception")
                    && !output.get("reponse").toString().equalsIgnoreCase("invalidJSON"))
            {
                return true;
            } else
            {
                return false;
            }
        }
    }

    /**
     * Starts RisActivity; the View argument fits an XML click binding.
     */
    public void backToHomerss(View view)
    {
        Intent cat_to_open = new Intent(this, RisActivity.class);
        startActivity(cat_to_open);
    }
}
