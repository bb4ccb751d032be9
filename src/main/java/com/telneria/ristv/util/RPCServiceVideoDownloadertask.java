/*
 * Copies a video from its URL to USB storage on a background thread. RPCServiceVideoSizetask
 * locates the mount, so both classes agree on the file path. An optional ProgressDialog, set
 * through setpdialog before execute, is shown, advanced by whole percentages and dismissed at the
 * end. Missing storage, a network error or a write error give a false result with a French
 * message, and a failed copy deletes its partial file. The delegate receives the Vector in every
 * case.
 */
package com.telneria.ristv.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.telneria.ristv.AsyncServiceVideoDownloaderResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

/**
 * Downloads a video onto the USB stick, as "<usb>/<last path segment of videolink>", the file that
 * RPCServiceVideoSizetask looks for. The dialog shows the progress from 0 to 100.
 * Result: [true, "done", path] or [false, message].
 */
public class RPCServiceVideoDownloadertask extends AsyncTask<Vector, Integer, Vector> {
	private static final String TAG = "RPCServiceVideoDownloadertask";

	/**
	 * Must be set before execute; onPostExecute calls it without a null check.
	 */
	public AsyncServiceVideoDownloaderResponse delegate=null;
	private Context mContext;
	private ProgressDialog pDialog;
	File savedir=null;
	private String videolink;
	private String STORAGE_PATH="/storage/external_storage";

	public RPCServiceVideoDownloadertask(Context mContext, String videolink) {
		this.mContext=mContext;
		this.videolink=videolink;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is optional; every use of it checks for null.
		if (pDialog != null)
			pDialog.show();
	}

	public void setpdialog( ProgressDialog pdialog ) {
		pDialog=pdialog;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		if (pDialog != null)
			pDialog.setProgress(progress[0]);
	}

	@Override
	protected Vector doInBackground(Vector... params) {
		Log.d(TAG,"start "+videolink);
		Vector response=new Vector(3);
		String usb_storage_detector = new RPCServiceVideoSizetask(mContext, videolink).getSaveDir(STORAGE_PATH);// the same USB mount
		// A null answer, or a path that does not exist, ends the task before any network access
		// with a two-element result.
		if (usb_storage_detector==null || !new File(usb_storage_detector).exists()) {
			response.add(false);
			response.add("Cl\u00e9 USB introuvable, merci de v\u00e9rifier si elle est bien conn\u00e9ct\u00e9e \u00e0 la box.");
			return response;
		}
		savedir=new File(usb_storage_detector);
		File file=new File(savedir.getAbsolutePath()+"/"+Uri.parse(videolink).getLastPathSegment());

		HttpURLConnection conection = null;
		InputStream input = null;
		FileOutputStream output = null;
		try {
			URL u = new URL(videolink);
			conection = (HttpURLConnection) u.openConnection();
			conection.setConnectTimeout(20000);
			conection.setReadTimeout(20000);
			conection.connect();
			// -1 when the server gives no length; then no progress is published until the final
			// 100.
			long lenghtOfFile = conection.getContentLength();
			Log.d("lenghtOfFile", lenghtOfFile+"");

			input = conection.getInputStream();
			output = new FileOutputStream(file);
			byte data[] = new byte[8192];
			long total = 0;
			int lastprogress = -1;
			int count;
			while ((count = input.read(data)) != -1) {
				output.write(data, 0, count);
				total += count;
				if (lenghtOfFile > 0) {
					// For example, 50,000,000 of 200,000,000 bytes gives 25.
					int progress = (int) (total * 100 / lenghtOfFile);
					if (progress != lastprogress) {
						lastprogress = progress;
						publishProgress(progress);
					}
				}
			}
			output.flush();
			// Leaves the dialog at 100 even when the length was unknown.
			if (lastprogress != 100)
				publishProgress(100);

			response.add(true);
			response.add("done");
			response.add(file.getAbsolutePath());
		} catch (IOException e) {
			Log.e(TAG, "download "+videolink+" : "+e.toString());
			// A partial file would be taken as "exists" by RPCServiceVideoSizetask next time.
			if (output != null) {
				try {
					// Closed before the delete, and set to null so that the finally block does not
					// close it a second time.
					output.close();
					output = null;
				} catch (IOException e1) {
				}
			}
			file.delete();
			response.add(false);
			response.add("Erreur de t\u00e9l\u00e9chargement de la vid\u00e9o : "+e.toString());
		} finally {
			try {
				if (output != null)
					output.close();
				if (input != null)
					input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conection != null)
				conection.disconnect();
		}
		return response;
	}

	@Override
	protected void onPostExecute(Vector result) {
		// Dismissed before the delegate runs, so the delegate's handling starts with no dialog on
		// screen.
		if (pDialog!=null)
			{pDialog.dismiss();}

		delegate.processServiceVideofinished(result);
		Log.i("processServiceVideoFinish", result.toString());
	}
}
