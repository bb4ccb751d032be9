/*
 * Reads the subcategory JSON for a chosen service from a content provider file on a background
 * thread and returns the raw text, with the caller's catdispatcher table, to a listener. The
 * constructor stores the service name and opens the app-private rosarisharedpref preferences.
 * doInBackground builds a JSON-RPC client from the serverjson URL and reads the file named after
 * the service through sharedDataFromProvider. The table it fills, keyed by state, reponse, error
 * and call, goes to delegate.processfinishedDownloadApps on the main thread.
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

public class JsonServicaRPCtasks extends AsyncTask<String[], Integer, Hashtable<String, Object>> {
	
	
		JSONObject thestring;
		boolean update;
		Hashtable<String, Object> reponse=new Hashtable<String, Object>();
		private final Context mContext;
		private static JsonServicaRPCtasks asyncsigleton;
	    String roomtype;
	    public AsyncServicaResponse delegate=null;
	    private SharedPreferences sp;
	    Hashtable<String, Integer> catdispatcher;
	    private String service_choosed;
	    
			/**
			 * service_choosed must be non-null, because doInBackground lowercases it to build the
			 * file name.
			 */
			public JsonServicaRPCtasks(Context context, Hashtable<String, Integer> catdispatcher, boolean update, String roomtype, String service_choosed)
			{
					this.mContext = context;
	                this.catdispatcher=catdispatcher;
	                this.update = update;
	                this.roomtype=roomtype;
	                this.service_choosed=service_choosed;
	                sp=context.getSharedPreferences("rosarisharedpref", Context.MODE_PRIVATE);
	               
			}
	    
	    	
			@Override
			protected Hashtable<String, Object> doInBackground(String[]... params) {
			
				JSONRPCClient client = JSONRPCClient.create(sp.getString("serverjson",""), null);
		    	
		    	// Both timeouts are 20000 ms, that is 20 s.
		    	client.setConnectionTimeout(20000);
		    	client.setSoTimeout(20000);
				
				// params[0] is read, so execute must be given at least one String[].
				String[] catCall=params[0];
				Log.d("service_choosed","jsonsouscatcat"+service_choosed.toLowerCase()+".json");
				
				// The file name is the lowercased service name between fixed parts: "Spa" gives
				// jsonsouscatcatspa.json. toLowerCase uses the device's default locale.
				Hashtable<String, Object> providerdata=sharedDataFromProvider("jsonsouscatcat"+service_choosed.toLowerCase()+".json");
				
				return providerdata;
					
			}
			
			private Hashtable<String, Object> sharedDataFromProvider(String filename)
			{
				Hashtable<String, Object> shareddata=new Hashtable<String, Object>();
				Uri uri = Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/jsonfiles/"+filename);
				InputStream is = null;
				
				// A failure to open the stream reaches the outer catch and a failure while reading
				// reaches the inner catch; either way state is false and the exception text is
				// stored under error.
				try {
					is = mContext.getContentResolver().openInputStream(uri);
					BufferedReader r = new BufferedReader(new InputStreamReader(is));
					StringBuilder total = new StringBuilder();
					String line;
					try {
						while ((line = r.readLine()) != null) {
						    total.append(line);
						}
						Log.d("is", total.toString());
						
						// On success reponse holds the joined text, without line breaks, as a
						// String; call reads JsonRPCtasks here too.
						shareddata.put("state",true);
						shareddata.put("reponse",total.toString());
						shareddata.put("error","sharedDataFromProvider noerror");
						shareddata.put("call","JsonRPCtasks");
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
				// Returns the constructor's catdispatcher unchanged alongside the result, calling
				// the same method name as JsonRadioRPCtasks on its own listener type.
				delegate.processfinishedDownloadApps(reponse, catdispatcher);
				
			}
			
}
