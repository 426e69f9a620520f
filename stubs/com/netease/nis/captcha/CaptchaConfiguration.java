// Stand-in for the configuration of NetEase Yidun's captcha SDK, which the registry here does not
// serve. It holds the captcha id and the listener that the captcha reports to.
package com.netease.nis.captcha;

import android.content.Context;

public class CaptchaConfiguration {

	final String captchaId;
	final CaptchaListener listener;

	private CaptchaConfiguration(Builder builder) {
		this.captchaId = builder.captchaId;
		this.listener = builder.listener;
	}

	public static class Builder {
		private String captchaId;
		private CaptchaListener listener;

		public Builder captchaId(String captchaId) {
			this.captchaId = captchaId;
			return this;
		}

		public Builder listener(CaptchaListener listener) {
			this.listener = listener;
			return this;
		}

		public CaptchaConfiguration build(Context context) {
			// The stand-in shows no dialog, so it keeps no context.
			return new CaptchaConfiguration(this);
		}
	}
}
