/*
 * Loads the category JSON text from a file exposed through a content provider on a background
 * thread and gives it to a listener on the main thread. doInBackground hands the work to
 * sharedDataFromProvider, which records the outcome in a Hashtable under the state, reponse, error
 * and call keys. onPostExecute passes that table, with the update flag from the constructor, to
 * delegate.processfinished.
 */
package com.telneria.ristv;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import org.json.JSONObject;

public class JsonRPCtasks extends AsyncTask<String[], Integer, Hashtable<String, Object>> {
	
	
		JSONObject thestring;
		boolean update;
		Hashtable<String, Object> reponse=new Hashtable<String, Object>();
		private final Context mContext;
		private static JsonRPCtasks asyncsigleton;
		String lang;
	    String roomtype;
	    public AsyncResponse delegate=null;
	    
			/**
			 * The update flag does not change what is read; it is only handed back unchanged to
			 * delegate.processfinished.
			 */
			public JsonRPCtasks(Context context, boolean update, String lang, String roomtype)
			{
				Log.d("JsonRPCtasks", "cons");
	                this.mContext = context;
	                this.update = update;
	                this.lang=lang;
	                this.roomtype=roomtype;
			}
	    
	    	
			@Override
			protected Hashtable<String, Object> doInBackground(String[]... params) {
			
			// The params array is not consulted, so every run reads the same fixed jsoncat.json
			// file.
			Hashtable<String, Object> providerdata=sharedDataFromProvider("jsoncat.json");
				return providerdata;
				
			}
			
			// Reads a json file shared by the telneria service through its content provider
			private Hashtable<String, Object> sharedDataFromProvider(String filename)
			{
				Hashtable<String, Object> shareddata=new Hashtable<String, Object>();
				Uri uri = Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/jsonfiles/"+filename);
				InputStream is = null;
				
				// A failure to open the stream, for example when the provider or the file is
				// absent, reaches the outer catch; an error while reading reaches the inner one.
				// Both set state to false.
				try {
					is = mContext.getContentResolver().openInputStream(uri);
					BufferedReader r = new BufferedReader(new InputStreamReader(is));
					StringBuilder total = new StringBuilder();
					String line;
					try {
						// readLine drops line breaks, so the lines are joined without separators;
						// JSON treats line breaks as whitespace, so the text stays parseable.
						while ((line = r.readLine()) != null) {
						    total.append(line);
						}
						Log.d("is", total.toString());
						
						// On success reponse holds the raw text as a String, not a parsed
						// JSONObject.
						shareddata.put("state",true);
						shareddata.put("reponse",total.toString());
						shareddata.put("error","sharedDataFromProvider noerror");
						shareddata.put("call","JsonRPCtasks");
						return shareddata;
					}
					catch(IOException e) {
						Log.d("IOException sharedDataFromProvider",e.toString());
						// Failures put the literal "error" under reponse, so state is the key that
						// tells success from failure.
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
			
				// delegate is called without a null check, so it must be assigned before the task
				// finishes.
				delegate.processfinished(reponse, update);

			}
			
}
