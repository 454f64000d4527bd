/*
 * Holds one character's state for the network and converts it to and from colon-separated text.
 * apply(Player) fills the fields from a Player and from the User singleton, and serializeToString
 * writes them out. deserializeFromString fills a unit taken from NetworkUnitPools. It reads a
 * layout that puts takeDamage, takeExp and bodyCircleRadius before the nickname, followed by
 * optional skins, dead-mob and buff sections. Only parsing fills the deadMobs, buffsMap and
 * buffsList collections, and reset empties them.
 */
package com.belbera.game.mir.net;

import com.belbera.game.mir.beans.Item;
import com.belbera.game.mir.beans.Player;
import com.belbera.game.mir.beans.User;
import com.belbera.game.mir.pools.NetworkUnitPools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class NetworkUnit {
    public int id;
    public int locationId;
    public int characterType;
    public int animationType;
    public int x;
    public int y;
    public int angleWalk;
    public int angleAttack;
    public int level;
    public int maxHp;
    public int curHp;
    public int takeDamage;
    public int takeExp;

    public float attackSpeed;
    public int bodyCircleRadius;
    public String nickname;
    public String skins;

    public List<Integer> deadMobs = new ArrayList<>();
    public Map<Integer, Long> buffsMap = new HashMap<>();
    /**
     * Holds buff types in parse order next to buffsMap, which holds each type's timeout; a
     * repeated type appears twice here but once in the map.
     */
    public List<Integer> buffsList = new ArrayList<>();

    public NetworkUnit apply(Player p) {
        id = p.id;
        // The nickname is the logged-in user's login, not a value read from the player.
        nickname = User.get().getLogin();

        locationId = p.locationId;
        characterType = p.characterInfo.type;
        animationType = p.animationType.type;
        // The int cast truncates toward zero, so a position of 12.9 becomes 12 and -0.5 becomes 0.
        x = (int) p.bodyCircle.x;
        y = (int) p.bodyCircle.y;
        angleWalk = (int) p.angleWalk;
        angleAttack = (int) p.angleAttack;

        level = p.level;
        maxHp = p.maxHp;
        curHp = p.curHp;

        // Built from the User singleton's maneken items rather than from the player.
        skins = createSkinsString();
        return this;
    }

    /**
     * Needed before pool reuse; nickname and skins are cleared too.
     */
    public void reset() {
        this.id = 0;
        this.nickname = null;
        this.skins = null;
        this.locationId = 0;
        this.characterType = 0;
        this.animationType = 0;
        this.angleAttack = 0;
        this.angleWalk = 0;
        this.y = 0;
        this.x = 0;
        this.curHp = 0;
        this.maxHp = 0;
        this.level = 0;
        this.takeExp = 0;
        this.takeDamage = 0;
        this.bodyCircleRadius = 0;
        this.attackSpeed = 0;
        deadMobs.clear();
        buffsMap.clear();
        buffsList.clear();
    }

    public String serializeToString() {
        // Writes 13 fields, each followed by ':', and writes a null nickname or skins as empty
        // text. No value may contain ':', or the fields shift when the text is split.
        StringBuilder sb = new StringBuilder(512);
        sb.append(id).append(":");
        sb.append(locationId).append(":");
        sb.append(characterType).append(":");
        sb.append(animationType).append(":");
        sb.append(x).append(":");
        sb.append(y).append(":");
        sb.append(angleWalk).append(":");
        sb.append(angleAttack).append(":");
        sb.append(level).append(":");
        sb.append(maxHp).append(":");
        sb.append(curHp).append(":");
        sb.append(nickname != null ? nickname : "").append(":");
        sb.append(skins != null ? skins : "").append(":");
        return sb.toString();
    }

    // возвращает null при ошибке разбора
    public static NetworkUnit deserializeFromString(String value) {
        // The first 14 fields are required; fewer throws an index exception, and the catch then
        // frees the unit and returns null. split(":") drops trailing empty strings, so for text
        // ending in :bob:: the array stops at bob and the later optional sections count as absent.
        NetworkUnit n = NetworkUnitPools.get().obtain();
        try {
            String[] v = value.split(":");
            n.id = Integer.parseInt(v[0]);
            n.locationId = Integer.parseInt(v[1]);
            n.characterType = Integer.parseInt(v[2]);
            n.animationType = Integer.parseInt(v[3]);
            n.x = Integer.parseInt(v[4]);
            n.y = Integer.parseInt(v[5]);
            n.angleWalk = Integer.parseInt(v[6]);
            n.angleAttack = Integer.parseInt(v[7]);
            n.level = Integer.parseInt(v[8]);
            n.maxHp = Integer.parseInt(v[9]);
            n.curHp = Integer.parseInt(v[10]);
            n.takeDamage = Integer.parseInt(v[11]);
            n.takeExp = Integer.parseInt(v[12]);
            n.bodyCircleRadius = Integer.parseInt(v[13]);
            if (v.length >= 15) {
                n.nickname = v[14];
            }
            if (v.length >= 16) {
                n.skins = v[15];
            }
            if (v.length >= 17) {
                parseDeadMobs(v[16], n.deadMobs);
            }
            if (v.length >= 18) {
                parseBuffsMap(v[17], n.buffsMap, n.buffsList);
            }
            return n;

        } catch (Exception e) {
            e.printStackTrace();
            NetworkUnitPools.get().free(n);
            return null;
        }
    }

    private String createSkinsString() {
        // Skins are joined with '#' inside brackets: items with skins a and b give [a#b], and no
        // items give [].
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        boolean notFirst = false;
        for (final Item item : User.get().maneken.getItems()) {
            if (notFirst) {
                sb.append("#"); // разделитель скинов
            }
            sb.append(item.skin);
            notFirst = true;
        }
        sb.append("]");
        return sb.toString();
    }

    @Override
    public String toString() {
        // nickname, skins and buffs are left out.
        return "NetworkUnit{" +
                "id=" + id +
                ", locationId=" + locationId +
                ", characterType=" + characterType +
                ", animationType=" + animationType +
                ", x=" + x +
                ", y=" + y +
                ", angleWalk=" + angleWalk +
                ", angleAttack=" + angleAttack +
                ", level=" + level +
                ", maxHp=" + maxHp +
                ", curHp=" + curHp +
                ", takeDamage=" + takeDamage +
                ", takeExp=" + takeExp +
                ", attackSpeed=" + attackSpeed +
                ", bodyCircleRadius=" + bodyCircleRadius +
                ", deadMobs=" + deadMobs +
                '}';
    }

    // формат: [id|id|...]
    private static void parseDeadMobs(String deadMobsStr, List<Integer> targetList) {
        // Text shorter than two characters cannot hold the brackets. The first and last characters
        // are dropped whatever they are, so [3|7] yields 3 and 7, and [] yields nothing.
        if (deadMobsStr == null || deadMobsStr.length() < 2) {
            return;
        }

        String cleaned = deadMobsStr.substring(1, deadMobsStr.length() - 1).trim();
        if (cleaned.isEmpty()) {
            return;
        }

        // Pattern.quote is needed because a bare '|' is the regex alternation operator. Ids are
        // appended without clearing the list, and an id that is not a number is skipped.
        String[] mobs = cleaned.split(Pattern.quote("|"));

        for (String mobIdStr : mobs) {
            try {
                int mobId = Integer.parseInt(mobIdStr.trim());
                targetList.add(mobId);
            } catch (NumberFormatException ignored) {
            }
        }
    }

    // формат: [type=timeout|type=timeout|...]
    private static void parseBuffsMap(String buffsStr, Map<Integer, Long> targetMap, List<Integer> targetList) {
        // For [2=5000|4=x|6] only type 2 is stored: 4=x fails to parse, and 6 has no '=' so it
        // does not split into two parts. A repeated type overwrites its timeout in the map but is
        // added to the list again.
        if (buffsStr == null || buffsStr.length() < 2) {
            return;
        }

        String cleaned = buffsStr.substring(1, buffsStr.length() - 1).trim();
        if (cleaned.isEmpty()) {
            return;
        }

        String[] entries = cleaned.split(Pattern.quote("|"));

        for (String entry : entries) {
            String[] parts = entry.split("=");
            if (parts.length == 2) {
                try {
                    int buffType = Integer.parseInt(parts[0].trim());
                    long timeout = Long.parseLong(parts[1].trim());
                    targetMap.put(buffType, timeout);
                    targetList.add(buffType);
                } catch (NumberFormatException ignored) {
                }
            }
        }
    }
}
