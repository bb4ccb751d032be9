/*
 * Reads one JSON file that a content provider shares and hands its text to the delegate for the
 * apps screen, doing the read off the UI thread. doInBackground builds the file name from its
 * argument. sharedDataFromProvider reads the whole file into a Hashtable with the keys state,
 * reponse, error and call. onPostExecute then passes that table, together with the catdispatcher
 * given to the constructor, to delegate.processfinishedDownloadApps.
 */
package com.telneria.ristv;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import org.alexd.jsonrpc.JSONRPCClient;
import org.json.JSONObject;

public class JsonAppsRPCtasks extends AsyncTask<String[],Integer,Hashtable<String,Object>> {
    private final Context mContext;
    Hashtable<String,Object> reponse = new Hashtable<String,Object>();
    JSONObject thestring;
    /**
     * Must be set before the task finishes, because onPostExecute calls it with no null check.
     */
    public AsyncResponse delegate = null;
    SharedPreferences sp;
    Hashtable<String, Integer> catdispatcher;
    boolean update;
    String roomtype;
    public JsonAppsRPCtasks(Context context,  Hashtable<String, Integer> mcatdispatcher,boolean mupdate,String mroomtype) {
        mContext = context;
        catdispatcher = mcatdispatcher;
        update=mupdate;
        roomtype = mroomtype;
        // The preferences are read once here, and doInBackground later takes the "serverjson"
        // entry from this instance, with an empty string as the default.
        sp = context.getSharedPreferences("rosarisharedpref", Context.MODE_PRIVATE);


    }
    @Override
    protected Hashtable<String,Object> doInBackground(String[]... params) {

        Hashtable<String,Object> shareddata;
        JSONRPCClient client = JSONRPCClient.create(sp.getString("serverjson",""),null);
        client.setConnectionTimeout(20000);
        client.setSoTimeout(20000);

        // Les données sont lues depuis le fichier JSON partagé par le service
        Log.d("jsonapps","jsonapps"+params[0][1]+".json");
        // params[0][1] chooses the file. For example, execute(new String[]{"a", "12"}) reads
        // jsonapps12.json, so the first array needs at least two elements.
        shareddata = sharedDataFromProvider("jsonapps"+params[0][1]+".json");

        return shareddata;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onPostExecute(Hashtable<String,Object> re) {
            // Runs on the UI thread, and catdispatcher goes back exactly as the constructor
            // received it.
            delegate.processfinishedDownloadApps(re,catdispatcher);

    }

    private static JsonAppsRPCtasks asyncsigleton;

    /**
     * Every Exception path still returns a filled table. A failed open, such as a missing file, is
     * caught by the outer catch with state false.
     */
    private Hashtable<String,Object> sharedDataFromProvider(String jsonname){
        Hashtable<String,Object> shareddata = new Hashtable<>();

        Uri uri = Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/jsonfiles/"+jsonname);
        try {
            InputStream is = mContext.getContentResolver().openInputStream(uri);
            BufferedReader r = new BufferedReader(new InputStreamReader(is));
            StringBuilder total = new StringBuilder();
            String line;
            try {
                // readLine drops line terminators and nothing is added between lines, so the two
                // lines {"a": and 1} come out as {"a":1}.
                while ((line = r.readLine()) != null) {
                    total.append(line);
                }
                Log.d("is",total.toString());

                // state is a Boolean. Only when it is true does reponse hold the file text.
                shareddata.put("state", true);
                shareddata.put("reponse", total.toString());
                shareddata.put("error", "sharedDataFromProvider noerror");
                shareddata.put("call","JsonRPCtasks");

            } catch (IOException e) {
                Log.d("IOException sharedDataFromProvider",e.toString());
                shareddata.put("state", false);
                // Text that was read before the failure is dropped, and reponse becomes the
                // literal "error".
                shareddata.put("reponse", "error");
                shareddata.put("error","sharedDataFromProvider "+e.toString());
                shareddata.put("call","JsonRPCtasks");
                e.printStackTrace();
            }


        } catch (Exception e) {
            Log.d(" Exception sharedDataFromProvider",e.toString());
            shareddata.put("state", false);
            shareddata.put("reponse", "error");
            shareddata.put("error","sharedDataFromProvider "+e.toString());
            shareddata.put("call","JsonRPCtasks");

        }

        return shareddata;
    }


}
