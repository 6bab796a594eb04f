/*
 * Robolectric tests of the code generator, with native graphics so bitmaps hold real pixels.
 * EncodeActivity is opened from the bar button, from GeneratorActivity's rows with typed text, and
 * from a picked bookmark or contact. The tests also cover encode failures and saving to external
 * storage. Each shown code is decoded with Codes.read, so the QR content itself is checked.
 * HostDataProvider is registered under the browser and contacts authorities and serves the rows
 * the pickers read.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.client.added.GeneratorActivity;
import com.google.zxing.client.added.generator.EncodeActivity;
import com.google.zxing.client.added.util.ImageManager;
import com.google.zxing.client.android.share.BookmarkPickerActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import qr.barcode.scanner.dolphin.R;
import stubs.HostDataProvider;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GeneratorTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void freshSingletons() {
		// Each test starts from fresh singletons, as a new process would.
		Singletons.reset();
	}

	private EncodeActivity encodeScreen(Intent intent) {
		// Resolving through the package manager first shows the manifest routes the intent to
		// EncodeActivity, not only that the class can be built.
		assertEquals(EncodeActivity.class.getName(),
				intent.resolveActivity(context.getPackageManager()).getClassName());
		return Robolectric.buildActivity(EncodeActivity.class, intent).setup().get();
	}

	private static Bitmap shownCode(EncodeActivity screen) {
		BitmapDrawable drawable = (BitmapDrawable) ((ImageView) screen.findViewById(R.id.image_view)).getDrawable();
		// A null drawable means nothing was encoded.
		return drawable == null ? null : drawable.getBitmap();
	}

	private GeneratorActivity clickRow(int position) {
		GeneratorActivity generator = Robolectric.buildActivity(GeneratorActivity.class).setup().get();
		ListView list = generator.getListView();
		// Rows used below: 0 plain text, 2 bookmark picker, 3 contact picker and 4 email; row 1
		// only serves the empty-field check.
		shadowOf(list).performItemClick(position);
		return generator;
	}

	@Test
	public void barButtonShowsTheTabAsACode() throws Exception {
		EncodeActivity web = encodeScreen(AddonTest.clickBarButton(context, "https://example.com/a"));
		assertEquals("https://example.com/a", Codes.read(shownCode(web)));
		assertEquals(context.getString(R.string.website_qr_code), web.getTitle().toString());
		// The bar button's code goes into history with is_scanner_result set to 1.
		assertEquals("1", Codes.lastHistoryRow()[2]);

		EncodeActivity text = encodeScreen(AddonTest.clickBarButton(context, "plain words"));
		assertEquals("plain words", Codes.read(shownCode(text)));
		assertEquals(context.getString(R.string.addon_code_title), text.getTitle().toString());

		// An empty tab URL shows no code, and the addon_empty_url_tips hint appears in its place.
		EncodeActivity empty = encodeScreen(AddonTest.clickBarButton(context, ""));
		assertNull(shownCode(empty));
		assertEquals(context.getString(R.string.addon_empty_url_tips),
				((TextView) empty.findViewById(R.id.tv_barcode_tips)).getText().toString());
	}

	private EncodeActivity typeAndGenerate(int row, String typed) {
		EncodeActivity screen = encodeScreen(shadowOf(clickRow(row)).getNextStartedActivity());
		((EditText) screen.findViewById(R.id.editText1)).setText(typed);
		screen.findViewById(R.id.generator).performClick();
		return screen;
	}

	@Test
	public void typedTextIsEncodedAndAnEmptyFieldRefused() throws Exception {
		assertEquals("free text", Codes.read(shownCode(typeAndGenerate(0, "free text"))));
		// Row 4 prefixes mailto: to the typed address.
		assertEquals("mailto:me@example.com", Codes.read(shownCode(typeAndGenerate(4, "me@example.com"))));
		EncodeActivity empty = typeAndGenerate(1, "");
		assertNull(shownCode(empty));
		// An empty field gives the notice_to_edit toast and no image.
		assertEquals(context.getString(R.string.notice_to_edit), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nonLatinTextReadsBackAndContentsTheFormatCannotHoldAreRefused() throws Exception {
		// Non-Latin text must decode back unchanged.
		assertEquals("你好，世界", Codes.read(shownCode(typeAndGenerate(0, "你好，世界"))));

		// EAN-13 holds only a fixed number of digits, so 12345 cannot be encoded. The result is no
		// image and the msg_encode_contents_failed toast.
		Intent ean = new Intent("com.google.iac.client.android.dolphin.ENCODE").putExtra("ENCODE_TYPE", "TEXT_TYPE")
				.putExtra("ENCODE_FORMAT", "EAN_13").putExtra("ENCODE_DATA", "12345");
		EncodeActivity screen = encodeScreen(ean);
		assertNull(shownCode(screen));
		assertEquals(context.getString(R.string.msg_encode_contents_failed), ShadowToast.getTextOfLatestToast());
		// The failed encode adds no history row, so the newest row is still the text from the
		// first step.
		assertEquals("你好，世界", Codes.lastHistoryRow()[0]);
	}

	@Test
	public void pickedBookmarkIsEncoded() throws Exception {
		Robolectric.setupContentProvider(HostDataProvider.class, "browser");
		ContentValues bookmark = new ContentValues();
		bookmark.put("title", "Example");
		bookmark.put("url", "https://example.com/bookmark");
		bookmark.put("bookmark", 1);
		context.getContentResolver().insert(Uri.parse("content://browser/bookmarks"), bookmark);

		GeneratorActivity generator = clickRow(2);
		Intent pick = shadowOf(generator).getNextStartedActivity();
		BookmarkPickerActivity picker = Robolectric.buildActivity(BookmarkPickerActivity.class, pick).setup().get();
		shadowOf(picker.getListView()).performItemClick(0);
		// Clicking a bookmark finishes the picker with RESULT_OK. Its result intent is then handed
		// to the generator as if the system had returned it.
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		shadowOf(generator).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		EncodeActivity screen = encodeScreen(shadowOf(generator).getNextStartedActivity());
		assertEquals("https://example.com/bookmark", Codes.read(shownCode(screen)));
	}

	/**
	 * Arguments come as key, value pairs, e.g. contact_id, 1, data1, 555 0100.
	 */
	private static void insert(ContentResolver resolver, Uri uri, String... pairs) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			values.put(pairs[i], pairs[i + 1]);
		}
		resolver.insert(uri, values);
	}

	@Test
	public void pickedContactIsEncodedWithItsPhonesAndEmail() throws Exception {
		Robolectric.setupContentProvider(HostDataProvider.class, ContactsContract.AUTHORITY);
		ContentResolver resolver = context.getContentResolver();
		insert(resolver, ContactsContract.Contacts.CONTENT_URI, "display_name", "Ann Lee");
		Uri phones = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		insert(resolver, phones, "contact_id", "1", "data1", "555 0100");
		insert(resolver, phones, "contact_id", "1", "data1", "555 0199");
		insert(resolver, ContactsContract.CommonDataKinds.Email.CONTENT_URI, "contact_id", "1", "data1", "ann@example.com");

		GeneratorActivity generator = clickRow(3);
		Intent pick = shadowOf(generator).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The generator gets the content URI of contact 1, as a contacts picker would return it.
		shadowOf(generator).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
		EncodeActivity screen = encodeScreen(shadowOf(generator).getNextStartedActivity());
		// The MECARD holds the name, both phones in insertion order and the email, closed by a
		// double semicolon.
		assertEquals("MECARD:N:Ann Lee;TEL:555 0100;TEL:555 0199;EMAIL:ann@example.com;;",
				Codes.read(shownCode(screen)));
	}

	@Test
	public void saveWritesTheCodeOnceAndNeedsStorage() throws Exception {
		EncodeActivity screen = typeAndGenerate(0, "saved");
		// Unmounted storage gives the no_sdcard toast before any file is written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		screen.findViewById(R.id.generator_save).performClick();
		assertEquals(context.getString(R.string.no_sdcard), ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		screen.findViewById(R.id.generator_save).performClick();
		assertEquals(context.getString(R.string.save_succeed), ShadowToast.getTextOfLatestToast());
		// mFilePath is the folder saved images go to; exactly one jpeg appears there.
		File[] saved = new File(ImageManager.getInstance(context).mFilePath).listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".jpeg"));
		long length = saved[0].length();

		// Saving the same code again is refused with save_file_existed. saveMyBitmap with the
		// existing name answers FILE_EXIST, and the file length stays the same even though a 10 by
		// 10 bitmap was passed.
		screen.findViewById(R.id.generator_save).performClick();
		assertEquals(context.getString(R.string.save_file_existed), ShadowToast.getTextOfLatestToast());
		String name = saved[0].getName().replace(".jpeg", "");
		assertEquals(ImageManager.FILE_EXIST, ImageManager.getInstance(context).saveMyBitmap(
				Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), name));
		assertEquals(length, saved[0].length());

		// "Aa" and "BB" share a String hash code but are different codes.
		for (String text : new String[] {"Aa", "BB"}) {
			typeAndGenerate(0, text).findViewById(R.id.generator_save).performClick();
			assertEquals(context.getString(R.string.save_succeed), ShadowToast.getTextOfLatestToast());
		}
		// Three files: saved, Aa and BB. The equal hash codes must not make the second save count
		// as already existing.
		assertEquals(3, new File(ImageManager.getInstance(context).mFilePath).listFiles().length);
	}
}
