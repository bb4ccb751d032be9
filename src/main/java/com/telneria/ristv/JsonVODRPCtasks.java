/*
 * Loads the VOD category JSON from a fixed file exposed by the companion service's content
 * provider. It returns that JSON, together with the caller's catdispatcher table, to a delegate on
 * the UI thread. doInBackground always asks for jsonsouscatcatvod.json, and sharedDataFromProvider
 * reads it through the ContentResolver. onPostExecute forwards both the result map and
 * catdispatcher. The map carries state, reponse, error and call on every path, so the delegate
 * checks state rather than handling exceptions.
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

public class JsonVODRPCtasks extends AsyncTask<String[], Integer, Hashtable<String, Object>> {
    public AsyncVODResponse delegate = null;
    private static JsonVODRPCtasks asyncsigleton;
    Hashtable<String, Object> reponse = new Hashtable<>();
    JSONObject thestring;
    boolean update;
    private final Context mContext;
    /**
     * Held only to be handed back unchanged in onPostExecute, so the delegate receives the same
     * table the task was created with.
     */
    Hashtable<String, Integer> catdispatcher;
    String roomtype;
    private SharedPreferences sp;

    public JsonVODRPCtasks(Context context, Hashtable<String, Integer> catdispatcher, boolean update, String roomtype) {
        mContext = context;
        this.catdispatcher = catdispatcher;


        this.update = update;
        this.roomtype = roomtype;
        this.sp = context.getSharedPreferences("rosarisharedpref", Context.MODE_PRIVATE);

    }


    @Override
    protected Hashtable<String, Object> doInBackground(String[]... strings) {
        String server_page = sp.getString("serverjson", "");


        JSONRPCClient client = JSONRPCClient.create(server_page, null);
        client.setConnectionTimeout(20000);
        client.setSoTimeout(20000);
        String[] params;
        // execute must receive at least one String[]; with no arguments, strings[0] throws
        // ArrayIndexOutOfBoundsException.
        params = strings[0];


        // the category data is read from the file shared by the service's content provider
        Log.d("jsonapps", "jsonsouscatcatvod.json");
        return sharedDataFromProvider("jsonsouscatcatvod.json");

    }

    /**
     * Builds the URI as the provider's jsonfiles directory plus filename; a '?' or '#' in the name
     * would be parsed by Uri.parse as a query or fragment.
     */
    private Hashtable<String, Object> sharedDataFromProvider(String filename) {
        Hashtable<String, Object> reponse = new Hashtable<>();
        Uri uri = Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/jsonfiles/" + filename);
        try {
            // A missing file makes openInputStream throw FileNotFoundException here, outside the
            // inner try, so the outer catch builds the error map.
            InputStream is = mContext.getContentResolver().openInputStream(uri);


            BufferedReader r = new BufferedReader(new InputStreamReader(is));
            StringBuilder total = new StringBuilder();
            String line;
            try {

                // Lines are concatenated with no separator, so the two lines {"a": and 1} become
                // {"a":1}, which is equivalent JSON.
                while ((line = r.readLine()) != null) {
                    total.append(line);
                }

                Log.d("is", total.toString());

                reponse.put("state", true);
                reponse.put("reponse", total.toString());

                reponse.put("error", "sharedDataFromProvider noerror");
                reponse.put("call", "JsonRPCtasks");


            } catch (IOException e) {
                Log.d("IOException sharedDataFromProvider", e.toString());
                // A read failure after the file opened still yields a complete map: state false,
                // reponse the literal error, and the exception text in error.
                reponse.put("state", false);
                reponse.put("reponse", "error");
                reponse.put("error", "sharedDataFromProvider " + e.toString());
                reponse.put("call", "JsonRPCtasks");
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Also covers a null stream from openInputStream, because the InputStreamReader
            // constructor then throws NullPointerException.
            Log.d(" Exception sharedDataFromProvider", e.toString());
            reponse.put("state", false);
            reponse.put("reponse", "error");
            reponse.put("error", "sharedDataFromProvider " + e.toString());
            reponse.put("call", "JsonRPCtasks");
        }

        return reponse;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
    }

    @Override
    protected void onPostExecute(Hashtable<String, Object> result) {
        // delegate must be assigned before the task completes; it is called without a null check.
        delegate.processfinishedDownloadVod(result, catdispatcher);
    }
}
