/*
 * Holds one map exit: its trigger rectangle, the current and destination location ids, and the
 * destination spawn point, whose Y TiledMapInfo has already flipped.
 */
package com.belbera.game.mir.tiled;

import com.badlogic.gdx.math.Rectangle;

public class MapExit {
    public Rectangle rectangle;

    public int currentLocationId;
    public int newLocationId;

    public int newX;
    public int newY;

    public MapExit(Rectangle rectangle, int currentLocationId, int newLocationId, int newX, int newY) {
        this.rectangle = rectangle;
        this.currentLocationId = currentLocationId;
        this.newLocationId = newLocationId;
        this.newX = newX;
        this.newY = newY;
    }
}
