/*
 * Lets subclasses set the screen title from a string or from a string resource id; both go
 * straight to setTitle.
 */
package com.google.zxing.client.added;

import android.app.Activity;

/**
 * An activity whose screen title is set by its subclass.
 */
public class CustomTitleActivity extends Activity {

	protected void setCustomTitle(String title) {
		setTitle(title);
	}

	protected void setCustomTitle(int titleId) {
		setTitle(titleId);
	}
}
