package com.melvenex.nbbmfm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Registered by MainActivity for connectivity changes. Tells the game whether Wi-Fi is now
 * connected.
 */
public class WiFiChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives null. That, or any connected network that is not Wi-Fi, is
		// reported as false.
		NetworkInfo info = cm.getActiveNetworkInfo();
		MainActivity.WiFiChange(info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI);
	}
}
