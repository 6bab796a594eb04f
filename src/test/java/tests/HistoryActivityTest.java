/*
 * Checks the history list screen against rows written straight into the history table. Each test
 * starts with two rows inserted through DBHelper before the activity is built, so both are present
 * when the screen first fills its list. row inflates one list item through the adapter, and stored
 * counts rows in the table itself, so a deletion is seen to reach the database and not only the
 * adapter.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.zxing.client.added.HistoryActivity;
import com.google.zxing.client.added.generator.HistoryDetailActivity;
import com.google.zxing.client.android.history.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import qr.barcode.scanner.dolphin.R;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private HistoryActivity history;

	@Before
	public void twoRows() {
		// Timestamps 1000 and 2000 set the order, so the later generated row must be listed first.
		// The last argument picks the icon, as the assertions below show: "0" gives ic_scan and
		// "1" gives ic_generator.
		DBHelper.insertHistory(context, "scanned", "EAN_13", 1000, "0");
		DBHelper.insertHistory(context, "generated", "QR_CODE", 2000, "1");
		history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
	}

	private View row(int position) {
		// Passing no view to recycle makes each call inflate and bind that position anew, with the
		// list as parent.
		return history.getListAdapter().getView(position, null, history.getListView());
	}

	private long stored() {
		// try-with-resources closes the helper, and its database with it, once the count is taken.
		try (DBHelper helper = new DBHelper(context)) {
			return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "history");
		}
	}

	@Test
	public void newestFirstWithTheScanOrGeneratorIcon() {
		ListAdapter adapter = history.getListAdapter();
		assertEquals(2, adapter.getCount());
		assertEquals("generated", ((TextView) row(0).findViewById(R.id.textView1)).getText().toString());
		assertEquals(R.drawable.ic_generator,
				shadowOf(((ImageView) row(0).findViewById(R.id.imageView2)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.ic_scan,
				shadowOf(((ImageView) row(1).findViewById(R.id.imageView2)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void deleteOneThenAllAfterConfirmation() {
		// Clicking imageView1 on row 1 deletes the older, scanned row. Both the adapter and the
		// table drop to one row, and detail 0 is now the generated row.
		row(1).findViewById(R.id.imageView1).performClick();
		assertEquals(1, history.getListAdapter().getCount());
		assertEquals(1, stored());
		assertEquals("generated", history.getDetail(0).get("text"));

		// Menu item1 asks for confirmation first. The table and the list are empty only after the
		// positive button is clicked and the looper has idled.
		shadowOf(history).clickMenuItem(R.id.item1);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, stored());
		assertEquals(0, history.getListAdapter().getCount());
	}

	@Test
	public void aRowOpensItsDetail() {
		// Position 1 is the scanned row. Clicking it must start the detail screen with that row's
		// text, format and timestamp as extras.
		shadowOf(history.getListView()).performItemClick(1);
		Intent intent = shadowOf(history).getNextStartedActivity();
		assertEquals(HistoryDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("scanned", intent.getStringExtra("text"));
		assertEquals("EAN_13", intent.getStringExtra("format"));
		assertEquals(1000, intent.getLongExtra("timestamp", 0));
	}
}
