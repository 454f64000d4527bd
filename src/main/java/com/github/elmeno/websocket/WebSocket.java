/*
 * Wraps one Java-WebSocket client at a time around a fixed URI. connect() builds a fresh client
 * with a 5 s connect timeout and starts it. The client's callbacks run on its own threads, and
 * each one only posts a task to the render thread, which offers the event to the listeners. This
 * class never calls the serializer itself; it only keeps it for listeners to read. send, isOpen
 * and isClosed act on the latest client.
 */
package com.github.elmeno.websocket;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.github.elmeno.websocket.serialization.Serializer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;

/**
 * Client web socket over Java-WebSocket. Each connect() opens a new connection; its events reach
 * the listeners on the libGDX render thread, in the order the listeners were added, until one
 * returns FULLY_HANDLED.
 */
public class WebSocket {
    /**
     * Milliseconds, passed to WebSocketClient as its connect timeout.
     */
    private static final int CONNECT_TIMEOUT_MILLIS = 5000;

    private final URI uri;
    private final Array<WebSocketListener> listeners = new Array<>();
    private Serializer serializer;
    /**
     * Replaced by each connect(). NetworkWebSocketClient calls connect only once isClosed() is
     * true.
     */
    private WebSocketClient client;

    /**
     * Package-private, so sockets are made through CommonWebSockets.newSocket. URI.create throws
     * IllegalArgumentException on a malformed url.
     */
    WebSocket(String url) {
        this.uri = URI.create(url);
    }

    public void addListener(WebSocketListener listener) {
        listeners.add(listener);
    }

    public Serializer getSerializer() {
        return serializer;
    }

    public void setSerializer(Serializer serializer) {
        this.serializer = serializer;
    }

    public void connect() {
        // A new WebSocketClient each time, because a Java-WebSocket client object can't be
        // connected a second time. Null means no extra handshake headers.
        client = new WebSocketClient(uri, new Draft_6455(), null, CONNECT_TIMEOUT_MILLIS) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                // Posting moves the event from the client's thread to the render thread, so
                // listeners never run at the same time as the game's frame code.
                post(() -> {
                    for (WebSocketListener listener : listeners) {
                        if (listener.onOpen(WebSocket.this)) break;
                    }
                });
            }

            @Override
            public void onMessage(String packet) {
                post(() -> {
                    for (WebSocketListener listener : listeners) {
                        if (listener.onMessage(WebSocket.this, packet)) break;
                    }
                });
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                // Copies the bytes now, on the client's thread, because the task runs later and
                // the buffer may be reused once this callback returns.
                byte[] packet = new byte[bytes.remaining()];
                bytes.get(packet);
                post(() -> {
                    for (WebSocketListener listener : listeners) {
                        if (listener.onMessage(WebSocket.this, packet)) break;
                    }
                });
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                post(() -> {
                    for (WebSocketListener listener : listeners) {
                        if (listener.onClose(WebSocket.this, code, reason)) break;
                    }
                });
            }

            @Override
            public void onError(Exception error) {
                post(() -> {
                    for (WebSocketListener listener : listeners) {
                        if (listener.onError(WebSocket.this, error)) break;
                    }
                });
            }
        };
        // Doesn't block: the handshake runs on the client's own thread, and its outcome arrives
        // later as onOpen, or as onError and onClose.
        client.connect();
    }

    private void post(Runnable event) {
        Gdx.app.postRunnable(event);
    }

    public boolean isOpen() {
        return client != null && client.isOpen();
    }

    /**
     * True before the first connect() and once a connection has ended or failed; false while it
     * is being opened or is open.
     */
    public boolean isClosed() {
        return client == null || client.isClosed();
    }

    public void send(String packet) {
        // Needs a prior connect(). NetworkWebSocketClient sends only while isConnected(), which
        // requires an open client.
        client.send(packet);
    }

    @Override
    public String toString() {
        return "WebSocket{" + uri + "}";
    }
}
