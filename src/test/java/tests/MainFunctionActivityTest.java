/*
 * Checks the tabbed main screen: which activity each tab hosts, how the TAB_SHOWED extra chooses
 * the opening tab, what the exit menu item does, and when the rating prompt appears at start.
 * Singletons are reset before each test so the rating counters are rebuilt. The rating test also
 * clears the default shared preferences, so run counts from earlier tests cannot carry over. open
 * builds a fresh, fully set-up activity each time, which is what counts as one start.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TabHost;

import com.google.zxing.client.added.GeneratorActivity;
import com.google.zxing.client.added.HistoryActivity;
import com.google.zxing.client.added.MainFunctionActivity;
import com.google.zxing.client.added.MoreActivity;
import com.google.zxing.client.added.ScanActivity;
import com.google.zxing.rating.RatingConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import qr.barcode.scanner.dolphin.R;

@RunWith(RobolectricTestRunner.class)
public class MainFunctionActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void freshSingletons() {
		Singletons.reset();
	}

	private static MainFunctionActivity open(String tab) {
		// A null tab still puts the extra, only with no value.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainFunctionActivity.class);
		intent.putExtra(MainFunctionActivity.TAB_SHOWED, tab);
		return Robolectric.buildActivity(MainFunctionActivity.class, intent).setup().get();
	}

	@Test
	public void fourTabsAndTheExtraPicksOne() {
		TabHost tabs = open(null).getTabHost();
		String[] tags = {"Scan", "Generator", "History", "More"};
		Class<?>[] screens = {ScanActivity.class, GeneratorActivity.class, HistoryActivity.class, MoreActivity.class};
		for (int i = 0; i < tags.length; i++) {
			// Each tab spec's content is an intent naming its screen class. The tags and screens
			// arrays are matched by index.
			Intent content = shadowOf(shadowOf(tabs).getSpecByTag(tags[i])).getContentAsIntent();
			assertEquals(screens[i].getName(), content.getComponent().getClassName());
		}
		// With no value the screen opens on Scan, and a known tag opens that tab. An unknown value
		// such as "anything" lands on More.
		assertEquals("Scan", shadowOf(tabs).getCurrentTabSpec().getTag());
		assertEquals("History", shadowOf(open("History").getTabHost()).getCurrentTabSpec().getTag());
		assertEquals("More", shadowOf(open("anything").getTabHost()).getCurrentTabSpec().getTag());
	}

	@Test
	public void exitBroadcastsAndFinishes() {
		MainFunctionActivity activity = open(null);
		// Menu item 0 must send a broadcast with action com.zxing.exit.app and finish the
		// activity.
		shadowOf(activity).clickMenuItem(0);
		assertEquals("com.zxing.exit.app", shadowOf(RuntimeEnvironment.getApplication())
				.getBroadcastIntents().get(0).getAction());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void ratingPromptShowsOnceAfterMoreThanTwoRuns() {
		PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
		// Two recorded runs are not enough, so the start that follows shows no dialog.
		RatingConfig.getInstance(context).saveAppRunTimes();
		RatingConfig.getInstance(context).saveAppRunTimes();
		open(null);
		assertNull(ShadowDialog.getLatestDialog());
		// A third run makes the count more than two, and the next start shows the prompt titled
		// rating_title.
		RatingConfig.getInstance(context).saveAppRunTimes();
		open(null);
		assertEquals(context.getString(R.string.rating_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// No button is pressed, yet a fourth run and another start show nothing, so the prompt is
		// shown only once.
		ShadowDialog.reset();
		RatingConfig.getInstance(context).saveAppRunTimes();
		open(null);
		assertNull(ShadowDialog.getLatestDialog());
	}
}
