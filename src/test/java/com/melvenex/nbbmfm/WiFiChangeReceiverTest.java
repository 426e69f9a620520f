package com.melvenex.nbbmfm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Robolectric test that a connectivity broadcast reaches the WiFiChangeReceiver that MainActivity
 * registered. GameManager's WiFiChange must get 1 for a connected Wi-Fi network and 0 for a
 * connected mobile one.
 */
@RunWith(RobolectricTestRunner.class)
public class WiFiChangeReceiverTest {

	/** Connects the device to a network of the given type and delivers the change as Android does. */
	private static String messageAfterChangeTo(MainActivity activity, int networkType) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The receiver reads the active network, so this connected network of the given type is
		// what it sees.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				networkType, 0, true, NetworkInfo.State.CONNECTED));
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The broadcast is delivered on the main looper, so idling runs the receiver before the
		// message is read.
		shadowOf(Looper.getMainLooper()).idle();
		return Game.lastMessage();
	}

	@Test
	public void connectivityChangeTellsGameWhetherWiFiIsConnected() {
		MainActivity activity = Game.launch();
		assertEquals("GameManager.WiFiChange: 1", messageAfterChangeTo(activity, ConnectivityManager.TYPE_WIFI));
		// A mobile network that is connected still gives 0, because only the Wi-Fi type counts.
		assertEquals("GameManager.WiFiChange: 0", messageAfterChangeTo(activity, ConnectivityManager.TYPE_MOBILE));
	}
}
