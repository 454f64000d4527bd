// Stand-in for the Android device: starts the game as AndroidLauncher does, in a desktop window
// (libGDX's LWJGL3 backend), after the stand-in game server on this machine. Mouse clicks act as
// touches.
package com.belbera.game.mir.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.belbera.game.mir.ClientConfig;
import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.server.StandInGameServer;
import com.github.elmeno.websocket.CommonWebSockets;

import java.net.URI;

public class DesktopLauncher {

    public static void main(String[] args) {
        new StandInGameServer(URI.create(ClientConfig.SERVER_URL).getPort()).start();
        CommonWebSockets.initiate();
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Mir");
        config.setWindowedMode(1280, 720);
        new Lwjgl3Application(new GameApplication(), config);
        System.exit(0);
    }
}
