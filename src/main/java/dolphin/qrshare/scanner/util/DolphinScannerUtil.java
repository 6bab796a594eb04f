/*
 * Helpers for the external-app handoff. They check whether a package is installed, open a fixed
 * browser activity by explicit component, test and open market: URLs, and find or create a
 * screenshot folder on external storage. Launches go through ActivityUtils.startActivity, which
 * returns false on ActivityNotFoundException. These helpers discard that result, so a missing
 * target fails silently.
 */
package dolphin.qrshare.scanner.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

public class DolphinScannerUtil {
    /**This is for dolphin int market url */
    public static final String ICON_MARKET_URL = "market://details?id=mobi.mgeek.TunnyBrowser&referrer=channel_id%3ddolphin_scanner%26utm_source%3ddolphin_scanner%26utm_medium%3ddolphin_icon%26utm_campaign%3ddolphin_icon";
    /**
     * These market URLs differ from ICON_MARKET_URL only in the medium and campaign values inside
     * the referrer parameter, so each entry point can be told apart.
     */
    public static final String INSTALL_BTN_MARKET_URL = "market://details?id=mobi.mgeek.TunnyBrowser&referrer=channel_id%3ddolphin_scanner%26utm_source%3ddolphin_scanner%26utm_medium%3dinstall_btn%26utm_campaign%3dinstall_btn";
    public static final String TEXT_MARKET_URL = "market://details?id=mobi.mgeek.TunnyBrowser&referrer=channel_id%3ddolphin_scanner%26utm_source%3ddolphin_scanner%26utm_medium%3ddolphin_browser_txt%26utm_campaign%3ddolphin_browser_txt";

    public static final String DOLPHIN_INT_PACKAGE_NAME = "mobi.mgeek.TunnyBrowser";
    public static final String DOLPHIN_BROWSER_CLASS_NAME = "mobi.mgeek.TunnyBrowser.BrowserActivity";
    public static final String DOLPHIN_JP_PACKAGE_NAME = "com.mimeren.browser.android.jp";

    /**
     * judge whether package installed
     *
     * @param context
     * @param urlPackageName     package name
     * @return
     */
    public static boolean checkApkExist(Context context, String urlPackageName) {
        // A null or empty name returns false without asking the PackageManager.
        // GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled with their data
        // kept.
        if (TextUtils.isEmpty(urlPackageName)) {
            return false;
        } else {
            try {
                context.getPackageManager().getApplicationInfo(urlPackageName,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }

    /**
     * open dolphin browser
     *
     * @param context
     * @param packageName package name
     */
    public static void launchDolphinBrowser(Context context, String packageName) {
        // The activity class is fixed and only the package varies. Unlike launchMarket, no
        // FLAG_ACTIVITY_NEW_TASK is added.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(packageName, DOLPHIN_BROWSER_CLASS_NAME));
        ActivityUtils.startActivity(context, intent);
    }

    /**
     * judge whether market url Client
     *
     * @param context
     * @param url    market url
     * @return
     */
    public static boolean isMarketAvailable(Context context, String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // MATCH_DEFAULT_ONLY keeps only activities that also declare the DEFAULT category, which
        // are the ones startActivity can pick for this intent. Returns true if at least one
        // exists.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list != null && list.size() > 0;
    }

    /**
     * launch market url
     *
     * @param context
     * @param url    market url
     */
    public static void launchMarket(Context context, String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Built like the intent in isMarketAvailable, plus FLAG_ACTIVITY_NEW_TASK so a
        // non-Activity Context can start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtils.startActivity(context, intent);
    }
    
    public static String getAppPath() {
        String appPath = "";
        // Returns an empty string when external storage is not mounted.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return appPath;
        }
        File sdDir = Environment.getExternalStorageDirectory();
        File file = new File(sdDir.getAbsolutePath() + "/TunnyBrowser", "Screenshot");
        if (!file.exists()) {
            // The mkdirs result is not checked, so the path is returned even if the folder could
            // not be created.
            file.mkdirs();
        }
        appPath = file.getAbsolutePath();
        return appPath;
    }
}
