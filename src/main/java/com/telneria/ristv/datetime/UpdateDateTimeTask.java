package com.telneria.ristv.datetime;

import android.util.Log;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimerTask;

public class UpdateDateTimeTask extends TimerTask{
	TextView mClock;
	public UpdateDateTimeTask(TextView t)
	{
		
		mClock=t;
	}

	public void run() {
				 
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss");
		Log.d("UpdateTask ","UpdateTask called");
        // run() is on the Timer's thread: the text is set on the clock view's own thread
        mClock.post(new Runnable() { public void run() { mClock.setText(sdf.format(new Date(System.currentTimeMillis()))); } });
    }
}
