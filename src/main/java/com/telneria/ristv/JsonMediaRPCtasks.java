/*
 * Reads the shared JSON file for media categories from a content provider on a worker thread and
 * delivers its text to an AsyncGamesResponse delegate. The name jsonsouscatcatmedia.json is fixed,
 * and the execute argument is only indexed, not used to pick the file. sharedDataFromProvider
 * returns a Hashtable keyed state, reponse, error and call. onPostExecute gives it, along with the
 * constructor's catdispatcher, to delegate.processfinishedDownloadApps.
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

public class JsonMediaRPCtasks extends AsyncTask<String[],Integer,Hashtable<String,Object>> {
    private final Context mContext;
    Hashtable<String,Object> reponse = new Hashtable<String,Object>();
    JSONObject thestring;
    /**
     * Must be set before the task completes, because it is dereferenced with no null check.
     */
    public AsyncGamesResponse delegate = null;
    private SharedPreferences sp;
    Hashtable<String, Integer> catdispatcher;
    boolean update;
    String roomtype;
    public JsonMediaRPCtasks(Context context,  Hashtable<String, Integer> mcatdispatcher,boolean mupdate,String mroomtype) {
        mContext = context;
        catdispatcher = mcatdispatcher;
        update=mupdate;
        roomtype = mroomtype;
        sp =  context.getSharedPreferences("rosarisharedpref", Context.MODE_PRIVATE);
    }
    @Override
    protected Hashtable<String,Object> doInBackground(String[]... params) {

        Hashtable<String,Object> shareddata;
        JSONRPCClient client = JSONRPCClient.create(sp.getString("serverjson",""),null);
        client.setConnectionTimeout(20000);
        client.setSoTimeout(20000);
        // execute must be called with at least one String array, otherwise this index throws on
        // the worker thread.
        String[] catCall = params[0];

        // Les données sont lues depuis le fichier JSON partagé par le service
        shareddata = sharedDataFromProvider("jsonsouscatcatmedia.json");
        return shareddata;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onPostExecute(Hashtable<String,Object> re) {
        // Runs on the UI thread, and catdispatcher is handed back unchanged.
        delegate.processfinishedDownloadApps(re,catdispatcher);

    }

    private static JsonMediaRPCtasks asyncsigleton;

    /**
     * Reads the whole file named by jsonname under the provider's jsonfiles path. It returns a
     * table in every Exception case, with state set to false on failure.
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
                // readLine removes the line endings, so consecutive lines are glued together. For
                // example, "{" and "}" give {}.
                while ((line = r.readLine()) != null) {
                    total.append(line);
                }
                Log.d("is",total.toString());

                // On success, state is Boolean true and reponse is the full text.
                shareddata.put("state", true);
                shareddata.put("reponse", total.toString());
                shareddata.put("error", "sharedDataFromProvider noerror");
                shareddata.put("call","JsonRPCtasks");

            } catch (IOException e) {
                Log.d("IOException sharedDataFromProvider",e.toString());
                // If reading fails after the open, the partial text is not kept and reponse
                // becomes "error".
                shareddata.put("state", false);
                shareddata.put("reponse", "error");
                shareddata.put("error","sharedDataFromProvider "+e.toString());
                shareddata.put("call","JsonRPCtasks");
                e.printStackTrace();
            }


        } catch (Exception e) {
            // Failures while opening, for example a file the provider cannot find, end up here
            // with the same false-state layout.
            Log.d(" Exception sharedDataFromProvider",e.toString());
            shareddata.put("state", false);
            shareddata.put("reponse", "error");
            shareddata.put("error","sharedDataFromProvider "+e.toString());
            shareddata.put("call","JsonRPCtasks");

        }

        return shareddata;
    }

}
