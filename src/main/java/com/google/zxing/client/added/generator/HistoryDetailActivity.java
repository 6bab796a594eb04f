/*
 * Shows one history row passed in as intent extras. showScanResult is the path a scanned code
 * takes: it writes the row first so that the new id can be shown with the text, format and time.
 */
package com.google.zxing.client.added.generator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.zxing.Result;
import com.google.zxing.client.android.history.DBHelper;

import java.text.DateFormat;

import qr.barcode.scanner.dolphin.R;

/**
 * One history row: its id, text, format and time.
 */
public class HistoryDetailActivity extends Activity {

	/**
	 * Saves a scanned code in the history and opens it here.
	 */
	public static void showScanResult(Context context, Result result) {
		// A single timestamp is both stored and shown, so the screen matches the row.
		long timestamp = System.currentTimeMillis();
		String format = result.getBarcodeFormat().toString();
		// "0" marks a scanned code. The row id is sent as a String because onCreate reads it with
		// getStringExtra.
		long id = DBHelper.insertHistory(context, result.getText(), format, timestamp, "0");
		Intent intent = new Intent(context, HistoryDetailActivity.class);
		intent.putExtra("id", String.valueOf(id));
		intent.putExtra("text", result.getText());
		intent.putExtra("format", format);
		intent.putExtra("timestamp", timestamp);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.histroy_detail);
		// A missing timestamp extra defaults to 0 and is formatted as that instant.
		Intent intent = getIntent();
		((TextView) findViewById(R.id.meta_text_view)).setText(intent.getStringExtra("id"));
		((TextView) findViewById(R.id.contents_text_view)).setText(intent.getStringExtra("text"));
		((TextView) findViewById(R.id.format_text_view)).setText(intent.getStringExtra("format"));
		((TextView) findViewById(R.id.time_text_view)).setText(
				DateFormat.getDateTimeInstance().format(intent.getLongExtra("timestamp", 0)));
	}
}
