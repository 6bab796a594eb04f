package dolphin.qrshare.scanner.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class ActivityUtils {
    /**
     * start activity with Intent
     *
     * @param context
     * @param intent
     * @return true if activity is started; false if a ActivityNotFoundException thrown
     */
    public static boolean startActivity(Context context, Intent intent) {
        // Only ActivityNotFoundException is caught. Any other exception from startActivity still
        // reaches the caller.
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * start activity with intent
     *
     * @param context
     * @param intent
     * @param toastOnNotFound toast message when a ActivityNotFoundException thrown
     * @return true if activity is started; false if a ActivityNotFoundException thrown
     */
    public static boolean startActivity(Context context, Intent intent, String toastOnNotFound) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // A failure while showing the toast is swallowed, so the call still returns false
            // instead of throwing.
            try {
                Toast.makeText(context, toastOnNotFound, Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
            }
        }
        return false;
    }
}
