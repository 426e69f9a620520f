package com.melvenex.nbbmfm.netease;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.melvenex.nbbmfm.MainActivity;
import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;
import com.unity3d.player.UnityPlayer;

/**
 * Shows NetEase Yidun's captcha on the activity and sends its validate string to the game as
 * CaptchaResult, or "" when the captcha fails or is closed.
 */
public class CaptchaModule implements CaptchaListener {

	/**
	 * Must be a MainActivity, because showCaptcha casts it to read the captcha id from meta-data.
	 */
	private final Activity activity;

	public CaptchaModule(Activity activity) {
		this.activity = activity;
	}

	public void showCaptcha() {
		final CaptchaConfiguration configuration;
		// GetMetaData throws NameNotFoundException when the package cannot be looked up.
		try {
			configuration = new CaptchaConfiguration.Builder()
					.captchaId(((MainActivity) activity).GetMetaData("NETEASE_CAPTCHA_ID"))
					.listener(this)
					.build(activity);
		} catch (PackageManager.NameNotFoundException e) {
			// On this path the game gets no CaptchaResult at all, not even "".
			e.printStackTrace();
			return;
		}
		// The game calls from its own thread, and the captcha shows a dialog.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Captcha.getInstance().init(configuration);
				Captcha.getInstance().validate();
			}
		});
	}

	@Override
	public void onValidate(String result, String validate, String msg) {
		Log.i("Unity", "网易易盾 验证码 onValidate: " + result + " " + msg);
		// A null or empty validate string is sent as "", so the game never gets null.
		UnityPlayer.UnitySendMessage("GameManager", "CaptchaResult", TextUtils.isEmpty(validate) ? "" : validate);
	}

	@Override
	public void onError(int code, String msg) {
		Log.i("Unity", "网易易盾 验证码 onError: " + code + " " + msg);
		UnityPlayer.UnitySendMessage("GameManager", "CaptchaResult", "");
	}

	@Override
	public void onClose() {
		Log.i("Unity", "网易易盾 验证码 onClose");
		UnityPlayer.UnitySendMessage("GameManager", "CaptchaResult", "");
	}
}
