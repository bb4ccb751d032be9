/*
 * Launches another installed app when its tile is clicked. If preferences indicate a room without
 * an internet subscription, it shows an alert instead. On R-Tab devices it first resets the
 * display overscan through a root shell. A hotel info target also receives type, establishment,
 * room and language extras, and launch failures become toasts.
 */
package com.telneria.ristv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;

public class ButtonGamesClickListner implements View.OnClickListener{
	
	Context ctx;
	String packagename;
	private String  type;
	private String  etabid;
	private String  room;
	private String ristvlanguage;
	SharedPreferences sp ;
	
	public ButtonGamesClickListner(Context ctx,String packagename,String type,String etabid,String room,String ristvlanguage,SharedPreferences sp ) {
		this.ctx = ctx;
		this.packagename = packagename;
		this.type = type;
		this.etabid = etabid;
		this.room = room;
		this.sp = sp;
		this.ristvlanguage = ristvlanguage;
		Log.d("ristvlanguage", ristvlanguage);
	}

	@Override
	public void onClick(View arg0) {
		System.out.println("the packae bcl"+packagename);
		
		String temp_internet_access = sp.getString("internet_access", "0");
		Log.d("flo",temp_internet_access);
		Log.d("flo2",sp.getString("organisation_id", "none"));
		boolean pms_activated= sp.getBoolean("pms_activated", false);

		// The alert needs all three conditions: internet_access still at its default 0,
		// organisation_id equal to one fixed value, and pms_activated true. Any other combination
		// launches normally.
		if(temp_internet_access.equalsIgnoreCase("0") 
				&& sp.getString("organisation_id", "").equalsIgnoreCase("7531870")
				&& pms_activated){
			//show alert informing client can't acces internet
					showInternetAccessibilityAlert();
					   }
		else{
			Intent i ;
			// getLaunchIntentForPackage returns null when the package has no launch intent. The
			// catch blocks below then turn the resulting exception into a toast.
			i= ctx.getPackageManager().getLaunchIntentForPackage( packagename );
			if (packagename.equalsIgnoreCase("com.telneria.android.hotelinfo")){
			try{
			i.putExtra("type", type);
			i.putExtra("etabid", etabid);
			i.putExtra("room", room);
			// The language sent is default_local from preferences, defaulting to en, not the
			// ristvlanguage field.
			i.putExtra("ristvlanguage", sp.getString("default_local", "en"));
			Log.d("laaaaaaaaaaaaaang",sp.getString("default_local", "en"));
			}catch(Exception e){Toast.makeText(ctx, "Type not defined! application not available.", Toast.LENGTH_LONG).show();}
			}
				// The overscan command finishes before the launch, because waitFor blocks this
				// click thread until the su process exits.
				try{
					manageTabShowingBottomSystemBar();
					ctx.startActivity(i);
				}catch(Exception e){Toast.makeText(ctx, "Application not installed! please reinstall it.", Toast.LENGTH_LONG).show();}
		}
	}
	
	private void manageTabShowingBottomSystemBar(){
		// The command runs only when support_type is R-Tab, which is also the value assumed when
		// the key is unset.
		if(sp.getString("support_type", "R-Tab").equalsIgnoreCase("R-Tab")){
	    String commandtab = "wm overscan 0,0,0,0  ";
	    
	    Process proctab=null;
		try {
			// If su cannot start, the IOException is logged and proctab stays null, so the wait
			// below is skipped.
			proctab = Runtime.getRuntime().exec(new String[] {"su","-c",commandtab});
		} catch (IOException e) {
			e.printStackTrace();
		}  
	    try {
			if (proctab != null) {
				proctab.waitFor();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		}
	}
	
	private void showInternetAccessibilityAlert(){
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
			alertDialogBuilder.setTitle("Accès Internet");
			 
			alertDialogBuilder
				.setMessage("Abonnement Internet non souscrit.")
				.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
			       }); 
			AlertDialog alertDialog = alertDialogBuilder.create();

			alertDialog.show();
	}
	
}
