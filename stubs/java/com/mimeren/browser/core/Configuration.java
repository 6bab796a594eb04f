// Stand-in for the browser's add-on API (the host program that loads this add-on): only what the
// add-on calls, plus the setter a run uses to play the browser.
package com.mimeren.browser.core;

import android.content.Context;

public class Configuration {

	private static final Configuration sInstance = new Configuration();

	private Context mApplicationContext;

	public static Configuration getInstance() {
		return sInstance;
	}

	public Context getApplicationContext() {
		return mApplicationContext;
	}

	public void setApplicationContext(Context context) {
		mApplicationContext = context;
	}
}
