/*
 * Puts one SQLite table behind the ContentProvider interface. Every query, insert, update and
 * delete goes to BarcodeItem.TABLE_NAME whatever the URI, so the URI only shapes the URI that
 * insert returns. The nested helper opens the database on first use and builds the schema through
 * BarcodeItem.createDatabase, both on creation and on a version change.
 */
package dolphin.qrshare.scanner.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Serves BarcodeItem's history table to DatabaseManger.
 */
public class DolphinScannerProvider extends ContentProvider {

	public static final String AUTHORITIES = "qr.barcode.scanner.dolphin.provider";

	/**
	 * Assigned in onCreate, so every data method depends on onCreate having run first.
	 */
	private SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		mHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return mHelper.getReadableDatabase().query(BarcodeItem.TABLE_NAME, projection, selection, selectionArgs,
				null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mHelper.getWritableDatabase().insert(BarcodeItem.TABLE_NAME, null, values);
		// SQLiteDatabase.insert returns -1 on failure, which becomes a null URI. Otherwise the new
		// row id is appended as the last path segment, e.g. id 7 gives the request URI followed by
		// /7.
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().delete(BarcodeItem.TABLE_NAME, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().update(BarcodeItem.TABLE_NAME, values, selection, selectionArgs);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, BarcodeItem.DB_NAME, null, BarcodeItem.DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			BarcodeItem.createDatabase(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade runs the same step as first creation, so what happens to existing rows is
			// decided inside createDatabase.
			BarcodeItem.createDatabase(db);
		}
	}
}
