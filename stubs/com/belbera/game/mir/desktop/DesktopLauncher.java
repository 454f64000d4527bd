// Stand-in for the Android device: starts the game as AndroidLauncher does, in a desktop window
// (libGDX's LWJGL3 backend). Mouse clicks act as touches.
package com.belbera.game.mir.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.belbera.game.mir.GameApplication;
import com.github.elmeno.websocket.CommonWebSockets;

public class DesktopLauncher {

    public static void main(String[] args) {
        CommonWebSockets.initiate();
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Mir");
        config.setWindowedMode(1280, 720);
        new Lwjgl3Application(new GameApplication(), config);
    }
}
