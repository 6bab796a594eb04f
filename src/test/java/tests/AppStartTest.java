/*
 * Robolectric tests of what AppContext.onCreate sets off. One test covers the launch analytics
 * event, first or normal and with or without the browser installed. The other covers the uninstall
 * watcher, a program written to the files directory and run as a real child process. Each start()
 * acts as a fresh process, and watchers are found by scanning /proc command lines. The @After step
 * kills any leftover watch_server process, so one test's watcher never reaches the next.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.mimeren.uninstall.watcher.ProcessUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * A new process of the app: fresh singletons, then the Application's start.
	 */
	private void start() {
		Singletons.reset();
		app.onCreate();
	}

	@Before
	public void noLogYet() {
		ShadowLog.clear();
	}

	@After
	public void stopWatchers() {
		ProcessUtil.killAllProcessWithOurUid(".*watch_server.*");
	}

	private List<String> analytics() {
		// Only launch events count, so other events logged during start do not shift the indexes
		// below.
		return ShadowLog.getLogsForTag("BelugaBoostAnalytics").stream().map(log -> log.msg)
				.filter(msg -> msg.contains("event launch/")).collect(Collectors.toList());
	}

	@Test
	public void launchEventIsFirstOnceThenNormal() {
		// Clearing the dolphin_scanner preferences makes the next start count as the first launch.
		app.getSharedPreferences("dolphin_scanner", 0).edit().clear().commit();
		start();
		// The first start, with no browser package, reports first_launch and not_installed.
		// Installing the package turns the second start's event into normal_launch and installed,
		// and exactly two launch events are logged.
		assertTrue(analytics().get(0).endsWith("launch/first_launch/not_installed_dolphin_int/1"));
		PackageInfo browser = new PackageInfo();
		browser.packageName = "mobi.mgeek.TunnyBrowser";
		shadowOf(app.getPackageManager()).installPackage(browser);
		start();
		assertTrue(analytics().get(1).endsWith("launch/normal_launch/installed_dolphin_int/1"));
		assertEquals(2, analytics().size());
	}

	/**
	 * The running watchers by process id, each with its command line: program first, then its
	 * arguments.
	 */
	private static Map<String, List<String>> watchers(File program) {
		Map<String, List<String>> found = new HashMap<>();
		// Process directories are the all-digit names under /proc.
		for (File proc : new File("/proc").listFiles((dir, name) -> name.matches("\\d+"))) {
			try {
				String cmdline = new String(Files.readAllBytes(Paths.get(proc.getPath(), "cmdline")));
				// cmdline separates arguments with NUL and ends with one, so split with limit -1
				// keeps a trailing empty string, which the subList below drops.
				List<String> args = List.of(cmdline.split("\0", -1));
				// Entries before the program path are skipped, so each stored list starts with the
				// program itself.
				int at = args.indexOf(program.getPath());
				if (at >= 0) {
					found.put(proc.getName(), args.subList(at, args.size() - 1));
				}
			} catch (IOException gone) {
				// the process ended while it was read
			}
		}
		return found;
	}

	@Test
	public void watcherIsExtractedAndRunOnceWithItsArguments() throws Exception {
		// Registering a browser activity gives the watcher a component to open; it arrives as the
		// fourth entry of its command line.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(
				new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"));
		File program = app.getFileStreamPath("watch_server");
		start();
		// Waits for exactly one running watcher, so a duplicate start fails the wait.
		Map<String, List<String>> first = Codes.waitFor(() -> {
			Map<String, List<String>> running = watchers(program);
			return running.size() == 1 ? running : null;
		});
		assertTrue(program.canExecute());
		SharedPreferences install = app.getSharedPreferences("install", 0);
		// Starting stores nonzero values under it and ut and sets v to 1 in the install
		// preferences.
		assertTrue(install.getLong("it", 0) > 0 && install.getLong("ut", 0) > 0);
		assertEquals(1, install.getInt("v", 0));
		List<String> args = first.values().iterator().next();
		assertEquals(5, args.size());
		// The second entry is the app's data directory, the parent of its files directory.
		assertEquals(app.getFilesDir().getParent(), args.get(1));
		assertTrue(args.get(2).startsWith("http://uninstall-survey.example/plugin/index.html?pn=mobi.mgeek.TunnyBrowser"));
		assertEquals("com.android.browser/com.android.browser.BrowserActivity", args.get(3));

		String firstPid = first.keySet().iterator().next();
		// A second start must replace the watcher: a new pid with the same arguments, and the old
		// pid gone from /proc.
		start();
		Map<String, List<String>> second = Codes.waitFor(() -> {
			Map<String, List<String>> running = watchers(program);
			return running.size() == 1 && !running.containsKey(firstPid) ? running : null;
		});
		assertEquals(args, second.values().iterator().next());
		assertFalse(new File("/proc/" + firstPid + "/cmdline").exists());
	}
}
