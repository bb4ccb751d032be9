/*
 * Asks the JSON-RPC server named in shared preferences for the VOD data of catid under etabid and
 * returns the raw answer to a delegate on the UI thread. doInBackground calls getJsonvod and
 * records either the JSON text or a marker string under reponse. onPostExecute passes the map to
 * delegate. The instance field reponse is filled and returned directly, which holds because an
 * AsyncTask instance can be executed only once.
 */
package com.telneria.ristv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.util.Hashtable;

import org.alexd.jsonrpc.JSONRPCClient;
import org.alexd.jsonrpc.JSONRPCException;
import org.json.JSONObject;

public class JsonVODLocalDetailRPCtasks extends AsyncTask<String[], Integer, Hashtable<String, Object>> {
    public AsyncVODLocalDetailResponse delegate = null;
    private static JsonVODLocalDetailRPCtasks asyncsigleton;
    Hashtable<String, Object> reponse = new Hashtable<>();
    JSONObject thestring;
    boolean update;
    private final Context mContext;
    Hashtable<String, Integer> catdispatcher;
    String roomtype;
    String catid;
    private SharedPreferences sp;
    String etabid;

    public JsonVODLocalDetailRPCtasks(Context context, Hashtable<String, Integer> catdispatcher, boolean update, String roomtype, String catid, String etabid) {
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
        // Resolves to the stored server URL, or to the empty string when serverjson has never been
        // saved.
        String server_page = sp.getString("serverjson", sp.getString("serverjson", ""));

        JSONRPCClient client = JSONRPCClient.create(server_page, null);
        // Connecting and each socket read are each limited to 20000 ms.
        client.setConnectionTimeout(20000);
        client.setSoTimeout(20000);
        Log.d("catid", catid);
        Log.d("ideetab", etabid);
        Log.d("serveru Airwave", sp.getString("serverjson", sp.getString("serverjson", "")));

        try {
            Log.d("catvod stataement", "OK");
            // Arguments go in positional order, etabid first and catid second.
            thestring = client.callJSONObject("getJsonvod", etabid, catid);


            Log.d("getfilmdetails", thestring.toString());
            // The answer is stored as a String, not as the JSONObject; when
            // CommonUtilities.isJSONValid rejects it, the delegate gets the literal invalidJSON
            // instead. Both branches set method to getJsonsousCatvod.
            if (CommonUtilities.isJSONValid(thestring.toString())) {
                reponse.put("reponse", thestring.toString());
                reponse.put("method", "getJsonsousCatvod");
            } else {
                reponse.put("reponse", "invalidJSON");
                reponse.put("method", "getJsonsousCatvod");
            }


        } catch (JSONRPCException e) {
            // After an RPC failure (server down, error answer) "reponse" is "timeouterror".
            reponse.put("reponse", "timeouterror");
            Log.e("Airwave error", e.toString());
            e.printStackTrace();
        }

        return reponse;

    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
    }

    @Override
    protected void onPostExecute(Hashtable<String, Object> result) {
        // delegate must be set before the task completes, since it is called here without a null
        // check.
        delegate.processfinishedDownloadVodLocalDetail(result);
    }
}
