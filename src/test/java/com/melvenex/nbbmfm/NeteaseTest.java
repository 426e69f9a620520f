/*
 * Robolectric tests of the NetEase captcha and WatchMan calls that MainActivity exposes, checked
 * through the last message sent to GameManager.
 */
package com.melvenex.nbbmfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NeteaseTest {

	@Test
	public void captchaThatCannotPassSendsEmptyResult() {
		Game.launch().showVerifyCode();
		// Without a passing validation, CaptchaResult carries an empty string.
		assertEquals("GameManager.CaptchaResult: ", Game.lastMessage());
	}

	@Test
	public void watchManTokenIsSentOnlyAfterConfig() {
		MainActivity activity = Game.launch();
		activity.getWatchManToken();
		// Before configWatchMan the token request fails, so the game gets an empty token.
		assertEquals("GameManager.WatchManToken: ", Game.lastMessage());

		activity.configWatchMan();
		activity.getWatchManToken();
		// After configWatchMan a non-empty token follows the prefix.
		assertTrue(Game.lastMessage(), Game.lastMessage().length() > "GameManager.WatchManToken: ".length());
	}
}
