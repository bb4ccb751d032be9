/*
 * Sends a message acknowledgement for the current room and check-in to a PMS JSON-RPC endpoint on
 * a background thread and returns the server's reply string to a listener. The endpoint URL is
 * built from the serverpms and serverpmsport preferences plus a fixed script path. The message
 * method receives the room, the checkinid and the message id given at construction. Results are
 * stored under the reponse and method keys and reach delegate.processRPostAcknowledgement on the
 * main thread.
 */
package com.telneria.ristv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.util.Hashtable;

import org.alexd.jsonrpc.JSONRPCClient;
import org.alexd.jsonrpc.JSONRPCException;

public class JsonRpostAcknowledgeTask extends AsyncTask<String[], Integer, Hashtable<String, Object>> {
	
	
		String thestring;
		boolean update;
		private String prix;
		private String film_name;
		private String p;
		Hashtable<String, Object> reponse=new Hashtable<String, Object>();
		private final Context mContext;
	    private String messageid;
	    public AsyncResponseRPostAcknowledgment delegate=null;
	    private SharedPreferences sp;
	    
			public JsonRpostAcknowledgeTask(Context context, String messageid)
			{
				Log.d("JsonRpostAcknowledgeTask","JsonRpostAcknowledgeTask ");
	                this.mContext = context;
	                this.messageid=messageid;
	                sp=context.getSharedPreferences("rosarisharedpref", Context.MODE_PRIVATE);
			}
	    
	    	
			@Override
			protected Hashtable<String, Object> doInBackground(String[]... params) {

				String hostnamePMS=sp.getString("serverpms","");
				if(hostnamePMS.endsWith("/"))
		    	{
		    		hostnamePMS=hostnamePMS.substring(0, hostnamePMS.length()-1);
		    	}
				hostnamePMS=hostnamePMS+":"+sp.getString("serverpmsport","")+"/middleware/pms/server2.php";
				Log.d("hostnamePMS", hostnamePMS);
				JSONRPCClient client = JSONRPCClient.create(hostnamePMS, null);
				
				client.setConnectionTimeout(20000);
				client.setSoTimeout(20000);
				
					try {
						
						Log.d("RisActivity.id_organisation,RisActivity.id_room_type", RisActivity.id_organisation+"_"+RisActivity.id_room_type);
						// Parameters are positional (room, checkinid, messageid), and missing
						// preferences are sent as empty strings.
						thestring = client.callString("message",sp.getString("room",""),sp.getString("checkinid",""),messageid);
						reponse.put("reponse",thestring);
						reponse.put("method","getRpostAcknowledgement");
					} catch (JSONRPCException e) {
						// Every JSONRPCException, not only a timeout, is reported as
						// "timeouterror"; method stays getRpostAcknowledgement in both cases.
						reponse.put("reponse","timeouterror");
						reponse.put("method","getRpostAcknowledgement");
						e.printStackTrace();
					}
						
						return reponse;
					
			}

			@Override
			protected void onProgressUpdate(Integer... values)
			{
				
			}
			
			@Override
			protected void onPostExecute(Hashtable<String, Object> reponse) {
			
				delegate.processRPostAcknowledgement(reponse);

			}
			
}
