/*
 * Draws a horizontal bar as three stacked sprites on the shared game batch: a background, a fill
 * sized by curValue over maxValue, and a frame. Callers set x as the horizontal center and y,
 * update values through set, then call render or draw while the batch is open; subclasses choose
 * the textures and may redraw with extra text.
 */
package com.belbera.game.mir.components.bar;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.belbera.game.mir.GameApplication;

public class AbstractProgressBar {

    public float x; //horizontal center
    public float y;

    public float width;
    public float height;
    public int maxValue;
    public int curValue;
    public float scale;

    protected final TextureRegion barTexture;
    protected final TextureRegion bgTexture;
    protected final TextureRegion frameTexture;

    //--- FONT ---
    protected static final GlyphLayout GLYPH = new GlyphLayout();

    AbstractProgressBar(float x, float y, float width, float height, int maxValue, float scale, TextureRegion barTexture, TextureRegion bgTexture, TextureRegion frameTexture) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.maxValue = maxValue;
        // A new bar starts full, with curValue equal to maxValue.
        this.curValue = maxValue;
        this.scale = scale;
        this.barTexture = barTexture;
        this.bgTexture = bgTexture;
        this.frameTexture = frameTexture;
    }

    public void set(int maxValue, int curValue) {
        this.maxValue = maxValue;
        this.curValue = curValue;
    }

    public void render() {
        draw();
    }

    public void draw() {
        // Scale applies only to the drawn size; the width and height fields stay unscaled.
        float width = this.width * this.scale;
        float height = this.height * this.scale;
        // Sprites go back to front: background, then fill, then frame on top. Unit scale and zero
        // rotation leave each region at its given size.
        GameApplication.get().batch.draw(
                this.bgTexture,
                this.x - width / 2,
                this.y + this.height,
                width / 2,
                height / 2,
                width,
                height,
                1,
                1,
                0);
        // The fill keeps the same left edge and only its width changes, so the whole region is
        // stretched into that width. With width 176, curValue 30 and maxValue 120 it is 44 wide.
        GameApplication.get().batch.draw(
                this.barTexture,
                this.x - width / 2,
                this.y + this.height,
                width / 2,
                height / 2,
                width * getPercent(),
                height,
                1,
                1,
                0);
        GameApplication.get().batch.draw(
                this.frameTexture,
                this.x - width / 2,
                this.y + this.height,
                width / 2,
                height / 2,
                width,
                height,
                1,
                1,
                0);
    }

    protected float getPercent() {
        // Float division keeps fractions, and min caps an overfilled bar, so curValue 150 of 100
        // draws as 1.
        return Math.min(1, (float) this.curValue / (float) this.maxValue);
    }
}
