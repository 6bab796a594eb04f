/*
 * Drives the app under Robolectric from a command line. main stores the mode and URL as system
 * properties and runs start as a JUnit test; start reaches one screen by the chosen path and
 * passes the intent that was started to show. show builds that activity, lays it out at 480 by
 * 800, prints its visible texts and writes a PNG under target. waitForWatcher then looks in /proc
 * for the background watcher process. PhoneApp registers a stock browser activity before the app's
 * own onCreate runs.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.mimeren.browser.core.Configuration;
import com.mimeren.browser.core.TabManager;
import com.mimeren.browser.extensions.ExtensionInfo;
import com.mimeren.browser.extensions.IAddonBarExtention;
import com.mimeren.browser.extensions.IBaseExtension;

import dolphin.qrshare.scanner.about.AboutLauncher;
import dolphin.qrshare.scanner.util.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.lang.reflect.Constructor;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import qr.barcode.scanner.dolphin.AddonConfig;

/**
 * The start: plays the phone's launcher ("launcher"), the browser that hosts the add-on's screen
 * ("browser"), or the browser that loads the add-on and clicks its bar button ("addon URL"), then
 * prints the visible texts of the screen reached and writes it to target/MODE.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartExample.PhoneApp.class,
		shadows = {RealTabs.RealTabHost.class, RealTabs.RealTabSpec.class, RealTabs.RealTabActivity.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	// Package that browser mode installs, at versionCode 120, before the launcher is built.
	static final String BROWSER = "mobi.mgeek.TunnyBrowser";

	public static void main(String[] args) {
		// Both values go through system properties because JUnitCore creates the test class itself
		// and passes it no arguments; the mode defaults to launcher and the URL to empty.
		System.setProperty("example.mode", args.length > 0 ? args[0] : "launcher");
		System.setProperty("example.url", args.length > 1 ? args[1] : "");
		// Exits with 0 only when the one test passed, so a calling script can check the outcome.
		System.exit(JUnitCore.runClasses(StartExample.class).wasSuccessful() ? 0 : 1);
	}

	/**
	 * The phone: it has a stock browser before the app starts.
	 */
	public static class PhoneApp extends AppContext {
		@Override
		public void onCreate() {
			// Registered before super.onCreate so that anything the app's own onCreate looks up
			// already sees this activity.
			shadowOf(getPackageManager()).addActivityIfNotPresent(
					new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"));
			super.onCreate();
		}
	}

	@Test
	public void start() throws Exception {
		String mode = System.getProperty("example.mode", "launcher");
		Context context = RuntimeEnvironment.getApplication();
		// Runs before any activity is built, including the launcher and its tab host.
		RealTabs.setUpSandboxFlags();
		Intent next;
		// addon mode starts from the add-on's click; every other mode, including an unknown one,
		// goes through the launcher.
		if (mode.equals("addon")) {
			next = loadAddon(context, System.getProperty("example.url", ""));
		} else {
			if (mode.equals("browser")) {
				PackageInfo browser = new PackageInfo();
				browser.packageName = BROWSER;
				browser.versionCode = 120;
				shadowOf(context.getPackageManager()).installPackage(browser);
			}
			Robolectric.buildActivity(AboutLauncher.class).setup();
			next = waitForStartedActivity(context);
			// This wrapper intent carries the real target in its child_intent extra, so the inner
			// intent is the one shown.
			if ("com.mimeren.browser.action.CHILD_ACTIVITY".equals(next.getAction())) {
				System.out.println("browser asked to show its child_intent");
				next = next.getParcelableExtra("child_intent");
			}
		}
		show(context, next, mode);
		// Called last; it keeps idling the main looper while it polls.
		waitForWatcher(context);
	}

	private static Intent loadAddon(Context context, String url) throws Exception {
		// Only the first extension that AddonConfig declares is loaded.
		ExtensionInfo info = AddonConfig.getAllExtensionInfo()[0];
		// The constructor is looked up by its Context parameter and made accessible, so a
		// non-public constructor works too.
		Constructor<?> constructor = Class.forName(info.className).getDeclaredConstructor(Context.class);
		constructor.setAccessible(true);
		Object addon = constructor.newInstance(context);
		IBaseExtension extension = (IBaseExtension) addon;
		System.out.println("add-on: " + extension.getExtensionTitle() + " - " + extension.getExtensionDescription());
		// The browser singletons are filled in before the click reads them; the current tab is a
		// lambda that returns url on every call.
		Configuration.getInstance().setApplicationContext(context);
		TabManager.getInstance().setCurrentTab(() -> url);
		System.out.println("current tab: \"" + url + "\", clicking the bar button");
		// A plain Activity, built and set up, is the window the click receives.
		Activity browserWindow = Robolectric.buildActivity(Activity.class).setup().get();
		((IAddonBarExtention) addon).onAddonClick(browserWindow);
		return waitForStartedActivity(context);
	}

	private static Intent waitForStartedActivity(Context context) throws InterruptedException {
		// Polls at most 100 times with 50 ms sleeps, about five seconds. Each pass idles the main
		// looper so that posted work which starts an activity gets to run.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf((android.app.Application) context).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no activity was started");
	}

	private static void show(Context context, Intent intent, String mode) throws Exception {
		// Resolving through the package manager gives a concrete class even for an implicit
		// intent; that class must load in this JVM and be an Activity.
		ComponentName component = intent.resolveActivity(context.getPackageManager());
		Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		System.out.println("screen: " + type.getName());
		View root = activity.getWindow().getDecorView();
		// An exact measure and layout at 480 by 800 give the views the same size as the bitmap
		// they are drawn into.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory must already exist, because FileOutputStream does not create it.
		File png = new File("target", mode + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// A view that is not VISIBLE is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/**
	 * The app's start runs the uninstall watcher in the background: wait for its process and print
	 * its state.
	 */
	private static void waitForWatcher(Context context) throws Exception {
		// The watcher binary in the app's files directory; a process counts as the watcher when
		// its command line contains this path.
		File program = context.getFileStreamPath("watch_server");
		String running = null;
		for (int i = 0; i < 100 && running == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
			// Only numeric /proc entries are processes. Each pass keeps the last match it finds,
			// and the loop stops after the first pass with a match or after 100 passes.
			for (File proc : new File("/proc").listFiles((dir, name) -> name.matches("\\d+"))) {
				try {
					String cmdline = new String(Files.readAllBytes(new File(proc, "cmdline").toPath()));
					// cmdline separates the arguments with NUL bytes; these become spaces for
					// printing.
					running = cmdline.contains(program.getPath()) ? cmdline.replace('\0', ' ') : running;
				} catch (IOException gone) {
					// the process ended while it was read
				}
			}
		}
		// Also prints every entry of the install shared preferences.
		System.out.println("uninstall watcher: " + (running != null ? "running " + running : "not running")
				+ "\ninstall preferences: " + context.getSharedPreferences("install", 0).getAll());
	}
}
