/*
 * Routes a click on a service tile by its service type and by whether an external PDF viewer
 * package is installed. With the viewer, PDF services open in it through a content URI built from
 * the file name in src. Diapo services start a version check, and every other type opens
 * ServiceDetailActivity. The version callback compares the server version with the one cached
 * under service_<catid>. It then either opens the detail screen, or clears the diapo files and
 * starts a download whose completion stores the new version and opens it. This instance is the
 * delegate of both tasks, so the callbacks share its fields.
 */
package com.telneria.ristv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class ButtonDetailServicaClickListner implements View.OnClickListener,AsyncServiceVersionResponse,AsyncDiapoResponse{
	
	Context ctx;
	String packagename;
	private String  type;
	private String  etabid;
	private String  catid;
	private String  room;
	private String ristvlanguage;
	private String  typeservice;
	private String  src;
	SharedPreferences sp ;
	/**
	 * Cached version of this category's diapo. It is compared with the server's value in
	 * processServiceVersionfinished and updated after a download.
	 */
	private int service_version;
	
	public ButtonDetailServicaClickListner(Context ctx,String type,String etabid,String room,String ristvlanguage,SharedPreferences sp,String catid,String typeservice,String src,int service_version ) {
		this.ctx = ctx;	
		this.type = type;
		this.etabid = etabid;
		this.catid = catid;
		this.typeservice = typeservice;
		this.src = src;
		this.room = room;
		this.sp = sp;
		this.ristvlanguage = ristvlanguage;
		// The value is read from preferences key service_<catid>. A category never cached reads as
		// -1, so it downloads unless the server also reports -1.
		this.service_version = sp.getInt("service_"+catid,-1);
		
		
		Log.d("servicelanguage", ristvlanguage);
	}

	/**
	 * Returns true when getPackageInfo finds the package and false when it throws
	 * NameNotFoundException. The flags value 0 asks for no extra package details.
	 */
	private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
	    try {
	        packageManager.getPackageInfo(packagename, 0);
	        return true;
	    } catch (PackageManager.NameNotFoundException e) {
	        return false;
	    }
	}
	
	@Override
	public void onClick(View arg0) {
		Log.d("type detailtypeservice activity", typeservice);
		//  check if apps is installed
		PackageManager pm = ctx.getPackageManager();
	      // The PDF route exists only while the viewer package is present. Without it, PDF
	      // services go down the else branch and open ServiceDetailActivity like any other
	      // non-diapo type.
	      boolean isInstalled = isPackageInstalled("com.alteripso.pdfviewer", pm);
	      if (isInstalled){
			// pdf viewer available: open pdfs with it
		      if(typeservice.equalsIgnoreCase("PDF")){
		    	  Intent i = new Intent("com.alteripso.pdfviewer.LAUNCH_IT");
				  // Only the last path segment of src is kept. For example, a src whose path ends
				  // in docs/menu.pdf becomes .../landingpage_working/pdfs/menu.pdf under the
				  // provider authority.
				  i.putExtra("uri", "content://com.telneria.rosariservice.fileprovider/service_shared_by_provider/landingpage_working/pdfs/"+Uri.parse(src).getLastPathSegment());
		          i.putExtra("type", type);
		          i.putExtra("scrolling",false);
		          i.putExtra("page",0);
				  ctx.startActivity(i);
		      }
		      else if(typeservice.equalsIgnoreCase("diapo")){
		    	  // Diapo content is never opened here. The activity starts only from the version
		    	  // callback or after a download, and if the version check fails, nothing opens.
		    	  checkVersionService();
		      }else{
		    	  Intent intent = new Intent(ctx, ServiceDetailActivity.class);
				  intent.putExtra("catid", catid);
				  intent.putExtra("etabid", etabid);
				  Log.d("typeservice", typeservice);
				  Log.d("type", type);
				  intent.putExtra("typeservice",typeservice);
				  intent.putExtra("src", src);
				  ctx.startActivity(intent);		    	  
		      }
	      }
	      else{
	    	// no pdf viewer installed
		      if(typeservice.equalsIgnoreCase("diapo")){
		    	  checkVersionService();
		      }else{
		    	  Intent intent = new Intent(ctx, ServiceDetailActivity.class);
				  intent.putExtra("catid", catid);
				  intent.putExtra("etabid", etabid);
				  Log.d("typeservice", typeservice);
				  Log.d("type", type);
				  intent.putExtra("typeservice",typeservice);
				  intent.putExtra("src", src);
				  ctx.startActivity(intent);		    	  
		      }
	      }
	}
	
	/**
	 * The result comes back asynchronously to processServiceVersionfinished, because this instance
	 * is set as delegate before execute.
	 */
	private void checkVersionService(){
	    Log.d("remotediapotask","checkVersionService");
		JsonLandingDiapoVersion jrit = new JsonLandingDiapoVersion(ctx,catid,sp);
		jrit.delegate = this;
		jrit.execute();
	}
	
	/**
	 * Sends src and the new version to the download task in that order. processLandingDiapoFinish
	 * later reads a version from index 1 of the task's result.
	 */
	private void downloadNewServiceDiapo(int new_version){
		// make async call
		JsonLandingDiapoTask jrit = new JsonLandingDiapoTask(sp,ctx);
   	    // The capacity of 1 is only the initial size; the Vector grows to hold both elements.
   	    Vector paramsdiapoasync = new  Vector(1);
   	    paramsdiapoasync.add(src);
   	    paramsdiapoasync.add(new_version);
		jrit.delegate = this; //getting back
		jrit.execute(paramsdiapoasync);
	}
	
	@Override
	public void processServiceVersionfinished(Hashtable<String, Object> result) {
	    Log.d("Server_service_response", "local version :"+service_version+" -- server_response :"+result.toString());
	    // If checkReposne rejects the response as one of the task's error markers, the method ends
	    // with no download and no screen.
	    if(checkReposne(result)){
	        JSONObject theresult = (JSONObject) result.get("reponse");
	        // Each JSONObject value in the response is treated as a row. Non-object values and
	        // rows without service_version are skipped.
	        Iterator<?> keys = theresult.keys();
	        while( keys.hasNext() ) {
	            String key = (String)keys.next();
	            try{
	            if (theresult.get(key) instanceof JSONObject) {
	                JSONObject row = (JSONObject)theresult.get(key);     
	                Log.d("Server_service_response_row", row.toString());
	                // compare version
	                if(row.has("service_version")){
	                	// The value is expected as a JSON string of digits. For example, "3"
	                	// parses to 3, which is then compared with the cached service_version.
	                	int remote_version = Integer.parseInt((String) row.get("service_version"));
	        	        // Example: cached -1 and server 3 differ, so the files are cleared and
	        	        // version 3 is fetched. Cached 3 and server 3 go on to the image check
	        	        // instead.
	        	        if(remote_version != service_version){
	        	        	// not the same version downloade again
	        	        	Log.d("Service_cache", "cache different...downoad");
						// clean up old diapo remove current
		    	            File fileOrDirectory = new File(ctx.getFilesDir()+"/diapo/");
		    	            // The whole diapo directory is removed before the new download starts,
		    	            // so files from the previous version do not remain beside it.
		    	            deleteRecursive(fileOrDirectory);
							// Only service_<catid> survives in preferences, so at most this
							// category keeps a cached version alongside the single shared diapo
							// directory.
							removeOtherDiapos();
	        	            downloadNewServiceDiapo(remote_version);
	        	        }
	        	        else{
	        	        	// cache equals then check if the photo file is available
	        	        	if(diapophotoExists()){
								// clean other catid cache
								 removeOtherDiapos();

	        	        		Log.d("service_version", "eqauls");
	        	  				Intent intent = new Intent(ctx, ServiceDetailActivity.class);
		        				intent.putExtra("catid", catid);
		        				intent.putExtra("etabid", etabid);
		        				Log.d("typeservice", typeservice);
		        				Log.d("type", type);
		        				intent.putExtra("typeservice",typeservice);
		        				intent.putExtra("src", src);
		        				ctx.startActivity(intent);
	        	        	}
	        	        	else{
		        	        	Log.d("Service_cache", "cache equals but no image stored...downoad");
								// clean up old diapo remove current
				    	            File fileOrDirectory = new File(ctx.getFilesDir()+"/diapo/");
				    	            deleteRecursive(fileOrDirectory);
									removeOtherDiapos();

		        	            // The server version passed here equals the cached one, so after
		        	            // this re-download the stored value stays the same.
		        	            downloadNewServiceDiapo(remote_version);
	        	        	}
	        	        }
	                }
	            } 
        	}catch (JSONException e) {
	            e.printStackTrace();
            }
	        }
	    }
	}
	
	/**
	 * Returns true only when <src>.data exists in internal storage and the first name in its
	 * %%-separated list exists under diapo/. For example, a.jpg%%b.jpg checks only diapo/a.jpg.
	 */
	private boolean diapophotoExists(){
		boolean diapophotoexits = false;
		File diapo_data_file = new File(ctx.getFilesDir(), "/"+src+".data");
		if(diapo_data_file.exists()){
			String filesstring = getdiapoFIlesText(src);
			// An empty .data file splits into one empty name, so the length check passes and the
			// existence test then falls on the diapo directory itself.
			String [] fileslist_to_array = filesstring.split("%%");		
			if(fileslist_to_array.length>0){
				File single_image_diapo = new File(ctx.getFilesDir()+"/diapo/"+fileslist_to_array[0]);
				if(single_image_diapo.exists()){diapophotoexits=true;}
				else{diapophotoexits=false;}
			}
			else{
				diapophotoexits=false;
			}
		}
		else{
			diapophotoexits=false;
		}
		
		return diapophotoexits;
		
	}

	/**
	 * Reads <src>.data from the same internal files directory that the existence check used. Line
	 * breaks are dropped, so a list split across lines joins into one %%-separated string.
	 */
	private String getdiapoFIlesText(String src){
	// 	Load files
	    	    FileInputStream fis = null;
	    		try {
	    			fis = ctx.openFileInput(src+".data");
	    		} catch (FileNotFoundException e1) {
	    			e1.printStackTrace();
	    		}
	    	    InputStreamReader isr = new InputStreamReader(fis);
	    	    BufferedReader bufferedReader = new BufferedReader(isr);
	    	    StringBuilder sb = new StringBuilder();
	    	    String line;
	    	    try {
					while ((line = bufferedReader.readLine()) != null) {
					    sb.append(line);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
		return sb.toString();
	}
	
	/**
	 * Matching is by substring, so any key with service_ anywhere in its name is removed, except
	 * service_<catid> compared case-insensitively. Each removal is committed synchronously.
	 */
	private void removeOtherDiapos(){
        Map<String,?> allPrefs = sp.getAll();
	    Set<String> set = allPrefs.keySet();
	    for(String s : set){
	        Log.d("sharedpref",s+"<"+allPrefs.get(s).getClass().getSimpleName()+"> =  "+allPrefs.get(s).toString());
	        if(s.contains("service_") && !s.equalsIgnoreCase("service_"+catid)) {
	        	sp.edit().remove(s).commit();
	        }
	    }
	}
	
	/**
	 * Accepts the result unless reponse, as text and ignoring case, equals a task error marker or
	 * the literal {"reponse":false}.
	 */
	private boolean checkReposne(Hashtable<String, Object> result){
		boolean state = false;
		if(    (!result.get("reponse").toString().equalsIgnoreCase("timeouterror")) 
			&& (!result.get("reponse").toString().equalsIgnoreCase("IOException"))	
			&& (!result.get("reponse").toString().equalsIgnoreCase("closeexception"))
			&& (!result.get("reponse").toString().equalsIgnoreCase("invalidJSON"))
			&& (!result.get("reponse").toString().equalsIgnoreCase("invalidXML"))
			&& (!result.get("reponse").toString().equalsIgnoreCase("{\"reponse\":false}"))
			){
			state=true;
		}
		return state;
	}

	@Override
	public void processLandingDiapoFinish(Vector result) {
		//load dpo version to sharedpre
		if(result.size() > 1)
		{ 
			// The version is saved only when the task returned at least two elements. The activity
			// opens either way, but without a save the next click compares against the old value.
			// The field is updated too, since the next click on this tile compares against it.
			sp.edit().putInt("service_"+catid,(int) result.get(1)).apply();
			service_version = (int) result.get(1);
			Log.d("service_version", "done"+result.get(1));
		}		
		// From here on, sp points to the preferences file named rosarisharedpref, so later calls
		// on this instance read and write service_ keys there.
		sp = ctx.getSharedPreferences("rosarisharedpref", Context.MODE_PRIVATE);	
		Intent intent = new Intent(ctx, ServiceDetailActivity.class);
		intent.putExtra("catid", catid);
		intent.putExtra("etabid", etabid);
		Log.d("typeservice", typeservice);
		Log.d("type", type);
		intent.putExtra("typeservice",typeservice);
		intent.putExtra("src", src);
		ctx.startActivity(intent);
	}
	
	/**
	 * Works depth-first: children are deleted before their directory, because File.delete only
	 * removes empty directories. Failed deletions are not reported.
	 */
	void deleteRecursive(File fileOrDirectory) {
	    if (fileOrDirectory.isDirectory())
	        for (File child : fileOrDirectory.listFiles())
	            deleteRecursive(child);

	    fileOrDirectory.delete();
	}
	
}
