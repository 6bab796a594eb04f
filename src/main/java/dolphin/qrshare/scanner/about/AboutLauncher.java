/*
 * Has no layout and acts only as a relay. It checks the installed browser on a background thread.
 * If the browser is new enough, it sends the browser a child-activity action with an intent for
 * MainActivity wrapped inside. Otherwise it opens About with a boolean flag: true when the browser
 * needs an update and false when it is missing. The activity finishes at once and does not wait
 * for the thread.
 */
package dolphin.qrshare.scanner.about;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.client.added.util.Log;

import dolphin.qrshare.scanner.client.MainActivity;

public class AboutLauncher extends Activity {
    private final String TUNNYBROWSER_CLASS = "mobi.mgeek.TunnyBrowser.BrowserActivity";
    private static final String TUNNYBROWSER_PACKAGE = "mobi.mgeek.TunnyBrowser";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.setFilterLevel(-1);

        new Thread(new Runnable() {

            public void run() {
                int browserState = AboutUtil.isBrowserInstalled(AboutLauncher.this);
                // With the constants given, only RETURN_SUCCESS (2) passes this test.
                if (browserState >= AboutUtil.RETURN_SUCCESS) {

                    try {
                        Intent intent = new Intent("com.mimeren.browser.action.CHILD_ACTIVITY");
                        intent.setPackage(TUNNYBROWSER_PACKAGE);
                        Intent child = new Intent(AboutLauncher.this.getBaseContext(), MainActivity.class);
                        // The browser package receives MainActivity's intent as an extra, and the
                        // string form of that intent goes with it as the activity id.
                        intent.putExtra("child_intent", child);
                        intent.putExtra("activity_id", child.toString());
                        AboutLauncher.this.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                } else if (browserState == AboutUtil.RETURN_UPDATE) {
                    // The flag tells About whether the browser is present but too old (true here)
                    // or not installed (false below).
                    Intent intent = new Intent(AboutLauncher.this, About.class);
                    intent.putExtra(AboutUtil.ADDON_ABOUT_INTENT_KEY, true);
                    AboutLauncher.this.startActivity(intent);
                } else {
                    Intent intent = new Intent(AboutLauncher.this, About.class);
                    intent.putExtra(AboutUtil.ADDON_ABOUT_INTENT_KEY, false);
                    AboutLauncher.this.startActivity(intent);
                }

            }
        }).start();
        // Runs as soon as the thread starts, before the version check is done.
        this.finish();
    }
}
