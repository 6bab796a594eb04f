/*
 * Exercises the app's helper singletons and utilities under Robolectric: the counter behind the
 * rating prompt, the stored random choice between two download screens, activity starts that fail
 * without throwing, package and storage checks, and the wallpaper service's bind. Before each
 * test, Singletons.reset drops the cached static instances, so counts and cached choices cannot
 * carry from one test into the next. pick also resets after writing preferences, so the next
 * getInstance builds a new manager instead of returning one made before the write.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.google.zxing.client.added.util.RatingDialogHelper;

import dolphin.qrshare.scanner.service.LiveWallpaperService;
import dolphin.qrshare.scanner.util.ActivityUtils;
import dolphin.qrshare.scanner.util.DolphinScannerManager;
import dolphin.qrshare.scanner.util.DolphinScannerUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	/**
	 * Every test shares the Robolectric application as its context.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void freshSingletons() {
		Singletons.reset();
	}

	@Test
	public void ratingAppAsksAfterTwoCountedCallsUntilRated() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The helper gets a real, fully set-up activity, so it has a window on which it can show
		// an alert dialog.
		RatingDialogHelper helper = RatingDialogHelper.getInstance(activity);
		// The first two calls are only counted. No dialog of any kind has been shown yet, so
		// getLatestDialog is still null.
		helper.ratingApp();
		helper.ratingApp();
		assertNull(ShadowDialog.getLatestDialog());
		// The third call must show the prompt, identified by its title.
		helper.ratingApp();
		assertEquals("Rate me in market",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Pressing the positive button counts as rating. Idling the main looper then runs whatever
		// the click posted before the next check.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Clearing the shadow's record of dialogs makes the final null check see only dialogs
		// shown after this point.
		ShadowDialog.reset();
		helper.ratingApp();
		assertNull(ShadowDialog.getLatestDialog());
	}

	/**
	 * Stores the string under first_random in the dolphin_scanner preferences (mode 0 is private),
	 * drops the cached manager, and returns the download screen that a new manager picks from that
	 * value.
	 */
	private int pick(String stored) {
		context.getSharedPreferences("dolphin_scanner", 0).edit().putString("first_random", stored).commit();
		Singletons.reset();
		return DolphinScannerManager.getInstance(context).getShowDownloadActivity();
	}

	@Test
	public void downloadActivityPickIsKeptAndSplitAtHalf() {
		// 0.37 is below one half and picks ONE, while 0.5 itself picks TWO, so TWO starts at
		// exactly 0.5. A value that cannot be parsed falls back to ONE.
		assertEquals(DolphinScannerManager.DOWNLOAD_ACTIVITY_ONE, pick("0.37"));
		assertEquals(DolphinScannerManager.DOWNLOAD_ACTIVITY_TWO, pick("0.5"));
		assertEquals(DolphinScannerManager.DOWNLOAD_ACTIVITY_ONE, pick("not a number"));
		// With nothing stored, the manager makes its own value. Asking again without a reset must
		// give the same choice and the same string, so the value is fixed once made.
		int first = pick(null);
		String kept = DolphinScannerManager.getInstance(context).getFirstRandom();
		assertEquals(first, DolphinScannerManager.getInstance(context).getShowDownloadActivity());
		assertEquals(kept, DolphinScannerManager.getInstance(context).getFirstRandom());
	}

	@Test
	public void unresolvedActivitiesAreReportedNotThrown() {
		// checkActivities(true) makes Robolectric fail a start whose intent no activity resolves,
		// as a device would, instead of just recording the start.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Intent nowhere = new Intent("no.such.ACTION");
		// ActivityUtils must catch that failure and return false. The form with a message also
		// shows that message as a toast.
		assertFalse(ActivityUtils.startActivity(activity, nowhere));
		assertFalse(ActivityUtils.startActivity(activity, nowhere, "not found"));
		assertEquals("not found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void packageAndStorageChecks() {
		// An empty package name and a package absent from the test both report false, while the
		// test app's own package is found.
		assertFalse(DolphinScannerUtil.checkApkExist(context, ""));
		assertFalse(DolphinScannerUtil.checkApkExist(context, DolphinScannerUtil.DOLPHIN_INT_PACKAGE_NAME));
		assertTrue(DolphinScannerUtil.checkApkExist(context, context.getPackageName()));
		// With external storage unmounted the app path is the empty string. Once storage is
		// mounted, the path ends in the screenshot folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertEquals("", DolphinScannerUtil.getAppPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(DolphinScannerUtil.getAppPath().endsWith("/TunnyBrowser/Screenshot"));
	}

	@Test
	public void wallpaperServiceRefusesBinds() {
		// The service gives no binder to any bind request.
		assertNull(Robolectric.setupService(LiveWallpaperService.class).onBind(new Intent()));
	}
}
