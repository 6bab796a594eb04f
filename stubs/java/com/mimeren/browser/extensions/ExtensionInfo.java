// Stand-in for the browser's add-on API (the host program that loads this add-on): how an add-on
// names the class the browser creates, its type names and the browser versions it fits.
package com.mimeren.browser.extensions;

public class ExtensionInfo {

	public final String applicationName;
	public final String className;
	public final String[] typeNames;
	public final int minVersion;
	public final int maxVersion;

	public ExtensionInfo(String applicationName, String className, String[] typeNames,
			int minVersion, int maxVersion) {
		this.applicationName = applicationName;
		this.className = className;
		this.typeNames = typeNames;
		this.minVersion = minVersion;
		this.maxVersion = maxVersion;
	}
}
