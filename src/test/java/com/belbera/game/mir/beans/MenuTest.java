/*
 * Drives the four menu screens of a game started by startWithServer through taps on their scene2d
 * actors. One StandInGameServer serves the whole class and is stopped after it. Each test prepares
 * User state, calls open with the name of a HUD icon field, works the screen inside onRenderThread
 * and ends with close. Panels and maps that a screen does not expose are read by name through
 * field; buttons is given a panel and a button text.
 */
package com.belbera.game.mir.beans;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.Resources;
import com.belbera.game.mir.enums.Quality;
import com.belbera.game.mir.enums.SkinInfo;
import com.belbera.game.mir.enums.Slot;
import com.belbera.game.mir.enums.Stat;
import com.belbera.game.mir.screens.BaseScreen;
import com.belbera.game.mir.screens.CrystalUpgradeScreen;
import com.belbera.game.mir.screens.DisenchantScreen;
import com.belbera.game.mir.screens.EnchantScreen;
import com.belbera.game.mir.screens.GameScreen;
import com.belbera.game.mir.screens.ManekenScreen;
import com.belbera.game.mir.server.StandInGameServer;
import com.belbera.game.mir.utils.ItemGenerator;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.attachments.RegionAttachment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import static com.belbera.game.mir.GameHarness.*;
import static org.junit.Assert.*;

/**
 * J10 to J13: the menu screens opened from the HUD, used with taps, and closed.
 */
public class MenuTest {
    /**
     * A one-element array that startWithServer fills with the server it started, so that
     * stopServer can reach it.
     */
    private static final StandInGameServer[] server = new StandInGameServer[1];
    private static GameApplication game;

    @BeforeClass
    public static void startGame() {
        game = startWithServer(server);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server[0].stop();
    }

    /** A new play screen, the menu opened from its HUD icon, and a moment for it to slide in. */
    private static BaseScreen open(String icon) throws Exception {
        onRenderThread(() -> {
            game.setGameScreen();
            GameScreen gameScreen = game.getGameScreen();
            tap(gameScreen.getInputProcessor(), (com.badlogic.gdx.scenes.scene2d.Actor) field(gameScreen.uiStage, icon));
        });
        // The wait falls between two onRenderThread calls, giving the menu time to slide in before
        // the current screen is read and returned.
        Thread.sleep(1800);
        return onRenderThread(() -> (BaseScreen) game.getScreen());
    }

