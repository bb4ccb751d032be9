/*
 * Reads the shared questionnaire JSON file from a content provider on a worker thread and passes
 * its text to an AsyncQuestionResponse delegate. The constructor stores an establishment id and a
 * language, and doInBackground reads the fixed file jsonsouscatcatquestionnaire.json.
 * sharedDataFromProvider packs the text, or the error, into a Hashtable keyed state, reponse,
 * error and call, with call set to "Jsonquestionnairetasks". onPostExecute forwards only that
 * table to delegate.processfinishedDownloadQuestions.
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

public class JsonQuestionsRPCtasks extends AsyncTask<String[],Integer,Hashtable<String,Object>> {
    private final Context mContext;
    Hashtable<String,Object> reponse = new Hashtable<String,Object>();
    JSONObject thestring;
    /**
     * Must be assigned before the task finishes, because onPostExecute calls it directly.
     */
    public AsyncQuestionResponse delegate = null;
    private SharedPreferences sp;
    private String etabid;
    Hashtable<String, Integer> catdispatcher;
    boolean update;
    String roomtype;
    private String lang;

    public JsonQuestionsRPCtasks(Context context, String etabid, String language) {
        mContext = context;
        this.etabid = etabid;
        this.lang=language;
        sp =  context.getSharedPreferences("rosarisharedpref", Context.MODE_PRIVATE);

    }
    @Override
    protected Hashtable<String,Object> doInBackground(String[]... params) {
        JSONRPCClient client = JSONRPCClient.create(sp.getString("serverjson",""),null);
        client.setConnectionTimeout(20000);
        client.setSoTimeout(20000);
        // Les données sont lues depuis le fichier JSON partagé par le service
        Hashtable<String,Object> shareddata;
        // params is not indexed here, so execute also works with no arguments.
        shareddata = sharedDataFromProvider("jsonsouscatcatquestionnaire.json");


        return shareddata;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onPostExecute(Hashtable<String,Object> re) {
        // Delivered on the UI thread, with no catdispatcher, unlike the category tasks.
        delegate.processfinishedDownloadQuestions(re);

    }

    private static JsonQuestionsRPCtasks asyncsigleton;

    /**
     * Returns a filled table for every Exception, and the call value lets a consumer tell this
     * source apart from the "JsonRPCtasks" results.
     */
    private Hashtable<String,Object> sharedDataFromProvider(String jsonname){
        Hashtable<String,Object> shareddata = new Hashtable<>();

        Uri uri = Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/jsonfiles/"+jsonname);
        try {
            InputStream is = mContext.getContentResolver().openInputStream(uri);
            BufferedReader r = new BufferedReader(new InputStreamReader(is));
            StringBuilder total = new StringBuilder();
            String line;
            try {
                // Lines are concatenated without newlines because readLine strips them. For
                // example, "[" and "]" become [].
                while ((line = r.readLine()) != null) {
                    total.append(line);
                }
                Log.d("is",total.toString());

                // When state is true, reponse holds the complete file text as a String.
                shareddata.put("state", true);
                shareddata.put("reponse", total.toString());
                shareddata.put("error", "sharedDataFromProvider noerror");
                shareddata.put("call","Jsonquestionnairetasks");

            } catch (IOException e) {
                Log.d("IOException sharedDataFromProvider",e.toString());
                // On a mid-read IOException, whatever was read is discarded and reponse is set to
                // "error".
                shareddata.put("state", false);
                shareddata.put("reponse", "error");
                shareddata.put("error","sharedDataFromProvider "+e.toString());
                shareddata.put("call","Jsonquestionnairetasks");
                e.printStackTrace();
            }


        } catch (Exception e) {
            // Covers failures to open the stream, such as a missing file, and records the
            // exception text under error.
            Log.d(" Exception sharedDataFromProvider",e.toString());
            shareddata.put("state", false);
            shareddata.put("reponse", "error");
            shareddata.put("error","sharedDataFromProvider "+e.toString());
            shareddata.put("call","Jsonquestionnairetasks");

        }

        return shareddata;
    }


}
