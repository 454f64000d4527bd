/*
 * Same stack pool as for packets, holding NetworkUnit objects: obtain reuses the most recently
 * freed unit or creates one, and resets it before returning it.
 */
package com.belbera.game.mir.pools;

import com.belbera.game.mir.net.NetworkUnit;

import java.util.ArrayDeque;

public class NetworkUnitPool {
    
    private final ArrayDeque<NetworkUnit> pool;
    private final int maxSize;

    public NetworkUnitPool(int initialSize, int maxSize) {
        this.maxSize = maxSize;
        this.pool = new ArrayDeque<>(initialSize);
        
        for (int i = 0; i < initialSize; i++) {
            pool.push(new NetworkUnit());
        }
    }
    
    public NetworkUnit obtain() {
        NetworkUnit np = pool.poll();

        if (np == null) {
            np = new NetworkUnit();
        }
        np.reset();
        return np;
    }
    
    public void free(NetworkUnit np) {
        if (np == null)
            return;
        // A freed unit is dropped once maxSize units are held, and a null is ignored.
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
