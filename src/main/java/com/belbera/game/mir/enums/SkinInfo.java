/*
 * Catalogs equipment appearances, each with a numeric type code and a resource name, and groups
 * them into per-category lists from which a random appearance is drawn for an equipment slot. Each
 * constructor registers its constant in ENUM_MAPS.SKIN_INFO_MAP by type for getByType.
 * getRandomSkin maps a Slot to one of the ordinary lists and picks a member uniformly at random
 * through GameConfig.random. The BOSS_ lists and BODY_BASE are never reached through it.
 */
package com.belbera.game.mir.enums;

import com.belbera.game.mir.GameConfig;

import java.util.Arrays;
import java.util.List;

public enum SkinInfo {

    /**
     * Type codes come in blocks of fifty per category: boots from 101, pants from 151, and so on
     * up to swords from 851. Some names carry a folder prefix such as legs/, arms/ or head/, while
     * others do not. BODY_BASE sits alone at 100 and belongs to no list.
     */
    BODY_BASE(100, "body_base"),
    BOOTS_1(101, "legs/foot_1"),
    BOOTS_2(102, "legs/foot_2"),
    BOOTS_3(103, "legs/foot_3"),
    /**
     * The 2x-numbered boots continue the boots block at 104 to 106 and appear only in
     * BOSS_BOOTS_LIST.
     */
    BOOTS_21(104, "legs/foot_21"),
    BOOTS_22(105, "legs/foot_22"),
    BOOTS_23(106, "legs/foot_23"),
    PANTS_1(151, "legs/pants_1"),
    PANTS_2(152, "legs/pants_2"),
    PANTS_3(153, "legs/pants_3"),
    PANTS_4(154, "legs/pants_4"),
    /**
     * Kneepads exist only in the 2x-numbered form, yet KNEEPAD_LIST is the ordinary list used for
     * the KNEE slot.
     */
    KNEEPAD_21(201, "legs/kneepad_21"),
    KNEEPAD_22(202, "legs/kneepad_22"),
    KNEEPAD_23(203, "legs/kneepad_23"),
    BELT_1(251, "belt_1"),
    BELT_2(252, "belt_2"),
    BELT_3(253, "belt_3"),
    GAMBESON_1(301, "gambeson_1"),
    GAMBESON_2(302, "gambeson_2"),
    GAMBESON_3(303, "gambeson_3"),
    GAMBESON_4(304, "gambeson_4"),
    GAMBESON_5(305, "gambeson_5"),
    SHIRT_1(351, "shirt_1"),
    SHIRT_2(352, "shirt_2"),
    SHIRT_3(353, "shirt_3"),
    SHIRT_4(354, "shirt_4"),
    JERKIN_1(401, "jerkin_1"),
    JERKIN_2(402, "jerkin_2"),
    JERKIN_3(403, "jerkin_3"),
    JERKIN_4(404, "jerkin_4"),
    JERKIN_5(405, "jerkin_5"),
    BREASTPLATE_1(451, "metal_breastplate_1"),
    BREASTPLATE_2(452, "metal_breastplate_2"),
    BREASTPLATE_3(453, "metal_breastplate_3"),
    GLOVES_1(501, "arms/gloves_1"),
    GLOVES_2(502, "arms/gloves_2"),
    GLOVES_3(503, "arms/gloves_3"),
    BRACERS_1(551, "arms/bracers_1"),
    BRACERS_2(552, "arms/bracers_2"),
    BRACERS_3(553, "arms/bracers_3"),
    PAULDRONS_1(601, "arms/pauldrons_1"),
    PAULDRONS_2(602, "arms/pauldrons_2"),
    PAULDRONS_3(603, "arms/pauldrons_3"),
    PAULDRONS_21(604, "arms/pauldrons_21"),
    PAULDRONS_22(605, "arms/pauldrons_22"),
    PAULDRONS_23(606, "arms/pauldrons_23"),
    CAPE_1(651, "cape_1"),
    CAPE_2(652, "cape_2"),
    CAPE_3(653, "cape_3"),
    CAPE_21(654, "cape_21"),
    CAPE_22(655, "cape_22"),
    CAPE_23(656, "cape_23"),
    NECK_1(701, "head/neck_1"),
    NECK_2(702, "head/neck_2"),
    NECK_3(703, "head/neck_3"),
    NECK_4(704, "head/neck_4"),
    NECK_21(705, "head/neck_21"),
    NECK_22(706, "head/neck_22"),
    NECK_23(707, "head/neck_23"),
    HEAD_1(751, "head/head_1"),
    HEAD_2(752, "head/head_2"),
    HEAD_3(753, "head/head_3"),
    HEAD_4(754, "head/head_4"),
    HEAD_11(755, "head/head_11"),
    HEAD_12(756, "head/head_12"),
    HEAD_13(757, "head/head_13"),
    HEAD_14(758, "head/head_14"),
    HEAD_21(759, "head/head_21"),
    HEAD_22(760, "head/head_22"),
    HEAD_23(761, "head/head_23"),
    SHIELD_1(801, "shield_1"),
    SHIELD_2(802, "shield_2"),
    SHIELD_3(803, "shield_3"),
    SHIELD_4(804, "shield_4"),
    SWORD_1(851, "sword_1"),
    SWORD_2(852, "sword_2"),
    SWORD_3(853, "sword_3"),
    ;

