/*
 * Lists the sixteen equipment slots, each with a type code, a multiplier and the type code of one
 * Stat, and registers each one in ENUM_MAPS.SLOT_MAP for getByType. getTextureRegion loads the
 * slot's icon from Resources.ATLAS_1 on first use and caches it in the constant.
 */
package com.belbera.game.mir.enums;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.belbera.game.mir.GameConfig;
import com.belbera.game.mir.Resources;

public enum Slot {
    HEAD(1, 3, Stat.STAMINA),
    NECK(3, 2, Stat.INTELLECT),
    BACK(5, 2, Stat.SPIRIT),
    BREASTPLATE(7, 3, Stat.STRENGTH),
    JERKIN(9, 2, Stat.STAMINA),
    SHIRT(11, 1, Stat.INTELLECT),
    GAMBESON(13, 1, Stat.STAMINA),
    SWORD(15, 4, Stat.DAMAGE),
    SHOULDERS(2, 2, Stat.STRENGTH),
    BRACERS(4, 1, Stat.STRENGTH),
    GLOVES(6, 1, Stat.AGILITY),
    BELT(8, 1, Stat.SPIRIT),
    KNEE(10, 1, Stat.STAMINA),
    LEGS(12, 2, Stat.STRENGTH),
    FOOT(14, 1, Stat.AGILITY),
    SHIELD(16, 3, Stat.ARMOR),
    ;

    private TextureRegion textureRegion;
    public final int type;
    public final double multiplier;
    public final int stat;

    Slot(int type, Stat stat) {
        this(type, 1, stat);
    }

    Slot(int type, double multiplier, Stat stat) {
        this.type = type;
        this.multiplier = multiplier;
        // Only the Stat's int code is kept, and Stat.getByType turns it back into the enum.
        this.stat = stat.type;
        ENUM_MAPS.SLOT_MAP.put(type, this);
    }

    public static Slot getByType(int type) {
        return ENUM_MAPS.SLOT_MAP.get(type);
    }

    public static Slot getRandomSlot() {
        Slot[] values = values();
        return values[GameConfig.random.nextInt(values.length)];
    }

    public TextureRegion getTextureRegion() {
        if (textureRegion == null) {
            // The region name joins a prefix with the type code, so BREASTPLATE (type 7) looks up
            // maneken_slot_7. A null result is not cached, so the lookup repeats on the next call.
            textureRegion = Resources.ATLAS_1.findRegion("maneken_slot_" + type);
        }
        return textureRegion;
    }
}
