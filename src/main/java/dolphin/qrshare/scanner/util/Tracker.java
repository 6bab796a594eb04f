/*
 * Records analytics events through BelugaTracker and holds them back until BelugaTracker reports
 * it is initialized. DefaultTracker's trackEvent methods forward straight to BelugaTracker once it
 * is initialized; before that, they queue an Event in a static concurrent queue, which
 * trackPendingEvents drains later. The lifecycle calls instead repost themselves on a main-thread
 * Handler every eight seconds until BelugaTracker is initialized. The outer Tracker methods pick
 * category, action and label constants for launch and click events. They pass these through
 * DefaultTracker's three-argument form, which sets the value to 1 and the priority to Critical.
 */
package dolphin.qrshare.scanner.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ConcurrentLinkedQueue;

public class Tracker {

    /**
     * Callers' priority; trackEvent maps Critical to BelugaTracker's Critical and every other
     * value, null included, to Normal.
     */
    public enum Priority {
        Critical, Normal
    }

    public static class DefaultTracker {

        /**
         * Delay in milliseconds, 8 * 1000 = 8000, between retries of the lifecycle calls while
         * BelugaTracker is not yet initialized.
         */
        public static final long BELUGA_ANALYTICS_START_DELAY = 8 * 1000;

        /**
         * Bound to the main looper, so the retry Runnables run on the main thread whichever thread
         * posted them.
         */
        private static Handler sHandler = new Handler(Looper.getMainLooper());

        // Events recorded before BelugaTracker is initialized, replayed by trackPendingEvents().
        private static ConcurrentLinkedQueue<Event> sPendingEvents = new ConcurrentLinkedQueue<Event>();

        /**
         * Copy of one trackEvent call's arguments, kept in sPendingEvents until it can be sent.
         */
        private static class Event {
            String appId;

            String category;

            String action;

            String label;

            int value;

            Priority priority;

            public Event(String appId, String category, String action, String label, int value, Priority priority) {
                this.appId = appId;
                this.category = category;
                this.action = action;
                this.label = label;
                this.value = value;
                this.priority = priority;
            }

            /**
             * Goes back through trackEvent rather than straight to BelugaTracker, so an event
             * replayed while still uninitialized is queued again rather than dropped.
             */
            public void track() {
                DefaultTracker.trackEvent(appId, category, action, label, value, priority);
            }
        }

        /**
         * Sends queued events in the order they were added; while BelugaTracker is uninitialized
         * it does nothing, and the events stay queued until a later call.
         */
        public static void trackPendingEvents() {
            if (BelugaTracker.initialized()) {
                while (!sPendingEvents.isEmpty()) {
                    Event event = sPendingEvents.poll();
                    event.track();
                }
            }
        }

        /**
         * Public form without an app id; the package-private overload receives null for appId.
         */
        public static void trackEvent(final String category, final String action, final String label, final int value, final Priority priority) {
            trackEvent(null, category, action, label, value, priority);
        }

        /**
         * The Tracker priority is mapped only at send time: a queued Event keeps the original
         * value, for example Normal, and becomes BelugaTracker.Priority.Normal when replayed.
         */
        static void trackEvent(final String appId, final String category, final String action, final String label, final int value, final Priority priority) {
            if (BelugaTracker.initialized()) {
                BelugaTracker.Priority newPriority = Priority.Critical == priority ? BelugaTracker.Priority.Critical
                        : BelugaTracker.Priority.Normal;
                BelugaTracker.getInstance().trackEvent(appId, category, action, label, value, newPriority);
            } else {
                sPendingEvents.add(new Event(appId, category, action, label, value, priority));
            }
        }

        /**
         * Shorthand used by every outer helper; it fixes the value at 1 and the priority at
         * Critical.
         */
        public static void trackEvent(final String category, final String action, final String label) {
            trackEvent(category, action, label, 1, Priority.Critical);
        }

