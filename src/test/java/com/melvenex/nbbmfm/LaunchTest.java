/*
 * Robolectric tests of how MainActivity handles its launch link and lifecycle: the photo path it
 * sets, the link query it hands out as launch data, and the pause and resume messages it sends to
 * GameManager.
 */
package com.melvenex.nbbmfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launchSetsPhotoPathReadsLinkOnceAndReportsPauseAndResume() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("nbbmfm://launch?room=1234"));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, link).setup();
		MainActivity activity = controller.get();

		// The photo path sits under the app's external data folder on Robolectric's /mnt/sdcard.
		assertTrue(activity.getPhotoPath(), activity.getPhotoPath().startsWith("/mnt/sdcard/Android/data/com.melvenex.nbbmfm/"));
		assertEquals("room=1234", activity.getLaunchData());
		// Launch data is consumed by the first read, so the second read gives an empty string.
		assertEquals("", activity.getLaunchData());

		controller.pause().resume();
		// The resume during launch also counts, which gives three messages in all.
		assertEquals(Arrays.asList("GameManager.OnResume: ", "GameManager.OnPause: ", "GameManager.OnResume: "), Game.messages());
		// After resume the query of the launch intent is readable again.
		assertEquals("room=1234", activity.getLaunchData());
	}

	@Test
	public void linkWithoutQueryGivesEmptyLaunchData() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("nbbmfm://launch"));
		// A link without a query gives an empty string.
		assertEquals("", Robolectric.buildActivity(MainActivity.class, link).setup().get().getLaunchData());
	}
}
