/*
 * Keeps per-install values in a private SharedPreferences file: a first-launch flag and a random
 * number drawn once. getShowDownloadActivity reads that stored number to choose between two
 * variants, so a given install keeps getting the same choice across calls and launches. Writes go
 * through PreferenceHelper, which picks apply or commit by API level. A single instance is created
 * lazily from the first caller's Context.
 */
package dolphin.qrshare.scanner.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 用于处理Dolphin scanner相关逻辑
 */
public class DolphinScannerManager {

    private static final String PREF_FILE = "dolphin_scanner";

    private static final String KEY_FIRST_LAUNCH = "first_launch";

    private static final String KEY_FIRST_RANDOM = "first_random";

    public static final int DOWNLOAD_ACTIVITY_ONE = 1;
    
    public static final int DOWNLOAD_ACTIVITY_TWO = 2;

    private SharedPreferences mSharedPreferences;

    private volatile static DolphinScannerManager sInstance;

    public static DolphinScannerManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DolphinScannerManager.class) {
                if (sInstance == null) {
                    sInstance = new DolphinScannerManager(context);
                }
            }
        }
        return sInstance;
    }

    private DolphinScannerManager(Context context) {
        mSharedPreferences = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    /**
     * 是否是第一次启动
     *
     * @param firstLaunch
     */
    public void setFirstLaunch(boolean firstLaunch) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(KEY_FIRST_LAUNCH, firstLaunch);
        PreferenceHelper.getInstance().save(editor);
    }

    /**
     * Reads as true until setFirstLaunch(false) has been saved.
     */
    public boolean getFirstLaunch() {
        return mSharedPreferences.getBoolean(KEY_FIRST_LAUNCH, true);
    }

    public void setFirstRandom(double random) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Stored as text because SharedPreferences has no double type. It is parsed back in
        // getShowDownloadActivity.
        editor.putString(KEY_FIRST_RANDOM, String.valueOf(random));
        PreferenceHelper.getInstance().save(editor);
    }

    public String getFirstRandom () {
        return mSharedPreferences.getString(KEY_FIRST_RANDOM, null);
    }

    /**
     * On the first call, draws a value in [0, 1) and saves it. Below 0.5 gives variant one and
     * anything else gives two, e.g. 0.73 gives DOWNLOAD_ACTIVITY_TWO. Any exception, such as
     * stored text that will not parse, leaves variant one.
     */
    public int getShowDownloadActivity() {
        int flag = DOWNLOAD_ACTIVITY_ONE;
        try {
            if (TextUtils.isEmpty(getFirstRandom())) {
                setFirstRandom(Math.random());
            }
            // Reads the value back instead of using the one just drawn. Both apply and commit
            // update the in-memory preferences at once, so the new value is visible here.
            double random = Double.parseDouble(getFirstRandom());
            if (random < 0.5) {
                flag = DOWNLOAD_ACTIVITY_ONE;
            } else {
                flag = DOWNLOAD_ACTIVITY_TWO;
            }
        } catch (Exception e) {
        }
        return flag;
    }
}
