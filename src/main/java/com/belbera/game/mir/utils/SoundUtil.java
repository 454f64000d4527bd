package com.belbera.game.mir.utils;

import com.badlogic.gdx.audio.Sound;
import com.belbera.game.mir.ClientConfig;
import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.Resources;
import com.belbera.game.mir.beans.User;

/**
 * Plays the sounds loaded by Resources; nothing plays while the user has sound off.
 */
public class SoundUtil {

    public static void playClickSound() {
        play(Resources.SOUND_CLICK_FILENAME, ClientConfig.DEFAULT_CLICK_VOLUME);
    }

    public static void playLootSound() {
        play(Resources.SOUND_LOOT_FILENAME, ClientConfig.DEFAULT_LOOT_VOLUME);
    }

    public static void playSound(String filename) {
        play(filename, ClientConfig.DEFAULT_SOUND_VOLUME);
    }

    /**
     * Like playSound, but a sound that is not loaded is skipped instead of throwing.
     */
    public static void playSoundSafe(String filename) {
        // isLoaded only checks; playSound still fetches from the AssetManager, which throws for a
        // sound that is not loaded.
        if (GameApplication.get().assetManager.isLoaded(filename, Sound.class)) {
            playSound(filename);
        }
    }

    private static void play(String filename, float volume) {
        // Read on every call, so switching sound off or on applies to the next sound.
        if (User.get().soundOn) {
            // Each call starts a new instance; sounds already playing are not stopped.
            GameApplication.get().assetManager.get(filename, Sound.class).play(volume);
        }
    }
}
