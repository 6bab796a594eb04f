/*
 * Checks the two entries of the More screen's list. Position 0 opens the help screen, which leads
 * back to the tabbed main screen. Position 1 opens the app's market page, or shows a toast when no
 * market package is installed. The help screen is built from the very intent that More started, so
 * it sees whatever that intent carries.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.client.added.MainFunctionActivity;
import com.google.zxing.client.added.MoreActivity;
import com.google.zxing.client.added.MyHelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import qr.barcode.scanner.dolphin.R;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

	@Test
	public void helpOpensTheHelpScreenWhichGoesBackToTheTabs() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		ListView list = more.findViewById(R.id.more);
		shadowOf(list).performItemClick(0);
		Intent intent = shadowOf(more).getNextStartedActivity();
		assertEquals(MyHelpActivity.class.getName(), intent.getComponent().getClassName());

		MyHelpActivity help = Robolectric.buildActivity(MyHelpActivity.class, intent).setup().get();
		assertEquals("QR Code Help", help.getTitle().toString());
		TextView text = help.findViewById(R.id.help_contents);
		// The help text must be visible and hold help_1.
		assertTrue(text.isShown());
		assertEquals(help.getString(R.string.help_1), text.getText().toString());
		// btnNext goes back to the main screen with FLAG_ACTIVITY_CLEAR_TOP as the only flag, and
		// closes the help screen.
		help.findViewById(R.id.btnNext).performClick();
		Intent back = shadowOf(help).getNextStartedActivity();
		assertEquals(MainFunctionActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
		assertTrue(help.isFinishing());
	}

	@Test
	public void rateUsOpensTheMarketOrToasts() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		ListView list = more.findViewById(R.id.more);
		// In a bare Robolectric environment no market package is installed, so the first click
		// only shows a toast.
		shadowOf(list).performItemClick(1);
		assertEquals("Can't find Google Market Client.", ShadowToast.getTextOfLatestToast());

		PackageInfo market = new PackageInfo();
		market.packageName = "com.android.vending";
		shadowOf(more.getPackageManager()).installPackage(market);
		shadowOf(list).performItemClick(1);
		assertEquals("market://details?id=qr.barcode.scanner.dolphin",
				shadowOf(more).getNextStartedActivity().getDataString());
	}
}
