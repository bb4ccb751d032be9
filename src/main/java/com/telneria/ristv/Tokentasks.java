/*
 * Asks a JSON-RPC server for a token for filmid and idetab on a background thread, then passes the
 * outcome table to delegate.processVodTokenFinished on the main thread.
 */
package com.telneria.ristv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.util.Hashtable;

import org.alexd.jsonrpc.JSONRPCClient;
import org.alexd.jsonrpc.JSONRPCException;
import org.json.JSONObject;

public class Tokentasks extends AsyncTask<String[], Integer, Hashtable<String, Object>>
{
	public AsyncVodTokenResponse delegate = null;
	JSONObject thestring;
	private String filmid,idetab;
	private SharedPreferences sp;
	Hashtable<String, Object> reponse =new Hashtable<String, Object>();
	private static JsonRPCBgtasks asyncsigleton;
	boolean update;
	private final Context mContext;
	public Tokentasks(Context ctx,String filmid,String idetab,SharedPreferences sp)
	{
		this.mContext=ctx;
		this.filmid=filmid;
		this.idetab=idetab;
		this.sp=sp;
	}
    @Override
    protected Hashtable<String, Object> doInBackground(String[]... params)
    {
        // The server URL is the "serverjsonairwave" setting, falling back to "serverjson" and then
        // to an empty string; connection and socket timeouts are both 20 seconds.
        JSONRPCClient client=JSONRPCClient.create(sp.getString("serverjsonairwave", sp.getString("serverjson", "")), null);
        client.setConnectionTimeout(20000);
		client.setSoTimeout(20000);
        
        
        try
        {
			// "reponse" holds the JSONObject when it is valid, "invalidJSON" otherwise, or
			// "timeouterror" for any JSONRPCException, not only timeouts; "method" is always
			// "getBackground".
			thestring=client.callJSONObject("generatetoken", filmid, idetab);
			if(CommonUtilities.isJSONValid(thestring.toString()))
			{
				reponse.put("reponse", thestring);
				reponse.put("method", "getBackground");
				
			}
			else
			{
				reponse.put("reponse", "invalidJSON");
				reponse.put("method", "getBackground");
			}
        
		}
        catch (JSONRPCException e)
        {
			reponse.put("reponse", "timeouterror");
			reponse.put("method", "getBackground");
			e.printStackTrace();
		}
        return reponse;
	}
    @Override
    protected void onProgressUpdate(Integer... progress)
    {

    }
    @Override
    protected void onPostExecute(Hashtable<String, Object> result)
    {
       delegate.processVodTokenFinished(result);
    }
}
