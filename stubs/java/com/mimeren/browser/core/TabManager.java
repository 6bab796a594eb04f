// Stand-in for the browser's add-on API (the host program that loads this add-on): only what the
// add-on calls, plus the setter a run uses to play the browser's current tab.
package com.mimeren.browser.core;

public class TabManager {

	private static final TabManager sInstance = new TabManager();

	private ITab mCurrentTab;

	public static TabManager getInstance() {
		return sInstance;
	}

	public ITab getCurrentTab() {
		return mCurrentTab;
	}

	public void setCurrentTab(ITab tab) {
		mCurrentTab = tab;
	}
}
