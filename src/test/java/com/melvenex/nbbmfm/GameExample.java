package com.melvenex.nbbmfm;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: plays the game's part. Android launches MainActivity from a launch link whose query is
 * -Dlaunch, then the game calls it as its scripts would. Prints each answer and each message that
 * Unity received. Run with: mvn -B test -Dtest=GameExample -Dlaunch='room=1234&from=share'
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

	@Test
	public void play() {
		// Without -Dlaunch, this sample query is used.
		String query = System.getProperty("launch", "room=1234&from=share");
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("nbbmfm://launch?" + query));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, link).setup();
		MainActivity activity = controller.get();

		System.out.println("getLaunchData() -> " + activity.getLaunchData());
		// The link is read only once, so this second call prints the empty string, quoted to make
		// that visible.
		System.out.println("getLaunchData() -> \"" + activity.getLaunchData() + "\"");
		System.out.println("GetPackagerName() -> " + activity.GetPackagerName());
		System.out.println("GetVersionInfo() -> " + activity.GetVersionInfo(activity.GetPackagerName()));
		System.out.println("getPhotoPath() -> " + activity.getPhotoPath());
		// A pause followed by a resume makes the launch query readable again, and logs OnPause and
		// OnResume.
		controller.pause().resume();
		System.out.println("after pause and resume, getLaunchData() -> " + activity.getLaunchData());
		for (String message : Game.messages()) {
			System.out.println("Unity received " + message);
		}
	}
}
