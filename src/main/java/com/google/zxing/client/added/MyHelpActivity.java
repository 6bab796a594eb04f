/*
 * Shows a static help screen with a custom title and one image button that returns to
 * MainFunctionActivity.
 */
package com.google.zxing.client.added;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import qr.barcode.scanner.dolphin.R;

/**
 * activity for help information
 *
 */
public class MyHelpActivity extends CustomTitleActivity implements View.OnClickListener {
	
	private ImageView imgBack;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myhelp);

		setCustomTitle(R.string.history_title_add);
		setCustomTitle("QR Code Help");
		
		initContentView();
		initContentData();
		
	}
	
	private void initContentView(){
		imgBack = (ImageView) findViewById(R.id.btnNext);
	}
	
	private void initContentData(){
		imgBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, MainFunctionActivity.class);
		// CLEAR_TOP removes activities above an existing MainFunctionActivity in the task. The
		// intent has no TAB_SHOWED extra, so a newly created instance opens the Scan tab.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
		startActivity(intent);
		// Finishing keeps this help screen off the back stack.
		finish();
		
	}
	
}
