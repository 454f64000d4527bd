/*
 * Item categories with a display name, a drop chance and a draw scale, registered by type; the
 * three-argument constructor defaults scale to 1, while both constants pass 0.4.
 */
package com.belbera.game.mir.enums;

public enum ItemType {

    EQUIPMENT(1, "Equipment", 1, 0.4f),
    CRYSTAL(2, "Crystal", 0, 0.4f),
    ;

    public int type;
    public String name;
    public int dropChance;
    public float scale;

    ItemType(int type, String name, int dropChance) {
        this(type, name, dropChance, 1);
    }

    ItemType(int type, String name, int dropChance, float scale) {
        this.type = type;
        this.name = name;
        this.dropChance = dropChance;
        this.scale = scale;

        ENUM_MAPS.ITEM_TYPE_MAP.put(type, this);
    }

    public static ItemType getByType(int type) {
        return ENUM_MAPS.ITEM_TYPE_MAP.get(type);
    }

}
