/*
 * Keeps one WatchMan instance for the game's calls. init reads the product id from the app's
 * meta-data and starts WatchMan with it. doGetToken then asks that same instance for a token and
 * sends it to GameManager's WatchManToken, or an empty string when the code is not WatchMan.OK.
 * init must run before doGetToken; otherwise the game receives an empty token.
 */
package com.melvenex.nbbmfm.netease;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import com.melvenex.nbbmfm.MainActivity;
import com.netease.mobsec.WatchMan;
import com.unity3d.player.UnityPlayer;

/**
 * Starts NetEase Yidun's WatchMan anti-cheat SDK and sends its token to the game as WatchManToken,
 * or "" when WatchMan gives none.
 */
public class MyWatchMan {

	private final WatchMan watchMan = new WatchMan();

	public void init() {
		// currentActivity is set when the activity is created, and the cast needs it to be a
		// MainActivity.
		Activity activity = UnityPlayer.currentActivity;
		try {
			String productId = ((MainActivity) activity).GetMetaData("NETEASE_WATCHMAN_PRODUCT_ID");
			watchMan.init(activity.getApplicationContext(), productId, new WatchMan.InitCallback() {
				@Override
				public void onResult(int code, String msg) {
					Log.i("Unity", "网易易盾 WatchMan init: " + code + " " + msg);
				}
			});
		} catch (PackageManager.NameNotFoundException e) {
			// If the meta-data is absent, WatchMan is never initialized, so later token requests
			// give the game an empty token.
			e.printStackTrace();
		}
	}

	public void doGetToken() {
		watchMan.getToken(new WatchMan.GetTokenCallback() {
			@Override
			public void onResult(int code, String msg, String token) {
				Log.i("Unity", "网易易盾 WatchMan getToken: " + code + " " + msg);
				UnityPlayer.UnitySendMessage("GameManager", "WatchManToken", code == WatchMan.OK ? token : "");
			}
		});
	}
}
