// Stand-in for the BelugaBoost analytics service (not to be had here): the settings BelugaTracker
// hands it.
package com.belugaboost;

public class UserConfig {

	final String appKey;
	final String channel;

	public UserConfig(String appKey, String channel) {
		this.appKey = appKey;
		this.channel = channel;
	}
}
