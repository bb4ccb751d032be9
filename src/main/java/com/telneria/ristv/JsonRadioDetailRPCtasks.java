/*
 * Reads the radio detail JSON for one category, from a content provider file named after catid, on
 * a background thread and returns the raw text to a listener. The constructor stores the category
 * arguments and opens the app-private rosarisharedpref preferences. doInBackground builds a
 * JSON-RPC client from the serverjson preference and then reads the file through
 * sharedDataFromProvider. The resulting table carries the state, reponse, error and call keys and
 * goes to delegate.processfinishedDownloadRadioDetail on the main thread.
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

public class JsonRadioDetailRPCtasks extends AsyncTask<String[], Integer, Hashtable<String, Object>> {
	
	
		JSONObject thestring;
		boolean update;
		Hashtable<String, Object> reponse=new Hashtable<String, Object>();
		private final Context mContext;
		private static JsonRadioDetailRPCtasks asyncsigleton;
	    String roomtype;
	    public AsyncRadioDetailResponse delegate=null;
	    private SharedPreferences sp;
	    Hashtable<String, Integer> catdispatcher;
	    String catid;
	    String etabid;
			/**
			 * catdispatcher, update, roomtype and etabid are stored on the instance; in this task
			 * only catid decides which file is read.
			 */
			public JsonRadioDetailRPCtasks(Context context, Hashtable<String, Integer> catdispatcher, boolean update, String roomtype, String catid, String etabid)
			{
					this.mContext = context;
	                this.catdispatcher=catdispatcher;
	                this.update = update;
	                this.roomtype=roomtype;
	                this.catid=catid;
	                this.etabid=etabid;
	                sp=context.getSharedPreferences("rosarisharedpref", Context.MODE_PRIVATE);
	               
			}
	    
	    	
			@Override
			protected Hashtable<String, Object> doInBackground(String[]... params) {
			
				JSONRPCClient client = JSONRPCClient.create(sp.getString("serverjson",""), null);
		    	
		    	// Both the connection timeout and the socket timeout are set to 20000 ms, that is
		    	// 20 s.
		    	client.setConnectionTimeout(20000);
		    	client.setSoTimeout(20000);
				
				// The first String[] argument is read, so execute must receive at least one array
				// or this line throws.
				String[] catCall=params[0];
				// The log says jsonradiodetail, but the file actually read is jsonsouscatcatradio
				// followed by catid; for catid "7" that is jsonsouscatcatradio7.json.
				Log.d("jsonapps","jsonradiodetail"+catid+".json");
				
				Hashtable<String, Object> providerdata=sharedDataFromProvider("jsonsouscatcatradio"+catid+".json");
				
				return providerdata;
					
			}
			
			private Hashtable<String, Object> sharedDataFromProvider(String filename)
			{
				Hashtable<String, Object> shareddata=new Hashtable<String, Object>();
				// catid is concatenated into the provider path without encoding, so it has to be a
				// plain file-name fragment.
				Uri uri = Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/jsonfiles/"+filename);
				Log.d("jsonapps", uri.getPath());
				InputStream is = null;
				
				// Any failure to open the stream, such as a missing file, reaches the outer catch
				// with state false; read errors reach the inner catch.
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
						
						// On success reponse is the joined text, with line breaks dropped by
						// readLine, as a String rather than a parsed object.
						shareddata.put("state",true);
						shareddata.put("reponse",total.toString());
						shareddata.put("error","sharedDataFromProvider noerror");
						// call is JsonRPCtasks here as well, so that key does not identify which
						// task built the table.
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
			
				// Unlike the other tasks, only the table is passed on, with no update flag;
				// delegate must be assigned before the task finishes.
				delegate.processfinishedDownloadRadioDetail(reponse);

			}
			
}
