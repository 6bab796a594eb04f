package com.mimeren.uninstall.watcher;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Picks how an editor is saved by platform level. apply() exists only from API 9 and writes in the
 * background, so older devices fall back to the blocking commit().
 */
public abstract class PreferenceHelper {

	private static PreferenceHelper sHelper;
	
	public static PreferenceHelper getInstance() {
		if ( sHelper == null ) {
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ) {
				sHelper = new NewPreferenceHelper();
			} else {
				sHelper = new OlderPreferenceHelper();
			}
		}
		return sHelper;
	}
	
	public abstract void save(SharedPreferences.Editor editor);	
	
	@SuppressLint("NewApi")
	private static class NewPreferenceHelper extends PreferenceHelper {

		@Override
		public void save(SharedPreferences.Editor editor) {
			editor.apply();
		}
	}
	
	private static class OlderPreferenceHelper extends PreferenceHelper {

		@Override
		public void save(SharedPreferences.Editor editor) {
			editor.commit();
		}
		
	}
}
