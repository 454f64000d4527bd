/*
 * Drives the locally controlled player character, built from the stored user record and kept in
 * sync with it through refresh. Each render call runs physics, targeting, regeneration and drawing
 * while alive, then consumes the damage and experience stored by apply from network packets, and
 * on network maps sends the player's state to the server. Equipped runes scale max HP, damage,
 * move speed, regeneration, experience gain and incoming damage at low health. Death clears state
 * and opens the reborn dialog. reborn then moves the player and restores a quarter of HP with a
 * death debuff.
 */
package com.belbera.game.mir.beans;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.Resources;
import com.belbera.game.mir.components.bar.PlayerHpProgressBar;
import com.belbera.game.mir.enums.BuffInfo;
import com.belbera.game.mir.enums.CharacterInfo;
import com.belbera.game.mir.enums.RuneInfo;
import com.belbera.game.mir.enums.SkinInfo;
import com.belbera.game.mir.net.NetworkUnit;
import com.belbera.game.mir.tiled.MapExit;
import com.belbera.game.mir.utils.DropGenerator;
import com.belbera.game.mir.utils.MathUtil;
import com.belbera.game.mir.utils.OverlapsUtil;
import com.belbera.game.mir.utils.SoundUtil;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Skin;

import java.util.ArrayList;
import java.util.List;

public class Player extends AbstractCombatAnimatedUnit {

    /**
     * Measured in seconds, because it is compared with accumulated frame deltaTime rather than
     * with wall-clock milliseconds.
     */
    public static final float MOBS_CHECK_INTERVAL = 1f;
    public static final long DEFAULT_ATTACK_COOLDOWN = 1000;
    /**
     * How long, in milliseconds, a valid target is kept before doSelectOrCheckTarget drops it so
     * the nearest mob is picked again.
     */
    public static final long HOLD_TARGET_TIME = 3000;
    public static final long REGEN_COOLDOWN_AFTER_DAMAGE = 5000; // milliseconds
    public static final long REGEN_TICK_COOLDOWN = 2000; // milliseconds
    private ParticleEffect bloodParticle;
    private Effect levelUpEffect;
    private float checkMobsTime = 0;
    /**
     * Current attack or facing target. It is cleared and reselected by doSelectOrCheckTarget and
     * read by rotateToTargetSlowly.
     */
    public AbstractCombatUnit target;
    private float sendAccumTime = 0f;

    /**
     * Rebuilt on every doHit with the id and actual damage of each network mob hit by that swing.
     */
    public List<NetMobDamage> netMobDamageList = new ArrayList<>();

    protected long lastBloodParticleTime;
    protected long lastTargetTime;
    /**
     * Starts at construction time, so isInCombat is true for the first five seconds and no
     * regeneration happens until then.
     */
    protected long lastHitTime = System.currentTimeMillis();


    private final Label nickLabel;

    public Player() {
        // The character type and start coordinates come from the global User record. maxHp is then
        // computed through the overridden getMaxHp, so rune bonuses apply from the start.
        super(CharacterInfo.getByType(User.get().characterId), User.get().x, User.get().y);
        locationId = User.get().locationId;
        id = User.get().id;
        heroType = WARRIOR;
        level = User.get().level;
        stats = User.get().stats;
        maxHp = getMaxHp();
        curHp = maxHp;
        hpProgressBar = new PlayerHpProgressBar(getX(), getY(), maxHp);

        nickLabel = new Label(User.get().getLogin(), new Label.LabelStyle(GameApplication.get().font, Color.YELLOW));
        // Doubles the aggro radius inherited from the base unit.
        agroCircle.radius = agroCircle.radius * 2;
        // The flame particle is a shared resource, so it is reset and started here so that
        // renderBuffs draws a running effect.
        Resources.PARTICLE_FLAME.reset();
        Resources.PARTICLE_FLAME.start();
        refreshSkin();
    }

