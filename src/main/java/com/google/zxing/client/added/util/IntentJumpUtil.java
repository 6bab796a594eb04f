/*
 * Starts an activity of this app by class with extra intent flags, for callers that add no extras.
 */
package com.google.zxing.client.added.util;

import android.content.Context;
import android.content.Intent;

public class IntentJumpUtil {

	/**
	 * Starts the given activity of this app with the given intent flags.
	 */
	public static void startSelctedActivity(Context context, Class<?> activity, int flags) {
		Intent intent = new Intent(context, activity);
		intent.addFlags(flags);
		context.startActivity(intent);
	}
}
