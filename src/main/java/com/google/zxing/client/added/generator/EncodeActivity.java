/*
 * Builds the ENCODE screen from its intent. The title depends on type_key. When ENCODE_DATA is
 * present, the input row is hidden and the data is encoded at once, a contact Bundle first
 * becoming a MECARD text; otherwise the generator button encodes what the user types. encode turns
 * the text into a black-and-white bitmap in the format named by ENCODE_FORMAT, shows it, keeps it
 * in mContents and mBitmap, and writes a history row. Save, share and copy act only on the last
 * successful code.
 */
package com.google.zxing.client.added.generator;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.client.added.CustomTitleActivity;
import com.google.zxing.client.added.GeneratorActivity;
import com.google.zxing.client.added.util.ImageManager;
import com.google.zxing.client.added.util.ResultActionUtil;
import com.google.zxing.client.android.Contents;
import com.google.zxing.client.android.history.DBHelper;
import com.google.zxing.common.BitMatrix;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.EnumMap;
import java.util.Map;

import qr.barcode.scanner.dolphin.R;

/**
 * The ENCODE screen: shows the code of the given data, or of what the user types, saves it in the
 * history, and offers to save the picture, share or copy the text.
 */
public class EncodeActivity extends CustomTitleActivity implements View.OnClickListener {

	/**
	 * Width and height requested from the writer; the bitmap is sized from the matrix it returns,
	 * not from this value.
	 */
	private static final int CODE_SIZE = 400;

