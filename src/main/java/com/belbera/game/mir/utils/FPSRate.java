/*
 * Draws the FPS with the game font into a batch that is between begin and end. It switches the
 * batch projection to screen pixels, draws, and then restores the game camera's combined matrix,
 * so the drawing after it stays in world units. When ClientConfig.SHOW_FPS is off, it returns
 * without touching the batch.
 */
package com.belbera.game.mir.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Align;
import com.belbera.game.mir.ClientConfig;
import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.screens.BaseScreen;

/**
 * Draws the frames per second at the bottom centre of the screen, inside the game batch
 * that is already drawing.
 */
public class FPSRate {
    /**
     * Reused every frame, so no Matrix4 is allocated per call.
     */
    private final Matrix4 screenProjection = new Matrix4();

    public void render() {
        if (!ClientConfig.SHOW_FPS) {
            return;
        }
        GameApplication app = GameApplication.get();
        PolygonSpriteBatch batch = app.batch;
        batch.setProjectionMatrix(screenProjection.setToOrtho2D(0, 0, app.screenWidth, app.screenHeight));
        String text = "FPS: " + Gdx.graphics.getFramesPerSecond();
        // y is the line height plus PAD, e.g. 30 for a 20 px line height, which keeps the text
        // clear of the bottom edge.
        app.font.draw(batch, text, 0, app.font.getLineHeight() + BaseScreen.PAD, app.screenWidth, Align.center, false);
        // setProjectionMatrix flushes what was batched so far, so the label is drawn with screen
        // pixels and everything after it with the camera's matrix.
        batch.setProjectionMatrix(app.camera.combined);
    }

    public void dispose() {
    }
}
