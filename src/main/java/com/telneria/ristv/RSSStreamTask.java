package com.telneria.ristv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.GridLayout;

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
 * Downloads the RSS feed at the given link into the app's xml/rss<hash of link>.xml file.
 */
public class RSSStreamTask extends AsyncTask<Vector, Integer, Vector>
{
  String[] fromparampagetype;
  public RadioDetailActivity delegate = null;
  private GridLayout thecatgridlayout;
  private int px;
  private int py;
  Vector imagewithnames;

  String savedimglist = "";
  boolean erreur = false;
  String link = "";
  private Context mContext;
  private boolean update;
  SharedPreferences sp;

  public RSSStreamTask() {
  }

  /**
   * @param context
   */
  public RSSStreamTask(Context context, boolean update, SharedPreferences sp, String link) {
    mContext = context;
    this.update = update;
    this.sp = sp;
    this.link = link;
  }

  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
  }

  /**
   * Returns a vector whose first element is the path of the feed's file. Each failing step sets erreur and
   * appends "error" after it.
   */
  @Override
  protected Vector doInBackground(Vector... cat)
  {

    // The xml directory must exist before rss.xml can be created inside it.
    File savedir = new File(mContext.getFilesDir(), "/xml/");
    if (!savedir.exists()) {
      savedir.mkdirs();
    }

    // one file per feed: the next feed's download must not overwrite a file not read yet
    File file = new File(mContext.getFilesDir(), "/xml/rss" + link.hashCode() + ".xml");
    imagewithnames = new Vector();
    createFile(file);
    imagewithnames.add(file.getAbsolutePath());
    return imagewithnames;
  }

  @Override
  protected void onPostExecute(Vector x)
  {
    // delegate must be assigned before execute. It receives the vector, the update flag and the
    // error flag on the main thread.
    delegate.processRSSStreamFinish(x, update, erreur);
    Log.i("onPostExecute", "json image list  finished");
  }

  @Override
  protected void onProgressUpdate(Integer... x)
  {
    super.onProgressUpdate(x);
  }

  /**
   * A failure in any step is recorded and the next step still runs, except after a link that is no
   * URL. The copy loop runs only if no earlier step failed.
   */
  private void createFile(File file) {
    try
    {
      file.createNewFile();

    } catch (IOException e)
    {
      erreur = true;
      imagewithnames.add("error");
      e.printStackTrace();
    }
    //Now start file download process.  //Create file on device and start downloading
    URL url = null;
    try
    {
      url = new URL(link);
    } catch (MalformedURLException e1)
    {
      erreur = true;
      imagewithnames.add("error");
      e1.printStackTrace();
      // no address to connect to: nothing further can run
      return;
    }
    HttpURLConnection urlConnection = null;
    try
    {
      urlConnection = (HttpURLConnection) url.openConnection();
    } catch (IOException e)
    {
      erreur = true;
      imagewithnames.add("error");
      e.printStackTrace();
    }
    try
    {
      urlConnection.connect();
    } catch (IOException e)
    {
      erreur = true;
      imagewithnames.add("error");
      e.printStackTrace();
    }
    //Write the file content in to the file when
    //the InputStream object is returned from the service request.
    FileOutputStream fileOutput = null;
    try
    {
      fileOutput = new FileOutputStream(file);
    } catch (FileNotFoundException e)
    {
      erreur = true;
      imagewithnames.add("error");
      e.printStackTrace();
    }
    InputStream inputStream = null;
    try
    {
      inputStream = urlConnection.getInputStream();
    } catch (IOException e)
    {
      erreur = true;
      imagewithnames.add("error");
      e.printStackTrace();
    }
    //Get the size of the body.
    urlConnection.getContentLength();
    int downloadedSize = 0;
    byte[] buffer = new byte[1024];
    int bufferLength = 0;
    //read the bytes and write to the file.
    try
    {
      // Copies the body in chunks of up to 1024 bytes. For example, a 2500-byte body arrives as
      // 1024 + 1024 + 452, and downloadedSize ends at 2500.
      if (!erreur)
      {
        while (true)
        {
          bufferLength = inputStream.read(buffer);
          // read returns -1 at end of stream, which ends the loop.
          if (bufferLength <= 0) break;
          fileOutput.write(buffer, 0, bufferLength);
          downloadedSize += bufferLength;
        }
      }
    } catch (IOException e)
    {
      imagewithnames.add("error");
      erreur = true;
      e.printStackTrace();
    }
    Log.i("xmlresponse", "" + downloadedSize);
    try
    {
      fileOutput.close();
    } catch (IOException e)
    {
      imagewithnames.add("error");
      erreur = true;
      e.printStackTrace();
    }

  }
}
