// Stand-in for Umeng's push SDK (PushAgent). No push service is reached: starting it is only logged.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {

	private final Context context;

	private PushAgent(Context context) {
		this.context = context;
	}

	public static PushAgent getInstance(Context context) {
		return new PushAgent(context);
	}

	public void onAppStart() {
		Log.i("PushAgent", "push stand-in: app start of " + context.getPackageName());
	}
}
