/*
 * Fixed limits for attack speed, and upper caps for dodge and crit.
 */
package com.belbera.game.mir;

public class StatCaps {

    public static final float ATTACK_SPEED_MIN = 0.3f;
    public static final float ATTACK_SPEED_MAX = 2;
    public static final float DODGE_MAX = 0.5f;
    public static final float CRIT_MAX = 0.6f;
}
