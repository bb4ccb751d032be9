/*
 * Lists the videos of one category on a local VOD server and plays the one tapped. onCreate reads
 * the category from the intent and the server base URL from shared preferences, then starts the
 * listing fetch with this activity as delegate. processVodLocaleServerReponse turns each "file"
 * element into a row of name and readable size, and a tap calls runVideo. runVideo fills the
 * labels, points the VideoView at the encoded file URL and starts it once prepared, and
 * updateDuree then shows the French duration text. The catfilm and vodserver fields set in
 * onCreate build both the listing and playback URLs.
 */
package com.telneria.ristv.vodlocale;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.telneria.ristv.R;

import java.util.ArrayList;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class VodLocaleActivity extends Activity implements AsyncVodLocaleParser{
ListView listView;
private static VodLocaleCustomAdapter adapter ;

ArrayList<VodLocaleDataModel> dataModels;
VideoView mVideoView;
/**
 * Defaults to empty so that, without extras, the listing URL is just vodserver + "vod/".
 */
String catfilm = "";
String vodserver;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_vod_locale);
	Intent i = getIntent();
	if(i!=null && i.getExtras()!=null) {
		catfilm = i.getStringExtra("catfilm");
		String catid = i.getStringExtra("catid");
		String etabid = i.getStringExtra("etabid");
		Log.d("catid detail activity", catid);
		Log.d("etabid detail activity", etabid);
		Log.d("catfilm detail activity", catfilm);
	}
	
	// the local VOD server is the "server" setting, e.g. "http://192.168.1.83:8080/"
	vodserver = getSharedPreferences("rosarisharedpref", MODE_PRIVATE).getString("server", "");
	// Plain concatenation, so the stored server value must end with "/"; the empty default yields
	// the relative "vod/" + catfilm.
	String listingUrl = vodserver+"vod/"+catfilm;
	// fetch the video listing from the server
	VodLocaleParseServer server = new VodLocaleParseServer();
	// Registered before execute so the parsed document can come back through
	// processVodLocaleServerReponse.
	server.delegate = this;
	server.execute(listingUrl);
	mVideoView = (VideoView) findViewById(R.id.vodlocalevv);
}

@Override
public void processVodLocaleServerReponse(Document result) {
	if(result != null) {
		dataModels= new ArrayList<VodLocaleDataModel>();
		
		//videotitre
		String titre = result.title();
		// videos informations
		Elements metasElems = result.select("file");
		for(Element metaElem:metasElems) {
			String videoname = metaElem.text();
			// A "file" element without a numeric size attribute makes parseLong throw
			// NumberFormatException.
			long filesize = Long.parseLong(metaElem.attr("size"));
			String humansize =  humanReadableByteCount(filesize,false);
			dataModels.add(new VodLocaleDataModel(videoname,humansize,"23","October 5, 2015"));
		}
	     listView = (ListView) findViewById(R.id.listvodlocale);
	     adapter= new VodLocaleCustomAdapter(dataModels,getApplicationContext());
	     listView.setAdapter(adapter);
	     listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	            @Override
	            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

	                // position indexes dataModels, the same list the adapter was built from.
	                final VodLocaleDataModel dataModel= dataModels.get(position);
	                Log.d("dataModel.getName()",dataModel.getName());
	                runVideo(dataModel.getName(),dataModel.getType());
	            }
	        });
   
	}
	else {
		Log.d("VODLOCALESERVER","null");
	}
}

//play video
protected void runVideo(String name,String taille) {
	

	// create video mode
	updateData(name,taille);
	
	// Any failure is only printed, and focus and the prepared listener are still set afterwards.
	try{
              VideoController mediacontroller = new VideoController(
                      this, mVideoView,vodserver+"vod/"+catfilm+"/"+Uri.encode(name));  
              mediacontroller.setAnchorView(mVideoView);
              // Uri.encode escapes spaces and reserved characters in the file name so it fits as
              // one path segment.
              Uri video = Uri.parse(vodserver+"vod/"+catfilm+"/"+Uri.encode(name));
              mVideoView.setMediaController(mediacontroller);
              mVideoView.setVideoURI(video);
       }
    catch(Exception e){
       e.printStackTrace();
    }

mVideoView.requestFocus();

mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
// Play the video once it is prepared and show its duration
       @Override
       public void onPrepared(MediaPlayer mp) {
              mVideoView.start();
              // getDuration is in milliseconds and is only meaningful once the player is prepared.
              updateDuree(mVideoView.getDuration());
       }
    });
}

protected void updateDuree(int durations) {
	long duration = durations/1000;
	long hours = duration / 3600;
	// Example: 3725000 ms gives 3725 s, 1 hour, (3725 - 3600) / 60 = 2 minutes, and 5 seconds.
	long minutes = (duration - hours*3600)/60;
	long seconds = duration - (hours*3600 + minutes*60); 
    
    Log.d("HH:MM:SS",hours+":"+minutes+":"+seconds);
    
    
  //update ui video duree
	TextView dureeview = (TextView) findViewById(R.id.dureevideo);
	String hourslibelle = "";
	// Counts of 0 and 1 take the singular word, so the example reads "1 heure, 2 minutes, 5
	// secondes".
	if(hours<2) {
		hourslibelle = "heure";
	}
	else {
		hourslibelle = "heures";
	}
	String minutelibelle = "";
	if(minutes<2) {
		minutelibelle = "minute";
	}
	else {
		minutelibelle = "minutes";
	}
	String secondlibelle = "";
	if(seconds<2) {
		secondlibelle = "seconde";
	}
	else {
		secondlibelle = "secondes";
	}
	dureeview.setText("Durée : "+hours+" "+hourslibelle+", "+minutes+" "+minutelibelle+", "+seconds+" "+secondlibelle);
}

private void updateData(String name, String taille) {
	//update ui video name
	TextView nameview = (TextView) findViewById(R.id.namevideo);
	TextView tailleview = (TextView) findViewById(R.id.taillevideo);
	nameview.setText(name);
	tailleview.setText(taille);
	
}

public static String humanReadableByteCount(long bytes, boolean si) {
    int unit = si ? 1000 : 1024;
    if (bytes < unit) return bytes + " B";
    // Example with si false: 1536 bytes gives exp 1 (log base 1024 of 1536 is about 1.06), prefix
    // "Ki", and 1536 / 1024 prints "1.5 KiB".
    int exp = (int) (Math.log(bytes) / Math.log(unit));
    String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
    // String.format uses the default locale, so the decimal separator may be a comma.
    return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
}
}
