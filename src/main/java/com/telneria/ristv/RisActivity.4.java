package com.telneria.ristv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Landing screen that receives the callbacks of its background tasks (info, zip, logo, background,
 * theme, client data, acknowledgment). All callbacks touch views directly, so they are expected on
 * the UI thread.
 */
public class RisActivity extends Activity implements
	AsyncDataTaskResponse,AsyncResponse,AsyncLogoResponse,AsyncClientDataResponse,AsyncBgResponse,AsyncThemeDataResponse,AsyncResponseRPostAcknowledgment {
	
	public static int id_room_type = 0;
	public static String id_organisation;
	
	public static String TAG = "RISTV";
	
	SharedPreferences sp;
	
	Animation zoomin, transitionbottom, zoomout;
	LinearLayout.LayoutParams applayoutparams;
	Client client;
	public static boolean PMS_ACTIVATED = false;
	public static boolean SANTE_ACTIVATED = false;
	VideoView videoView = null;
	
	 String template = "1";

	@Override
	public void processInfoFinish(Hashtable<String, Object> result, boolean update, String variant_lang_push) {
		Log.d("processInfoFinish", result.get("reponse").toString());
		if(checkReposne(result)){
			
			JSONObject theresultapp = (JSONObject) result.get("reponse");
			Iterator<?> keysu = theresultapp.keys();
			while (keysu.hasNext()) {
				String key = (String) keysu.next();
				String appname;
				String type;
				String content;
				String websitepath;
				try {
					// Only object-valued entries are read. Only rows of type "html" lead to a zip
					// download.
					if (theresultapp.get(key) instanceof JSONObject) {
						JSONObject row = (JSONObject) theresultapp.get(key);
						
						appname = (String) row.get("app_name");
						type = (String) row.get("type");
						content = (String) row.get("content");
						websitepath = (String) row.get("websitePath");
							
							testinfotype(appname,type,content,websitepath, update, variant_lang_push);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void testinfotype(String appname,String type,String content,String websitepath, boolean update, String variant_lang_push) {
		
		Log.d("testinfotype", type);
		if(type.equalsIgnoreCase("html")){
			displayHTMLContent(websitepath, update, variant_lang_push);
		}
	}
	

	
	private void displayHTMLContent(String websitepath, boolean update, String variant_lang_push) {
		JSONObject theresultapp;
		try {
			theresultapp = new JSONObject(websitepath);
			String languagevariant;
			// websitepath is a JSON object that maps a language variant to a zip name. "all"
			// fetches every variant. Any other value fetches only that key, and a missing key is
			// logged and skipped.
			if(variant_lang_push.equalsIgnoreCase("all")){
				for (int index = 0; index < theresultapp.length(); index++)
				{
					languagevariant =theresultapp.names().get(index).toString();
					getHotelZip(theresultapp.getString(languagevariant), update);

				}
				
			}else{
				
				try {
					languagevariant = theresultapp.getString(variant_lang_push);
					getHotelZip(languagevariant, update);
				} catch (Exception e) {
					Log.d("displayHTMLContent", e.toString());
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	

	private void getHotelZip(String zipname, boolean update) {
		Log.d("zipname", zipname);
		JsonRPCHotelZiptask jrbgt = new JsonRPCHotelZiptask(this,update);
		Vector paramszipasync = new Vector(2);
		paramszipasync.add("zip");
		paramszipasync.add(zipname);
		jrbgt.execute(paramszipasync);
		jrbgt.delegate = this;
	}
	
	@Override
	public void processZipFinish(Vector result) {
		// Result layout: index 2 is the folder holding the zip, 3 is the zip file name, 4 says
		// whether to extract it.
		String foldername = (String) result.get(2);
		String zipname = (String) result.get(3);
		// zipname must contain a dot. The destination folder is the name without its last
		// extension, e.g. "menu_fr.zip" gives "menu_fr".
		String destdir = zipname.substring(0, zipname.lastIndexOf("."));
		Boolean unzipfirst = (Boolean) result.get(4);
		Log.d("unzip first", unzipfirst+"");
		if(unzipfirst){
			unpackZip(foldername, (String) result.get(3), destdir);
		}
	}
	
	private boolean unpackZip(String path, String zipname, String destdir)
	{
	     InputStream is;
	     ZipInputStream zis;
	     try 
	     {
	         String filename;
	         is = new FileInputStream(path +"/"+ zipname);
	         zis = new ZipInputStream(new BufferedInputStream(is));          
	         ZipEntry ze;
	         byte[] buffer = new byte[1024];
	         int count;
	         File destroot = new File(path +"/"+ destdir);
	         
             

	         // Any IOException stops the whole extraction and returns false. Entries already
	         // written stay on disk.
	         while ((ze = zis.getNextEntry()) != null) 
	         {
	             filename = ze.getName();
	             Log.d("filename", filename);

	             // An entry whose resolved path is neither destroot nor below it is skipped, so an
	             // entry named "../x" never writes outside path/destdir.
	             if (!isInsideDir(destroot, new File(path +"/"+ destdir +"/"+ filename))) {
	                Log.d("unpackZip", "skipping entry outside destination: " + filename);
	                zis.closeEntry();
	                continue;
	             }

	             // Need to create directories if not exists, or
	             // it will generate an Exception...
	             if (ze.isDirectory()) {
	                File fmd = new File(path +"/"+ destdir +"/"+ filename);
	                fmd.mkdirs();
	                continue;
	             }
	                          
	             File fmd = new File(path +"/"+ destdir +"/"+ filename);
	             File parent = new File(fmd.getParent());
	             // File entries can arrive without a preceding directory entry, so the parent
	             // directories are created before the file is opened.
	             parent.mkdirs();
	             
	             FileOutputStream fout = new FileOutputStream(path +"/"+ destdir +"/"+ filename);
	             
	             while ((count = zis.read(buffer)) != -1) 
	             {
	                 fout.write(buffer, 0, count);             
	             }

	             fout.close();               
	             zis.closeEntry();

	         }

	         zis.close();
	         
	     } 
	     catch(IOException e)
	     {
	         e.printStackTrace();
	         return false;
	     }

	    return true;
	}

	/**
	 * Both paths are made canonical first, so ".." segments and symlinks are resolved before the
	 * prefix test. The separator is appended so that a sibling like "/data/menuX" does not pass as
	 * being inside "/data/menu".
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		return filePath.equals(dirPath) || filePath.startsWith(dirPath + File.separator);
	}
	
	
	private void lauchMainWindow() {
		getRemoteCategories(false);
		
		
		showCustomWelcomeMessage();
		
		
		// start the clock after a short delay
		Handler handler = new Handler();
		final Runnable runable = new Runnable() {
			@Override
			public void run() {
				try {
					getTimeandDate();
				} catch (Exception e) {
					
				}
			}
		};
		// The clock starts 3000 ms after the main window, and any exception from it is swallowed.
		handler.postDelayed(runable, 3000);
		
		if(PMS_ACTIVATED){
			Log.d("PMS", "activated");
			Log.d("orgid",sp.getString("organisation_id", ""));
			
			

			if(client!=null){
				Log.d("PMS", "pierre condition name"+client.getFirst_name());
				if(!client.getFirst_name().equalsIgnoreCase("")){
					TextView parentactivationfield = (TextView) findViewById(R.id.parentactivationfield);
					parentactivationfield.setVisibility(View.VISIBLE);
					parentactivationfield.setText(parentactivationfield.getText()+" "+client.getLast_name()+" "+client.getFirst_name());
					if(!sp.getString("organisation_id", "").equalsIgnoreCase("520126171")){
						parentactivationfield.setText(getResources().getString(R.string.message_abonnement)+" : "+client.getCheckoutForDisplay());
					}
					
					if(sp.getString("organisation_id", "").equalsIgnoreCase("9482897")){
						parentactivationfield.setText(getResources().getString(R.string.tvactivationtext)+" "+client.getLast_name()+" "+client.getFirst_name());
					
					}else if(sp.getString("organisation_id", "").equalsIgnoreCase("8954683")){
						Log.d("PMS", "pierre condition");
						parentactivationfield.setText(getResources().getString(R.string.tvactivationtextyoann));
						parentactivationfield.setText(parentactivationfield.getText()+", "+client.getCivilite()+" "+client.getLast_name()+" "+client.getFirst_name());
						parentactivationfield.setPadding(0,0,0,5);
						
						
					}else{
						
						parentactivationfield.setText(getResources().getString(R.string.tvactivationtextgeneric));
					}
					
					// Templates 3, 4 and 5 use fixed sizes: 17sp for organisation 8954683, 14sp
					// otherwise. Other templates shrink with text length: under 47 chars 28sp,
					// under 66 chars 22sp, else 20sp.
					if (template.equalsIgnoreCase("3") || template.equalsIgnoreCase("4") || template.equalsIgnoreCase("5")){
						Log.d("PMS", "pierre condition size");
						if(sp.getString("organisation_id", "").equalsIgnoreCase("8954683")){						
							if(parentactivationfield.getText().length()<47){
								parentactivationfield.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
							}else if(parentactivationfield.getText().length()<66){
								parentactivationfield.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
							}else{
								parentactivationfield.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
							}
						}else{
							parentactivationfield.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
						}

					}else{			
						if(parentactivationfield.getText().length()<47){
							parentactivationfield.setTextSize(TypedValue.COMPLEX_UNIT_SP,28);
						}else if(parentactivationfield.getText().length()<66){
							parentactivationfield.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
						}else{
							parentactivationfield.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
						}
					}
				}else{
					Log.d("PMS", "pierre condition gone");
					TextView parentactivationfield = (TextView) findViewById(R.id.parentactivationfield);
					parentactivationfield.setVisibility(View.GONE);
				}
				
					if(SANTE_ACTIVATED){
						if(sp.getBoolean("first_launch", true)){
							Log.d("SANTE", "activated");
							// first_launch is committed before the TV starts, so the auto start
							// happens at most once even if the launch fails.
							sp.edit().putBoolean("first_launch", false).commit();
							
							// With PMS the TV also needs hasaccess_to_tv true and "tv" equal to
							// "1". Without PMS, the branch further down launches on first start
							// alone.
							if(sp.getBoolean("hasaccess_to_tv", false)){
								if(sp.getString("tv", "0").equalsIgnoreCase("1")){
									launchTV();
								}
							}
						}
					}
			}else{
				TextView parentactivationfield = (TextView) findViewById(R.id.parentactivationfield);
				parentactivationfield.setVisibility(View.GONE);
			}
		}else{
			
			// if is not activated
				if(SANTE_ACTIVATED){
					

					if(sp.getBoolean("first_launch", true)){
						// store a boolean so the tv will auto start only on the first launch
						sp.edit().putBoolean("first_launch", false).commit();
						Log.d("PMS", "not activated");
						Log.d("sante", "activated");
						launchTV();
					}
					

				}
		}
		
		
		
	}
	
	private void showCustomWelcomeMessage(){
		if(template.equalsIgnoreCase("4")){
			if(!sp.getString("Name_etablissement", "none").equalsIgnoreCase("none")){
				TextView customwelcomemessagetext = (TextView) findViewById(R.id.customwelcomemessagetext);
				customwelcomemessagetext.setText(getResources().getString(R.string.customwelcomemessagetexte)+" "+sp.getString("Name_etablissement", ""));
				
			}
		}
			

	}

	private void launchTV() {
		// launching tv activity
		PackageManager manager = getPackageManager();
		// Returns null when the TV package is not installed, so there is nothing to start.
		Intent i = manager.getLaunchIntentForPackage("com.telneria.iptv");
		if (i == null) {
		    Toast.makeText(this, "Application not installed! please reinstall it.", Toast.LENGTH_LONG).show();
		    return;
		}
		// Passes the landing page language to the TV, defaulting to "fr".
		i.putExtra("ipsotvlanguage", sp.getString("lang_from_activity_value", "fr"));
		i.putExtra("sante_activated", true);
		try {
		    startActivity(i);        
		} catch (Exception e) {
		    Toast.makeText(this, "Application not installed! please reinstall it.", Toast.LENGTH_LONG).show();
		}
	}
	
	private void showOfflinepage() {
		setContentView(R.layout.offlinepage);
		new AlertDialog.Builder(this)
    	.setTitle("Connexion internet indisponible !")
    	.setMessage("V\u00e9rifier votre connexion internet.")
    	.setPositiveButton(R.string.reessayer, new DialogInterface.OnClickListener() {
    	    public void onClick(DialogInterface dialog, int which) {
    		
    	    	// Retry restarts this activity with the same intent, rerunning the whole startup.
    	    	finish();
    		startActivity(getIntent());
    	    }
    	})
    	.setIcon(android.R.drawable.ic_dialog_alert)
    	.show();
	}
	
	private void showValidDatapage() {
		setContentView(R.layout.offlinepage);
		new AlertDialog.Builder(this)
    	.setTitle("Donn\u00ef\u00bf\u00bdes non valide !")
    	.setMessage("Si le probl\u00ef\u00bf\u00bdme persiste apr\u00ef\u00bf\u00bds le red\u00ef\u00bf\u00bdmarrage v\u00ef\u00bf\u00bdrifier le serveur.")
    	.setPositiveButton(R.string.reessayer, new DialogInterface.OnClickListener() {
    	    public void onClick(DialogInterface dialog, int which) {  		
    	    	finish();
    		startActivity(getIntent());
    	    }
    	})
    	.setIcon(android.R.drawable.ic_dialog_alert)
    	.show();
	}


	private void getTimeandDate(){
		Log.d("gettimeanddate", "called");
		final TextView mClock = (TextView)findViewById(R.id.parentclockfield);
		final TextView dateClock = (TextView)findViewById(R.id.parentdatefield);
		Typeface face = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Light.ttf");
		mClock.setTypeface(face);
		Typeface facemed = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Medium.ttf");
		dateClock.setTypeface(facemed);
		

        // "hh" gives a 12-hour clock with an AM/PM marker. Any other stored value is used as the
        // hour letters, with a default of "HH", 24-hour. At 15:05, "HH" shows "15:05 " and "hh"
        // shows "03:05  PM" in an English locale.
        final String date_mode = sp.getString("date_mode", "HH");
		// Both formats use the device default time zone.
		TimeZone choosed_time_zone = TimeZone.getDefault();
		Log.d("timeonz", ""+choosed_time_zone);

		final SimpleDateFormat sdf;
		if(date_mode.equals("hh")){	
			sdf = new SimpleDateFormat( date_mode+":mm "+" a");
		}else{
			sdf = new SimpleDateFormat(date_mode+":mm ");
		}
		Log.d(TAG, date_mode);
		final SimpleDateFormat sdfd = new SimpleDateFormat("EEEE dd MMM yyyy");
		sdf.setTimeZone(choosed_time_zone);
		sdfd.setTimeZone(choosed_time_zone);
		// refreshes the clock and date fields every minute
		Thread t = new Thread() {
			
			@Override
			public void run() {
				try {
					while (!isInterrupted()) {

						
						// Views may only be changed on the UI thread, so each refresh is posted
						// there from the background thread.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								
								mClock.setText(sdf.format(new Date(System.currentTimeMillis())));
								
								dateClock.setText(sdfd.format(new Date(System.currentTimeMillis())));
								
							}
						});
						
						// Sleeps a fixed 60 s from the first call rather than to the minute
						// boundary, so the shown minute can lag by up to a minute.
						Thread.sleep(60000);
					}
				} catch (InterruptedException e) {
					
				}
			}
		};
		
		t.start();
	}

	private int getScreenWidth() {
		    Display display = getWindowManager().getDefaultDisplay();
		    Point size = new Point();
		    display.getSize(size);
		    int width = size.x;
		    return width;
		
	}

	private int getScreenHeight() {

		    Display display = getWindowManager().getDefaultDisplay();
		    Point size = new Point();
		    display.getSize(size);
		    int height = size.y;
		    return height;
		
	}


	private void prepareAnimations() {
		zoomin = AnimationUtils.loadAnimation(this, R.anim.zoomin);
		transitionbottom = AnimationUtils.loadAnimation(this, R.anim.transitionbottom);
		zoomout = AnimationUtils.loadAnimation(this, R.anim.zoomout);
		
	}

	
	private void prepareLayoutParams() {
		applayoutparams = new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.WRAP_CONTENT,
		        LinearLayout.LayoutParams.WRAP_CONTENT);
		
	}
	
	

	private void getRemoteBg(boolean update) {
		Log.d(TAG, id_organisation+" room "+id_room_type);
		String[] catCall = { "getBackground"};
		JsonRPCBgtasks jrbt = new JsonRPCBgtasks(this, update);
		jrbt.delegate = this;
		// A new single-thread executor is used, so this task does not queue behind tasks started
		// with execute() on the shared serial executor.
		jrbt.executeOnExecutor(Executors.newSingleThreadExecutor(),	catCall);
	}
	
	private void getBg(boolean update){
		Bgtasks jart = new Bgtasks(this);

		jart.delegate = this;

		jart.execute();
	}
	
	@Override
	public void processBgfinished(Hashtable<String,Object> result, String nada) {
		Log.d("Bg",result.toString());
		String url;
		if(checkReposne(result)){
			JSONObject theresult = null;
			try {
				theresult = new JSONObject((String) result.get("reponse"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			Iterator<?> keysu = theresult.keys();

			while (keysu.hasNext()) {
				String key = (String) keysu.next();
				try {
					if (theresult.get(key) instanceof JSONObject) {
						
						JSONObject row = (JSONObject) theresult.get(key);
						
						// "images" shows the still image and hides the video view. "videos" hides
						// the image and plays the file. Both files are read from the same content
						// provider folder.
						if (row.get("type").toString()
								.equalsIgnoreCase("images")) {
							
							Log.d("bgsrc", ""+row.get("src"));
							
							// An empty src leaves the current background as it is.
							if(!row.get("src").toString().equalsIgnoreCase("")){
								ImageView bg = (ImageView) findViewById(R.id.bgimageview);
								bg.setVisibility(ImageView.VISIBLE);
								videoView = (VideoView) findViewById(R.id.VideoView);
								videoView.setVisibility(VideoView.GONE);

								try {
									bg.setImageURI(Uri
											.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/"+row
													.get("src")));
									
									Log.d("visibility", ""+bg.getVisibility());
								} catch (Exception e) {
									Log.d("bg error", e.toString());
								}
								
							}else{
								Log.d("bg error", "not found");
							}
						}else if (row.get("type").toString()
								.equalsIgnoreCase("videos")) {
							

							ImageView bg = (ImageView) findViewById(R.id.bgimageview);
							bg.setVisibility(ImageView.GONE);
							url = "content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/"+row.get("src");
							showBackground(Uri.parse(url));
						}
					}
				} catch (Exception e) {
					Log.d("bgerror", e.toString());
				}

			}
		}
		
	}

	private void getLogo(boolean update){
		Logotasks jart = new Logotasks(this);

		jart.delegate = this;

		jart.execute();
	}


	@Override
	public void processLogofinished(Hashtable<String,Object> result, String nada) {
		Log.d("logo",result.toString());
		if(checkReposne(result)){
			JSONObject theresult = null;
			try {
				theresult = new JSONObject((String) result.get("reponse"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			Iterator<?> keysu = theresult.keys();

			while (keysu.hasNext()) {
				String key = (String) keysu.next();
				try {
					if (theresult.get(key) instanceof JSONObject) {
						
						JSONObject row = (JSONObject) theresult.get(key);
						// A missing or non-string "Active" counts as "0".
						String active = "0";
						try {
							active = (String) row.get("Active");
						} catch (Exception e) {
						}
						
						// Only "1" shows the logo. Any other value broadcasts logofinished
						// instead.
						if(active.equalsIgnoreCase("1")){
							ImageView logo = (ImageView) findViewById(R.id.logo);
									logo.setImageURI(Uri
											.parse("content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/images/"+row
													.get("path")));

						}else{
							Intent i = new Intent("com.telneria.rosariservice.logofinished");
							sendBroadcast(i);
						}
					}
				} catch (Exception e) {

				}
			}
		}
		
		
		
		
	}

private void getRemoteCategories(boolean update) {
		Log.d("duplicate", "duplicate ");
		Log.d("lang", sp.getString("lang_from_activity_value", "fr"));
		// Categories are requested for the stored language and room type, defaulting to "fr" and
		// "room".
		String lang = sp.getString("lang_from_activity_value", "fr");
		String roomtype = sp.getString("roomtype", "room");
		JsonRPCtasks jrt = new JsonRPCtasks(this,update,lang,roomtype);
		jrt.delegate = this;
		jrt.execute();
	}

	//getting remote json info
	
	private void getRemoteApss(String catid, Hashtable<String, Integer> catdispatcher, boolean update) {
		changeWaitingDialog("Loading Applications...");
		String roomtype = sp.getString("roomtype", "room");
		// The first element names the remote call and the second is the category id.
		String[] catCall = { "getJsonApps", catid };
		Log.d(TAG, id_room_type+" and "+id_organisation+"  bool "+update+" rrr "+roomtype);
		JsonAppsRPCtasks jart = new JsonAppsRPCtasks(this,catdispatcher, update, roomtype);
		jart.delegate = this;
		jart.execute(catCall);
	}

	
	
	private void getHotelLogo(String logo){
		JsonRPCHotelLogotask jrhit = new JsonRPCHotelLogotask(this);
		Vector paramsimageasync = new Vector(1);
		paramsimageasync.add(logo);
		jrhit.delegate = this;
		jrhit.executeOnExecutor(Executors.newSingleThreadExecutor(), paramsimageasync);
		
	}
	
	private void getHotelBackground(String type,String src) {
		JsonRPCHotelBgtask jrbgt = new JsonRPCHotelBgtask(this);
		Vector paramsbgasync = new Vector(2);
		paramsbgasync.add(type);
		paramsbgasync.add(src);
		
		jrbgt.executeOnExecutor(Executors.newSingleThreadExecutor(), paramsbgasync);
		jrbgt.delegate = this;
	}

	
}
