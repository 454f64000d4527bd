package com.github.elmeno.websocket;

import com.badlogic.gdx.Gdx;
import com.github.elmeno.websocket.data.WebSocketException;

/**
 * This class should be used by web socket listeners that are expecting to receive {@link String} and {@code byte[]}
 * packets. Provides methods that handle packet deserialization with a unified, less error-prone handling of serialization and entity-related
 * exceptions.
 * <p>
 * Can also be used to handle {@link #onError(WebSocket, Throwable)} in a general way, logging the incidents for example.
 */
public abstract class AbstractWebSocketListener implements WebSocketListener {

    /**
     * Open and close events go on to other listeners unless a subclass overrides these.
     */
    @Override
    public boolean onOpen(final WebSocket webSocket) {
        return NOT_HANDLED;
    }

    @Override
    public boolean onClose(final WebSocket webSocket, final int closecCode, final String reason) {
        return NOT_HANDLED;
    }

    /**
     * Runtime exceptions from the serializer or the subclass, such as WebSocketException,
     * SerializationException or ClassCastException, are routed to onError, and its result is
     * returned.
     */
    @Override
    public boolean onMessage(final WebSocket webSocket, final String packet) {
        try {
            return onMessage(webSocket, webSocket.getSerializer().deserialize(packet));
        } catch (final WebSocketException exception) {
            return onError(webSocket, exception);
        } catch (final RuntimeException exception) {
            return onError(webSocket, exception);
        }
    }

    /**
     * Same routing as the String variant, for binary packets.
     */
    @Override
    public boolean onMessage(final WebSocket webSocket, final byte[] packet) {
        try {
            return onMessage(webSocket, webSocket.getSerializer().deserialize(packet));
        } catch (final WebSocketException exception) {
            return onError(webSocket, exception);
        } catch (final RuntimeException exception) {
            return onError(webSocket, exception);
        }
    }

    /**
     * Logs with the socket's toString as the tag and returns NOT_HANDLED, so other listeners still
     * receive the error. Requires Gdx.app to be set.
     */
    @Override
    public boolean onError(final WebSocket webSocket, final Throwable error) {
        Gdx.app.error(webSocket.toString(), "Web socket reported an error.", error);
        return NOT_HANDLED;
    }

    /**
     * Will be called when both: the serialization has been performed successfully and a sent packet is not a
     * {@link String} nor {@code byte[]} (no need to perform serialization in this case). Note that packet can still be invalid,
     * since type casting will be needed to process it. Thus, {@link ClassCastException} will be handled if thrown by
     * {@link #onError(WebSocket, Throwable)}.
     *
     * @param webSocket  will allow to contact server. See {@link WebSocket#send(Object)}, {@link WebSocket#send(byte[])} and
     *                   {@link WebSocket#send(String)}.
     * @param packet     can be cast and processed further.
     * @return true if the packet was fully handled and should not be passed to any other listeners.
     * @throws WebSocketException can be thrown if an error occurs. Will be handled in {@link #onError(WebSocket, Throwable)}.
     * Custom exceptions can be thrown; {@link #onError(WebSocket, Throwable)} by default will simply report all
     * errors to console.
     */
    protected abstract boolean onMessage(WebSocket webSocket, Object packet) throws WebSocketException;
}
