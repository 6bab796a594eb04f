/*
 * Offers a rating dialog once the stored run count exceeds APP_LAUNCH_RECOMMEND_TIMES, keeping all
 * state in RatingConfig. ratingByDialog stops if a rating is recorded, then checks the per-launch
 * flag and the count. After showing the dialog it stores false in that flag, so later calls show
 * nothing until true is stored again. Pressing Rating opens the store listing and marks the app
 * rated; cancelling drops the cached instance.
 */
package com.google.zxing.rating;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class RatingUtil {

    Context mContext;
    RatingConfig mRatingConfig;

    private final static int APP_LAUNCH_RECOMMEND_TIMES = 2;

    private static RatingUtil sRatingUtil;



    public RatingUtil(Context mContext) {

        this.mContext = mContext;
        this.mRatingConfig = RatingConfig.getInstance(mContext);

    }

    public static RatingUtil getInstatnce(Context mContext) {

        if (sRatingUtil == null) {
            sRatingUtil = new RatingUtil(mContext);
        }

        return sRatingUtil;
    }



    // per launch, try to show
    public void ratingByDialog(String title, String mesasge) {

        if (mRatingConfig.isHasRated()) {

            return;
        }

        // The check is strictly greater, so with the limit 2 the stored run count must be at least
        // 3.
        if (mRatingConfig.isShouldRateCurrentLaunchTime() && mRatingConfig.getAppRunTimes() > APP_LAUNCH_RECOMMEND_TIMES) {
            showRecommendDialog(title, mesasge);
            // show() does not wait for the user, so the flag is stored false whatever the user
            // later chooses.
            mRatingConfig.changeCurrentLaunchRateState(false);
        }

    }

    private void showRecommendDialog(String title, String mesasge) {

        // AlertDialog
        new AlertDialog.Builder(mContext).setTitle(title).setMessage(mesasge).setPositiveButton("Rating", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // doRating catches a failed launch, so the rated flag is set on the next line even
                // when no store opened.
                gotoRating();
                mRatingConfig.changeRateState();
                dialog.dismiss();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                // We should empty the Reference, or memory leak may occur.
                mContext = null;
                // The next getInstatnce call then builds a fresh instance with the context it is
                // given.
                sRatingUtil = null;
            }
        }).show();
    }

    private void gotoRating() {

        // mContext serves as both the launching context and the source of the package name.
        doRating(mContext, this.mContext.getPackageName());
    }

    private void doRating(Context context, String packageName) {
        Uri marketUri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // If no activity handles the market URI, startActivity throws and a short toast is shown
        // instead.
        try {
            context.startActivity(intent);
        }
        catch (Exception e) {
            Toast.makeText(context, "No Market Client", Toast.LENGTH_SHORT).show();
        }
    }
}
