/*
 * Whether a unit is alive or dead, with no extra data.
 */
package com.belbera.game.mir.enums;

public enum LifeState {
    ALIVE, DEAD
}
