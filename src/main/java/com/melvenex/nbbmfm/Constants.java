/*
 * Shared WeChat app id and secret, set at run time by RegisterWeiXin.
 */
package com.melvenex.nbbmfm;

public class Constants {

	public static String APP_ID = "";
	public static String APP_SECRET = "";
}
