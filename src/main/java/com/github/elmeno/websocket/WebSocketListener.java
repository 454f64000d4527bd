package com.github.elmeno.websocket;

/**
 * Web socket listener able to handle packets sent via the communicated web socket.
 */
public interface WebSocketListener {

    /** Stops event from being passed to any other listeners. */
    public boolean FULLY_HANDLED = true;
    /** Allows the packet to be handled by other listeners. */
    public boolean NOT_HANDLED = false;

    /**
     * Will be called if the web socket has successfully opened. After this happened, can communicate with the server, using {@link WebSocket#send(Object)},
     * {@link WebSocket#send(byte[])} and {@link WebSocket#send(String)} methods. After the communication is finished,
     * {@link WebSocket#close()} method should be called.
     *
     * @param webSocket will allow the communication with the server through sending packets.
     * @return {@link #FULLY_HANDLED} if the event should not be passed to any other listeners or {@link #NOT_HANDLED} if should be.
     */
    public boolean onOpen(WebSocket webSocket);

    /**
     * Will be called right before the web socket shuts off. This method can be used to inform the user of the fact that they will
     * no longer be able to use some features of the service or some parts of it have been disconnected.
     *
     * @param webSocket  will no longer allow the communication with the server. This object should be treated as a wrapper of some of the web socket fields.
     * @param closeCode  can be one of WebSocketCloseCode constants or custom.
     * @param reason     will be passed if available, null otherwise.
     * @return {@link #FULLY_HANDLED} if the event should not be passed to any other listeners or {@link #NOT_HANDLED} if should be.
     */
    public boolean onClose(WebSocket webSocket, int closeCode, String reason);

    /**
     * Will be called when receiving a String packet.
     *
     * @param webSocket  will allow to contact server. See {@link WebSocket#send(Object)}, {@link WebSocket#send(byte[])} and {@link WebSocket#send(String)}.
     * @param packet     received text packet.
     * @return {@link #FULLY_HANDLED} if the event should not be passed to any other listeners or {@link #NOT_HANDLED} if should be.
     */
    public boolean onMessage(WebSocket webSocket, String packet);

    /**
     * Will be called when receiving a binary packet.
     *
     * @param webSocket  will allow to contact server. See {@link WebSocket#send(Object)}, {@link WebSocket#send(byte[])} and {@link WebSocket#send(String)}.
     * @param packet     received binary packet.
     * @return {@link #FULLY_HANDLED} if the event should not be passed to any other listeners or {@link #NOT_HANDLED} if should be.
     */
    public boolean onMessage(WebSocket webSocket, byte[] packet);

    /**
     * Will be called if an error occurs.
     *
     * @param webSocket will allow to contact server. See {@link WebSocket#send(Object)}, {@link WebSocket#send(byte[])} and {@link WebSocket#send(String)}.
     * @param error     can be a typical exception type, but can also be any other error type thrown explicitly or implicitly.
     * @return {@link #FULLY_HANDLED} if the event should not be passed to any other listeners or {@link #NOT_HANDLED} if should be.
     */
    public boolean onError(WebSocket webSocket, Throwable error);
}
