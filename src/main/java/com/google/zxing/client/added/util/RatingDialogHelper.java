/*
 * Shows a rating prompt when Rating reports one is due; on OK it records the rating and opens the
 * app's store listing. The Context sits in a static field that every getInstance call replaces, so
 * the dialog, its click handler and doRating all use the most recent context. The listing opens
 * only if the store package is installed; otherwise a toast is shown.
 */
package com.google.zxing.client.added.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

public class RatingDialogHelper {

    public static final String MARKET_PACKAGE_NAME = "com.android.vending";
    private static RatingDialogHelper mRatingDialogHelper;
    static Context mContext;

    public static RatingDialogHelper getInstance(Context context) {

        // Replaced on every call, even when the instance already exists.
        mContext = context;

        if (mRatingDialogHelper == null) {
            mRatingDialogHelper = new RatingDialogHelper();
        }

        return mRatingDialogHelper;
    }

    public void ratingApp() {
        boolean isShouldRate = Rating.getInstance(mContext).isShouldShowRating();

        if (isShouldRate) {
            showRateDialog();
        }
    }

    private void showRateDialog() {
        new AlertDialog.Builder(mContext).setTitle("Rate me in market")
                .setMessage("Dear users, If you like our app, please give us 5 stars. Your sustained support is the source of our improvement.")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The rating is recorded before the store is opened, so the prompt stops
                        // appearing even if no store is installed.
                        Rating.getInstance(mContext).saveIsHasRated();
                        doRating(mContext.getPackageName());
                    }
                }).setNegativeButton("Cancel", null).create().show();
    }

    public void doRating(String pname) {
        // When the store package is not installed, the user gets a toast and nothing is opened.
        if (!isPackageInstalled(mContext, MARKET_PACKAGE_NAME)) {
            Toast.makeText(mContext, "Can't find Google Market Client.", Toast.LENGTH_SHORT).show();
            return;
        }

        Uri marketUri = Uri.parse("market://details?id=" + pname);
        Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        mContext.startActivity(intent);
    }

    public static boolean isPackageInstalled(Context context, String packagename) {
        boolean flag;
        PackageManager pm = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which maps to false.
            PackageInfo packageInfo = pm.getPackageInfo(packagename, 0);
            flag = (packageInfo != null);
        } catch (PackageManager.NameNotFoundException e) {
            flag = false;
        }

        return flag;
    }

}
