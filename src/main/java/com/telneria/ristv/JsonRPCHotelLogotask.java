package com.telneria.ristv;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

/**
 * Downloads a logo once into files/<package>/<last path segment> and returns a one-element Vector
 * holding its absolute path.
 */
public class JsonRPCHotelLogotask extends AsyncTask<Vector, Integer, Vector> {
	public AsyncResponse delegate = null;
	private Context mContext;
	String[] fromparampagetype;
	String savedimglist;

	public JsonRPCHotelLogotask() {

	}

	public JsonRPCHotelLogotask(Context context) {

		mContext = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected Vector doInBackground(Vector... params) {
		// params[0] index 0 must be the image URL as a String.
		String img = (String) params[0].get(0);
		File imgdir = new File(mContext.getFilesDir(), mContext
				.getApplicationContext().getPackageName());
		if (!imgdir.exists()) {
			imgdir.mkdirs();
		}

		// Unlike JsonRPCHotelBgtask, the file goes inside the package subdirectory created above.
		File m = new File(mContext.getFilesDir(), mContext.getApplicationContext()
		.getPackageName()+"/"+ Uri.parse(img).getLastPathSegment());
		// An existing file is reused without re-downloading; a name leading out of the folder is not written.
		if (!m.exists() && JsonRPCImagetask.isInsideDir(imgdir, m)) {
			createFile(m, img);
		}
		savedimglist = m.getAbsolutePath();
		Vector imagewithnames = new Vector();
		imagewithnames.add(savedimglist);
		
		return imagewithnames;
	}

	@Override
	protected void onPostExecute(Vector result) {
		delegate.processLogoImgFinish(result);
		Log.i("onPostExecute", "json image logo list  finished");
	}
	private void createFile(File m , String url){
		try {
			// The empty file is created before any network step; a failed download deletes it, so
			// that a later run downloads it again.
			m.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		URL u = null;
		try {
			u = new URL(url);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		HttpURLConnection c = null;
		try {
			c = (HttpURLConnection) u.openConnection();
		} catch (IOException e1) {
			e1.printStackTrace();
			// Only a failed openConnection stops early; the later steps continue after printing
			// their errors.
			m.delete();
			return;
		}
		try {
			c.connect();
		} catch (IOException e1) {
			e1.printStackTrace();
		}										
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(m);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		InputStream is = null;
		try {
			is = c.getInputStream();
		} catch (IOException e1) {
			e1.printStackTrace();
			// no logo came (server down or an error status)
			m.delete();
		}
		c.getContentLength();
		byte buffer[] = new byte[1024];
		int size = 0;
		int bufferLength;
		try {
			// The loop ends when read returns 0 or -1, or at once without a stream.
			while (is != null && (bufferLength = is.read(buffer)) > 0) {
				fos.write(buffer, 0, bufferLength);
				// size totals the bytes written and is logged once the copy ends.
				size += bufferLength;
			}
		} catch (IOException e) {
			e.printStackTrace();
			// a logo broken partway
			m.delete();
		}
		Log.i("xmlresponse", size+"");
		try {
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}

}
