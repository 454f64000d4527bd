/*
 * Keeps a stack of reusable NetworkPacket objects, filled at construction and capped at maxSize
 * when packets come back.
 */
package com.belbera.game.mir.pools;

import com.belbera.game.mir.net.NetworkPacket;

import java.util.ArrayDeque;

public class NetworkPacketPool {
    
    private final ArrayDeque<NetworkPacket> pool;
    private final int maxSize;

    public NetworkPacketPool(int initialSize, int maxSize) {
        this.maxSize = maxSize;
        this.pool = new ArrayDeque<>(initialSize);
        
        for (int i = 0; i < initialSize; i++) {
            pool.push(new NetworkPacket());
        }
    }
    
    public NetworkPacket obtain() {
        // push and poll both work at the head, so the most recently freed packet is reused first;
        // reset clears whatever its last user left in it.
        NetworkPacket np = pool.poll();

        if (np == null) {
        	System.out.println("--------------NetworkPacketPool------obtain--------new NetworkPacket() ");
            np = new NetworkPacket();
        }
        np.reset();
        return np;
    }
    
    public void free(NetworkPacket np) {
        if (np == null)
        	return;
        // Callers must free each packet once and then stop using it; a packet freed while the pool
        // already holds maxSize is not kept.
        if (pool.size() < maxSize)
            pool.push(np);
    }

    
    public int size() {
        return pool.size();
    }
    
    public void clear() {
        pool.clear();
    }
}
