package com.telneria.ristv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import com.telneria.ristv.util.Utilities;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.Executors;
import org.json.JSONException;
import org.json.JSONObject;

public class RisActivity extends Activity implements AsyncDataTaskResponse,AsyncResponse,AsyncLogoResponse,AsyncClientDataResponse,AsyncBgResponse, AsyncThemeDataResponse,AsyncResponseRPostAcknowledgment {

    TextView textStatus;
    int size = 0;

    ArrayList<String> allapks = new ArrayList<String>();

    /**
     * Static, so one dialog reference is shared by every instance of this activity.
     */
    static ProgressDialog progressDialog = null;

    SharedPreferences sp ;
    WifiManager wifi;
    ListView lv;
    ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> arraylistitemcapabilities = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String,Integer>> arraylistitemlevel = new ArrayList<HashMap<String, Integer>>();

    MonAdaptateurDeListe adapter;

    final Handler handlergrabdata = new Handler();
    Runnable runnablegrabdata;

    private void updateProviderfile() {

        String roomtype_id = ""+sp.getInt("roomtypeselected",0);
        String organisation_id = ""+sp.getString("organisation_id", "");
        String room = ""+sp.getString("room", "");
        String server = sp.getString("server", "");
        String ristvlanguage = sp.getString("default_local","fr");
        String access_tv_in_checkout = sp.getString("access_tv_in_checkout","1");
        String servicequists_id = sp.getString("servicequists_id","N/A");
        boolean mode_sante = sp.getBoolean("sante_activated",false);
        boolean epg_activated = sp.getBoolean("epg_activated",false);
        // All values go in single-quoted, so the booleans arrive as the strings 'true'/'false',
        // and roomtype_id as a number string ("0" when unset).
        String json = "{data:{'organisation_id':'"+organisation_id+"',"+
                "'room':'"+room+"',"+
                "'roomtype_id':'"+roomtype_id+"',"+
                "'server':'"+server+"',"+
                "'ristvlanguage':'"+ristvlanguage+"',"+
                "'mode_sante':'"+mode_sante+"',"+
                "'epg_activated':'"+epg_activated+"',"+
                "'access_tv_in_checkout':'"+access_tv_in_checkout+"',"+
                "'servicequists_id':'"+servicequists_id+"'"+
                "}}";
        File savedir = new File(getFilesDir(), "/shared_by_provider/");

        if (!savedir.exists()) {
            savedir.mkdirs();
        }

        File file = new File(getFilesDir().getAbsolutePath()+"/shared_by_provider/shared.json");
        // The file is deleted and recreated so that it holds only this write. If that fails, the
        // error dialog is shown and the write is still attempted.
        try {
            file.delete();
            file.createNewFile();

        } catch (IOException e) {
            showDialog("Error", e.toString());
            e.printStackTrace();
        }


        try {

            PrintWriter out = new PrintWriter(file);
            out.print(json.toString());
            out.close();
        } catch (FileNotFoundException e) {
            showDialog("Error", e.toString());
            e.printStackTrace();
        }
        // Runs whether or not the file was written.
        removeWaitingDialog("from  createProviderfile");
    }
    private void createDataFile(String json, boolean update) {

        SharedDataHelper sdh = new SharedDataHelper(this,update);
        Log.d("apostrphe",json);
        // One command line chained with &&, so mkdir runs only if rm succeeded, and echo only if
        // mkdir succeeded. The JSON is passed through shellQuote so that quotes and spaces in it
        // reach the file as text.
        String [] cmds = {"rm -r "+Environment.getDataDirectory().getAbsolutePath()+"/shared_by_provider && mkdir  "+Environment.getDataDirectory().getAbsolutePath()+"/shared_by_provider && echo "+shellQuote(json)+" > /data/shared_by_provider/shared.json"};
        sdh.delegate = this;
        sdh.executeOnExecutor(Executors.newSingleThreadExecutor(), new String[][]{cmds});

    }

