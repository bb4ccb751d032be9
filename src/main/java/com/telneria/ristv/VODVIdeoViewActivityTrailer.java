/*
 * Plays the video whose address comes in the "src" intent extra, in a VideoView with standard
 * media controls. A buffering dialog stays up until the player reports it is prepared, and then
 * playback starts. The red and green remote keys hand off to another installed app or to the radio
 * screen.
 */
package com.telneria.ristv;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

public class VODVIdeoViewActivityTrailer extends Activity {
    VideoView videoview;
    String VideoURL;
    ProgressDialog pDialog;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_vodvideo_view_trailer);
        sp = getSharedPreferences("rosarisharedpref", Context.MODE_PRIVATE);
        VideoURL = getIntent().getStringExtra("src");
        videoview = (VideoView) findViewById(R.id.video_view_trailer);
        pDialog = new ProgressDialog(VODVIdeoViewActivityTrailer.this);
        pDialog.setTitle("Video Streaming");
        pDialog.setMessage("Buffering...");
        pDialog.setIndeterminate(false);
        pDialog.show();

        // Any failure while attaching the controller or setting the URI is only logged, and the
        // activity stays open.
        try {

            MediaController mediacontroller = new MediaController(
                    VODVIdeoViewActivityTrailer.this);
            mediacontroller.setAnchorView(videoview);
            Uri video = Uri.parse(VideoURL);
            videoview.setMediaController(mediacontroller);
            videoview.setVideoURI(video);
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        videoview.requestFocus();

        // The dialog is dismissed and start() is called only once the stream is prepared, so
        // playback never begins on a player that is not ready.
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            public void onPrepared(MediaPlayer mp) {
                pDialog.dismiss();
                videoview.start();
            }
        });





    }
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts true so the three coloured keys are reported as consumed, including yellow, which
        // only logs.
        boolean handled=true;
        // getLaunchIntentForPackage returns null when that package is not installed, so putExtra
        // throws and the catch shows the reinstall toast. The stored language, "fr" when unset, is
        // passed along.
        if(keyCode==KeyEvent.KEYCODE_PROG_RED){
            Intent i = getPackageManager().getLaunchIntentForPackage("com.telneria.iptv");
            try {
                i.putExtra("ipsotvlanguage",sp.getString("lang_from_activity_value","fr"));
                startActivity(i);}
            catch (Exception e) {Toast.makeText(this, "Application not installed! please reinstall it.", Toast.LENGTH_LONG).show();
            }
            Log.d("yellow", "clickecd " + keyCode);
        }
        else if(keyCode==KeyEvent.KEYCODE_PROG_GREEN) {
            Log.d("yellow", "clickecd " + keyCode);
            Intent intent = new Intent(VODVIdeoViewActivityTrailer.this, RadioActivity.class);
            startActivity(intent);

        }else if(keyCode==KeyEvent.KEYCODE_PROG_YELLOW) {Log.d("yellow", "clickecd " + keyCode);}
        else{
            // Keys other than the coloured ones get the default Activity handling, such as Back.
            handled= super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    //EXIT ACTIVITY ON EXIT BUTTON CLICKED
    public void exitbarbutton(View v) {onBackPressed();}
}
