/*
 * Starts the game on Android: it sets up the websocket backend, prints a marker line, and runs
 * GameApplication with default Android settings.
 */
package com.belbera.game.mir;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.github.elmeno.websocket.CommonWebSockets;

public class AndroidLauncher extends AndroidApplication {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Websockets are set up before initialize() starts the game.
        CommonWebSockets.initiate();
        System.out.println("--------------- CommonWebSockets.initiate() -----------------------");
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        initialize(new GameApplication(), config);
    }
}
