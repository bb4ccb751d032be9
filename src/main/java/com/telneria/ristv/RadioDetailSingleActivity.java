/*
 * Plays a radio stream URI taken from the launching intent in one VideoView while a bundled
 * background video loops in another, behind the station image, clock and date. Once the background
 * video is prepared, a runnable on the main-thread Handler polls its position every 200 ms. While
 * the position is in a fixed window it advances three counters, and these set off slide or fade
 * animations of the image, clock and date in turn. A separate thread rewrites the clock and date
 * text once a minute through runOnUiThread. onCreate must load the preferences and find the views
 * before the counters can trigger any animation; onPause and onBackPressed stop both videos, and
 * onDestroy interrupts the clock thread.
 */
package com.telneria.ristv;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class RadioDetailSingleActivity extends Activity{
	/*Vars for radio*/
    private TextView mClock;
    /**
     * Date label, found in getTimeandDate; rewritten by the clock thread and moved by the date
     * animations.
     */
    private TextView dateClock;
    /**
     * Started in getTimeandDate and interrupted in onDestroy, which ends its update loop.
     */
    private Thread clockthread;
	private ImageView imageview;
	private SharedPreferences sp;

    /*Animation*/
    private Animation animShow, animHide;

	/*Variables*/
	VideoView videoviewradiostream;
	/*Background Animation*/
	VideoView videoviewanimation;
	/**
	 * Polling task for the background video; kept in a field so onPause can remove it from
	 * mHandler1.
	 */
	private Runnable mRunnable;
	/**
	 * Created while the activity is built on the main thread, so posted runnables run on the UI
	 * thread and may touch views.
	 */
	private Handler mHandler1 = new Handler();
	private boolean animnotrruning = true;

    /**
     * Count the polls that land in the position window; each counter resets after its own
     * threshold.
     */
    private int times = 0;
    private int timesclock = 0;
    /**
     * Pick the next animation for each view: true means fade next, false means slide next, flipped
     * on every trigger, so the first trigger of each view fades.
     */
    private boolean rotate = true;
    private boolean rotateclock = true;

    private int timesdate = 0;
    private boolean rotatedate = true;

	/**
	 * Intent extras; uri is the stream to play and image supplies the file name of the station
	 * icon.
	 */
	private String uri;
	private String title;
	private String image;
	
	/*Loading dialog*/
	ProgressDialog progress;



    public void backToHomesingle(View v) {
        onBackPressed();
    }

    /**
     * Reads the support type that RoomSpinnerListener saves from its spinner; an unset value
     * counts as "R-Tab", and the match ignores case.
     */
    private void adaptLayoutToSupportType() {
        String support_type = sp.getString("support_type", "R-Tab");
        
        if (support_type.equalsIgnoreCase("R-Tab")) {
	        /* Hide the remote control help layout */
	        LinearLayout remotecontrolhelp = (LinearLayout) findViewById(R.id.remotecontrolhelp);
	        remotecontrolhelp.setVisibility(View.GONE);
        }
    }

	 public void showLanguageActivity(View v) {
		 Log.d("showLanguageActivity", "fired");
		 Intent i = new Intent(this, LanguageActivity.class);
		 startActivity(i);
	 }
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before adaptLayoutToSupportType and getTimeandDate, which both read sp.
		sp = getSharedPreferences("rosarisharedpref", Context.MODE_PRIVATE);
		setContentView(R.layout.activity_radio_detail_single);
        adaptLayoutToSupportType();


		/*Extract the uri and start playing it back*/
		Intent intent = getIntent();
		uri = intent.getStringExtra("uri");
		title = intent.getStringExtra("title");
		image =   intent.getStringExtra("image");

        // drawImage and getTimeandDate assign imageview, mClock and dateClock, which the polling
        // runnable later animates, so they must run before any video is prepared.
        initAnimation();
		drawImage();
        getTimeandDate();
		/*Indicate to the user that video is being loaded*/
		/*Display progressdialog*/

		progress = new ProgressDialog(this);
		// Stays up until the stream is prepared or reports an error, or until the user leaves the
		// screen.
		progress.show();
		
		Log.d("uri", uri);
		Log.d("title", title);
		
		videoviewradiostream = (VideoView) findViewById(R.id.radioplayer);
		videoviewanimation = (VideoView) findViewById(R.id.animationbgplayer);
        // Builds a URI for the raw resource in this package, so the background video plays from
        // the APK.
        String urlpath = "android.resource://"+getPackageName()+"/"+R.raw.radiovideosbg;

	
		/*Play the radio stream; on error just dismiss the progress dialog*/
		videoviewradiostream.setVideoURI(Uri.parse(uri));
		videoviewradiostream.requestFocus();
		videoviewradiostream.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) 
            {
            	try {
					
        			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        			
        			//Control volume 
        			AudioManager audioManager = (AudioManager) RadioDetailSingleActivity.this.getSystemService(Context.AUDIO_SERVICE);
        			// Sets music volume to a third of its maximum, using integer division: a
        			// maximum of 15 gives 5 and a maximum of 7 gives 2. The last argument 0 shows
        			// no volume UI.
        			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/3, 0);
        			
        			/*Remove the progress dialog*/
        			progress.dismiss();
        		    videoviewradiostream.start();
				
				} catch (Exception e) {
					progress.dismiss();
					Log.d("showVideo", e.toString());
				}
            }


        });
        
	    videoviewradiostream.setOnErrorListener(new MediaPlayer.OnErrorListener() 
	    {
	            
	            @Override
	            public boolean onError(MediaPlayer mp, int what, int extra) 
	            {
					progress.dismiss();
					// Returning true marks the error as handled, so the player does not go on to
					// its default error handling; the dialog is dismissed so the screen is not
					// blocked.
					return true;
	            }
	    });

        /*Play the background animation video*/
		videoviewanimation.setVideoURI(Uri.parse(urlpath));
		videoviewanimation.requestFocus();
		
		try{
			videoviewanimation.setOnPreparedListener(new MediaPlayer.OnPreparedListener() 
            {
				
                public void onPrepared(MediaPlayer mp) 
                {
                	// The background video starts as soon as it is ready, independent of whether
                	// the radio stream ever prepares.
                	mp.start();
                    // Runs every 200 ms while the background video plays and drives all the
                    // periodic view animations.
                    mRunnable = new Runnable() 
                    {
                        public void run() 
                        {	
                        	
                        	//Change Visibility on these times
                        	Log.i("videoviewanimation", "::run: getCurrentPosition = " + videoviewanimation.getCurrentPosition());


                            if( videoviewanimation.getCurrentPosition()>4000 && videoviewanimation.getCurrentPosition()<4600 ){

                                // The window 4000 to 4600 ms is about 600 ms wide, so with 200 ms
                                // polling each pass of the loop adds a few ticks to every counter,
                                // not exactly one.
                                times++;timesdate++;
                                timesclock++;

                                /*Date*/
                                if(timesdate>13){
                                    // Triggers on the 14th counted tick, the slowest of the three,
                                    // and alternates between fading and sliding the date.
                                    timesdate = 0;
                                    if(rotatedate){
                                        rotatedate = false;
                                        animatethishitrotatedate();
                                    }else{
                                        rotatedate = true;
                                        animatethishitdate();
                                    }
                                }

                                /*Image*/
                                if(times>5){
                                    // Triggers on the 6th counted tick, alternating between fading
                                    // and sliding the station image.
                                    times = 0;
                                    if(rotate){
                                        rotate = false;
                                        animatethishitrotate();
                                    }else{
                                        rotate = true;
                                        animatethishit();
                                    }
                                }
                                /*Clock*/
                                if(timesclock>9){
                                    // Triggers on the 10th counted tick, alternating between
                                    // fading and sliding the clock.
                                    timesclock = 0;
                                    if(rotateclock){
                                        rotateclock = false;
                                        animatethishitrotateClock();
                                    }else{
                                        rotateclock = true;
                                        animatethishitClock();
                                    }
                                }

                            }
                            
                            /*Loop the background video*/
                            if(videoviewanimation.getCurrentPosition()>7000){
                            		// Loops the background video by jumping back to 200 ms once it
                            		// passes 7000 ms, so the position window comes round again on
                            		// each loop.
                            		videoviewanimation.seekTo(200);
                            	videoviewanimation.start();
                            }
                    		
                    		// Reposts only while the video is playing; if playback stops, the
                    		// polling ends and is not restarted here.
                    		if(videoviewanimation.isPlaying()){	
                                mHandler1.postDelayed(this, 200);
                    		}

                        }
                    };
                    mHandler1.post(mRunnable);
                }
            });
			
			
			videoviewanimation.setOnErrorListener(new MediaPlayer.OnErrorListener() 
		    {
		            
		            @Override
		            public boolean onError(MediaPlayer mp, int what, int extra) 
		            {
					
		            	// Only the background failed, so a toast is shown and the radio stream
		            	// keeps playing.
		            	Toast.makeText(getApplicationContext(), "Problem displaying radio Background!", Toast.LENGTH_LONG).show();
					
		            	/*Display error message*/
				
		            	String error_messaage = "problem reading the radio background video";
					
		            	Log.e("radiovideosbackground", error_messaage);
		            	return true;
		            }
		    });
			
		} catch (Exception e) {
			Log.d("radio Video playback error", e.toString());
		}

	}





    /**
     * Slides the date off to the right, then back in from the left. Example: a clock width of 300
     * px on a 1920 px screen moves the date out to translationX 1260, then it enters from -960 and
     * ends at 0.
     */
    public void animatethishitdate(){

        /* Slide out to the right, then slide back in from the left */
        ObjectAnimator animation1 =  ObjectAnimator.ofFloat(dateClock, "translationX", mClock.getWidth()+this.getScreenWidth()/2);
        animation1.setRepeatCount(0);
        animation1.setDuration(1800);
        animation1.setInterpolator(new AccelerateInterpolator((float)1.8));
        // Starts off screen at minus half the screen width and ends at 0, so the view comes back
        // to its layout position.
        ObjectAnimator animation2 = ObjectAnimator.ofFloat(dateClock, "translationX", -this.getScreenWidth()/2, 0);
        animation2.setRepeatCount(0);
        animation2.setDuration(1800);
        animation2.setInterpolator(new DecelerateInterpolator((float)1.8));


        AnimatorSet animatorSet = new AnimatorSet();
        // Runs the accelerating exit first and the decelerating entry only after it ends.
        animatorSet.play(animation1).before(animation2);
        animatorSet.start();
    }


    public void animatethishitClock(){

        /* Slide out to the right, then slide back in from the left */
        ObjectAnimator animation1 =  ObjectAnimator.ofFloat(mClock, "translationX", mClock.getWidth()+this.getScreenWidth()/2);
        animation1.setRepeatCount(0);
        animation1.setDuration(1800);
        animation1.setInterpolator(new AccelerateInterpolator((float)1.8));
        ObjectAnimator animation2 = ObjectAnimator.ofFloat(mClock, "translationX", -this.getScreenWidth()/2, 0);
        animation2.setRepeatCount(0);
        animation2.setDuration(1800);
        animation2.setInterpolator(new DecelerateInterpolator((float)1.8));


        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animation1).before(animation2);
        animatorSet.start();
    }
	
	/**
	 * Fades the date out, holds it at alpha 0 through shrink2, then fades it back to alpha 1.
	 */
	public void animatethishitrotatedate(){
		/* Fade out */
	    ObjectAnimator shrink1 = ObjectAnimator.ofFloat(dateClock, "alpha", 0);
	    shrink1.setDuration(1500);  // 1.5 secs
	    /* Stay hidden */
	    ObjectAnimator shrink2 = ObjectAnimator.ofFloat(dateClock, "alpha", 0);
	    shrink1.setDuration(2500);
	    /* Fade back in */
	    ObjectAnimator grow = ObjectAnimator.ofFloat(dateClock, "alpha", 1);
	    shrink1.setDuration(2500);

	    /* Run the animations in sequence */
	    AnimatorSet animatorSet = new AnimatorSet();
	    // Chains the three animators: shrink1 finishes before shrink2 starts, and shrink2 finishes
	    // before grow.
	    animatorSet.play(shrink1).before(shrink2);
	    animatorSet.play(shrink2).before(grow);
	  
	    animatorSet.start();
	}
	
	/**
	 * Same fade out, hold and fade in sequence as the date version, applied to the clock.
	 */
	public void animatethishitrotateClock(){
		/* Fade out */
		ObjectAnimator shrink1 = ObjectAnimator.ofFloat(mClock, "alpha", 0);

		shrink1.setDuration(1500);  // 1.5 secs
	    /* Stay hidden */
	    ObjectAnimator shrink2 = ObjectAnimator.ofFloat(mClock, "alpha", 0);
	    shrink1.setDuration(2500);
	    /* Fade back in */
	    ObjectAnimator grow = ObjectAnimator.ofFloat(mClock, "alpha", 1);
	    shrink1.setDuration(2500);

	    /* Run the animations in sequence */
	    AnimatorSet animatorSet = new AnimatorSet();
	    animatorSet.play(shrink1).before(shrink2);
	    animatorSet.play(shrink2).before(grow);
	  
	    animatorSet.start();
	}

	/**
	 * Same fade sequence applied to the station image.
	 */
	public void animatethishitrotate(){
		/* Fade out */
		ObjectAnimator shrink1 = ObjectAnimator.ofFloat(imageview, "alpha", 0);
		
	    shrink1.setDuration(1500);  // 1.5 secs
	    /* Stay hidden */
	    ObjectAnimator shrink2 = ObjectAnimator.ofFloat(imageview, "alpha", 0);
	    shrink1.setDuration(2500);
	    /* Fade back in */
	    ObjectAnimator grow = ObjectAnimator.ofFloat(imageview, "alpha", 1);
	    shrink1.setDuration(2500);

	    /* Run the animations in sequence */
	    AnimatorSet animatorSet = new AnimatorSet();
	    animatorSet.play(shrink1).before(shrink2);
	    animatorSet.play(shrink2).before(grow);
	  
	    animatorSet.start();
	}
	
	 /*Function that animatesThis to slide*/
	 public void animatethishit(){
		 
        	/* Slide out to the right, then slide back in from the left */
        	ObjectAnimator animation1 =  ObjectAnimator.ofFloat(imageview, "translationX", imageview.getWidth()+this.getScreenWidth()/2);
        	animation1.setRepeatCount(0);
        	animation1.setDuration(2000);
        	animation1.setInterpolator(new AccelerateInterpolator((float)1.8));
        	// The image uses 2000 ms per leg against 1800 ms for the clock and date, and its exit
        	// distance uses its own width plus half the screen width.
        	ObjectAnimator animation2 = ObjectAnimator.ofFloat(imageview, "translationX", -this.getScreenWidth()/2, 0);
        	animation2.setRepeatCount(0);
        	animation2.setDuration(2000);
        	animation2.setInterpolator(new DecelerateInterpolator((float)1.8));
        	
        
        	AnimatorSet animatorSet = new AnimatorSet();
        	animatorSet.play(animation1).before(animation2);
        	animatorSet.start();
	 	}
	 
	 /**
	  * Loads the station icon through the content resolver instead of from the URI given in the
	  * extra.
	  */
	 private void drawImage(){

		 try {
			 //Retrieve the bitmap as an input stream from the telneria shared bitmap directory
			 InputStream isis;
			 imageview = (ImageView) findViewById(R.id.radio_icon);

				 // Keeps only the last path segment of the image extra and looks it up under a
				 // fixed directory of an external content provider; for example, an extra ending
				 // in logo.png opens .../images/logo.png.
				 isis = this.getContentResolver().openInputStream(Uri.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/"+Uri.parse(image).getLastPathSegment()));

			 //Create the bitmap
			 BitmapFactory.Options options = new BitmapFactory.Options();
			 // Decodes with default options, so the full-size bitmap is loaded.
			 Bitmap b = BitmapFactory.decodeStream(isis, null, options);
			 
			 //Assign it to the view
			 

			 imageview.setImageBitmap(b);
			 // FIT_XY stretches the bitmap to the view's bounds without keeping its aspect ratio.
			 imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			 
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		    
		    
	 }
	 
	 

	 @Override
	    protected void onPause() {
	        super.onPause();
	        // Removing the runnable stops the polling, so no animations start while the activity
	        // is paused.
	        mHandler1.removeCallbacks(mRunnable);
	        /*Release the resources*/
	        progress.dismiss();
	        
	        /*Clear up the resources*/
	        videoviewradiostream.stopPlayback();
	        videoviewanimation.stopPlayback();
	    
	 }

	 /**
	  * Stops both players and closes the dialog as the activity finishes.
	  */
	 @Override
	 public void onBackPressed() {
		 super.onBackPressed();
		 
		 /*Clear up the resources*/
		 
		 /*dismiss the dialog*/
		 progress.dismiss();
		 videoviewradiostream.stopPlayback();
		 videoviewanimation.stopPlayback();
	 }

	 /**
	  * Interrupting wakes the clock thread from its sleep, and the InterruptedException ends its
	  * loop.
	  */
	 @Override
	 protected void onDestroy() {
		 super.onDestroy();
		 /*Stop the clock*/
		 clockthread.interrupt();
	 }


    /*Intialize the animations*/
    private void initAnimation() {

        animShow =
                AnimationUtils.loadAnimation(this, R.anim.view_show);
        animHide =
                AnimationUtils.loadAnimation(this, R.anim.view_hide);

    }

    /**
     * Full display width in pixels, used as the base for the slide distances.
     */
    private int getScreenWidth(){
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        return width;
    }
    private int getScreenHeight(){
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        return height;
    }
    /**
     * Sets fonts and formatters for the clock and date, then starts the thread that keeps them
     * current.
     */
    private void getTimeandDate(){
        /*Update the time views to the user*/
        Log.d("gettimeanddate", "called");
        mClock = (TextView) findViewById(R.id.parentclockfieldradiodetail);
        dateClock = (TextView) findViewById(R.id.parentdatefieldradiodetail);

        /*Change the Fonts to something that looks better*/
        Typeface face = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Light.ttf");
        mClock.setTypeface(face);
        Typeface facemed = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Light.ttf");
        dateClock.setTypeface(facemed);

        /*Get the Time mode 24 or 12*/
        String date_mode = sp.getString("date_mode", "HH");


        final SimpleDateFormat sdfd;
        final SimpleDateFormat sdf;
        /*Set the timezone*/
        TimeZone choosed_time_zone = TimeZone.getDefault();
        Log.d("timeonz", choosed_time_zone +"");
        // Only the exact value "hh" gives 12-hour time with an AM/PM marker, for example "02:05
        // PM"; any other mode, such as the default "HH", is used as the hour pattern with no
        // marker, for example "14:05 ".
        if(date_mode.equals("hh")){
            sdf = new SimpleDateFormat(date_mode + ":mm  a");
        }else{
            sdf = new SimpleDateFormat(date_mode +":mm ");
        }
        // Full weekday name, two-digit day, short month name and four-digit year.
        sdfd = new SimpleDateFormat("EEEE dd MMM yyyy");
        sdf.setTimeZone(choosed_time_zone); // give a timezone reference for formatting
        sdfd.setTimeZone(choosed_time_zone); // give a timezone reference for formatting
        final SimpleDateFormat format = sdf;
        // The formatters are used only inside runOnUiThread, so every format call runs on the UI
        // thread.
        clockthread = new Thread() {



            @Override
            public void run() {
                try {

                    // Sets the text right away, then once a minute after that, until the thread is
                    // interrupted.
                    while (!isInterrupted()) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                /*Create the date object using System current time millis in long*/
                                mClock.setText(format.format(new Date(System.currentTimeMillis())));
                                dateClock.setText(sdfd.format(new Date(System.currentTimeMillis())));
                            }
                        });
                        // Sleeps one minute; because this is not aligned with minute boundaries,
                        // each update falls at whatever second the thread started.
                        Thread.sleep(60000); // Wait 60 seconds before the next update
                    }
                } catch (InterruptedException e) {
                }
            }

        };

        clockthread.start();
    }


    }
