/*
 * Shows one service's content full screen, chosen by the "typeservice" and "src" extras of the
 * launching intent: a web page or PDF in the WebView, or a looping image slideshow from
 * app-private files. onCreate applies the saved language before inflating the layout, then
 * dispatches through testinfotype. A broadcast receiver built in onCreate is registered in
 * onResume and unregistered in onPause. It puts incoming message text in a bar that hides itself
 * after a minute. Coloured remote keys jump to other screens, and pausing finishes the activity.
 */
package com.telneria.ristv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ServiceDetailActivity extends Activity
{
	/**
	 * Handler and runnable that hide the message bar; notifBarDelayer replaces the runnable on
	 * each call, so only one hide is pending at a time.
	 */
	private Handler handleropen=new Handler();
	private Runnable runnableopen;
	/**
	 * Handler and runnable that drive the slideshow; onPause removes the runnable so the loop
	 * stops with the screen.
	 */
	private Handler handlerdiapo=new Handler();
	private Runnable runnablediapo;
	private ImageView diapoview;
	private SharedPreferences sp;
	BroadcastReceiver run_landing_receiver;
	
	public void backToHomesingle(View v)
	{
		onBackPressed();
	}
	
	/**
	 * Hides the remote-control help panel when the stored support type is "R-Tab" in any letter
	 * case, which is also the default when none is stored; other types keep the panel as the
	 * layout sets it.
	 */
	private void adaptLayoutToSupportType()
	{
		if(sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab"))
		{
			LinearLayout remotecontrolhelp=(LinearLayout)findViewById(R.id.remotecontrolhelp);
			remotecontrolhelp.setVisibility(View.GONE);
		}
	}
	public void showLanguageActivity(View v)
    {
    	Log.d("showLanguageActivity", "fired");
        Intent intent = new Intent(this,LanguageActivity.class);
        startActivity(intent);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		sp=getSharedPreferences("rosarisharedpref",Context.MODE_PRIVATE);
		// The saved language code, "fr" when none is stored, becomes the default locale and is
		// pushed into the resource configuration before setContentView, so the layout's strings
		// load in that language.
		String languageToLoad  = sp.getString("lang_from_activity_value", "fr");
	    Locale locale = new Locale(languageToLoad);
	    Locale.setDefault(locale);
	    Configuration config = new Configuration();
	    // setLocale exists only from API 17; older releases set the public locale field instead.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
	        config.setLocale(locale);
	    } else {
	        config.locale = locale;
	    }
	    getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.activity_service_detail);
		Intent intent=getIntent();
		if(intent!=null)
		{
			String type=intent.getStringExtra("typeservice");
			String src=intent.getStringExtra("src");
			Log.d("type detail activity", type);
			Log.d("srcsrcsrc detail activity", src);
			testinfotype(type, src);
		}
		
		adaptLayoutToSupportType();
		
		// Only the incoming-message action shows the bar; the receiver is registered in onResume
		// rather than here.
		run_landing_receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				Log.d("action", action);
				if(action.equals("com.ipsotv.rpost.incomingmessage"))
				{
					String message=intent.getStringExtra("message");
					showNotifBar(message);
				}
				
			}

		};
		
		
	}
	
	/**
	 * Puts the message into the bar's text, then reuses openRpostMessage with null since no view
	 * triggered it.
	 */
	protected void showNotifBar(String message) {
		//show notif bar and text 
		TextView notifbar=(TextView)findViewById(R.id.rposttextnotif);
		notifbar.setText(message);
		openRpostMessage(null);
	}

	/**
	 * Shows the message bar and rearms the hide timer, so a new message restarts the 60000 ms
	 * countdown instead of adding a second one.
	 */
	public void openRpostMessage(View v)
	{
		LinearLayout welcomemessage=(LinearLayout) findViewById(R.id.rpostlinear);
		if(welcomemessage!=null)
		{
			welcomemessage.setVisibility(View.VISIBLE);
			notifBarDelayer(60000);
		}
	}
	//hide the rpost message after the given delay
			private void notifBarDelayer(int delay)
			{
				
				// Cancel the pending hide before posting a new one; without this an earlier timer
				// could hide a newer message early.
				handleropen.removeCallbacks(runnableopen);
				runnableopen=new Runnable()
		  		{

		  			@Override
		  			public void run() 
		  			{
		  				LinearLayout welcomemessage=(LinearLayout) findViewById(R.id.rpostlinear);
				  		if(welcomemessage!=null)
				  		{
				  			welcomemessage.setVisibility(View.GONE);
				  		}
		  			
		  			}
		  		};
		  		handleropen.postDelayed(runnableopen, delay);
		  		Log.d("addTimerOpen", "addTimerOpen");
			}
			/**
			 * Hides with INVISIBLE, which keeps the bar's space in the layout, unlike the timer's
			 * GONE.
			 */
			public void closeRpostMessage(View v)
			{
				LinearLayout welcomemessage=(LinearLayout) findViewById(R.id.rpostlinear);
				if(welcomemessage!=null)
				{
					welcomemessage.setVisibility(View.INVISIBLE);
				}
			}
	/**
	 * Only "url", "pdf" and "diapo", in any case, display something; "html", "video" and unknown
	 * types leave the layout as inflated.
	 */
	private void testinfotype(String type, String src)
	{
		if(type.equalsIgnoreCase("html"))
		{
			// nothing to display
		}
		else if(type.equalsIgnoreCase("url"))
		{
			//external web url
			displayExternalUrl(src);
		}
		else if(type.equalsIgnoreCase("video"))
		{
			// nothing to display
		}
		else if(type.equalsIgnoreCase("pdf"))
		{
			displayPdfUrl(src);
		}
		else if(type.equalsIgnoreCase("diapo"))
		{
			displayDiapoUrl(src);
		}
	}
	/**
	 * Reads the slide list for src, sorts the names by their numeric prefix, maps each to a file
	 * under the app's diapo folder and starts the loop. An empty list returns early and leaves the
	 * image view hidden.
	 */
	private void displayDiapoUrl(String src) 
	{
		diapoview=(ImageView)findViewById(R.id.diapoview);
		String fileslist=getdiapoFIlesText(src);
		Log.d("fileslist", fileslist);
		if(fileslist.isEmpty())
		{
			return;
		}
		// Names in the list file are joined by %%, so "2_5.jpg%%1_3.png" gives ["2_5.jpg",
		// "1_3.png"].
		String[] fileslist_to_array = fileslist.split("%%"); 
		
		Log.d("before", fileslist_to_array.toString());
		// Arrays.asList wraps the array as a fixed-size list, which Collections.sort can still
		// reorder in place.
		List<String> array_to_list=Arrays.asList(fileslist_to_array);
		
		
		// sort by order
		
		Collections.sort(array_to_list, new Comparator<String>()
		{
		    // Compares the integers before the first _, so "10_4.jpg" sorts after "2_5.jpg" even
		    // though it comes first as text; a prefix that is not a number throws
		    // NumberFormatException.
		    @Override
		    public int compare(final String s1, final String s2)
		    {
		        //the order number comes before the _ in the file name and is used for the comparison
		        final int i1 = Integer.parseInt(s1.split("_")[0]);
		        final int i2 = Integer.parseInt(s2.split("_")[0]);
		        return Integer.compare(i1, i2);
		    }
		}
		);
		
		Log.d("after", array_to_list.toString());
		Log.d("files list array lentgh", ""+array_to_list.size());
		
		File[] single_image_diapo=new File[array_to_list.size()];
		for(int i=0; i<array_to_list.size(); i++)
		{
			// Entries are plain file names resolved against getFilesDir()/diapo.
			single_image_diapo[i]=new File(getFilesDir()+"/diapo/"+array_to_list.get(i));
		}
		
		startDiapo(single_image_diapo, array_to_list);
	}
	
	/**
	 * Shows the image view and posts the first slide after 100 ms; each run then reschedules
	 * itself.
	 */
	private void startDiapo(final File[] single_image_diapo, final List<String> array_to_list) 
	{
		diapoview.setVisibility(View.VISIBLE);
		runnablediapo=new Runnable()
  		{
			// Index of the slide to show next, kept inside the runnable between runs.
			int i = 0;
			
  			@Override
  			public void run() 
  			{
  				// the display duration in seconds sits between the _ and the extension
  				String s=array_to_list.get(i).substring(array_to_list.get(i).indexOf("_")+1);
  				// Duration for the current slide: for "1_3.png" the text after _ is "3.png" and
  				// the part before the dot is "3", so the slide stays 3000 ms.
  				s=s.substring(0, s.indexOf("."));
  				
  				Bitmap myBitmap = BitmapFactory.decodeFile(single_image_diapo[i].getAbsolutePath());
  				diapoview.setImageBitmap(myBitmap);
  				// Wraps back to 0 after the last slide so the show loops; with three slides i runs
  				// 0, 1, 2, 0.
  				i++;
  			      if (i > single_image_diapo.length-1)
  			      {
  			    	  i = 0;
  			      }
  			      // The delay comes from the slide just shown, read before i was advanced.
  			      handlerdiapo.postDelayed(this,Integer.parseInt(s)*1000);
  			}
  		};
  		handlerdiapo.postDelayed(runnablediapo, 100);
		
	}
	
	
	
	

	

	/**
	 * Returns the lines of the app-private file src + ".data" concatenated with no separator, so
	 * the %% tokens carry all the splitting. A missing file gives "", and a read error returns
	 * what was read so far.
	 */
	private String getdiapoFIlesText(String src) {
		FileInputStream fis = null;
		 try 
	        {
	        fis = openFileInput(src+".data");
	        } catch (FileNotFoundException e1) {
	        e1.printStackTrace();
	        return "";
	        }
	       
	        InputStreamReader isr = new InputStreamReader(fis);
	        BufferedReader bufferedReader = new BufferedReader(isr);
	        StringBuilder sb = new StringBuilder();
	        String line;
	        try {
				while ((line = bufferedReader.readLine()) != null) 
				{
				    sb.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
	        return sb.toString();
	}

	/**
	 * Loads content as a URL with JavaScript on; links followed inside the page load in the same
	 * view, and load errors are passed to the activity's onReceivedError.
	 */
	private void displayExternalUrl(String content)
	{
		WebView webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				ServiceDetailActivity.this.onReceivedError(view, errorCode, description, failingUrl);
			}

		});
		
		webview.loadUrl(content);
		webview.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shows a PDF by wrapping its URL, percent-encoded with Uri.encode, in an iframe pointing at
	 * an online document viewer, and loads that snippet as inline HTML; the frame size is fixed at
	 * 1275 by 715 px.
	 */
	private void displayPdfUrl(String content)
	{
		WebView webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

		webview.setVisibility(View.VISIBLE);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				ServiceDetailActivity.this.onReceivedError(view, errorCode, description, failingUrl);
			}

		});
		
		String doc= "<iframe src='http://docs.google.com/gview?embedded=true&url="+Uri.encode(content)+"' width='1275px' height='715px'  style='border: none;'></iframe>";
		Log.e("doci", doc);
		webview.loadDataWithBaseURL(null, doc, "text/html", "UTF-8", null);
	}

	public void onPageFinished(WebView view, String url) {
	}

	/**
	 * Display width in pixels from the default display's getSize; getScreenHeight below reads y
	 * the same way.
	 */
	private int getScreenWidth()
	{
		Display display=getWindowManager().getDefaultDisplay();
		Point size=new Point();
		display.getSize(size);
		int width= size.x;
		return width;
	}
	private int getScreenHeight()
	{
		Display display=getWindowManager().getDefaultDisplay();
		Point size=new Point();
		display.getSize(size);
		int height = size.y;
		return height;
	}

	/**
	 * Reports a WebView load error both as a short toast and as a dialog whose OK button only
	 * dismisses it.
	 */
	public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {

		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		Toast.makeText(this, "Oh no! " + description, Toast.LENGTH_SHORT)
				.show();

		// Handle the error
		alertDialog.setTitle("Error");
		alertDialog.setMessage(description);
		alertDialog.setButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						return;
					}
				});
		alertDialog.show();

	}
	/**
	 * Registers the message receiver each time the screen comes forward; a failure is logged, not
	 * thrown.
	 */
	@Override
	protected void onResume()
	{
		try
		{
			IntentFilter filter=new IntentFilter();
			filter.addAction("com.ipsotv.rpost.incomingmessage");
			registerReceiver(run_landing_receiver, filter);
		}
		catch(Exception e)
		{
			Log.d("run_landing_receiver", e.toString());
		}
		
		super.onResume();
	};
	/**
	 * Unregisters the receiver and stops the slideshow, then finishes, so leaving the screen ends
	 * it instead of keeping it in the back stack.
	 */
	@Override
	protected void onPause() 
	{
		try
		{
			unregisterReceiver(run_landing_receiver);
			handlerdiapo.removeCallbacks(runnablediapo);
		}
		catch(Exception e)
		{
			Log.d("run_landing_receiver", e.toString());
		}
				
		super.onPause();
		finish();
	}
	
	/**
	 * Red starts another installed app from its package launch intent and shows a toast if that
	 * fails. Green opens RadioActivity, blue opens ServicaActivity and yellow is only logged.
	 * These four keys return true as handled, and every other key goes to the default handling.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    			
    	if (keyCode == KeyEvent.KEYCODE_PROG_RED)//keycode red
    	{   			
    		Intent i = getPackageManager().getLaunchIntentForPackage("com.telneria.iptv");    		
    		try {  
    			startActivity(i);  
    			} catch(Exception e) {  
    			Toast.makeText(ServiceDetailActivity.this, "Application not installed! please reinstall it.", Toast.LENGTH_LONG).show();  
    			}
    		Log.d("yellow", "clickecd "+keyCode);
    	}
    	
    	else if(keyCode == KeyEvent.KEYCODE_PROG_YELLOW)//keycode yellow
    	{
    		Log.d("yellow", "clickecd "+keyCode);
    	}
    	else if(keyCode == KeyEvent.KEYCODE_PROG_BLUE)//keycode blue
    	{
    		Log.d("bk=lue", "clickecd "+keyCode);
    		Intent intent = new Intent(this,ServicaActivity.class);
    		startActivity(intent);
    		Log.d("blue", "clickecd "+keyCode);
    	}

    	else if(keyCode == KeyEvent.KEYCODE_PROG_GREEN)//keycode green
    	{
    		Log.d("yellow", "clickecd "+keyCode);
    		Intent intent = new Intent(this,RadioActivity.class);
    		startActivity(intent);
    	}
    	
    	else 
    	{
    		return super.onKeyDown( keyCode , event ) ;
    	}
    	return true;
    }
	
}