	private EditText mEditText;
	private ImageView mImageView;
	/**
	 * ENCODE_TYPE: CONTACT_TYPE makes the data a Bundle, and EMAIL_TYPE prefixes typed text with
	 * mailto:.
	 */
	private String mType;
	/**
	 * Must name a BarcodeFormat constant; an unknown name raises IllegalArgumentException, which
	 * encode turns into the error toast.
	 */
	private String mFormat;
	/**
	 * Set only by a successful encode; while it is null, the save, share and copy buttons do
	 * nothing.
	 */
	private String mContents;
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generate_pic);
		mEditText = (EditText) findViewById(R.id.editText1);
		mImageView = (ImageView) findViewById(R.id.image_view);
		findViewById(R.id.generator).setOnClickListener(this);
		findViewById(R.id.generator_save).setOnClickListener(this);
		findViewById(R.id.generator_share).setOnClickListener(this);
		findViewById(R.id.generator_copy).setOnClickListener(this);

		Intent intent = getIntent();
		mType = intent.getStringExtra("ENCODE_TYPE");
		mFormat = intent.getStringExtra("ENCODE_FORMAT");
		// The hint is whatever text the caller put under GeneratorActivity.CLICK_TYPE.
		mEditText.setHint(intent.getStringExtra(GeneratorActivity.CLICK_TYPE));
		// type_key 1: a web address, 0: other text, -1: the browser's tab was empty.
		int typeKey = intent.getIntExtra("type_key", 0);
		setCustomTitle(typeKey == 1 ? R.string.website_qr_code : R.string.addon_code_title);
		// Read untyped because it is a Bundle for contacts and a String otherwise.
		Object data = intent.getExtras().get("ENCODE_DATA");
		if (data != null) {
			findViewById(R.id.linearLayout1).setVisibility(View.GONE);
			// An empty browser tab shows a tip instead of a code, so nothing is encoded or saved.
			if (typeKey == -1) {
				((TextView) findViewById(R.id.tv_barcode_tips)).setText(R.string.addon_empty_url_tips);
			} else if ("CONTACT_TYPE".equals(mType)) {
				encode(contactText((Bundle) data));
			} else {
				encode((String) data);
			}
		}
	}

	/**
	 * The contact as one MECARD text: name, phones, then e-mails.
	 */
	private static String contactText(Bundle contact) {
		// Example: name Ann and phone 555 give MECARD:N:Ann;TEL:555;; since each field ends with
		// ';' and one more ';' closes the card.
		StringBuilder sb = new StringBuilder("MECARD:");
		if (contact.getString("name") != null) {
			sb.append("N:").append(escape(contact.getString("name"))).append(';');
		}
		// Keys are read in the order Contents lists them, and missing keys are skipped.
		for (String key : Contents.PHONE_KEYS) {
			if (contact.getString(key) != null) {
				sb.append("TEL:").append(escape(contact.getString(key))).append(';');
			}
		}
		for (String key : Contents.EMAIL_KEYS) {
			if (contact.getString(key) != null) {
				sb.append("EMAIL:").append(escape(contact.getString(key))).append(';');
			}
		}
		return sb.append(';').toString();
	}

	private static String escape(String value) {
		// Puts a backslash before each backslash, semicolon, comma or colon so a value cannot end
		// its field early: a;b becomes a\;b.
		return value.replaceAll("([\\\\;,:])", "\\\\$1");
	}

	private void encode(String contents) {
		try {
			// ZXing's default ISO-8859-1 turns other characters into '?'.
			Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			// Example: plain ASCII text keeps the default charset, while text with any character
			// outside ISO-8859-1, such as Cyrillic, adds the UTF-8 hint.
			if (!StandardCharsets.ISO_8859_1.newEncoder().canEncode(contents)) {
				hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			}
			BitMatrix matrix = new MultiFormatWriter().encode(contents, BarcodeFormat.valueOf(mFormat), CODE_SIZE,
					CODE_SIZE, hints);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			// Row-major ARGB: a set module becomes opaque black and every other pixel opaque
			// white.
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
				}
			}
			mBitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
			mImageView.setImageBitmap(mBitmap);
			// mBitmap and mContents change only after the bitmap is built, so a failed encode
			// leaves the previous code in place for save, share and copy.
			mContents = contents;
			// "1" marks the row as a generated code rather than a scanned one.
			DBHelper.insertHistory(this, contents, mFormat, System.currentTimeMillis(), "1");
		} catch (WriterException | IllegalArgumentException e) {
			// IllegalArgumentException: contents that the format cannot hold, or none.
			Toast.makeText(this, R.string.msg_encode_contents_failed, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.generator) {
			String text = mEditText.getText().toString();
			if (text.length() == 0) {
				Toast.makeText(this, R.string.notice_to_edit, Toast.LENGTH_SHORT).show();
			} else {
				// Only typed text gets the mailto: prefix in EMAIL_TYPE; ENCODE_DATA is encoded
				// exactly as given.
				encode("EMAIL_TYPE".equals(mType) ? "mailto:" + text : text);
			}
		} else if (mContents == null) {
			return;
		} else if (v.getId() == R.id.generator_save) {
			save();
		} else if (v.getId() == R.id.generator_share) {
			ResultActionUtil.shareQRCode(this, mContents);
		} else if (v.getId() == R.id.generator_copy) {
			ResultActionUtil.copyToClipboard(this, mContents);
		}
	}

	/**
	 * The file is named after a digest of the contents, so the same code is saved once and different
	 * codes never share a file.
	 */
	private void save() {
		// Saving needs mounted external storage; otherwise the user gets a toast and nothing is
		// written.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Toast.makeText(this, R.string.no_sdcard, Toast.LENGTH_SHORT).show();
			return;
		}
		int message;
		try {
			// BigInteger(1, digest) reads the digest as a positive number, and toString(16) drops
			// leading zeros, so the hex name can be shorter than 64 characters.
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(mContents.getBytes(StandardCharsets.UTF_8));
			int type = ImageManager.getInstance(this).saveMyBitmap(mBitmap,
					ImageManager.IMAGE_FILE_HEAD + new BigInteger(1, digest).toString(16));
			message = type == ImageManager.FILE_EXIST ? R.string.save_file_existed : R.string.save_succeed;
		} catch (IOException | NoSuchAlgorithmException e) {
			message = R.string.save_failed;
		}
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
