// Stand-in for the browser's add-on API (the host program that loads this add-on): a browser tab.
package com.mimeren.browser.core;

public interface ITab {

	String getUrl();
}
