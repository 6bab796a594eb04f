/*
 * Robolectric tests of DatabaseManger, which goes through the content provider. They run a full
 * insert, query, update and delete round trip, check the answers for empty keys and missing rows,
 * and test AddonHistoryAdapter's row view with its delete icon.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import dolphin.qrshare.scanner.adapter.AddonHistoryAdapter;
import dolphin.qrshare.scanner.database.BarcodeItem;
import dolphin.qrshare.scanner.database.DatabaseManger;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import qr.barcode.scanner.dolphin.R;

@RunWith(RobolectricTestRunner.class)
public class DatabaseMangerTest {

	private final DatabaseManger manager = new DatabaseManger(RuntimeEnvironment.getApplication());

	/**
	 * Every row is a camera result whose display text is "shown " plus its text, so an update can
	 * be checked against it.
	 */
	private long insert(String text) {
		BarcodeItem item = new BarcodeItem();
		item.setText(text);
		item.setFormat("QR_CODE");
		item.setDisplay("shown " + text);
		item.setIsCammerResult(DatabaseManger.CAMER_SCANNER_RESULT);
		return manager.insertBarcodeItem(item);
	}

	@Test
	public void storesQueriesUpdatesAndDeletesThroughTheProvider() {
		long first = insert("first");
		// Advancing the clock keeps the two rows from sharing a time; the later row is then
		// expected first in selectAllItem.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		long second = insert("second");
		assertTrue(first > 0 && second > first);
		assertTrue(manager.isBarcodeExist(String.valueOf(first)));
		assertEquals("first", manager.queryBarcodeItemById(String.valueOf(first)).getText());
		assertEquals(second, manager.queryBarcodeItemByText("second").getId());
		// queryAll answers a row count, here 2.
		assertEquals(2, manager.queryAll());
		assertEquals("second", manager.selectAllItem().get(0).get(BarcodeItem.TEXT_COL));
		// Updating by existing text touches one row and leaves its display text unchanged.
		assertEquals(1, manager.updateBarcodeItemByText("first"));
		assertEquals("shown first", manager.queryBarcodeItemById(String.valueOf(first)).getDisplay());
		assertEquals(1, manager.deleteItemById(String.valueOf(first)));
		assertEquals(1, manager.deleteItemByText("second"));
		insert("third");
		// Only third remains after the two deletes, so deleting everything reports 1.
		assertEquals(1, manager.deleteAllBarcodeItem());
		assertEquals(0, manager.queryAllItem().size());
	}

	@Test
	public void missingRowsAndEmptyKeysAnswerNullOrMinusOne() {
		// Missing rows and an empty id give null rather than throwing.
		assertNull(manager.queryBarcodeItemById(""));
		assertNull(manager.queryBarcodeItemById("42"));
		assertNull(manager.queryBarcodeItemByText("absent"));
		assertFalse(manager.isBarcodeExist("42"));
		// Update by absent text answers -1, while delete by a well-formed missing id answers 0. -1
		// also marks a null or empty key.
		assertEquals(-1, manager.updateBarcodeItemByText("absent"));
		assertEquals(-1, manager.deleteItemById(null));
		assertEquals(-1, manager.deleteItemByText(""));
		assertEquals(0, manager.deleteItemById("42"));
	}

	@Test
	public void historyRowsShowTextTimeAndDeleteIcon() {
		insert("row");
		// The adapter gets its own list, from which the click below removes the row.
		List<HashMap<String, String>> rows = new ArrayList<>(manager.selectAllItem());
		AddonHistoryAdapter adapter = new AddonHistoryAdapter(RuntimeEnvironment.getApplication(), rows,
				R.layout.addon_history_item, new String[] {BarcodeItem.TEXT_COL, BarcodeItem.TIMESTAMP_COL},
				new int[] {R.id.textView1, R.id.textView2});
		String[] deleted = new String[1];
		// The listener keeps the id it receives, for comparison with the database row's id.
		adapter.setOnDeleteAddonHistoryListener(id -> deleted[0] = id);
		View view = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
		assertEquals("row", ((TextView) view.findViewById(R.id.textView1)).getText().toString());
		// The timestamp column is shown with a Time: prefix.
		assertTrue(((TextView) view.findViewById(R.id.textView2)).getText().toString().startsWith("Time:"));
		view.findViewById(R.id.imageView1).performClick();
		assertEquals(0, adapter.getCount());
		// The row is still in the database after the click, so the adapter only drops it from its
		// list and reports the id.
		assertEquals(String.valueOf(manager.queryAllItem().get(0).getId()), deleted[0]);
	}
}
