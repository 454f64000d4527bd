/*
 * Holds the int-to-constant lookup maps that each enum fills from its constructor. The maps can
 * live here because this class initializes on first access, before the first put, whereas an enum
 * constructor cannot read its own non-constant statics. They are plain HashMaps, so a repeated
 * type replaces the earlier constant.
 */
package com.belbera.game.mir.enums;

import java.util.HashMap;
import java.util.Map;

class ENUM_MAPS {

    public static final Map<Integer, LocationInfo> LOCATION_INFO_MAP = new HashMap<>();

    public static final Map<Integer, CharacterInfo> CHARACTER_INFO_MAP = new HashMap<>();
    public static final Map<Integer, AnimationTypeInfo> ANIMATION_TYPE_INFO_MAP = new HashMap<>();
    public static final Map<Integer, EffectAnimationInfo> EFFECT_ANIMATION_INFO_MAP = new HashMap<>();
    public static final Map<Integer, BuffInfo> BUFF_INFO_MAP = new HashMap<>();

    public static final Map<Integer, Slot> SLOT_MAP = new HashMap<>();
    public static final Map<Integer, Stat> STAT_MAP = new HashMap<>();
    public static final Map<Integer, Quality> QUALITY_MAP = new HashMap<>();
    public static final Map<Integer, ItemType> ITEM_TYPE_MAP = new HashMap<>();
    public static final Map<Integer, RuneInfo> RUNE_MAP = new HashMap<>();
    public static final Map<Integer, DropInfo> DROP_INFO_MAP = new HashMap<>();
    public static final Map<Integer, SkinInfo> SKIN_INFO_MAP = new HashMap<>();
}
