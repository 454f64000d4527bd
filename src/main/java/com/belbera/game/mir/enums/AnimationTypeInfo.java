/*
 * Spine animation kinds, each pairing a numeric code with the animation name looked up in skeleton
 * data. Constants register themselves so that a code can be turned back into a kind.
 */
package com.belbera.game.mir.enums;

import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;

public enum AnimationTypeInfo {

    //Character animation:
    IDLE(1, "idle"),
    MOVE(2, "move"),
    ATTACK_1(3, "attack"),
    ATTACK_2(4, "attack_2"),
    ATTACK_CHARGE(7, "attack_charge"),
    //Move and don't stop attack animation:
    ATTACK_MOVE_1(20, "attack_move"),
    ATTACK_MOVE_2(21, "attack_move_2"),
    ;

    public final int type;
    public final String name;

    AnimationTypeInfo(int type, String name) {
        this.type = type;
        this.name = name;

        ENUM_MAPS.ANIMATION_TYPE_INFO_MAP.put(type, this);
    }

    public static AnimationTypeInfo getByType(int type) {
        // Returns null for a code that has no constant.
        return ENUM_MAPS.ANIMATION_TYPE_INFO_MAP.get(type);
    }

    public float getAnimationDuration(AnimationState animationState) {
        // Spine durations are in seconds. A name missing from this skeleton logs an error and
        // yields 0, so callers get a zero-length animation instead of an exception.
        Animation animation = animationState.getData().getSkeletonData().findAnimation(this.name);
        if (animation != null) {
            return animation.getDuration();
        }
        System.out.println("-----------ERROR---getAnimationDuration-----Animation [" + this.name + "] not found.");
        return 0;
    }
}
