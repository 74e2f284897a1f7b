/*
 * Checks the host app's manifest before ads are used: that it asks for the internet permission and
 * that it declares the package's player activity and download service. Also holds the small
 * emptiness tests used elsewhere in the package.
 */
package com.zalbevo.video;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Arrays;

final class CheckUtil {
	/** The manifest must ask for the internet permission. */
	static boolean checkEnvironment(Context context) {
		try {
			String[] permissions = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_PERMISSIONS).requestedPermissions;
			// requestedPermissions is null when the manifest asks for no permissions at all.
			if (permissions != null && Arrays.asList(permissions).contains(Manifest.permission.INTERNET)) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.log(e.toString());
		}
		// Reached both when the permission is absent and when the package lookup fails.
		Logger.log("AndroidManifest.xml lacks " + Manifest.permission.INTERNET);
		return false;
	}

	/** Returns why the manifest cannot run the ads (activity or service not declared), or null. */
	static String getEnvironmentError(Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			pm.getActivityInfo(new ComponentName(context, DianViewActivity.class), 0);
			// Looked up only after the activity is found, so the message names whichever component
			// is missing first.
			pm.getServiceInfo(new ComponentName(context, DianViewService.class), 0);
			return null;
		} catch (PackageManager.NameNotFoundException e) {
			return "AndroidManifest.xml does not declare " + e.getMessage();
		}
	}

	/**
	 * Chosen for arguments typed as String; the empty string counts as empty here.
	 */
	static boolean isNotEmpty(String s) {
		return s != null && s.length() > 0;
	}

	/**
	 * Only a null test, so an empty string passed as an Object counts as not empty.
	 */
	static boolean isNotEmpty(Object o) {
		return o != null;
	}
}
