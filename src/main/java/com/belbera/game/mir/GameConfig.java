/*
 * Shared tuning constants, most derived from the 100-unit cell size and the 0.44 unit scale, plus
 * one shared random generator.
 */
package com.belbera.game.mir;

import java.util.Random;

public class GameConfig {
    public static final String VERSION = "1";
    public static final int CELL_SIZE = 100;
    public static final float DEFAULT_UNIT_SCALE = 0.44f;
    /**
     * 100 * 0.44 gives 44.
     */
    public static final int DEFAULT_UNIT_SIZE = (int) (CELL_SIZE * DEFAULT_UNIT_SCALE);
    public static final int PLAYER_SIZE = DEFAULT_UNIT_SIZE;
    /**
     * Integer division, 44 / 11 = 4.
     */
    public static final int MIN_UNIT_SIZE = DEFAULT_UNIT_SIZE / 11;
    public static final float DEFAULT_AGRO_RADIUS = 10 * CELL_SIZE * DEFAULT_UNIT_SCALE;
    /**
     * 6 * 100 * 0.44 = 264, while the agro radius above works out to 440.
     */
    public static final float DEFAULT_MOVE_SPEED = 6 * CELL_SIZE * DEFAULT_UNIT_SCALE;

    public static final float MOB_RESPAWN_COOLDOWN = 60 * 1000; // 1 min

    public static final Random random = new Random();

}
