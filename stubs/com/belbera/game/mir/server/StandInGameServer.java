// Stand-in for the game's server: a small websocket server on this machine that speaks the game's
// packet format (NetworkPacket, NetworkUnit). It logs players in, keeps their profiles, shares the
// players of a location, and runs the mobs of each location at the `mobs` points of its map file.
package com.belbera.game.mir.server;

import com.belbera.game.mir.ClientConfig;
import com.belbera.game.mir.GameConfig;
import com.belbera.game.mir.enums.AnimationTypeInfo;
import com.belbera.game.mir.enums.CharacterInfo;
import com.belbera.game.mir.enums.LocationInfo;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

public class StandInGameServer {
    public static final long PLAYER_TIMEOUT = 5000;
    public static final long MOB_HIT_COOLDOWN = 1000;

    /** Damage a mob deals to a player per hit, for each of its levels. */
    public int mobDamagePerLevel = 50;

    final Map<Integer, String> secrets = new HashMap<>();
    public final Map<Integer, String> profiles = new HashMap<>();
    final Map<Integer, PlayerState> players = new HashMap<>();
    final Map<Integer, List<MobState>> mobs = new HashMap<>();
    private final int port;
    private int nextUserId = 1;
    private WebSocketServer server;

    static class PlayerState {
        int id, locationId, characterType, animationType, x, y, angleWalk, angleAttack, level, maxHp, curHp;
        int takeDamage, takeExp;
        String nickname = "", skins = "[]";
        final List<Integer> deadMobs = new ArrayList<>();
        long lastSeen;
        WebSocket connection;
    }

    static class MobState {
        int id, locationId, x, y, level, maxHp, curHp, angle, animationType = AnimationTypeInfo.IDLE.type;
        CharacterInfo characterInfo;
        long diedAt, lastHitTime;
    }

    public StandInGameServer(int port) {
        this.port = port;
        for (LocationInfo locationInfo : LocationInfo.values()) {
            mobs.put(locationInfo.type, spawnMobs(locationInfo));
        }
    }

    public static void main(String[] args) {
        new StandInGameServer(URI.create(ClientConfig.SERVER_URL).getPort()).start();
    }

