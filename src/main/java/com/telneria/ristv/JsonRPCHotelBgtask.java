/*
 * Downloads one image named by a URL into the app's files directory in the background. It then
 * reports the image's local path, paired with a caller-given type, to
 * delegate.processLogoBgFinish. doInBackground expects a Vector whose first element is the type
 * and whose second is the URL. An existing file with the same name is reused. createhttpFile
 * streams the body to disk, and getContentTypeOfURL asks the server for a URL's Content-Type with
 * a HEAD request.
 */
package com.telneria.ristv;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Vector;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

public class JsonRPCHotelBgtask extends AsyncTask<Vector, Integer, Vector> {
	public AsyncResponse delegate = null;
	private Context mContext;
	String[] fromparampagetype;
	String savedimglist;

	public JsonRPCHotelBgtask() {

	}

	public JsonRPCHotelBgtask(Context context) {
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
		String type =(String) params[0].get(0);
		String img =(String)params[0].get(1);
		File imgdir = new File(
				mContext.getFilesDir(),
				mContext.getApplicationContext()
						.getPackageName());
		if (!imgdir.exists()) {
			imgdir.mkdirs();
		}

		// The image is saved directly in the files directory, not in the package-named folder
		// created above; for example, a URL ending in /img/logo.png is saved as logo.png.
		File m = new File(mContext.getFilesDir(), Uri.parse(img).getLastPathSegment());
		// An existing file is reused and never downloaded again; a name leading out of the files
		// directory is not written.
		if (!m.exists() && JsonRPCImagetask.isInsideDir(mContext.getFilesDir(), m)) {
			createhttpFile(m, img);

		}
		// The path is returned even when the download failed or was skipped, so the receiver has
		// to check that the file exists.
		savedimglist = m.getAbsolutePath();
		Vector imagewithnames = new Vector(3);
		imagewithnames.add(type);
		imagewithnames.add(savedimglist);
		
		return imagewithnames;
	}

	@Override
	protected void onPostExecute(Vector result) {
		
		delegate.processLogoBgFinish(result);
		Log.i("processLogoBgFinish", result.toString());
	}

	public void createhttpFile(File file, String url) {
		BufferedInputStream in = null;
		FileOutputStream fout = null;
		try {
			URL fileUrl = new URL(url);
			in = new BufferedInputStream(fileUrl.openStream());
			fout = new FileOutputStream(file);

			// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
			final byte data[] = new byte[1024];
			int count;
			while ((count = in.read(data, 0, 1024)) != -1) {
				fout.write(data, 0, count);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// an image broken partway is not kept, so that a later run downloads it again
			file.delete();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		System.out.println("Done");
	}

	public String getContentTypeOfURL(URL url) {
		HttpClient httpclient = new DefaultHttpClient();

		HttpHead httphead = null;
		try {
			httphead = new HttpHead(url.toURI());
		} catch (URISyntaxException e) {

			e.printStackTrace();
		}
		Header contentType = null;
		HttpResponse response = null;
		try {
			response = httpclient.execute(httphead);
			contentType = response.getFirstHeader("Content-Type");

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The instanceof test also covers a failed request: contentType stays null there, and null
		// is returned.
		return contentType instanceof Header ? contentType.getValue() : null;
	}

}
