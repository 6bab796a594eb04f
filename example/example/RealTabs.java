/*
 * Supplies Robolectric shadows that declare the tab classes but implement nothing, so the
 * framework's own TabHost, TabSpec and TabActivity code runs instead of the fakes. It also fills
 * in the SDK sandbox flags. The shadows take effect only when a test lists them in @Config, and
 * setUpSandboxFlags must run before any LocalActivityManager is used.
 */
package example;

import android.app.TabActivity;
import android.widget.TabHost;

import com.android.sdksandbox.flags.FeatureFlags;

import java.lang.reflect.Proxy;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric fakes TabActivity and TabHost; these empty shadows, named in @Config(shadows=...),
 * give the real ones back, so the tabs' activities are created.
 */
public final class RealTabs {

	private RealTabs() {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	/**
	 * On SDK 35 LocalActivityManager reads the SDK sandbox flags, which Robolectric leaves unset.
	 */
	public static void setUpSandboxFlags() {
		// Every method called on the proxy returns false, so each sandbox flag reads as off.
		Object flags = Proxy.newProxyInstance(FeatureFlags.class.getClassLoader(),
				new Class<?>[] {FeatureFlags.class}, (proxy, method, args) -> false);
		ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS", flags);
	}
}
