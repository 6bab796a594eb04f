/*
 * Runs the decode loop for CaptureActivity on the main looper. requestFrame sets a one-shot
 * preview callback; onPreviewFrame starts a new thread for that frame, which posts
 * decode_succeeded with the Result or decode_failed. handleMessage answers on the main thread by
 * handing the result to the activity or requesting another frame, so at most one frame is being
 * decoded at a time. quit sets a flag that handleMessage checks, so late messages are ignored.
 */
package com.google.zxing.client.android;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import qr.barcode.scanner.dolphin.R;

/**
 * Asks the camera for one preview frame at a time, decodes it off the main thread, and on the main
 * thread either hands the result to CaptureActivity or asks for the next frame.
 */
public final class CaptureActivityHandler extends Handler implements Camera.PreviewCallback {

	private final CaptureActivity activity;
	private final Camera camera;
	/**
	 * A single reader serves every decode. It is reset after each one, and one-shot frames keep it
	 * to one thread at a time.
	 */
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();
	/**
	 * Read and written only on the main thread.
	 */
	private boolean quit;

	CaptureActivityHandler(CaptureActivity activity, Camera camera) {
		// Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends
		// the message.
		super(Looper.getMainLooper());
		this.activity = activity;
		this.camera = camera;
	}

	/**
	 * Called on the main thread when the camera is released; a decode still running then is ignored.
	 */
	void quit() {
		quit = true;
		// Drops the messages already queued; the flag covers any that a running decode posts
		// later.
		removeCallbacksAndMessages(null);
	}

	void requestFrame() {
		camera.setOneShotPreviewCallback(this);
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		// The preview size is read on the callback thread before the decode thread starts.
		final Camera.Size size = camera.getParameters().getPreviewSize();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Result result = decode(data, size.width, size.height);
				if (result != null) {
					obtainMessage(R.id.decode_succeeded, result).sendToTarget();
				} else {
					sendEmptyMessage(R.id.decode_failed);
				}
			}
		}).start();
	}

	/**
	 * Decodes the whole NV21 frame; null when it holds no code.
	 */
	private Result decode(byte[] data, int width, int height) {
		// The crop is the whole frame, from left 0 and top 0 at full width and height, not
		// mirrored. Only the luminance plane is read, so a 640 by 480 frame uses its first 307200
		// bytes.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height,
				false);
		try {
			return multiFormatReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// No code, or a checksum or format error, all count as no result.
			return null;
		} finally {
			// Clears the reader's state before the next frame.
			multiFormatReader.reset();
		}
	}

	@Override
	public void handleMessage(Message message) {
		if (quit) {
			return;
		}
		if (message.what == R.id.decode_succeeded) {
			activity.handleDecode((Result) message.obj);
		} else if (message.what == R.id.decode_failed) {
			// A failed frame asks for the next one, which keeps the loop going.
			requestFrame();
		}
	}
}
