// Stand-in for the BelugaBoost analytics service (not to be had here): it writes each event it is
// given to the log under its own tag and sends nothing.
package com.belugaboost;

import android.content.Context;
import android.util.Log;

public class BelugaBoostAnalytics {

	private static final String TAG = "BelugaBoostAnalytics";

	private static UserConfig sUserConfig;

	private final String mAppId;

	private BelugaBoostAnalytics(String appId) {
		mAppId = appId;
	}

	public static void setUserConfig(UserConfig config) {
		sUserConfig = config;
	}

	public static void setUseHttpsProtocol(boolean useHttps) {
	}

	public static void setHostType(int hostType) {
	}

	public static void setDebug(boolean debug) {
	}

	public static void init(Context context, int sendInterval) {
		Log.i(TAG, "init channel=" + sUserConfig.channel + " interval=" + sendInterval);
	}

	public static BelugaBoostAnalytics getInstance() {
		return new BelugaBoostAnalytics(sUserConfig.appKey);
	}

	public static BelugaBoostAnalytics getInstance(String appId) {
		return new BelugaBoostAnalytics(appId);
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.i(TAG, mAppId + " event " + category + "/" + action + "/" + label + "/" + value);
	}

	public void onCreate(Context context) {
		Log.i(TAG, mAppId + " onCreate " + context.getClass().getName());
	}

	public void onResume(Context context) {
		Log.i(TAG, mAppId + " onResume " + context.getClass().getName());
	}

	public void onPause(Context context) {
		Log.i(TAG, mAppId + " onPause " + context.getClass().getName());
	}
}
