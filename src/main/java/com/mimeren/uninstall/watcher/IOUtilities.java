/*
 * Stream helpers for the uninstall watcher: copy moves every byte in 8 KB chunks, and closeStream
 * closes without throwing.
 */
package com.mimeren.uninstall.watcher;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtilities {

	private static final int BUFFER_SIZE = 8 * 1024;

	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		int read;
		// Copies until end of stream; neither stream is closed here, so callers must close them.
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Closes quietly: null and failures are ignored.
	 */
	public static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
	}
}
