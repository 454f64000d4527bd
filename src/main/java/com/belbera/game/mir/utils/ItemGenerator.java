/*
 * Creates random equipment. This covers a starting inventory with one item for every quality and
 * slot pair, a starting Maneken equipped from that inventory, and single items. generateItem sets
 * the slot's main stat, then adds quality.statsCount - 1 extra stats drawn from a shuffled list.
 * rollValue picks every stat value from a range scaled by level, quality and slot multipliers. All
 * draws use ClientConfig.random.
 */
package com.belbera.game.mir.utils;

import com.belbera.game.mir.ClientConfig;
import com.belbera.game.mir.beans.Item;
import com.belbera.game.mir.beans.Maneken;
import com.belbera.game.mir.enums.Quality;
import com.belbera.game.mir.enums.RuneInfo;
import com.belbera.game.mir.enums.SkinInfo;
import com.belbera.game.mir.enums.Slot;
import com.belbera.game.mir.enums.Stat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemGenerator {
	
	public static Maneken generateStartManeken(List<Item> inventory) {
		Maneken maneken = new Maneken();
		
		for(Slot slot : Slot.values()) {
			for(int i = 0; i < inventory.size(); i++) {
				Item item = inventory.get(i);
				
				// Only these five slot kinds are equipped. Each matching item whose equiped flag
				// is false goes to equipItem, so which one ends up worn depends on how equipItem
				// handles repeated calls for a slot.
				if((slot == Slot.SWORD || slot == Slot.SHIELD || slot == Slot.GAMBESON
						|| slot == Slot.LEGS || slot == Slot.FOOT) && !item.equiped && item.slot == slot.type) {
					maneken.equipItem(item);
				}
				
			}
		}
		
		return maneken;
	}
	
	public static List<Item> generateStartInventory() {
		List<Item> list = new ArrayList<>();
		
		for (Quality quality : Quality.values()) {
			for(Slot slot : Slot.values()) {
				
				// The level is the quality's start level plus 0 to 8. The list ends with
				// Quality.values().length times Slot.values().length items.
				Item item = generateItem(slot, quality, quality.getStartLevelForQuality() + ClientConfig.random.nextInt(9)); 
				list.add(item);
				
			}
		}
		
		
		
		return list;
	}
	
	
	public static Map<Integer,Integer> generateAllRunesForTest() {
		Map<Integer,Integer> map = new HashMap<>();
		
		for (RuneInfo runeInfo : RuneInfo.values()) {
			// Every rune type gets a count of 10.
			map.put(runeInfo.type, 10);
		}
		
		return map;
	}
	
	public static Item generateItem(int dropLevel) {
		
		// The slot is random and the quality is derived from the drop level.
		return generateItem(Slot.getRandomSlot(), Quality.getQualityForLevel(dropLevel), dropLevel);
		
	}
	
	
	
	/**
	 * The item's slot gives its base stat, and a random extra stat may overwrite it in the same
	 * map.
	 */
	public static Item generateItem(Slot slot, Quality quality, int level) {
		
		Item item = new Item();
		item.slot = slot.type;
		item.quality = quality.type;
		
		item.level = level;
		
		SkinInfo skinInfo = SkinInfo.getRandomSkin(slot);
		if(skinInfo != null) {
			item.skin = skinInfo.type;
		}else {
			// The item keeps its default skin when the slot has no skin to pick.
			System.out.println("----------------------skinInfo = " + skinInfo);
		}
		
		item.stats.put(slot.stat, rollValue(level, slot, quality));
		
		//============ RANDOM STATS
		List<Stat> availableStats = new ArrayList<>(Arrays.asList(Stat.values()));
		
		// Swords never roll ARMOR as an extra stat, and other slots never roll DAMAGE.
		if(slot == Slot.SWORD) {
			availableStats.remove(Stat.ARMOR);
		} else {
			availableStats.remove(Stat.DAMAGE);
		}
		
		int statsToGenerate = quality.statsCount - 1;
		
		Collections.shuffle(availableStats, ClientConfig.random);
		
		// The size check caps extras at the number of allowed stats; a statsCount of 1 or less
		// adds none.
		for (int i = 0; i < statsToGenerate && i < availableStats.size(); i++) {
			Stat randomStat = availableStats.get(i);
			item.stats.put(randomStat.type, rollValue(level, slot, quality) );
		}
		
		
		
		return item;
		
	}
	
	static int rollValue(int level, Slot slot, Quality quality) {
		// For example, level 10 with minMultiplier 1.0, maxMultiplier 1.5 and a slot multiplier of
		// 2 gives min 10 and max 15. The result is then 10 to 15 inclusive, because of the + 1
		// below.
		int min = (int) Math.round(level * quality.minMultiplier * (slot.multiplier/2.0));
		int max = (int) Math.round(level * quality.maxMultiplier * (slot.multiplier/2.0));
		return ClientConfig.random.nextInt(max - min + 1) + min;
	}

}
