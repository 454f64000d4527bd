/*
 * Defines each attack skill, buff and debuff with its animation, sound, duration, cooldown and
 * effect value, and applies its effects to the local player or the target. Callers activate a buff
 * with onActivate, call onTick while it lasts and onFinish when it ends, which also refreshes the
 * buffs panel. getDuration(AnimationState) takes the Spine animation's length when an animation is
 * set. Constants register in ENUM_MAPS by type for getByType.
 */
package com.belbera.game.mir.enums;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.GameConfig;
import com.belbera.game.mir.Resources;
import com.belbera.game.mir.beans.AbstractCombatUnit;
import com.belbera.game.mir.utils.SoundUtil;
import com.esotericsoftware.spine.AnimationState;

import java.util.Arrays;
import java.util.List;

public enum BuffInfo {

    //Real skills with visual effects:
    ATTACK(1, AnimationTypeInfo.ATTACK_1, "sounds/sword_1.mp3"),
    FRONT_SWING(2, AnimationTypeInfo.ATTACK_2, "sounds/sword_2.mp3"),
    /**
     * An animation is set, so getDuration(AnimationState) returns the animation's length instead
     * of this 1000 ms.
     */
    CHARGE(3, AnimationTypeInfo.ATTACK_CHARGE, "sounds/sword_1.mp3", 1000L, 1000L, 5.5f),
    /**
     * The five-argument form gives a duration of 0 and a value of 0.
     */
    HEAL(4, null, "sounds/heal.wav", 0, 3 * 60 * 1000), //3 minutes cooldown
    MEDITATION(5, null, "sounds/heal.wav", 2 * 60 * 1000, 5 * 60 * 1000, 0.3f), //5 minutes cooldown / 2 minutes duration
    RAGE(6, null, "sounds/heal.wav", 30 * 1000, 20 * 1000, 0.5f), //20 seconds cooldown / 30 seconds duration
    LAST_CHANCE(7, null, "sounds/heal.wav", 5 * 1000, 2 * 60 * 1000), //2 minutes cooldown / 5 seconds duration
    //Dragon:
    FLAME(40, null, "sounds/sword_1.mp3", 5 * 1000, 2 * 1000, 100), //In temp test value is damage. //2 seconds cooldown / 5 seconds duration
    //Debuffs:
    DEATH_DEBUFF(41, null, null, 2 * 60 * 1000); //2 minutes duration

    /**
     * A compile-time constant, so the three-argument constructor may read it while constants are
     * still being built; enum constructors cannot read non-constant statics.
     */
    public static final long GLOBAL_BUFF_TICK_COOLDOWN = 1000L; //1 second

    /**
     * Arrays.asList gives fixed-size lists, so adding to them throws.
     */
    public static final List<BuffInfo> BUFFS_WITH_MOVE = Arrays.asList(CHARGE);
    public static final List<BuffInfo> BUFFS_WITH_ATTACK = Arrays.asList(ATTACK, CHARGE, FRONT_SWING);

    public final int type;
    public final AnimationTypeInfo animationTypeInfo;
    public final String soundFilename;
    /**
     * Private; callers read it through getDuration, which may swap in the animation's length.
     */
    private final long duration;
    public final long cooldown; //Duration, when user cant use buff
    /**
     * The meaning depends on the buff: CHARGE multiplies move speed by it, and FLAME casts it to
     * int as damage.
     */
    public final float value;

    BuffInfo(int type, AnimationTypeInfo animationTypeInfo, String soundFilename) {
        // Three-argument form: duration and cooldown are both one second and value is 0, as for
        // ATTACK and FRONT_SWING.
        this(type, animationTypeInfo, soundFilename, GLOBAL_BUFF_TICK_COOLDOWN, GLOBAL_BUFF_TICK_COOLDOWN);
    }

