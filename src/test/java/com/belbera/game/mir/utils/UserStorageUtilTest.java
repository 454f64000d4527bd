/*
 * Serializes a fully filled User with UserStorageUtil and reads it back, checking plain fields,
 * crystals, stats, inventory and equipment. A second test checks that a save with too few fields
 * loads as an empty user rather than a partly filled one.
 */
package com.belbera.game.mir.utils;

import com.belbera.game.mir.HeadlessFilesRule;
import com.belbera.game.mir.beans.Item;
import com.belbera.game.mir.beans.User;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.*;

public class UserStorageUtilTest {

    @BeforeClass
    public static void setUp() {
        // Runs once before any test, as class setup, ahead of the storage calls.
        HeadlessFilesRule.start();
    }

    @Test
    public void profileRoundTripKeepsFieldsInventoryAndEquipment() {
        User user = new User();
        user.id = 9;
        user.setLogin("hero");
        user.secret = "abc";
        user.gold = 12;
        user.silver = 345;
        user.level = 7;
        user.x = 1000;
        user.y = 2000;
        user.characterId = 1;
        user.locationId = 11;
        user.experience = 55;
        user.soundOn = false;
        // A crystal, the start inventory and start equipment give the collections something to
        // carry through the round trip.
        user.addCrystal(3, 25);
        user.setInventory(ItemGenerator.generateStartInventory());
        user.maneken = ItemGenerator.generateStartManeken(user.getInventory());
        // Stats are recalculated from the equipment before saving, so the stats map compared after
        // loading is filled.
        user.recalcStats();

        User loaded = UserStorageUtil.deserializeUser(UserStorageUtil.serializeUser(user));

        assertEquals(9, loaded.id);
        assertEquals("hero", loaded.getLogin());
        assertEquals("abc", loaded.secret);
        assertEquals(345, loaded.silver);
        assertEquals(7, loaded.level);
        assertEquals(2000, loaded.y);
        assertEquals(11, loaded.locationId);
        assertFalse(loaded.soundOn);
        assertEquals(user.crystals, loaded.crystals);
        assertEquals(user.stats, loaded.stats);
        List<Item> before = user.getInventory();
        List<Item> after = loaded.getInventory();
        assertEquals(before.size(), after.size());
        for (int i = 0; i < before.size(); i++) {
            // Items are compared pairwise in list order by their serialized text, so both content
            // and order must survive the round trip.
            assertEquals(before.get(i).serializeToString(), after.get(i).serializeToString());
        }
        // For the equipment, only the number of equipped items is compared.
        assertEquals(user.maneken.getItems().size(), loaded.maneken.getItems().size());
    }

    @Test
    public void shortSaveGivesAnEmptyUser() {
        // Only three fields are given, so the loaded user keeps id 0 and an empty inventory.
        User loaded = UserStorageUtil.deserializeUser("9|hero|abc");
        assertEquals(0, loaded.id);
        assertTrue(loaded.getInventory().isEmpty());
    }
}
