/*
 * Each insertHistory call opens its own helper and writable database and closes it after one
 * insert. onCreate creates the history table the first time barcode_scanner_history.db is opened.
 */
package com.google.zxing.client.android.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The scan and generator history: table "history", read by HistoryActivity.
 */
public final class DBHelper extends SQLiteOpenHelper {

	/**
	 * Version 1 with an empty onUpgrade: raising the version leaves the existing table unchanged.
	 */
	private static final int DB_VERSION = 1;
	private static final String DB_NAME = "barcode_scanner_history.db";

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id INTEGER PRIMARY KEY aliases the rowid, so the value that insert returns is the row's
		// id.
		db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY, text TEXT, display TEXT, format TEXT, "
				+ "timestamp INTEGER, details TEXT, is_scanner_result TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Saves a scanned ("0") or generated ("1") code and returns its row id.
	 */
	public static long insertHistory(Context context, String text, String format, long timestamp,
			String isScannerResult) {
		ContentValues values = new ContentValues();
		values.put("text", text);
		// display is always stored equal to text.
		values.put("display", text);
		values.put("format", format);
		values.put("timestamp", timestamp);
		values.put("is_scanner_result", isScannerResult);
		SQLiteDatabase db = new DBHelper(context).getWritableDatabase();
		try {
			// insert returns -1 when the row cannot be written.
			return db.insert("history", null, values);
		} finally {
			db.close();
		}
	}
}
