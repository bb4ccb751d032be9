/*
 * Reads client.data from a fixed file provider URI on a background thread and hands the outcome to
 * the delegate on the main thread. The result reports the file text or an error through state,
 * reponse, error and call keys, so callers check state rather than catching exceptions. delegate
 * must be set before execute, because onPostExecute calls it unconditionally.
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

public class CLientDatatasks extends AsyncTask<String[],Integer,Hashtable<String,Object>> {
	public AsyncClientDataResponse delegate=null;
	private final Context mContext;
	Hashtable<String, Object> reponse = new Hashtable<String,Object>();

	public CLientDatatasks (Context context){ 
        this.mContext = context;
	}
	
	@Override
	protected Hashtable<String, Object> doInBackground(String[]...params) {
        // The file name is fixed to client.data, whatever parameters are passed to execute.
        Hashtable<String, Object> providerdata  = sharedDataFromProvider("client.data");
        return providerdata;
	}
	
	private Hashtable<String, Object> sharedDataFromProvider(String filename){
		Hashtable<String, Object> shareddata = new Hashtable<String, Object>();
		String line="";
		Uri uri = Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/jsonfiles/"+filename);
		Log.d("jsonapps", uri.getPath());
		try {	
					InputStream is = mContext.getContentResolver().openInputStream(uri);
			        BufferedReader r = new BufferedReader(new InputStreamReader(is));
			        StringBuilder total = new StringBuilder();
			        try {
						// Lines are concatenated without separators, so line breaks in the file
						// are dropped.
						while ((line = r.readLine()) != null) {
						    total.append(line);
						}
				        Log.d("is", total.toString());
						shareddata.put("state", true);
						shareddata.put("reponse", total.toString());
						shareddata.put("error", "sharedDataFromProvider noerror");
						shareddata.put("call", "JsonRPCtasks");
					} catch (IOException e) {
						 Log.d( "IOException sharedDataFromProvider",e.toString());		
				         		 
						shareddata.put("state", false);
						shareddata.put("reponse", "error");
						shareddata.put("error", "sharedDataFromProvider "+e.toString());
						shareddata.put("call", "JsonRPCtasks");
						e.printStackTrace();
					}
		}catch (Exception e) {
			 Log.d(" Exception sharedDataFromProvider",e.toString());
			shareddata.put("state", false);
			shareddata.put("reponse", "error");
			shareddata.put("error", "sharedDataFromProvider "+e.toString());
			shareddata.put("call", "JsonRPCtasks");
		}
		return shareddata;		
	}

	@Override
	protected void onProgressUpdate(Integer...progress) {
	}

	@Override
	protected void onPostExecute(Hashtable<String, Object> result) {	
			delegate.processfinishedDownloadClientDetail(result);
	}
	
}
