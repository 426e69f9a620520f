/*
 * Robolectric tests of the MainActivity helpers that the game calls for the clipboard, for package
 * versions and install checks, for resolving and opening app links, and for storing WeChat
 * credentials. Each test launches a fresh activity through Game.launch and checks either return
 * values or the intents that the activity started.
 */
package com.melvenex.nbbmfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppsTest {

	@Test
	public void clipboardReturnsCopiedTextOnceTheMainLooperRan() {
		MainActivity activity = Game.launch();
		// An empty clipboard reads as an empty string, not null.
		assertEquals("", activity.GetTextFromClipboard());

		activity.ClipDataToClipboard("room 1234");
		// The copy shows up only after the main looper has run its queued work, so the test idles
		// the looper before reading.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("room 1234", activity.GetTextFromClipboard());
	}

	@Test
	public void clipboardLinkIsReturnedAsText() {
		MainActivity activity = Game.launch();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// This clip holds a URI and no text, yet GetTextFromClipboard still returns the link as a
		// string.
		clipboard.setPrimaryClip(ClipData.newRawUri("link", Uri.parse("nbbmfm://launch?room=1234")));
		assertEquals("nbbmfm://launch?room=1234", activity.GetTextFromClipboard());
	}

	@Test
	public void versionAndInstallStateOfPackages() {
		MainActivity activity = Game.launch();
		// GetVersionInfo answers "versionCode|versionName", so the test app gives "1|1.0" and an
		// unknown package gives "0|0". CheckIsInstall likewise gives 1 or 0.
		assertEquals("1|1.0", activity.GetVersionInfo(activity.GetPackagerName()));
		assertEquals("0|0", activity.GetVersionInfo("com.example.absent"));
		assertEquals(1, activity.CheckIsInstall(activity.GetPackagerName()));
		assertEquals(0, activity.CheckIsInstall("com.example.absent"));
	}

	@Test
	public void appIsInstalledOnlyWhenAnActivityResolvesItsLink() {
		MainActivity activity = Game.launch();
		String link = "weixin://";
		// Nothing on a bare Robolectric package manager resolves the link, so the app counts as
		// not installed.
		assertFalse(activity.isAppInstalled(link));

		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.tencent.mm";
		info.activityInfo.name = "com.tencent.mm.ui.LauncherUI";
		// Registering an activity for the same ACTION_VIEW intent makes the link resolvable, which
		// is all that isAppInstalled checks.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), info);
		assertTrue(activity.isAppInstalled(link));
	}

	@Test
	public void openAppClientAndStartQQStartTheirLinks() {
		MainActivity activity = Game.launch();
		activity.OpenAppClient("weixin://");
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.parse("weixin://"), open.getData());

		// StartQQ puts the number as uin into a mqqwpa chat link.
		activity.StartQQ("10001");
		assertEquals(Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=10001"), shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void registerWeiXinStoresAppIdAndSecret() {
		// RegisterWeiXin writes the static Constants fields, which are shared by the whole process
		// rather than held by the activity.
		Game.launch().RegisterWeiXin("wx-app", "wx-secret");
		assertEquals("wx-app", Constants.APP_ID);
		assertEquals("wx-secret", Constants.APP_SECRET);
	}
}
