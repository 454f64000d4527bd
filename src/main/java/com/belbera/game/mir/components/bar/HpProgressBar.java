/*
 * Health bar that fills the base bar with the three health textures from Resources; the shorter
 * constructor draws at scale 1.
 */
package com.belbera.game.mir.components.bar;

import com.belbera.game.mir.Resources;

public class HpProgressBar extends AbstractProgressBar {

    public HpProgressBar(float x, float y, float width, float height, int maxHp) {
        this(x, y, width, height, maxHp, 1);
    }

    public HpProgressBar(float x, float y, float width, float height, int maxHp, float scale) {
        super(x, y, width, height, maxHp, scale, Resources.hpBarTexture, Resources.hpBarBgTexture, Resources.hpBarFrameTexture);
    }
}
