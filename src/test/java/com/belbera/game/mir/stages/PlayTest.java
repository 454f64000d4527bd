/*
 * Drives the running game end to end by touches on the HUD against a local StandInGameServer,
 * covering walking into walls and through exits, killing a mob and collecting its silver, the
 * skill buttons with their cooldowns and buff icons, death and reborn, level-up rewards, and the
 * HUD counters. One game and one server are shared by all tests, so user silver, level, mob HP and
 * the server's mobDamagePerLevel carry over from test to test. Game state is read and changed
 * inside onRenderThread calls, and waitUntil polls a condition until its timeout. Pointer 0 is the
 * joystick finger and pointer 1 the skill-button finger; goTo lifts both and rebuilds the play
 * screen so a test starts on a known map.
 */
package com.belbera.game.mir.stages;

import com.belbera.game.mir.GameApplication;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.belbera.game.mir.components.LabelButton;
import com.belbera.game.mir.beans.Buff;
import com.belbera.game.mir.beans.DropItem;
import com.belbera.game.mir.beans.NetMob;
import com.belbera.game.mir.beans.Player;
import com.belbera.game.mir.beans.User;
import com.belbera.game.mir.enums.BuffInfo;
import com.belbera.game.mir.enums.DropInfo;
import com.belbera.game.mir.enums.LocationInfo;
import com.belbera.game.mir.server.StandInGameServer;
import com.belbera.game.mir.utils.FileUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.belbera.game.mir.GameHarness.*;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

/**
 * The play jobs driven from the HUD, with touches on the stand-in touch screen, against the
 * stand-in server.
 */
public class PlayTest {
    /**
     * A one-element array so that startWithServer can fill element 0 with the server it starts,
     * which stopServer then stops.
     */
    private static final StandInGameServer[] server = new StandInGameServer[1];
    private static GameApplication game;

    @BeforeClass
    public static void startGame() {
        game = startWithServer(server);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // Only the server is stopped here, after every test of the class has run.
        server[0].stop();
    }

    private static Player player() {
        return game.getMyPlayer();
    }

    /** A finger on the left half, at this offset from the resting joystick's centre. */
    private static void joystick(float dx, float dy) {
        // The resting joystick's centre sits JOYSTICK_MARGIN plus half its size in from the
        // bottom-left corner. The touch y is HEIGHT minus the stage y because screen touches count
        // down from the top. For example, dy = 150 puts the finger 150 above the centre, which
        // pushes north.
        float centre = UIStage4.JOYSTICK_MARGIN + UIStage4.LEFT_JOYSTICK_SIZE / 2f;
        onRenderThread(() -> INPUT.touch(0, centre + dx, HEIGHT - (centre + dy)));
    }

    @Test
    public void walkIsStoppedByWallsAndExitsLeadToTheNextMap() throws Exception {
        // Pushing north from y 2900 for 1.5 s must move the player past 2950 but leave him below
        // 3036 - 43 = 2993.
        onRenderThread(() -> player().setPosition(1500, 2900));
        joystick(0, 150);
        Thread.sleep(1500);
        float y = onRenderThread(() -> player().getY());
        assertTrue("walked north: " + y, y > 2950);
        assertTrue("stopped at the wall: " + y, y < 3036 - 43);

        // Near the east edge of the map, pushing east must lead within 5 s to LOCATION_10.
        onRenderThread(() -> player().setPosition(3700, 2048));
        joystick(150, 0);
        waitUntil("map 10", 5000, () -> game.tiledMapLevel.locationInfo == LocationInfo.LOCATION_10);
        // The finger is lifted so that the walk does not go on across the new map.
        onRenderThread(() -> INPUT.release(0));
        // On the new map the player arrives at (500, 2048), and the locally saved user already
        // records location 10.
        assertEquals(500, player().startPosition.x, 0f);
        assertEquals(2048, player().startPosition.y, 0f);
        assertEquals(10, FileUtil.loadUserLocal().locationId);
        // Returns to map 200, which the attack test relies on because it does not call goTo
        // itself.
        goTo(LocationInfo.LOCATION_200);
    }

