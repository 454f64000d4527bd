/*
 * Generates an item for every Slot at POOR quality and at every Quality. A POOR item at level 10
 * must carry exactly its slot's own stat. At level 30 each quality must give that stat and a stat
 * count equal to statsCount or one less. A sword must carry no armor stat, and every other slot no
 * damage stat.
 */
package com.belbera.game.mir.utils;

import com.belbera.game.mir.beans.Item;
import com.belbera.game.mir.enums.Quality;
import com.belbera.game.mir.enums.Slot;
import com.belbera.game.mir.enums.Stat;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.*;

public class ItemGeneratorTest {

    @Test
    public void itemsGetTheirSlotsStatAndExtrasByQuality() {
        for (Slot slot : Slot.values()) {
            Item poor = ItemGenerator.generateItem(slot, Quality.POOR, 10);
            assertEquals(slot.name(), Collections.singleton(slot.stat), poor.stats.keySet());
            for (Quality quality : Quality.values()) {
                Item item = ItemGenerator.generateItem(slot, quality, 30);
                assertTrue(item.stats.containsKey(slot.stat));
                // For example, a statsCount of 4 allows 3 or 4 stats.
                assertTrue(item.stats.size() >= quality.statsCount - 1 && item.stats.size() <= quality.statsCount);
                if (slot == Slot.SWORD) {
                    assertFalse(item.stats.containsKey(Stat.ARMOR.type));
                } else {
                    assertFalse(slot + " " + quality, item.stats.containsKey(Stat.DAMAGE.type));
                }
            }
        }
    }
}
