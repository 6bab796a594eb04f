/*
 * Wraps the default shared preferences holding rating state: a run counter, a has-rated flag and a
 * per-launch flag that permits a prompt. Each setter commits synchronously before returning. The
 * has-rated key has the same string and preferences file as the one Rating uses, so both classes
 * read and write one shared flag.
 */
package com.google.zxing.rating;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class RatingConfig {

    static final String APP_RUN_TIME = "app_run_times";
    static final String IS_HAS_RATED = "is_has_rated";
    static final String IS_NEED_RECOMMEND = "is_recommend";
    static final String IS_FIRST_RUN_APP = "is_first_run_app";
    static final String IS_SHOULD_RATE_CURRENT_LAUNCH_TIME = "is_should_rate_launch_time";

    static RatingConfig sRatingConfig;

    SharedPreferences mSharedPreferences;

    /**
     * getInstance caches the first instance made, and later calls reuse it whatever context they
     * pass.
     */
    public RatingConfig(Context context) {

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

    }

    public static RatingConfig getInstance(Context mContext) {

        if (sRatingConfig == null) {
            sRatingConfig = new RatingConfig(mContext);
        }

        return sRatingConfig;
    }

    public int getAppRunTimes() {

        return mSharedPreferences.getInt(APP_RUN_TIME, 0);

    }

    /**
     * Increments by reading and then writing; the first call stores 1.
     */
    public void saveAppRunTimes() {

        int appRunTimes = getAppRunTimes();

        mSharedPreferences.edit().putInt(APP_RUN_TIME, appRunTimes + 1).commit();

    }

    public boolean isHasRated() {

        return mSharedPreferences.getBoolean(IS_HAS_RATED, false);
    }

    public void changeRateState() {

        mSharedPreferences.edit().putBoolean(IS_HAS_RATED, true).commit();
    }

    public boolean isShouldRateCurrentLaunchTime() {

        // Defaults to true, so a fresh install permits a prompt until
        // changeCurrentLaunchRateState(false) stores false.
        return mSharedPreferences.getBoolean(IS_SHOULD_RATE_CURRENT_LAUNCH_TIME, true);
    }

    public void changeCurrentLaunchRateState(boolean isCurrentLanuchTimeRated) {

        mSharedPreferences.edit().putBoolean(IS_SHOULD_RATE_CURRENT_LAUNCH_TIME, isCurrentLanuchTimeRated).commit();

    }

}
