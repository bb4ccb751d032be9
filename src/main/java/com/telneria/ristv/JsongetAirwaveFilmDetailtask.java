/*
 * Fetches the details of one film from a JSON-RPC server and hands the answer to a delegate on the
 * UI thread. The constructor takes the film and etab ids plus the SharedPreferences used to locate
 * the server. doInBackground calls getfilmdetails, and onPostExecute passes the result map on.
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

/**
 * delegate must be assigned before the task finishes, since onPostExecute calls it without a null
 * check.
 */
public class JsongetAirwaveFilmDetailtask extends AsyncTask<String[], Integer, Hashtable<String, Object>> {
    public AsyncAirwaveDetailResponse delegate = null;
    private static JsongetAirwaveFilmDetailtask asyncsigleton;
    Hashtable<String, Object> reponse = new Hashtable<>();
    JSONObject thestring;
    boolean update;
    String souscatid;
    private final Context mContext;

    String roomtype;
    String cattypes;
    private SharedPreferences sp;
    private String id_etab;
    private String filmid;
    private int souscatnumberfromjsonresponsedetailvod;


    /**
     * JsongetAirwaveFilmDetailtask constructor
     *
     * @param context      context
     * @param filmid       filmid to download
     * @param etbaid       etabid
     * @param sp           shared preferences
     */

    public JsongetAirwaveFilmDetailtask(Context context, String filmid, String etbaid, SharedPreferences sp) {
        mContext = context;
        this.id_etab = etbaid;
        this.filmid = filmid;
        this.sp = sp;

        Log.d("filmid", filmid);


    }


    @Override
    protected Hashtable<String, Object> doInBackground(String[]... strings) {

        // The server URL prefers serverjsonairwave. If only serverjson is stored, that one is
        // used, and with neither stored the client gets an empty URL.
        JSONRPCClient client = JSONRPCClient.create(sp.getString("serverjsonairwave", sp.getString("serverjson", "")), null);
        client.setConnectionTimeout(20000);
        client.setSoTimeout(20000);

        Log.d("filmid", filmid);
        Log.d("ideetab", id_etab);
        Log.d("serveru Airwave", sp.getString("serverjsonairwave", sp.getString("serverjson", "")));

        try {
            Log.d("catvod stataement", "OK");
            // filmid comes first and id_etab second.
            thestring = client.callJSONObject("getfilmdetails", filmid, id_etab);


            Log.d("getfilmdetails", thestring.toString());
            if (CommonUtilities.isJSONValid(thestring.toString())) {
                // Unlike the other tasks, this one stores the JSONObject itself. On success the
                // delegate must cast reponse to JSONObject; otherwise it finds the String
                // invalidJSON.
                reponse.put("reponse", thestring);
                reponse.put("method", "getJsonsousCatvod");
            } else {
                reponse.put("reponse", "invalidJSON");
                reponse.put("method", "getJsonsousCatvod");
            }


        } catch (JSONRPCException e) {
            // Nothing is put into reponse on this path, so the delegate receives an empty map and
            // must allow for a missing reponse key.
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
        delegate.processAirwaveFilmFinished(result);
    }


}
