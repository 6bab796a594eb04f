/*
 * Defines the scan history table and a plain holder for one of its rows. The URI, table name and
 * column constants are shared by the table-creation SQL here and by every read and write in
 * DatabaseManger, so the names always match. An instance carries one row's values through its
 * getters and setters. Two instances are equal when their ids match.
 */
package dolphin.qrshare.scanner.database;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class BarcodeItem {
    /**
     * Content URI for history rows under DolphinScannerProvider's authority. Every query, insert,
     * update and delete in DatabaseManger targets it.
     */
    public static Uri BARCODE_URI = Uri.parse("content://" + DolphinScannerProvider.AUTHORITIES + "/history");
    public static final String DB_NAME = "dolphin_barcode.db";
    public static final int DB_VERSION = 5;
    public static final String ID_COL = "_id";
    public static final String TEXT_COL = "_text";
    public static final String FORMAT_COL = "_format";
    public static final String DISPLAY_COL = "_display";
    public static final String TIMESTAMP_COL = "_timestamp";
    public static final String DETAILS_COL = "_details";

    /**
     * Unlike the other column names, this one has no leading underscore. It stores a text flag,
     * and DatabaseManger defines "0" and "1" as values for it.
     */
    public static final String COLUMN_IS_SCANNER_RESULT = "is_scanner_result";

    public static final String TABLE_NAME = "history";

    private long id;

    private String mText;
    private String mFormat;
    private String mDisplay;
    private long mTimestamp;
    /**
     * Backs the is_scanner_result column and is kept as text rather than a boolean.
     */
    private String mIsCammerResult;
    private String mDetail;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getFormat() {
        return mFormat;
    }

    public void setFormat(String format) {
        mFormat = format;
    }

    public String getDisplay() {
        return mDisplay;
    }

    public void setDisplay(String display) {
        mDisplay = display;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    public String getIsCammerResult() {
        return mIsCammerResult;
    }

    public void setIsCammerResult(String isCammerResult) {
        mIsCammerResult = isCammerResult;
    }

    public String getDetail() {
        return mDetail;
    }

    public void setDetail(String detail) {
        mDetail = detail;
    }

    public static void createDatabase(SQLiteDatabase db) {
        createBarcodeTable(db);
    }

    /**
     * A null database is ignored without error. IF NOT EXISTS means a repeat call leaves an
     * existing table and its rows as they are. Because _id is INTEGER PRIMARY KEY, SQLite treats
     * it as the rowid, so an insert that omits _id gets one assigned.
     */
    public static void createBarcodeTable(SQLiteDatabase db) {
        if (db != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (");
            builder.append(ID_COL).append(" INTEGER PRIMARY KEY,");
            builder.append(TEXT_COL).append(" TEXT,");
            builder.append(FORMAT_COL).append(" TEXT,");
            builder.append(DISPLAY_COL).append(" TEXT,");
            builder.append(TIMESTAMP_COL).append(" INTEGER,");
            builder.append(COLUMN_IS_SCANNER_RESULT).append(" TEXT,");
            builder.append(DETAILS_COL).append(" TEXT");
            builder.append(");");
            db.execSQL(builder.toString());
        }
    }

    /**
     * Compares ids only, so two items with the same text but different ids differ. Items never
     * loaded from the table all have id 0 and compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof BarcodeItem) {
            BarcodeItem input = (BarcodeItem) o;
            return input.getId() == getId();
        }
        return false;
    }
}
