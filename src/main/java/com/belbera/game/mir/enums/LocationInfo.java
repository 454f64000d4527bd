/*
 * Game locations with a numeric type and a display name, registered by type; the type also selects
 * the map file.
 */
package com.belbera.game.mir.enums;

public enum LocationInfo {

    LOCATION_10(10, "Church"),
    LOCATION_11(11, "Skeleton-Boss Cave"),
    //--- Locations
    LOCATION_200(200, "Wooden Fort"),
    ;

    public static final LocationInfo START_LOCATION = LOCATION_200;

    public final int type;
    public final String name;
    public final boolean isNetworkMap;

    LocationInfo(int type, String name) {
        // The two-argument form marks the location as a network map, and all three constants use
        // it.
        this(type, name, true);
    }

    LocationInfo(int type, String name, boolean isNetworkMap) {
        this.type = type;
        this.name = name;
        this.isNetworkMap = isNetworkMap;

        ENUM_MAPS.LOCATION_INFO_MAP.put(type, this);
    }

    public static LocationInfo getByType(int type) {
        return ENUM_MAPS.LOCATION_INFO_MAP.get(type);
    }

    public String getFilePath() {
        // For example, LOCATION_200 gives "tiled/map_200.tmx".
        return "tiled/map_" + this.type + ".tmx";
    }
}
