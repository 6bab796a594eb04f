/*
 * Supplies the UninstallWatcher base class with a page URL and this app's version code. One
 * instance is created lazily from AppContext.getInstance() and shared. The URL is the base page
 * with query parameters for a fixed package name, this app's version code, its own package name,
 * the default locale and a fixed tag.
 */
package dolphin.qrshare.scanner.util;

import android.content.Context;
import android.net.Uri;

import com.mimeren.uninstall.watcher.UninstallWatcher;

import java.util.Locale;

public class AppUninstallWatcher extends UninstallWatcher {
    private static final String APP_TAG = "addon";

    private static volatile AppUninstallWatcher sInstance;

    private static final String BASE_URL = "http://uninstall-survey.example/plugin/index.html";

    private static final String PACKAGE_NAME_INT = "mobi.mgeek.TunnyBrowser";

    /**
     * Get AppUninstallWatcher instance
     *
     * @return
     */
    public static AppUninstallWatcher getInstance() {
        // Double-checked locking. The volatile field ensures other threads see a fully constructed
        // instance once it is set.
        if (sInstance == null) {
            synchronized (AppUninstallWatcher.class) {
                if (sInstance == null) {
                    sInstance = new AppUninstallWatcher(AppContext.getInstance());
                }
            }
        }
        return sInstance;
    }

    private AppUninstallWatcher(Context context) {
        super(context);
    }

    @Override
    public String getUninstallOpenUrl() {
        // Uri.Builder encodes each value. A default locale of en_US, for example, adds lc=en_US.
        return Uri.parse(BASE_URL).buildUpon()
                .appendQueryParameter("pn", PACKAGE_NAME_INT)
                .appendQueryParameter("v", String.valueOf(getVersionCode()))
                .appendQueryParameter("an", AppContext.getInstance().getPackageName())
                .appendQueryParameter("lc", Locale.getDefault().toString())
                .appendQueryParameter("tag", APP_TAG).build().toString();
    }

    @Override
    public int getVersionCode() {
        // Looks up the version code of this app's own package through PackageUtil.
        return PackageUtil.getVersionCode(AppContext.getInstance(),
                AppContext.getInstance().getPackageName());
    }
}
