/*
 * Binds history rows from a list of string maps. The from[0] key supplies the row text, and the
 * from[1] key supplies a millisecond time string shown as a short date and time. The adapter keeps
 * the same list object the caller passed in. A tap on a row's delete icon removes that entry from
 * the list and redraws it. The listener then receives the row's "_id", so any stored data is left
 * to the listener to delete.
 */
package dolphin.qrshare.scanner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.HashMap;
import java.util.List;

import qr.barcode.scanner.dolphin.R;

public class AddonHistoryAdapter extends SimpleAdapter {

    private final List<HashMap<String, String>> hashMaps;
    private final Context mContext;
    private final String[] from;
    DateFormat mDateFormat;
    private OnDeleteAddonHistoryListener mDeleteListener;

    public AddonHistoryAdapter(Context context, List<HashMap<String, String>> hashMaps, int resource, String[] from,
            int[] to) {
        super(context, hashMaps, resource, from, to);
        this.hashMaps = hashMaps;
        this.from = from;
        this.mContext = context;

        mDateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates a row and caches its views in a ViewHolder only when no recycled view is given;
        // recycled rows reuse the cached holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.addon_history_item, null);
            viewHolder.text1 = (TextView) convertView.findViewById(R.id.textView1);
            viewHolder.text2 = (TextView) convertView.findViewById(R.id.textView2);
            viewHolder.type_imageView = (ImageView) convertView.findViewById(R.id.imageView2);
            viewHolder.delete_imageView = (ImageView) convertView.findViewById(R.id.imageView1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The from[1] value must parse as a long, or Long.valueOf throws. A value of "0" means
        // there is no time and gives an empty subtitle.
        long date = Long.valueOf(hashMaps.get(position).get(from[1]));
        String title;
        if (date != 0) {
            // DateFormat.format accepts the Long as epoch milliseconds and uses the default
            // locale's short date and time style.
            title = "Time:" + mDateFormat.format(date);
        } else {
            title = "";
        }
        viewHolder.text1.setText(hashMaps.get(position).get(from[0]));
        viewHolder.text2.setText(title);
        // Every map must hold the "is_scanner_result" key, or equals is called on null.
        if (hashMaps.get(position).get("is_scanner_result").equals("0")) {
            viewHolder.type_imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_logo));
        } else {
            viewHolder.type_imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_logo));
        }

        // The row views are reused across positions. The position is therefore stored on the
        // delete icon at each bind, and the click reads the latest value from the tag.
        viewHolder.delete_imageView.setTag(Integer.valueOf(position));
        viewHolder.delete_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                final String id = hashMaps.get(position).get("_id");
                // Removed from the shared list before notifyDataSetChanged so the item count and
                // rows match; the listener is called after the list has already changed.
                hashMaps.remove(position);
                AddonHistoryAdapter.this.notifyDataSetChanged();
                if (mDeleteListener != null) {
                    mDeleteListener.onDelete(id);
                }
            }
        });

        return convertView;
    }

    /**
     * For callers that changed the shared list themselves and need the rows redrawn.
     */
    public void refreshData() {
        notifyDataSetChanged();
    }

    public void setOnDeleteAddonHistoryListener(OnDeleteAddonHistoryListener listener) {
        this.mDeleteListener = listener;
    }

    public interface OnDeleteAddonHistoryListener {
        public void onDelete(String id);
    }

    /**
     * Holds a row's looked-up views so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public TextView text2;
        public TextView text1;
        public ImageView type_imageView;
        public ImageView delete_imageView;
    }
}
