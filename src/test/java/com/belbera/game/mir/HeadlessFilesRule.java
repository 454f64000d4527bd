package com.belbera.game.mir;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.belbera.game.mir.beans.User;
import com.belbera.game.mir.utils.UserStorageUtil;

/**
 * For tests of the rules that need no assets: a headless application for Gdx.app and Gdx.files,
 * and a saved profile in place, so that User.get() loads it instead of creating one (which would
 * need a running GameApplication).
 */
public final class HeadlessFilesRule {
    /**
     * Set only after the profile file is written; several test classes call start(), so the
     * application and the file are made once per JVM.
     */
    private static boolean started;

    public static synchronized void start() {
        if (!started) {
            new HeadlessApplication(new ApplicationAdapter() {});
            User saved = new User();
            saved.id = 42;
            saved.secret = "s3cret";
            saved.level = 1;
            saved.locationId = 200;
            saved.characterId = 1;
            // NetworkPacketTest expects id 42 and secret s3cret from this profile, so these values
            // and the file must agree.
            Gdx.files.local("mir_user.json").writeString(UserStorageUtil.serializeUser(saved), false);
            started = true;
        }
    }
}
