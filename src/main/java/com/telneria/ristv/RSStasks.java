/*
 * Reads rss.xml from the rosariservice file provider off the main thread and hands the text,
 * wrapped in a result table, to delegate.processRSSfinished. The table always holds state,
 * reponse, error and call. On any failure, state is false and reponse is "error".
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

public class RSStasks extends AsyncTask<String[], Integer, Hashtable<String,Object>>
{
    /**
     * Must be set before execute, because onPostExecute calls it without a null check.
     */
    public AsyncRadioDetailResponse delegate = null;
    JSONObject thestring;
    Hashtable<String,Object> reponse = new Hashtable<>();

    private final Context mContext;
    public RSStasks(Context context)
    {
        Log.d("JsonRPCtasks", "cons");
        mContext = context;
    }

    @Override
    protected Hashtable<String, Object> doInBackground(String[]... string)
    {
        // The task's arguments are not used; the file name is fixed.
        Hashtable<String,Object> providerdata = sharedDataFromProvider("rss.xml");
        return providerdata;
    }

    private Hashtable<String,Object> sharedDataFromProvider(String filename) {
        Hashtable<String,Object> shareddata = new Hashtable<>();
        Uri uri = Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/xml/"+filename);
        try {
            // Any failure to open the provider file lands in the outer catch below.
            InputStream is = mContext.getContentResolver().openInputStream(uri);

            BufferedReader r = new BufferedReader(new InputStreamReader(is));
            StringBuilder total = new StringBuilder();
            String line;
            try {
                // readLine drops line terminators, so the lines are joined with no separator
                // between them.
                while ((line = r.readLine()) != null) {
                    total.append(line);

                }
                Log.d("is",total.toString());
                shareddata.put("state",true);
                shareddata.put("reponse",total.toString());
                shareddata.put("error","sharedDataFromProvider noerror");
                shareddata.put("call","JsonRPCtasks");
            } catch (IOException e) {
                Log.d("IOException sharedDataFromProvider",e.toString());
                shareddata.put("state",false);
                shareddata.put("reponse","error");
                shareddata.put("error","sharedDataFromProvider "+e.toString());
                shareddata.put("call","JsonRPCtasks");
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.d(" Exception sharedDataFromProvider",e.toString());
            shareddata.put("state",false);
            shareddata.put("reponse","error");
            shareddata.put("error","sharedDataFromProvider "+e.toString());
            shareddata.put("call","JsonRPCtasks");
        }
        return shareddata;
    }

    @Override
    protected void onProgressUpdate(Integer... integers)
    {
        super.onProgressUpdate(integers);
    }

    @Override
    protected void onPostExecute(Hashtable<String, Object> x)
    {
        // Runs on the main thread with the table built in doInBackground.
        delegate.processRSSfinished(x);
    }
}
