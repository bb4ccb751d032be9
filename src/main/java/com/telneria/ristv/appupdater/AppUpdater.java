/*
 * Drives the app's self-update. update() either starts at once when forced, or asks the user
 * first; a refusal posts the same question again one day later on the handler. Confirming shows a
 * progress dialog and starts a download task with this object as its delegate.
 * processDownloadFinished then launches ApkAsyncInstaller, again with this as delegate, and closes
 * the dialog. RisActivity.flag is true from confirmation until the install is launched.
 */
package com.telneria.ristv.appupdater;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import com.telneria.ristv.R;
import com.telneria.ristv.RisActivity;

public class AppUpdater implements AsyncUpdaterResponse  {
	private Context mContext;
	/**
	 * Handler() binds to the creating thread's looper, so an AppUpdater must be built on a thread
	 * that has one, such as the main thread.
	 */
	final Handler handleropen = new Handler();
	Runnable runnableopen;
	/**
	 * Left false by the one-argument constructor, so update() then asks the user first.
	 */
	boolean forceupdate;
	public AppUpdater(Context context) {
		mContext = context;
		
	}
	public AppUpdater(Context context,boolean fupdate) {
		mContext = context;
		forceupdate=fupdate;
	}

	public void update()
	{
		if(forceupdate)
		{
			ShowUpdateDialog("Mise à jour en cours...");
			updateConfirmed();
		}
		else
		{
		new AlertDialog.Builder(mContext)
		.setCancelable(false)
		.setTitle("Mise à jour disponible !")
		.setMessage("Mettre à jour maintenant ?.")
		.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int which) {
						ShowUpdateDialog(
								"Mise à jour en cours...");
						updateConfirmed();
					}
				})
		.setNegativeButton(R.string.cancelBtn,
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int which) {
						// Ask again in 24 hours
						handleropen.removeCallbacks(runnableopen);
						// The earlier callback was removed just above, so repeated refusals leave
						// at most one pending prompt.
						runnableopen = new Runnable() {
							public void run() {
								update();
							}
						};
						handleropen.postDelayed(runnableopen, 86400000);
						Log.d("addTimerOpen",
								"addTimerOpen");
					}
				}).setIcon(
				android.R.drawable.ic_dialog_alert)
		.show();
		}
	}
	protected void updateConfirmed(){
		
		 	RisActivity.flag=true;
			Log.d("update","update fired");

			JsonAppsRPCdownloadtask japp =new JsonAppsRPCdownloadtask(mContext);
			String[] appname={"ristv"};
			 // The delegate is set before execute so the task's results can reach the callbacks
			 // below.
			 japp.delegate = this; 
			 japp.execute(appname);
		
	}
	@Override
	public void processDownloadFinished(String result,Context con) {
	   	
		 Log.d("processDownloadFinished","Download Finidhed");
		  // The installer runs in the background, so the dialog closes right away, not when the
		  // install ends.
		  ApkAsyncInstaller aai =new ApkAsyncInstaller(mContext);
		  aai.delegate = this; 
		  aai.execute("ristv.apk");
		  removeSetupDialog();
		  RisActivity.flag=false;

		
	}
	@Override
	public void processDownloadProgress(Integer progression)
	{
		Log.d("progression",progression+"");
		// Reaching 100 is only logged; the installer is started from processDownloadFinished, not
		// here.
		if (progression ==100)
		{
			Log.d("progression","Download Finished");
		}
	}
	/**
	 * The install result is received but not acted on.
	 */
	@Override
	public void processInstallFinished(String result) {
	}
	/**
	 * True when the package manager finds the package name; false when the lookup throws
	 * NameNotFoundException.
	 */
	private boolean appInstalledOrNot(String packagename) 
	{
		     PackageManager packageManager = mContext.getPackageManager();
		     boolean app_installed = false; 
		     try { 
		               packageManager.getPackageInfo(packagename,
		                                PackageManager.GET_ACTIVITIES);
		               app_installed = true; 
		     }
		     catch (PackageManager.NameNotFoundException e) { 
		                app_installed = false; 
		     } 
		     return app_installed ; 
		}
	ProgressDialog progressDialog;
	/**
	 * Any open dialog is dismissed and dropped, so the message is always shown in a newly created
	 * dialog.
	 */
	public void ShowUpdateDialog(String message) {
	
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
			showWaitingDialog(message);
		} else {
			showWaitingDialog(message);
		}

	}
	
	public void showWaitingDialog(String message) 
	{
		
		Log.d("showWaitingDialog",message);
		// Created on first use; the back key can cancel it, but a touch outside cannot.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setMessage(message);
			progressDialog.show();
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(true);
		} else {
			progressDialog.setMessage(message);
			progressDialog.show();
		}

	}
	private void removeSetupDialog() {
		// The reference is cleared only if the dialog is showing; a hidden dialog stays referenced
		// and showWaitingDialog reuses it.
		if (progressDialog.isShowing()) 
		{
			progressDialog.dismiss();
			progressDialog = null;
		}

	}


}
