// Stand-in for Unity's UnityPlayerActivity, the activity that hosts the Unity engine. The engine
// is not rebuilt here: this is a plain Activity that only makes itself UnityPlayer.currentActivity.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}
}
