/*
 * Sends a log entry to a JSON-RPC server in the background. The constructor stores the two ids and
 * the message. doInBackground calls the remote log method with them, using the URL saved as
 * serverjson in shared preferences, and returns the reply's result field, which onPostExecute
 * logs.
 */
package com.telneria.ristv.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.telneria.ristv.AsyncResponse;

import org.alexd.jsonrpc.JSONRPCClient;
import org.json.JSONException;
import org.json.JSONObject;

public class LogRPCtasks extends AsyncTask<String[], Integer, String> {

	public AsyncResponse delegate = null;
	private Context mContext;

	private SharedPreferences sp;
	JSONObject thestring;
	private static LogRPCtasks asyncsigleton;
	private String box_id;
	private String etab_id;
	private String message;

	String reponse="null";

	public LogRPCtasks(Context context, String lbox_id, String lbox_etab_id, String lmessage) {
		Log.d("JsonRPCtasks", "cons");
		mContext=context;
		box_id = lbox_id;
		etab_id = lbox_etab_id;
		message = lmessage;
		sp = context.getSharedPreferences("rosarisharedpref", Context.MODE_PRIVATE);
	}

	@Override
	protected String doInBackground(String[]... urls) {
		Log.d("doInBackground", "cons");
		JSONRPCClient client = JSONRPCClient.create(sp.getString("serverjson", ""), null);
		// Both the connect and read timeouts are 20000 ms, which is 20 seconds.
		client.setConnectionTimeout(20000);
		client.setSoTimeout(20000);
		try {
			// Any call failure is swallowed, so thestring stays null.
			thestring = client.callJSONObject("log",box_id, etab_id, message);
		} catch (Exception e) {			
		}
		try {
			if (thestring != null) {
				reponse = thestring.getString("result");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// When there is no reply, or the reply has no result field, the returned value is the
		// literal text "null".
		return reponse;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {

	}

	@Override
	protected void onPostExecute(String result) {
		Log.d("result", result.toString());	
	}
}
