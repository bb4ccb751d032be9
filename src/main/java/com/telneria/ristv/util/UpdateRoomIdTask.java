/*
 * Asks a JSON-RPC server, whose URL is read from shared preferences, to run getbox_id with the
 * establishment id, the new box id and the device id. The server's "result" field is returned as a
 * string, and onPostExecute forwards it with the new box id to the delegate.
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

	public class UpdateRoomIdTask extends AsyncTask<String[], Integer, String> {
		
		public AsyncResponse delegate=null;
		private String message;
		private Context mContext;
		private String box_id;
		private String newbox_id;
		private String etab_id;
		private static UpdateRoomIdTask asyncsigleton=null;
		private SharedPreferences sp;
		JSONObject thestring;
		String reponse="null";
		public UpdateRoomIdTask (Context mContext, String device_id, String newbox_id, String etab_id) {
			Log.d("UpdateRoomIdTask", "cons");
			this.mContext=mContext;
			this.box_id=device_id;
			this.etab_id=etab_id;
			this.newbox_id=newbox_id;
			Log.d("elements room update", etab_id+" "+newbox_id+" "+device_id);
			 sp=mContext.getSharedPreferences("rosarisharedpref", Context.MODE_PRIVATE);
		}
		
		@Override
		protected String doInBackground(String[]... param) {
			Log.d("updateroomidtask", "cons");
			
			// An empty string is used when no serverjson key is stored.
			String serverjson=sp.getString("serverjson","");
			JSONRPCClient client = JSONRPCClient.create(serverjson, null);
			client.setConnectionTimeout(20000);
			client.setSoTimeout(20000);

			try {
				// Any failure of the call is swallowed and leaves thestring null, which becomes
				// "5" below.
				thestring = client.callJSONObject("getbox_id", etab_id, newbox_id, box_id);

			} catch (Exception e) {
			}
			try {
				if(thestring!=null){	
					reponse=thestring.getString("result");
				}
				else{
					reponse="5";
				}	
			} catch (JSONException e) {
				// A missing result leaves reponse at its initial value "null", so the delegate can
				// receive "null", "5" or the server's value.
				e.toString();
			}		
			
				
			return reponse;
		}	

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		  @Override
		  protected void onPostExecute(String result) {
			  Log.d("result", result.toString());
			  // newbox_id is passed along so the delegate knows which id the server answered for.
			  delegate.processUpdateRoomIdfinished(result, newbox_id);
		  }
	}
