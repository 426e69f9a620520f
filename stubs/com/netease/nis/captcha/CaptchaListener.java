// Stand-in for the listener of NetEase Yidun's captcha SDK, which the registry here does not serve.
package com.netease.nis.captcha;

public interface CaptchaListener {

	void onValidate(String result, String validate, String msg);

	void onError(int code, String msg);

	void onClose();
}
