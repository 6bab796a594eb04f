/*
 * Test helpers built on ZXing. They encode text as a QR BitMatrix or a black-and-white Bitmap,
 * decode a Bitmap back to text, poll the main looper until a condition holds, and read the newest
 * row of the history table.
 */
package tests;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.android.history.DBHelper;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.function.Supplier;

import org.robolectric.RuntimeEnvironment;

/**
 * QR codes to feed the app and to read back what it shows, and a wait for its background work.
 */
final class Codes {

	private Codes() {
	}

	static BitMatrix qr(String text, int width, int height) throws Exception {
		return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
	}

	static Bitmap qrBitmap(String text) throws Exception {
		// The writer is asked for exactly 300 by 300, so each matrix position maps to one pixel of
		// the bitmap.
		BitMatrix matrix = qr(text, 300, 300);
		Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 300; y++) {
			for (int x = 0; x < 300; x++) {
				// Set bits become opaque black and the rest opaque white, the contrast the reader
				// needs.
				bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
			}
		}
		return bitmap;
	}

	static String read(Bitmap bitmap) throws Exception {
		// Pixels are copied row by row with a stride equal to the width, which is the flat layout
		// RGBLuminanceSource takes.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		// decode throws when no code is found, and the exception passes up to fail the calling
		// test.
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
	}

	/**
	 * Runs the main looper until the value is there (background threads post to it).
	 */
	static <T> T waitFor(Supplier<T> value) throws InterruptedException {
		// 200 rounds of 25 ms give roughly five seconds.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T result = value.get();
			// A Boolean result counts only when true, so one helper serves both value lookups and
			// plain conditions.
			if (result != null && !Boolean.FALSE.equals(result)) {
				return result;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * Text, format and is_scanner_result of the newest history row, or null.
	 */
	static String[] lastHistoryRow() {
		try (DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication());
				Cursor c = helper.getReadableDatabase().query("history",
						new String[] {"text", "format", "is_scanner_result"}, null, null, null, null, "id desc")) {
			return c.moveToFirst() ? new String[] {c.getString(0), c.getString(1), c.getString(2)} : null;
		}
	}
}
