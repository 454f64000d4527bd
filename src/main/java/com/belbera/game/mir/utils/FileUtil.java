/*
 * Saves the user as JSON to a fixed file in libGDX local storage, and reads it back through
 * UserStorageUtil.deserializeUser.
 */
package com.belbera.game.mir.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Logger;
import com.belbera.game.mir.beans.User;

public class FileUtil {
	
	private static final String USER_FILENAME = "mir_user.json";
	
	static Logger logger = new Logger("FileUtil", Logger.INFO);
	
	public static void saveUserLocal(User user) {
		FileHandle file = Gdx.files.local(USER_FILENAME);
		String json = user.serializeToString();
		// Passing false overwrites instead of appending, so each save replaces the whole previous
		// file.
		file.writeString(json, false);
	}
	
	public static User loadUserLocal() {
		try {
			FileHandle file = Gdx.files.local(USER_FILENAME);
			String json = file.readString();
			return UserStorageUtil.deserializeUser(json);
		} catch (Throwable e) {
		}
		// Reached after any Throwable, such as a missing file or unreadable JSON, so callers must
		// treat null as no saved user.
		return null;
	}

}
