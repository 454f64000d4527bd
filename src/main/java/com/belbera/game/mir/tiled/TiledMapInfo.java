/*
 * Parses a loaded Tiled map once, in the constructor, into map size, a start point, exits,
 * rectangular and circular walls, mob and NPC spawns and angel circles. Each kind is read from a
 * named object layer, and any layer may be absent. Other code reads the filled public lists, and
 * the point, circle and segment tests check positions against the walls collected here. Properties
 * are unboxed directly, so a missing x, y, mapId, startX or startY property throws during
 * construction.
 */
package com.belbera.game.mir.tiled;

import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.EllipseMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.belbera.game.mir.enums.LocationInfo;
import com.belbera.game.mir.utils.Vector4;

import java.util.ArrayList;
import java.util.List;

public class TiledMapInfo {

    public TiledMap map;

    /**
     * Tile size and map size in tiles; mapRows times tileHeight gives the map height used to flip
     * exit targets.
     */
    public int tileWidth;
    public int tileHeight;
    public int mapCols;
    public int mapRows;

    public List<MapExit> mapExits = new ArrayList<>();

    /**
     * Walls from the walls and wallsCircle layers: rectangles stay rectangles, and every ellipse
     * becomes a Circle.
     */
    public List<Rectangle> walls = new ArrayList<>();
    public List<Circle> wallsCircle = new ArrayList<>();

    public List<Vector2> mobs = new ArrayList<>();

    /**
     * NPC data packed as x, y, type and angleWalk, in that order, one per object of the npc layer.
     */
    public List<Vector4> npcs = new ArrayList<>();

    /**
     * Circles from the angel layer; only the first is exposed, through getAngel.
     */
    private final List<Circle> angels = new ArrayList<>();

    /**
     * Stays null when the map has no start layer.
     */
    public Vector2 startPosition;

    public TiledMapInfo(LocationInfo locationInfo, TiledMap map) {
        this.map = map;

        // parseIntProperty goes through toString, so any stored value whose text is an integer
        // works; a missing key throws.
        mapCols = parseIntProperty("width");
        mapRows = parseIntProperty("height");
        tileWidth = parseIntProperty("tilewidth");
        tileHeight = parseIntProperty("tileheight");

        MapLayer startLayer = map.getLayers().get("start");
        if (startLayer != null) {
            // Only the first object of the start layer is used, so the layer must contain at least
            // one object.
            startPosition = createPoint(startLayer.getObjects().get(0).getProperties());
        }
        MapLayer exitsLayer = map.getLayers().get("exits");
        if (exitsLayer != null) {
            for (MapObject object : exitsLayer.getObjects()) {
                MapProperties props = object.getProperties();
                Rectangle exitRectangle = createRectangle(props);
                int mapId = props.get("mapId", Integer.class);
                int x = props.get("startX", Integer.class);
                // Example: with 50 rows of 32-high tiles the map is 1600 high, so startY 100
                // becomes newY 1500.
                int y = props.get("startY", Integer.class);

                // Target Y is flipped from Tiled's top-down coordinates to world coordinates
                mapExits.add(new MapExit(exitRectangle
                        , locationInfo.type
                        , mapId
                        , x
                        ,     mapRows * tileHeight - y
                ));
            }
        }

        MapLayer wallsLayer = map.getLayers().get("walls");
        if (wallsLayer != null) {
            for (MapObject mapObject : wallsLayer.getObjects()) {
                if (mapObject instanceof RectangleMapObject) {
                    Rectangle wallBlock = ((RectangleMapObject) mapObject).getRectangle();
                    walls.add(wallBlock);
                } else if (mapObject instanceof EllipseMapObject) {
                    Ellipse ellipse = ((EllipseMapObject) mapObject).getEllipse();
                    // The circle is centred in the ellipse's bounding box with radius height/2, so
                    // width only shifts the centre: an ellipse at (10, 20) sized 40 by 30 gives
                    // centre (30, 35) and radius 15.
                    Circle circle = new Circle(ellipse.x + ellipse.width/2.0f, ellipse.y + ellipse.height/2.0f, ellipse.height/2.0f);
                    wallsCircle.add(circle);
                }
            }
        }

        MapLayer wallsCircleLayer = map.getLayers().get("wallsCircle");
        if (wallsCircleLayer != null) {
            for (MapObject mapObject : wallsCircleLayer.getObjects()) {
                // Objects other than ellipses in this layer are skipped.
                if (mapObject instanceof EllipseMapObject) {
                    Ellipse ellipse = ((EllipseMapObject) mapObject).getEllipse();
                    Circle circle = new Circle(ellipse.x + ellipse.width/2.0f, ellipse.y + ellipse.height/2.0f, ellipse.height/2.0f);
                    wallsCircle.add(circle);
                }
            }
        }
        MapLayer mobsLayer = map.getLayers().get("mobs");
        if (mobsLayer != null) {
            for (MapObject mapObject : mobsLayer.getObjects()) {
                mobs.add(createPoint(mapObject.getProperties()));
            }
        }
        MapLayer npcLayer = map.getLayers().get("npc");
        if (npcLayer != null) {
            for (MapObject npc : npcLayer.getObjects()) {
                Vector4 vector4 = new Vector4(
                        npc.getProperties().get("x", Float.class)
                        , npc.getProperties().get("y", Float.class)
                        , npc.getProperties().get("type", Float.class)
                        , npc.getProperties().get("angleWalk", Float.class)
                                    );
                npcs.add(vector4);

            }
        }

        MapLayer angelsLayer = map.getLayers().get("angel");
        if (angelsLayer != null) {
            for (MapObject mapObject : angelsLayer.getObjects()) {
                if (mapObject instanceof EllipseMapObject) {
                    Ellipse ellipse = ((EllipseMapObject) mapObject).getEllipse();
                    Circle circle = new Circle(ellipse.x + ellipse.width/2.0f, ellipse.y + ellipse.height/2.0f, ellipse.height/2.0f);
                    angels.add(circle);
                }
            }
        }
    }

