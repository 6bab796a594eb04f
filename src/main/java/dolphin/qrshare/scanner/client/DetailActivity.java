/*
 * Inflates the detail layout and fills its version field from this package's own versionName,
 * formatted through the version_name string.
 */
package dolphin.qrshare.scanner.client;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import qr.barcode.scanner.dolphin.R;

/**
 * The add-on's detail page in the browser: its name, description and version.
 */
public class DetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		String version;
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the own package cannot be looked up, the field still shows the formatted text,
			// with an empty version in place of a name.
			version = "";
		}
		((TextView) findViewById(R.id.versionName)).setText(getString(R.string.version_name, version));
	}
}
