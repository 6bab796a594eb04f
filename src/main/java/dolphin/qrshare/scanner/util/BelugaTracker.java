package dolphin.qrshare.scanner.util;

import android.content.Context;
import android.text.TextUtils;

import com.belugaboost.BelugaBoostAnalytics;
import com.belugaboost.UserConfig;

import qr.barcode.scanner.dolphin.R;

/**
 * Utility class for beluga analytics
 */
public class BelugaTracker {

    /**
     * track forwards only Critical events; Normal ones are dropped.
     */
    public static enum Priority {
        Critical,
        Normal
    }

    private static BelugaTracker sInstance;

    /**
     * The beluga tracker post debugging url and log after every 3 minutes
     */
    private static final int BELUGA_ANALYTICS_SEND_INTERVAL = 3 * 60 * 1000;

    /**
     * Get the tracker instance.
     * <p>Must {@link #init(Context)} first.
     * </p>
     *
     * @return
     */
    public static synchronized BelugaTracker getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Instance should be initialzed first.");
        }

        return sInstance;
    }

    /**
     * Initialize the tracker once
     *
     * @param application
     */
    public static void init(Context application) {
        if (sInstance == null) {
            String debugKey = application.getResources().getString(
                    R.string.beluga_debug_key);
            String channel = "ofw";

            sInstance = new BelugaTracker(application, debugKey, getBelugaServerHostType(), channel,
                    BELUGA_ANALYTICS_SEND_INTERVAL);
        }
    }

    /**
     * Always 1. What the number selects is defined by the analytics library.
     */
    private static int getBelugaServerHostType() {
        return 1;
    }

    /**
     * Check whether the tracker has been initialized
     * @see #init(Context)
     * @return
     */
    public static boolean initialized() {
        return sInstance != null;
    }

    /**
     * This function is used to init beluga.
     *
     * @param appKey      is the beluga debug key, we can get it from beluga.
     * @param hostType    determine whether beluga is release or test.
     * @param channelName this name is for ads builder.
     * @param sendIntvl   the post url and log
     */
    private BelugaTracker(Context application, String appKey, int hostType, String channelName,
                  int sendIntvl) {

        // Config, HTTPS and host type are all set before init, so init receives them.
        UserConfig userConfig = new UserConfig(appKey, channelName);
        BelugaBoostAnalytics.setUserConfig(userConfig);
        BelugaBoostAnalytics.setUseHttpsProtocol(true);
        // set the beluga server
        BelugaBoostAnalytics.setHostType(hostType);
        // init beluga with the post interval
        BelugaBoostAnalytics.init(application, sendIntvl);
        // debug mode stays off
        BelugaBoostAnalytics.setDebug(false);
    }

    // Only critical events are sent; an empty appId uses the default tracker
    private void track(String appId, String events_category, String events_action, String events_lable,
                       int events_value, Priority priority) {

        if (priority == Priority.Critical) {
            if (TextUtils.isEmpty(appId)) {
                BelugaBoostAnalytics.getInstance().trackEvent(events_category, events_action,
                        events_lable, events_value);
            } else {
                BelugaBoostAnalytics.getInstance(appId).trackEvent(events_category,
                        events_action, events_lable, events_value);
            }
        }
    }

    /**
     * Track onCreate event
     *
     * @param context
     */
    public void trackOnCreate(Context context) {
        // These lifecycle calls always use the library's default instance, never a per-appId one.
        BelugaBoostAnalytics.getInstance().onCreate(context);
    }

    /**
     * Track onResume event
     *
     * @param context
     */
    public void trackOnResume(Context context) {
        BelugaBoostAnalytics.getInstance().onResume(context);
    }

    /**
     * Track onPause event
     *
     * @param context
     */
    public void trackOnPause(Context context) {
        BelugaBoostAnalytics.getInstance().onPause(context);
    }

    /**
     * Track custom event
     *
     * @param appId    of the tracker
     * @param category of the event
     * @param action   of the event
     * @param label    of the event
     * @param value    of the event
     * @param priority of the event
     */
    public void trackEvent(String appId, String category, String action,
                           String label, int value, Priority priority) {
        track(appId, category, action, label, value, priority);
    }
}
