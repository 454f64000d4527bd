/*
 * Tracks the items worn by a character, keyed by slot number, so each slot holds at most one item.
 * Equipping or unequipping changes the slot map and the items' own equiped flags, then rebuilds a
 * cached list of equipped items. The cached list serves rune checks and getItems, while stat
 * totals read the slot map directly.
 */
package com.belbera.game.mir.beans;

import com.belbera.game.mir.enums.RuneInfo;
import com.belbera.game.mir.enums.Slot;
import com.belbera.game.mir.enums.Stat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Maneken {

    /**
     * Keyed by Item.slot, the same number Slot.type supplies in getItemInSlot, so both lookups
     * meet on one key.
     */
    private final Map<Integer, Item> items = new HashMap<Integer, Item>();
    /**
     * Rebuilt from items on each equip or unequip; it is replaced, not edited, so a list handed
     * out earlier stays as it was.
     */
    private List<Item> itemsList = new ArrayList<Item>();

    public void equipItem(Item item) {
        // Flagging the item being replaced keeps its equiped flag from staying true once it leaves
        // the slot.
        Item currentItem = this.items.get(item.slot);
        if (currentItem != null) {
            currentItem.equiped = false;
        }
        this.items.put(item.slot, item);
        item.equiped = true;
        refreshEquipedItemsList();
    }

    public void unequipItem(Item item) {
        // Acts on whatever item sits in item's slot, so the slot must be filled or the get returns
        // null and this line throws.
        items.get(item.slot).equiped = false;
        items.remove(item.slot);
        refreshEquipedItemsList();
    }

    public boolean hasItemWithRune(RuneInfo runeInfo) {
        for (int i=0; i<itemsList.size(); i++) {
            Item item = itemsList.get(i);
            // Scans the cached equipped list, so it only reflects the last refresh.
            if (item.rune == runeInfo.type) {
                return true;
            }
        }
        return false;
    }

    public Item getItemInSlot(Slot slot) {
        return items.get(slot.type);
    }

    public boolean isEquiped(Slot slot) {
        return getItemInSlot(slot) != null;
    }

    public Map<String, Integer> getTotalStats() {
        Map<String, Integer> total = new LinkedHashMap<String, Integer>();
        // Names are inserted in first-seen order, and stat types with the same name are merged:
        // values 3 and 5 on two items give a total of 8 under that name.
        for (Item item : items.values()) {
            for (Map.Entry<Integer, Integer> e : item.stats.entrySet()) {
                String name = getStatNameByType(e.getKey());
                // Adds getStatValue rather than the map entry's own value.
                total.put(name, total.containsKey(name) ? total.get(name) + item.getStatValue(e.getKey()) : item.getStatValue(e.getKey()));
            }
        }
        return total;
    }
    public int getTotalSum() {
        int sum = 0;
        for (Item item : items.values()) {
            for (Map.Entry<Integer, Integer> e : item.stats.entrySet()) {
                getStatNameByType(e.getKey());
                sum += item.getStatValue(e.getKey());
            }
        }
        return sum;
    }
    /**
     * Linear search over Stat; a type with no match yields a name such as "UNKNOWN(99)", so
     * unknown types still get their own total.
     */
    private String getStatNameByType(int type) {
        for (Stat s : Stat.values()) {
            if (s.type == type) return s.name();
        }
        return "UNKNOWN(" + type + ")";
    }

    public void refreshEquipedItemsList() {
        List<Item> list = new ArrayList<Item>();
        for (Item item : items.values()) {
            if (item.equiped) {
                list.add(item);
            }
        }
        itemsList = list;
    }

    public List<Item> getItems() {
        return itemsList;
    }
}
