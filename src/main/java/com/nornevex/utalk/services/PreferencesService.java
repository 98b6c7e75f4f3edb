/*
 * Reads the app's private preferences file, fetched afresh by every instance call. Vibration
 * defaults to on, and volume to 100, when they are unset.
 */
package com.nornevex.utalk.services;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesService {

	public static final String PREFERENCES_NAME = "utalk.preferences";

	private SharedPreferences settings;

	private PreferencesService(Context context) {
		this.settings = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static PreferencesService instance(Context context) {
		return new PreferencesService(context);
	}

	public boolean getVibrationState() {
		return settings.getBoolean("preferences.vibration", true);
	}

	/** The volume, 0..100. */
	public int getVolume() {
		return settings.getInt("preferences.volume", 100);
	}

}
