/*
 * Checks that the R class compiled into the tests agrees with the packaged resources. For every
 * int field of every nested R type, it looks up a resource of the same name and type, and wherever
 * one exists the two ids must be equal.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import qr.barcode.scanner.dolphin.R;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	/**
	 * R.java is compiled as the first commit wrote it; every resource packaged must sit at its id.
	 */
	@Test
	public void everyPackagedResourceHasTheIdRJavaGivesIt() throws Exception {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		int checked = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				// Fields that are not int, such as styleable arrays, are skipped. getIdentifier
				// returns 0 for a name with no packaged resource, and such fields are not
				// compared.
				if (field.getType() != int.class) {
					continue;
				}
				int id = resources.getIdentifier(field.getName(), type.getSimpleName(), "qr.barcode.scanner.dolphin");
				if (id != 0) {
					assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), id);
					checked++;
				}
			}
		}
		// Requiring more than 100 matches keeps the test from passing when nothing is found. The
		// last line requires the watcher library's R to give watch_server the same id as the app's
		// R.
		assertTrue(checked > 100);
		assertEquals(com.mimeren.uninstall.watcher.R.raw.watch_server, R.raw.watch_server);
	}
}
