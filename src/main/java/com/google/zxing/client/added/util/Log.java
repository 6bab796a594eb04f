/*
 * Keeps a single filter level for the whole process. Only v and d are filtered; each one logs when
 * the filter is at or below its own level.
 */
package com.google.zxing.client.added.util;

/**
 * android.util.Log behind a level filter: a message below the filter level is dropped. Levels are
 * android.util.Log's, so a filter of -1 lets everything through.
 */
public class Log {

	/**
	 * INFO by default, so v and d are dropped until setFilterLevel lowers it.
	 */
	private static int sFilterLevel = android.util.Log.INFO;

	public static void setFilterLevel(int level) {
		sFilterLevel = level;
	}

	public static void v(String tag, String msg) {
		if (sFilterLevel <= android.util.Log.VERBOSE) {
			android.util.Log.v(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (sFilterLevel <= android.util.Log.DEBUG) {
			android.util.Log.d(tag, msg);
		}
	}
}
