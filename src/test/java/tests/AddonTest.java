/*
 * Robolectric tests that load the add-on the way the host browser does: reflection on the first
 * ExtensionInfo in AddonConfig, then its Context constructor. They check the listing, the detail
 * page, the bar button's encode intent and the add-to-bar preference. GeneratorTest reuses
 * clickBarButton to feed real intents into EncodeActivity.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.mimeren.browser.core.TabManager;
import com.mimeren.browser.extensions.ExtensionInfo;
import com.mimeren.browser.extensions.IAddonBarExtention;
import com.mimeren.browser.extensions.IBaseExtension;

import dolphin.qrshare.scanner.client.DetailActivity;

import java.lang.reflect.Constructor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import qr.barcode.scanner.dolphin.AddonConfig;
import qr.barcode.scanner.dolphin.R;

@RunWith(RobolectricTestRunner.class)
public class AddonTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * What the browser does: create the class AddonConfig names with the add-on's own Context.
	 */
	static Object loadAddon(Context context) throws Exception {
		ExtensionInfo info = AddonConfig.getAllExtensionInfo()[0];
		Constructor<?> constructor = Class.forName(info.className).getDeclaredConstructor(Context.class);
		// setAccessible lets the test call the constructor even when it is not public.
		constructor.setAccessible(true);
		return constructor.newInstance(context);
	}

	/**
	 * Clicks the bar button with the current tab at the given URL and returns the intent it sends.
	 */
	static Intent clickBarButton(Context context, String url) throws Exception {
		// The lambda becomes the current tab, and its single method returns the given URL for the
		// bar button to read.
		TabManager.getInstance().setCurrentTab(() -> url);
		// A plain activity acts as the browser, so the intent the add-on starts lands in that
		// activity's shadow queue.
		Activity browser = Robolectric.buildActivity(Activity.class).setup().get();
		((IAddonBarExtention) loadAddon(context)).onAddonClick(browser);
		return shadowOf(browser).getNextStartedActivity();
	}

	@Test
	public void browserListsTheAddonAndItsClickOpensTheDetailPage() throws Exception {
		IBaseExtension addon = (IBaseExtension) loadAddon(context);
		assertEquals(context.getString(R.string.app_name), addon.getExtensionTitle());
		assertEquals(context.getString(R.string.about_description), addon.getExtensionDescription());
		assertNotNull(addon.getExtensionIcon());
		assertTrue(addon.onExtensionClick(context));
		// onExtensionClick starts the detail page through the Context it was given, so the intent
		// is read from the application's queue, not an activity's.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());

		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		// The assertion pins the whole string produced by formatting versionName through
		// version_name.
		assertEquals("Version 1.0", ((TextView) detail.findViewById(R.id.versionName)).getText().toString());
	}

	@Test
	public void barButtonSendsTheTabAsTypedText() throws Exception {
		Intent web = clickBarButton(context, "https://example.com/a");
		assertEquals("com.google.iac.client.android.dolphin.ENCODE", web.getAction());
		// The default of 9 makes a missing extra fail. A web URL gives 1, about:blank gives 0 and
		// an empty URL gives -1.
		assertEquals(1, web.getIntExtra("type_key", 9));
		assertEquals("https://example.com/a", web.getStringExtra("ENCODE_DATA"));
		assertEquals(0, clickBarButton(context, "about:blank").getIntExtra("type_key", 9));
		assertEquals(-1, clickBarButton(context, "").getIntExtra("type_key", 9));
	}

	@Test
	public void addonBarPreference() throws Exception {
		IAddonBarExtention addon = (IAddonBarExtention) loadAddon(context);
		assertTrue(addon.wantToShowInAddonBar());
		// Storing false under the add to bar key hides the bar button; with no stored value it
		// shows.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("add to bar", false).commit();
		assertFalse(addon.wantToShowInAddonBar());
	}
}
