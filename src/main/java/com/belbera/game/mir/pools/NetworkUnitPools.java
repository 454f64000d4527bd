/*
 * Gives each thread its own NetworkUnitPool, built lazily on first get with 128 units and keeping
 * up to 1024.
 */
package com.belbera.game.mir.pools;

public final class NetworkUnitPools {
    private static final ThreadLocal<NetworkUnitPool> LOCAL =
            new ThreadLocal<NetworkUnitPool>() {
                @Override
                protected NetworkUnitPool initialValue() {
                    return new NetworkUnitPool(128, 1024);
                }
            };

    private NetworkUnitPools() {}

    public static NetworkUnitPool get() {
        return LOCAL.get();
    }
}
