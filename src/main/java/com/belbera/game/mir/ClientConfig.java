/*
 * Fixed build switches, default volumes and scale, the server address, and one shared random
 * source, all kept in static fields.
 */
package com.belbera.game.mir;

import java.util.Random;

public class ClientConfig {

    public static final int CLEAN_COUNT = 200;
    public static final boolean SHOW_FPS = true;

    public static final boolean RELEASE_BUILD = true;

    public static final boolean HTML_BUILD = false;
    public static final boolean NETWORK_ENABLED = true;
    public static final boolean GUI_DEBUG = false;

    public static final float DEFAULT_MUSIC_VOLUME = 0.15f;
    public static final float DEFAULT_SOUND_VOLUME = 0.15f;
    public static final float DEFAULT_LOOT_VOLUME = 0.05f;
    public static final float DEFAULT_CLICK_VOLUME = 0.05f;
    /**
     * Not final, so it can change while the game runs.
     */
    public static float DEFAULT_IMAGE_SCALE = 1.4f;

    /**
     * The game server's websocket address, on this machine.
     */
    public static String SERVER_URL = "ws://localhost:8765";

    /**
     * One shared Random instance, seeded once, for anything that needs random numbers.
     */
    public static final Random random = new Random();
}
