/*
 * Item quality tiers, each with a stat multiplier range, a stat count, a display color and a
 * starting item level, registered by type. getQualityForLevel and getStartLevelForQuality share
 * band edges, so each tier's start level is the lowest player level that yields it; POOR is the
 * exception and starts at 1.
 */
package com.belbera.game.mir.enums;

import com.badlogic.gdx.graphics.Color;

public enum Quality {

    /**
     * POOR passes int literals, which widen to double.
     */
    POOR(1, 1, 2, 1),
    COMMON(2, 3.0, 5.0, 2),
    UNCOMMON(3, 6.0, 10.0, 3),
    RARE(4, 12.0, 20.0, 4),
    EPIC(5, 25.0, 35.0, 5),
    LEGENDARY(6, 40.0, 55.0, 6),
    MYTHIC(7, 60.0, 80.0, 7),
    ;

    public final int type;
    public final double minMultiplier;
    public final double maxMultiplier;
    public final int statsCount;

    Quality(int type, double minMultiplier, double maxMultiplier, int statsCount) {
        this.type = type;
        this.minMultiplier = minMultiplier;
        this.maxMultiplier = maxMultiplier;
        this.statsCount = statsCount;

        ENUM_MAPS.QUALITY_MAP.put(type, this);
    }

    public static Quality getByType(int type) {
        return ENUM_MAPS.QUALITY_MAP.get(type);
    }

    public Color getColor() {
        // Every constant has a case, so default falls back to POOR's color only for a constant
        // without one.
        switch (this) {
            case POOR:       return ColorInfo.POOR.color;
            case COMMON:     return ColorInfo.COMMON.color;
            case UNCOMMON:   return ColorInfo.UNCOMMON.color;
            case RARE:       return ColorInfo.RARE.color;
            case EPIC:       return ColorInfo.EPIC.color;
            case LEGENDARY:  return ColorInfo.LEGENDARY.color;
            case MYTHIC:     return ColorInfo.MYTHIC.color;
            default:         return ColorInfo.POOR.color;
        }
    }

    //Use for get start item lvl(on drop) for quality
    public int getStartLevelForQuality() {
        switch (this) {
            case POOR:       return 1;
            case COMMON:     return 10;
            case UNCOMMON:   return 20;
            case RARE:       return 40;
            case EPIC:       return 60;
            case LEGENDARY:  return 70;
            case MYTHIC:     return 80;
            // Falls back through MYTHIC, giving 80.
            default:         return MYTHIC.getStartLevelForQuality();
        }
    }

    //Use for get max Quality of item, for playerLvl
    public static Quality getQualityForLevel(int level) {
        // Bands are half-open and checked in rising order: level 45 passes the first three tests,
        // is below 60 and returns RARE, whose start level is 40; level 80 and above gives MYTHIC.
        if (level < 10) {
            return POOR;
        } else if (level < 20) {
            return COMMON;
        } else if (level < 40) {
            return UNCOMMON;
        } else if (level < 60) {
            return RARE;
        } else if (level < 70) {
            return EPIC;
        } else if (level < 80) {
            return LEGENDARY;
        } else {
            return MYTHIC;
        }
    }
}
