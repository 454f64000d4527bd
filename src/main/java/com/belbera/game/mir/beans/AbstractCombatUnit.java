/*
 * Derives combat numbers from a stat map and a hero type (WARRIOR by default, HUNTER or MAGE): max
 * HP, attack power, damage, crit and dodge chance, regeneration, attack speed and armour
 * reduction. Incoming damage lowers curHp to no less than 0 and heals raise it to no more than
 * maxHp, each adding a floating label to the level. takeDamage rolls dodge, applies armour, may
 * call doDie and switches the unit to attacking; takeClearDamage and takeFireDamage skip all of
 * that. Each stat getter unboxes a map entry, so a missing stat key throws a NullPointerException.
 */
package com.belbera.game.mir.beans;

import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;
import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.StatCaps;
import com.belbera.game.mir.enums.Stat;
import com.belbera.game.mir.utils.RandomUtil;

import java.util.Map;

public abstract class AbstractCombatUnit extends AbstractUnit {

    public static final int HUNTER = 2;
    public static final int MAGE = 3;
    public static final int WARRIOR = 1;
    public int heroType = WARRIOR;
    /**
     * Pending damage that render applies once per frame through takeClearDamage; it is separate
     * from the takeDamage method despite the shared name.
     */
    public int takeDamage = 0;
    public int takeExp = 0;
    protected long lastTakeDamageTime = System.currentTimeMillis();
    protected long lastRegenTime = System.currentTimeMillis();
    public int level = 1;
    /**
     * Field initialisers run in order, so stats exists before getMaxHp reads it. maxHp is computed
     * here once, at level 1 with the default hero type, and curHp starts full.
     */
    public Map<Integer, Integer> stats = Stat.generateStartStats();
    public int maxHp = getMaxHp();
    public int curHp = maxHp;

    public AbstractCombatUnit(float x, float y) {
        super(x, y);
    }

    @Override
    public int getMaxHp() {
        // Base HP per hero type grows linearly with level, then stamina adds 5 and strength 1 per
        // point: a level-3 HUNTER with stamina 10 and strength 5 gets 55 + 74 + 50 + 5 = 184.
        int baseHp;
        switch (this.heroType) {
            case HUNTER: {
                baseHp = 55 + ((this.level - 1) * 37);
                break;
            }
            case MAGE: {
                baseHp = 50 + ((this.level - 1) * 30);
                break;
            }
            default: {
                baseHp = 80 + ((this.level - 1) * 55);
                break;
            }
        }
        baseHp += getStamina() * 5;
        baseHp += getStrength() * 1;
        return baseHp;
    }

    @Override
    public int getDamage() {
        return calcDamage();
    }

    protected int calcDamage() {
        // A crit adds result times getCritDamage, truncated back to int by the compound
        // assignment; with the factor of 1, a 16 becomes 32.
        int result = calcDamageWithoutCrit();
        if (isCrit()) {
            result += result * getCritDamage();
        }
        return result;
    }

    protected int calcDamageWithoutCrit() {
        float damageFactor;
        switch (this.heroType) {
            case HUNTER: {
                damageFactor = 2.8f;
                break;
            }
            case MAGE: {
                damageFactor = 3f;
                break;
            }
            default: {
                damageFactor = 2.4f;
                break;
            }
        }
        // The DAMAGE stat plus attack power scaled by the hero factor over 14, truncated: a
        // warrior with DAMAGE 10 and attack power 35 gets 10 + 35 * 2.4 / 14 = 16.
        float result = (stats.get(Stat.DAMAGE.type) + (calcAttackPower() * damageFactor) / 14f);
        return (int) result;
    }

    protected int calcAttackPower() {
        int baseAttackPower;
        switch (this.heroType) {
            case HUNTER: {
                baseAttackPower = getAgility() * 2 - 20;
                break;
            }
            case MAGE: {
                baseAttackPower = getSpirit() * 2 - 20;
                break;
            }
            default: {
                baseAttackPower = getStrength() * 2 - 20;
                break;
            }
        }
        // The primary stat times 2, minus 20, plus 3 per level: strength 20 at level 5 gives 35,
        // and strength 5 at level 1 gives -7, so low stats can make it negative.
        return baseAttackPower + level * 3;
    }

    protected boolean isCrit() {
        return RandomUtil.random.nextFloat() < getCritChance();
    }

    protected boolean isDodge() {
        return RandomUtil.random.nextFloat() < getDodgeChance();
    }

    @Override
    public float getCritChance() {
        // 0.04% per point of intellect for a MAGE and of agility otherwise, capped at
        // StatCaps.CRIT_MAX; agility 100 gives 0.04.
        float crit;
        switch (this.heroType) {
            case MAGE: {
                crit = getIntellect() * 0.0004f;
                break;
            }
            default: {
                crit = getAgility() * 0.0004f;
                break;
            }
        }
        return Math.min(crit, StatCaps.CRIT_MAX);
    }

    @Override
    public float getCritDamage() {
        return 1f;
    }

    @Override
    public float getDodgeChance() {
        return Math.min(getAgility() * 0.0004f, StatCaps.DODGE_MAX);
    }

    public float getExpMult() {
        return 1f;
    }

    public int getRegenPerSec() {
        float regenFactor;
        switch (this.heroType) {
            case HUNTER: {
                regenFactor = 0.35f;
                break;
            }
            case MAGE: {
                regenFactor = 0.3f;
                break;
            }
            default: {
                regenFactor = 0.25f;
                break;
            }
        }
        // The square root of spirit times the hero factor, truncated: spirit 100 gives a warrior
        // 2, and a warrior with spirit below 16 regenerates 0.
        return (int) (Math.sqrt(getSpirit()) * regenFactor);
    }

