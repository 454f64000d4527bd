package com.github.elmeno.websocket;

import com.badlogic.gdx.utils.ObjectMap;
import com.github.elmeno.websocket.data.WebSocketException;

/**
 * Simple class that can be used to register listeners for various types of sent packets. Works like an input-processor-like mapping
 * of handlers for packets: {@link #registerHandler(Class, Handler)} should be used to provide handler for desired packet types.
 */
public class WebSocketHandler extends AbstractWebSocketListener {

    /**
     * Keyed by exact runtime class. A packet whose class only extends a registered class falls
     * through to unknown.
     */
    private final ObjectMap<Class<?>, Handler<Object>> handlers = new ObjectMap<Class<?>, Handler<Object>>();
    /**
     * Fallback for unregistered packet classes. It reads failIfNoHandler at call time, so
     * setFailIfNoHandler takes effect at once. It returns NOT_HANDLED even after reporting, so
     * other listeners can still take the packet.
     */
    private final Handler<Object> unknown = new Handler<Object>() {

        @Override
        public boolean handle(WebSocket webSocket, Object packet) {
            if (failIfNoHandler) {
                onError(webSocket, new WebSocketException("Unknown packet type: " + packet.getClass()));
            }
            return NOT_HANDLED;
        }
    };
    /**
     * By default, unknown packet types are reported through onError.
     */
    private boolean failIfNoHandler = true;

    /**
     * Registers a package handler. Since handlers are sensitive to packet types, need to specify handled packet type class.
     *
     * @param packetClass the Class object of the registered handler.
     * @param handler     instance to be registered. Note that {@link Handler}'s generics is completely ignored, since it results in
     *                    non-removable checked cast warning (holders for packet classes are {@link Object}). Make sure you are
     *                    supplying the same class as generics and as first argument!
     */
    @SuppressWarnings("unchecked")
    public void registerHandler(final Class<?> packetClass, final Handler<?> handler) {
        // Registering the same class again replaces the earlier handler.
        handlers.put(packetClass, (Handler<Object>) handler);
    }

    /**
     * @param failIfNoHandler if true, will propagate an error if falling to unsigned packet handler.
     */
    public void setFailIfNoHandler(final boolean failIfNoHandler) {
        this.failIfNoHandler = failIfNoHandler;
    }

    /**
     * Any Exception from a handler, including ClassCastException, is wrapped and passed to
     * onError, whose result becomes the return value.
     */
    @Override
    protected boolean onMessage(final WebSocket webSocket, final Object packet) throws WebSocketException {
        try {
            return handlers.get(packet.getClass(), unknown).handle(webSocket, packet);
        } catch (final Exception exception) {
            return onError(webSocket, new WebSocketException("Unable to handle the received packet: " + packet, exception));
        }
    }

    /**
     * Handles sent packet.
     *
     * @param <Packet> type of the packet. Can be the same as the mapped packet class. If reusing existing handler to handle
     *                 other packet classes, can use {@link Object}.
     */
    public static interface Handler<Packet> {

        /**
         * @param webSocket will allow to reply and communicate with the server.
         * @param packet    is guaranteed to have the same class that was originally passed to
         *                  {@link WebSocketHandler#registerHandler(Class, Handler)}. Note that packets can be invalid and cause {@link ClassCastException}
         *                  when handled. This exception will be handled in invoking object, see
         *                  {@link WebSocketListener#onError(WebSocket, Throwable)}.
         * @return true if the packet has been handled and should be rejected by other listeners.
         */
        public boolean handle(WebSocket webSocket, Packet packet);
    }

    /**
     * Empty implementation of {@link Handler} that returns false. Classes that do not intend to use handlers should
     * simply extend this adapter.
     */
    public static class EmptyHandler implements Handler<Object> {

        /**
         * Always returns NOT_HANDLED, which leaves the packet to other listeners.
         */
        @Override
        public boolean handle(final WebSocket webSocket, final Object packet) {
            return NOT_HANDLED;
        }
    }
}
