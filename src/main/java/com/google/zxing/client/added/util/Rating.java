/*
 * Keeps a launch counter and a has-rated flag in the default shared preferences and decides from
 * them whether to prompt for a rating. isShouldShowRating is called once per launch: it counts the
 * run and returns true only once the count has reached MAX_APP_RUNS_TIMES and no rating is
 * recorded. While it returns true the count stays unchanged.
 */
package com.google.zxing.client.added.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Rating {
    private static int MAX_APP_RUNS_TIMES = 2;
    private final static String APP_RUNS_TIMES = "app_runs_times";
    private final static String IS_HAS_RATED = "is_has_rated";
    private final static int DEFUALT_APP_RUNS_TIMES = 0;

    private static Rating mRating;
    private Context mContext;

    private final SharedPreferences mSharedPreferences;

    public static Rating getInstance(Context context) {

        if (mRating == null) {
            mRating = new Rating(context);
        }

        return mRating;
    }

    private Rating(Context context) {

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getRunTime() {
        return mSharedPreferences.getInt(APP_RUNS_TIMES, DEFUALT_APP_RUNS_TIMES);
    }

    public void increaseRunTime() {
        mSharedPreferences.edit().putInt(APP_RUNS_TIMES, getRunTime() + 1).commit();
    }

    public boolean isHasRated() {
        return mSharedPreferences.getBoolean(IS_HAS_RATED, false);
    }

    public void saveIsHasRated() {
        // Counts this run as well, because the check that returned true did not count it.
        increaseRunTime();
        mSharedPreferences.edit().putBoolean(IS_HAS_RATED, true).commit();
    }

    /**
     * With the limit 2, counts 0 and 1 become 1 and 2 and return false; at 2 with no rating it
     * returns true on every call, without counting, until saveIsHasRated runs.
     */
    public boolean isShouldShowRating() {
        boolean isShouldShow = false;

        if (getRunTime() < MAX_APP_RUNS_TIMES) {
            increaseRunTime();
        } else if (isHasRated()) {
            increaseRunTime();
        } else {
            isShouldShow = true;
        }
        return isShouldShow;
    }

}