    BuffInfo(int type, AnimationTypeInfo animationTypeInfo, String soundFilename, long duration) {
        // Four-argument form: cooldown and value are 0; DEATH_DEBUFF uses it with 120000 ms.
        this(type, animationTypeInfo, soundFilename, duration, 0);
    }

    BuffInfo(int type, AnimationTypeInfo animationTypeInfo, String soundFilename, long duration, long cooldown) {
        this(type, animationTypeInfo, soundFilename, duration, cooldown, 0);
    }

    BuffInfo(int type, AnimationTypeInfo animationTypeInfo, String soundFilename, long duration, long cooldown, float value) {
        this.type = type;
        this.animationTypeInfo = animationTypeInfo;
        this.soundFilename = soundFilename;
        this.duration = duration;
        this.cooldown = cooldown;
        this.value = value;

        ENUM_MAPS.BUFF_INFO_MAP.put(type, this);
    }

    public TextureRegion getJoystickTextureRegion() {
        // The region name comes from the numeric type, e.g. CHARGE looks up "joystick_btn_3".
        return Resources.ATLAS_1.findRegion("joystick_btn_" + type);
    }

    public TextureRegion getBuffTextureRegion() {
        return Resources.ATLAS_1.findRegion("buff_" + type);
    }

    public static BuffInfo getByType(int type) {
        return ENUM_MAPS.BUFF_INFO_MAP.get(type);
    }

    /**
     * Plays the animation and the sound when each is set, then applies per-buff effects to the
     * local player from GameApplication.
     */
    public void onActivate(AbstractCombatUnit target) {
        if (this.animationTypeInfo != null) {
            GameApplication.get().getMyPlayer().setAnimation(this.animationTypeInfo);
        }
        if (this.soundFilename != null) {
            SoundUtil.playSound(this.soundFilename);
        }
        switch (this) {
            case FRONT_SWING:
                // The animation is set again after setAttacking, so the swing is the last
                // animation applied.
                GameApplication.get().getMyPlayer().setAttacking();
                GameApplication.get().getMyPlayer().setAnimation(this.animationTypeInfo);
                break;
            case CHARGE:
                GameApplication.get().getMyPlayer().rotateToTarget();
                // The base move speed (264) is restored in onFinish. CHARGE at 5.5 gives 1452.
                GameApplication.get().getMyPlayer().setMoveSpeed(this.value * GameConfig.DEFAULT_MOVE_SPEED);
                break;
            case HEAL:
                GameApplication.get().getMyPlayer().takeMaxHeal();
                break;
        }
    }

    public void onTick(AbstractCombatUnit target) {
        // Only FLAME does work per tick, dealing value cast to int (100) to the target.
        switch (this) {
            case FLAME:
                target.takeFireDamage((int) this.value);
                break;
        }
    }

    public void onFinish(AbstractCombatUnit target) {
        switch (this) {
            case FRONT_SWING:
                GameApplication.get().getMyPlayer().stopAttacking();
                break;
            case CHARGE:
                GameApplication.get().getMyPlayer().setMoveSpeed(GameConfig.DEFAULT_MOVE_SPEED);
                GameApplication.get().getMyPlayer().setDefaultAnimation();
                break;
            case FLAME:
                // FLAME deals one more hit when it ends, on top of its ticks.
                target.takeFireDamage((int) this.value);
                break;
        }
        // Runs for every buff, after any per-buff cleanup.
        GameApplication.get().getGameScreen().uiStage.refreshBuffsPanel();
    }

    public long getDuration(AnimationState animationState) {
        if (this.animationTypeInfo != null) {
            // Seconds become milliseconds: a 0.8 s animation gives 800. A missing animation gives
            // 0.
            return Math.round(this.animationTypeInfo.getAnimationDuration(animationState) * 1000f); //In millis
        } else {
            return this.duration;
        }
    }

    /**
     * Returns the stored duration even when an animation is set, so ATTACK gives 1000 here
     * whatever its animation length.
     */
    public long getDuration() {
        return this.duration;
    }
}
