package com.belbera.game.mir.beans;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.enums.BuffInfo;
import com.belbera.game.mir.enums.Stat;
import com.belbera.game.mir.screens.EnchantScreen;

import org.junit.BeforeClass;
import org.junit.Test;

import static com.belbera.game.mir.GameHarness.*;
import static org.junit.Assert.*;

/**
 * Rules of the player and the panels, on the real game with no server: the play screen is opened
 * by hand and checked before its first frame.
 */
public class GameRulesTest {
    private static GameApplication game;

    @BeforeClass
    public static void startGame() {
        game = startWithoutServer();
    }

    @Test
    public void playerStandsAtTheMapStart() {
        onRenderThread(() -> {
            game.setGameScreen();
            Player player = game.getMyPlayer();
            assertEquals(game.tiledMapLevel.tiledMapInfo.startPosition, player.position);
            assertEquals(player.position.x, player.bodyCircle.x, 0f);
            assertEquals(player.position.y, player.agroCircle.y, 0f);
        });
    }

    @Test
    public void armourTakesAwayPartOfTheDamage() {
        onRenderThread(() -> {
            game.setGameScreen();
            Player player = game.getMyPlayer();
            player.stats.put(Stat.AGILITY.type, 0);
            player.stats.put(Stat.ARMOR.type, 0);
            assertEquals(1000, player.takeDamage(1000, 1));
            player.stats.put(Stat.ARMOR.type, 1000);
            int taken = player.takeDamage(1000, 1);
            assertEquals((int) (1000 * (1 - player.getDamageReduce(1))), taken);
            assertTrue(taken < 1000);
        });
    }

    @Test
    public void healHealsOnEveryPress() throws Exception {
        onRenderThread(() -> {
            game.setGameScreen();
            game.getMyPlayer().applyBuff(BuffInfo.HEAL);
        });
        for (int press = 0; press < 2; press++) {
            Thread.sleep(20);
            onRenderThread(() -> {
                Player player = game.getMyPlayer();
                player.processBuffs();
                player.curHp = 1;
                player.applyBuff(BuffInfo.HEAL);
                assertEquals(player.maxHp, player.curHp);
            });
        }
    }

    @Test
    public void selectedCrystalShowsItsFrame() {
        onRenderThread(() -> {
            game.setGameScreen();
            User.get().addCrystal(Stat.STAMINA.type, 25);
            game.setJeweleryScreen();
            EnchantScreen screen = (EnchantScreen) game.getScreen();
            game.render();
            Group cell = screen.inventoryPanel.crystalGroupMap.values().iterator().next();
            tap(screen.getInputProcessor(), cell);
            assertNotNull(screen.inventoryPanel.selectedCrystal);
            assertTrue(frameOf(screen.inventoryPanel.crystalGroupMap.get(screen.inventoryPanel.selectedCrystal)).isVisible());
        });
    }

    private static Actor frameOf(Group cell) {
        for (Actor actor : cell.getChildren()) {
            if ("item_slot_frame".equalsIgnoreCase(actor.getName())) return actor;
        }
        throw new AssertionError("no frame in the crystal cell");
    }
}
