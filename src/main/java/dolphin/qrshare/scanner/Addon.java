/*
 * Plugs the scanner into a host browser as an extension: it supplies the icon, title and
 * description for the extension list and the addon bar, and opens DetailActivity when the
 * extension is clicked. A click on the addon bar encodes the current tab's URL as a QR code,
 * handed off through an Intent action with extras for type, format and data. Resources and the
 * bar-visibility preference come from selfContext, which the private constructor sets.
 */
package dolphin.qrshare.scanner;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.mimeren.browser.core.Configuration;
import com.mimeren.browser.core.ITab;
import com.mimeren.browser.core.TabManager;
import com.mimeren.browser.extensions.IAddonBarExtention;
import com.mimeren.browser.extensions.IBaseExtension;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.added.util.Log;

import dolphin.qrshare.scanner.client.DetailActivity;

import qr.barcode.scanner.dolphin.R;

public class Addon implements IBaseExtension, IAddonBarExtention {
	
	
	private static final String TAG = Addon.class.getSimpleName();

	private final String ADD_TO_BAR = "add to bar";

	private Context selfContext;

	public Context getSelfContext() {
		return selfContext;
	}

	public void setSelfContext(Context selfContext) {
		this.selfContext = selfContext;
	}

	public Context getBrowserContext() {
		return Configuration.getInstance().getApplicationContext();
	}

	/**
	 * The constructor is private, so no other class can call new Addon.
	 */
	private Addon(Context context) {
		super();
		setSelfContext(context);
	}

	public void onCreateHandler() {
	}

	public void refreshConfig() {
	}
	
	@Override
	public Drawable getExtensionIcon() {
		return getSelfContext().getResources().getDrawable(R.drawable.icon);
	}

	@Override
	public CharSequence getExtensionTitle() {
		return getSelfContext().getResources().getString(R.string.app_name);
	}

	@Override
	public CharSequence getExtensionDescription() {
		return getSelfContext().getResources().getString(
				R.string.about_description);
	}

	public boolean onExtensionClick(Context context) {
		// The intent targets DetailActivity via selfContext but is started from the caller's
		// context; FLAG_ACTIVITY_NEW_TASK is needed when that context is not an Activity.
		Intent intent = new Intent(getSelfContext(), DetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	@Override
	public void onEnable() {

	}

	public void onDisable() {

	}
	
	public Drawable getAddonBarIcon() {
		return getSelfContext().getResources().getDrawable(R.drawable.ic_logo);
	}

	@Override
	public String getAddonBarTitle() {
		return getSelfContext().getResources().getString(R.string.app_name);
	}

	@Override
	public void onAddonClick(Context context) {
		TabManager tm = TabManager.getInstance();
		// Without a tab manager or a current tab the click does nothing.
		if (tm != null) {
			ITab tab = tm.getCurrentTab();
			if (tab != null) {
				String url = tab.getUrl();
				Log.v("onAddonClick", "url: " + url);
				if (!TextUtils.isEmpty(url)) {
					// type 1: web address, type 0: plain text, type -1: empty
					if (url.startsWith("http://") || url.startsWith("https://")) {
						showQRBarcodeDialog(context, url, 1);
					} else {
						showQRBarcodeDialog(context, url, 0);
					}
				}else {
					// An empty or null URL still opens the encoder with empty content and type -1.
					showQRBarcodeDialog(context, "", -1);
				}
			}
		}
		
	}

	private void showQRBarcodeDialog(Context context, String content,
			int typeid) {
		try {
			// Any failure to start the encoder, such as no activity handling this action, is
			// caught and only printed.
			Intent intent = new Intent("com.google.iac.client.android.dolphin.ENCODE");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			intent.putExtra("type_key", typeid);
			intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
			intent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
			intent.putExtra("ENCODE_DATA", content);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public boolean wantToShowInAddonBar() {
		// Defaults to true, so the addon shows in the bar until the preference is stored as false.
		return PreferenceManager.getDefaultSharedPreferences(getSelfContext())
				.getBoolean(ADD_TO_BAR, true);
	}

}
