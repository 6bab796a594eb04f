// Stand-in for other apps' content providers (the browser's bookmarks under authority "browser",
// the contacts app's data under "com.android.contacts"): runs register it with
// Robolectric.setupContentProvider and fill it. It keeps what is inserted in an in-memory SQLite
// database, one table for each Uri path (".../data/phones" is table data_phones), and answers
// queries from it; a Uri ending in a number asks for the row with that _id.
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class HostDataProvider extends ContentProvider {

	private SQLiteDatabase mDatabase;

	@Override
	public boolean onCreate() {
		mDatabase = SQLiteDatabase.create(null);
		return true;
	}

	private static String table(Uri uri) {
		List<String> segments = new ArrayList<String>(uri.getPathSegments());
		if (TextUtils.isDigitsOnly(segments.get(segments.size() - 1))) {
			segments.remove(segments.size() - 1);
		}
		return TextUtils.join("_", segments);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String id = uri.getLastPathSegment();
		if (TextUtils.isDigitsOnly(id)) {
			selection = "_id=?";
			selectionArgs = new String[] {id};
		}
		return mDatabase.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		StringBuilder columns = new StringBuilder("_id INTEGER PRIMARY KEY");
		for (String column : values.keySet()) {
			columns.append(", ").append(column);
		}
		mDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + table(uri) + " (" + columns + ")");
		return ContentUris.withAppendedId(uri, mDatabase.insert(table(uri), null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mDatabase.update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mDatabase.delete(table(uri), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// Always null in this stub, whereas the contacts provider answers a Uri it serves with
		// that Uri's MIME type.
		return null;
	}
}
