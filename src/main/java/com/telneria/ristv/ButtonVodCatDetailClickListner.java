/*
 * Decides how a click on a VOD category proceeds. In localvod mode it opens
 * PuteauVodDetailActivity; otherwise it opens VodDetailActivity, possibly behind a code dialog. A
 * global code applies when GlobalVODPassword is anything but false and organisation_id matches one
 * fixed value. Otherwise only the adulte category can be gated, and only while the adultepass flag
 * is true. Both dialogs use the same layout and open the detail screen only on a matching code.
 */
package com.telneria.ristv;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class ButtonVodCatDetailClickListner implements View.OnClickListener{
	
	Context ctx;
	String packagename;
	private String  type;
	private String  etabid;
	private String  catid;
	private String  room;
	private String ristvlanguage;
	SharedPreferences sp ;
	private String vodmode;
	
	public ButtonVodCatDetailClickListner(Context ctx,String type,String etabid,String room,String ristvlanguage,SharedPreferences sp,String catid ) {
		this.ctx = ctx;	
		this.type = type;
		this.etabid = etabid;
		this.catid = catid;
		this.room = room;
		this.ristvlanguage = sp.getString("default_local","en");
		this.sp = sp;	
		// The mode is read once at construction, defaulting to airwave, so a later preference
		// change does not affect this listener.
		this.vodmode = sp.getString("vodmode", "airwave");
	}

	@Override
	public void onClick(View arg0) {
		if(!vodmode.equalsIgnoreCase("localvod")){
			if(!sp.getString("GlobalVODPassword", "false").equalsIgnoreCase("false")){
				// When a global password is set but the organisation differs, the flow matches the
				// no-global-password branch: only adulte with adultepass true is gated.
				if(sp.getString("organisation_id", "").equalsIgnoreCase("9041412")){
					// show global password
					showCatPassword();
				}
				else{
					// if not show regular movie adulte password
					if(catid.equalsIgnoreCase("adulte")){
						// adultepass is a boolean, as in the branch below.
						if(sp.getBoolean("adultepass", false)){
							showAdultCatPassword();
						}
						else{
							Intent intent = new Intent(ctx, VodDetailActivity.class);
							intent.putExtra("catid", catid);
							intent.putExtra("etabid", etabid);
							ctx.startActivity(intent);
						}
					}
					else{
						Intent intent = new Intent(ctx, VodDetailActivity.class);
						intent.putExtra("catid", catid);
						intent.putExtra("etabid", etabid);
						ctx.startActivity(intent);
					}
				}
			}
			else{
				// if no global password show movie adulte password
				if(catid.equalsIgnoreCase("adulte")){
					if(sp.getBoolean("adultepass", false)){
						showAdultCatPassword();
					}
					else{
						Intent intent = new Intent(ctx, VodDetailActivity.class);
						intent.putExtra("catid", catid);
						intent.putExtra("etabid", etabid);
						ctx.startActivity(intent);
					}
				}
				else{
					Intent intent = new Intent(ctx, VodDetailActivity.class);
					intent.putExtra("catid", catid);
					intent.putExtra("etabid", etabid);
					ctx.startActivity(intent);
				}
			}
	    }
		else{
			Intent intent = new Intent(ctx, PuteauVodDetailActivity.class);
			intent.putExtra("catid", catid);
			intent.putExtra("etabid", etabid);
			ctx.startActivity(intent);
		}
	}
	
	/**
	 * Guards every non-local category for the matching organisation. The dialog is dismissed
	 * before the entry is compared, ignoring case, with a fixed code, so a wrong entry just closes
	 * it and nothing opens.
	 */
	private void showCatPassword(){
		 final Dialog passDialog = new Dialog(ctx);
		 passDialog.setContentView(R.layout.settings_password_dialog);
		 passDialog.setTitle("Films Access.");
		 Button okBtn = (Button) passDialog.findViewById(R.id.ok);
		 okBtn.setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
	        	EditText edit = (EditText) passDialog.findViewById(R.id.passwordedittext);
	        	String text = edit.getText().toString();
	            passDialog.dismiss();
	            if(text.equalsIgnoreCase("3852")){	
	                 	Intent intent = new Intent(ctx, VodDetailActivity.class);
	        			intent.putExtra("catid", catid);
	        			intent.putExtra("etabid", etabid);
	        			ctx.startActivity(intent);     	 
	            }
	         }
	     });
		 Button cancelBtn = (Button) passDialog.findViewById(R.id.cancel);
		 cancelBtn.setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
	          passDialog.dismiss();
	         }
	     });
		 passDialog.show();
	}

	/**
	 * Follows the same flow as showCatPassword, but with its own title and a different fixed code.
	 * A match opens VodDetailActivity for this category.
	 */
	private void showAdultCatPassword(){
		 final Dialog passDialog = new Dialog(ctx);
		 passDialog.setContentView(R.layout.settings_password_dialog);
		 passDialog.setTitle("Adult Films Access.");
		 Button okBtn = (Button) passDialog.findViewById(R.id.ok);
		 okBtn.setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
	        	EditText edit = (EditText) passDialog.findViewById(R.id.passwordedittext);
	        	String text = edit.getText().toString();
	            passDialog.dismiss();
	            if(text.equalsIgnoreCase("2583")){	
	                 	Intent intent = new Intent(ctx, VodDetailActivity.class);
	        			intent.putExtra("catid", catid);
	        			intent.putExtra("etabid", etabid);
	        			ctx.startActivity(intent);     	 
	            }
	         }
	     });
		 Button cancelBtn = (Button) passDialog.findViewById(R.id.cancel);
		 cancelBtn.setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
	          passDialog.dismiss();
	         }
	     });
		 passDialog.show();
	}

	
}
