/*
 * Shows saved scan and generation records from the SQLite "history" table as a list, newest first,
 * and lets the user open, delete or clear them. Each onResume calls refreshList, which reads every
 * row into the items list of string maps and binds a fresh HistoryAdapter to that list. Tapping a
 * row looks the row up again by id and starts HistoryDetailActivity with its fields. Tapping a
 * row's delete icon removes the map from the shared list at once, then deletes the database row
 * through OnDeleteHistoryListener. The options item item1 asks for confirmation, then empties the
 * table and rebuilds the list.
 */
package com.google.zxing.client.added;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.zxing.client.added.generator.HistoryDetailActivity;
import com.google.zxing.client.android.CaptureActivityHandler;
import com.google.zxing.client.android.history.DBHelper;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import qr.barcode.scanner.dolphin.R;

public class HistoryActivity extends ListActivity {

    /**
     * Map key for the formatted scan time shown in each row's second text view; it is not a
     * database column.
     */
    static final String DATE = "date"; // 扫描日期

    private static final String TAG = HistoryActivity.class.getSimpleName();

    /**
     * Columns read by both queries. onListItemClick reads cursor values by position, so index 0
     * must stay id, 1 text, 3 format and 4 timestamp.
     */
    private static final String[] COLUMNS = new String[]{
            "id",
            "text",
            "display",
            "format",
            "timestamp",
            "details",
            "is_scanner_result"
    };

    private static CaptureActivityHandler handler;

    /**
     * One map per row, in query order. The adapter holds this same list, so its removals also
     * shift the positions getDetail reads.
     */
    private final List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();

    protected Object refreshData;

