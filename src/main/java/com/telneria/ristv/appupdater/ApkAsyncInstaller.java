/*
 * Installs the downloaded update on a background thread by starting a root shell and writing
 * commands into it: it opens execute and read permissions on each directory down to the package
 * file, makes the file readable, then uninstalls while keeping data and reinstalls from that file.
 * Before the shell starts it clears a push-registration flag in the private preferences. The
 * result string goes back to the delegate in onPostExecute, on the main thread. Use the context
 * constructor, because doInBackground writes through sp and only that constructor sets it.
 */
package com.telneria.ristv.appupdater;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.io.DataOutputStream;

public class ApkAsyncInstaller  extends AsyncTask<String, Integer, String> {
	private Context mContext;
	
	SharedPreferences sp;
	public ApkAsyncInstaller()
	{
		Log.i("ApkAsyncInstaller", "constructor called");
	}
	    public static final String TAG = "InstallInBackgroundSample";
	    public ApkAsyncInstaller (Context activityContext)
	    {
	    		mContext=activityContext;
	    		sp=mContext.getSharedPreferences("rosarisharedpref", Context.MODE_PRIVATE);
	    		Log.i("ApkAsyncInstaller", "ApkAsyncInstaller contect cons called");
	    }
	    // Receives the install result
		public AsyncUpdaterResponse delegate=null;
	    @Override
	    protected void onPreExecute() {
	            super.onPreExecute();
	    }	    
	 
	    @Override
	    protected void onProgressUpdate(Integer... values) {
	            super.onProgressUpdate(values);
	    }
	 
	    @Override
	    protected String doInBackground(String... params) {
	    		Log.i("ApkAsyncInstaller", "doInBackground called");
	    	 	// Only the first argument is read, and only for logging; the shell commands use a
	    	 	// fixed package path, not this name.
	    	 	String apkname = params[0];
	    	 	System.out.println("ApkAsyncInstaller apklist"+apkname);
	    	 	Log.i("ApkAsyncInstaller ",apkname.toString());
	            Process process = null;
	            DataOutputStream os = null;
	            // Cleared before the install starts, so the flag reads false even when the shell
	            // step fails.
	            sp.edit().putBoolean("registeredforupdatepush", false).apply();
	            try {
	                android.os.Process.myPid();
	                Log.i("ApkAsyncInstaller", "try doInBackground called");
                    // Each command is written to the su process's standard input as one line and
                    // flushed at once.
                    process = Runtime.getRuntime().exec("su");
                    os = new DataOutputStream(process.getOutputStream());
                    // Directories get 755 and the file gets 644, so the package manager, which
                    // runs as another user, can walk the path and read the file.
                    os.writeBytes("chmod 755 /data/ \n");
                    os.flush();
                    os.writeBytes("chmod 755 /data/data/ \n");
                    os.flush();
                    os.writeBytes("chmod 755 /data/data/com.telneria.ristv/ \n");
                    os.flush();
                    os.writeBytes("chmod 755 /data/data/com.telneria.ristv/files/ \n");
                    os.flush();
                    os.writeBytes("chmod 755 /data/data/com.telneria.ristv/files/com.telneria.ristv/ \n");
                    os.flush();
                    os.writeBytes("chmod 755 /data/data/com.telneria.ristv/files/com.telneria.ristv/apk/ \n");
                    os.flush();
                    os.writeBytes("chmod 644 /data/data/com.telneria.ristv/files/com.telneria.ristv/apk/ristv.apk \n");
                    os.flush();
                    // -k keeps the app's data and cache across the uninstall, ';' runs the install
                    // even if the uninstall fails, and -r reinstalls over an existing app.
                    os.writeBytes("pm uninstall -k com.telneria.ristv ; pm install -r /data/data/com.telneria.ristv/files/com.telneria.ristv/apk/ristv.apk \n");
                    os.flush();
                    
                    // exit ends the root shell so that waitFor can return instead of blocking the
                    // background thread.
                    os.writeBytes("exit\n");  
                    os.flush();
                    process.waitFor();
	            } catch (Exception e) {
	            
	                // Errors are only logged; control goes on through finally and the method still
	                // returns "ok".
	                Log.e("Exception ", e.toString());
	            
	            } finally {
	                try {
	                    if (os != null) {
	                        os.close();
	                    }
	                    process.destroy();
	                } catch (Exception e) {
	                        
	                }
	            }
                return  "ok";
	
	    }
	 
	    @Override
	    protected void onPostExecute(String result) {
	    	 Log.d("process",result);
	   	  if (delegate==null)
	   	  {
	   			 Log.d("nullite","treu");
	   	  }
	   	  else
	   	  {
	   			 Log.d("nullite","not nulle");
	   	  }

	   	 // Runs on the main thread after doInBackground and passes the result to the delegate that
	   	 // the caller set.
	   	 delegate.processInstallFinished(result);
	   	 
	    }
}
