/*
 * Turns a code's text into user actions. The two searches URL-encode the text into a query and
 * open it with a browsable VIEW intent. Copy puts the text on the clipboard and shows a toast, and
 * share opens the system chooser with a plain-text SEND intent.
 */
package com.google.zxing.client.added.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import qr.barcode.scanner.dolphin.R;

/**
 * What the user can do with a code's text: search for it, copy it or share it.
 */
public class ResultActionUtil {

	private static final String WEB_SEARCH_URL = "https://www.google.com/search?q=";

	private static final String PRODUCT_SEARCH_URL = "https://www.google.com/search?tbm=shop&q=";

	public static void webSearch(Context context, String text) {
		// Uri.encode escapes spaces and reserved characters, so text such as a&b becomes a%26b and
		// stays a single query value.
		openInBrowser(context, WEB_SEARCH_URL + Uri.encode(text));
	}

	public static void productsSearch(Context context, String text) {
		openInBrowser(context, PRODUCT_SEARCH_URL + Uri.encode(text));
	}

	private static void openInBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// CATEGORY_BROWSABLE restricts resolution to activities that declare the browsable
		// category.
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		context.startActivity(intent);
	}

	public static void copyToClipboard(Context context, String text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip has no label and holds only the text.
		clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
		Toast.makeText(context, R.string.copy_su, Toast.LENGTH_SHORT).show();
	}

	public static void shareQRCode(Context context, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
	}
}
