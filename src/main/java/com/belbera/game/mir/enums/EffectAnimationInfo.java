/*
 * Frame-by-frame effect animations taken from the effects atlas, each with a name prefix, a frame
 * count and a time per frame, registered by type.
 */
package com.belbera.game.mir.enums;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.belbera.game.mir.Resources;

public enum EffectAnimationInfo {
    PHOENIX_EFFECT_ANIMATION(1, "phoenix_", 16, 0.05f),
    SPHERE_BLUE_EFFECT_ANIMATION(2, "sphere_blue_", 10, 0.05f),
    ;

    public int type;
    public final String fileNamePref;
    public final int framesCount;
    public final float frameDuration;

    EffectAnimationInfo(int type, String fileNamePref, int framesCount, float frameDuration) {
        this.type = type;
        this.fileNamePref = fileNamePref;
        this.framesCount = framesCount;
        this.frameDuration = frameDuration;
        ENUM_MAPS.EFFECT_ANIMATION_INFO_MAP.put(type, this);
    }

    public static EffectAnimationInfo getByType(int type) {
        return ENUM_MAPS.EFFECT_ANIMATION_INFO_MAP.get(type);
    }

    public TextureRegion getTextureRegion(int frame) {
        // The region name is the prefix plus the frame number, e.g. frame 3 of
        // PHOENIX_EFFECT_ANIMATION is "phoenix_3".
        return Resources.ATLAS_EFFECTS.findRegion(this.fileNamePref + frame);
    }

    public float getDuration() {
        // Total seconds: phoenix is 16 × 0.05 = 0.8, sphere is 10 × 0.05 = 0.5.
        return this.frameDuration * this.framesCount;
    }
}
