// Stand-in for NetEase Yidun's captcha SDK, which the registry here does not serve. It reaches no
// NetEase service, so it can never pass a player: each validation reports an error to the listener.
package com.netease.nis.captcha;

public class Captcha {

	public static final int NO_SERVICE = -1;

	private static final Captcha instance = new Captcha();

	private CaptchaConfiguration configuration;

	public static Captcha getInstance() {
		return instance;
	}

	public void init(CaptchaConfiguration configuration) {
		this.configuration = configuration;
	}

	public void validate() {
		configuration.listener.onError(NO_SERVICE, "no NetEase captcha service for captcha id " + configuration.captchaId);
	}
}
