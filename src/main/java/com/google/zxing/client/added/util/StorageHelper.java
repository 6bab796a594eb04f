/*
 * Returns the primary external storage directory from Environment, unchanged.
 */
package com.google.zxing.client.added.util;

import android.os.Environment;

import java.io.File;

public class StorageHelper {

	public static File getExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory();
	}
}