    public void refresh() {
        level = User.get().level;
        stats = User.get().stats;
        maxHp = getMaxHp();
        // Clamps rather than refills current HP. For example, curHp 300 with a new max of 275
        // gives 275, and a larger new max leaves curHp unchanged.
        curHp = Math.min(curHp, getMaxHp());
        hpProgressBar.set(maxHp, curHp);
        refreshSkin();
    }

    @Override
    public void render(SkeletonRenderer renderer, float deltaTime) {
        // Physics, animation and effects run only while alive. The pending damage and experience
        // below are processed regardless.
        if (isAlive()) {
            doPhisics(deltaTime);
            drawAnimation(renderer, deltaTime);
            renderEffects(deltaTime);
            renderBuffs(deltaTime);
        }
        if (takeDamage > 0) {
            // Damage stored by apply is applied once here and then zeroed, so one network value is
            // never applied twice. Death is checked right after, so doDie runs in the same frame.
            takeClearDamage(takeDamage);
            takeDamage = 0;
            if (isDead()) {
                doDie();
            }
        }

        if (takeExp > 0) {
            if (User.get().hasEquipedItemWithRune(RuneInfo.RUNE_KNOWLEDGE)) {
                // Knowledge rune adds 10%, rounded. For example, 25 xp gives round(2.5) = 3, so 28
                // xp is added and shown.
                int plusValue = Math.round(takeExp * 0.1f);
                takeExp += plusValue;
            }
            User.get().addExp(takeExp);
            GameApplication.get().tiledMapLevel.damageLabels.add(new DamageLabel(getX(), getY(), takeExp + " xp", GameApplication.get().fontExp));
            takeExp = 0;
            // Re-reads the level because addExp on the user record may have raised it.
            level = User.get().level;
        }

        if (GameApplication.get().tiledMapLevel.locationInfo.isNetworkMap) {
            sendPlayerToServer(deltaTime);
        }
    }

    @Override
    public void doPhisics(float deltaTime) {
        if (isAlive()) {
            // Targeting runs first, so rotation below uses this frame's target. The player only
            // turns toward the target while standing still.
            doSelectOrCheckTarget();
            if (target != null && !moving) {
                rotateToTargetSlowly(deltaTime);
            }
            // Movement runs when the player moves or when an active buff itself moves the unit.
            if (moving || hasBuffWithMove()) {
                doMovingPhisics(deltaTime);
            }
            processBuffs();
            checkRegen();
            // Map exits and the blood particle position are checked only when the position changed
            // this frame.
            if (positionChanged) {
                if (bloodParticle != null) {
                    bloodParticle.setPosition(position.x, position.y);
                }
                checkMapExits();
            }
        }
    }

