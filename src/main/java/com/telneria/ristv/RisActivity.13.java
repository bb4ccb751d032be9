package com.telneria.ristv;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import android.widget.ToggleButton;
import com.telneria.ristv.util.LauncherAsyncDesinstaller;
import java.io.IOException;
import java.util.Hashtable;
import java.util.concurrent.Executors;
import org.json.JSONException;
import org.json.JSONObject;

public class RisActivity extends Activity implements AsyncDataTaskResponse, AsyncResponse , AsyncLogoResponse, AsyncClientDataResponse,AsyncBgResponse,AsyncThemeDataResponse, AsyncResponseRPostAcknowledgment {

/**
 * Created with the activity, so this Handler is bound to that thread, and the delayed retry starts
 * its new task there rather than on the background thread.
 */
final Handler handlerconnectrabbitmq = new Handler();
Runnable runnableconnectrabbitmq;
SharedPreferences sp;

    public MessageConsumer mConsumer;

    private class consumerconnect extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... Message) {
            try {

                boolean isconnected=mConsumer.connectToRabbitMQ();
                if (!isconnected)
                {
                    runnableconnectrabbitmq = new Runnable() {
                        @Override
                        public void run() {

                            new consumerconnect().execute();

                        }
                    };
                    // Each failed attempt schedules exactly one new attempt two minutes later, so
                    // retries continue until connectToRabbitMQ returns true. The field keeps only
                    // the latest pending Runnable.
                    handlerconnectrabbitmq.postDelayed(runnableconnectrabbitmq, 2*60*1000); // 2min
                }
                else
                {
                    Log.d("Rabbitmq", "connected to server");

                }

            } catch (Exception e) {

                    // An exception is handled like a false return: one retry is scheduled two
                    // minutes later.
                    runnableconnectrabbitmq = new Runnable() {
                        @Override
                        public void run() {

                            new consumerconnect().execute();

                        }
                    };

                handlerconnectrabbitmq.postDelayed(runnableconnectrabbitmq, 2*60*1000); // 2min
                e.printStackTrace();
            }
            return null;
        }
    }

class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {

