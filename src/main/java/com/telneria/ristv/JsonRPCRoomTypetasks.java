/*
 * Sends the room, room type id and organisation id given at construction to the JSON-RPC
 * "putRoomType" method and reports the outcome to delegate.processPutRoomTypefinished. On each
 * path that returns normally, the result Hashtable gets a "reponse" and a "method" entry, filled
 * from the reply or from the failure. The server URL comes from the "serverjson" preference, with
 * 20 s connect and read timeouts.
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

public class JsonRPCRoomTypetasks extends AsyncTask<String[], Integer, Hashtable<String, Object>> {
	public AsyncResponse delegate = null;
	private final Context mContext;
	String device_id;
	String room;
	String organisation_id;
	String room_type_id;
	JSONObject thestring;
	private SharedPreferences sp;

	

	public JsonRPCRoomTypetasks(final Context context, String room, String organisation_id, String room_type_id) {
		super();
		
		this.mContext = context;
		this.organisation_id = organisation_id;
		this.room_type_id = room_type_id;
		this.room = room;
		this.sp = context.getSharedPreferences("rosarisharedpref", Context.MODE_PRIVATE);
	}
	
	Hashtable<String,Object> reponse = new Hashtable<String,Object>();

	@Override
	protected Hashtable<String,Object> doInBackground(String[]... params) {
		JSONRPCClient client = JSONRPCClient.create(this.sp.getString("serverjson", ""), null);		
		client.setConnectionTimeout(20000);
		client.setSoTimeout(20000);
		try {
			Log.d("room_type_id",this.room_type_id);
			Log.d("organisation_id",this.organisation_id);
			// Arguments go in the order type id, organisation id, room.
			thestring = client.callJSONObject("putRoomType",this.room_type_id,this.organisation_id,this.room);
			Log.d("jsonreponseputroom",thestring.toString());
			// A reply that fails the JSON check is reported as "invalidJSON" instead of the
			// object.
			if(CommonUtilities.isJSONValid(thestring.toString())){
				reponse.put("reponse", thestring);
				reponse.put("method", "putRoomType");
			} else {
				reponse.put("reponse", "invalidJSON");
				reponse.put("method", "putRoomType");
			}
		  } catch(JSONRPCException exp){
			  // Any JSONRPCException is reported as "timeouterror", and here "method" carries the
			  // exception text rather than the method name.
			  reponse.put("reponse", "timeouterror");
			  reponse.put("method", exp.toString());
			  exp.printStackTrace();
			}

		
		return reponse;

	}

	@Override
	protected void onPostExecute(final Hashtable<String,Object> v) {
		delegate.processPutRoomTypefinished(v);

	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);

	}


}
