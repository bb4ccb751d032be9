/*
 * Runs a list of shell commands through one su root shell on a background thread and hands the
 * collected output to the delegate. doInBackground opens the shell and feeds each command through
 * runCommand, which writes it and polls for output. It then closes the shell's input and waits for
 * the shell to exit. The result vector holds "true" markers and output segments, and onPostExecute
 * passes it to delegate.sharedJsonFinished, so delegate must be set before execute.
 */
package com.telneria.ristv;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;

public class SharedDataHelper extends AsyncTask<String[], Integer, Vector<String>>
{
	
		public static final String TAG = "SharedDataHelper";

		private Context mContext;
		/**
		 * Receiver of the result, called on the main thread in onPostExecute.
		 */
		public AsyncResponse delegate = null;
		boolean update;
		Vector<String> result;
		String command;
		/**
		 * The single root shell shared by every runCommand call of one execution.
		 */
		Process process;
		
public  SharedDataHelper (Context context,boolean update) {
			this.mContext = context;
			this.update = update;
			Log.i("SharedDataHelper", "SharedDataHelper contect cons called");
		}

		public SharedDataHelper() 
		{
			
			Log.i("ApkAsyncInstaller", "constructor called");
		}

		protected void onPreExecute() 
		{
			super.onPreExecute();

		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
		}

		@Override
		protected Vector<String> doInBackground(String[]... cmds)
		{
			result = new Vector<String>();
			
			// Only the first array passed to execute is used.
			String[] tmpCmds = cmds[0];
			Log.i("SharedDataHelper cmds", tmpCmds[0]);
			try 
			{
				process = Runtime.getRuntime().exec("su");
				for (String tmpCmd : tmpCmds) 
				{
					command = tmpCmd;
					runCommand(command, true);
				}
				// the end of its input ends the root shell once its commands have run
				process.getOutputStream().close();
				process.waitFor();
				process.destroy();
			} 
			catch (Exception e) 
			{
				Log.e("error", e.toString());
			}
			return result;

		}
		/**
		 * Writes one command and waits through up to two 2-second polls for output. If none
		 * arrives, "true" is recorded, and when chmod is set the shared folder gets mode 755 and
		 * its json file 644. Output reporting a failed mkdir removes the folder and reruns the
		 * current command; any other output is stored as is.
		 */
		private void runCommand(String tmpCmd, boolean chmod)//true to do chmod after run the command
		{
			
			int counter=0;
			
			
			DataOutputStream os = new DataOutputStream(process.getOutputStream());
			InputStream is = process.getInputStream();
			try 
			{
				os.writeBytes(tmpCmd + "\n");
				os.flush();
				byte buff[] = new byte[1024];
				int readed;
				while (is.available() <= 0 && counter < 2)
				{
					try {
	                    Log.d("Thread","sleep");
	                    Thread.sleep(2000);
	                    counter++;
	                    if(counter==2)// no output after two waits (4 sec): count as success and do the chmod
	                    {
	                    	result.add("true");
	    					if(chmod)
	    					{
	    						os.writeBytes("chmod 755 "+Environment.getDataDirectory().getAbsolutePath()+"/shared_by_provider\n");
	    						os.writeBytes("chmod 644 "+Environment.getDataDirectory().getAbsolutePath()+"/shared_by_provider/shared.json\n");
	    						os.flush();
	    					}
	                    }
	                } catch (Exception e) {
	                }
				}
				
				while (is.available() > 0)
				{
					Log.d("available", ">0");
					readed = is.read(buff);
					if (readed <= 0)
					{
						Log.d("readed", "0");
						result.add("true");
						os.writeBytes("exit\n");
						os.flush();
						break;
					}
					String seg = new String(buff, 0, readed);
					Log.d("seg", seg);
					Log.d("equals", "mkdir failed for "+Environment.getDataDirectory().getAbsolutePath()+"/shared_by_provider, File exists");
					if(seg.contains("mkdir failed for "))
					{
						Log.d("egality	", "yes");
						// The cleanup passes false so the rm triggers no chmod; the retry uses the
						// field command, the one doInBackground is currently running.
						runCommand("rm -r "+Environment.getDataDirectory().getAbsolutePath()+"/shared_by_provider", false);
						runCommand(command, true);
					}
					else
					{
						result.add(seg);
					}
					
				}
				
				
			} catch (Exception e) 
			{
				Log.d("errrror async sharedd",e.toString());
			}
		}
		
		protected void onPostExecute(Vector result)
		{
				if(update)
				{
					delegate.sharedJsonFinished(result);
				}
				else
				{
					delegate.sharedJsonFinished(result);
				}
		}
	
}
