package com.belbera.game.mir.utils;

/**
 * Four floats, e.g. an npc's position, type and walking angle.
 */
public class Vector4 {
    /**
     * Public mutable fields; holders share one instance unless they make a new one.
     */
    public float x, y, z, w;

    public Vector4(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }
}
