/*
 * Keeps the user JSON under one key in a libGDX Preferences store instead of a file. Save, load
 * and clear each catch every Throwable and only print its stack trace, so failures never reach the
 * caller.
 */
package com.belbera.game.mir.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.belbera.game.mir.beans.User;

public class FileUtilHtml {
	
	private static final String USER_PREFERENCES_FILENAME = "mir_user_preferences";
	private static final String USER_KEY = "mir_user_data";
    
	public static void saveUserLocal(User user) {
		try {
			Preferences prefs = Gdx.app.getPreferences(USER_PREFERENCES_FILENAME);
			String json = user.serializeToString();
			prefs.putString(USER_KEY, json);
			// Preferences changes are persisted only on flush; without it the put may stay in
			// memory only.
			prefs.flush();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public static User loadUserLocal() {
		try {
			Preferences prefs = Gdx.app.getPreferences(USER_PREFERENCES_FILENAME);
			// A missing key returns the given default, so deserializeUser also runs when nothing
			// was ever saved.
			String json = prefs.getString(USER_KEY, "");
			return UserStorageUtil.deserializeUser(json);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Reached only after a caught exception.
		return null;
	}
	
	public static void clearUser() {
	    try {
	        Preferences prefs = Gdx.app.getPreferences(USER_PREFERENCES_FILENAME);
	        // Clear removes every key in this preferences store, not just USER_KEY.
	        prefs.clear();
	        prefs.flush();
	    } catch (Throwable e) {
	        e.printStackTrace();
	    }
	}

}
