package com.melvenex.nbbmfm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Plays the game's side in the tests: launches MainActivity and reads what Unity received. */
final class Game {

	static MainActivity launch() {
		// setup() runs create, start and resume, so each launch already logs one OnResume message.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Presses a button of the dialog shown last, as a player would. */
	static void press(int button) {
		// Throws if no dialog has been shown yet.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Runs whatever the click posted to the main looper before the test checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Each message that the UnityPlayer stand-in logged, as "GameObject.Method: text". */
	static List<String> messages() {
		List<String> messages = new ArrayList<>();
		// Robolectric clears ShadowLog between tests, so this holds only the current test's
		// messages.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnitySendMessage")) {
			messages.add(item.msg);
		}
		return messages;
	}

	static String lastMessage() {
		List<String> messages = messages();
		// Null when nothing has been sent yet.
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}
}
