/*
 * Static helpers around GameApplication's AssetManager. The load methods only queue a file, and it
 * becomes usable once the manager has finished loading it, as LoadingScreen drives. The getters
 * and builders then fetch it by the same file name. It also clears the screen to black and turns
 * an EffectAnimationInfo into an Animation.
 */
package com.belbera.game.mir.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.enums.EffectAnimationInfo;

/**
 * Queues assets on the game's AssetManager and builds drawables from the loaded ones.
 */
public class AssetUtil {

    public static void loadAtlas(String filename) {
        // Queues only: get for this name throws until the manager has loaded the file.
        GameApplication.get().assetManager.load(filename, TextureAtlas.class);
    }

    public static void loadTexture(String filename) {
        GameApplication.get().assetManager.load(filename, Texture.class);
    }

    public static void loadSound(String filename) {
        GameApplication.get().assetManager.load(filename, Sound.class);
    }

    public static TextureAtlas getTextureAtlas(String filename) {
        return GameApplication.get().assetManager.get(filename, TextureAtlas.class);
    }

    /**
     * A sprite of the loaded texture covering what the camera shows at its current position and
     * zoom.
     */
    public static Sprite createBgSprite(OrthographicCamera camera, String filename) {
        // Each call makes a new Sprite over the shared texture; the texture stays owned by the
        // AssetManager.
        Sprite sprite = new Sprite(GameApplication.get().assetManager.get(filename, Texture.class));
        // Example: a 1280x720 viewport at zoom 2 covers 2560x1440 world units centred on the
        // camera, so the sprite's lower left corner is the camera position minus (1280, 720).
        float width = camera.viewportWidth * camera.zoom;
        float height = camera.viewportHeight * camera.zoom;
        sprite.setBounds(camera.position.x - width / 2f, camera.position.y - height / 2f, width, height);
        return sprite;
    }

    public static void clearScreen() {
        // Opaque black; only the colour buffer is cleared.
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    /**
     * Frames are the effects atlas regions numbered from 1, e.g. phoenix_1 to phoenix_16.
     */
    public static Animation<TextureRegion> createAnimation(EffectAnimationInfo animationInfo) {
        Array<TextureRegion> frames = new Array<>();
        // Frames 1 to framesCount inclusive. A count of 0 gives an animation with no frames.
        for (int frame = 1; frame <= animationInfo.framesCount; frame++) {
            frames.add(animationInfo.getTextureRegion(frame));
        }
        // frameDuration is seconds per frame, the unit libGDX Animation uses.
        return new Animation<>(animationInfo.frameDuration, frames);
    }
}
