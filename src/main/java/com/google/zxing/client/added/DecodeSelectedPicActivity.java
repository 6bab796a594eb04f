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

import com.google.zxing.MultiFormatReader;
import com.google.zxing.client.added.util.Log;

import java.io.ByteArrayOutputStream;

public class DecodeSelectedPicActivity extends Activity {

	private static final String TAG = DecodeSelectedPicActivity.class
			.getSimpleName();

	private static final int MSG_CANCEL_DECODE = 20;
	private static final int MSG_DECODE_BITMAP_FIALED=21;
	private static final int MSG_DECODE_BITMPA_SUCCESSFULLY=22;

	private String mPicPath;

	private MultiFormatReader multiFormatReader;

	/**
	 * Only the cancel message is acted on, and it closes the activity. Other codes, such as the
	 * decode-failure one, fall through.
	 */
	private final Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CANCEL_DECODE:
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
		}

	}

	private String getPicPath() {
		String picPath = getIntent().getStringExtra(
				"decode_selected_pic");

		return picPath;
	}

	/*
	 * decode the picture at the given path
	 */
	private Bitmap decodePicByFile(String path) {
		// This returns null if the file is missing or not a decodable image.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		return bitmap;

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
		}

		@Override
		protected void onCancelled() {
			mHandler.sendEmptyMessage(MSG_CANCEL_DECODE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			Bitmap bitmap = decodePicByFile(mPicPath);
			if (bitmap==null){
			mHandler.sendEmptyMessage(MSG_DECODE_BITMAP_FIALED);	
			}else{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The bitmap is re-encoded as JPEG at quality 100 into memory.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				byte[] array = baos.toByteArray();
				Log.d(TAG, new StringBuilder(" [doInBackground] array is null ")
				.append((array == null)).toString());
			}

			return null;
		}

	}

}
