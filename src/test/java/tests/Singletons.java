/*
 * Writes null into the cached-instance static field of six classes through ReflectionHelpers, so
 * the next call to each class's getInstance-style accessor builds a new object. The field names
 * must match those classes exactly, since ReflectionHelpers throws when a named field is missing.
 */
package tests;

import com.google.zxing.client.added.util.ImageManager;
import com.google.zxing.client.added.util.Rating;
import com.google.zxing.rating.RatingConfig;
import com.google.zxing.rating.RatingUtil;

import dolphin.qrshare.scanner.util.AppUninstallWatcher;
import dolphin.qrshare.scanner.util.DolphinScannerManager;

import org.robolectric.util.ReflectionHelpers;

/**
 * The app's static singletons outlive a Robolectric test; a test that needs fresh ones drops them.
 */
final class Singletons {

	private Singletons() {
	}

	/**
	 * Only the cached objects are dropped, not stored preferences or databases. A test that needs
	 * empty storage clears it itself, as the rating test does.
	 */
	static void reset() {
		ReflectionHelpers.setStaticField(RatingConfig.class, "sRatingConfig", null);
		ReflectionHelpers.setStaticField(RatingUtil.class, "sRatingUtil", null);
		ReflectionHelpers.setStaticField(Rating.class, "mRating", null);
		ReflectionHelpers.setStaticField(DolphinScannerManager.class, "sInstance", null);
		ReflectionHelpers.setStaticField(AppUninstallWatcher.class, "sInstance", null);
		ReflectionHelpers.setStaticField(ImageManager.class, "sManager", null);
	}
}
