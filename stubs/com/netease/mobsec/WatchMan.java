// Stand-in for NetEase Yidun's WatchMan anti-cheat SDK, which the registry here does not serve.
// It checks nothing. Before init it gives only an error code; after init it makes a new token on
// the device each time it is asked.
package com.netease.mobsec;

import android.content.Context;

import java.util.UUID;

public class WatchMan {

	public static final int OK = 200;
	public static final int NOT_INITIALIZED = -1;

	public interface InitCallback {
		void onResult(int code, String msg);
	}

	public interface GetTokenCallback {
		void onResult(int code, String msg, String token);
	}

	private String productId;

	public void init(Context context, String productId, InitCallback callback) {
		this.productId = productId;
		callback.onResult(OK, "initialized for " + context.getPackageName());
	}

	public void getToken(GetTokenCallback callback) {
		if (productId == null) {
			callback.onResult(NOT_INITIALIZED, "not initialized", null);
			return;
		}
		callback.onResult(OK, "ok", productId + "-" + UUID.randomUUID());
	}
}
