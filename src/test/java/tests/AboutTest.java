/*
 * Robolectric tests of the about flow. They cover AboutUtil's rule on the browser's version code,
 * what AboutLauncher starts with and without the browser, the About pager's flings with its page
 * indicator, and the market links with their toast fallback and analytics log. The browser is
 * faked by installing a PackageInfo into the shadow package manager. Started activities are read
 * from the shadow application's or the activity's queue.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import dolphin.qrshare.scanner.about.About;
import dolphin.qrshare.scanner.about.AboutLauncher;
import dolphin.qrshare.scanner.about.AboutUtil;
import dolphin.qrshare.scanner.client.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import qr.barcode.scanner.dolphin.R;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Registers a package under AboutUtil.PACKAGE_NAME with only a version code, the one value
	 * browserVersionRule varies.
	 */
	private void installBrowser(int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = AboutUtil.PACKAGE_NAME;
		info.versionCode = versionCode;
		shadowOf(context.getPackageManager()).installPackage(info);
	}

	private Intent launch() throws InterruptedException {
		Robolectric.buildActivity(AboutLauncher.class).setup();
		// Polls because the launcher may start its target after setup returns. 100 tries 20 ms
		// apart allow about two seconds before the test fails.
		for (int i = 0; i < 100; i++) {
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("AboutLauncher started nothing");
	}

	@Test
	public void browserVersionRule() {
		// With no package the rule answers download. Code 119 answers update, and 120 is where it
		// first answers success.
		assertEquals(AboutUtil.RETURN_DOWNLOAD, AboutUtil.isBrowserInstalled(context));
		installBrowser(119);
		assertEquals(AboutUtil.RETURN_UPDATE, AboutUtil.isBrowserInstalled(context));
		installBrowser(120);
		assertEquals(AboutUtil.RETURN_SUCCESS, AboutUtil.isBrowserInstalled(context));
	}

	@Test
	public void launcherWithoutBrowserOpensAbout() throws Exception {
		Intent intent = launch();
		assertEquals(About.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void launcherWithBrowserHandsItTheTabs() throws Exception {
		installBrowser(120);
		Intent intent = launch();
		// With the browser present, the launcher does not open its own screen. It sends the
		// CHILD_ACTIVITY action to the browser package, with MainActivity's intent carried in
		// child_intent.
		assertEquals("com.mimeren.browser.action.CHILD_ACTIVITY", intent.getAction());
		assertEquals(AboutUtil.PACKAGE_NAME, intent.getPackage());
		Intent child = intent.getParcelableExtra("child_intent");
		assertEquals(MainActivity.class.getName(), child.getComponent().getClassName());
	}

	/**
	 * Builds a horizontal swipe at y 100 with zero velocity, so onFling can only judge it by the x
	 * distance.
	 */
	private static void fling(About about, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		about.onFling(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0),
				MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 100, 0), 0, 0);
	}

	@Test
	public void flingsFlipThreePagesAndTheIndicatorFollows() {
		About about = Robolectric.buildActivity(About.class).setup().get();
		ViewFlipper flipper = about.findViewById(R.id.view_flipper);
		ImageView switcher = about.findViewById(R.id.switcher);
		// Three right-to-left flings from x 300 to 100 end on child 2, not child 0. The pager
		// stops on its last page instead of wrapping.
		for (int i = 0; i < 3; i++) {
			fling(about, 300, 100);
		}
		assertEquals(2, flipper.getDisplayedChild());
		assertEquals(R.drawable.addon_about_switcher_right, shadowOf(switcher.getDrawable()).getCreatedFromResId());
		fling(about, 100, 300);
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals(R.drawable.addon_about_switcher_middle, shadowOf(switcher.getDrawable()).getCreatedFromResId());
		// A 3-pixel move is too short to count, so the page stays at 1.
		fling(about, 100, 103);
		assertEquals(1, flipper.getDisplayedChild());
	}

	@Test
	public void marketLinksOpenTheMarketOrToast() {
		About about = Robolectric.buildActivity(About.class).setup().get();
		// No activity handles market links yet, so this click ends in the market_unavailable
		// toast.
		about.findViewById(R.id.dolphin_icon_image).performClick();
		assertEquals(context.getString(R.string.market_unavailable), ShadowToast.getTextOfLatestToast());

		// Registers an activity with a VIEW filter for the market scheme with BROWSABLE and
		// DEFAULT, so the download click resolves and its intent can be inspected.
		ComponentName market = new ComponentName("com.android.vending", "Market");
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(market);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addDataScheme("market");
		filter.addCategory(Intent.CATEGORY_BROWSABLE);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(market, filter);
		about.findViewById(R.id.layout_download).performClick();
		Intent intent = shadowOf(about).getNextStartedActivity();
		// The install button's link carries its utm_medium value URL-encoded in the data string.
		assertTrue(intent.getDataString().contains("utm_medium%3dinstall_btn"));

		TextView text = about.findViewById(R.id.dolphin_icon_text);
		Spanned spanned = (Spanned) text.getText();
		// The dolphin_browser name inside the icon text is a clickable span, and its click opens a
		// market link tagged dolphin_browser_txt.
		ClickableSpan[] spans = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
		assertEquals(context.getString(R.string.dolphin_browser),
				spanned.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString());
		spans[0].onClick(text);
		assertTrue(shadowOf(about).getNextStartedActivity().getDataString().contains("dolphin_browser_txt"));
		// Idling the main looper lets the posted analytics call write its log line before the log
		// is searched.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowLog.getLogsForTag("BelugaBoostAnalytics").stream()
				.anyMatch(log -> log.msg.contains("homepage_features/click/click_dolphin_browser_txt")));
	}
}