    @Test
    public void attackKillsAMobWhoseDropsFlyToTheBag() throws Exception {
        // The server numbers mobs as location type × 1000 + point index + 1, so 200001 is the
        // first mobs point of the map shown now.
        waitUntil("the mob", 5000, () -> game.tiledMapLevel.getNetMob(200001) != null);
        NetMob mob = onRenderThread(() -> game.tiledMapLevel.getNetMob(200001));
        int silver = onRenderThread(() -> User.get().silver);
        long exp = onRenderThread(() -> User.get().totalExperience);
        // Standing 150 to the left of the mob puts it within reach of the held ATTACK button.
        onRenderThread(() -> player().setPosition(mob.getX() - 150, mob.getY()));
        press(BuffInfo.ATTACK);
        waitUntil("a hit on the mob", 5000, () -> mob.curHp < mob.maxHp);
        System.out.println("------- TEST mob hp " + mob.curHp + " / " + mob.maxHp);
        // The server gives a mob level × 2000 HP, so killing it takes many hits, hence the 30 s
        // wait.
        waitUntil("the mob's death", 30000, () -> !mob.isAlive());
        release(BuffInfo.ATTACK);
        // When reported damage brings a mob to 0 HP, the server adds 50 × its level to the
        // attacker's experience.
        waitUntil("experience", 5000, () -> User.get().totalExperience > exp);
        assertFalse(onRenderThread(() -> game.tiledMapLevel.damageLabels.isEmpty()));
        // Drops land 264 from the mob; the bound leaves room for float rounding.
        onRenderThread(() -> {
            // Moves the player onto every silver drop near the dead mob in turn. Within one
            // render-thread call only the last of these positions is left for the pickup.
            for (DropItem drop : game.dropItemPool.active) {
                if (drop.dropInfo == DropInfo.SILVER && drop.position.dst(mob.getX(), mob.getY()) < 265) {
                    player().setPosition(drop.position.x, drop.position.y);
                }
            }
        });
        // Picking up the drop must raise silver above the value read before the attack.
        waitUntil("the silver in the bag", 10000, () -> User.get().silver > silver);
    }

    @Test
    public void skillButtonsApplyTheirBuffsOncePerPressWithCooldownsAndIcons() throws Exception {
        // A fresh screen on map 200, in open ground at (2000, 2048), so that the charge has room
        // to dash.
        goTo(LocationInfo.LOCATION_200);
        onRenderThread(() -> player().setPosition(2000, 2048));
        // Base damage and regeneration are read before any buff is on, for the comparisons after
        // the loop.
        int damage = onRenderThread(() -> baseDamage());
        int regen = onRenderThread(() -> player().getRegenPerSec());
        BuffInfo[] skills = {BuffInfo.FRONT_SWING, BuffInfo.CHARGE, BuffInfo.HEAL, BuffInfo.MEDITATION, BuffInfo.RAGE, BuffInfo.LAST_CHANCE};
        for (BuffInfo skill : skills) {
            // Dropping HP to 1 lets the check after the loop show that HEAL filled it back to
            // maxHp.
            if (skill == BuffInfo.HEAL) onRenderThread(() -> player().curHp = 1);
            float[] before = onRenderThread(() -> new float[]{player().getX(), player().getY()});
            press(skill);
            // Pointer 1 stays down while waiting, so the check below sees whether holding the
            // button reapplies the buff.
            waitUntil(skill + " applied", 2000, () -> player().getBuff(skill) != null);
            long start = onRenderThread(() -> player().getBuff(skill).getStartTime());
            Thread.sleep(300);
            // A second application would move the start forward; a CHARGE that reaches its target
            // stops early, which moves it back.
            long later = onRenderThread(() -> player().getBuff(skill).getStartTime());
            assertTrue("applied once while held", later <= start);
            release(skill);
            String cooldown = onRenderThread(() -> cooldownLabel(button(skill)).getText().toString());
            // Once released, the button's first label must show a countdown made only of digits
            // and colons, such as 00:12.
            assertTrue(skill + " cooldown " + cooldown, cooldown.matches("[0-9:]+"));
            if (skill == BuffInfo.CHARGE) {
                // The charge must have moved the player more than 300 in a straight line from
                // where he stood before the press.
                float dashed = onRenderThread(() -> (float) Math.hypot(player().getX() - before[0], player().getY() - before[1]));
                assertTrue("dashed " + dashed, dashed > 300);
            }
        }
        onRenderThread(() -> {
            assertEquals(player().maxHp, player().curHp);
            // With the buffs applied, regeneration per second must be four times the starting
            // value, e.g. 5 becomes 20.
            assertEquals(4 * regen, player().getRegenPerSec());
            assertTrue(baseDamage() > damage);
            Table buffs = buffsPanel();
            // Only these three skills leave an icon in the buffs panel, and each icon's first
            // label must read as mm:ss.
            assertEquals("MEDITATION, RAGE and LAST_CHANCE icons", 3, buffs.getChildren().size);
            for (Actor icon : buffs.getChildren()) {
                assertTrue(cooldownLabel((Group) icon).getText().toString().matches("\\d\\d:\\d\\d"));
            }
        });
        // Rage's start is moved back past its duration and cooldown; the second press restarts it.
        Field startTime = Buff.class.getDeclaredField("startTime");
        // startTime is not public, so it is set through reflection to 51 s before the current
        // wall-clock time in milliseconds.
        startTime.setAccessible(true);
        startTime.setLong(onRenderThread(() -> player().getBuff(BuffInfo.RAGE)), System.currentTimeMillis() - 51000);
        // Once RAGE is inactive, its button must accept a new press, and the new application must
        // bring the icon back.
        waitUntil("RAGE finished", 2000, () -> !player().getBuff(BuffInfo.RAGE).isActive());
        press(BuffInfo.RAGE);
        waitUntil("RAGE active again", 2000, () -> player().getBuff(BuffInfo.RAGE).isActive());
        release(BuffInfo.RAGE);
        onRenderThread(() -> assertEquals("the RAGE icon is back", 3, buffsPanel().getChildren().size));
    }

