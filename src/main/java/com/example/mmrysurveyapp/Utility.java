/*
 * Static helpers over an Android Context for network state, simple message dialogs and the last
 * GPS latitude; it keeps no state beyond the ver string.
 */
package com.example.mmrysurveyapp;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utility {

	public static String ver = "1.0";

	public static boolean check_network_Available(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null from getActiveNetworkInfo means no active network and is read as false.
		return info != null && info.isConnected();
	}

	public static AlertDialog.Builder msgdlg(Context context, String title, String msg)
	{
		return new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton("OK", null);
	}

	public static double getLat(Context context)
	{
		// 0 stands both for no permission and, below, for no cached GPS fix, so callers cannot
		// tell these from a real latitude of 0.
		if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return 0;
		}
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		return location == null ? 0 : location.getLatitude();
	}
}
