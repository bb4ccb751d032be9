/*
 * Gets the organisation's RSS feed list and caches it as xml/rss.json in the app's files
 * directory, then reports the outcome to a listener on the main thread. doInBackground reads the
 * cache when it exists and update is false. Otherwise it calls getJsonrss on the serverjson URL
 * from the supplied preferences, substitutes a built-in one-feed list if the call fails, and
 * writes any valid result back to the cache. Results go into the reponse table, which
 * onPostExecute hands with update to delegate.processRSSfinished.
 */
package com.telneria.ristv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;

import org.alexd.jsonrpc.JSONRPCClient;
import org.alexd.jsonrpc.JSONRPCException;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonRSStasks extends AsyncTask<String[], Integer, Hashtable<String, Object>> {
	
	
		JSONObject thestring;
		boolean update;
		/**
		 * Filled by doInBackground and returned as the task result; an AsyncTask instance runs
		 * only once, so the table holds the keys of a single run.
		 */
		Hashtable<String, Object> reponse=new Hashtable<String, Object>();
		private final Context mContext;
		
	    /**
	     * Defaults to false, and that value is copied under the switch key after a server fetch.
	     */
	    boolean switchcat;
	    public AsyncRSSResponse delegate=null;
	    SharedPreferences sp;
			public JsonRSStasks(Context context, boolean update, SharedPreferences sp)
			{
				
	                this.mContext = context;
	                this.update = update;	   
	                this.sp=sp;
			}
	    
	    	
			@Override
			protected Hashtable<String, Object> doInBackground(String[]... params) {
			
				    	JSONRPCClient client = JSONRPCClient.create(sp.getString("serverjson",""), null);
				    	
				    	// Both timeouts are 20000 ms, so connecting can take up to 20 s and each
				    	// socket read can wait a further 20 s.
				    	client.setConnectionTimeout(20000);
				    	client.setSoTimeout(20000);
							
							// The xml folder is made first so that createFile can later create
							// rss.json inside it.
							File mydir = new File(mContext.getFilesDir(), "/xml/");
							if(!mydir.exists())
							{
								mydir.mkdirs();
							}
					
							File thefile=new File(mContext.getFilesDir(), "/xml/rss.json");
							// Use the cached rss list unless an update is requested
							if(thefile.exists()&&!update)
							{
								BufferedReader br = null;
								String sCurrentLine;
								String thejsondata="";
								JSONObject jsonObj = null;
								
								try {
								 
									br = new BufferedReader(new FileReader(thefile));
									
								 
									while ((sCurrentLine = br.readLine()) != null) 
									{
										thejsondata=thejsondata+sCurrentLine;
									}
									try {
										// A parse failure leaves jsonObj null, and the next check
										// turns that into the invalidJSON result instead of an
										// exception.
										jsonObj = new JSONObject(thejsondata);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									if(jsonObj!=null && CommonUtilities.isJSONValid(jsonObj.toString()))
									{
										// The cached branch reports method getJsonIPTVCat while
										// the server branch reports getRSS, so the method key
										// shows which path produced the result.
										reponse.put("reponse",jsonObj);
										reponse.put("method","getJsonIPTVCat");
									}
									else
									{
										reponse.put("reponse","invalidJSON");
										reponse.put("method","getJsonIPTVCat");
									}
								 
								} catch (IOException e) {
									reponse.put("reponse","IOException");
									reponse.put("method","getJsonIPTVCat");
									e.printStackTrace();
								} finally {
									try {
										if (br != null)br.close();
									} catch (IOException ex) {
										// An error on close overwrites reponse with
										// "closeexception", even after a successful read.
										reponse.put("reponse","closeexception");
										reponse.put("method","getJsonIPTVCat");
										ex.printStackTrace();
									}
								}
							}
							else
							{
								Log.d("updating",""+update);
								Log.d("id rss",sp.getString("organisation_id",""));
								try 
								{
									// organisation_id is the only parameter, and an empty string
									// is sent when the preference is missing.
									thestring = client.callJSONObject("getJsonrss",sp.getString("organisation_id",""));
								}
								catch (JSONRPCException e) {
									// Fall back to a default feed when the server cannot be reached
									try {
										// The fallback maps an index key to an object with an rss
										// field. Because it passes validation below, it is also
										// written to the cache like a server reply.
										thestring=new JSONObject("{\"0\":{\"rss\":\"https://www.lematin.ch/monde/rss.html\"}}");
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
									
								}
								
								// Only JSON that passes CommonUtilities.isJSONValid is cached; an
								// invalid reply leaves any existing cache file as it was.
								if(CommonUtilities.isJSONValid(thestring.toString()))
								{
									reponse.put("reponse",thestring);
									reponse.put("method","getRSS");
									reponse.put("switch",switchcat);
									createFile(thefile, thestring);
								}
								else
								{
									reponse.put("reponse","invalidRSS");
									reponse.put("method","getRSS");
								}
							}
							return reponse;
						
			}
			
			/**
			 * createNewFile does nothing when the file already exists, and PrintWriter then
			 * truncates and rewrites it, so the cache always holds the latest valid list. Errors
			 * are only printed and do not change the result table.
			 */
			private void createFile(File thefile, JSONObject thejson) {
				try {
					thefile.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				PrintWriter out;
				try {
					
					out = new PrintWriter(thefile);
					out.print(thejson.toString());
					out.close();
				
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			protected void onProgressUpdate(Integer... values)
			{
				
			}
			
			@Override
			protected void onPostExecute(Hashtable<String, Object> reponse) {
				// Logs whether a listener is set before calling it; the call itself needs delegate
				// to be assigned.
				if(delegate==null)
					Log.d("nonPostExecuteullite","treu");
				else
					Log.d("nonPostExecuteullite","not nulle");
				delegate.processRSSfinished(reponse, update);

			}
			
}
