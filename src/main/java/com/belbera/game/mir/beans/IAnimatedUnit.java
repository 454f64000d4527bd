/*
 * Contract for units drawn each frame given the elapsed time delta.
 */
package com.belbera.game.mir.beans;

public interface IAnimatedUnit {
    void render(float delta);
}
