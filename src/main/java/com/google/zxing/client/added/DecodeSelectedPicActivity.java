package com.google.zxing.client.added;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.added.generator.HistoryDetailActivity;
import com.google.zxing.client.added.util.Log;
import com.google.zxing.common.HybridBinarizer;

import java.io.ByteArrayOutputStream;

public class DecodeSelectedPicActivity extends Activity {

	private static final String TAG = DecodeSelectedPicActivity.class
			.getSimpleName();

	private static final int MSG_CANCEL_DECODE = 20;
	private static final int MSG_DECODE_BITMAP_FAILED=21;
	private static final int MSG_DECODE_BITMAP_SUCCESSFULLY=22;

	private String mPicPath;

	private MultiFormatReader multiFormatReader;

	/**
	 * Each message closes the activity: a decoded code is first saved and shown, a picture without
	 * one is told. Nothing is shown once the decode was cancelled.
	 */
	private final Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case MSG_CANCEL_DECODE:
				finish();
				break;
			case MSG_DECODE_BITMAP_FAILED:
				Toast.makeText(DecodeSelectedPicActivity.this, "No barcode found in this picture",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case MSG_DECODE_BITMAP_SUCCESSFULLY:
				HistoryDetailActivity.showScanResult(DecodeSelectedPicActivity.this, (Result) msg.obj);
				finish();
				break;
			default:
				break;
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPicPath = getPicPath();
		// Without the "decode_selected_pic" extra there is nothing to decode, so the activity
		// closes at once.
		if (mPicPath == null) {
			finish();
		} else {
			multiFormatReader = new MultiFormatReader();
			new DecodeLocalPicAsy(this).execute();
		}

	}

	private String getPicPath() {
		return getIntent().getStringExtra("decode_selected_pic");
	}

	/*
	 * decode the picture at the given path
	 */
	private Bitmap decodePicByFile(String path) {
		// This returns null if the file is missing or not a decodable image.
		return BitmapFactory.decodeFile(path);

	}

	class DecodeLocalPicAsy extends AsyncTask<Void, Void, Void> {

		private ProgressDialog mProgressDialog;

		private final Context mContext;

		public DecodeLocalPicAsy(Context context) {
			mContext = context;
		}

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setCancelable(true);
			// Cancelling the dialog with the back key posts MSG_CANCEL_DECODE, which finishes the
			// activity.
			mProgressDialog.setCancelMessage(mHandler.obtainMessage(
					MSG_CANCEL_DECODE));
			mProgressDialog.show();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mProgressDialog.dismiss();
		}

		@Override
		protected void onCancelled() {
			mHandler.sendEmptyMessage(MSG_CANCEL_DECODE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			Bitmap bitmap = decodePicByFile(mPicPath);
			if (bitmap==null){
			mHandler.sendEmptyMessage(MSG_DECODE_BITMAP_FAILED);	
			}else{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The bitmap is re-encoded as JPEG at quality 100 into memory.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				byte[] array = baos.toByteArray();
				Log.d(TAG, new StringBuilder(" [doInBackground] array is null ")
				.append((array == null)).toString());
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				int[] pixels = new int[width * height];
				bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
				try {
					Result result = multiFormatReader.decode(new BinaryBitmap(new HybridBinarizer(
							new RGBLuminanceSource(width, height, pixels))));
					mHandler.obtainMessage(MSG_DECODE_BITMAP_SUCCESSFULLY, result).sendToTarget();
				} catch (ReaderException e) {
					mHandler.sendEmptyMessage(MSG_DECODE_BITMAP_FAILED);
				}
			}

			return null;
		}

	}

}
