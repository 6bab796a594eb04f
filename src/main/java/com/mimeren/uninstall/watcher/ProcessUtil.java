/*
 * Scans /proc to find processes of this app's uid by their command line and kill them. readUid and
 * read parse the per-process files and return null on any read error, such as a process that ends
 * mid-scan.
 */
package com.mimeren.uninstall.watcher;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Finds processes through /proc.
 */
public class ProcessUtil {

	private static final String TAG = "ProcessUtil";

	/**
	 * Kills every running process of this app's uid whose command line (its arguments joined by
	 * spaces) matches the pattern.
	 */
	public static void killAllProcessWithOurUid(String regex) {
		// "self" is the calling process's own /proc entry, so this is the uid that other processes
		// are compared with.
		String ourUid = readUid("self");
		File[] entries = new File("/proc").listFiles();
		if (ourUid == null || entries == null) {
			return;
		}
		for (File entry : entries) {
			String pid = entry.getName();
			// Non-numeric entries such as self are skipped, as are processes of other uids.
			if (!pid.matches("\\d+") || !ourUid.equals(readUid(pid))) {
				continue;
			}
			String cmdline = read("/proc/" + pid + "/cmdline");
			// Example: the arguments a and b are stored as a\0b\0, which becomes "a b" after the
			// replace and trim. matches requires the whole line to fit the pattern.
			if (cmdline != null && cmdline.replace('\0', ' ').trim().matches(regex)) {
				try {
					// waitFor makes the kills run one after another.
					Runtime.getRuntime().exec(new String[] {"kill", "-9", pid}).waitFor();
				} catch (Exception e) {
					Log.w(TAG, e);
				}
			}
		}
	}

	/**
	 * The real uid from the "Uid:" line of the process's status, or null when it is gone.
	 */
	private static String readUid(String pid) {
		String status = read("/proc/" + pid + "/status");
		if (status != null) {
			for (String line : status.split("\n")) {
				if (line.startsWith("Uid:")) {
					// The Uid line lists the real, effective, saved and filesystem uids; only the
					// first is taken.
					return line.substring(4).trim().split("\\s+")[0];
				}
			}
		}
		return null;
	}

	private static String read(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			IOUtilities.copy(in, out);
			// Decoded with the platform default charset.
			return out.toString();
		} catch (IOException e) {
			return null;
		} finally {
			IOUtilities.closeStream(in);
		}
	}
}