    @Test
    public void serverDamageKillsAndRebornReturnsAtTheAngel() throws Exception {
        goTo(LocationInfo.LOCATION_200);
        // 200002 is the second mobs point of map 200.
        waitUntil("the mob", 5000, () -> game.tiledMapLevel.getNetMob(200002) != null);
        NetMob mob = onRenderThread(() -> game.tiledMapLevel.getNetMob(200002));
        // a level-2 mob's hit takes two thirds of the player's HP
        server[0].mobDamagePerLevel = onRenderThread(() -> player().maxHp / 3);
        // Standing 150 from the mob lets it choose the player as its target and strike him once
        // each MOB_HIT_COOLDOWN.
        onRenderThread(() -> player().setPosition(mob.getX() - 150, mob.getY()));
        waitUntil("the first damage", 5000, () -> player().curHp < player().maxHp);
        // bloodParticle is private and is read through reflection. The hit must have created it.
        Field blood = Player.class.getDeclaredField("bloodParticle");
        blood.setAccessible(true);
        assertNotNull(blood.get(player()));
        // Death is detected by the REBORN dialog becoming the input processor.
        waitUntil("the REBORN dialog", 10000, () -> Gdx.input.getInputProcessor() instanceof RebornStage);
        // Mob hits now deal 0, so the revived player is not worn down again on his return.
        server[0].mobDamagePerLevel = 0;
        onRenderThread(() -> {
            RebornStage reborn = (RebornStage) Gdx.input.getInputProcessor();
            // Tapping REBORN must place the player at the map's angel circle with a quarter of
            // maxHp and the DEATH_DEBUFF, and give input back to the HUD stage.
            tap(reborn, buttons(reborn.getRoot(), "REBORN").get(0));
            Circle angel = game.tiledMapLevel.tiledMapInfo.getAngel();
            assertEquals(angel.x, player().getX(), 0f);
            assertEquals(angel.y, player().getY(), 0f);
            assertEquals(player().maxHp / 4, player().curHp);
            assertTrue(player().hasActiveBuff(BuffInfo.DEATH_DEBUFF));
            assertSame(game.getGameScreen().uiStage, Gdx.input.getInputProcessor());
        });
        // Regeneration must lift HP above that quarter within 15 s.
        waitUntil("regeneration", 15000, () -> player().curHp > player().maxHp / 4);
    }

    @Test
    public void levelUpOffersThreeRewardsAndGivesTheChosenOne() throws Exception {
        goTo(LocationInfo.LOCATION_200);
        int level = onRenderThread(() -> User.get().level);
        int items = onRenderThread(() -> User.get().getInventory().size());
        levelUp();
        assertEquals(level + 1, (int) onRenderThread(() -> User.get().level));
        onRenderThread(() -> {
            LevelUpStage dialog = (LevelUpStage) Gdx.input.getInputProcessor();
            List<LabelButton> select = buttons(dialog.getRoot(), "Select");
            assertEquals(3, select.size());
            // Picking the middle of the three offered rewards must add exactly one item to the
            // inventory and close the dialog.
            tap(dialog, select.get(1));
            assertEquals(items + 1, User.get().getInventory().size());
            assertSame(game.getGameScreen().uiStage, Gdx.input.getInputProcessor());
        });
        int gold = onRenderThread(() -> User.get().gold);
        levelUp();
        onRenderThread(() -> {
            LevelUpStage dialog = (LevelUpStage) Gdx.input.getInputProcessor();
            // Closing the dialog without choosing must instead raise the user's gold.
            tap(dialog, buttons(dialog.getRoot(), "Close").get(0));
            assertTrue(User.get().gold > gold);
        });
    }

