/*
 * Keeps one web socket to ClientConfig.SERVER_URL. The constructor installs a serializer that
 * turns text and binary messages into NetworkPackets, adds the listeners, then connects. On open,
 * a login packet is sent. The server's login answer stores the id and secret, marks the client
 * logged in and saves the profile, and only after that do isConnected and the send methods work.
 * Player packets are applied to the loaded level when their location matches, and each handled
 * packet and its units go back to their pools. checkConnect reopens the socket once it has closed.
 */
package com.belbera.game.mir.net;

import com.badlogic.gdx.Gdx;
import com.belbera.game.mir.ClientConfig;
import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.beans.User;
import com.belbera.game.mir.pools.NetworkPacketPools;
import com.belbera.game.mir.pools.NetworkUnitPools;
import com.belbera.game.mir.tiled.TiledMapLevel;
import com.github.elmeno.websocket.CommonWebSockets;
import com.github.elmeno.websocket.WebSocket;
import com.github.elmeno.websocket.WebSocketHandler;
import com.github.elmeno.websocket.serialization.SerializationException;
import com.github.elmeno.websocket.serialization.Serializer;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The game's link to its server: logs in when the socket opens, sends the player and the profile,
 * and applies the server's answers on the render thread.
 */
public class NetworkWebSocketClient {
    /**
     * Milliseconds between saves, that is 10 seconds; used by canSaveUserToServer.
     */
    public static final long SAVE_USER_COOLDOWN = 10000;

    private final WebSocket webSocket;
    private boolean loggedIn;
    /**
     * Starts at construction time, so the first save is allowed no sooner than 10 s after the
     * client is made.
     */
    private long lastSaveUserTime = System.currentTimeMillis();

    public NetworkWebSocketClient() {
        // newSocket throws a WebSocketException unless CommonWebSockets.initiate() has already
        // run.
        webSocket = CommonWebSockets.newSocket(ClientConfig.SERVER_URL);
        webSocket.setSerializer(new Serializer() {
            @Override
            public Object deserialize(String packet) {
                // A message that can't be parsed becomes a SerializationException, so the handlers
                // never receive a null packet.
                NetworkPacket networkPacket = NetworkPacket.deserializeFromString(packet);
                if (networkPacket == null) {
                    throw new SerializationException("Bad packet: " + packet);
                }
                return networkPacket;
            }

            @Override
            public Object deserialize(byte[] packet) {
                // Binary messages are decoded as UTF-8 text and then parsed like text messages.
                return deserialize(new String(packet, StandardCharsets.UTF_8));
            }
        });
        WebSocketHandler handler = new WebSocketHandler() {
            @Override
            public boolean onOpen(WebSocket socket) {
                System.out.println("------- socket open, login as " + User.get().id);
                // Login is the first thing sent. Until its answer arrives, isConnected stays false
                // and the send methods do nothing.
                socket.send(NetworkPacket.createLoginPacket().serializeToString());
                return FULLY_HANDLED;
            }

            @Override
            public boolean onClose(WebSocket socket, int closeCode, String reason) {
                // A new connection must log in again, so the client counts as disconnected until
                // the next login answer.
                loggedIn = false;
                return FULLY_HANDLED;
            }

            @Override
            public boolean onError(WebSocket socket, Throwable error) {
                Gdx.app.error("NetworkWebSocketClient", error.toString());
                // NOT_HANDLED lets later listeners see the error as well.
                return NOT_HANDLED;
            }
        };
        // Routes messages parsed to NetworkPacket to handlePacket. WebSocket posts its events to
        // the render thread, so handlePacket runs there, beside the game code.
        handler.registerHandler(NetworkPacket.class, new WebSocketHandler.Handler<NetworkPacket>() {
            @Override
            public boolean handle(WebSocket socket, NetworkPacket packet) {
                handlePacket(packet);
                return WebSocketHandler.FULLY_HANDLED;
            }
        });
        webSocket.addListener(handler);
        // The socket has never connected, so isClosed() is true and this starts the first
        // connection right away.
        checkConnect();
    }

    private void handlePacket(NetworkPacket packet) {
        // The finally block returns the packet and its units to their pools, so nothing here may
        // keep a reference to them after this method returns.
        try {
            // Login answer: the server's id and secret replace the profile's and are saved at
            // once.
            if (packet.action == NetworkPacket.ACTION_LOGIN) {
                User.get().id = packet.userId;
                User.get().secret = packet.secret;
                loggedIn = true;
                System.out.println("------- logged in as " + packet.userId);
                User.get().save();
            } else if (packet.action == NetworkPacket.ACTION_SEND_PLAYER) {
                TiledMapLevel tiledMapLevel = GameApplication.get().tiledMapLevel;
                // A packet is dropped when no level is loaded yet, or when it names a location
                // other than the loaded one.
                if (tiledMapLevel != null && tiledMapLevel.locationInfo.type == packet.locationId) {
                    tiledMapLevel.applyPlayers(packet.networkPlayers);
                    tiledMapLevel.applyNetMobs(packet.networkMobs);
                    GameApplication.get().tryRenewPlayersOnLocation(packet.locationId);
                }
            }
        } finally {
            freeUnits(packet.networkPlayers);
            freeUnits(packet.networkMobs);
            NetworkPacketPools.get().free(packet);
        }
    }

    /**
     * Frees each unit to the unit pool, then empties the list so the pooled packet holds no stale
     * units.
     */
    private static void freeUnits(List<NetworkUnit> units) {
        for (int i = 0; i < units.size(); i++) {
            NetworkUnitPools.get().free(units.get(i));
        }
        units.clear();
    }

    /**
     * Logged in, and the socket is still open.
     */
    public boolean isConnected() {
        return loggedIn && webSocket.isOpen();
    }

    public boolean isDisconnected() {
        return !isConnected();
    }

    /**
     * Opens a new connection unless one is open or being opened.
     */
    public void checkConnect() {
        // isClosed is also true before the first connect, so this both starts and restarts the
        // connection. While a connection is still opening, it does nothing.
        if (webSocket.isClosed()) {
            // A new connection has not logged in yet.
            loggedIn = false;
            webSocket.connect();
        }
    }

    /**
     * True at most once per SAVE_USER_COOLDOWN while connected.
     */
    public boolean canSaveUserToServer() {
        // Example: the last save mark is at t=0 ms and a connected call comes at t=10001, so it
        // returns true and moves the mark to 10001; a call at 15000 then returns false. Calls made
        // while disconnected never move the mark.
        if (isConnected() && System.currentTimeMillis() - lastSaveUserTime > SAVE_USER_COOLDOWN) {
            lastSaveUserTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    public void sendPlayerPacket() {
        if (isConnected()) {
            // Sent only after login. While disconnected, the player's state is skipped, not
            // queued.
            webSocket.send(NetworkPacket.createSendPlayerPacket(GameApplication.get().getMyPlayer()).serializeToString());
        }
    }

    public void sendSaveUserPacket() {
        if (isConnected()) {
            webSocket.send(NetworkPacket.createSaveUserPacket(User.get()).serializeToString());
        }
    }
}
