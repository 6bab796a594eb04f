/*
 * Backs the Scan tab's three buttons. The camera button starts CaptureActivity and keyIn starts
 * ManualKeyInActivity. The image button asks any app for a picture; when one comes back, its file
 * path goes to DecodeSelectedPicActivity as the decode_selected_pic extra.
 */
package com.google.zxing.client.added;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.google.zxing.client.android.CaptureActivity;

import qr.barcode.scanner.dolphin.R;

/**
 * The Scan tab: scan with the camera, decode a picture from the gallery, or key a code in.
 */
public class ScanActivity extends Activity implements View.OnClickListener {

	/**
	 * Request code that onActivityResult matches to recognise the picture pick.
	 */
	private static final int PICK_PICTURE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan);
		findViewById(R.id.camera).setOnClickListener(this);
		findViewById(R.id.image).setOnClickListener(this);
		findViewById(R.id.keyIn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera:
			startActivity(new Intent(this, CaptureActivity.class));
			break;
		case R.id.image:
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, PICK_PICTURE);
			break;
		case R.id.keyIn:
			startActivity(new Intent(this, ManualKeyInActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, a different request or a result without a Uri starts nothing.
		if (requestCode == PICK_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			Intent decode = new Intent(this, DecodeSelectedPicActivity.class);
			// The path is null when the media store has no row for the Uri.
			decode.putExtra("decode_selected_pic", getPicturePath(data.getData()));
			startActivity(decode);
		}
	}

	/**
	 * A file Uri gives its own path; any other Uri the path the media store gives for it.
	 */
	private String getPicturePath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		// Only the DATA column is requested, so it is column 0.
		Cursor cursor = getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null,
				null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