    private static void levelUp() {
        // Giving the player exactly the experience still missing for the next level makes the game
        // open the level-up dialog.
        onRenderThread(() -> player().takeExp = User.get().getExperienceToNextLevel());
        waitUntil("the level-up dialog", 5000, () -> Gdx.input.getInputProcessor() instanceof LevelUpStage);
        // One more frame is rendered before the caller taps the dialog's buttons.
        onRenderThread(() -> game.render());
    }

    @Test
    public void hudCountersFollowTheUserAndFpsShows() throws Exception {
        goTo(LocationInfo.LOCATION_200);
        BitmapFont font = game.font;
        // A Mockito spy of the font records every draw call while it is installed as game.font.
        BitmapFont spy = spy(font);
        onRenderThread(() -> {
            game.font = spy;
            User.get().setGold(77);
            User.get().setSilver(1234);
        });
        // The pause lets some frames render with the spy in place and the new gold and silver.
        Thread.sleep(300);
        onRenderThread(() -> {
            // The real font is restored before the labels are checked, and the spy is verified
            // afterwards.
            game.font = font;
            List<String> texts = new ArrayList<>();
            collectTexts(game.getGameScreen().uiStage.getRoot(), texts);
            assertTrue(texts.toString(), texts.contains("77") && texts.contains("1234"));
        });
        // Matches the seven-argument draw overload, which must have been called at least once with
        // a text starting with "FPS: ".
        verify(spy, atLeastOnce()).draw(any(Batch.class), startsWith("FPS: "), anyFloat(), anyFloat(), anyFloat(), anyInt(), anyBoolean());
    }

    /** The damage without a critical hit, as the bag screen shows it. */
    private static int baseDamage() {
        // getDamageForManeken gives a "min-max" text, and the part before the first hyphen is
        // taken, so "12-18" gives 12.
        return Integer.parseInt(player().getDamageForManeken().split("-")[0]);
    }

    /**
     * Walks the actor tree depth first and adds the text of every Label it finds, at any depth.
     */
    private static void collectTexts(Group root, List<String> texts) {
        for (Actor actor : root.getChildren()) {
            if (actor instanceof Label) texts.add(((Label) actor).getText().toString());
            if (actor instanceof Group) collectTexts((Group) actor, texts);
        }
    }

    private static Label cooldownLabel(Group group) {
        // Returns the first Label among the direct children only. With no label, an AssertionError
        // fails the calling test.
        for (Actor actor : group.getChildren()) {
            if (actor instanceof Label) return (Label) actor;
        }
        throw new AssertionError("no label");
    }

    private static Table buffsPanel() {
        Table buffs = null;
        // Keeps the last Table among the stage's top-level actors, so the buffs panel must be the
        // last one added. Gives null if the stage has no Table.
        for (Actor actor : game.getGameScreen().uiStage.getActors()) {
            if (actor instanceof Table) buffs = (Table) actor;
        }
        return buffs;
    }

    private static JoystickButton button(BuffInfo buffInfo) {
        // Only top-level actors are searched.
        for (Actor actor : game.getGameScreen().uiStage.getActors()) {
            if (actor instanceof JoystickButton && ((JoystickButton) actor).buffInfo == buffInfo) return (JoystickButton) actor;
        }
        throw new AssertionError("no button for " + buffInfo);
    }

    /** A finger held on the skill button. */
    private static void press(BuffInfo buffInfo) {
        onRenderThread(() -> {
            JoystickButton button = button(buffInfo);
            // The finger goes down on the centre of the button's circle, with y flipped from stage
            // to screen.
            INPUT.touch(1, button.circle.x, HEIGHT - button.circle.y);
        });
    }

    private static void release(BuffInfo buffInfo) {
        // Lifts pointer 1, the finger that press puts down.
        onRenderThread(() -> INPUT.release(1));
    }

    /** A new play screen on that map, at its start, with no finger down and no dialog open. */
    private static void goTo(LocationInfo locationInfo) {
        // Lifts both fingers, points the user at the map with x zeroed, and only then lets
        // setGameScreen build the new screen from User.
        onRenderThread(() -> {
            INPUT.release(0);
            INPUT.release(1);
            User.get().locationId = locationInfo.type;
            User.get().x = 0;
            game.setGameScreen();
        });
    }
}
