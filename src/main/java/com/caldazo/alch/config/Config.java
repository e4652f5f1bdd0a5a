/*
 * Thin wrapper over one private SharedPreferences file for int, boolean and string values. Each
 * put writes one key and applies it; each get returns the stored value or the given default. The
 * preferences object is looked up once and then held statically for every Config instance.
 */
package com.caldazo.alch.config;

import android.content.Context;
import android.content.SharedPreferences;

public class Config {

    private Context context;

	/** The name of the preferences file. */
	private static final String MARVEL_PREFERENCE_NAME = "com.caldazo.alch";

	/**
	 * Static, so the first Config to call a method fixes the preferences object that every later
	 * instance uses.
	 */
	private static SharedPreferences sSharedPreferences;

	public Config(Context context) {
        this.context = context;
    }

	public void putInt(String name, int value) {
		SharedPreferences.Editor editor = getsSharedPreferences().edit().putInt(
				name, value);

		// apply() updates the in-memory values at once and writes to disk in the background, so a
		// get right after a put already sees the new value.
		editor.apply();
	}

	public int getInt(String name, int defAttr) {
		return getsSharedPreferences().getInt(name, defAttr);
	}

	public void putBoolean(String name, Boolean bool) {
		SharedPreferences.Editor editor = getsSharedPreferences().edit()
				.putBoolean(name, bool);

		editor.apply();
	}

	public Boolean getBoolean(String name, Boolean defAttr) {
		return getsSharedPreferences().getBoolean(name, defAttr);
	}

	public void putString(String name, String str) {
		SharedPreferences.Editor editor = getsSharedPreferences().edit()
				.putString(name, str);

		editor.apply();
	}

	public String getString(String name, String defAttr) {
		return getsSharedPreferences().getString(name, defAttr);
	}

	private SharedPreferences getsSharedPreferences() {
		if (sSharedPreferences == null) {
            // The application context is used, so the static reference does not hold an Activity
            // context.
            sSharedPreferences = context.getApplicationContext().getSharedPreferences(
                            MARVEL_PREFERENCE_NAME,
                            Context.MODE_PRIVATE
            );
		}
		return sSharedPreferences;
	}

}
