/*
 * Lets the user type a code by hand and run web search, product search, copy or share on it
 * through ResultActionUtil. Every button press checks the text first, and only lengths of 8, 12 or
 * 13 pass.
 */
package com.google.zxing.client.added;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.zxing.client.added.util.ResultActionUtil;

import qr.barcode.scanner.dolphin.R;

/**
 * activity for manually key in
 *
 */
public class ManualKeyInActivity extends CustomTitleActivity implements View.OnClickListener {
	
	private EditText edtManualIn;
    private Button btnWebSearch, btnProductSearch, btnCopy, btnShare;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manualkeyin);
		
		initContentView();
		initContentData();
	}
    
    private void initContentView(){
    	edtManualIn = (EditText) findViewById(R.id.manualKeyIn);
		
		btnWebSearch = (Button) findViewById(R.id.webSearch);
		btnProductSearch = (Button) findViewById(R.id.prodectsSearch);
		btnCopy = (Button) findViewById(R.id.copy);
		btnShare = (Button) findViewById(R.id.share);
    }
    
    private void initContentData(){
    	registerViewListener();
    	setCustomTitle(getResources().getString(R.string.manual_key_in));
    }
    
    private void registerViewListener(){
    	btnWebSearch.setOnClickListener(this);
		btnProductSearch.setOnClickListener(this);
		btnCopy.setOnClickListener(this);
		btnShare.setOnClickListener(this);
    }
    

    /**
     * Because && binds tighter than ||, the text is rejected when it is empty or its length is
     * none of 8, 12 and 13. For example, "12345" fails and a 13-character string passes. The
     * characters themselves are not checked.
     */
    private boolean isManualKeyInLegal(String manualInput){
		if (TextUtils.isEmpty(manualInput) || 
				manualInput.length() != 8 && manualInput.length() != 12 
				&& manualInput.length() != 13) {
			return false;
		}
		return true;
	}
	
	@Override
	public void onClick(View v) {
		String manualInput = edtManualIn.getText().toString();
		// Invalid input shows the same toast whichever button was pressed, and no action runs.
		if (!isManualKeyInLegal(manualInput)) {
			Toast.makeText(ManualKeyInActivity.this, R.string.manual_reput_in, Toast.LENGTH_SHORT).show();
		} else {
			// Each button id maps to one ResultActionUtil call, which receives the raw input.
			switch (v.getId()) {
			case R.id.webSearch:
				ResultActionUtil.webSearch(this, manualInput);
				break;
			case R.id.prodectsSearch:
				ResultActionUtil.productsSearch(this, manualInput);
				break;
			case R.id.copy:
				ResultActionUtil.copyToClipboard(this, manualInput);
				break;
			case R.id.share:
				ResultActionUtil.shareQRCode(this, manualInput);
				break;
			default:
				break;
			}
		}
	}

}
