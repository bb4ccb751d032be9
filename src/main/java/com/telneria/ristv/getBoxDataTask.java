/*
 * Calls the JSON-RPC method "getBoxMac" with the given MAC on the endpoint stored as "serverjson"
 * in the "rosarisharedpref" preferences. It returns a table with a "reponse" and a "method" entry
 * to the delegate. A valid reply stores the JSON object, and an invalid one stores "invalidJSON".
 * An RPC failure stores "JSONRPCException" under "reponse" and the exception text under "method".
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

// Fetches the box data for a MAC address over JSON-RPC


public class getBoxDataTask extends AsyncTask<String[], Integer, Hashtable<String, Object>> {

	private final Context mContext;
	private String mac;

	public AsyncDataTaskResponse delegate = null;


	//Variables
	private SharedPreferences sp;
	JSONObject thestring;
	String organisation_id,device_id;
	/**
	 * Filled once per run; an AsyncTask executes only once, so entries from different calls never
	 * mix.
	 */
	Hashtable<String, Object> reponse = new Hashtable<String, Object>();

	public getBoxDataTask (Context context,String mac) {
		mContext = context;
		this.mac = mac;
		sp = context.getSharedPreferences("rosarisharedpref", Context.MODE_PRIVATE);
	}

	@Override
	protected Hashtable<String, Object> doInBackground(final String[]... args) {
		Log.d("serverjson", sp.getString("serverjson", ""));
		final JSONRPCClient client = JSONRPCClient.create(sp.getString("serverjson", ""), null);
		// Connection and socket timeouts are both 20,000 ms, so a silent server ends in a
		// JSONRPCException after about 20 seconds.
		client.setConnectionTimeout(20000);
		client.setSoTimeout(20000);	

		try {
			thestring = client.callJSONObject("getBoxMac",mac);
			
			Log.d("", thestring.toString());
			Log.d("jsonreponse", thestring.toString());
			
			
			// Checks the re-serialized text of the returned object before it is stored.
			if(CommonUtilities.isJSONValid(thestring.toString())){
				reponse.put("reponse", thestring);
				reponse.put("method", "putEtabIdAndGetRoomsTypes");
			}
			else{
				reponse.put("reponse", "invalidJSON");
				reponse.put("method", "putEtabIdAndGetRoomsTypes");
			}
		} catch (JSONRPCException e) {
			reponse.put("reponse", "JSONRPCException");
			reponse.put("method", e.toString());
			e.printStackTrace();
		}


		return reponse;
	}

	@Override
	protected void onProgressUpdate(final Integer... progress) {

	}

	@Override
	protected void onPostExecute(final Hashtable<String, Object> result) {
		// The delegate must be set before execution; it tells outcomes apart by the "reponse"
		// value.
		delegate.processGetBoxDataTaskfinished(result);
	}
}