    /**
     * Deletes one row by id with a short-lived writable connection. By the time this runs, the
     * adapter has already removed the list entry.
     */
    private final OnDeleteHistoryListener mListener = new OnDeleteHistoryListener() {

        @Override
        public void onDelete(String id) {
            DBHelper helper = new DBHelper(HistoryActivity.this);
            SQLiteDatabase db = helper.getWritableDatabase();
            db.delete("history", "id=?", new String[]{id});
            db.close();
        }
    };

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        getListView().setBackgroundResource(R.drawable.bg);
        getListView().setCacheColorHint(Color.TRANSPARENT);
        getListView().setDivider(getResources().getDrawable(R.drawable.line));
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshList();
    }

    /**
     * Clears items before each rebuild so repeated resumes do not duplicate rows, then replaces
     * the adapter.
     */
    private void refreshList() {
        items.clear();
        DBHelper helper = new DBHelper(this);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;

        try {
            // Sorting by timestamp descending puts the newest record at position 0.
            cursor = db.query("history", COLUMNS, null, null, null, null, "timestamp desc");
            while (cursor.moveToNext()) {
                String details = "";
                long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
                // A zero timestamp leaves the date text empty instead of formatting the epoch
                // start.
                if (timestamp != 0) {
                    DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
                    // DateFormat.format(Object) reads the boxed long as milliseconds since the
                    // epoch.
                    details = "Details:" + format.format(timestamp);
                }

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("id", cursor.getString(cursor.getColumnIndex("id")));
                map.put("text", cursor.getString(cursor.getColumnIndex("text")));
                map.put("format", cursor.getString(cursor.getColumnIndex("format")));
                map.put("timestamp", cursor.getString(cursor.getColumnIndex("timestamp")));
                map.put(DATE, details);
                map.put("is_scanner_result", cursor.getString(cursor.getColumnIndex("is_scanner_result")));

                items.add(map);
            }
        } catch (SQLiteException sqle) {
            // continue
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        // If the query fails with SQLiteException, rows read before the failure are kept and the
        // adapter is still built, so the list may be partial or empty. Only "text" and DATE are
        // bound, to textView1 and textView2; getView reads them through from[0] and from[1].
        HistoryAdapter adapter = new HistoryAdapter(this, items, R.layout.history_list, new String[]{"text",
                DATE}, new int[]{R.id.textView1, R.id.textView2});
        adapter.setOnDeleteHistoryListener(mListener);
        setListAdapter(adapter);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The clicked map supplies only the id. The full row is read again so the detail screen
        // gets the stored values, with the timestamp as a long.
        String clickedId = getDetail(position).get("id");
        DBHelper helper = new DBHelper(this);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("history", COLUMNS, "id=?", new String[]{clickedId}, null, null, null);
            // If no row matches, for example one deleted meanwhile, nothing is started.
            if (cursor != null && cursor.moveToFirst()) {
                String rowId = cursor.getString(0);
                String text = cursor.getString(1);
                String format = cursor.getString(3);
                long timestamp = cursor.getLong(4);
                Intent intent = new Intent(HistoryActivity.this, HistoryDetailActivity.class);
                intent.putExtra("id", rowId);
                intent.putExtra("text", text);
                intent.putExtra("format", format);
                intent.putExtra("timestamp", timestamp);
                startActivity(intent);
            }
        } catch (Exception e) {
            // A failure is only printed; the finally block still closes the cursor and the
            // database.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

    }

    /**
     * Callers must pass a position below the current items size, or List.get throws
     * IndexOutOfBoundsException.
     */
    public HashMap<String, String> getDetail(int position) {
        return items.get(position);
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item1: {
                // Clearing needs confirmation. The negative button's listener does nothing, so
                // that button only dismisses the dialog.
                AlertDialog.Builder mDialog = new AlertDialog.Builder(HistoryActivity.this);
                mDialog.setTitle(R.string.delete_notice).setMessage(R.string.delete_sure).setPositiveButton(
                        R.string.button_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                DBHelper helper = new DBHelper(HistoryActivity.this);
                                SQLiteDatabase db = helper.getWritableDatabase();
                                // A null where clause deletes every row of the table.
                                db.delete("history", null, null);
                                db.close();
                                // The rebuild afterwards finds no rows, so the list becomes empty.
                                refreshList();
                            }
                        }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
                break;
            }
        }
        // The super call runs for every item, including item1 after its dialog is shown.
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * Binds its own row layout through a ViewHolder. On top of SimpleAdapter's data binding, it
     * adds a type icon and a per-row delete button.
     */
    class HistoryAdapter extends SimpleAdapter {

        private final List<HashMap<String, String>> hashMaps;
        private final Context mContext;
        private final String[] from;
        private OnDeleteHistoryListener mDeleteListener;

        public HistoryAdapter(Context context, List<HashMap<String, String>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            this.hashMaps = data;
            this.from = from;
            mContext = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row view is inflated only when there is none to recycle. Its child views are
            // cached in the tag so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.history_list, null);
                holder.text1 = (TextView) convertView.findViewById(R.id.textView1);
                holder.text2 = (TextView) convertView.findViewById(R.id.textView2);
                holder.type_imageView = (ImageView) convertView.findViewById(R.id.imageView2);
                holder.delete_imageView = (ImageView) convertView.findViewById(R.id.imageView1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text1.setText(hashMaps.get(position).get(from[0]));
            holder.text2.setText(hashMaps.get(position).get(from[1]));
            // A stored value of "0" marks a scanned code and shows the scan icon; any other value
            // shows the generator icon.
            if (hashMaps.get(position).get("is_scanner_result").equals("0")) {
                holder.type_imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_scan));
            } else {
                holder.type_imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_generator));
            }
            // The position is stored again on every bind because a recycled row's delete icon must
            // act on the row it now shows.
            holder.delete_imageView.setTag(position);
            holder.delete_imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    // The id is read before removal, because afterwards the same index refers to
                    // the next row.
                    String id = hashMaps.get(position).get("id");
                    hashMaps.remove(position);
                    // Updates the list at once; the database delete follows only if a listener is
                    // set.
                    notifyDataSetChanged();
                    if (mDeleteListener != null) {
                        mDeleteListener.onDelete(id);
                    }
                }
            });
            return convertView;
        }

        public void refreshData() {
            notifyDataSetChanged();
        }

        public void setOnDeleteHistoryListener(OnDeleteHistoryListener listener) {
            mDeleteListener = listener;
        }

        public class ViewHolder {
            public TextView text1;
            public TextView text2;
            public ImageView type_imageView;
            public ImageView delete_imageView;
        }

    }

    /**
     * Called with a row's id after that entry has left the adapter's list.
     */
    public static interface OnDeleteHistoryListener {
        void onDelete(String id);
    }

}