    /**
     * Arrays.asList gives fixed-size lists backed by arrays, so set works but add or remove throws
     * UnsupportedOperationException. Apart from kneepads, the ordinary lists leave out the
     * 2x-numbered variants, SHIELD_4 and SWORD_3.
     */
    public static List<SkinInfo> BOOTS_LIST = Arrays.asList(BOOTS_1, BOOTS_2, BOOTS_3);
    public static List<SkinInfo> PANTS_LIST = Arrays.asList(PANTS_1, PANTS_2, PANTS_3, PANTS_4);
    public static List<SkinInfo> KNEEPAD_LIST = Arrays.asList(KNEEPAD_21, KNEEPAD_22, KNEEPAD_23);
    public static List<SkinInfo> BELT_LIST = Arrays.asList(BELT_1, BELT_2, BELT_3);
    public static List<SkinInfo> GAMBESON_LIST = Arrays.asList(GAMBESON_1, GAMBESON_2, GAMBESON_3, GAMBESON_4, GAMBESON_5);
    public static List<SkinInfo> SHIRT_LIST = Arrays.asList(SHIRT_1, SHIRT_2, SHIRT_3, SHIRT_4);
    public static List<SkinInfo> JERKIN_LIST = Arrays.asList(JERKIN_1, JERKIN_2, JERKIN_3, JERKIN_4, JERKIN_5);
    public static List<SkinInfo> BREASTPLATE_LIST = Arrays.asList(BREASTPLATE_1, BREASTPLATE_2, BREASTPLATE_3);
    public static List<SkinInfo> GLOVES_LIST = Arrays.asList(GLOVES_1, GLOVES_2, GLOVES_3);
    public static List<SkinInfo> BRACERS_LIST = Arrays.asList(BRACERS_1, BRACERS_2, BRACERS_3);
    public static List<SkinInfo> PAULDRONS_LIST = Arrays.asList(PAULDRONS_1, PAULDRONS_2, PAULDRONS_3);
    public static List<SkinInfo> CAPE_LIST = Arrays.asList(CAPE_1, CAPE_2, CAPE_3);
    public static List<SkinInfo> NECK_LIST = Arrays.asList(NECK_1, NECK_2, NECK_3, NECK_4);
    public static List<SkinInfo> HEAD_LIST = Arrays.asList(HEAD_1, HEAD_2, HEAD_3, HEAD_4, HEAD_11, HEAD_12, HEAD_13, HEAD_14);
    public static List<SkinInfo> SHIELD_LIST = Arrays.asList(SHIELD_1, SHIELD_2, SHIELD_3);
    public static List<SkinInfo> SWORD_LIST = Arrays.asList(SWORD_1, SWORD_2);
    /**
     * These hold the boss variants of boots, pauldrons, capes, necks and heads. getRandomSkin
     * never picks from these lists.
     */
    public static List<SkinInfo> BOSS_BOOTS_LIST = Arrays.asList(BOOTS_21, BOOTS_22, BOOTS_23);
    public static List<SkinInfo> BOSS_PAULDRONS_LIST = Arrays.asList(PAULDRONS_21, PAULDRONS_22, PAULDRONS_23);
    public static List<SkinInfo> BOSS_CAPE_LIST = Arrays.asList(CAPE_21, CAPE_22, CAPE_23);
    public static List<SkinInfo> BOSS_NECK_LIST = Arrays.asList(NECK_21, NECK_22, NECK_23);
    public static List<SkinInfo> BOSS_HEAD_LIST = Arrays.asList(HEAD_21, HEAD_22, HEAD_23);


