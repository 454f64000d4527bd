/*
 * Converts a User to one pipe-separated text record and back. serializeUser writes thirteen scalar
 * fields, then stats and runes as key=value lists, crystals as nested stat:level=count lists, and
 * finally the bracketed inventory, all joined by SEP. deserializeUser splits on SEP and reads the
 * parts back in the same order, so the two methods must change together. Parsing is lenient: bad
 * numbers become 0, and malformed map or item entries are logged and skipped rather than failing
 * the whole load.
 */
package com.belbera.game.mir.utils;

import com.badlogic.gdx.utils.Logger;
import com.belbera.game.mir.beans.Item;
import com.belbera.game.mir.beans.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class UserStorageUtil {

    /**
     * Separators nest from outer to inner: SEP between record fields, COLLECTION_SEP between map
     * entries, MAP_SEP and CRYSTAL_STAT_MAP_SEP inside a crystal entry, and KEY_VALUE_SEP inside a
     * pair; the parsers split on these same constants, so changing one changes the stored format.
     */
    public static final String SEP = "|";
    public static final String MAP_SEP = ":";
    public static final String KEY_VALUE_SEP = "=";
    public static final String CRYSTAL_STAT_MAP_SEP = "!";
    public static final String COLLECTION_SEP = ",";
    public static final String ITEM_FIELD_SEP = "~";
    /**
     * Joins serialized items inside the INVENTORY_START and INVENTORY_END brackets; parseInventory
     * splits on it, so an item string must not contain it.
     */
    public static final String ITEM_SEP = "#";
    public static final String INVENTORY_START = "[";
    public static final String INVENTORY_END = "]";
    public static final String STATS_START = "{";
    public static final String STATS_END = "}";

    /**
     * The level is INFO, so the error calls below are printed.
     */
    static Logger logger = new Logger("UserStorageUtil", Logger.INFO);

    public static String serializeUser(User user) {
        StringBuilder sb = new StringBuilder(512);
        // поле 0
        sb.append(user.id).append(SEP);
        // поле 1
        sb.append(user.getLogin()).append(SEP);
        // поле 2
        sb.append(user.secret).append(SEP);
        //поле 3
        sb.append(user.gold).append(SEP);
        //поле 4
        sb.append(user.silver).append(SEP);
        //поле 5
        sb.append(user.level).append(SEP);
        //поле 6
        sb.append(user.x).append(SEP);
        //поле 7
        sb.append(user.y).append(SEP);
        //поле 8
        sb.append(user.characterId).append(SEP);
        //поле 9
        sb.append(user.locationId).append(SEP);
        //поле 10
        sb.append(user.experience).append(SEP);
        //поле 11
        sb.append(user.totalExperience).append(SEP);
        //поле 12
        sb.append(user.soundOn).append(SEP);

        // Fields 13 and 14; an empty map writes nothing, which leaves an empty field between two
        // SEPs that parses back to an empty map.
        appendIntMap(sb, user.stats);
        sb.append(SEP);
        appendIntMap(sb, user.runes);
        sb.append(SEP);
        // Field 15.
        appendCrystalMap(sb, user.crystals);
        sb.append(SEP);

        // The inventory is the last field and gets no trailing SEP, so a full record has 16
        // separators and 17 parts.
        appendInventory(sb, user.getInventory());

        return sb.toString();
    }

    /**
     * Writes items in list order between brackets; a null list and an empty list both give "[]".
     */
    private static void appendInventory(StringBuilder sb, List<Item> inventory) {
        sb.append(INVENTORY_START);
        if (inventory != null && !inventory.isEmpty()) {
            boolean first = true;
            for (Item item : inventory) {
                if (!first) {
                    sb.append(ITEM_SEP);
                }
                sb.append(item.serializeToString());
                first = false;
            }
        }
        sb.append(INVENTORY_END);
    }

    /**
     * For null or empty input, or fewer than 17 parts, returns a default User instead of throwing.
     */
    public static User deserializeUser(String data) {
        User user = new User();
        if (data == null || data.isEmpty()) {
            return user;
        }

        //  ВАЖНО: разбиваем БЕЗ отбрасывания пустых полей (limit=-1),
        //    иначе пустые поля в конце строки пропадут и число полей не совпадёт.
        String[] parts = data.split(Pattern.quote(SEP), -1);

        // 13 простых полей (0..12), дальше stats/runes/crystals, дальше inventory
        // Поэтому ожидаем как минимум 17 элементов.
        if (parts.length < 17) {
            logger.error("Invalid save format, fields=" + parts.length + ", data=" + data);
            return user;
        }

        int i = 0;
        // Index i advances once per field, so reads follow the write order of serializeUser
        // exactly; parts after the seventeenth are not read.
        user.id = parseIntSafe(parts[i++]);
        user.setLogin(parts[i++]);
        user.secret = parts[i++];
        user.gold = parseIntSafe(parts[i++]);
        user.silver = parseIntSafe(parts[i++]);
        user.level = parseIntSafe(parts[i++]);
        user.x = parseIntSafe(parts[i++]);
        user.y = parseIntSafe(parts[i++]);
        user.characterId = parseIntSafe(parts[i++]);
        user.locationId = parseIntSafe(parts[i++]);
        user.experience = parseIntSafe(parts[i++]);
        user.totalExperience = parseIntSafe(parts[i++]);
        // Any text other than "true" (ignoring case) gives false.
        user.soundOn = Boolean.parseBoolean(parts[i++]);

        user.stats = parseIntMap(parts[i++]);
        user.runes = parseIntMap(parts[i++]);
        user.crystals = parseCrystalMap(parts[i++]);

        // инвентарь
        List<Item> inventory = parseInventory(parts[i++]);
        // The inventory is set first, and equipped items are then passed to the maneken, so each
        // item's stored equiped flag decides what is worn after loading.
        user.setInventory(inventory);

        // Привязываем сохраненные предметы
        for (Item item : inventory) {
            if (item.equiped) {
                user.maneken.equipItem(item);
            }
        }

        // Runs last, after stats, runes, crystals and equipment have all been restored.
        user.recalcStats();

        return user;
    }

    /**
     * Accepts "[a#b]" or a bare "a#b". "[]" is stripped to empty and gives an empty list, as does
     * any value shorter than two characters.
     */
    private static List<Item> parseInventory(String value) {
        List<Item> inv = new ArrayList<>();
        if (value == null || value.length() < 2) {
            return inv;
        }

        // ожидаем формат "[...]" или просто "..."
        if (value.startsWith(INVENTORY_START) && value.endsWith(INVENTORY_END)) {
            value = value.substring(1, value.length() - 1);
        }

        if (value.isEmpty()) {
            return inv;
        }

        // Split without a limit drops trailing empty strings, and the isEmpty check skips empty
        // ones between separators, so "a##b" yields only a and b.
        String[] parts = value.split(Pattern.quote(ITEM_SEP));
        for (String part : parts) {
            if (!part.isEmpty()) {
                // A failing item is logged and dropped, and the remaining items still load.
                try {
                    Item item = Item.deserializeFromString(part);
                    inv.add(item);
                } catch (Exception e) {
                    logger.error("Failed to parse inventory item: \"" + part + "\". Error: " + e.getMessage());
                }
            }
        }
        return inv;
    }

    /**
     * Any parse failure, including null or "abc", gives 0, so a corrupted number loads as 0.
     */
    private static int parseIntSafe(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private static void appendIntMap(StringBuilder sb, Map<Integer, Integer> map) {
        boolean first = true;
        for (Map.Entry<Integer, Integer> e : map.entrySet()) {
            if (!first) {
                sb.append(COLLECTION_SEP);
            }
            sb.append(e.getKey()).append(KEY_VALUE_SEP).append(e.getValue());
            first = false;
        }
    }

    /**
     * Rebuilds a map written by appendIntMap and keeps entry order via LinkedHashMap. Pairs that
     * don't split into exactly two parts are skipped silently: "1=5,2,3=" gives {1=5}, because
     * "3=" loses its empty trailing part.
     */
    private static Map<Integer, Integer> parseIntMap(String value) {
        Map<Integer, Integer> map = new LinkedHashMap<>();
        if (value == null || value.isEmpty()) {
            return map;
        }

        for (String part : value.split(Pattern.quote(COLLECTION_SEP))) {
            String[] pair = part.split(Pattern.quote(KEY_VALUE_SEP));
            if (pair.length == 2) {
                // A duplicate key keeps the value of its last occurrence.
                map.put(parseIntSafe(pair[0]), parseIntSafe(pair[1]));
            }
        }

        return map;
    }

    /**
     * Writes each stat as stat:level=count, with levels joined by '!' and stats by ','. For
     * example, {3={1=2, 2=4}, 5={1=1}} gives "3:1=2!2=4,5:1=1".
     */
    private static void appendCrystalMap(StringBuilder sb, Map<Integer, Map<Integer, Integer>> crystals) {

        boolean firstStat = true;

        for (Map.Entry<Integer, Map<Integer, Integer>> statEntry : crystals.entrySet()) {

            if (!firstStat) {
                sb.append(COLLECTION_SEP); // ","
            }

            Integer stat = statEntry.getKey();
            Map<Integer, Integer> levels = statEntry.getValue();

            // stat:
            sb.append(stat).append(MAP_SEP); // ':'
            boolean first = true;
            for (Map.Entry<Integer, Integer> lvlEntry : levels.entrySet()) {
                if (!first) {
                    sb.append(CRYSTAL_STAT_MAP_SEP); // '!'
                }
                sb.append(lvlEntry.getKey()).append(KEY_VALUE_SEP).append(lvlEntry.getValue());
                first = false;
            }

            firstStat = false;
        }
    }

    /**
     * Reverses appendCrystalMap. Levels with a count of 0 or below are dropped, and a stat left
     * with no levels is dropped and logged, so "3:1=0" parses to an empty map.
     */
    private static Map<Integer, Map<Integer, Integer>> parseCrystalMap(String value) {
        Map<Integer, Map<Integer, Integer>> result = new LinkedHashMap<>();
        if (value == null || value.isEmpty()) {
            return result;
        }

        String[] statParts = value.split(Pattern.quote(COLLECTION_SEP)); // split by ','
        for (String statPart : statParts) {

            // Limit 2 keeps everything after the first ':' as the level list.
            String[] statSplit = statPart.split(Pattern.quote(MAP_SEP), 2); // MAP_SEP = ":" split("x:...", 2)
            if (statSplit.length != 2) {
                logger.error("Invalid crystal stat entry (missing ':'): \"" + statPart + "\"");
                continue;
            }

            int stat = parseIntSafe(statSplit[0]);
            Map<Integer, Integer> levels = new LinkedHashMap<>();

            String[] lvlParts = statSplit[1].split(Pattern.quote(CRYSTAL_STAT_MAP_SEP)); // split by '!'
            for (String lvlPart : lvlParts) {

                String[] lv = lvlPart.split(Pattern.quote(KEY_VALUE_SEP), 2); // split by '='
                if (lv.length != 2) {
                    logger.error("Invalid crystal level entry (missing '='): \"" + lvlPart + "\" for stat=" + stat);
                    continue;
                }

                int level = parseIntSafe(lv[0]);
                int count = parseIntSafe(lv[1]);

                if (count > 0) {
                    levels.put(level, count);
                }
            }

            if (!levels.isEmpty()) {
                result.put(stat, levels);
            } else {
                logger.error("Crystal stat " + stat + " has no valid levels: \"" + statPart + "\"");
            }
        }

        return result;
    }

}
