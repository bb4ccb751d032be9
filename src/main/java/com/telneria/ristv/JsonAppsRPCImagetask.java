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
import java.util.Vector;

/**
 * Downloads each image URL into a per-package folder in internal storage. It then passes the local
 * paths and four pass-through items to the delegate.
 */
public class JsonAppsRPCImagetask extends AsyncTask<Vector,Integer,Vector> {

    String[] fromparampagetype;
    public AsyncResponse delegate = null;
    ArrayList<String> savedimglist = new ArrayList<String>();
    private Context mContext;

    public JsonAppsRPCImagetask() {
    }


    public JsonAppsRPCImagetask(Context context) {
        mContext = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();


    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);

    }

    @Override
    protected Vector doInBackground(Vector... params) {
        // params[0] must hold the URL list at index 0 and at least four more items at indexes 1 to
        // 4. Those four are copied unchanged into the result, in the same order.
        ArrayList<String> imglist = (ArrayList<String>) params[0].get(0);
        File savedir = new File(mContext.getFilesDir(),mContext.getApplicationContext().getPackageName());
        if(!savedir.exists()){
            savedir.mkdirs();
        }
        for(int i =0;i<imglist.size();i++) {
            // The local name is the URL's last path segment, so two URLs ending in the same
            // segment share one file.
            File file = new File(mContext.getFilesDir(), mContext.getApplicationContext().getPackageName() + "/" + Uri.parse(imglist.get(i)).getLastPathSegment());
            // Files already on disk are not fetched again. isInsideDir keeps a segment such as
            // ".." from resolving outside savedir.
            if (!file.exists() && isInsideDir(savedir, file)) {
                createFile(file, imglist, i);
            }
            // The path is added even when the download is skipped, so savedimglist stays
            // index-aligned with imglist.
            savedimglist.add(file.getAbsolutePath());
        }

        Vector imagewithnames = new Vector();
        imagewithnames.add(savedimglist);

        imagewithnames.add(params[0].get(1));
        imagewithnames.add(params[0].get(2));
        imagewithnames.add(params[0].get(3));
        imagewithnames.add(params[0].get(4));


        return imagewithnames;
    }

    @Override
    protected void onPostExecute(Vector minputimg) {
        // Runs on the UI thread; delegate must be set before execute.
        delegate.processImgAppsFinish(minputimg);

    }

    private static JsonAppsRPCImagetask asyncsigleton;

    private static boolean isInsideDir(File dir, File file) {
        try {
            // The trailing separator stops a sibling such as "dirX" from matching the prefix
            // "dir".
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            e.printStackTrace();
            // A path that cannot be resolved counts as outside, so nothing is written.
            return false;
        }
    }


    private void createFile(File file,ArrayList<String> imglist,int i){

        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.i("storage file name "+i,file.getAbsolutePath());
        URL url=null;
        // Initialisation de l'url avec un try et un catch
        try {
            url = new URL(imglist.get(i));
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // nothing to download: the empty file goes, so that a later run tries again
            file.delete();
            return;
        }
        // Objet HttpURLConnection initialisé à null
        HttpURLConnection urlConnection = null;
        // Ouverture / type de connection via l'URL avec un try et un catch
        try {
            urlConnection = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Demande de connexion HTTP
        try {
            urlConnection.connect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Le flux de sortie, avec le fichier à ouvrir
        FileOutputStream fileOutput = null;
        try {
            fileOutput = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Initialisation et instanciation du flux InputStream à null
        InputStream inputStream = null;
        // Ouverture du flux d'entrée
        try {
            inputStream = urlConnection.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
            // no image came (server down or an error status): no empty file is kept
            file.delete();
        }
        // Déclaration et intanciation de la variable du buffer
        int bufferLength = 0;
        // Déclaration et initialisation du total téléchargé
        int downloadedSize = 0;
        // La variable totalSize est inutile pour le moment
        int totalSize = urlConnection.getContentLength();
        // Déclaration et instanciation d'un tableau de byte pour le buffer
        byte[] buffer = new byte[1024];

        try {
            // read returns -1 at end of stream, which ends the loop; without a stream nothing is read.
            while (inputStream != null && (bufferLength = inputStream.read(buffer)) > 0)
            {
                fileOutput.write(buffer, 0,bufferLength);
                downloadedSize += bufferLength;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // nor is an image broken partway
            file.delete();
        }
        Log.i("xmlresponse", ""+downloadedSize);

        // Fermeture du flux de sortie
        try {
            fileOutput.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }


    /**
     * Only the first call creates the instance. Later calls return it with the first context kept.
     */
    public static JsonAppsRPCImagetask getInstance(RisActivity context) {
        if(asyncsigleton == null) {
            asyncsigleton = new JsonAppsRPCImagetask(context);
        }
        return asyncsigleton;
    }

}