    /**
     * SHIELD_4 and SWORD_3 are kept out of SHIELD_LIST and SWORD_LIST and appear only here.
     */
    public static List<SkinInfo> BOSS_SHIELD_LIST = Arrays.asList(SHIELD_4);
    public static List<SkinInfo> BOSS_SWORD_LIST = Arrays.asList(SWORD_3);

    public final int type;
    public final String name;

    SkinInfo(int type, String name) {
        this.type = type;
        this.name = name;
        // Registration happens as each constant is built, so SKIN_INFO_MAP holds every entry once
        // the enum class has initialised. A duplicate type code would replace the earlier entry.
        ENUM_MAPS.SKIN_INFO_MAP.put(type, this);
    }

    public static SkinInfo getByType(int type) {
        return ENUM_MAPS.SKIN_INFO_MAP.get(type);
    }


    /**
     * The index comes from nextInt(size), uniform over 0 to size-1. For FOOT, BOOTS_LIST has three
     * entries, so nextInt(3) yields 0, 1 or 2 and the method returns BOOTS_1, BOOTS_2 or BOOTS_3.
     * Slot names and list names differ in places: SHOULDERS maps to pauldrons, BACK to capes, FOOT
     * to boots, LEGS to pants and KNEE to kneepads.
     */
    public static SkinInfo getRandomSkin(Slot slot) {
        switch (slot) {
            case FOOT:
                return SkinInfo.BOOTS_LIST.get(GameConfig.random.nextInt(SkinInfo.BOOTS_LIST.size()));
            case LEGS:
                return SkinInfo.PANTS_LIST.get(GameConfig.random.nextInt(SkinInfo.PANTS_LIST.size()));
            case KNEE:
                return SkinInfo.KNEEPAD_LIST.get(GameConfig.random.nextInt(SkinInfo.KNEEPAD_LIST.size()));
            case BELT:
                return SkinInfo.BELT_LIST.get(GameConfig.random.nextInt(SkinInfo.BELT_LIST.size()));
            case GAMBESON:
                return SkinInfo.GAMBESON_LIST.get(GameConfig.random.nextInt(SkinInfo.GAMBESON_LIST.size()));
            case SHIRT:
                return SkinInfo.SHIRT_LIST.get(GameConfig.random.nextInt(SkinInfo.SHIRT_LIST.size()));
            case JERKIN:
                return SkinInfo.JERKIN_LIST.get(GameConfig.random.nextInt(SkinInfo.JERKIN_LIST.size()));
            case BREASTPLATE:
                return SkinInfo.BREASTPLATE_LIST.get(GameConfig.random.nextInt(SkinInfo.BREASTPLATE_LIST.size()));
            case GLOVES:
                return SkinInfo.GLOVES_LIST.get(GameConfig.random.nextInt(SkinInfo.GLOVES_LIST.size()));
            case BRACERS:
                return SkinInfo.BRACERS_LIST.get(GameConfig.random.nextInt(SkinInfo.BRACERS_LIST.size()));
            case SHOULDERS:
                return SkinInfo.PAULDRONS_LIST.get(GameConfig.random.nextInt(SkinInfo.PAULDRONS_LIST.size()));
            case BACK:
                return SkinInfo.CAPE_LIST.get(GameConfig.random.nextInt(SkinInfo.CAPE_LIST.size()));
            case NECK:
                return SkinInfo.NECK_LIST.get(GameConfig.random.nextInt(SkinInfo.NECK_LIST.size()));
            case HEAD:
                return SkinInfo.HEAD_LIST.get(GameConfig.random.nextInt(SkinInfo.HEAD_LIST.size()));
            case SHIELD:
                return SkinInfo.SHIELD_LIST.get(GameConfig.random.nextInt(SkinInfo.SHIELD_LIST.size()));
            case SWORD:
                return SkinInfo.SWORD_LIST.get(GameConfig.random.nextInt(SkinInfo.SWORD_LIST.size()));
            // Each of the sixteen Slot constants has a case above, so null comes back only if a
            // Slot is added without a case here. A null slot throws NullPointerException at the
            // switch instead.
            default:
                return null;
        }
    }
}