        /**
         * While uninitialized, reposts itself every 8000 ms with the same Context, with no retry
         * limit; each pending Runnable holds that Context until it runs.
         */
        public static void trackOnCreate(final Context context) {
            if (BelugaTracker.initialized()) {
                BelugaTracker.getInstance().trackOnCreate(context);
            } else {
                sHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        trackOnCreate(context);
                    }
                }, BELUGA_ANALYTICS_START_DELAY);
            }
        }

        /**
         * Same retry pattern as trackOnCreate, applied to the resume call.
         */
        public static void trackOnResume(final Context context) {
            if (BelugaTracker.initialized()) {
                BelugaTracker.getInstance().trackOnResume(context);
            } else {
                sHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        trackOnResume(context);
                    }
                }, BELUGA_ANALYTICS_START_DELAY);
            }
        }

        /**
         * Same retry pattern for the pause call; resume and pause retries are scheduled
         * independently of each other.
         */
        public static void trackOnPause(final Context context) {
            if (BelugaTracker.initialized()) {
                BelugaTracker.getInstance().trackOnPause(context);
            } else {
                sHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        trackOnPause(context);
                    }
                }, BELUGA_ANALYTICS_START_DELAY);
            }
        }
    }


    public static final String CATEGORY_LAUNCH = "launch";
    public static final String ACTION_FIRST_LAUNCH = "first_launch";
    public static final String ACTION_NORMAL_LAUNCH = "normal_launch";

    public static final String ACTION_LAUNCH_FROM = "launch_from";
    public static final String LABEL_SHORTCUT = "shortcut";
    public static final String LABEL_DOLPHIN_RIGHT_SIDEBAR = "dolphin_rightsidebar";
    public static final String LABEL_INSTALLED_DOLPHIN_INT = "installed_dolphin_int";
    public static final String LABEL_NOT_INSTALLED_DOLPHIN_INT = "not_installed_dolphin_int";

    /**
     * The first-launch flag selects ACTION_FIRST_LAUNCH or ACTION_NORMAL_LAUNCH. checkApkExist on
     * DOLPHIN_INT_PACKAGE_NAME selects the installed or not-installed label, giving four possible
     * events.
     */
    public static void trackDolphinIsInstall(Context context){
        if (DolphinScannerManager.getInstance(context).getFirstLaunch()) {
            if (DolphinScannerUtil.checkApkExist(context, DolphinScannerUtil.DOLPHIN_INT_PACKAGE_NAME)) {
                DefaultTracker.trackEvent(CATEGORY_LAUNCH, ACTION_FIRST_LAUNCH, LABEL_INSTALLED_DOLPHIN_INT);
            } else {
                DefaultTracker.trackEvent(CATEGORY_LAUNCH, ACTION_FIRST_LAUNCH, LABEL_NOT_INSTALLED_DOLPHIN_INT);
            }
            // Cleared only after the first-launch event is recorded, so every later call reports a
            // normal launch.
            DolphinScannerManager.getInstance(context).setFirstLaunch(false);
        } else {
            if (DolphinScannerUtil.checkApkExist(context, DolphinScannerUtil.DOLPHIN_INT_PACKAGE_NAME)) {
                DefaultTracker.trackEvent(CATEGORY_LAUNCH, ACTION_NORMAL_LAUNCH, LABEL_INSTALLED_DOLPHIN_INT);
            } else {
                DefaultTracker.trackEvent(CATEGORY_LAUNCH, ACTION_NORMAL_LAUNCH, LABEL_NOT_INSTALLED_DOLPHIN_INT);
            }
        }
    }

    /**
     * true records LABEL_SHORTCUT and false records LABEL_DOLPHIN_RIGHT_SIDEBAR, both under
     * CATEGORY_LAUNCH and ACTION_LAUNCH_FROM.
     */
    public static void trackLaunchType (boolean launchFromOther) {
        if (launchFromOther) {
            DefaultTracker.trackEvent(CATEGORY_LAUNCH, ACTION_LAUNCH_FROM, LABEL_SHORTCUT);
        } else {
            DefaultTracker.trackEvent(CATEGORY_LAUNCH, ACTION_LAUNCH_FROM, LABEL_DOLPHIN_RIGHT_SIDEBAR);
        }
    }


   public static void trackEvent (String category, String action, String label) {
       DefaultTracker.trackEvent(category, action, label);
   }

    /**
     * Category and label are passed through unchanged, and the action is always ACTION_CLICK, a
     * compile-time constant usable here despite being declared further down.
     */
    public static void trackClick (String category, String lable) {
        DefaultTracker.trackEvent(category,ACTION_CLICK,lable);
    }

    static public final String ACTION_SHOW = "show";
    static public final String ACTION_CLICK = "click";

    static public final String CATEGORY_BUTTON = "button";
    static public final String CATEGORY_CODE_INDORMATION_PAGE = "code_indormation_page";

    static public final String LABEL_CLICK_SCAN_BTN = "click_scan_btn";
    static public final String LABEL_CLICK_HISTORY_BTN = "click_history_btn";
    static public final String LABEL_CLICK_BOOK_SEARCH_BTN = "click_book_search_btn";
    static public final String LABEL_CLICK_WEB_SEARCH_BTN = "click_web_search_btn";
    static public final String LABEL_CLICK_SHARE_BTN = "click_share_btn";
    static public final String LABEL_CLICK_AMAZON_BTN = "click_amazon_btn";
    static public final String LABEL_CLICK_DOLPHIN_ICON = "click_dolphin_icon";
    static public final String LABEL_CLICK_INSTALL_DOLPHIN_BTN = "click_install_dolphin_btn";
    static public final String LABEL_CLICK_OPEN_IN_BROWER_BTN = "click_open_in_browser_btn";
    static public final String LABEL_CLICK_DOLPHIN_BROWSER_TXT = "click_dolphin_browser_txt";


    static public final String ACTION_TYPE = "type";

    /**
     * CATEGORY_SCAN_PAGE and LABEL_SCAN_PAGE hold the same string but fill different fields of an
     * event.
     */
    static public final String CATEGORY_SCAN_PAGE = "scan_page";

    static public final String LABEL_SCAN_PAGE = "scan_page";
    static public final String LABEL_HISTORY_PAGE = "history_page";

    static public final String CATEGORY_HOME_PAGE_GENERAL = "homepage_general";
    static public final String CATEGORY_HOME_PAGE_FEATURES = "homepage_features";

    static public final String CATEGORY_QR_CODE_GENERATOR_PAGE = "qr_code_generator_page";
}
