/*
 * Gives each thread its own NetworkPacketPool, built on that thread's first get with 128 packets
 * and room for 512, so get never returns one thread's pool to another.
 */
package com.belbera.game.mir.pools;

public class NetworkPacketPools {
    private static final ThreadLocal<NetworkPacketPool> LOCAL =
            new ThreadLocal<NetworkPacketPool>() {
                @Override
                protected NetworkPacketPool initialValue() {
                    return new NetworkPacketPool(128, 512);
                }
            };

    private NetworkPacketPools() {}

    public static NetworkPacketPool get() {
        return LOCAL.get();
    }
}
