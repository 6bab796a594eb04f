/*
 * Hosts the app's four screens as tabs (scan, generator, history and more), each backed by its own
 * activity started through an Intent. onCreate adds all tabs first and only then picks the current
 * tab from the TAB_SHOWED extra, because selecting by tag needs that tab to exist. It also passes
 * a rating title and message to RatingUtil. An exit menu item sends a broadcast, then finishes the
 * activity.
 */
package com.google.zxing.client.added;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;

import com.google.zxing.rating.RatingUtil;

import qr.barcode.scanner.dolphin.R;

/**
 * Function main activity 
 * which includes the function like scanner and QR-Code generator.
 */
public class MainFunctionActivity extends TabActivity {

	private static final int MENU_EXIT = 0;

	/**
	 * Tab tags; the TAB_SHOWED extra must equal one of these to choose a tab.
	 */
	private static final String TAB_SCAN = "Scan";
	private static final String TAB_GENERATOR = "Generator";
	private static final String TAB_HISTORY = "History";
	private static final String TAB_MORE = "More";

	/**
	 * Intent extra key whose value names the tab to open at start.
	 */
	public static final String TAB_SHOWED = "tab_showed";

	private TabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTabHost = getTabHost();

		initScanTab();
		initGeneratorTab();
		initHistoryTab();
		initMoreTab();
		// Must run after the four init calls so that every tag it can select has been added.
		initCurrentTab();
		
		RatingUtil.getInstatnce(this).ratingByDialog(
				getResources().getString(R.string.rating_title),
				getResources().getString(R.string.rating_message));
	}

	private void initScanTab() {
		View tabLocal = View.inflate(this, R.layout.tab_indicator, null);
		tabLocal.setBackgroundResource(R.drawable.tab_scan);
		TabHost.TabSpec scanSpec = mTabHost.newTabSpec(TAB_SCAN).setIndicator(tabLocal)
				.setContent(new Intent(this, ScanActivity.class));
		mTabHost.addTab(scanSpec);
	}

	private void initGeneratorTab() {
		View tabLocal = View.inflate(this, R.layout.tab_indicator, null);
		tabLocal.setBackgroundResource(R.drawable.tab_generate);
		TabHost.TabSpec generatorSpec = mTabHost.newTabSpec(TAB_GENERATOR).setIndicator(tabLocal)
				.setContent(new Intent(this, GeneratorActivity.class));
		mTabHost.addTab(generatorSpec);
	}

	private void initHistoryTab() {
		View tabLocal = View.inflate(this, R.layout.tab_indicator, null);
		tabLocal.setBackgroundResource(R.drawable.tab_history);
		TabHost.TabSpec historySpec = mTabHost.newTabSpec(TAB_HISTORY).setIndicator(tabLocal)
				.setContent(new Intent(this, HistoryActivity.class));
		mTabHost.addTab(historySpec);
	}

	private void initMoreTab() {
		View tabLocal = View.inflate(this, R.layout.tab_indicator, null);
		tabLocal.setBackgroundResource(R.drawable.tab_more);
		TabHost.TabSpec moreTabSpec = mTabHost.newTabSpec(TAB_MORE).setIndicator(tabLocal)
				.setContent(new Intent(this, MoreActivity.class));
		mTabHost.addTab(moreTabSpec);
	}

	private void initCurrentTab() {
		// A missing extra or "Scan" opens the scan tab. An unknown value such as "Foo" falls
		// through to the More tab.
		String tag = getIntent().getStringExtra(TAB_SHOWED);
		if (tag == null) {
			mTabHost.setCurrentTabByTag(TAB_SCAN);

		} else if (tag.equals(TAB_SCAN)) {
			mTabHost.setCurrentTabByTag(TAB_SCAN);

		} else if (tag.equals(TAB_GENERATOR)) {
			mTabHost.setCurrentTabByTag(TAB_GENERATOR);

		} else if (tag.equals(TAB_HISTORY)) {
			mTabHost.setCurrentTabByTag(TAB_HISTORY);
		} else {
			mTabHost.setCurrentTabByTag(TAB_MORE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id MENU_EXIT (0) is the value onOptionsItemSelected matches.
		menu.add(0, MENU_EXIT, 0, getResources().getString(R.string.menu_exit)).setIcon(R.drawable.ic_exit);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_EXIT:
			// Sends the exit action first, then closes this tab host.
			sendExitBroadCast();
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void sendExitBroadCast() {
		// Implicit broadcast with action "com.zxing.exit.app" and no extras.
		sendBroadcast(new Intent("com.zxing.exit.app"));
	}

}
