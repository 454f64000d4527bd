/*
 * Floating damage text that rises from a jittered spot and marks itself for deletion after one
 * second.
 */
package com.belbera.game.mir.beans;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.utils.RandomUtil;

public class DamageLabel {
    private static final float DAMAGE_LABEL_DURATION = 1f;
    public static final int DEFAULT_LABEL_SPEED = 500;

    public float x;
    public float y;
    public float size;

    private float time;
    private BitmapFont font;

    public volatile boolean markToDelete;
    private String value;

    public DamageLabel(float x, float y, String value, BitmapFont font) {
        // Horizontal jitter is 0..49 units to either side of x.
        this.x = ((RandomUtil.random.nextBoolean() ? -1 : 1) * (RandomUtil.random.nextInt(50))) + x;
        this.y = y;
        this.value = value;
        this.font = font;
    }

    public void render(float delta) {
        // Time accumulates before physics runs, so the expiry check already sees this frame's
        // delta.
        this.time += delta;
        doPhisics(delta);
        draw();
    }

    private void doPhisics(float deltaTime) {
        if (markToDelete) {
            return;
        }

        // At 500 units per second the label climbs about 500 units in its one-second life; then
        // markToDelete is set and movement stops.
        if (time < DAMAGE_LABEL_DURATION) {
            y += DEFAULT_LABEL_SPEED * deltaTime;
        } else {
            this.markToDelete = true;
        }
    }

    public void draw() {
        font.draw(GameApplication.get().batch, value, x, y);
    }
}