    /**
     * Builds a rectangle from the object's x, y, width and height properties, each read as a
     * Float.
     */
    private Rectangle createRectangle(MapProperties props) {
        return  new Rectangle(
                props.get("x", Float.class)
                , props.get("y", Float.class)
                , props.get("width", Float.class)
                , props.get("height", Float.class)
        );
    }

    private Vector2 createPoint(MapProperties props) {
       return new Vector2(
                props.get("x", Float.class)
                , props.get("y", Float.class)
        );
    }

    private int parseIntProperty(String propertyName) {
        return Integer.parseInt(map.getProperties().get(propertyName).toString());
    }

    /**
     * Checks rectangles first, then circles, and returns true on the first wall that contains the
     * point; it returns false when both lists are empty.
     */
    public boolean pointIntersectWall(Vector2 point) {
        for (int i = 0; i < walls.size(); i++) {
            if (walls.get(i).contains(point)) {
                return true;
            }
        }
        for (int i = 0; i < wallsCircle.size(); i++) {
            if (wallsCircle.get(i).contains(point)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as pointIntersectWall, but with circle-to-rectangle and circle-to-circle overlap
     * tests.
     */
    public boolean circleIntersectWall(Circle circle) {
        for (int i = 0; i < walls.size(); i++) {
            if (Intersector.overlaps(circle, walls.get(i))) {
                return true;
            }
        }
        for (int i = 0; i < wallsCircle.size(); i++) {
            if (Intersector.overlaps(circle, wallsCircle.get(i))) {
                return true;
            }
        }
        return false;
    }
    /**
     * Tests only the rectangular walls, so a segment that passes through a circular wall alone
     * yields false.
     */
    public boolean lineIntersectWall(Vector2 start, Vector2 end) {
        for (int i = 0; i < walls.size(); i++) {
            if (Intersector.intersectSegmentRectangle(start, end, walls.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when the map has no angel ellipse.
     */
    public Circle getAngel() {
        return angels.isEmpty() ? null : angels.get(0);
    }
}
