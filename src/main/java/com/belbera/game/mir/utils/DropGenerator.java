/*
 * Builds loot by requesting drop items from the application's shared drop pool, either for a
 * killed mob or for a level-up. A kill always yields silver and may add an item and a crystal. A
 * level-up returns a list of gold, item and crystal drops whose counts grow with the new level.
 */
package com.belbera.game.mir.utils;

import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.GameConfig;
import com.belbera.game.mir.beans.DropItem;
import com.belbera.game.mir.beans.NetMob;
import com.belbera.game.mir.enums.DropInfo;

import java.util.ArrayList;
import java.util.List;

public class DropGenerator {

	public static void generateDrop(NetMob netMob) {
		
		GameApplication.get().dropItemPool.obtain(DropInfo.SILVER, netMob);
		
		// nextInt(100) yields 0 to 99, so ">= 50" passes for 50 of 100 values (a 50% item chance),
		// and the check below with ">= 90" passes for 10 of 100 (a 10% crystal chance).
		if(GameConfig.random.nextInt(100) >= 50) {
			GameApplication.get().dropItemPool.obtain(DropInfo.ITEM, netMob);
		}
		if(GameConfig.random.nextInt(100) >= 90) {
			GameApplication.get().dropItemPool.obtain(DropInfo.CRYSTAL, netMob);
		}
		
	}
	
	
	public static List<DropItem> generateLevelUpDrop(int newLevel){
		List<DropItem> dropList = new ArrayList<>();
		
		// For newLevel 6 this is 3 + 1 + nextInt(3), so 4 to 6 gold. newLevel must be at least 2,
		// because for 0 or 1 the bound is 0 and Random.nextInt throws IllegalArgumentException.
		int count = (newLevel / 2) + 1 + GameConfig.random.nextInt(newLevel / 2);
		DropItem goldDrop = GameApplication.get().dropItemPool.obtain(DropInfo.GOLD, count);
		dropList.add(goldDrop);
		
		// The item count ranges from newLevel to newLevel + 3.
		count = GameConfig.random.nextInt(4) + newLevel;
		DropItem itemDrop = GameApplication.get().dropItemPool.obtainItem(DropInfo.ITEM, count);
		dropList.add(itemDrop);
		
		count = newLevel;
		DropItem crystalDrop = GameApplication.get().dropItemPool.obtainCrystal(DropInfo.CRYSTAL, count);
		dropList.add(crystalDrop);
		
		return dropList;
	}
    

}
