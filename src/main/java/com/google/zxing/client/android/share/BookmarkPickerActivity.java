/*
 * Queries the bookmarks content provider once in onCreate. The cursor is kept for the list adapter
 * and for reading a clicked row, and onDestroy closes it. A pick returns its title and url as the
 * result and finishes.
 */
package com.google.zxing.client.android.share;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import qr.barcode.scanner.dolphin.R;

/**
 * Lists the browser's bookmarks; a pick returns its "url" and "title".
 */
public final class BookmarkPickerActivity extends ListActivity {

	private static final Uri BOOKMARKS_URI = Uri.parse("content://browser/bookmarks");

	private static final String[] BOOKMARK_PROJECTION = {
			"_id", "title", "url"
	};

	/**
	 * Rows that are not bookmarks, or that have no url, are left out.
	 */
	private static final String BOOKMARK_SELECTION = "bookmark = 1 AND url IS NOT NULL";

	private Cursor cursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// query can return null, which is why onDestroy checks for null.
		cursor = getContentResolver().query(BOOKMARKS_URI, BOOKMARK_PROJECTION, BOOKMARK_SELECTION, null, null);
		setListAdapter(new SimpleCursorAdapter(this, R.layout.bookmark_picker_list_item, cursor,
				new String[] {"title", "url"}, new int[] {R.id.bookmark_title, R.id.bookmark_url}, 0));
	}

	@Override
	protected void onListItemClick(ListView l, View view, int position, long id) {
		// List positions match cursor rows one to one because the adapter shows every row in query
		// order.
		cursor.moveToPosition(position);
		Intent intent = new Intent();
		// Columns 1 and 2 are title and url, following the order of BOOKMARK_PROJECTION.
		intent.putExtra("title", cursor.getString(1));
		intent.putExtra("url", cursor.getString(2));
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		if (cursor != null) {
			cursor.close();
		}
		super.onDestroy();
	}
}
