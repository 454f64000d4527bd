/*
 * Defines the seven character stats by type code and name, and computes stat values from a
 * character level. getStatByLevel adds a stat's base constant to the triangular number of the
 * level. generateBaseStatsByLevel builds a full stat map that scales linearly with level.
 */
package com.belbera.game.mir.enums;

import com.belbera.game.mir.GameConfig;

import java.util.LinkedHashMap;
import java.util.Map;

public enum Stat {
    DAMAGE(1, "damage"),
    ARMOR(2, "armor"),
    STAMINA(3, "stamina"),
    STRENGTH(4, "strength"),
    AGILITY(5, "agility"),
    INTELLECT(6, "intellect"),
    SPIRIT(7, "spirit"),
    ;

    public final int type;
    public final String name;

    Stat(int type, String name) {
        this.type = type;
        this.name = name;
        ENUM_MAPS.STAT_MAP.put(type, this);
    }

    public static Stat getByType(int type) {
        return ENUM_MAPS.STAT_MAP.get(type);
    }

    public static Stat getRandomStat() {
        Stat[] values = values();
        return values[GameConfig.random.nextInt(values.length)];
    }

    // base value plus the arithmetic series 1 + 2 + ... + level
    public int getStatByLevel(int level) {
        int a1 = 1;
        int an = level;
        int k = an - a1 + 1;
        // With a1 fixed at 1 this is level*(level+1)/2, and the product is always even, so the
        // division is exact. Level 4 gives 5*4/2 = 10, which makes STRENGTH 23 + 10 = 33. Level 0
        // adds nothing, and very large levels overflow int.
        int sum = (a1 + an) * k / 2;
        return getBaseValue() + sum;
    }

    private int getBaseValue() {
        switch (this) {
            case DAMAGE:
                return BASE_DAMAGE;
            case ARMOR:
                return BASE_ARMOR;
            case STAMINA:
                return BASE_STAMINA;
            case STRENGTH:
                return BASE_STRENGTH;
            case AGILITY:
                return BASE_AGILITY;
            case INTELLECT:
                return BASE_INTELLECT;
            case SPIRIT:
                return BASE_SPIRIT;
            default:
                return 0;
        }
    }

    public static final int BASE_DAMAGE = 1;
    public static final int BASE_ARMOR = 10;
    public static final int BASE_STAMINA = 11;
    public static final int BASE_STRENGTH = 23;
    public static final int BASE_AGILITY = 23;
    public static final int BASE_INTELLECT = 12;
    public static final int BASE_SPIRIT = 23;

    public static Map<Integer, Integer> generateStartStats() {
        return generateBaseStatsByLevel(1);
    }

    public static Map<Integer, Integer> generateBaseStatsByLevel(int level) {
        Map<Integer, Integer> stats = new LinkedHashMap<>();
        // Damage grows by 1.5 per level, truncated toward zero before 1 is added: level 1 gives 2,
        // and level 3 gives (int)4.5 + 1 = 5. The other stats multiply the level by the same
        // numbers as the BASE_ constants. LinkedHashMap keeps the keys in DAMAGE to SPIRIT order.
        stats.put(DAMAGE.type, (int) (1.5f * level) + 1);
        stats.put(ARMOR.type, level * 10);
        stats.put(STAMINA.type, level * 11);
        stats.put(STRENGTH.type, level * 23);
        stats.put(AGILITY.type, level * 23);
        stats.put(INTELLECT.type, level * 12);
        stats.put(SPIRIT.type, level * 23);
        return stats;
    }

    public static final int DAMAGE_PER_STRENGTH = 2;
    public static final int DAMAGE_PER_AGILITY = 2;
    public static final int DAMAGE_PER_SPIRIT = 2;
    public static final int HP_PER_STAMINA = 5;
    public static final int HP_PER_STRENGTH = 1;
}
