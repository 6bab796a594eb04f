/*
 * Checks the manual code entry screen. The web search button accepts only input of 8, 12 or 13
 * characters, and the product search, copy and share buttons pass the typed text on unchanged.
 * keyIn builds the activity and sets the manualKeyIn field before any button is clicked, so each
 * click reads that text.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.google.zxing.client.added.ManualKeyInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import qr.barcode.scanner.dolphin.R;

@RunWith(RobolectricTestRunner.class)
public class ManualKeyInActivityTest {

	private ManualKeyInActivity keyIn(String text) {
		ManualKeyInActivity activity = Robolectric.buildActivity(ManualKeyInActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.manualKeyIn)).setText(text);
		return activity;
	}

	@Test
	public void onlyEightTwelveOrThirteenCharactersPass() {
		// Lengths 0, 7, 9 and 14 each show the manual_reput_in toast and start nothing.
		for (String wrong : new String[] {"", "1234567", "123456789", "12345678901234"}) {
			ManualKeyInActivity activity = keyIn(wrong);
			activity.findViewById(R.id.webSearch).performClick();
			assertEquals(activity.getString(R.string.manual_reput_in), ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
		// Lengths 8, 12 and 13 each start an ACTION_VIEW whose q query parameter is the typed text
		// as entered.
		for (String right : new String[] {"12345678", "123456789012", "1234567890123"}) {
			ManualKeyInActivity activity = keyIn(right);
			activity.findViewById(R.id.webSearch).performClick();
			Intent search = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, search.getAction());
			assertEquals(right, search.getData().getQueryParameter("q"));
		}
	}

	@Test
	public void productSearchCopyAndShare() {
		ManualKeyInActivity activity = keyIn("4006381333931");
		// Product search sends the same q and adds tbm=shop.
		activity.findViewById(R.id.prodectsSearch).performClick();
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals("shop", search.getData().getQueryParameter("tbm"));
		assertEquals("4006381333931", search.getData().getQueryParameter("q"));

		// Copy puts the text on the clipboard as its first clip item and shows the copy_su toast.
		activity.findViewById(R.id.copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("4006381333931", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(activity.getString(R.string.copy_su), ShadowToast.getTextOfLatestToast());

		// Share starts an intent that wraps, under EXTRA_INTENT, an ACTION_SEND carrying the text
		// as EXTRA_TEXT.
		activity.findViewById(R.id.share).performClick();
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("4006381333931", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