    /** Starts listening; after stop() it can be started again and keeps its users and mobs. */
    public void start() {
        server = new WebSocketServer(new InetSocketAddress("localhost", port)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                synchronized (StandInGameServer.this) {
                    players.values().removeIf(p -> p.connection == conn);
                }
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                String answer = handle(conn, message);
                if (answer != null) conn.send(answer);
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
                System.out.println("------- stand-in server: " + ex);
            }

            @Override
            public void onStart() {
                System.out.println("------- stand-in game server on " + getAddress());
            }
        };
        server.setReuseAddr(true);
        server.start();
    }

    public void stop() throws InterruptedException {
        server.stop(1000);
    }

    synchronized String handle(WebSocket conn, String message) {
        String[] v = message.split(";", -1);
        int action = Integer.parseInt(v[0]);
        int userId = Integer.parseInt(v[1]);
        if (action == 1) {
            if (!v[2].equals(secrets.get(userId))) {
                userId = nextFreeUserId();
                secrets.put(userId, UUID.randomUUID().toString().replace("-", ""));
            }
            return "1;" + userId + ";" + secrets.get(userId) + ";";
        } else if (action == 2) {
            PlayerState player = players.computeIfAbsent(userId, id -> new PlayerState());
            player.connection = conn;
            applyPlayer(player, userId, Integer.parseInt(v[2]), v[3].split(":", -1));
            applyDamages(player, v[4]);
            updateMobs(player.locationId);
            return answer(player);
        } else if (action == 3) {
            profiles.put(userId, message.substring(message.indexOf(';', 2) + 1, message.length() - 1));
        }
        return null;
    }

    private int nextFreeUserId() {
        while (secrets.containsKey(nextUserId)) nextUserId++;
        return nextUserId++;
    }

    // the client's unit: id:location:character:animation:x:y:angleWalk:angleAttack:level:maxHp:curHp:nickname:skins:
    private static void applyPlayer(PlayerState p, int userId, int locationId, String[] u) {
        p.id = userId;
        p.locationId = locationId;
        p.characterType = Integer.parseInt(u[2]);
        p.animationType = Integer.parseInt(u[3]);
        p.x = Integer.parseInt(u[4]);
        p.y = Integer.parseInt(u[5]);
        p.angleWalk = Integer.parseInt(u[6]);
        p.angleAttack = Integer.parseInt(u[7]);
        p.level = Integer.parseInt(u[8]);
        p.maxHp = Integer.parseInt(u[9]);
        p.curHp = Integer.parseInt(u[10]);
        p.nickname = u[11];
        p.skins = u[12];
        p.lastSeen = System.currentTimeMillis();
    }

    // mobId=damage|...
    private void applyDamages(PlayerState player, String damages) {
        for (String entry : damages.split("\\|")) {
            String[] kv = entry.split("=");
            if (kv.length != 2) continue;
            MobState mob = findMob(player.locationId, Integer.parseInt(kv[0]));
            if (mob == null || mob.curHp <= 0) continue;
            mob.curHp = Math.max(0, mob.curHp - Integer.parseInt(kv[1]));
            if (mob.curHp == 0) {
                mob.diedAt = System.currentTimeMillis();
                mob.animationType = AnimationTypeInfo.IDLE.type;
                player.deadMobs.add(mob.id);
                player.takeExp += 50 * mob.level;
            }
        }
    }

    private void updateMobs(int locationId) {
        long now = System.currentTimeMillis();
        for (MobState mob : mobs.getOrDefault(locationId, new ArrayList<>())) {
            if (mob.curHp <= 0) {
                if (now - mob.diedAt >= GameConfig.MOB_RESPAWN_COOLDOWN) mob.curHp = mob.maxHp;
                continue;
            }
            PlayerState target = null;
            double nearest = GameConfig.DEFAULT_AGRO_RADIUS * mob.characterInfo.getScale();
            for (PlayerState p : players.values()) {
                double distance = Math.hypot(p.x - mob.x, p.y - mob.y);
                if (p.locationId == locationId && p.curHp > 0 && now - p.lastSeen < PLAYER_TIMEOUT && distance < nearest) {
                    target = p;
                    nearest = distance;
                }
            }
            if (target == null) {
                mob.animationType = AnimationTypeInfo.IDLE.type;
                continue;
            }
            mob.angle = (int) Math.toDegrees(Math.atan2(target.y - mob.y, target.x - mob.x));
            mob.animationType = AnimationTypeInfo.ATTACK_1.type;
            if (now - mob.lastHitTime >= MOB_HIT_COOLDOWN) {
                mob.lastHitTime = now;
                target.takeDamage += mobDamagePerLevel * mob.level;
            }
        }
    }

    // 2;locationId;players;mobs, each unit in the server layout, the sender's own damage,
    // experience and dead mobs given once
    private String answer(PlayerState sender) {
        StringBuilder sb = new StringBuilder("2;").append(sender.locationId).append(";");
        String sep = "";
        long now = System.currentTimeMillis();
        for (PlayerState p : players.values()) {
            if (p.locationId != sender.locationId || now - p.lastSeen > PLAYER_TIMEOUT) continue;
            boolean own = p == sender;
            sb.append(sep);
            unit(sb, p.id, p.locationId, p.characterType, p.animationType, p.x, p.y, p.angleWalk, p.angleAttack,
                    p.level, p.maxHp, p.curHp, own ? p.takeDamage : 0, own ? p.takeExp : 0, 0, p.nickname, p.skins,
                    own ? p.deadMobs : new ArrayList<>());
            sep = ",";
        }
        sender.takeDamage = 0;
        sender.takeExp = 0;
        sender.deadMobs.clear();
        sb.append(";");
        sep = "";
        for (MobState m : mobs.getOrDefault(sender.locationId, new ArrayList<>())) {
            sb.append(sep);
            unit(sb, m.id, m.locationId, m.characterInfo.type, m.animationType, m.x, m.y, m.angle, m.angle, m.level,
                    m.maxHp, m.curHp, 0, 0, (int) (44 * m.characterInfo.getScale()), "", "[]", new ArrayList<>());
            sep = ",";
        }
        return sb.toString();
    }

    private static void unit(StringBuilder sb, Object... fields) {
        for (int i = 0; i < fields.length - 1; i++) sb.append(fields[i]).append(':');
        List<?> deadMobs = (List<?>) fields[fields.length - 1];
        sb.append('[');
        for (int i = 0; i < deadMobs.size(); i++) sb.append(i > 0 ? "|" : "").append(deadMobs.get(i));
        sb.append("]:[]");
    }

    private MobState findMob(int locationId, int id) {
        for (MobState mob : mobs.getOrDefault(locationId, new ArrayList<>())) {
            if (mob.id == id) return mob;
        }
        return null;
    }

    // skeletons at the map's `mobs` points (Tiled's y-down points turned to world y), with the
    // boss on the first point of the cave
    private static List<MobState> spawnMobs(LocationInfo locationInfo) {
        List<MobState> list = new ArrayList<>();
        try (InputStream in = StandInGameServer.class.getClassLoader().getResourceAsStream(locationInfo.getFilePath())) {
            Element map = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            int mapHeight = Integer.parseInt(map.getAttribute("height")) * Integer.parseInt(map.getAttribute("tileheight"));
            NodeList groups = map.getElementsByTagName("objectgroup");
            for (int g = 0; g < groups.getLength(); g++) {
                Element group = (Element) groups.item(g);
                if (!group.getAttribute("name").equals("mobs")) continue;
                NodeList objects = group.getElementsByTagName("object");
                for (int i = 0; i < objects.getLength(); i++) {
                    Element o = (Element) objects.item(i);
                    MobState mob = new MobState();
                    mob.id = locationInfo.type * 1000 + i + 1;
                    mob.locationId = locationInfo.type;
                    mob.x = (int) Float.parseFloat(o.getAttribute("x"));
                    mob.y = mapHeight - (int) Float.parseFloat(o.getAttribute("y"));
                    boolean boss = locationInfo == LocationInfo.LOCATION_11 && i == 0;
                    mob.characterInfo = boss ? CharacterInfo.SKELETON_WARRIOR : CharacterInfo.SKELETON;
                    mob.level = boss ? 10 : locationInfo == LocationInfo.LOCATION_200 ? 2 : 4;
                    mob.maxHp = mob.curHp = mob.level * 2000;
                    list.add(mob);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("can't read the mobs of " + locationInfo.getFilePath(), e);
        }
        return list;
    }
}
