/*
 * Reusable StringBuilder stack: the builders made at construction start with capacity 1024, obtain
 * hands out the most recently freed one emptied, and free keeps at most maxSize.
 */
package com.belbera.game.mir.pools;

import java.util.ArrayDeque;

public class StringBuilderPool {
    
    private final ArrayDeque<StringBuilder> pool;
    private final int maxSize;

    public StringBuilderPool(int initialSize, int maxSize) {
        this.maxSize = maxSize;
        this.pool = new ArrayDeque<>(initialSize);
        
        for (int i = 0; i < initialSize; i++) {
            pool.push(new StringBuilder(1024));
        }
    }
    
    public StringBuilder obtain() {
        StringBuilder np = pool.poll();

        if (np == null) {
        	System.out.println("--------------StringBuilderPool------obtain--------new StringBuilder() ");
            np = new StringBuilder();
        }
        // setLength(0) empties the text but keeps the capacity, so reused builders avoid
        // reallocating; builders created here because the pool was empty start at the default
        // capacity instead.
        np.setLength(0);
        return np;
    }
    
    public void free(StringBuilder np) {
        if (np == null)
        	return;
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
