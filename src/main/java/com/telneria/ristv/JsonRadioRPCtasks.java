/*
 * Loads the radio category list from the fixed file jsonsouscatcatradio.json, exposed by a content
 * provider, on a background thread. It then hands the raw text and the caller's catdispatcher
 * table to a listener. The constructor opens the app-private rosarisharedpref preferences, and
 * doInBackground builds a JSON-RPC client from its serverjson URL before reading the file through
 * sharedDataFromProvider. That method records the outcome under the state, reponse, error and call
 * keys, and onPostExecute delivers the table on the main thread.
 */
package com.telneria.ristv;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import org.alexd.jsonrpc.JSONRPCClient;
import org.json.JSONObject;

public class JsonRadioRPCtasks extends AsyncTask<String[], Integer, Hashtable<String, Object>> {
	
	
		JSONObject thestring;
		boolean update;
		Hashtable<String, Object> reponse=new Hashtable<String, Object>();
		private final Context mContext;
		private static JsonRadioRPCtasks asyncsigleton;
	    String roomtype;
	    public AsyncRadioResponse delegate=null;
	    private SharedPreferences sp;
	    Hashtable<String, Integer> catdispatcher;
	    
			/**
			 * catdispatcher is kept only to be returned with the result; update and roomtype are
			 * stored on the instance.
			 */
			public JsonRadioRPCtasks(Context context, Hashtable<String, Integer> catdispatcher, boolean update, String roomtype)
			{
					this.mContext = context;
	                this.catdispatcher=catdispatcher;
	                this.update = update;
	                this.roomtype=roomtype;
	                sp=context.getSharedPreferences("rosarisharedpref", Context.MODE_PRIVATE);
	               
			}
	    
	    	
			@Override
			protected Hashtable<String, Object> doInBackground(String[]... params) {
			
				JSONRPCClient client = JSONRPCClient.create(sp.getString("serverjson",""), null);
		    	
		    	// Connection and socket timeouts are both 20000 ms, that is 20 s.
		    	client.setConnectionTimeout(20000);
		    	client.setSoTimeout(20000);
				
				// Reads params[0], so execute needs at least one String[] argument or this throws.
				String[] catCall=params[0];
				Log.d("jsonapps","jsonsouscatcatradio.json");
				
				// The file name is fixed, so the arguments do not change what is read.
				Hashtable<String, Object> providerdata=sharedDataFromProvider("jsonsouscatcatradio.json");
				
				return providerdata;
					
			}
			
			private Hashtable<String, Object> sharedDataFromProvider(String filename)
			{
				Hashtable<String, Object> shareddata=new Hashtable<String, Object>();
				Uri uri = Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/jsonfiles/"+filename);
				InputStream is = null;
				
				// Opening failures, such as an absent provider or file, fall to the outer catch;
				// read failures fall to the inner one. Both leave state false and put "error"
				// under reponse.
				try {
					is = mContext.getContentResolver().openInputStream(uri);
					BufferedReader r = new BufferedReader(new InputStreamReader(is));
					StringBuilder total = new StringBuilder();
					String line;
					try {
						// Lines are appended without their line breaks, which JSON parsing
						// tolerates because line breaks are only whitespace.
						while ((line = r.readLine()) != null) {
						    total.append(line);
						}
						Log.d("is", total.toString());
						
						shareddata.put("state",true);
						shareddata.put("reponse",total.toString());
						shareddata.put("error","sharedDataFromProvider noerror");
						shareddata.put("call","JsonRPCtasks");
						// The success path returns here, so the final return is reached only after
						// a failure.
						return shareddata;
					}
					catch(IOException e) {
						Log.d("IOException sharedDataFromProvider",e.toString());
						shareddata.put("state",false);
						shareddata.put("reponse","error");
						shareddata.put("error","sharedDataFromProvider "+e.toString());
						shareddata.put("call","JsonRPCtasks");
						e.printStackTrace();
					}
				}
				catch(Exception e) {
					Log.d(" Exception sharedDataFromProvider",e.toString());
					shareddata.put("state",false);
					shareddata.put("reponse","error");
					shareddata.put("error","sharedDataFromProvider "+e.toString());
					shareddata.put("call","JsonRPCtasks");
					
				}
				
			return shareddata;	
			}
			
			@Override
			protected void onProgressUpdate(Integer... values)
			{
				
			}
			
			@Override
			protected void onPostExecute(Hashtable<String, Object> reponse) {
				// The catdispatcher table given to the constructor goes back unchanged with the
				// result; delegate has to be set before the task completes.
				delegate.processfinishedDownloadApps(reponse, catdispatcher);
				
			}
			
}
