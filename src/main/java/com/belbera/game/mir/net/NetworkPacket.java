/*
 * Builds, encodes and decodes the semicolon-separated text packets exchanged with the game server.
 * The create methods set an action code and fill fields from the User singleton or a Player, and
 * serializeToString writes only the fields that action uses. deserializeFromString takes a packet
 * from NetworkPacketPools, fills it, and passes comma-separated unit lists to
 * NetworkUnit.deserializeFromString, which draws units from NetworkUnitPools. A failed parse
 * returns the object to its pool and yields null, and reset clears a packet's fields and lists.
 */
package com.belbera.game.mir.net;

import com.belbera.game.mir.beans.NetMobDamage;
import com.belbera.game.mir.beans.Player;
import com.belbera.game.mir.beans.User;
import com.belbera.game.mir.pools.NetworkPacketPools;
import com.belbera.game.mir.pools.NetworkUnitPools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NetworkPacket implements Serializable {
    public final StringBuilder packetStringBuilder = new StringBuilder(1024);
    /**
     * serializeNetworkDamages reuses this builder on every call and sets its length to zero first,
     * so each call's text replaces the previous one.
     */
    public final StringBuilder damageStringBuilder = new StringBuilder(1024);
    /**
     * The constructor copies this into apiVersion; it is not final, so a change affects only
     * packets built afterwards.
     */
    public static int API_VERSION = 1;
    public static final int ACTION_LOGIN = 1;
    public static final int ACTION_SEND_PLAYER = 2;
    public static final int ACTION_SAVE_USER = 3;
    public int action;
    public int apiVersion;
    public int userId;
    public int locationId;
    public String secret; // для авторизации
    public String networkPlayer; // свой игрок
    public List<NetworkUnit> networkPlayers = new ArrayList<>(); // список игроков сервер - клиент
    public List<NetworkUnit> networkMobs = new ArrayList<>(); // список мобов сервер - клиент
    /**
     * apply(Player) replaces this list with the player's own list, so clearing it here also
     * empties the player's list.
     */
    public List<NetMobDamage> networkMobDamages = new LinkedList<>(); // клиент - сервер

    public String userData; // сериализованные данные пользователя для сохранения

    /**
     * The constructor reads User.get().id, so the User singleton must be set up before any packet
     * is constructed.
     */
    public NetworkPacket() {
        apiVersion = API_VERSION;
        userId = User.get().id;
    }

    public static NetworkPacket createLoginPacket() {
        System.out.println("--------------createLoginPacket--------------new NetworkPacket() ");
        NetworkPacket p = new NetworkPacket();
        p.action = ACTION_LOGIN;
        p.secret = User.get().secret;
        return p;
    }

    public static NetworkPacket createSendPlayerPacket(Player player) {
        System.out.println("--------------createSendPlayerPacket--------------new NetworkPacket() ");
        NetworkPacket p = new NetworkPacket();
        p.action = ACTION_SEND_PLAYER;
        p.apply(player);
        return p;
    }

    public static NetworkPacket createSaveUserPacket(User user) {
        System.out.println("--------------createSaveUserPacket--------------new NetworkPacket() ");
        NetworkPacket p = new NetworkPacket();
        p.action = ACTION_SAVE_USER;
        p.apply(user);
        return p;
    }

    // заполняет пакет данными игрока
    public void apply(Player player) {
        // The unit holds the player's state only while it is turned into text; the finally block
        // returns it to the pool even if apply or serializeToString throws.
        locationId = player.locationId;
        NetworkUnit n = NetworkUnitPools.get().obtain();
        try {
            networkPlayer = n.apply(player).serializeToString();
        } finally {
            NetworkUnitPools.get().free(n);
        }
        // The list is shared, not copied; serializeNetworkDamages clears it when the packet is
        // encoded, so damage reported once is not sent again in the next packet.
        networkMobDamages = player.netMobDamageList;
    }

    public void apply(User user) {
        locationId = user.locationId;
        // locationId comes from the argument, while userData is the serialized text of the
        // User.get() singleton.
        userData = User.get().serializeToString();
    }

    /**
     * Fields are joined with ';' and the text also ends with ';'. For a login packet with userId 7
     * and secret abc the result is 1;7;abc;. An action other than the three codes gives null. For
     * ACTION_SEND_PLAYER the call empties networkMobDamages, so a second call writes an empty
     * damage section.
     */
    public String serializeToString() {
        if (action == ACTION_LOGIN) {
            return action + ";" + userId + ";" + secret + ";";
        } else if (action == ACTION_SEND_PLAYER) {
            return action + ";" + userId + ";" + locationId + ";" + networkPlayer + ";" + serializeNetworkDamages() + ";";
        } else if (action == ACTION_SAVE_USER) {
            return action + ";" + userId + ";" + userData + ";";
        }
        return null;
    }

    /**
     * apiVersion keeps the value set by the constructor. Because networkMobDamages may be a
     * player's list after apply(Player), clearing it here clears that list too.
     */
    public void reset() {
        this.action = 0;
        this.userId = 0;
        locationId = 0;
        secret = null;
        networkPlayer = null;
        userData = null;
        networkPlayers.clear();
        networkMobs.clear();
        networkMobDamages.clear();
    }

    // формат: mobId=damage|... ; список урона очищается после сериализации
    private String serializeNetworkDamages() {
        // Mob 5 with damage 12 and mob 9 with damage 3 give 5=12|9=3|, with a trailing '|'; an
        // empty list gives an empty string.
        damageStringBuilder.setLength(0);
        for (int i = 0; i < networkMobDamages.size(); i++) {
            NetMobDamage netDmg = networkMobDamages.get(i);
            damageStringBuilder.append(netDmg.mobId).append("=").append(netDmg.damage).append("|");
        }
        networkMobDamages.clear();
        return damageStringBuilder.toString();
    }

    // возвращает null при ошибке разбора
    public static NetworkPacket deserializeFromString(String value) {
        // Any exception, such as a null value, a non-numeric field or too few sections, goes to
        // the catch, which returns the packet to the pool and gives null. For login packets
        // values[1] is the userId and values[2] the secret. For ACTION_SEND_PLAYER values[1] is
        // the location, values[2] the players and values[3] the mobs. Other actions set only the
        // action field.
        NetworkPacket p = NetworkPacketPools.get().obtain();
        try {
            // The limit -1 keeps trailing empty sections, so empty player and mob sections still
            // have their places; a packet without a mob section is shorter.
            String[] values = value.split(";", -1);
            p.action = Integer.parseInt(values[0]);

            if (p.action == ACTION_LOGIN) {
                p.userId = Integer.parseInt(values[1]);
                p.secret = values[2];
            } else if (p.action == ACTION_SEND_PLAYER) {
                // With 2;4;A,B;; the split gives 2, 4, A,B and two empty strings, so locationId is
                // 4, two units are parsed, and deserializeNetworkUnitsToList skips the empty mob
                // section.
                p.locationId = Integer.parseInt(values[1]);
                deserializeNetworkUnitsToList(values[2], p.networkPlayers);
                if (values.length > 3) {
                    deserializeNetworkUnitsToList(values[3], p.networkMobs);
                }
            }
            return p;

        } catch (Exception e) {
            e.printStackTrace();
            NetworkPacketPools.get().free(p);
            return null;
        }
    }

    private static void deserializeNetworkUnitsToList(String strUnits, List<NetworkUnit> targetList) {
        // An empty, missing or literal null section returns before the clear, so the target list
        // keeps whatever it held.
        if (strUnits == null || strUnits.isEmpty() || strUnits.equalsIgnoreCase("null")) {
            return;
        }
        if (targetList == null) {
            return;
        }

        targetList.clear();

        // Units are separated by ','. A unit that fails to parse comes back as null and is still
        // added to the list.
        String[] strValues = strUnits.split(",");
        for (int i = 0; i < strValues.length; i++) {
            NetworkUnit n = NetworkUnit.deserializeFromString(strValues[i]);
            targetList.add(n);
        }
    }

    @Override
    public String toString() {
        // userData and the damage list are left out.
        return "NetworkPacket{" +
                "action=" + action +
                ", apiVersion=" + apiVersion +
                ", userId=" + userId +
                ", locationId=" + locationId +
                ", secret='" + secret + '\'' +
                ", networkPlayer='" + networkPlayer + '\'' +
                ", networkPlayers=" + networkPlayers +
                ", networkMobs=" + networkMobs +
                '}';
    }
}