    /** The close icon of the menu screen showing now. */
    private static void close() {
        onRenderThread(() -> {
            BaseScreen screen = (BaseScreen) game.getScreen();
            tap(screen.getInputProcessor(), findImage(screen, Resources.ICON_CLOSE_TEXTURE_REGION));
            // Closing must make the very same GameScreen object current again.
            assertSame(game.getGameScreen(), game.getScreen());
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) {
        try {
            Field field = owner.getClass().getField(name);
            // the screens' panel types are private classes
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** A new item, first in the inventory lists (highest level), and no crystals. */
    private static Item newItem(Slot slot) {
        return onRenderThread(() -> {
            Item item = ItemGenerator.generateItem(slot, Quality.RARE, 99);
            User.get().addItem(item);
            User.get().crystals.clear();
            return item;
        });
    }

    @Test
    public void bagEquipsAndUnequipsAnItem() throws Exception {
        Item item = newItem(Slot.HEAD);
        ManekenScreen screen = (ManekenScreen) open("bagImage");
        onRenderThread(() -> {
            // The item is selected by tapping its own cell. A copy of User.stats taken before
            // Equip must differ afterwards, and the player's skeleton must then wear the item's
            // skin.
            Map<Item, Group> cells = field(field(screen, "inventoryPanel"), "inventoryGroupMap");
            tap(screen.getInputProcessor(), cells.get(item));
            game.render();
            Map<Integer, Integer> stats = new HashMap<>(User.get().stats);
            tap(screen.getInputProcessor(), buttons(screen.equipItemPanel, "Equip").get(0));
            assertTrue(item.equiped);
            assertSame(item, User.get().maneken.getItemInSlot(Slot.HEAD));
            assertNotEquals(stats, User.get().stats);
            assertTrue(wears(SkinInfo.getByType(item.skin).name));

            // The current screen is fetched again and rendered once before its maneken panel is
            // read; tapping the head slot and then Unequip must clear equiped and take the skin
            // off.
            ManekenScreen rebuilt = (ManekenScreen) game.getScreen();
            game.render();
            Map<Integer, Group> slots = field(field(rebuilt, "manekenPanel"), "manekenGroupMap");
            tap(rebuilt.getInputProcessor(), slots.get(Slot.HEAD.type));
            game.render();
            tap(rebuilt.getInputProcessor(), buttons(rebuilt.unequipItemPanel, "Unequip").get(0));
            assertFalse(item.equiped);
            assertFalse(wears(SkinInfo.getByType(item.skin).name));
        });
        close();
    }

    /**
     * True when any region attachment in the player's current skeleton skin has a path equal to
     * skinName; other attachment types are skipped.
     */
    private static boolean wears(String skinName) {
        Skin skin = game.getMyPlayer().skeleton.getSkin();
        for (Skin.SkinEntry entry : skin.getAttachments()) {
            if (entry.getAttachment() instanceof RegionAttachment && skinName.equals(((RegionAttachment) entry.getAttachment()).getPath())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void forgeTurnsAnItemIntoCrystals() throws Exception {
        Item item = newItem(Slot.HEAD);
        onRenderThread(() -> {
            // The item carries a level 10 strength crystal. Disenchanting it must remove it from
            // the inventory and give one crystal of the slot's stat at the item's level 99, plus
            // one strength crystal of level 10.
            item.crystalStat = Stat.STRENGTH.type;
            item.crystalLevel = 10;
        });
        DisenchantScreen screen = (DisenchantScreen) open("forgeImage");
        onRenderThread(() -> {
            tap(screen.getInputProcessor(), screen.inventoryPanel.inventoryGroupMap.get(item));
            game.render();
            tap(screen.getInputProcessor(), buttons(screen.disenchantItemPanel, "Disenchant").get(0));
            assertFalse(User.get().getInventory().contains(item));
            assertEquals(Integer.valueOf(1), User.get().crystals.get(Slot.HEAD.stat).get(99));
            assertEquals(Integer.valueOf(1), User.get().crystals.get(Stat.STRENGTH.type).get(10));
        });
        close();
    }

    @Test
    public void jewelerySocketsACrystalIntoAnItem() throws Exception {
        Item item = newItem(Slot.SWORD);
        // The level 30 agility crystal is added after newItem has cleared the crystals. Tapping
        // its cell, the sword and then Enchant must move it into the item; getOrDefault lets the
        // count read as zero whether the entry was removed or emptied.
        onRenderThread(() -> User.get().addCrystal(Stat.AGILITY.type, 30));
        EnchantScreen screen = (EnchantScreen) open("jeweleryImage");
        onRenderThread(() -> {
            tap(screen.getInputProcessor(), screen.inventoryPanel.crystalGroupMap.values().iterator().next());
            tap(screen.getInputProcessor(), screen.inventoryPanel.inventoryGroupMap.get(item));
            game.render();
            tap(screen.getInputProcessor(), buttons(field(screen, "enchantPanel"), "Enchant").get(0));
            assertEquals(Stat.AGILITY.type, item.crystalStat);
            assertEquals(30, item.crystalLevel);
            assertEquals(0, (int) User.get().crystals.getOrDefault(Stat.AGILITY.type, new HashMap<>()).getOrDefault(30, 0));
        });
        close();
    }

    @Test
    public void alchemyCombinesTwoCrystalsIntoOneOfTheNextLevel() throws Exception {
        onRenderThread(() -> {
            // Only two spirit crystals of level 5 remain. Combine must remove the level 5 entry
            // entirely, hence assertNull, and leave one crystal of level 6.
            User.get().crystals.clear();
            User.get().addCrystal(Stat.SPIRIT.type, 5);
            User.get().addCrystal(Stat.SPIRIT.type, 5);
        });
        CrystalUpgradeScreen screen = (CrystalUpgradeScreen) open("alchemyImage");
        onRenderThread(() -> {
            tap(screen.getInputProcessor(), screen.inventoryPanel.crystalGroupMap.values().iterator().next());
            game.render();
            tap(screen.getInputProcessor(), buttons(field(screen, "crystalUpgradePanel"), "Combine").get(0));
            assertNull(User.get().crystals.get(Stat.SPIRIT.type).get(5));
            assertEquals(Integer.valueOf(1), User.get().crystals.get(Stat.SPIRIT.type).get(6));
        });
        close();
    }
}
