/*
 * Player health bar with a fixed size of 176 by 176/7, which redraws the base bar and writes
 * "current / max" centered over it.
 */
package com.belbera.game.mir.components.bar;

import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.enums.ColorInfo;

public class PlayerHpProgressBar extends HpProgressBar {

    public PlayerHpProgressBar(float x, float y, int maxHp) {
        super(x, y, 176, 176 / 7f, maxHp);
    }

    @Override
    public void draw() {
        float width = this.width * this.scale;
        float height = this.height * this.scale;
        float x0 = this.x - width / 2;
        float y0 = this.y + this.height;

        GameApplication.get().batch.draw(this.bgTexture, x0, y0, width / 2, height / 2, width, height, 1, 1, 0);
        GameApplication.get().batch.draw(this.barTexture, x0, y0, width / 2, height / 2, width * getPercent(), height, 1, 1, 0);
        GameApplication.get().batch.draw(this.frameTexture, x0, y0, width / 2, height / 2, width, height, 1, 1, 0);

        String text = curValue + " / " + maxValue;
        // GLYPH is static and shared by every bar, so its layout is rebuilt right before each
        // draw.
        GLYPH.setText(GameApplication.FONT_18, text, ColorInfo.PROGRESSBAR_HP.color, this.width, 8, false);
        // Subtracting half the layout width centers the text on x, and adding half its height to
        // the bar's mid-line centers it vertically.
        GameApplication.FONT_18.draw(GameApplication.get().batch, GLYPH,
                this.x - GLYPH.width / 2,
                y0 + this.height * this.scale / 2 + GLYPH.height / 2);
    }

}