    public float getAttackSpeed() {
        float result = getAgility() / 1000f;
        result = Math.max(StatCaps.ATTACK_SPEED_MIN, result);
        result = Math.min(StatCaps.ATTACK_SPEED_MAX, result);
        return result;
    }

    /**
     * Applies the amount with no dodge, armour or death check; HP stops at 0, both timestamps
     * reset, and takeFireDamage does the same.
     */
    public void takeClearDamage(int clearDamage) {
        curHp = Math.max(0, curHp - clearDamage);
        lastTakeDamageTime = System.currentTimeMillis();
        lastRegenTime = System.currentTimeMillis();
        GameApplication.get().tiledMapLevel.damageLabels.add(new DamageLabel(getX(), getY(), String.valueOf(clearDamage), GameApplication.get().fontDamageToPlayer));
    }

    public void takeFireDamage(int fireDamage) {
        curHp = Math.max(0, curHp - fireDamage);
        lastTakeDamageTime = System.currentTimeMillis();
        lastRegenTime = System.currentTimeMillis();
        GameApplication.get().tiledMapLevel.damageLabels.add(new DamageLabel(getX(), getY(), String.valueOf(fireDamage), GameApplication.get().fontDamageToPlayer));
    }

    @Override
    public int takeDamage(int damage, int lvl) {
        // A dodge returns 0 with no label and leaves the damage and regen timestamps unchanged.
        if (isDodge()) {
            return 0;
        }
        // The part of the damage that armour leaves (getDamageReduce is the part it takes away),
        // with a floor of 1.
        damage = (int) Math.max(1, damage * (1 - getDamageReduce(lvl)));
        // For armour 200 against level 10 the reduction is 200 / 1450, about 0.138, so a hit of 50
        // becomes 43.
        curHp = Math.max(0, curHp - damage);
        if (isDead()) {
            doDie();
        }
        GameApplication.get().tiledMapLevel.damageLabels.add(new DamageLabel(getX(), getY(), String.valueOf(damage), GameApplication.get().fontDamageDefault));
        // Being hit switches the unit to attacking through the overridable setAttacking, which in
        // animated units also changes the animation.
        if (!this.attacking) {
            this.setAttacking();
        }
        lastTakeDamageTime = System.currentTimeMillis();
        lastRegenTime = System.currentTimeMillis();
        return damage;
    }

    public void takeMaxHeal() {
        takeHeal(maxHp);
    }

    public void takeHeal(int healAmount) {
        // Skipped at full HP; otherwise HP is capped at maxHp and the label shows the requested
        // amount, so healing 10 at 95 of 100 reaches 100 with a label of 10.
        if (!isFullHp()) {
            curHp = Math.min(maxHp, curHp + healAmount);
            GameApplication.get().tiledMapLevel.damageLabels.add(new DamageLabel(getX(), getY(), String.valueOf(healAmount), GameApplication.get().fontHeal));
        }
    }

    protected boolean isFullHp() {
        return this.curHp == maxHp;
    }

    @Override
    public float getDamageReduce(int level) {
        // Armour over armour plus 400 plus 85 per level: for non-negative armour it stays below 1,
        // and a higher level lowers it.
        return this.getArmor() / (this.getArmor() + 400 + 85f * level);
    }

    public boolean isAlive() {
        return curHp > 0;
    }

    public boolean isDead() {
        return !isAlive();
    }

    public int getStamina() {
        return stats.get(Stat.STAMINA.type);
    }

    public int getStrength() {
        return stats.get(Stat.STRENGTH.type);
    }

    public int getAgility() {
        return stats.get(Stat.AGILITY.type);
    }

    public int getIntellect() {
        return stats.get(Stat.INTELLECT.type);
    }

    public int getSpirit() {
        return stats.get(Stat.SPIRIT.type);
    }

    @Override
    public int getArmor() {
        return stats.get(Stat.ARMOR.type);
    }

    /**
     * Damage as if every hit were a crit; getDamageForManeken pairs it with the non-crit value
     * into a range such as "16-32".
     */
    protected int calcDamageWithCrit() {
        int result = calcDamageWithoutCrit();
        result += result * getCritDamage();
        return result;
    }

    public String getDamageForManeken() {
        return calcDamageWithoutCrit() + "-" + calcDamageWithCrit();
    }

    public boolean canBeTargeted() {
        // NPCs are never targetable; other units are targetable only when the local player's agro
        // circle overlaps this body circle and no wall crosses the line between their positions.
        if (isNPC()) {
            return false;
        }
        Player hero = GameApplication.get().getMyPlayer();
        return Intersector.overlaps(hero.agroCircle, bodyCircle) && !GameApplication.get().tiledMapLevel.tiledMapInfo.lineIntersectWall(position, hero.position);
    }

    public boolean isNPC() {
        return false;
    }

    protected static Vector2 v1 = new Vector2();
    protected static Vector2 v2 = new Vector2();

    /**
     * A standalone run that prints crit chances rising from 2.04% in 0.04% steps as whole
     * percents, with a separator line whenever a single random roll crits; it touches no unit
     * state.
     */
    public static void main(String[] args) {
        for (int i = 1; i < 10000; i++) {
            float crit = 0.02f + i * 0.0004f;
            System.out.println("critPercent = " + (int) (crit * 100));
            boolean isCrit;
            if (RandomUtil.random.nextFloat() < crit) {
                isCrit = true;
            } else {
                isCrit = false;
            }
            if (isCrit) {
                System.out.println("------------------------");
            }
        }
    }
}
