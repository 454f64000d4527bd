/*
 * Base for scene2d screens. render only advances and draws the stage; the stage's size is set by
 * libGDX from the graphics size when the screen is built. The screen size fields are read from
 * GameApplication at construction, and dispose frees the stage.
 */
package com.belbera.game.mir.screens;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.utils.AssetUtil;

/**
 * Screen with a scene2d stage in screen pixels; subclasses say which input processor they use.
 */
public abstract class BaseScreen extends ScreenAdapter {
    /**
     * Spacing in pixels; FPSRate also uses it to lift its text off the bottom edge.
     */
    public static final float PAD = 10f;

    public final Stage stage = new Stage();
    public Sprite background;
    /**
     * Copied when the screen is constructed, so a later change to GameApplication's size is not
     * seen here.
     */
    public final float screenWidth = GameApplication.get().screenWidth;
    public final float screenHeight = GameApplication.get().screenHeight;
    private InputProcessor inputProcessor;

    @Override
    public void render(float delta) {
        stage.act(delta);
        stage.draw();
    }

    public void clearScreen() {
        AssetUtil.clearScreen();
    }

    /**
     * Built once, on the first call, from initInputProcessor.
     */
    public InputProcessor getInputProcessor() {
        // Lazy, so a subclass's initInputProcessor runs on the first request, after its
        // constructor has finished, not during this class's construction.
        if (inputProcessor == null) {
            inputProcessor = initInputProcessor();
        }
        return inputProcessor;
    }

    /**
     * Called on the first request. If it returns null, it is called again on the next one.
     */
    protected abstract InputProcessor initInputProcessor();

    @Override
    public void dispose() {
        stage.dispose();
    }
}
