package com.github.elmeno.websocket.data;

/**
 * Reports a web socket failure: a socket made before CommonWebSockets.initiate(), or a packet that
 * could not be handled.
 */
public class WebSocketException extends RuntimeException {

    public WebSocketException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause for logs and stack traces.
     */
    public WebSocketException(String message, Throwable cause) {
        super(message, cause);
    }
}
