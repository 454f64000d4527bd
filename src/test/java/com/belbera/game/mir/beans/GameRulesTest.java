/*
 * Checks player and panel rules on a GameApplication that startWithoutServer starts once for the
 * class, with every test body run through onRenderThread. Most tests start with setGameScreen, so
 * the player, the tiled map level and its mob and player lists come from a new play screen. The
 * unit helper builds the NetworkUnit that each NetMob is made from. The two heal tests split their
 * work over several onRenderThread calls with a 20 ms sleep between them, so time passes between
 * applying a buff and processing it.
 */
package com.belbera.game.mir.beans;

import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.Resources;
import com.belbera.game.mir.enums.AnimationTypeInfo;
import com.belbera.game.mir.enums.BuffInfo;
import com.belbera.game.mir.enums.CharacterInfo;
import com.belbera.game.mir.enums.Quality;
import com.belbera.game.mir.enums.RuneInfo;
import com.belbera.game.mir.enums.Slot;
import com.belbera.game.mir.enums.Stat;
import com.belbera.game.mir.net.NetworkUnit;
import com.belbera.game.mir.screens.EnchantScreen;
import com.belbera.game.mir.utils.ItemGenerator;
import com.esotericsoftware.spine.SkeletonRenderer;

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
            int hp = player.curHp;
            assertEquals(1000, player.takeDamage(1000, 1));
            assertEquals(hp - 1000, player.curHp);
            // With armour at 1000, the damage taken must equal 1000 times one minus
            // getDamageReduce(1), cut to an int; for example, a reduction of 0.25 gives 750. curHp
            // must then be down by both hits.
            player.stats.put(Stat.ARMOR.type, 1000);
            int taken = player.takeDamage(1000, 1);
            assertEquals((int) (1000 * (1 - player.getDamageReduce(1))), taken);
            assertTrue(taken < 1000);
            assertEquals(hp - 1000 - taken, player.curHp);
        });
    }

    @Test
    public void aHitOnANetworkMobTakesItsHpAndReportsThatDamage() {
        onRenderThread(() -> {
            game.setGameScreen();
            Player player = game.getMyPlayer();
            NetMob mob = new NetMob(unit(CharacterInfo.SKELETON, player.getX(), player.getY()));
            mob.stats.put(Stat.AGILITY.type, 0);
            game.tiledMapLevel.netMobList.add(mob);
            player.doHit();
            assertTrue(mob.curHp < mob.maxHp);
            // The first netMobDamageList entry must hold exactly the hp the mob lost; for example,
            // maxHp 100000 and curHp 99880 give 120.
            assertEquals(mob.maxHp - mob.curHp, player.netMobDamageList.get(0).damage);
        });
    }

    @Test
    public void theBossFlamesAdvanceOnceAFrame() {
        onRenderThread(() -> {
            game.setGameScreen();
            // The boss is rendered once with a delta of 0.05 between batch begin and end, and the
            // shared flame emitter's completion must move by that same 0.05, within 0.001.
            NetMob boss = new NetMob(unit(CharacterInfo.SKELETON_WARRIOR, 2000, 2048));
            ParticleEmitter flame = Resources.PARTICLE_FLAME.getEmitters().first();
            float before = flame.getPercentComplete();
            game.batch.begin();
            boss.render(new SkeletonRenderer(), 0.05f);
            game.batch.end();
            assertEquals(0.05f, flame.getPercentComplete() - before, 0.001f);
        });
    }

    /**
     * Builds an idle level 2 unit on the current map's location, with 100000 max and current hp;
     * the coordinates are cut to int, so 2000.7 becomes 2000.
     */
    private static NetworkUnit unit(CharacterInfo characterInfo, float x, float y) {
        NetworkUnit unit = new NetworkUnit();
        unit.id = 1;
        unit.locationId = game.tiledMapLevel.locationInfo.type;
        unit.characterType = characterInfo.type;
        unit.animationType = AnimationTypeInfo.IDLE.type;
        unit.x = (int) x;
        unit.y = (int) y;
        unit.level = 2;
        unit.maxHp = unit.curHp = 100000;
        return unit;
    }

    @Test
    public void smallStepsAddUpAndAWallStopsOnlyItsAxis() {
        onRenderThread(() -> {
            game.setGameScreen();
            Player player = game.getMyPlayer();
            // steep, nearly north: well under one unit east a frame
            player.setPosition(2000, 2048);
            // At 86 degrees, the east part of each step is the move speed times cos 86, about 0.07
            // of it; after 60 frames of 1/60 s, the total east move must match one second of that
            // to within half a unit, so fractions under one unit a frame must add up.
            player.angleWalk = 86;
            for (int frame = 0; frame < 60; frame++) player.doMovingPhisics(1 / 60f);
            assertEquals(player.getMoveSpeed() * Math.cos(Math.toRadians(86)), player.getX() - 2000, 0.5);
            // north-east just under a wall whose south side is at y 3036: the east step counts
            float y = 3036 - player.bodyCircle.radius - 0.5f;
            player.setPosition(1500, y);
            player.angleWalk = 45;
            player.positionChanged = false;
            player.doMovingPhisics(1 / 60f);
            assertEquals(y, player.getY(), 0f);
            assertTrue(player.getX() > 1500);
            assertTrue(player.positionChanged);
        });
    }

    @Test
    public void aRuneSpentOnAnItemStaysSpent() {
        onRenderThread(() -> {
            Item item = ItemGenerator.generateItem(Slot.SWORD, Quality.RARE, 10);
            int runes = User.get().runes.get(RuneInfo.RUNE_POWER.type);
            item.runeEnchant(RuneInfo.RUNE_POWER);
            assertEquals(RuneInfo.RUNE_POWER.type, item.rune);
            assertEquals(runes - 1, (int) User.get().runes.get(RuneInfo.RUNE_POWER.type));
        });
    }

    @Test
    public void healHealsOnEveryPress() throws Exception {
        onRenderThread(() -> {
            game.setGameScreen();
            game.getMyPlayer().applyBuff(BuffInfo.HEAL);
        });
        // Each of the two presses sleeps, calls processBuffs, drops hp to 1 and heals again, and
        // each press must bring curHp back to maxHp.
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
    public void aHealStartBackFromTheServerDoesNotHealAgain() throws Exception {
        long[] start = new long[1];
        onRenderThread(() -> {
            game.setGameScreen();
            game.getMyPlayer().applyBuff(BuffInfo.HEAL);
            start[0] = game.getMyPlayer().getBuff(BuffInfo.HEAL).getStartTime();
        });
        Thread.sleep(20);
        onRenderThread(() -> {
            Player player = game.getMyPlayer();
            player.processBuffs();
            player.curHp = 1;
            // The echo carries the heal with the start time of the heal already applied, so
            // applyBuffs must not treat it as a new one, and hp set to 1 stays at 1.
            NetworkUnit echo = new NetworkUnit();
            echo.buffsList.add(BuffInfo.HEAL.type);
            echo.buffsMap.put(BuffInfo.HEAL.type, start[0]);
            player.applyBuffs(echo);
            assertEquals(1, player.curHp);
        });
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

    /**
     * Returns the cell child named item_slot_frame, ignoring case; if the cell has none, the test
     * fails with an AssertionError.
     */
    private static Actor frameOf(Group cell) {
        for (Actor actor : cell.getChildren()) {
            if ("item_slot_frame".equalsIgnoreCase(actor.getName())) return actor;
        }
        throw new AssertionError("no frame in the crystal cell");
    }
}
