/*
 * Runs history-table operations through the ContentResolver against BarcodeItem.BARCODE_URI:
 * existence checks, lookups by id or text, insert, count, listing, update and delete. Reads turn
 * each cursor row into a BarcodeItem via buildBarcodeItem, or into a string map via buildHashItem.
 * Writes use populateBarcodeItem to build ContentValues. Every query closes its cursor before
 * returning, and a null cursor is handled as "no rows". getInstance keeps one shared instance tied
 * to the Context of its first caller.
 */
package dolphin.qrshare.scanner.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DatabaseManger {

    private static final String[] COLUMNS = {
            BarcodeItem.TEXT_COL,
            BarcodeItem.DISPLAY_COL,
            BarcodeItem.FORMAT_COL,
            BarcodeItem.TIMESTAMP_COL,
            BarcodeItem.DETAILS_COL
    };

    private static final String[] ID_COL_PROJECTION = {
            BarcodeItem.ID_COL
    };

    private static final String[] ID_DETAIL_COL_PROJECTION = {
            BarcodeItem.ID_COL, BarcodeItem.DETAILS_COL
    };

    private static final DateFormat EXPORT_DATE_TIME_FORMAT = DateFormat.getDateTimeInstance();

    private final String TAG = DatabaseManger.class.getSimpleName();

    public static final String CAMER_SCANNER_RESULT = "0";
    public static final String USER_GENERATE_RESULT = "1";

    private static DatabaseManger sInstance = null;

    private final Context mContext;

    public DatabaseManger(Context context) {
        mContext = context;
    }

    /**
     * Creates the instance on the first call using that call's Context. Later calls return the
     * same object and ignore their argument. The constructor is public, so separate instances can
     * still be made directly.
     */
    public static DatabaseManger getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DatabaseManger(context);
        }
        return sInstance;
    }

    /**
     * 根据ID号查询是否有符合条件的二维码
     *
     * @param id
     * @return
     */
    public boolean isBarcodeExist(String id) {
        // True when at least one row has this _id. If the provider returns no cursor, the result
        // stays false.
        boolean isExist = false;

        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = resolver.query(BarcodeItem.BARCODE_URI, null, BarcodeItem.ID_COL + "=?", new String[]{id}, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                isExist = true;
            }
            cursor.close();
        }

        return isExist;
    }

    /**
     * 插入二维码
     *
     * @param item
     * @return 返回二维码ID
     */
    public long insertBarcodeItem(BarcodeItem item) {
        // Stamps the caller's item with the current time before building the values, so the passed
        // object is changed.
        long id = -1;
        ContentResolver resolver = mContext.getContentResolver();
        item.setTimestamp(System.currentTimeMillis());
        Uri uri = resolver.insert(BarcodeItem.BARCODE_URI, populateBarcodeItem(item));
        if (uri != null) {
            // The provider's returned URI ends in the new row id, e.g. a last segment of "42"
            // gives 42. A null URI or a non-numeric segment leaves -1.
            String tagId = uri.getLastPathSegment();
            if (TextUtils.isDigitsOnly(tagId)) {
                id = Long.parseLong(tagId);
            }
        }
        return id;
    }

    /**
     * 根据ID号查询二维码
     *
     * @param id
     * @return
     */
    public BarcodeItem queryBarcodeItemById(String id) {
        BarcodeItem barcode = null;
        // A null or empty id returns null without querying. Only the first matching row is turned
        // into an item.
        if (!TextUtils.isEmpty(id)) {
            ContentResolver resolver = mContext.getContentResolver();
            Cursor cursor = resolver.query(BarcodeItem.BARCODE_URI, null, BarcodeItem.ID_COL + "=?", new String[]{id}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    barcode = buildBarcodeItem(cursor);
                }
                cursor.close();
            }
        }
        return barcode;
    }

    /**
     * 根据二维码文本内容查询
     *
     * @param text
     * @return
     */
    public BarcodeItem queryBarcodeItemByText(String text) {
        BarcodeItem barcode = null;
        // When several rows share the text, the first row the cursor yields wins. No sort order is
        // requested, so the provider decides which row that is.
        if (!TextUtils.isEmpty(text)) {
            ContentResolver resolver = mContext.getContentResolver();
            Cursor cursor = resolver.query(BarcodeItem.BARCODE_URI, null, BarcodeItem.TEXT_COL + "=?", new String[]{text}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    barcode = buildBarcodeItem(cursor);
                }
                cursor.close();
            }
        }
        return barcode;
    }

    /**
     * 查询数据库所有条目
     *
     * @return
     */
    public int queryAll() {
        // Returns a row count, not rows, by stepping through the whole cursor. It returns 0 if the
        // cursor is null.
        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = resolver.query(BarcodeItem.BARCODE_URI, null, null, null, null);
        int count = 0;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                count++;
            }
            cursor.close();
        }
        return count;
    }

    /**
     * query all item
     *
     * @return
     */
    public List<BarcodeItem> queryAllItem() {
        // Uses the provider's default order. It returns an empty list, never null, when there are
        // no rows or no cursor.
        List<BarcodeItem> barList = new ArrayList<BarcodeItem>();
        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = resolver.query(BarcodeItem.BARCODE_URI, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                BarcodeItem barcodeItem = buildBarcodeItem(cursor);
                barList.add(barcodeItem);
            }
            cursor.close();
        }
        return barList;
    }

    /**
     * query all item
     *
     * @return
     */
    public List<HashMap<String, String>> selectAllItem() {
        List<HashMap<String, String>> barList = new ArrayList<HashMap<String, String>>();
        ContentResolver resolver = mContext.getContentResolver();
        // Sorted newest first by timestamp, one string map per row.
        Cursor cursor = resolver.query(BarcodeItem.BARCODE_URI, null, null, null,
                BarcodeItem.TIMESTAMP_COL + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                HashMap<String, String> barcodeItem = buildHashItem(cursor);
                barList.add(barcodeItem);
            }
            cursor.close();
        }
        return barList;
    }

    /**
     * The cursor must already sit on a row. Every value is read as a string, so the id and
     * timestamp come back as decimal text. The display column is not included in the map.
     */
    public static HashMap<String, String> buildHashItem(Cursor cursor) {
        HashMap<String, String> map = new HashMap<String, String>();

        map.put(BarcodeItem.ID_COL, cursor.getString(cursor.getColumnIndex(BarcodeItem.ID_COL)));
        map.put(BarcodeItem.TEXT_COL, cursor.getString(cursor.getColumnIndex(BarcodeItem.TEXT_COL)));
        map.put(BarcodeItem.FORMAT_COL, cursor.getString(cursor.getColumnIndex(BarcodeItem.FORMAT_COL)));
        map.put(BarcodeItem.TIMESTAMP_COL, cursor.getString(cursor.getColumnIndex(BarcodeItem.TIMESTAMP_COL)));
        map.put(BarcodeItem.COLUMN_IS_SCANNER_RESULT, cursor.getString(cursor.getColumnIndex(BarcodeItem.COLUMN_IS_SCANNER_RESULT)));
        map.put(BarcodeItem.DETAILS_COL, cursor.getString(cursor.getColumnIndex(BarcodeItem.DETAILS_COL)));

        return map;
    }

    /**
     * 根据文本内容更新二维码
     *
     * @param text
     * @return
     */
    public int updateBarcodeItemByText(String text) {
        int result = -1;
        // Loads the first row with this text, then writes its values to every row with that text.
        // Any duplicates end up with the first row's format, display, timestamp, flag and details.
        // Returns the number of updated rows, or -1 when no row matched or the text was empty.
        BarcodeItem item = queryBarcodeItemByText(text);
        if (item != null) {

            ContentResolver resolver = mContext.getContentResolver();
            result = resolver.update(BarcodeItem.BARCODE_URI, populateBarcodeItem(item), BarcodeItem.TEXT_COL + "=?", new String[]{item.getText()});
        }
        return result;
    }

    /**
     * 根据ID号删除二维码
     *
     * @param id
     * @return
     */
    public int deleteItemById(String id) {
        int result = -1;
        // An empty id returns -1 without contacting the provider. Otherwise it returns the number
        // of deleted rows, 0 if none matched.
        if (!TextUtils.isEmpty(id)) {
            ContentResolver resolver = mContext.getContentResolver();
            result = resolver.delete(BarcodeItem.BARCODE_URI, BarcodeItem.ID_COL + "=?", new String[]{id});
        }
        return result;
    }

    /**
     * 根据文本内容删除二维码
     *
     * @param text
     * @return
     */
    public int deleteItemByText(String text) {
        int result = -1;
        // Deletes every row whose text matches exactly. An empty text returns -1.
        if (!TextUtils.isEmpty(text)) {
            ContentResolver resolver = mContext.getContentResolver();
            result = resolver.delete(BarcodeItem.BARCODE_URI, BarcodeItem.TEXT_COL + "=?", new String[]{text});
        }
        return result;
    }

    /**
     * 清空数据库
     *
     * @return
     */
    public int deleteAllBarcodeItem() {
        ContentResolver resolver = mContext.getContentResolver();
        // A null selection deletes every row. The return value is the number removed.
        return resolver.delete(BarcodeItem.BARCODE_URI, null, null);
    }

    /**
     * build barcode item
     *
     * @param cursor
     * @return
     */
    public static BarcodeItem buildBarcodeItem(Cursor cursor) {
        // The cursor must already sit on a row. The id is read with getInt and widened to long.
        BarcodeItem item = new BarcodeItem();
        item.setId(cursor.getInt(cursor.getColumnIndex(BarcodeItem.ID_COL)));
        item.setText(cursor.getString(cursor.getColumnIndex(BarcodeItem.TEXT_COL)));
        item.setFormat(cursor.getString(cursor.getColumnIndex(BarcodeItem.FORMAT_COL)));
        item.setDisplay(cursor.getString(cursor.getColumnIndex(BarcodeItem.DISPLAY_COL)));
        item.setTimestamp(cursor.getLong(cursor.getColumnIndex(BarcodeItem.TIMESTAMP_COL)));
        item.setIsCammerResult(cursor.getString(cursor.getColumnIndex(BarcodeItem.COLUMN_IS_SCANNER_RESULT)));
        item.setDetail(cursor.getString(cursor.getColumnIndex(BarcodeItem.DETAILS_COL)));
        return item;
    }

    /**
     * perpare the content value
     *
     * @param item
     * @return
     */
    public static ContentValues populateBarcodeItem(BarcodeItem item) {
        // Leaves out _id so the table assigns it on insert. A null item yields empty
        // ContentValues.
        ContentValues cv = new ContentValues();

        if (item != null) {
            cv.put(BarcodeItem.TEXT_COL, item.getText());
            cv.put(BarcodeItem.FORMAT_COL, item.getFormat());
            cv.put(BarcodeItem.DISPLAY_COL, item.getDisplay());
            cv.put(BarcodeItem.TIMESTAMP_COL, item.getTimestamp());
            cv.put(BarcodeItem.COLUMN_IS_SCANNER_RESULT, item.getIsCammerResult());
            cv.put(BarcodeItem.DETAILS_COL, item.getDetail());
        }
        return cv;
    }
}
