/*
 * Reports whether the device has a Wi-Fi or mobile network that is connected or still connecting.
 * It does this by reading each type's NetworkInfo state from the ConnectivityManager of the given
 * Activity.
 */
package com.galrarel.epapers.Utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckinternetConnection {
	public final static boolean isConnectionAvailable(Activity context) {
		boolean connectionAvailable = false;
		ConnectivityManager connectionManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Devices without a radio for a type (e.g. Wi-Fi-only tablets) return no info for it
		NetworkInfo mobileInfo = connectionManager.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = connectionManager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI);
		// A missing NetworkInfo leaves its state null, which matches neither CONNECTED nor
		// CONNECTING, so that network type counts as unavailable.
		NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;
		NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;

		// CONNECTING also counts, so true can come back before any traffic can flow.
		if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
			connectionAvailable = true;

		} else if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
			connectionAvailable = true;

		}

		return connectionAvailable;
	}
}
