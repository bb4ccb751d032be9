/*
 * Asks the JSON-RPC server named by the "serverjson" preference for the version of one service and
 * shows a progress dialog while it waits. onPreExecute shows the dialog on the UI thread.
 * doInBackground calls getServiceVersion with RisActivity.id_organisation and the service id, and
 * records the outcome under the reponse and method keys. onPostExecute dismisses the dialog before
 * handing the table to the delegate.
 */
package com.telneria.ristv;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.util.Hashtable;

import org.alexd.jsonrpc.JSONRPCClient;
import org.alexd.jsonrpc.JSONRPCException;
import org.json.JSONObject;

public class JsonLandingDiapoVersion extends AsyncTask<String[],Integer,Hashtable<String,Object>> {
    private final Context mContext;
    Hashtable<String,Object> reponse = new Hashtable<String,Object>();
    JSONObject thestring;

    public AsyncServiceVersionResponse delegate = null;
    private String idservice;
    private SharedPreferences sp;
    private ProgressDialog dialog;

    boolean update;
    public JsonLandingDiapoVersion(Context context, String idserv,SharedPreferences sharedPreferences) {
        mContext = context;
        idservice = idserv;
        sp = sharedPreferences;
        // The dialog needs a Context that can show a window, since onPreExecute shows it.
        dialog = new ProgressDialog(context);
    }
    @Override
    protected Hashtable<String,Object> doInBackground(String[]... params) {
        JSONRPCClient client = JSONRPCClient.create(sp.getString("serverjson",""),null);
        client.setConnectionTimeout(20000);
        client.setSoTimeout(20000);
        // The 20000 values above set both the connect and the read timeouts on this client.
        try {
            Log.d("RisActivity.id_organisation,RisActivity.id_room_type",sp.getString("serverjson","")+"----"+RisActivity.id_organisation+"_"+RisActivity.id_room_type);
            thestring = client.callJSONObject("getServiceVersion", RisActivity.id_organisation,idservice);
            if(CommonUtilities.isJSONValid(thestring.toString())) {
                // reponse holds the JSONObject itself when isJSONValid accepts its text, and
                // otherwise the string "invalidJSON". Callers must therefore check the type of
                // reponse.
                reponse.put("reponse", thestring);
                reponse.put("method","getServiceVersion");
            }else{
                reponse.put("reponse", "invalidJSON");
                reponse.put("method","getServiceVersion");
            }
        } catch(JSONRPCException e)
        {
            // Every JSONRPCException, not only a timeout, is reported as "timeouterror".
            reponse.put("reponse","timeouterror");
            reponse.put("method","getServiceVersion");
            e.printStackTrace();
        }
        return reponse;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

    }

    @Override
    protected void onPostExecute(Hashtable<String,Object> re) {
        // The dialog is dismissed before the delegate runs, and the check avoids dismissing a
        // dialog that is not showing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        delegate.processServiceVersionfinished(re);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.setMessage("Vérification du cache système...");
        dialog.show();

    }

}
