/*
 * Defines the sixteen runes, each with a numeric type code, a display name and an effect
 * description, and makes each one findable by its type code. Each constructor registers its
 * constant in ENUM_MAPS.RUNE_MAP under its type, and getByType reads that map back.
 */
package com.belbera.game.mir.enums;

public enum RuneInfo {

    RUNE_FORTITUDE(1, "Rune of Fortitude", "+10% to maximum health"),
    RUNE_POWER(2, "Rune of Power", "+5% to damage"),
    RUNE_KNOWLEDGE(3, "Rune of Knowledge", "+10% experience gained"),
    RUNE_TRAVELER(4, "Rune of the Traveler", "+10% movement speed"),
    RUNE_CHARGE(5, "Rune of Charge", "Makes a dash towards the goal"),
    RUNE_MEDITATION(6, "Rune of Meditation", "+100% health regeneration speed out of combat"),
    RUNE_WHIRLWIND(7, "Rune of Whirlwind", "Spins around itself, dealing damage to everyone around it"),
    RUNE_HEALING(8, "Rune of Healing", "Restores 20% HP, 5 minute cooldown"),
    RUNE_LAST_CHANCE(9, "Rune of Last Chance", "If HP < 10%, you only take 50% damage."),
    RUNE_REBIRTH(10, "Rune of Rebirth", "-50% DeathDebuff duration"),
    RUNE_ONSLAUGHT(11, "Rune of Onslaught", "+10% damage to elites and bosses"),
    RUNE_WINDFURY(12, "Rune of Windfury", "Chance to proc extra hits"),
    RUNE_FIRE(13, "Rune of Fire", "-30% fire damage"),
    RUNE_HOLY_REBIRTH(14, "Rune of Holy Rebirth", "Completely removes DeathDebuff"),
    RUNE_EXECUTION(15, "Rune of Execution", "+200% damage if enemy's HP is < 20% (works on bosses too)"),
    RUNE_BLOOD(16, "Rune of Blood", "+5% lifesteal from damage dealt"),
    ;

    public final int type;
    public final String name;
    public final String description;

    RuneInfo(int type, String name, String description) {
        this.type = type;
        this.name = name;
        this.description = description;
        // An enum constructor may not touch the enum's own non-constant static fields, so the
        // registry lives in ENUM_MAPS. A repeated type code would overwrite the earlier constant's
        // entry.
        ENUM_MAPS.RUNE_MAP.put(type, this);
    }

    public static RuneInfo getByType(int type) {
        return ENUM_MAPS.RUNE_MAP.get(type);
    }
}
