// Stand-in for the browser's add-on API (the host program that loads this add-on): an extension
// with a button in the browser's add-on bar.
package com.mimeren.browser.extensions;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface IAddonBarExtention {

	Drawable getAddonBarIcon();

	String getAddonBarTitle();

	void onAddonClick(Context context);

	boolean wantToShowInAddonBar();
}
