/*
 * Reads theme.data from a content provider on a background thread and reports the outcome as a
 * table. doInBackground builds the table through sharedDataFromProvider. onPostExecute hands it to
 * delegate.processfinishedDownloadThemeDetail on the main thread, so delegate must be set before
 * execute.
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

public class Themetasks extends AsyncTask<String[], Integer, Hashtable<String, Object>>
{
	public AsyncThemeDataResponse delegate = null;
	Hashtable<String, Object> reponse =new Hashtable<String, Object>();
	
	private final Context mContext;
	public Themetasks(Context ctx)
	{
		this.mContext=ctx;
	}
    @Override
    protected Hashtable<String, Object> doInBackground(String[]... params)
    {
        Hashtable<String, Object> providerdatatheme=sharedDataFromProvider("theme.data");
        return providerdatatheme;
	}
    /**
     * Every outcome fills the same four keys: "state" true with the file text in "reponse", or
     * false with "reponse" set to "error" and the exception text in "error"; "call" is always
     * "Theme". Lines are joined without separators.
     */
    private Hashtable<String, Object> sharedDataFromProvider(String filename)
    {
		InputStream is;
		Hashtable<String, Object> shareddatatheme = new Hashtable<String, Object>();
		Uri uri = Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/"+filename);
		Log.d("theme",uri.getPath());
		try
		{
			// Failing to open the stream, for example when the provider or file is missing, lands
			// in the outer catch; failures while reading land in the inner one.
			is=mContext.getContentResolver().openInputStream(uri);
		    BufferedReader r = new BufferedReader(new InputStreamReader(is));
		    StringBuilder totalus = new StringBuilder();
		    String linetheme;
		    try
		    {
		    	while ((linetheme = r.readLine()) != null)
		    	{
		    		totalus.append(linetheme);
		    	}
			    Log.d("is", totalus.toString());
			    shareddatatheme.put("state", true);
			    shareddatatheme.put("reponse",totalus.toString());
			    shareddatatheme.put("error","shareddatathemeFromProvider noerror");
			    shareddatatheme.put("call", "Theme");
		    }
		    catch(IOException i)
		    {
		    	Log.d("IOException shareddatathemeFromProvider", i.toString());
		    	shareddatatheme.put("state", false);
			    shareddatatheme.put("reponse","error");
			    shareddatatheme.put("error","shareddatathemeFromProvider "+i.toString());
			    shareddatatheme.put("call", "Theme");
		    	i.printStackTrace();
		    }
		}
		catch(Exception e)
		{
			Log.d(" Exception shareddatathemeFromProvider", e.toString());

	    	shareddatatheme.put("state", false);
		    shareddatatheme.put("reponse","error");
		    shareddatatheme.put("error","shareddatathemeFromProvider "+e.toString());
		    shareddatatheme.put("call", "Theme");
		}
		return shareddatatheme;
	}
    
    @Override
    protected void onProgressUpdate(Integer... progress)
    {

    }
    @Override
    protected void onPostExecute(Hashtable<String, Object> result)
    {
       delegate.processfinishedDownloadThemeDetail(result);
    }
}
