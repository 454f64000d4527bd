/*
 * Gives a combat unit a Spine skeleton and animation state, a set of buffs and an HP bar.
 * Construction builds the skeleton and scales the collision circles in initCharacter, and the
 * network constructor then overlays a server snapshot through apply. Each render call moves the
 * unit, poses and draws the skeleton, then applies pending damage and experience. Changes to the
 * moving and attacking flags choose the looping animation, and an animation event triggers doHit.
 */
package com.belbera.game.mir.beans;

import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.GameConfig;
import com.belbera.game.mir.components.bar.HpProgressBar;
import com.belbera.game.mir.enums.AnimationTypeInfo;
import com.belbera.game.mir.enums.BuffInfo;
import com.belbera.game.mir.enums.CharacterInfo;
import com.belbera.game.mir.net.NetworkUnit;
import com.belbera.game.mir.utils.SoundUtil;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractCombatAnimatedUnit extends AbstractCombatUnit implements ISpineAnimatedUnit {

    /**
     * Built in initCharacter together with the skeleton; setAnimation and new buffs read it, so no
     * animation may be set before initCharacter has run.
     */
    private AnimationState animationState;
    protected Skeleton skeleton;
    public AnimationTypeInfo animationType = AnimationTypeInfo.IDLE;
    /**
     * buffsMap and buffsList hold the same Buff objects: the map answers lookups by buff type, the
     * list gives the per-frame passes their order, and clearBuffs empties both.
     */
    protected final Map<Integer, Buff> buffsMap = new HashMap<>();
    protected final List<Buff> buffsList = new ArrayList<>();
    protected HpProgressBar hpProgressBar;

    public AbstractCombatAnimatedUnit(CharacterInfo characterInfo, float x, float y) {
        super(x, y);
        // The bar takes its scale from the parameter because the characterInfo field is still null
        // here. Its maximum is the maxHp the superclass field initialisers computed at level 1
        // with the default hero type; drawProgressBar refreshes both values on every draw.
        this.hpProgressBar = new HpProgressBar(getX(), getY(), 88, 88 / 7f, maxHp, characterInfo.getScale());
        // Must come before initCharacter, which reads characterInfo for the skeleton data and
        // every scale.
        this.characterInfo = characterInfo;
        initCharacter();
    }

    public AbstractCombatAnimatedUnit(NetworkUnit networkUnit) {
        // The server's character type and position build the skeleton first; apply then copies the
        // remaining snapshot fields, and its character-type check finds no change.
        this(CharacterInfo.getByType(networkUnit.characterType), networkUnit.x, networkUnit.y);
        apply(networkUnit);
    }

    /**
     * Overwrites local state with a server snapshot and stamps lastUpdateTime, which isOld
     * compares against a 5000 ms limit.
     */
    public void apply(NetworkUnit networkUnit) {
        try {
            this.id = networkUnit.id;
            this.locationId = networkUnit.locationId;
            if (this.characterInfo.type != networkUnit.characterType) {
                this.characterInfo = CharacterInfo.getByType(networkUnit.characterType);
            }
            // The animation is replaced only when its type differs, because setAnimation starts a
            // new entry on track 0; repeated snapshots of the same type leave the running
            // animation alone.
            if (this.animationType.type != networkUnit.animationType) {
                this.animationType = AnimationTypeInfo.getByType(networkUnit.animationType);
                this.setAnimation(animationType, true);
            }
            setPosition(networkUnit.x, networkUnit.y);
            this.angleWalk = networkUnit.angleWalk;
            this.angleAttack = networkUnit.angleAttack;
            this.level = networkUnit.level;
            this.maxHp = networkUnit.maxHp;
            this.curHp = networkUnit.curHp;
            this.lastUpdateTime = System.currentTimeMillis();
            // A radius of 0 or less keeps the radius already scaled in initCharacter.
            if (networkUnit.bodyCircleRadius > 0) {
                this.bodyCircle.radius = networkUnit.bodyCircleRadius;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void render(SkeletonRenderer skeletonRenderer, float delta) {
        doPhisics(delta);
        drawAnimation(skeletonRenderer, delta);
        if (takeDamage > 0) {
            takeClearDamage(takeDamage);
            takeDamage = 0;
        }
        if (takeExp > 0) {
            // For example a takeExp of 25 adds 25 to the user, shows a "25 xp" label at this unit,
            // then copies the user's level into this unit.
            User.get().addExp(takeExp);
            GameApplication.get().tiledMapLevel.damageLabels.add(new DamageLabel(getX(), getY(), takeExp + " xp", GameApplication.get().fontExp));
            takeExp = 0;
            this.level = User.get().level;
        }
    }

    public void doPhisics(float delta) {
        // An active movement buff moves the unit even while the moving flag is off.
        if (this.moving || hasBuffWithMove()) {
            doMovingPhisics(delta);
        }
    }

    public void drawAnimation(SkeletonRenderer skeletonRenderer, float delta) {
        try {
            float angle;
            // While attacking, the skeleton faces angleAttack, otherwise angleWalk. The root bone
            // gets that angle plus ANGLE_ADJUSTMENT, so an angleWalk of 0 gives a rotation of 90.
            if (this.attacking) {
                angle = angleAttack;
            } else {
                angle = angleWalk;
            }
            skeleton.getRootBone().setRotation(ANGLE_ADJUSTMENT + angle);
            skeleton.setPosition(bodyCircle.x, bodyCircle.y);
            animationState.update(delta);
            animationState.apply(skeleton);
            // The world transform is updated after the animation is applied, so this frame's pose,
            // rotation and position are drawn.
            skeleton.updateWorldTransform();
            skeletonRenderer.draw(GameApplication.get().batch, skeleton);
        } catch (Exception e) {
            // An exception is printed and this unit is not drawn this frame; render still goes on
            // to the pending counters.
            e.printStackTrace();
        }
    }

    /**
     * Multiplies the current body, attack and big attack radii by the character scale, so it must
     * run once per unit: a second call would scale them again. With scale 1.5 the attack radius
     * 105.6 becomes 158.4. The agro radius is set from the config default instead, with an extra
     * factor of 1.5 for SKELETON_WARRIOR.
     */
    protected void initCharacter() {
        skeleton = new Skeleton(characterInfo.getSkeletonData());
        float angle;
        if (this.attacking) {
            angle = angleAttack;
        } else {
            angle = angleWalk;
        }
        skeleton.getRootBone().setRotation(ANGLE_ADJUSTMENT + angle);
        skeleton.setPosition(bodyCircle.x, bodyCircle.y);
        skeleton.setScale(characterInfo.getVisualScale(), characterInfo.getVisualScale());

        this.bodyCircle.setRadius(bodyCircle.radius * characterInfo.getScale());

        this.attackCircle.setRadius(attackCircle.radius * characterInfo.getScale());
        this.attackBigCircle.setRadius(attackBigCircle.radius * characterInfo.getScale());

        if (characterInfo.type == CharacterInfo.SKELETON_WARRIOR.type) {
            this.agroCircle.setRadius(GameConfig.DEFAULT_AGRO_RADIUS * characterInfo.getScale() * 1.5f);
        } else {
            this.agroCircle.setRadius(GameConfig.DEFAULT_AGRO_RADIUS * characterInfo.getScale());
        }

        // Определение анимаций
        AnimationStateData animationData = new AnimationStateData(characterInfo.getSkeletonData());
        animationState = new AnimationState(animationData);
        // Damage is dealt when the animation reaches its "hit_sword_1" event, not when the attack
        // starts, so doHit and the sword sound follow the swing's timing; other events only reach
        // the adapter's default handling.
        animationState.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                if (event.getData().getName().equals("hit_sword_1")) {
                    doHit();
                    SoundUtil.playSound("sounds/sword_1.mp3");
                }
                super.event(entry, event);
            }
        });
        setAnimation(AnimationTypeInfo.IDLE, true);  // Начальная анимация
    }

    public void setAnimation(AnimationTypeInfo animationTypeInfo) {
        this.setAnimation(animationTypeInfo, false);
    }

    public void setAnimation(AnimationTypeInfo animationTypeInfo, boolean isLoop) {
        // animationType is recorded before the lookup, so it changes even when the skeleton has no
        // animation of that name. In that case an error line is printed and the current track
        // keeps playing.
        animationType = animationTypeInfo;
        Animation animation = animationState.getData().getSkeletonData().findAnimation(animationTypeInfo.name);
        if (animation != null) {
            animationState.setAnimation(0, animation, isLoop);
        } else {
            System.out.println("-----------ERROR---setAnimation----- in characterInfo [" + characterInfo.type + "] Animation [" + animationTypeInfo.name + "] not found.");
        }
    }

    /**
     * Picks the looping animation from both flags: moving and attacking gives ATTACK_MOVE_1,
     * moving alone gives MOVE, attacking alone gives ATTACK_1, and neither gives IDLE.
     */
    public void setDefaultAnimation() {
        if (this.moving) {
            if (this.attacking) {
                setAnimation(AnimationTypeInfo.ATTACK_MOVE_1, true);
            } else {
                setAnimation(AnimationTypeInfo.MOVE, true);
            }
        } else {
            if (this.attacking) {
                setAnimation(AnimationTypeInfo.ATTACK_1, true);
            } else {
                setAnimation(AnimationTypeInfo.IDLE, true);
            }
        }
    }

    @Override
    public void setMoving() {
        // Only a real change of the flag resets the animation; a repeated call while already
        // moving does not restart it.
        if (!moving) {
            moving = true;
            setDefaultAnimation();
        }
    }

    @Override
    public void stopMoving() {
        if (moving) {
            moving = false;
            setDefaultAnimation();
        }
    }

    @Override
    public void setAttacking() {
        if (!attacking) {
            attacking = true;
            setDefaultAnimation();
        }
    }

    @Override
    public void stopAttacking() {
        if (attacking) {
            attacking = false;
            // The walk angle takes the last attack angle, so the unit keeps the facing it had
            // while attacking.
            angleWalk = angleAttack;
            setDefaultAnimation();
        }
    }

    /**
     * Copies current HP and scale into the bar on each call and places it above the unit by
     * visualScale times DEFAULT_UNIT_SIZE.
     */
    protected void drawProgressBar() {
        hpProgressBar.maxValue = maxHp;
        hpProgressBar.curValue = curHp;
        hpProgressBar.scale = characterInfo.getScale();
        hpProgressBar.x = getX();
        hpProgressBar.y = getY() + characterInfo.getVisualScale() * GameConfig.DEFAULT_UNIT_SIZE;
        hpProgressBar.draw();
    }

    /**************************BUFFS******************************* */
    public boolean hasActiveBuff(BuffInfo buffInfo) {
        Buff buff = buffsMap.get(buffInfo.type);
        if (buff != null) {
            return buff.isActive();
        }
        return false;
    }

    /**
     * Re-applies the type with a start time of 0 ms; under the private applyBuff's rule a start
     * that has already ended is not activated. If this type has no Buff yet, one is created with
     * that start.
     */
    public void stopBuff(BuffInfo buffInfo) {
        applyBuff(buffInfo.type, 0L);
    }

    public void applyBuff(BuffInfo buffInfo) {
        applyBuff(buffInfo.type);
    }

    public void applyBuff(int buffType) {
        // Start and now are one clock reading, so the buff always activates.
        long now = System.currentTimeMillis();
        this.applyBuff(buffType, now, now);
    }

    public void applyBuff(int buffType, long startTime) {
        // The given start, for example one from the server, is checked against a fresh clock
        // reading.
        applyBuff(buffType, startTime, System.currentTimeMillis());
    }

    /**
     * A buff type that already exists is restarted with the new start time and activated again
     * (a no-op while it is still active) instead of being added again, so buffsList holds at most
     * one Buff per type. The buffs panel is refreshed in both cases. The activation checks the end
     * time against now, so a press, whose start is its own clock reading, always activates, even a
     * 0 ms buff such as HEAL; a start from the server that has already ended does not.
     */
    private void applyBuff(int buffType, long startTime, long now) {
        for (int i = 0; i < buffsList.size(); i++) {
            Buff buff = buffsList.get(i);
            if (buff.buffInfo.type == buffType) {
                buff.setStartTime(startTime);
                buff.activate(now);
                this.buffsMap.put(buffType, buff);
                GameApplication.get().getGameScreen().uiStage.refreshBuffsPanel();
                return;
            }
        }
        Buff buff = new Buff(BuffInfo.getByType(buffType), this, this.animationState, startTime, now);
        this.buffsList.add(buff);
        this.buffsMap.put(buffType, buff);
        GameApplication.get().getGameScreen().uiStage.refreshBuffsPanel();
    }

    protected void processBuffs() {
        // Two steps per buff: a buff that is neither active nor finished is activated, then any
        // active buff is processed, so a buff activated here is also processed in the same pass.
        for (int i = 0; i < buffsList.size(); i++) {
            Buff buff = buffsList.get(i);
            if (buff != null) {
                if (!buff.isActive() && !buff.isFinished()) {
                    buff.activate();
                }
                if (buff.isActive()) {
                    buff.process();
                }
            }
        }
    }

    protected void processRegen() {
        // Heals getRegenPerSec first, which takeHeal skips at full HP, then runs the same
        // activate-and-process pass as processBuffs.
        takeHeal(getRegenPerSec());
        for (int i = 0; i < buffsList.size(); i++) {
            Buff buff = buffsList.get(i);
            if (buff != null) {
                if (!buff.isActive() && !buff.isFinished()) {
                    buff.activate();
                }
                if (buff.isActive()) {
                    buff.process();
                }
            }
        }
    }

    public Buff getBuff(BuffInfo buffInfo) {
        for (int i = 0; i < buffsList.size(); i++) {
            Buff buff = buffsList.get(i);
            if (buff != null && buff.buffInfo.type == buffInfo.type) {
                return buff;
            }
        }
        return null;
    }

    public boolean hasBuffWithMove() {
        for (int i = 0; i < buffsList.size(); i++) {
            Buff buff = buffsList.get(i);
            // Only active buffs count; an inactive or finished buff of a move type does not.
            if (buff != null && BuffInfo.BUFFS_WITH_MOVE.contains(buff.buffInfo) && buff.isActive()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasBuffWithAttack() {
        for (int i = 0; i < buffsList.size(); i++) {
            Buff buff = buffsList.get(i);
            if (buff != null && BuffInfo.BUFFS_WITH_ATTACK.contains(buff.buffInfo) && buff.isActive()) {
                return true;
            }
        }
        return false;
    }

    public void clearBuffs() {
        this.buffsMap.clear();
        this.buffsList.clear();
    }

    /**
     * Returns the internal list itself, so callers see and can change the unit's buffs directly.
     */
    public List<Buff> getBuffsList() {
        return buffsList;
    }

    public int getActiveBuffsCount() {
        int result = 0;
        for (int i = 0; i < buffsList.size(); i++) {
            Buff buff = buffsList.get(i);
            if (buff != null && buff.isActive()) {
                result++;
            }
        }
        return result;
    }

    public CharacterInfo characterInfo;

    @Override
    public boolean isNPC() {
        return characterInfo != null && characterInfo.isNPC();
    }
}
