/*
 * Plays the video named by the intent's "link" extra, either by streaming it straight into a
 * VideoView or, when a storage mount is found under STORAGE_PATH, by saving it there first and
 * playing the saved copy. On the storage path, onCreate starts a size task, and
 * processServiceVideofinished reads the "done", "exists" or "filesize" tag it returns. Short space
 * leads to checkIfSpaceAvailable, observeUSB and deleteRecursive, which delete files one per
 * FileObserver delete event until the margin is met, then getRemoteServiceVdeo starts the
 * download. The fields savedir, observer and pDialog are shared across these steps, and onDestroy
 * releases them.
 */
package com.telneria.ristv;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.FileObserver;
import android.util.Log;
import android.widget.Toast;
import android.widget.VideoView;

import com.telneria.ristv.util.RPCServiceVideoDownloadertask;
import com.telneria.ristv.util.RPCServiceVideoSizetask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class VodLocalPlayerActivity extends Activity implements AsyncServiceVideoDownloaderResponse {

	private VideoView simpleVideoView;
	/**
	 * Taken from the "link" extra; used both for streaming and as the link given to both remote
	 * tasks.
	 */
	String video_url = "";
	String catid = "";
	String etabid = "";
	private ProgressDialog pDialog;
	private static final String TAG = "Video Downloader";
	/**
	 * Mount folder chosen by getSaveDir; it stays null when streaming, so the space check and the
	 * observer, which read it, only run on the storage path.
	 */
	File savedir = null;
	/**
	 * Watches savedir for deletes while space is being freed; each observeUSB call replaces it.
	 */
	private FileObserver observer;
	/**
	 * Parent folder whose children are scanned for a removable mount.
	 */
	private static final String STORAGE_PATH = "/storage/external_storage";

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Log.d("new intent", "yup");
		if (intent != null) {

			Log.d("test", "not null");
			if (intent.hasExtra("link")) {
				if (simpleVideoView != null) {
					simpleVideoView.stopPlayback();
				}
				finish();
				startActivity(intent);
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vod_local_player);

		Intent intent = getIntent();
		video_url = intent.getStringExtra("link");
		catid = intent.getStringExtra("catid");
		etabid = intent.getStringExtra("etabid");
		Log.d("link", video_url);

		Uri uri = Uri.parse(video_url);
		simpleVideoView = (VideoView) findViewById(R.id.vodLocalVideoView);

		// USB handling
		// First check for usb
		String usb_storage_detector = getSaveDir(STORAGE_PATH);
		// A non-null path means a candidate mount exists, so the video is checked and saved there
		// rather than streamed.
		if(usb_storage_detector != null) {
			// set the savedir
			savedir = new File(usb_storage_detector);
			// We found a usb
			getRemoteServiceVdeoSizeAndExistence(video_url);
		} else { // no USB storage found, stream directly
			simpleVideoView.setVideoURI(uri);
			simpleVideoView.start();

			simpleVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
			{
				@Override
				public void onPrepared(MediaPlayer mp) 
				{
					// Looping restarts the video at its end, so playback only stops on a new
					// intent or when the activity closes.
					mp.setLooping(true);
				}
			});
		}
	}

	/**
	 * Returns the first child of storagePath whose path contains none of "emulated", "sdcard" or
	 * "self", or null if storagePath is not a directory, cannot be listed or has no such child.
	 * Example: children ".../emulated" and ".../sda1" give ".../sda1". The order depends on
	 * listFiles, which sets none.
	 */
	private String getSaveDir(String storagePath) {

		File usb_parent_directory = new File(storagePath);
		String mountPath = null;

		if(usb_parent_directory.isDirectory()) {
			File[] files = usb_parent_directory.listFiles();
			if (files == null) {// not readable
				return mountPath;
			}
			Log.d(TAG, "files: Found '" + files.length + "'");
			List<String> possibleUSBStorageMounts = new ArrayList<String>();

			// iterate through the files returned
			for(File f : files) {
				String path = f.getPath();
				Log.d(TAG, "path: Found '" + path + "'");
				// Substring test, so a path holding any of these words anywhere is excluded.
				if (!path.contains("emulated") && !path.contains("sdcard") && !path.contains("self")) {
					possibleUSBStorageMounts.add(path);

				} else {
					// Here for debugging
					Log.d(TAG, "getUSB: Found '" + path + "'" + " - not USB");
				}

			}

			if (possibleUSBStorageMounts.size() == 0) {
				Log.e(TAG, "getUSB: Did not find any possible USB mounts");
				return mountPath;
			} else {
				// storage ok
				mountPath = possibleUSBStorageMounts.get(0);
			}
		}

		return mountPath;

	}

	/**
	 * Builds the progress dialog and hands it to the size task; this activity, as delegate,
	 * receives the task's result.
	 */
	private void getRemoteServiceVdeoSizeAndExistence(String videolink) {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Downloading file. Please wait...");
		pDialog.setIndeterminate(false);
		pDialog.setMax(100);
		pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pDialog.setCancelable(true);
		RPCServiceVideoSizetask jrbt = new RPCServiceVideoSizetask(VodLocalPlayerActivity.this, videolink);
		jrbt.setpdialog(pDialog);
		jrbt.delegate = this;
		jrbt.execute();

	}

	private void getRemoteServiceVdeo(final String videolink) {
		if (observer != null) {// the download starts: later deletes must not start another
			observer.stopWatching();
		}

		// This can be reached from the FileObserver callback, which runs off the main thread,
		// while creating the dialog and calling AsyncTask.execute need the main thread.
		runOnUiThread(new Runnable() {
			public void run() {
				pDialog = new ProgressDialog(VodLocalPlayerActivity.this);
				pDialog.setMessage("Downloading file. Please wait...");
				pDialog.setIndeterminate(false);
				pDialog.setMax(100);
				pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pDialog.setCancelable(true);
				RPCServiceVideoDownloadertask jrbt = new RPCServiceVideoDownloadertask(VodLocalPlayerActivity.this, videolink);
				jrbt.setpdialog(pDialog);
				jrbt.delegate = VodLocalPlayerActivity.this;
				jrbt.execute();

			}

		});
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the observer keeps later deletes from starting more deletions or a download
		// after the activity is gone.
		if (observer != null) {
			observer.stopWatching();
		}
		if (pDialog != null) {
			pDialog.cancel();
			pDialog = null;
		}
	}

	@Override	
	public void processServiceVideofinished(Vector result) {
		Log.d(TAG, "Video downloaded " + result.toString());
		//Result Vector
		// element 0 success flag
		// element 1 [exists, done, filesize]
		// element 2 video path on external storage, or file size


		if(result.size() > 0)
		{
			if((Boolean)result.get(0)){
				if(result.size() > 2){
					if(result.get(1).toString().equalsIgnoreCase("done") || result.get(1).toString().equalsIgnoreCase("exists")){
						playUSBVideo((String)result.get(2));
					}
					//file size
					else if(result.get(1).toString().equalsIgnoreCase("filesize")){
						checkIfSpaceAvailable((Long)result.get(2));
					}

				}
				else{
					Toast.makeText(
							VodLocalPlayerActivity.this,"Impossible de lire la vidéo depuis l'USB, vérifier l'état de la clé et réessayer, merci",
							Toast.LENGTH_LONG).show();
				}
			}
			else{
				Toast.makeText(
						VodLocalPlayerActivity.this,"Impossible de lire la vidéo depuis l'USB, vérifier l'état de la clé et réessayer, merci",
						Toast.LENGTH_LONG).show();
			}
		}
		else{
			Toast.makeText(
					VodLocalPlayerActivity.this,"Impossible de lire la vidéo depuis l'USB, vérifier l'état de la clé et réessayer, merci",
					Toast.LENGTH_LONG).show();
		}

	}

	private void checkIfSpaceAvailable(Long lenghtOfFile) {
		// keep a 300 MB margin beyond the file size
		long freeBytesExternal = savedir.getFreeSpace();

		Log.d("freeBytesExternal", freeBytesExternal + "----"+lenghtOfFile);

		// Requires the file size plus 300,000,000 bytes. Example: a 500,000,000-byte file with
		// 700,000,000 free gives 700M < 800M, so files are deleted; with 900,000,000 free the
		// download starts at once.
		if(freeBytesExternal<(lenghtOfFile+300000000)){
			//need to empty USB
			//observer
			observeUSB(savedir.getAbsolutePath(), lenghtOfFile);
			Log.w("USB Handling", "Deleting USB Data to free memory");
			deleteRecursive(savedir,freeBytesExternal, lenghtOfFile);
		}
		else
		{
			//download and save on USB
			getRemoteServiceVdeo(video_url);
		}
	}

	private void observeUSB(String pathToWatch, final Long lenghtOfFile) {
		// Each DELETE event in the watched folder re-reads free space and calls deleteRecursive
		// again, which deletes the next file or starts the download.
		observer = new FileObserver(pathToWatch) {
			@Override
			public void onEvent(int event, String fileobs) {
				if (fileobs != null &&(event&FileObserver.DELETE)!= 0) {
					Log.d("observer", "file deleted");
					long freeBytesExternal = savedir.getFreeSpace();
					deleteRecursive(savedir,freeBytesExternal, lenghtOfFile);
				}
			}
		};
		observer.startWatching();
	}

	/**
	 * Deletes at most one plain file directly inside fileOrDirectory per call and never descends
	 * into subfolders. When the passed free space is enough, the folder is empty or only folders
	 * remain, it starts the download instead. Example: 700M free and 800M needed, with a.mp4 and
	 * b.mp4 present: the first listed file is deleted and the call returns.
	 */
	void deleteRecursive(File fileOrDirectory, Long freeBytesExternal, Long lenghtOfFile) {
		if (fileOrDirectory.isDirectory()) {
			File [] listOfFiles = fileOrDirectory.listFiles();
			if(listOfFiles != null && listOfFiles.length>0)
			{
				if(freeBytesExternal<(lenghtOfFile+300000000)){
					for (File tempFileelt : fileOrDirectory.listFiles())
					{
						if (tempFileelt.isFile())
						{
							Log.d("sda1 files", tempFileelt.getName()+ "----------"+tempFileelt.lastModified());
							Log.d("sda1 file size ", tempFileelt.getName()+ "----------"+tempFileelt.length());
							tempFileelt.delete();
							Long free = fileOrDirectory.getFreeSpace();
							// Returns without downloading; the observer's delete event makes the
							// next call with a fresh free-space value.
							return;
						}
					}
					// no file left to delete (only folders): download with the space there is
					getRemoteServiceVdeo(video_url);
				}
				else
				{
					//enough space
					getRemoteServiceVdeo(video_url);
				}
			}
			else
			{
				getRemoteServiceVdeo(video_url);
			}
		}
		else
		{
			// Neither deletes nor downloads, so nothing is played.
			Log.d("sda1 ", "not a directory");
		}
	}

	/**
	 * The path string from the result is parsed as a Uri and played with the same looping as
	 * streaming.
	 */
	private void playUSBVideo(String fileVideo){
		Uri videoContentUri = Uri.parse(fileVideo);
		simpleVideoView.setVideoURI(videoContentUri);
		simpleVideoView.start();

		simpleVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp) 
			{
				mp.setLooping(true);
			}
		});

	}

}
