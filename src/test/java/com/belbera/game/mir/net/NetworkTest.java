/*
 * Runs the game against a StandInGameServer that startWithServer starts, shared by all three tests
 * and stopped after them. The reconnect test stops and restarts that same server, while waitUntil
 * polls the screen or list state up to a time limit. A plain WebSocket client stands in for a
 * second player and speaks the same semicolon text format that the game's packets use.
 */
package com.belbera.game.mir.net;

import com.belbera.game.mir.ClientConfig;
import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.beans.NetMob;
import com.belbera.game.mir.beans.User;
import com.belbera.game.mir.screens.DisconnectScreen;
import com.belbera.game.mir.screens.GameScreen;
import com.belbera.game.mir.server.StandInGameServer;
import com.belbera.game.mir.utils.FileUtil;
import com.belbera.game.mir.utils.UserStorageUtil;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.URI;

import static com.belbera.game.mir.GameHarness.*;
import static org.junit.Assert.*;

/**
 * J2, J5 and J14 against the stand-in server, from a fresh profile.
 */
public class NetworkTest {
    private static StandInGameServer server;
    private static GameApplication game;

    @BeforeClass
    public static void startServerAndGame() {
        StandInGameServer[] started = new StandInGameServer[1];
        game = startWithServer(started);
        server = started[0];
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void logsInFromAFreshProfileAndReconnectsAfterTheServerRestarts() throws Exception {
        // The login must have given a positive id and saved it, with a secret, to the local
        // profile before the server is stopped.
        int id = onRenderThread(() -> User.get().id);
        assertTrue(id > 0);
        assertEquals(id, FileUtil.loadUserLocal().id);
        assertNotNull(FileUtil.loadUserLocal().secret);

        // Stopping the server must bring the Connecting screen within 20 s, and starting it again
        // must bring back the play screen within 30 s, still with the same user id.
        server.stop();
        waitUntil("the Connecting screen", 20000, () -> game.getScreen() instanceof DisconnectScreen);
        server.start();
        waitUntil("the play screen again", 30000, () -> game.getScreen() instanceof GameScreen);
        assertEquals(id, (int) onRenderThread(() -> User.get().id));
    }

    @Test
    public void playScreenShowsTheServersMobsAndASecondPlayer() throws Exception {
        waitUntil("the mobs of map 200", 20000, () -> game.tiledMapLevel.netMobList.size() == 5);

        int[] otherId = new int[1];
        WebSocketClient other = new WebSocketClient(URI.create(ClientConfig.SERVER_URL)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                // Sends a login with id 0 and the text null as the secret; the id the server puts
                // in the second field of its answer is kept in otherId.
                send("1;0;null;");
            }

            @Override
            public void onMessage(String message) {
                if (message.startsWith("1;")) otherId[0] = Integer.parseInt(message.split(";")[1]);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        other.connectBlocking();
        try {
            long end = System.currentTimeMillis() + 20000;
            boolean shown = false;
            // Nothing is sent until the id arrives. After that, a player packet placing the new
            // player at 2100, 2000 on map 200 is sent again every 100 ms until the game lists a
            // player with that id at that point, or 20 s pass.
            while (!shown && System.currentTimeMillis() < end) {
                if (otherId[0] > 0) {
                    other.send("2;" + otherId[0] + ";200;" + otherId[0] + ":200:1:1:2100:2000:0:0:3:100:100:bob:[]:;;");
                    shown = onRenderThread(() -> {
                        for (NetMob player : game.tiledMapLevel.playersList) {
                            if (player.id == otherId[0]) return player.getX() == 2100 && player.getY() == 2000;
                        }
                        return false;
                    });
                }
                Thread.sleep(100);
            }
            assertTrue("the second player is shown", shown);
        } finally {
            // The extra client is closed even when the assertion fails, so it does not stay
            // connected during the other tests.
            other.closeBlocking();
        }
    }

    @Test
    public void profileReachesTheServerAndIsReadBackLocally() {
        // Id and profile text are read in one onRenderThread call. The server's copy, the local
        // file and the current profile must share the id, and their level and inventory sizes must
        // match.
        String[] saved = onRenderThread(() -> new String[]{String.valueOf(User.get().id), User.get().serializeToString()});
        int id = Integer.parseInt(saved[0]);
        User onServer = UserStorageUtil.deserializeUser(server.profiles.get(id));
        assertEquals(id, onServer.id);

        User local = FileUtil.loadUserLocal();
        User current = UserStorageUtil.deserializeUser(saved[1]);
        assertEquals(id, local.id);
        assertEquals(current.level, local.level);
        assertEquals(current.getInventory().size(), local.getInventory().size());
        assertEquals(current.getInventory().size(), onServer.getInventory().size());
    }
}
