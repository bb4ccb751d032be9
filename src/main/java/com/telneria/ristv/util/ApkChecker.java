/*
 * Checks whether a package is installed by asking the package manager for its info: a found
 * package counts as installed, and a NameNotFoundException means it is not.
 */
package com.telneria.ristv.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether an app package is installed on the box.
 */
public class ApkChecker {
	private Context mContext;
	private String packagename;

	public ApkChecker(Context context, String packagename) {
		this.mContext = context;
		this.packagename = packagename;
	}

	public boolean appInstalledOrNot() {
		PackageManager packageManager = mContext.getPackageManager();
		boolean app_installed = false;
		try {
			// The returned info is discarded; only whether the lookup throws matters.
			packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}
}
