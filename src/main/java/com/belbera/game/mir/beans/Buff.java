/*
 * Tracks one timed effect on a combat unit. The constructor reads the duration from BuffInfo for
 * the given animation state and activates at once. process() must then be called repeatedly: it
 * runs onTick at most once per 1000 ms, and it calls onFinish once the current time passes
 * startTime + duration. stop() and setStartTime() work only by moving startTime, which shifts the
 * end time that process() and isFinished() read.
 */
package com.belbera.game.mir.beans;

import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.enums.BuffInfo;
import com.esotericsoftware.spine.AnimationState;

public class Buff {
    private volatile boolean active;
    private volatile long startTime;
    private volatile long lastTickTime;
    private final long duration;
    public AbstractCombatUnit abstractCombatUnit;
    public BuffInfo buffInfo;

    public Buff(BuffInfo buffInfo, AbstractCombatUnit abstractCombatUnit, AnimationState animationState, long startTime, long now) {
        this.abstractCombatUnit = abstractCombatUnit;
        this.buffInfo = buffInfo;
        this.startTime = startTime;
        this.duration = buffInfo.getDuration(animationState);
        activate(now);
    }

    public void activate() {
        activate(System.currentTimeMillis());
    }

    public void activate(long now) {
        // Activation is one-shot: a buff already active or already past its end time at now does
        // nothing, so onActivate runs at most once per instance.
        if (!this.active && now <= getEndTime()) {
            this.active = true;
            buffInfo.onActivate(this.abstractCombatUnit);
            // Ticks are spaced from startTime, so with a startTime of 5000 the first onTick comes
            // on the first process() call at or after 6000.
            this.lastTickTime = this.startTime;
        }
    }

    public void process() {
        if (this.active) {
            // Expiry is checked before ticking, so no onTick runs past the end time, and clearing
            // active makes onFinish run once.
            if (System.currentTimeMillis() > getEndTime()) {
                this.active = false;
                buffInfo.onFinish(this.abstractCombatUnit);
            } else if (!isTickCooldown()) {
                buffInfo.onTick(this.abstractCombatUnit);
                this.lastTickTime = System.currentTimeMillis();
            } else {
                // Per-buff checks run only on calls that neither finish the buff nor tick it.
                checkBuffs();
            }
        }
    }

    private void checkBuffs() {
        switch (buffInfo) {
            case CHARGE: {
                Player player = GameApplication.get().getMyPlayer();
                if (player.target != null && player.target.attackCircle.overlaps(player.bodyCircle)) {
                    stop();

                    player.stopBuff(BuffInfo.CHARGE);
                }
                break;
            }
        }
    }

    public void stop() {
        if (!isFinished()) {
            // Moving the start back by the duration puts the end time at now, so isFinished turns
            // true a millisecond later and the next process() calls onFinish.
            startTime = System.currentTimeMillis() - duration;
        }
    }

    public long getEndTime() {
        return startTime + duration;
    }

    public boolean isFinished() {
        return System.currentTimeMillis() > getEndTime();
    }

    public boolean isActive() {
        return active;
    }

    public boolean isTickCooldown() {
        return System.currentTimeMillis() < lastTickTime + 1000;
    }

    public boolean isCooldown() {
        return System.currentTimeMillis() < getEndTime() + buffInfo.cooldown;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        if (startTime > this.startTime) {
            this.startTime = startTime;
        }
    }
}
