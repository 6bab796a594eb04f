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
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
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
		return ShadowLog.getLogsForTag("BelugaBoostAnalytics").stream().map(log -> log.msg)
				.filter(msg -> msg.contains("event launch/")).collect(Collectors.toList());
	}

	@Test
	public void launchEventIsFirstOnceThenNormal() {
		app.getSharedPreferences("dolphin_scanner", 0).edit().clear().commit();
		start();
		assertTrue(analytics().get(0).endsWith("launch/first_launch/not_installed_dolphin_int/1"));
		PackageInfo browser = new PackageInfo();
		browser.packageName = "mobi.mgeek.TunnyBrowser";
		shadowOf(app.getPackageManager()).installPackage(browser);
		start();
		assertTrue(analytics().get(1).endsWith("launch/normal_launch/installed_dolphin_int/1"));
		assertEquals(2, analytics().size());
	}

	/**
	 * The command lines of the running watchers: program first, then its arguments.
	 */
	private static List<List<String>> watchers(File program) throws Exception {
		List<List<String>> found = new ArrayList<>();
		for (File proc : new File("/proc").listFiles((dir, name) -> name.matches("\\d+"))) {
			try {
				String cmdline = new String(Files.readAllBytes(Paths.get(proc.getPath(), "cmdline")));
				List<String> args = List.of(cmdline.split("\0", -1));
				int at = args.indexOf(program.getPath());
				if (at >= 0) {
					found.add(new ArrayList<>(args.subList(at, args.size() - 1)));
				}
			} catch (java.io.IOException gone) {
				// the process ended while it was read
			}
		}
		return found;
	}

	@Test
	public void watcherIsExtractedAndRunOnceWithItsArguments() throws Exception {
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(
				new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"));
		File program = app.getFileStreamPath("watch_server");
		start();
		List<String> first = Codes.waitFor(() -> {
			try {
				List<List<String>> running = watchers(program);
				return running.size() == 1 ? running.get(0) : null;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		assertTrue(program.canExecute());
		SharedPreferences install = app.getSharedPreferences("install", 0);
		assertTrue(install.getLong("it", 0) > 0 && install.getLong("ut", 0) > 0);
		assertEquals(1, install.getInt("v", 0));
		assertEquals(5, first.size());
		assertEquals(app.getFilesDir().getParent(), first.get(1));
		assertTrue(first.get(2).startsWith("http://uninstall-survey.example/plugin/index.html?pn=mobi.mgeek.TunnyBrowser"));
		assertEquals("com.android.browser/com.android.browser.BrowserActivity", first.get(3));

		String firstPid = pidOf(program);
		start();
		Codes.waitFor(() -> {
			String pid = pidOf(program);
			return pid != null && !pid.equals(firstPid);
		});
		assertEquals(1, watchers(program).size());
		assertFalse(new File("/proc/" + firstPid + "/cmdline").exists());
	}

	private static String pidOf(File program) {
		for (File proc : new File("/proc").listFiles((dir, name) -> name.matches("\\d+"))) {
			try {
				if (new String(Files.readAllBytes(Paths.get(proc.getPath(), "cmdline"))).contains(program.getPath())) {
					return proc.getName();
				}
			} catch (java.io.IOException gone) {
				// the process ended while it was read
			}
		}
		return null;
	}
}
