/*
 * Loads the VOD detail JSON for one category from a file exposed by the companion service's
 * content provider, then hands the outcome to a delegate on the UI thread. doInBackground builds
 * the file name from catid. sharedDataFromProvider opens and reads that file through the
 * ContentResolver. onPostExecute passes the resulting map to delegate. sharedDataFromProvider
 * fills the same four keys (state, reponse, error and call) on every path, so callers test state
 * instead of catching exceptions.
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

/**
 * The delegate must be assigned before the task completes, because onPostExecute calls it without
 * a null check.
 */
public class JsonVODDetailRPCtasks extends AsyncTask<String[], Integer, Hashtable<String, Object>> {
    public AsyncVODDetailResponse delegate = null;
    private static JsonVODDetailRPCtasks asyncsigleton;
    Hashtable<String, Object> reponse = new Hashtable<>();
    JSONObject thestring;
    boolean update;
    private final Context mContext;
    Hashtable<String, Integer> catdispatcher;
    String roomtype;
    String catid;
    private SharedPreferences sp;
    String etabid;

    public JsonVODDetailRPCtasks(Context context, Hashtable<String, Integer> catdispatcher, boolean update, String roomtype, String catid, String etabid) {
        mContext = context;
        this.catdispatcher = catdispatcher;


        this.update = update;
        this.roomtype = roomtype;
        this.catid = catid;
        this.sp = context.getSharedPreferences("rosarisharedpref", Context.MODE_PRIVATE);
        this.etabid = etabid;

    }


    @Override
    protected Hashtable<String, Object> doInBackground(String[]... strings) {
        String server_page = sp.getString("serverjson", "");


        JSONRPCClient client = JSONRPCClient.create(server_page, null);
        client.setConnectionTimeout(20000);
        client.setSoTimeout(20000);
        String[] params;
        // execute must receive at least one String[]; called with no arguments, strings[0] throws
        // ArrayIndexOutOfBoundsException.
        params = strings[0];


        // the detail data is read from the file shared by the service's content provider
        Log.d("jsonapps", "jsonvoddetail" + catid + ".json");
        // For catid "12" the file requested is jsonsouscatcatvod12.json; a null catid becomes
        // jsonsouscatcatvodnull.json through string concatenation.
        return sharedDataFromProvider("jsonsouscatcatvod" + catid + ".json");

    }


    /**
     * Appends filename unescaped to the provider's jsonfiles path, so a '?' or '#' in the name
     * would be parsed by Uri.parse as a query or fragment rather than as part of the file name.
     */
    private Hashtable<String, Object> sharedDataFromProvider(String filename) {
        Hashtable<String, Object> reponse = new Hashtable<>();
        Uri uri = Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/jsonfiles/" + filename);
        Log.d("jsonapps",uri.getPath());
        try {
            // openInputStream throws FileNotFoundException when the provider has no such file;
            // that lands in the outer catch, not the inner IOException one, because it is raised
            // outside the inner try.
            InputStream is = mContext.getContentResolver().openInputStream(uri);


            BufferedReader r = new BufferedReader(new InputStreamReader(is));
            StringBuilder total = new StringBuilder();
            String line;
            try {

                // Lines are joined with no separator, so a file holding the two lines {"a": and 1}
                // yields {"a":1}, which parses as the same JSON.
                while ((line = r.readLine()) != null) {
                    total.append(line);
                }

                Log.d("is", total.toString());

                // On success state is Boolean true and reponse holds the full text; on failure
                // reponse is the literal error, so state must be checked first.
                reponse.put("state", true);
                reponse.put("reponse", total.toString());

                reponse.put("error", "sharedDataFromProvider noerror");
                reponse.put("call", "JsonRPCtasks");


            } catch (IOException e) {
                Log.d("IOException sharedDataFromProvider", e.toString());
                reponse.put("state", false);
                reponse.put("reponse", "error");
                reponse.put("error", "sharedDataFromProvider " + e.toString());
                reponse.put("call", "JsonRPCtasks");
                e.printStackTrace();
            }

        } catch (Exception e) {
            // Also reached when openInputStream returns null, since the InputStreamReader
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
        delegate.processfinishedDownloadVodDetail(result);
    }
}
