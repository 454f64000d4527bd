/*
 * Each constant wraps one libGDX Color with RGBA parts from 0 to 1 and alpha 1; the constants fall
 * into item-quality colours, coin colours, and colours for combat texts and the HP bar.
 */
package com.belbera.game.mir.enums;

import com.badlogic.gdx.graphics.Color;

/**
 * Colours of item qualities, drops and combat texts.
 */
public enum ColorInfo {
    POOR(new Color(0.62f, 0.62f, 0.62f, 1f)),
    COMMON(new Color(1f, 1f, 1f, 1f)),
    UNCOMMON(new Color(0.12f, 1f, 0f, 1f)),
    RARE(new Color(0f, 0.44f, 0.87f, 1f)),
    EPIC(new Color(0.64f, 0.21f, 0.93f, 1f)),
    LEGENDARY(new Color(1f, 0.5f, 0f, 1f)),
    MYTHIC(new Color(0.9f, 0.1f, 0.1f, 1f)),

    SILVER(new Color(0.78f, 0.8f, 0.85f, 1f)),
    GOLD(new Color(1f, 0.84f, 0f, 1f)),

    DAMAGE_TO_PLAYER(new Color(1f, 0.2f, 0.2f, 1f)),
    EXP(new Color(0.75f, 0.45f, 1f, 1f)),
    HEAL(new Color(0.3f, 1f, 0.3f, 1f)),
    PROGRESSBAR_HP(new Color(1f, 1f, 1f, 1f)),
    ;

    /**
     * One shared Color per constant, and a libGDX Color is mutable, so changing its fields changes
     * the colour for every later use of that constant.
     */
    public final Color color;

    ColorInfo(Color color) {
        this.color = color;
    }
}
