package com.github.elmeno.websocket.serialization;

/**
 * Turns the packets a web socket receives into objects for its listeners.
 */
public interface Serializer {

    Object deserialize(String packet) throws SerializationException;

    /**
     * Binary counterpart of deserialize(String); both throw SerializationException on unreadable
     * input.
     */
    Object deserialize(byte[] packet) throws SerializationException;
}
