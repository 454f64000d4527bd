/*
 * Recycles DropItem objects through a libGDX Pool and keeps those in use in active. Each obtain
 * variant initialises the object and adds it to active; render draws them and frees those marked
 * for deletion, and freeAll frees the rest.
 */
package com.belbera.game.mir.pools;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.belbera.game.mir.beans.DropItem;
import com.belbera.game.mir.beans.NetMob;
import com.belbera.game.mir.enums.DropInfo;

public class DropItemPool extends Pool<DropItem> {

    public final Array<DropItem> active = new Array<DropItem>();
    
    public DropItemPool() {
        // The free list starts with room for 50 and keeps at most 200 free objects, dropping the
        // extras; objects are created only on demand through newObject.
        super(50, 200);
    }

    @Override
    protected DropItem newObject() {
        System.out.println( "------------------------- DropItemPool.newObject()--------------------------------- " );
        return new DropItem();
    }

    public DropItem obtain(DropInfo dropInfo, int amount) {
        final DropItem bullet = super.obtain();
        bullet.init(dropInfo, amount);
        active.add(bullet);
        return bullet;
    }
    
    public DropItem obtain(DropInfo dropInfo, NetMob mob) {
        final DropItem bullet = super.obtain();
        bullet.init(dropInfo, mob);
        active.add(bullet);
        return bullet;
    }
    
    public DropItem obtainItem(DropInfo dropInfo, int level) {
        final DropItem bullet = super.obtain();
        bullet.init(dropInfo, level, 1, null);
        active.add(bullet);
        return bullet;
    }
    
    public DropItem obtainCrystal(DropInfo dropInfo, int level) {
        final DropItem bullet = super.obtain();
        bullet.init(dropInfo, level, 1, null);
        active.add(bullet);
        return bullet;
    }
    
    public void render() {
        
        // Walks backwards so swap-and-pop removal is safe, because the element moved into slot i
        // comes from the end and was already rendered this pass; the order of active is not kept.
        for(int i=active.size-1; i>=0; i--) {
            DropItem bullet = active.get(i);
            bullet.render();
            if(bullet.markToDelete) {
                active.swap( i, active.size-1 );
                active.pop();
                free(bullet);
            }
        }
    }
    
    public void freeAll() {
        this.freeAll(active);
        this.active.clear();
    }
    
    public int getActiveCount() {
        return active.size;
    }

    public int getFreeCount() {
        return super.getFree();
    }
}
