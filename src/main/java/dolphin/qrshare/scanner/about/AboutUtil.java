/*
 * Sorts the browser package's install state into one of three codes that AboutLauncher uses to
 * choose between opening the browser and opening About.
 */
package dolphin.qrshare.scanner.about;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AboutUtil {
    private static final String TAG = AboutUtil.class.getSimpleName();
    public static final String ADDON_ABOUT_INTENT_KEY = "addon_version";
    /**
     * The lowest browser version code the addon needs.
     */
    private static final int ADDON_NEED_LOWEST_VERSION_NUM = 120;
    public static final String PACKAGE_NAME = "mobi.mgeek.TunnyBrowser";
    public static final String ACTION_INTENT_DOWNLOADORUPDATE_DOLPHIN_EVENT = "dolphin.qrshare.scanner.DownloadOrUpdate";
    public static final String DOWNLOAD_MARKET_URL = "market://details?id=mobi.mgeek.TunnyBrowser";
    public static final int RETURN_DOWNLOAD = 0;
    public static final int RETURN_UPDATE = 1;
    public static final int RETURN_SUCCESS = 2;

    /**
     * Starts from RETURN_DOWNLOAD, which stays in place when the package is not found. An
     * installed versionCode of at least 120 gives RETURN_SUCCESS, and a lower one gives
     * RETURN_UPDATE. Example: 119 gives UPDATE, 120 gives SUCCESS.
     */
    public static int isBrowserInstalled(Context context) {
        int browserState = RETURN_DOWNLOAD;
        PackageManager pm = context.getPackageManager();
        PackageInfo info;
        try {
            info = pm.getPackageInfo(PACKAGE_NAME, 0);
            if (info.versionCode >= ADDON_NEED_LOWEST_VERSION_NUM) {
                browserState = RETURN_SUCCESS;
            } else {
                browserState = RETURN_UPDATE;
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return browserState;
    }
}
