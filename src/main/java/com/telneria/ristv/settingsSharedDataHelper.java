/*
 * Runs a list of shell commands through a su process and collects their output and "true" markers
 * in a Vector<String>. onPostExecute passes it to settingsAsyncResponse, calling
 * sharedJsonUpdatedFinished or sharedJsonFinished depending on the update flag. doInBackground
 * starts su with the first command as its argument, writes every command to its input through
 * runCommand, then closes that input and waits. runCommand waits briefly for output and reads it.
 * Output containing "mkdir failed for " makes it remove the shared_by_provider folder and rerun
 * the command.
 */
package com.telneria.ristv;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;

public class settingsSharedDataHelper extends AsyncTask<String[], Integer, Vector<String>> {
	/**
	 * Debugging TAG
	 */
	public static final String TAG = "SharedDataHelper";


	public settingsAsyncResponse delegate = null;

	private Context mContext;
	boolean update;
	/**
	 * Last command written; runCommand resends it after removing the folder.
	 */
	String command;
	// Variables
	Vector<String> result;

	/**
	 * Shared with runCommand, which writes to its input and reads its merged output.
	 */
	Process process;

	public settingsSharedDataHelper () {
		Log.i("ApkAsyncInstaller", "constructor called");
	}

	public settingsSharedDataHelper (Context context, boolean update) {
		mContext = context;
		this.update=update;
		Log.i("SharedDataHelper", "SharedDataHelper contect cons called");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(final Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected Vector<String> doInBackground(final String[]... params) {
		result = new Vector<String>();
		final String [] cmds = params[0];

		Log.i("SharedDataHelper cmds", cmds[0]);
	
		try {

			// Run command using Process Builder
			process = new ProcessBuilder()
            .command("su",cmds[0])
            .redirectErrorStream(true)
            .start();
			
			
			// The first command is also passed to su above, and it is written here again with the
			// rest.
			for (String tmpCmd : cmds) { //run provided command over su
				
				command=tmpCmd;
				runCommand(command,true);

			}
			// the end of its input ends the root shell once its commands have run
			process.getOutputStream().close();
			process.waitFor();
			process.destroy();

		
		} catch (final Exception e) {
			Log.e("error", e.toString());
		}

	return result;
	}

	private void runCommand(String tmpCmd,boolean chmod) {
		
		// Each call wraps the same process input without closing it, so the shell stays open for
		// later commands.
		DataOutputStream os = new DataOutputStream(process.getOutputStream());
		InputStream is = process.getInputStream();
		int cpt=0;
		try {
			// Write command
			os.writeBytes(tmpCmd + "\n");
			os.flush();

			// Wait for response
			byte[] buff = new byte[1024];
			// Waits at most two 2,000 ms sleeps, about 4 seconds, for output. Example: a silent
			// command adds "true" after the second sleep and, when chmod is true, sends the two
			// chmod lines; the read loop then finds nothing and returns.
			while (is.available() <= 0 && cpt < 2) {
				try {
					Log.d("Thread", "sleep");
					Thread.sleep(2000);
					cpt++;
					if(cpt==2)
					{
						result.add("true");
						if(chmod)
						{
							
							os.writeBytes("chmod 755 " + Environment.getDataDirectory().getAbsolutePath() + "/shared_by_provider\n");
							os.writeBytes("chmod 644 " + Environment.getDataDirectory().getAbsolutePath() + "/shared_by_provider/shared.json\n");
							os.flush();
							

						}
					}
							} catch (Exception ex) {
							}

				
			}

			// Read response
			while (is.available() > 0) {
				Log.d("available", ">0");
				int readed = is.read(buff);
				// Only reached once data was reported available, so a read of zero or less means
				// the stream ended; "exit" is then sent to the shell.
				if ( readed <= 0) {
					Log.d("readed", "0");
					result.add("true");
					os.writeBytes("exit\n");
					os.flush();
					break;
				}


				String seg = new String(buff, 0, readed);

				Log.d("seg", seg);
				Log.d("equals", "mkdir failed for " + Environment.getDataDirectory().getAbsolutePath() + "/shared_by_provider, File exists");

			
				// Removes the folder with chmod off, then reruns the last command with chmod on;
				// each retry adds one more nested runCommand call.
				if(seg.contains("mkdir failed for "))
				{
					Log.d("egality\t","yes");
	
					runCommand("rm -r "+Environment.getDataDirectory().getAbsolutePath() + "/shared_by_provider", false);
					runCommand(command,true);
				}
				else result.add(seg);

			}
		} catch (Exception e) {
			Log.d("errrror async sharedd", e.toString());
		}
	}

	@Override
	protected void onPostExecute(final Vector result) {
		// update picks which of the two callbacks receives the collected output.
		if(update)
			delegate.sharedJsonUpdatedFinished(result);
		else delegate.sharedJsonFinished(result);
	}
}