    @Override
    public void apply(NetworkUnit networkPlayer) {
        try {
            if (isAlive()) {
                // Only positive values overwrite the pending fields, so a packet with zero damage
                // or experience leaves earlier pending amounts untouched until render consumes
                // them.
                if (networkPlayer.takeDamage > 0) {
                    takeDamage = networkPlayer.takeDamage;
                }
                if (networkPlayer.takeExp > 0) {
                    takeExp = networkPlayer.takeExp;
                }
                if (networkPlayer.deadMobs != null && !networkPlayer.deadMobs.isEmpty()) {
                    for (int i = 0; i < networkPlayer.deadMobs.size(); i++) {
                        int mobId = networkPlayer.deadMobs.get(i);
                        // Drops are generated only for dead mobs still known to the level. The
                        // list is cleared afterwards so the same deaths do not generate drops
                        // again on the next packet.
                        NetMob netMob = GameApplication.get().tiledMapLevel.getNetMob(mobId);
                        if (netMob != null) {
                            DropGenerator.generateDrop(netMob);
                        }
                    }
                    networkPlayer.deadMobs.clear();
                }

                applyBuffs(networkPlayer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyBuffs(NetworkUnit networkPlayer) {
        if (networkPlayer.buffsMap != null) {
            // buffsList gives the order of buff types, and buffsMap supplies each type's start
            // time. Both collections are cleared afterwards so each received buff is applied once.
            for (int i = 0; i < networkPlayer.buffsList.size(); i++) {
                int buffType = networkPlayer.buffsList.get(i);
                long buffStartTime = networkPlayer.buffsMap.get(buffType);
                applyBuff(buffType, buffStartTime);
            }
            networkPlayer.buffsMap.clear();
            networkPlayer.buffsList.clear();
        }
    }

    private boolean isAttackingCooldown() {
        return System.currentTimeMillis() < lastHitTime + DEFAULT_ATTACK_COOLDOWN;
    }

    public boolean isInCombat() {
        // In combat means the player hit something, or took damage, within the last 5000 ms.
        // Either one blocks regeneration.
        return System.currentTimeMillis() - lastHitTime < REGEN_COOLDOWN_AFTER_DAMAGE || System.currentTimeMillis() - lastTakeDamageTime < REGEN_COOLDOWN_AFTER_DAMAGE;
    }

    private void checkRegen() {
        if (canRegen()) {
            doRegen();
        }
    }

    public boolean canRegen() {
        // Regeneration needs missing HP, at least 2000 ms since the last tick, and no combat
        // within 5000 ms.
        return !isFullHp() && !isRegenCooldown() && !isInCombat();
    }

    private boolean isRegenCooldown() {
        return System.currentTimeMillis() - lastRegenTime < REGEN_TICK_COOLDOWN;
    }

    @Override
    public int getRegenPerSec() {
        // Meditation buff quadruples the base regeneration value.
        if (hasActiveBuff(BuffInfo.MEDITATION)) {
            return super.getRegenPerSec() * 4;
        }
        return super.getRegenPerSec();
    }

    private void doRegen() {
        if (canRegen()) {
            int sec = 1;
            // One tick gives at least 1 HP. The meditation rune then doubles it. For example, a
            // base of 3 per second with the meditation buff gives 12, and the rune raises it to 24
            // per tick.
            int regenValue = Math.max(1, getRegenPerSec() * sec);
            if (User.get().hasEquipedItemWithRune(RuneInfo.RUNE_MEDITATION)) {
                int plusRegen = regenValue;
                regenValue += plusRegen;
            }
            takeHeal(regenValue);
            // Recording the tick time starts the 2000 ms cooldown checked by isRegenCooldown.
            lastRegenTime = System.currentTimeMillis();
        }
    }

    private void renderEffects(float deltaTime) {
        if (levelUpEffect != null) {
            levelUpEffect.render(deltaTime);
            if (levelUpEffect.isFinished()) {
                // Drops the finished level-up effect so it is no longer rendered.
                levelUpEffect = null;
            }
        }
    }

    private void renderBuffs(float deltaTime) {
        for (int i = 0; i < buffsList.size(); i++) {
            Buff buff = buffsList.get(i);
            if (buff != null && buff.isActive()) {
                // Only the flame buff has a visual here, drawn with the shared flame particle at
                // the player's position.
                if (buff.buffInfo.type == BuffInfo.FLAME.type) {
                    Resources.PARTICLE_FLAME.setPosition(getX(), getY());
                    Resources.PARTICLE_FLAME.draw(GameApplication.get().batch, deltaTime);
                }
            }
        }
    }

    private void sendPlayerToServer(float deltaTime) {
        sendAccumTime += deltaTime;
        // Sends at most one packet per call. Any leftover time beyond 0.016 s carries over to the
        // next frame.
        if (sendAccumTime >= 0.016f) {
            sendAccumTime -= 0.016f;
            GameApplication.get().networkWebSocketClient.sendPlayerPacket();
        }
    }

    private void checkMapExits() {
        for (int i = 0; i < GameApplication.get().tiledMapLevel.tiledMapInfo.mapExits.size(); i++) {
            MapExit mapExit = GameApplication.get().tiledMapLevel.tiledMapInfo.mapExits.get(i);
            // Only exits defined for the player's current location are considered.
            if (locationId != mapExit.currentLocationId) {
                continue;
            }
            if (Intersector.overlaps(bodyCircle, mapExit.rectangle)) {
                System.out.println("-----------EXIT--------mapExit.newLocationId = " + mapExit.newLocationId);
                // Stores the destination location and coordinates in the user record and saves it
                // before switching screens, so the new game screen starts from the new location.
                User.get().locationId = mapExit.newLocationId;
                User.get().x = mapExit.newX;
                User.get().y = mapExit.newY;
                User.get().save();
                GameApplication.get().setGameScreen();
            }
        }
    }

    @Override
    protected void doHit() {
        netMobDamageList.clear();
        // Damages every living network mob whose body overlaps the large attack circle. The
        // returned value, not the requested damage, is what gets recorded for the server.
        for (int i = 0; i < GameApplication.get().tiledMapLevel.netMobList.size(); i++) {
            AbstractCombatUnit unit = GameApplication.get().tiledMapLevel.netMobList.get(i);
            if (unit.isAlive()) {
                boolean angleFront = true;
                if (angleFront) {
                    if (attackBigCircle.overlaps(unit.bodyCircle)) {
                        int takenDamage = unit.takeDamage(getDamage(), level);
                        netMobDamageList.add(new NetMobDamage(unit.id, takenDamage));
                    }
                }
            }
        }
        SoundUtil.playSoundSafe("sounds/take_damage_2.wav");
        // Updating the hit time feeds isInCombat, which delays regeneration.
        lastHitTime = System.currentTimeMillis();
    }

    @Override
    public int getMaxHp() {
        int value = super.getMaxHp();
        if (User.get().hasEquipedItemWithRune(RuneInfo.RUNE_FORTITUDE)) {
            // Fortitude rune adds 10% max HP, rounded. For example, 250 becomes 275.
            int plusValue = Math.round(value * 0.1f);
            value += plusValue;
        }
        return value;
    }

    @Override
    public int getDamage() {
        int totalDamage = calcDamage();
        if (User.get().hasEquipedItemWithRune(RuneInfo.RUNE_POWER)) {
            // Power rune adds 5%, rounded. For example, 90 gives round(4.5) = 5, so 95 damage.
            int plusDmg = Math.round(totalDamage * 0.05f);
            totalDamage += plusDmg;
        }
        return totalDamage;
    }

    @Override
    public void takeClearDamage(int clearDamage) {
        // Last chance rune halves incoming damage only while HP is at or below 10% of max. For
        // example, 15 damage loses round(7.5) = 8, leaving 7.
        if (User.get().hasEquipedItemWithRune(RuneInfo.RUNE_LAST_CHANCE) && curHp <= maxHp * 0.1f) {
            int minusValue = Math.round(clearDamage * 0.5f);
            clearDamage -= minusValue;
        }
        super.takeClearDamage(clearDamage);
        Vector2 pos = MathUtil.getRandomPointAround(position.x, position.y, bodyCircle.radius / 2);
        // Blood particle and damage sound fire at most once every 500 ms, however many hits
        // arrive.
        if (lastBloodParticleTime < System.currentTimeMillis() - 500) {
            bloodParticle = GameApplication.get().particlePool.obtainEffectBlood(pos, 0.8f);
            SoundUtil.playSoundSafe("sounds/take_damage_4.wav");
            lastBloodParticleTime = System.currentTimeMillis();
        }
    }

    @Override
    public float getMoveSpeed() {
        float value = super.getMoveSpeed();
        if (User.get().hasEquipedItemWithRune(RuneInfo.RUNE_TRAVELER)) {
            // Traveler rune bonus is 10% of speed rounded to a whole number. For example, 120
            // gives 132.
            int plusValue = Math.round(0.1f * value);
            value += plusValue;
        }
        return value;
    }

    @Override
    protected boolean canMoveX(float x) {
        // Each axis is checked separately against mob bodies, with 0 passed for the other axis. A
        // move blocked on one axis can still proceed on the other.
        return super.canMoveX(x)
                &&
                !OverlapsUtil.isOverlapsMobBodyCircle(this, x, 0);
    }

    @Override
    protected boolean canMoveY(float y) {
        return super.canMoveY(y)
                &&
                !OverlapsUtil.isOverlapsMobBodyCircle(this, 0, y);
    }

    private void checkMobsForTarget(float deltaTime) {
        checkMobsTime += deltaTime;
        // Every MOBS_CHECK_INTERVAL seconds, each mob's targetPlayer flag is set to whether its
        // body overlaps the player's aggro circle.
        if (checkMobsTime > MOBS_CHECK_INTERVAL) {
            for (int i = 0; i < GameApplication.get().tiledMapLevel.mobsList.size(); i++) {
                Mob mob = GameApplication.get().tiledMapLevel.mobsList.get(i);
                mob.targetPlayer = agroCircle.overlaps(mob.bodyCircle);
            }
            checkMobsTime = 0;
        }
    }

    @Override
    protected void doDie() {
        // Clears buffs, movement, attack and particles before switching to the default animation,
        // so nothing keeps acting on the dead player while the reborn dialog is shown.
        clearBuffs();
        stopMoving();
        stopAttacking();
        stopParticles();
        setDefaultAnimation();
        GameApplication.get().getGameScreen().showRebornDialog();
    }

    private void stopParticles() {
        if (bloodParticle != null) {
            bloodParticle.reset();
        }
    }

    public void reborn() {
        Circle angel = GameApplication.get().tiledMapLevel.tiledMapInfo.getAngel();
        if (angel != null) {
            // Revives at the map's angel point if one exists, otherwise at the starting position.
            setPosition(angel.x, angel.y);
        } else {
            setPosition(startPosition);
        }
        // Integer division, so max HP 250 revives with 62 HP.
        curHp = maxHp / 4;
        applyBuff(BuffInfo.DEATH_DEBUFF);
    }

    @Override
    public void drawProgressBar() {
        super.drawProgressBar();
        // Centres the nickname horizontally on the HP bar's x and places it two bar heights above
        // the bar.
        nickLabel.setPosition(hpProgressBar.x - nickLabel.getWidth() / 2, hpProgressBar.y + hpProgressBar.height * 2);
        nickLabel.draw(GameApplication.get().batch, 1);
    }

    protected void doSelectOrCheckTarget() {
        // A target that is still valid is dropped after HOLD_TARGET_TIME. On the next call target
        // is null, so selectTarget picks the nearest mob again.
        boolean changeTarget = System.currentTimeMillis() - lastTargetTime > HOLD_TARGET_TIME;
        boolean selectNewTarget = target == null || target.isDead() || !target.canBeTargeted();
        if (selectNewTarget) {
            selectTarget();
        } else if (changeTarget) {
            target = null;
            lastTargetTime = System.currentTimeMillis();
        }
    }

    public void rotateToTarget() {
        if (target != null) {
            v1 = position;
            v2 = target.position;

            // Рассчитываем направление (вектор от this до target)
            float dx = v2.x - v1.x;
            float dy = v2.y - v1.y;

            // Sets walk and attack angles instantly, unlike rotateToTargetSlowly.
            if (!Float.isNaN(dx) && !Float.isNaN(dy)) {
                // Рассчитываем угол от положительной оси X до направления на цель
                angleWalk = calculateAngle(dx, dy);
                angleAttack = angleWalk;
            }
        }
    }

    private void rotateToTargetSlowly(float deltaTime) {
        if (target != null) {
            v1 = position;
            v2 = target.position;

            // Рассчитываем направление (вектор от this до target)
            float dx = v2.x - v1.x;
            float dy = v2.y - v1.y;

            if (!Float.isNaN(dx) && !Float.isNaN(dy)) {
                // Рассчитываем угол от положительной оси X до направления на цель
                float needAngle = calculateAngle(dx, dy);
                // Turns gradually from the current attack angle toward the target direction. Walk
                // and attack angles are then kept equal.
                angleWalk = MathUtil.smoothRotate(angleAttack,
                        needAngle,
                        deltaTime,
                        360f);
                angleAttack = angleWalk;
            }
        } else {
            // With no target, the turn continues from the attack angle toward the walk angle, so
            // the two angles converge.
            float needAngle = angleWalk;
            angleWalk = MathUtil.smoothRotate(angleAttack,
                    needAngle,
                    deltaTime,
                    360f);
            angleAttack = angleWalk;
        }
    }

    private void selectTarget() {
        float distance;
        AbstractCombatUnit tmpCombatUnit = null;
        // Linear scan for the nearest living network mob that can be targeted. The stored minimum
        // distance is truncated to an int.
        int minDistance = Integer.MAX_VALUE;
        for (int i = 0; i < GameApplication.get().tiledMapLevel.netMobList.size(); i++) {
            AbstractCombatUnit combatUnit = GameApplication.get().tiledMapLevel.netMobList.get(i);
            if (combatUnit.isAlive()) {
                if (combatUnit.canBeTargeted()) {
                    distance = MathUtil.calculateDistance(position, combatUnit.position);
                    if (minDistance > distance) {
                        minDistance = (int) distance;
                        tmpCombatUnit = combatUnit;
                    }
                }
            }
        }
        // A newly chosen target restarts the hold timer used by doSelectOrCheckTarget.
        if (tmpCombatUnit != null && tmpCombatUnit != target) {
            target = tmpCombatUnit;
            lastTargetTime = System.currentTimeMillis();
        } else {
            target = null;
        }
    }

    @Override
    protected int calcDamageWithoutCrit() {
        int baseValue = super.calcDamageWithoutCrit();
        System.out.println("---------------------------baseValue = " + baseValue);
        baseValue = 1000;
        // Buff multipliers add together. Death debuff alone gives 0.8, rage alone 1.5, and both
        // 1.3.
        float mult = 1.0f;
        if (hasActiveBuff(BuffInfo.DEATH_DEBUFF)) {
            mult -= 0.2f;
        }
        if (hasActiveBuff(BuffInfo.RAGE)) {
            mult += 0.5f;
        }
        return (int) (baseValue * mult);
    }

    @Override
    public int getArmor() {
        if (hasActiveBuff(BuffInfo.DEATH_DEBUFF)) {
            // Death debuff cuts armor to 80%, truncated. For example, 37 becomes 29.
            return (int) (super.getArmor() * 0.8f);
        }
        return super.getArmor();
    }

    public void refreshSkin() {
        System.out.println("---------------------------------refreshSkin = ");
        // 1. Создаем новый результирующий скин
        Skin combined = new Skin("player");

        // Builds a fresh combined skin on every call from the base body skin plus the skin of each
        // equipped item. Any skin name not found in the skeleton data is skipped.
        SkeletonData skeletonData = skeleton.getData();

        // 2. Базовый скин тела
        Skin bodySkin = skeletonData.findSkin(SkinInfo.BODY_BASE.name);
        if (bodySkin != null) {
            combined.addSkin(bodySkin);
        }

        // 3. Добавляем все экипированные предметы
        for (Item item : User.get().maneken.getItems()) {
            if (item.equiped) {
                System.out.println("---------------item.slot = " + item.slot);
                SkinInfo skinInfo = SkinInfo.getByType(item.skin);
                System.out.println("--------------skinInfo = " + skinInfo);
                if (skinInfo != null) {
                    System.out.println("--------------skinInfo.name = " + skinInfo.name);
                    Skin itemSkin = skeletonData.findSkin(skinInfo.name);
                    if (itemSkin != null) {
                        combined.addSkin(itemSkin);
                    }
                }
            }
        }

        // 4. Применяем скин
        skeleton.setSkin(combined);
        // Resets slots to the setup pose so attachments from the new skin are shown straight away.
        skeleton.setSlotsToSetupPose();
    }

}
