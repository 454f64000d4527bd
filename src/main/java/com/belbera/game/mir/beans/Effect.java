/*
 * Plays a one-shot frame animation at a world position, drawing it 500 units wide with the frame's
 * aspect ratio and bottom-centred on the position. isFinished() reports when the accumulated time
 * passes the animation info's duration.
 */
package com.belbera.game.mir.beans;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.enums.EffectAnimationInfo;
import com.belbera.game.mir.utils.AssetUtil;

public class Effect {
    private final float size = 500;

    private final Vector2 position = new Vector2();
    private float animationTime = 0f;
    private EffectAnimationInfo animationInfo;
    private Animation<TextureRegion> animation;

    public Effect(EffectAnimationInfo animationInfo, float x, float y) {
        this.animationInfo = animationInfo;

        this.position.x = x;
        this.position.y = y;

        this.animation = AssetUtil.createAnimation(animationInfo);
    }

    public void render(float delta) {
        // Time is advanced before drawing, so the first frame shown already includes this delta.
        this.animationTime += delta;
        drawAnimation();

    }

    protected void drawAnimation() {
        TextureRegion currentTexture = getCurrentTexture();

        if (currentTexture != null)  {
            float width = size;
            // Height keeps the frame's aspect: a 100x200 frame draws 500 by 1000.
            float height = width * currentTexture.getRegionHeight() / currentTexture.getRegionWidth();

            float x = this.position.x - width/2;
            float y = this.position.y;

            GameApplication.get().batch.draw(currentTexture, x, y, width, height);
        }
    }

    private TextureRegion getCurrentTexture() {
        // The lookup is non-looping, so past the end getKeyFrame returns the final frame and
        // drawing continues on it.
        return animation.getKeyFrame(animationTime, false);
    }

    public boolean isFinished() {
        return animationTime > this.animationInfo.getDuration();
    }
}
