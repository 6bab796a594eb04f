// Stand-in for the browser's add-on API (the host program that loads this add-on): the extension
// the browser lists with its icon, title and description.
package com.mimeren.browser.extensions;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface IBaseExtension {

	String TYPE_NAME = "IBaseExtension";

	Drawable getExtensionIcon();

	CharSequence getExtensionTitle();

	CharSequence getExtensionDescription();

	boolean onExtensionClick(Context context);

	void onEnable();

	void onDisable();
}
