/*
 * Opens the camera once the preview surface exists and lets CaptureActivityHandler feed it one
 * frame at a time. handleDecode, which the handler calls on the main thread, releases the camera,
 * then saves and shows the result and finishes. closeCamera releases the camera after a decode,
 * when the surface is lost and when opening fails.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.Result;
import com.google.zxing.client.added.generator.HistoryDetailActivity;

import java.io.IOException;

import qr.barcode.scanner.dolphin.R;

/**
 * Shows the camera preview and decodes its frames until a code is found; the code is then saved in
 * the history and shown.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

	private static final String TAG = CaptureActivity.class.getSimpleName();

	private Camera camera;

	private CaptureActivityHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Any failure from here on, including a busy camera, releases whatever was opened and
			// ends the screen.
			camera = Camera.open();
			// The handler is created before the first frame request and is tied to this camera.
			handler = new CaptureActivityHandler(this, camera);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// Only one frame is requested here; the handler asks for each following one.
			handler.requestFrame();
		} catch (IOException | RuntimeException e) {
			Log.w(TAG, e);
			closeCamera();
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		closeCamera();
	}

	void handleDecode(Result result) {
		// The camera is released first so that no later frame reaches the handler.
		closeCamera();
		HistoryDetailActivity.showScanResult(this, result);
		finish();
	}

	private void closeCamera() {
		// A null camera means it is already closed, so a second call does nothing. quit runs
		// before release so that a decode still running cannot ask for another frame.
		if (camera != null) {
			handler.quit();
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
