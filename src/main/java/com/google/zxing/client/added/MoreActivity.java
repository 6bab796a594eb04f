/*
 * Shows a fixed two-entry menu, Help and Rate Us, in a ListView backed by parallel label and icon
 * arrays. A clicked position is matched against ITEM_HELP and ITEM_RATE_US. The first opens
 * MyHelpActivity; the second asks RatingDialogHelper to rate this package.
 */
package com.google.zxing.client.added;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.client.added.util.IntentJumpUtil;
import com.google.zxing.client.added.util.RatingDialogHelper;

import qr.barcode.scanner.dolphin.R;

/**
 * activity for more information of APP
 *
 */
public class MoreActivity extends Activity implements AdapterView.OnItemClickListener {
	
	/**
	 * Row positions in list and picList; these must stay in step with the array order.
	 */
	private static final int ITEM_HELP = 0;
	private static final int ITEM_RATE_US = 1;

	/**
	 * Labels shown in this order. getCount uses this length, so picList needs at least as many
	 * entries.
	 */
	private static final String[] list = {
		"Help", "Rate Us"
	};
	
	/**
	 * Each icon sits at the same index as its label in list.
	 */
	private static final int[] picList = {
		R.drawable.ic_help, R.drawable.ic_rate_us
	};	
	
	private ListView listViewMore;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);	
		
		initContentView();
		initContentData();
	}
	
	private void initContentView(){
		listViewMore = (ListView) findViewById(R.id.more);
		listViewMore.setDivider(getResources().getDrawable(R.drawable.line));
	}
	
	private void initContentData(){
		listViewMore.setAdapter(new myadapter(this));	
		listViewMore.setCacheColorHint(Color.TRANSPARENT);
		registerViewListener();
	}
	
	private void registerViewListener(){
		listViewMore.setOnItemClickListener(this);
	}

	/**
	 * Adapter over the static arrays; both the item and its id are just the position.
	 */
	private class myadapter extends BaseAdapter {

        private final LayoutInflater mInflater;

        public myadapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
                // Row views are inflated once and their children cached in the tag for reuse.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.generator_list, null);
                    holder = new ViewHolder();
                    holder.text = (TextView) convertView.findViewById(R.id.generator_text);
                    holder.icon = (ImageView) convertView.findViewById(R.id.generator_image);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // The icon is set as the view's background, not as its image.
                holder.icon.setBackgroundResource(picList[position]);
                holder.text.setText(list[position]);
            return convertView;
        }
        
        class ViewHolder{
            TextView text;
            ImageView icon;
        }
		
	} 
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		switch (position) {
			case ITEM_HELP:
				// FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET makes the help screen be cleared from the
				// task when the task is reset.
				IntentJumpUtil.startSelctedActivity(this, MyHelpActivity.class, Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				break;
			
			case ITEM_RATE_US: {
				// Passes this app's package name to the rating helper.
				RatingDialogHelper.getInstance(this).doRating(getPackageName());
				break;
			}
	
			default:
				break;
		}
		
	}

}
