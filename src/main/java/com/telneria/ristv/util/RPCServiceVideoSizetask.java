/*
 * Checks on a background thread whether the video at videolink is already stored on a USB mount,
 * and otherwise asks the server for its size. The result goes to a delegate on the UI thread.
 * doInBackground calls getSaveDir to pick a mount under STORAGE_PATH, then builds a local path
 * from the URL's last path segment. The result Vector is [false, message], [true, "filesize",
 * length] or [true, "exists", localPath]. A ProgressDialog set through setpdialog before execute
 * is shown in onPreExecute and dismissed in onPostExecute.
 */
package com.telneria.ristv.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.FileObserver;
import android.util.Log;

import com.telneria.ristv.AsyncServiceVideoDownloaderResponse;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class RPCServiceVideoSizetask extends AsyncTask<Vector, Integer, Vector> {
	private static final String TAG = "RPCServiceVideoSizetask";
	
	public AsyncServiceVideoDownloaderResponse delegate=null;
	private Context mContext;
	private ProgressDialog pDialog;
	File savedir=null;
	String savedimglist;
	private String videolink;
	String[] fromparampagetype;
	private FileObserver observer;
	private File file;
	private String STORAGE_PATH="/storage/external_storage";
	
	public RPCServiceVideoSizetask(Context mContext, String videolink) {
		this.mContext=mContext;
		this.videolink=videolink;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is shown only when setpdialog was called before execute.
		if (pDialog != null)
			pDialog.show();
	}
	
	public void setpdialog( ProgressDialog pdialog ) {
		pDialog=pdialog;
	}
	
	@Override
	protected Vector doInBackground(Vector... params) {
		Log.d(TAG,"sart");
		// Null here means no candidate mount was found, and the final else branch reports the
		// error message.
		String usb_storage_detector = getSaveDir(STORAGE_PATH);
		Log.d(TAG,usb_storage_detector+" ");
		Vector response;
		if (usb_storage_detector!=null) {
			savedir=new File(usb_storage_detector);
		if (!savedir.exists()) {
			
			response=new Vector(2);
			response.add(false);
			response.add("Cl\u00e9 USB introuvable, merci de v\u00e9rifier si elle est bien conn\u00e9ct\u00e9e \u00e0 la box.");
		}
		else  {
			file=new File(savedir.getAbsolutePath()+"/"+Uri.parse(videolink).getLastPathSegment());
			if (!file.exists()) {
			
				URL u=null;
				try {
					u = new URL(videolink);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				URLConnection conection = null;
				try {
					conection = u.openConnection();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					conection.connect();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// getContentLength returns an int, and it is -1 when the server sends no length,
				// so the caller may receive -1 as the size.
				Long lenghtOfFile =  (long) conection.getContentLength();
				
				Log.d("lenghtOfFile", lenghtOfFile+"");
				// Vector(2) only sets the initial capacity, and the Vector grows to hold the third
				// element.
				response=new Vector(2);
				response.add(true);
				response.add("filesize");
				response.add(lenghtOfFile);
			}
			else {
				
						Log.d("lastModDate", file.lastModified() + "");
				
				response=new Vector(2);
				response.add(true);
				response.add("exists");
				// The stored copy's full path is returned, so the caller can use the file without
				// fetching it again.
				response.add(savedir.getAbsolutePath()+"/"+Uri.parse(videolink).getLastPathSegment());
			}
			

		}}
		else  {
			response=new Vector(2);
			response.add(false);
			response.add("Cl\u00e9 USB introuvable, merci de v\u00e9rifier si elle est bien conn\u00e9ct\u00e9e \u00e0 la box.");
		}
		return response;
	}
	String getSaveDir(String storage_parent_directory) {
		String absolute_usb_location = null;

		File usb_parent_directory = new File(storage_parent_directory);

		if (usb_parent_directory.isDirectory()) {
			// listFiles returns null when the directory cannot be read.
			File[] files = usb_parent_directory.listFiles();
			if (files == null) {// not readable
				return absolute_usb_location;
			}
			Log.d(TAG, "files: Found '" + files.length + "'");

			List<String> possibleUSBStorageMounts = new ArrayList<String>();
			for (File file : files) {
				String path = file.getPath();
				Log.d(TAG, "path: Found '" + path + "'");
				// Children whose path contains emulated, sdcard or self count as internal storage.
				// For example, .../sdcard1 is skipped while .../sda1 is kept.
				if (
					path.contains("emulated")
					|| path.contains("sdcard")
					|| path.contains("self")
				) {
					Log.d(TAG, "getUSB: Found '" + path + "' - not USB");
				}
				else {
					possibleUSBStorageMounts.add(path);
				}
			}
			if(possibleUSBStorageMounts.size()==0) {
				Log.e(TAG
					, "getUSB: Did not find any possible USB mounts"
				);
				return absolute_usb_location;
			}
			else {
				// the first candidate mount is taken as the USB storage
				absolute_usb_location = possibleUSBStorageMounts.get(0);
			}
		}
		return absolute_usb_location;
	}
	@Override
	protected void onPostExecute(Vector result) {
	if (pDialog!=null)
		{pDialog.dismiss();}

		// The delegate must be assigned before the task finishes, because it is called without a
		// null check.
		delegate.processServiceVideofinished(result);
		Log.i("processServiceSizeFinish", result.toString());
	}
}
