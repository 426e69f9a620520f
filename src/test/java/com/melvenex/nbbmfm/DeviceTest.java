/*
 * Robolectric tests of MainActivity's device queries and actions: IMEI and manifest meta-data,
 * battery state from the sticky battery broadcast, the call confirmation dialog, the gallery path
 * and media scanning. The tests grant permissions through the shadow application, drive the
 * activity as the game would, and then inspect the started intents, dialogs and recorded paths.
 */
package com.melvenex.nbbmfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

	@Test
	public void imeiAndMetaDataAreRead() throws Exception {
		MainActivity activity = Game.launch();
		// The permission is granted before the device id is set, so GetPhoneIMEI can read it.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
		assertEquals("861234567890123", activity.GetPhoneIMEI());
		// This value comes from the meta-data in the test build's manifest.
		assertEquals("captcha-id-placeholder", activity.GetMetaData("NETEASE_CAPTCHA_ID"));
	}

	/**
	 * Sends a sticky ACTION_BATTERY_CHANGED with the given status and a level of 57, then reads
	 * BatteryState, which answers from that latest sticky intent.
	 */
	private int batteryStateFor(MainActivity activity, int status) {
		activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_LEVEL, 57));
		return activity.BatteryState();
	}

	@Test
	public void batteryStateAndLevelComeFromTheStickyIntent() {
		MainActivity activity = Game.launch();
		// The mapping is charging to 1, not charging to 0, full to 2 and unknown to -1.
		assertEquals(1, batteryStateFor(activity, BatteryManager.BATTERY_STATUS_CHARGING));
		assertEquals(0, batteryStateFor(activity, BatteryManager.BATTERY_STATUS_NOT_CHARGING));
		assertEquals(2, batteryStateFor(activity, BatteryManager.BATTERY_STATUS_FULL));
		assertEquals(-1, batteryStateFor(activity, BatteryManager.BATTERY_STATUS_UNKNOWN));
		// BatteryLevel reads 57 from the same last sticky intent.
		assertEquals(57, activity.BatteryLevel());
	}

	@Test
	public void callButtonCallsOnlyWithCallPermission() {
		MainActivity activity = Game.launch();
		// Without CALL_PHONE, confirming the dialog starts no activity.
		activity.CallPhone("400-800-1234");
		Game.press(AlertDialog.BUTTON_POSITIVE);
		assertNull(shadowOf(activity).getNextStartedActivity());

		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		activity.CallPhone("400-800-1234");
		Game.press(AlertDialog.BUTTON_POSITIVE);
		// Once the permission is granted, confirming starts ACTION_CALL with a tel: URI built from
		// the number.
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:400-800-1234"), call.getData());
	}

	@Test
	public void galleryPathIsPicturesWhenMountedAndKeptAfterFirstCall() {
		// The storage state is set before launch, because the first GetGalleryPath call decides
		// the path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity activity = Game.launch();
		String pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
		assertEquals(pictures, activity.GetGalleryPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// Unmounting afterwards changes nothing, since the first answer is kept.
		assertEquals(pictures, activity.GetGalleryPath());

		// A new activity launched while storage is unmounted falls back to its files dir, so the
		// kept path belongs to each activity and is not shared.
		assertEquals(activity.getFilesDir().getPath(), Game.launch().GetGalleryPath());
	}

	@Test
	public void refreshGalleryScansTheFile() {
		// RefreshGallery hands the path to MediaScannerConnection, whose shadow records it.
		Game.launch().RefreshGallery("/sdcard/Pictures/shot.png");
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains("/sdcard/Pictures/shot.png"));
	}
}
