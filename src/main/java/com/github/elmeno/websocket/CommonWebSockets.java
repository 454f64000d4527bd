package com.github.elmeno.websocket;

import com.github.elmeno.websocket.data.WebSocketException;

/**
 * Registers the socket implementation, Java-WebSocket's client. initiate() must run before the
 * first newSocket call.
 */
public class CommonWebSockets {

    /**
     * Only a flag; initiate sets up nothing else, and calling it again changes nothing.
     */
    private static boolean initiated;

    public static void initiate() {
        initiated = true;
    }

    public static WebSocket newSocket(String url) {
        // Checked on every newSocket call.
        if (!initiated) {
            throw new WebSocketException("CommonWebSockets.initiate() must be called before a web socket is made.");
        }
        return new WebSocket(url);
    }
}
