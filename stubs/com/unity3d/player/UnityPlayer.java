// Stand-in for Unity's UnityPlayer. There is no engine and no game scripts here, so each message
// sent to the game is shown in the log under the tag "UnitySendMessage" instead.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.i("UnitySendMessage", gameObject + "." + methodName + ": " + message);
	}
}