    static final String SYSTEM_REASON = "reason";
    static final String SYSTEM_RECENT_APPS = "recentapps";
    static final String SYSTEM_HOME_KEY = "homekey";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra(SYSTEM_REASON);
            if (reason != null) {
                // The system sends the "reason" extra with ACTION_CLOSE_SYSTEM_DIALOGS. Only the
                // Home key closes the remote-control help; recent apps is ignored.
                if (reason.equals(SYSTEM_HOME_KEY)) {
                    // Home key pressed
                    closeRemoteControlHelp();
                } else if (reason.equals(SYSTEM_RECENT_APPS)) {
                    // Recent Apps pressed
                }
            }
        }
    }
}
public void getboxdata( View v){

    ToggleButton servertoggleb=(ToggleButton) findViewById(R.id.localservertogglebutton);
    onlocalserverToggleClicked(servertoggleb);

    getBoxDataTask jreidt;
    String[] catCall = {"putEtabIdAndGetRoomsTypes"};
    jreidt = new getBoxDataTask(this, getMacAddress());
    jreidt.delegate = this;

    // use executeOnExecutor to run in parallel several AsyncTasks
    jreidt.executeOnExecutor(Executors.newSingleThreadExecutor(), new String[][]{catCall});
}
    @Override
    public void processGetBoxDataTaskfinished(Hashtable<String, Object> result ) {
        Log.d("getdatatask", result.toString());

        try {

            // A value that is not a JSONObject throws ClassCastException, which lands in the outer
            // catch and shows the "bad response" toast.
            JSONObject theresult = (JSONObject) result.get("reponse");

            try {

                // An unregistered box is signalled by an inner "reponse" equal to "false". In that
                // case nothing is stored.
                if (theresult.has("reponse") && theresult.getString("reponse").equalsIgnoreCase("false"))
                {
                    Toast.makeText(this, "Box not registered in the system, please contact sys admin.", Toast.LENGTH_LONG).show();
                }
                else {
                    // Each required field has its own try, so a missing one only shows a toast and
                    // the remaining fields are still stored.
                    try {
                        Log.d("id etab", theresult.getString("etab_id"));
                        sp.edit().putString("organisation_id", theresult.getString("etab_id")).commit();

                    } catch (Exception e) {
                        showGetBoxDataToast("Organisation ID");
                    }
                    try {
                        Log.d("Support", theresult.getString("Support"));
                        sp.edit().putString("support_type", theresult.getString("Support")).commit();

                        if (theresult.getString("Support").equalsIgnoreCase("R-BoxCoax"))
                        {
                            // Only ever set to true here; other support types leave any earlier
                            // value as it was.
                            sp.edit().putBoolean("coax_activated",true).commit();
                        }


                    } catch (Exception e) {
                        showGetBoxDataToast("Support");
                    }

                    try
                    {
                        Log.d("room", theresult.getString("Box_id"));
                        sp.edit().putString("room", theresult.getString("Box_id")).commit();
                    }catch  (Exception e) {
                        showGetBoxDataToast("Box_id");
                    }


                    //NameEtablissement  Cityyyy theme  template

                    if (theresult.has("Name_etablissement")) {
                        Log.d("NameEtablissement", theresult.getString("Name_etablissement"));
                        sp.edit().putString("Name_etablissement", theresult.getString("Name_etablissement")).commit();
                    }

                    if (theresult.has("City")) {
                        Log.d("cityyyy", theresult.getString("City"));
                        // The city is stored under the "localtimezone" key.
                        sp.edit().putString("localtimezone", theresult.getString("City")).commit();
                    }

                    if (theresult.has("theme")&& !theresult.getString("theme").equalsIgnoreCase("false")) {
                        Log.d("theme", theresult.getString("theme"));
                        int themeint=0;
                try {
                    themeint=Integer.parseInt(theresult.getString("theme"));
                } catch (NumberFormatException nfe) {
                    Log.d("theme", "--" + nfe.toString());

                }
                        // A non-numeric theme leaves themeint at 0 and is stored as sent. For
                        // example, "7" is stored as "7", while "12" becomes "0".
                        if (themeint<11) {
                            sp.edit().putString("theme", theresult.getString("theme")).commit();
                        } else {
                            sp.edit().putString("theme","0").commit();
                        }
                    }
                    else
                    {
                        sp.edit().putString("theme","0").commit();
                    }

                    //Check template
                    if (theresult.has("template") && !theresult.getString("template").equalsIgnoreCase("false")) {
                        Log.d("template", theresult.getString("template"));
                        sp.edit().putString("template", theresult.getString("template")).commit();
                    }
                    else
                    {Log.d("template", "no template default 5");
                        // A missing template, or "false", falls back to "5".
                        sp.edit().putString("template","5").commit();}


                    if(theresult.has("access_tv_in_checkout"))
                    {
                        Log.d("access_tv_in_checkout", theresult.getString("access_tv_in_checkout"));
                        sp.edit().putString("access_tv_in_checkout", theresult.getString("access_tv_in_checkout")).commit();
                    }


                    if(theresult.has("msgbienvenu"))
                    {
                        Log.d("msgbienvenu", theresult.getString("msgbienvenu"));
                        sp.edit().putString("msgbienvenu", theresult.getString("msgbienvenu")).commit();
                    }


                    if(theresult.has("msgap"))
                    {
                        Log.d("msgap", theresult.getString("msgap"));
                        sp.edit().putString("msgap", theresult.getString("msgap")).commit();
                    }

                    if(theresult.has("msginternet"))
                    {
                        Log.d("msginternet", theresult.getString("msginternet"));
                        sp.edit().putString("msginternet", theresult.getString("msginternet")).commit();
                    }

                    if(theresult.has("servicequists_id"))
                    {
                        Log.d("servicequists_id", theresult.getString("servicequists_id"));
                        sp.edit().putString("servicequists_id", theresult.getString("servicequists_id")).commit();
                    }
                    //Got all servers data

                    String roomtype_id=setRoomTypeId (sp.getString("support_type", ""));
                    String organisation_id=""+ sp.getString("organisation_id", "");
                    String room=""+sp.getString("room", "");
                    String server = sp.getString("server", "");
                    String ristvlanguage = sp.getString("default_local", "fr");
                    String access_tv_in_checkout= sp.getString("access_tv_in_checkout", "1");
                    String servicequists_id=sp.getString("servicequists_id", "N/A");
                    boolean mode_sante=sp.getBoolean("sante_activated",false);
                    boolean epg_activated=sp.getBoolean("epg_activated",false);

                    createSharedFile(organisation_id, room, roomtype_id, server, ristvlanguage,true,mode_sante,epg_activated,access_tv_in_checkout,servicequists_id);

                    // remove the stock launchers from the system
                    LauncherAsyncDesinstaller aai = new LauncherAsyncDesinstaller(getApplicationContext());

                    // The commands run in order and stop at the first one that fails. The stock
                    // launchers are removed with root privileges.
                    aai.execute("mount -o rw,remount /system && rm /system/priv-app/Launcher2.apk && rm /system/app/MediaBoxLauncher.apk && rm /data/data/com.amlogic.mediaboxlauncher && rm /data/data/com.android.launcher && mount -o ro,remount /system");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            }


        } catch (ClassCastException e) {
            Toast.makeText(this, "Bad response from server, make sure the server is reacheable."   , Toast.LENGTH_LONG).show();

        }

    }

    private String setRoomTypeId (String support_type)
    {
        Log.d("support_type", support_type);

        // Case-insensitive mapping: R-Tab to 1, R-BoxIp to 2, R-Tv to 3, R-BoxCoax to 4. Any other
        // value returns "0" without writing roomtypeselected, so a previous selection stays.
        if (support_type.equalsIgnoreCase("R-Tab")) { sp.edit().putInt("roomtypeselected",  1).commit();  return "1";  }else if (support_type.equalsIgnoreCase("R-BoxIp")) { sp.edit().putInt("roomtypeselected",  2).commit();   return "2";}else if (support_type.equalsIgnoreCase("R-Tv")) {sp.edit().putInt("roomtypeselected",  3).commit();   return "3";}else if (support_type.equalsIgnoreCase("R-BoxCoax")) {sp.edit().putInt("roomtypeselected",  4).commit();   return "4";}else{return "0";}

    }

    private void showGetBoxDataToast(String datam)
    {
        Toast.makeText(this,"Error retrieving "+datam, Toast.LENGTH_LONG).show();
    }
    public void handleNavigationBar(View v)
    {
        // Perform action on clicks, depending on whether it's now checked
        if ( sp.getString("support_type","R-Tab").equalsIgnoreCase("R-Tab"))
        {
            boolean on = ((ToggleButton) v).isChecked();
            sp.edit().putBoolean("navbar_on",on).commit();

            Process proctab = null;
            String commandtab;

            if (on) {
                // A bottom overscan of -80 extends the display area 80 px past the bottom edge.
                // "0,0,0,0" restores the normal area.
                commandtab = "wm overscan 0,0,0,-80  ";

            } else {

                commandtab = "wm overscan 0,0,0,0  ";

            }

            Log.d("commandtab", commandtab);
            try {
                // Runs through su, so root is required. If su cannot be started, the IOException
                // is logged and proctab stays null.
                proctab = Runtime.getRuntime().exec(new String[]{"su", "-c", commandtab});
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (proctab != null) {
                try {
                    // Blocks the calling thread until the su command has finished.
                    proctab.waitFor();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }


}
