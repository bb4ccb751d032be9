/*
 * Sends a "CmdMovie" JSON-RPC call to a server address built from the "serverpms" and
 * "serverpmsport" preferences, then reports the reply to delegate.processVODPayement. The call
 * carries the room from preferences, followed by the price, p and the film name given at
 * construction. The result table uses the keys "reponse" and "method", and the connect and read
 * timeouts are 20 s each.
 */
package com.telneria.ristv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.util.Hashtable;

import org.alexd.jsonrpc.JSONRPCClient;
import org.alexd.jsonrpc.JSONRPCException;

public class JsonRPCVODPayementTask extends AsyncTask<String[], Integer, Hashtable<String, Object>> {
	public AsyncResponseVODPayement delegate = null;
	private String p;
	boolean update;
	String thestring;
	private String prix;
	private String film_name;
	
	private SharedPreferences sp;


	public JsonRPCVODPayementTask(final Context context, String prix, String p,String film_name) {
		super();
		this.mContext = context;
		this.prix = prix;
		this.p = p;
		this.film_name = film_name;
		sp = context.getSharedPreferences("rosarisharedpref", Context.MODE_PRIVATE);
	}

	private final Context mContext;
	Hashtable<String,Object> reponse = new Hashtable<String,Object>();

	@Override
	protected Hashtable<String,Object> doInBackground(String[]... params) {
		String host = this.sp.getString("serverpms", "");
		if(host.endsWith("/")){
			host = host.substring(0, host.length() - 1);
		}
		// With no host configured, no call is made and the delegate receives an empty table.
		if(!host.equalsIgnoreCase("")){
		 host = host + ":" + this.sp.getString("serverpmsport", "") + "/middleware/pms/server2.php"; 
		 Log.d("hostnamePMS", host);
		 JSONRPCClient client = JSONRPCClient.create(host, null);		
			client.setConnectionTimeout(20000);
			client.setSoTimeout(20000);
		try {
			Log.d("RisActivity.id_organisation,RisActivity.id_room_type",RisActivity.id_organisation + "_" + RisActivity.id_room_type);
			// callString expects a string result, and the reply is stored under "reponse"
			// unchanged.
			thestring = client.callString("CmdMovie",this.sp.getString("room", ""),this.prix,this.p,this.film_name);
			reponse.put("reponse", thestring);
			reponse.put("method", "getvodpayement");
			
			}catch(JSONRPCException exp){
				// Every JSONRPCException is reported as "timeouterror".
				reponse.put("reponse", "timeouterror");
				reponse.put("method", "getvodpayement");
				exp.printStackTrace();
			}
		}
		return reponse;
		
	}

	@Override
	protected void onPostExecute(final Hashtable<String,Object> v) {
		delegate.processVODPayement(v);

	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);

	}


}