    private static String shellQuote(String value) {
        // Wraps the value in single quotes for a POSIX shell. Each embedded ' becomes '\'' (close
        // the quote, an escaped quote, reopen), so it's becomes 'it'\''s'. An empty value gives
        // ''.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    @Override
    public void sharedJsonFinished(Vector<String> result) {

        // The last element of the result is the status. An empty vector throws here. Any value
        // other than "true" (case ignored) is shown as the error text.
        String theresult = result.get(result.size()-1);
        if(theresult.equalsIgnoreCase("true")){
            createProviderfile();
            Intent i = new Intent();
            i.setComponent(new ComponentName("com.telneria.rosariservice", "com.telneria.rosariservice.rosariservice"));
            startService(i);
            Log.d("share result",result.toString());
            // Preferences are read when the runnable runs, so values changed during the 5 s delay
            // are the ones sent.
            runnablegrabdata = new Runnable() {
                @Override
                public void run() {
                    Intent grab_data = new Intent("com.telneria.rosariservice.GRAB_DATA");
                    grab_data.putExtra("room_type",sp.getString("roomtype","Suite"));
                    grab_data.putExtra("server",sp.getString("server", ""));
                    grab_data.putExtra("serverimages", sp.getString("serverimages", ""));
                    grab_data.putExtra("serverjson", sp.getString("serverjson",""));
                    grab_data.putExtra("pms_activated", sp.getBoolean("pms_activated",false));
                    grab_data.putExtra("access_tv_in_checkout", sp.getString("access_tv_in_checkout","1"));
                    grab_data.putExtra("servicequists_id", sp.getString("servicequists_id","N/A"));
                    grab_data.putExtra("theme",sp.getString("theme","0"));
                    sendBroadcast(grab_data);
                }
            };
            // The GRAB_DATA broadcast goes out 5000 ms after startService, not at once.
            handlergrabdata.postDelayed(runnablegrabdata, 5000);

        }else{
            showDialog("Error", theresult);
        }
    }

    @Override
    public void sharedJsonUpdatedFinished(Vector<String> result) {

        String theresult = result.get(result.size()-1);
        if(theresult.equalsIgnoreCase("true")){
            // The settings list below is shown whether or not the shared JSON update succeeded.
            updateProviderfile();
        }else{
            showDialog("Error", theresult);
        }

        Log.d("direct_setupbackClickedfromtaimedatesettings","fired");
        setContentView(R.layout.settingslist);
        TextView etabid = (TextView) findViewById(R.id.EtablissementID);
        etabid.setText("Hotel ID : "+sp.getString("organisation_id", ""));
        TextView roomid = (TextView) findViewById(R.id.theroomID);
        roomid.setText("Room ID : "+sp.getString("room", "noname"));
        boolean on = sp.getBoolean("on", false);
        // The toggle is touched only when it was saved on or the access point is enabled. With the
        // AP enabled but "on" false, it is set unchecked.
        if(on || Utilities.isApEnabled(this)){
            ToggleButton tb = (ToggleButton) findViewById(R.id.togglebutton);
            tb.setChecked(on);
        }

    }



    public void nextButton(View v) {
        setContentView(R.layout.setupconnectivity);

    }
    public void onroomnumbersetupbackClicked(View v) {
        setContentView(R.layout.setupconnectivity);

    }
    ProgressDialog progressDialogSetup;

    private void removeSetupDialog() {
        // A dialog that exists but is not showing is neither dismissed nor cleared.
        if (progressDialogSetup != null && progressDialogSetup.isShowing()) {
            progressDialogSetup.dismiss();
            progressDialogSetup = null;
        }
    }
    public void onwirelesssetupbackClicked(View v) {
        setContentView(R.layout.setupconnectivity);
    }
    public void onconnectivitysetupbackClicked(View v) {
        setContentView(R.layout.setup);
        putDefaultsetupvalues(false);

    }

    /* Asks for the password of the selected network and connects to it */
    private void showPasswordDialog(final int position) {

        final EditText input = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle("Wireless Password")
                .setMessage("Please enter password :")
                .setView(input)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Editable value = input.getText();
                        // position indexes arraylist; the "key" entry holds the SSID shown in that
                        // row.
                        String ssid = arraylist.get(position).get("key");
                        Toast.makeText(getApplicationContext(), "connecting to...." + ssid, Toast.LENGTH_SHORT).show();

                        WifiConfiguration wifiConfig = new WifiConfiguration();
                        // Android expects a plain-text SSID and passphrase wrapped in double
                        // quotes.
                        wifiConfig.SSID = String.format("\"%s\"", ssid);

                        wifiConfig.preSharedKey = String.format("\"%s\"", value);
                        int netId = wifi.addNetwork(wifiConfig);
                        wifi.disconnect();
                        // true disables the other configured networks, so the device joins this
                        // one. If addNetwork failed it returned -1.
                        wifi.enableNetwork(netId, true);
                        wifi.reconnect();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int whichButton) {
                  }
                })
                .show();
    }

    private void prepareWifiSetup(){
        textStatus = (TextView) findViewById(R.id.setupdialog);
        lv = (ListView) findViewById(R.id.list);

        adapter = new MonAdaptateurDeListe(RisActivity.this, arraylist,arraylistitemcapabilities,arraylistitemlevel, wifi);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                showPasswordDialog(position);
            }
        });

        //Register broadcast receiver, called when the wifi scan results are available
        registerReceiver(mHandleMessageReceive, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

    }


    public void registerOrganisationIdandGetRoomstypesClicked(View v) {

        ToggleButton servertoggleb = (ToggleButton) findViewById(R.id.localservertogglebutton);
        onlocalserverToggleClicked(servertoggleb);
        showRegisteringDialog("Registering Organisation ID...",true);

        EditText organisation_id = (EditText) findViewById(R.id.etab_id);
        // commit() writes synchronously, so the id is stored before the request is sent.
        sp.edit().putString("organisation_id",organisation_id.getText().toString()).commit();
        // getting Device id and putting it to the server to get etabid and roomtypeslist
        String device_id = getDeviceID();
        Log.d("device_id",device_id);
        Log.d("organisation_id",organisation_id.getText().toString());
        putRemoteEtabId(organisation_id.getText().toString(),device_id);

    }
    private String getDeviceID(){

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String s;

        if (telephonyManager.getDeviceId()==null)
        {

            // nextInt(999935) returns 0..999934, so the id falls in 65..999999. A new value is
            // drawn on every call, so a device with no id gets a different one each time.
            int i = new Random().nextInt(999935) + 65;
            s = ""+i;
        }
        else
        {

            s = telephonyManager.getDeviceId();
        }
        return s;
    }


    private void putRemoteEtabId(String etabid, String deviceId) {

        String []catCall = {"putEtabIdAndGetRoomsTypes"};
        JsonRPCEtabIdtasks jreidt = new JsonRPCEtabIdtasks(this,etabid,deviceId);
        jreidt.delegate = this;
        jreidt.executeOnExecutor(Executors.newSingleThreadExecutor(),new String[][] { catCall });

    }

    @Override
    public void processPutEtabIdfinished(Hashtable<String, Object> result) {
        Log.d("alex",result.toString());
        ArrayList<String> remote_room_types = new ArrayList<String>();
        ArrayList<String> remote_room_types_ids = new ArrayList<String>();
        String organisation_id = null;
        if (checkReposne(result)){
            JSONObject theresult = (JSONObject) result.get("reponse");
            Iterator<?> keys = theresult.keys();
            while( keys.hasNext() ){
                String key = (String)keys.next();
                try {
                    // Only entries whose value is a JSON object are read as room types; other keys
                    // are skipped. organisation_id ends up as the etab_id of the last row read.
                    if(theresult.get(key) instanceof JSONObject ){
                        JSONObject row = (JSONObject) theresult.get(key);
                        remote_room_types.add((String)row.get("Libelle"));
                        remote_room_types_ids.add((String)row.get("id"));
                        organisation_id = (String)row.get("etab_id");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            updateRoomsTypes(remote_room_types,remote_room_types_ids,organisation_id);
        }else{
            Toast.makeText(this,"Can't connect to server",Toast.LENGTH_LONG).show();
        }

        // The registering dialog is closed on both the success and the failure path.
        showRegisteringDialog("",false);

    }

    private void updateRoomsTypes(ArrayList<String> remote_room_types, ArrayList<String> remote_room_types_ids, String organisation_id) {


        Spinner spinner = (Spinner)findViewById(R.id.roomgroupspinner);
        LinearLayout linearlayoutroomgconfig = (LinearLayout)findViewById(R.id.linearlayoutroomgconfig);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>
                (this, android.R.layout.simple_spinner_item, remote_room_types);

        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);


        Log.d("rooooom",""+sp.getInt("roomtypeselected",0));
        Integer pos = sp.getInt("roomtypeselected",0);
        // An empty list only shows the toast; the room group controls stay hidden and the continue
        // button is not enabled.
        if(spinner.getAdapter().getCount() == 0){

            Toast.makeText(RisActivity.this,"Incorrect hotel ID or no room type in this Hotel, please check this settings again!",Toast.LENGTH_LONG).show();

        }else if(spinner.getAdapter().getCount()>pos.intValue()){

            spinner.setSelection(pos.intValue());

            // support_type is stored from the selection before the listener is attached, so the
            // first selection is saved even if no selection event follows.
            sp.edit().putString("support_type",spinner.getSelectedItem().toString()).commit();

            RoomSpinnerListener room_splistener = new RoomSpinnerListener(sp,spinner,remote_room_types_ids);
            spinner.setOnItemSelectedListener(room_splistener);
            linearlayoutroomgconfig.setVisibility(View.VISIBLE);
            Button continueandlaunchapplication = (Button)findViewById(R.id.continueandlaunchapplication);
            if(continueandlaunchapplication != null){
                continueandlaunchapplication.setEnabled(true);
                continueandlaunchapplication.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));

            }

        }else{
            spinner.setSelection(0);
            sp.edit().putString("support_type",spinner.getSelectedItem().toString()).commit();
            RoomSpinnerListener room_splistener = new RoomSpinnerListener(sp,spinner,remote_room_types_ids);
            spinner.setOnItemSelectedListener(room_splistener);
            linearlayoutroomgconfig.setVisibility(View.VISIBLE);
            Button continueandlaunchapplication = (Button)findViewById(R.id.continueandlaunchapplication);
            if(continueandlaunchapplication != null){
                continueandlaunchapplication.setEnabled(true);
                continueandlaunchapplication.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));

            }
        }

    }



    @Override
    public void changeWaitingDialogAsync(Integer integer) {
        Log.i("changeWaitingDialogAsync", "" + integer);

        if (progressDialog != null) {
            // The index is shown plus one, so task 0 reads "Loading application : 1".
            progressDialog.setMessage("Loading application : " + (integer.intValue() + 1));
        }
    }

    @Override
    public void changeSetupDialogAsync(Integer integer) {
        Log.i("changeWaitingDialogAsync", "" + integer);

        if (progressDialog != null)
            progressDialog.setMessage("Setup application : " + allapks.get(integer).substring(allapks.get(integer).lastIndexOf("/") + 1));
    }

    // decodes image and scales it to reduce memory consumption
    private Bitmap decodeFile(InputStream isis) {
        //Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The first pass fills only outWidth/outHeight; no pixels are allocated.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(isis, null, o);

        //The new size we want to scale to
        final int REQUIRED_SIZE = 70;

        //Find the correct scale value. It should be the power of 2.
        int scale = 8;
        // scale starts at 8 and doubles while both dimensions divided by scale*2 stay at 70 or
        // more. For 2000x1500: at 8, 125 and 93 both pass, so scale becomes 16. At 16, 2000/16/2 =
        // 62 < 70 stops, and the image decodes at about 125x93. Small images still get at least 8.
        while (true) {
            if (o.outWidth / scale / 2 < REQUIRED_SIZE
                    || o.outHeight / scale / 2 < REQUIRED_SIZE) {
                break;
            }
            scale *= 2;
        }

        //Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        return BitmapFactory.decodeStream(isis, null, o2);
    }


    @Override
    public void processLogfinished(String reponse) {
        Log.d("log",reponse);
    }




    // opens the android settings activity
    public void androidConf(View v){
        Log.d("openAndroidConf", "fired");
        startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 0);
    }



    public void androidSSH(View v){
        // getLaunchIntentForPackage returns null when the package is not installed. startActivity
        // then throws, and the catch shows the toast.
        Intent i = this.getPackageManager().getLaunchIntentForPackage("berserker.android.apps.sshdroid");
        try {
            this.startActivity(i);
        } catch (Exception e) {
            Toast.makeText(RisActivity.this, "Application not installed! please reinstall it.",Toast.LENGTH_LONG).show();
        }
    }
    public void openiMediaShare(View v){
        Intent i = this.getPackageManager().getLaunchIntentForPackage("com.amlogic.mediacenter");
        try {
            this.startActivity(i);
        } catch (Exception e) {
            Toast.makeText(RisActivity.this, "Application not installed! please reinstall it.",Toast.LENGTH_LONG).show();
        }
    }
    public void openPlayStore(View v){

        this.getPackageName();
        try {
            // The market: scheme is tried first. When no app handles it, the same listing opens as
            // a web URL.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.asus.launcher")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.asus.launcher")));
        }
    }

    public void openADB(View v){
        Intent i = this.getPackageManager().getLaunchIntentForPackage("com.ttxapps.wifiadb");
        try {
            this.startActivity(i);
        } catch (Exception e) {
            Toast.makeText(RisActivity.this, "Application wifi debug not installed! please reinstall it.",Toast.LENGTH_LONG).show();
        }
    }

    public void openTerminal(View v){
        Intent i = this.getPackageManager().getLaunchIntentForPackage("jackpal.androidterm");
        try {
            this.startActivity(i);
        } catch (Exception e) {
            Toast.makeText(RisActivity.this, "Application terminal debug not installed! please reinstall it.",Toast.LENGTH_LONG).show();
        }
    }
    public void openAppinstaller(View v){
        Intent i = this.getPackageManager().getLaunchIntentForPackage("com.gsoft.appinstall");
        try {
            this.startActivity(i);
        } catch (Exception e) {
            Toast.makeText(RisActivity.this, "Application installer not installed! please reinstall it.",Toast.LENGTH_LONG).show();
        }
    }

    public void openUpgrader(View v){
        Intent i = this.getPackageManager().getLaunchIntentForPackage("com.geniatech.upgrade");
        try {
            this.startActivity(i);
        } catch (Exception e) {
            Toast.makeText(RisActivity.this, "Application not installed! please reinstall it.",Toast.LENGTH_LONG).show();
        }
    }
    public void showLanguageActivity(View v){
        Log.d("showLanguageActivity", "fired");
        Intent intent = new Intent(this, LanguageActivity.class);
        startActivity(intent);

    }
    public void showremotecontrol(View v){

        ImageView remote = (ImageView) findViewById(R.id.remotecontrol);
        ImageView logoris = (ImageView) findViewById(R.id.logo);
        logoris.setVisibility(View.INVISIBLE);
        // The language preference defaults to "fr". An unlisted code leaves the image as it was,
        // but the logo is still hidden and the image view still made visible.
        if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("ar")){
            try {
                remote.setImageDrawable(getAssetImage("helpear"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("fr")){
            try {
                remote.setImageDrawable(getAssetImage("remote"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("en")){
            try {
                remote.setImageDrawable(getAssetImage("helpenglish"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("de")){
            try {
                remote.setImageDrawable(getAssetImage("helpede"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("es")){
            try {
                remote.setImageDrawable(getAssetImage("helpees"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("it")){
            try {
                remote.setImageDrawable(getAssetImage("helpeit"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("ru")){
            try {
                remote.setImageDrawable(getAssetImage("helperu"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("zh")){
            try {
                remote.setImageDrawable(getAssetImage("helpezh"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else if(sp.getString("lang_from_activity_value","fr").equalsIgnoreCase("pt")){
            try {
                remote.setImageDrawable(getAssetImage("helppt"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        remote.setVisibility(View.VISIBLE);
    }
}
