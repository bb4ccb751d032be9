/*
 * Sends the organisation id to the remote putEtabIdAndGetRoomsTypes JSON-RPC method in the
 * background and delivers the answer to delegate.processPutEtabIdfinished on the main thread.
 * Nothing is cached, so each run calls the server, using the serverjson preference as the endpoint
 * and 20-second timeouts.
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

public class JsonRPCEtabIdtasks extends AsyncTask<String[], Integer, Hashtable<String, Object>> {
	public AsyncResponse delegate = null;
	private final Context mContext;
	Hashtable<String, Object> reponse = new Hashtable<String, Object>();
	private SharedPreferences sp;
	JSONObject thestring;
	String organisation_id;
	String device_id;
	
	public JsonRPCEtabIdtasks(Context context, String organisation_id, String device_id) {
		mContext = context;
		this.organisation_id = organisation_id;
		this.device_id = device_id;
		sp = context.getSharedPreferences("rosarisharedpref",
				Context.MODE_PRIVATE);
	}

	@Override
	protected Hashtable<String, Object> doInBackground(String[]... params) {
		Log.d("serverjson",sp.getString("serverjson", ""));
		JSONRPCClient client = JSONRPCClient.create(
				sp.getString("serverjson", ""), null);
		client.setConnectionTimeout(20000);
		client.setSoTimeout(20000);
		
		try {
			thestring = client.callJSONObject("putEtabIdAndGetRoomsTypes",organisation_id);
				Log.d("", thestring.toString());
			Log.d("jsonreponse", thestring.toString());
			// A valid answer is stored as the JSONObject itself; otherwise reponse holds the word
			// invalidJSON.
			if (CommonUtilities.isJSONValid(thestring.toString())) {
				reponse.put("reponse", thestring);
				reponse.put("method", "putEtabIdAndGetRoomsTypes");
				
			}else{
				reponse.put("reponse", "invalidJSON");
				reponse.put("method", "putEtabIdAndGetRoomsTypes");
			}
		} catch (JSONRPCException e) {
			// On failure, method holds the exception text instead of the method name, so callers
			// cannot tell this case apart by method.
			reponse.put("reponse", "JSONRPCException");
			reponse.put("method", e.toString());
			e.printStackTrace();
		}

		return reponse;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {

	}

	@Override
	protected void onPostExecute(Hashtable<String, Object> result) {
		delegate.processPutEtabIdfinished(result);
	}
}
