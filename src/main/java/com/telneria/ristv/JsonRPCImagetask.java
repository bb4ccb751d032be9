/*
 * Downloads a list of image URLs into a folder named after the app package and reports the saved
 * paths, together with caller data passed through unchanged, to a delegate. doInBackground walks
 * the URL list, keeps each target inside that folder with isInsideDir, and fetches files through
 * createFile when they are missing, or every file when the task was built with isupdate true. It
 * then builds a Hashtable keyed 1 to 6, which onPostExecute hands to delegate.processImgFinish
 * along with the update flag. getInstance keeps one shared instance, and since an AsyncTask
 * instance can be executed only once, that instance serves a single run.
 */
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
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class JsonRPCImagetask extends
        AsyncTask<Vector, Integer, Hashtable<Integer, ArrayList<String>>> {
    public AsyncResponse delegate = null;
    /**
     * Created on the first getInstance call and then kept in this static field.
     */
    private static JsonRPCImagetask asyncsigleton = null;
    private Context mContext;
    boolean update;
    /**
     * Collects absolute paths in URL order; skipped URLs leave no entry.
     */
    ArrayList<String> savedimglist = new ArrayList<String>();
    String[] fromparampagetype;

    public JsonRPCImagetask(final Context context, boolean isupdate) {
        super();
        this.mContext = context;
        this.update = isupdate;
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
    protected Hashtable<Integer, ArrayList<String>> doInBackground(
            Vector... params) {
        // params[0] holds the URL list at index 0 and five further values at indices 1 to 5.
        ArrayList<String> imglist = (ArrayList) params[0].get(0);
        File thedir = new File(this.mContext.getFilesDir(), mContext
                .getApplicationContext().getPackageName());
        if (!thedir.exists()) {
            thedir.mkdirs();
        }

        for (int i = 0; i < imglist.size(); i++) {
            File outfile = new File(this.mContext.getFilesDir(), mContext
                    .getApplicationContext().getPackageName()
                    + "/"
                    + Uri.parse(imglist.get(i)).getLastPathSegment());
            // A URL whose last segment resolves outside the folder is logged and skipped, so no
            // file is written for it.
            if (!isInsideDir(thedir, outfile)) {
                Log.w("storage file name " + i, "skipped " + imglist.get(i));
                continue;
            }
            if (!outfile.exists() || this.update) {
                createFile(outfile, imglist, i);
            }
            // The path is listed once it passes the folder check, whatever the download outcome,
            // so a listed file can be absent after a failed download.
            this.savedimglist.add(outfile.getAbsolutePath());
        }
        // Key 1 holds the saved paths; keys 2 to 6 carry params[0] items 1 to 5 unchanged, e.g.
        // item 3 lands under key 4.
        Hashtable imagewithnames = new Hashtable();
        imagewithnames.put(1, this.savedimglist);
        imagewithnames.put(2, (Hashtable) params[0].get(1));
        imagewithnames.put(3, params[0].get(2));
        imagewithnames.put(4, (Hashtable) params[0].get(3));
        imagewithnames.put(5, (Hashtable) params[0].get(4));
        imagewithnames.put(6, (Hashtable) params[0].get(5));
        return imagewithnames;

    }

    @Override
    protected void onPostExecute(Hashtable<Integer, ArrayList<String>> v) {
        delegate.processImgFinish(v, this.update);
        Log.i("onPostExecute", "json image list  finished");

    }

    private void createFile(File outfile, ArrayList<String> imgfile, int i) {

        try {
            // An existing file makes createNewFile return false, so it is deleted and created
            // again to start empty.
            boolean created = outfile.createNewFile();
            if (!created) {
                outfile.delete();
                outfile.createNewFile();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        Log.i("storage file name " + i, outfile.getAbsolutePath());

        URL url = null;
        try {
            url = new URL(imgfile.get(i));
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // nothing to download: the empty file goes, so that a later run tries again
            outfile.delete();
            return;
        }

        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            urlConnection.connect();
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream fileOutput = null;
        try {
            fileOutput = new FileOutputStream(outfile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        InputStream inputStream = null;
        try {
            inputStream = urlConnection.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
            // no image came (server down or an error status): no empty file is kept
            outfile.delete();
        }

        urlConnection.getContentLength();

        int downloadedSize = 0;


        int bufferLength = 0;

        byte[] buffer = new byte[1024];
        try {
            // Stops when read returns 0 or -1; a null stream skips the loop and leaves
            // downloadedSize at 0.
            while (inputStream != null && (bufferLength = inputStream.read(buffer)) > 0) {
                fileOutput.write(buffer, 0, bufferLength);
                downloadedSize += bufferLength;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // nor is an image broken partway
            outfile.delete();
        }
        Log.i("xmlresponse", downloadedSize + "");
        // close the output stream when complete
        try {
            fileOutput.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    static boolean isInsideDir(File dir, File file) {
        try {
            // The trailing separator stops a sibling folder whose name merely begins with the
            // package name from matching; an IOException counts as outside.
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The isupdate flag applies only on the first call; later calls return the existing instance
     * whatever flag they pass.
     */
    public static JsonRPCImagetask getInstance(RisActivity ris, boolean isupdate) {
        if (JsonRPCImagetask.asyncsigleton == null) {
            JsonRPCImagetask.asyncsigleton = new JsonRPCImagetask(ris,
                    isupdate);
        }
        return JsonRPCImagetask.asyncsigleton;
    }
}
