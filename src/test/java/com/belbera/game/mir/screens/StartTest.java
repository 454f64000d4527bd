/*
 * Starts the game once for the class without a server. It checks that loading finished and that
 * every character skeleton has every animation type, then opens the play screen and each HUD menu
 * in turn. openAndClose taps an icon, checks the menu's class, renders twice and taps the close
 * icon, which must bring back the same GameScreen. exceptionCount must be zero at each check.
 */
package com.belbera.game.mir.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.Resources;
import com.belbera.game.mir.beans.Player;
import com.belbera.game.mir.enums.AnimationTypeInfo;
import com.belbera.game.mir.enums.CharacterInfo;
import com.belbera.game.mir.enums.LocationInfo;
import com.esotericsoftware.spine.SkeletonData;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.function.Supplier;

import static com.belbera.game.mir.GameHarness.*;
import static org.junit.Assert.*;

/**
 * J1 with no server: loading every asset, then the "Connecting..." screen; the play screen on the
 * start map and the four menu screens opened from the HUD and closed again.
 */
public class StartTest {
    private static GameApplication game;

    @BeforeClass
    public static void startGame() {
        game = startWithoutServer();
    }

    @Test
    public void startLoadsEveryAssetAndShowsConnectingWithoutServer() {
        assertTrue(game.assetManager.isFinished());
        assertTrue(Resources.resourcesAssigned);
        assertTrue(Resources.loadedParticles);
        onRenderThread(() -> {
            // Each CharacterInfo needs a parsed json with bones and SkeletonData holding an
            // animation for every AnimationTypeInfo name; a failure names the character and the
            // animation.
            for (CharacterInfo characterInfo : CharacterInfo.values()) {
                assertNotNull(characterInfo + " json parsed", characterInfo.jsonValue.get("bones"));
                SkeletonData data = characterInfo.getSkeletonData();
                for (AnimationTypeInfo animation : AnimationTypeInfo.values()) {
                    assertNotNull(characterInfo + " " + animation.name, data.findAnimation(animation.name));
                }
            }
        });
        // a few frames of the "Connecting..." screen draw without failing
        onRenderThread(() -> {
            game.render();
            game.render();
            assertTrue(game.getScreen() instanceof DisconnectScreen);
            assertEquals(0, game.exceptionCount);
        });
    }

    @Test
    public void playScreenOpensOnTheStartMapAndMenusOpenAndClose() {
        onRenderThread(() -> {
            game.setGameScreen();
            GameScreen gameScreen = game.getGameScreen();
            assertEquals(LocationInfo.LOCATION_200, game.tiledMapLevel.locationInfo);
            Player player = game.getMyPlayer();
            // A start x of zero is rejected, so the position checks that follow cannot pass on an
            // unset start.
            assertNotEquals(0f, game.tiledMapLevel.tiledMapInfo.startPosition.x, 0f);
            assertEquals(game.tiledMapLevel.tiledMapInfo.startPosition.x, player.getX(), 0.01f);
            assertEquals(game.tiledMapLevel.tiledMapInfo.startPosition.y, player.getY(), 0.01f);

            openAndClose(gameScreen, gameScreen.uiStage.bagImage, () -> ManekenScreen.class);
            openAndClose(gameScreen, gameScreen.uiStage.forgeImage, () -> DisenchantScreen.class);
            openAndClose(gameScreen, gameScreen.uiStage.jeweleryImage, () -> EnchantScreen.class);
            openAndClose(gameScreen, gameScreen.uiStage.alchemyImage, () -> CrystalUpgradeScreen.class);
            assertEquals(0, game.exceptionCount);
        });
    }

    private static void openAndClose(GameScreen gameScreen, Actor icon, Supplier<Class<?>> expected) {
        tap(gameScreen.getInputProcessor(), icon);
        BaseScreen menu = (BaseScreen) game.getScreen();
        // The class is compared exactly with getClass, so a subclass of the expected menu fails.
        assertEquals(expected.get(), menu.getClass());
        // Two renders run before the close icon is found with findImage and tapped.
        game.render();
        game.render();
        tap(menu.getInputProcessor(), findImage(menu, Resources.ICON_CLOSE_TEXTURE_REGION));
        assertSame(gameScreen, game.getScreen());
    }
}
