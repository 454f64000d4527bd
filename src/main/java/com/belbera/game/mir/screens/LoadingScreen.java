/*
 * Each frame clears the screen and advances the AssetManager by one step. Once the manager reports
 * everything loaded and Resources agrees, it calls finishLoading and draws nothing more that
 * frame. Until then, it draws the load percentage centred on the screen, as soon as the default
 * font exists.
 */
package com.belbera.game.mir.screens;

import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.utils.Align;
import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.Resources;
import com.belbera.game.mir.utils.AssetUtil;

/**
 * Shown while the AssetManager loads what Resources queued; then hands over to finishLoading.
 */
public class LoadingScreen extends ScreenAdapter {

    @Override
    public void render(float delta) {
        GameApplication app = GameApplication.get();
        AssetUtil.clearScreen();
        // update() runs every frame; Resources.isLoadingFinished is asked only once the manager
        // has nothing left to load.
        if (app.assetManager.update() && Resources.isLoadingFinished()) {
            app.finishLoading();
            return;
        }
        if (GameApplication.FONT_DEFAULT != null) {
            // Projects in screen pixels, so x from 0 to screenWidth and the half height match the
            // screen.
            app.batch.getProjectionMatrix().setToOrtho2D(0, 0, app.screenWidth, app.screenHeight);
            app.batch.begin();
            // Example: progress 0.456 shows "Loading 45%", because the cast truncates.
            String text = "Loading " + (int) (app.assetManager.getProgress() * 100) + "%";
            GameApplication.FONT_DEFAULT.draw(app.batch, text, 0, app.screenHeight / 2f, app.screenWidth, Align.center, false);
            app.batch.end();
        }
    }
}
