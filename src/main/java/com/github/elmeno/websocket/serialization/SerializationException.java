package com.github.elmeno.websocket.serialization;

/**
 * Thrown by a Serializer when a received packet can't be turned into an object.
 */
public class SerializationException extends RuntimeException {

    /**
     * Unchecked, so it passes through listener code without a throws clause.
     */
    public SerializationException(String message) {
        super(message);
    }
}
