/*
 * Tests a unit's body circle against the living mobs of the current tiled map level, skipping any
 * mob with the unit's own id. One check uses the mobs' aggro circles. The other tests a planned
 * move by shifting the body circle temporarily and restoring it before returning.
 */
package com.belbera.game.mir.utils;

import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.beans.AbstractUnit;
import com.belbera.game.mir.beans.Mob;

public class OverlapsUtil {
	
	/**
	 * Проверяет, попадает ли юнит в агро-зону любого другого живого моба.
	 */
	public static boolean isOverlapsMobAgroCicle(AbstractUnit abstractUnit) {
		
		for(int i = 0; i < GameApplication.get().tiledMapLevel.mobsList.size(); i++) {
			Mob m = GameApplication.get().tiledMapLevel.mobsList.get(i);
			
			// Skipping the same id keeps a mob from colliding with itself.
			if(m.id != abstractUnit.id) {
				if(m.isAlive()) {
					if(abstractUnit.bodyCircle.overlaps(m.agroCircle)) {
						return true;
					}
				}
			}
			
		}
		
		return false;
	}
	
	public static boolean isOverlapsMobBodyCircle(AbstractUnit abstractUnit, float xDiff, float yDiff) {
		boolean findCollision = false;
				
		// временно сдвигаем тело на предполагаемое смещение
		abstractUnit.bodyCircle.x += xDiff;
		abstractUnit.bodyCircle.y += yDiff;
		
		for(int i = 0; i < GameApplication.get().tiledMapLevel.mobsList.size(); i++) {
			Mob m = GameApplication.get().tiledMapLevel.mobsList.get(i);
			
			if(m.id != abstractUnit.id) {
				if(m.isAlive()) {
					if(abstractUnit.bodyCircle.overlaps(m.bodyCircle)) {
						findCollision = true;
						// Break only leaves the loop, so the restore below still runs.
						break;
					}
				}
			}
			
		}
		
		
		// The circle must be moved back on every path, or the unit would keep the trial offset;
		// the method has no early return for this reason.
		abstractUnit.bodyCircle.x -= xDiff;
		abstractUnit.bodyCircle.y -= yDiff;
		
		return findCollision;
	}
	
}
