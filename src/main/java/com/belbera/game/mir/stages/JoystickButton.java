/*
 * Circular on-screen skill button for one buff, placed in a cluster anchored to the bottom-right
 * corner and drawn as an icon with overlay images and a countdown label. Each frame, draw runs
 * process first. process passes a pending press or release to the subclass's onTouchDown or
 * onTouchUp, unless the local player's buff for this button is cooling down. The cooldown state is
 * read from the player's buff each time it is needed, so the button keeps no copy of it. The
 * justTouchDown and justTouchUp flags are package-private and are only read here.
 */
package com.belbera.game.mir.stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.Resources;
import com.belbera.game.mir.beans.Buff;
import com.belbera.game.mir.components.ModelLabel;
import com.belbera.game.mir.enums.BuffInfo;
import com.belbera.game.mir.utils.Time;

public abstract class JoystickButton extends Group {

    public BuffInfo buffInfo;

    int margin;
    /**
     * Diameter in pixels, one of the small, medium or big button sizes, chosen by buff.
     */
    int size;
    /**
     * Middle of the button in stage coordinates, with x measured back from the right screen edge
     * and y measured up from the bottom.
     */
    Vector2 center;
    /**
     * Circle of radius size/2 around center, matching the drawn icon's square bounds.
     */
    Circle circle;
    Image image;
    Image greenCircleImage;
    Image grayCircleImage;
    private ModelLabel cooldownLabel;
    /**
     * Set outside this class; process checks justTouchDown before justTouchUp, so if both are set
     * in one frame only onTouchDown runs.
     */
    boolean isTouchDown;
    boolean justTouchDown;
    boolean justTouchUp;

    public JoystickButton(final BuffInfo buffInfo) {
        this.buffInfo = buffInfo;
        this.margin = UIStage4.JOYSTICK_MARGIN;

        // Every branch places the button relative to the big default button in the corner. x
        // subtracts the margins and sizes of the buttons to its right from the screen width, y
        // adds those below it, and the final size/2 term turns an edge offset into a center. For
        // example, FRONT_SWING's right edge sits the big margin, the big size and a medium margin
        // in from the screen edge.
        if (buffInfo == BuffInfo.FRONT_SWING) {
            this.size = UIStage4.JOYSTICK_BTN_SIZE_MEDIUM;
            this.center = new Vector2(
                Gdx.graphics.getWidth() - UIStage4.JOYSTICK_BTN_MARGIN_BIG - UIStage4.JOYSTICK_BTN_MARGIN_MEDIUM - UIStage4.JOYSTICK_BTN_SIZE_BIG - size / 2f,
                UIStage4.JOYSTICK_BTN_MARGIN_MEDIUM + size / 2f
            );
        } else if (buffInfo == BuffInfo.CHARGE) {
            this.size = UIStage4.JOYSTICK_BTN_SIZE_SMALL;
            this.center = new Vector2(
                Gdx.graphics.getWidth() - UIStage4.JOYSTICK_BTN_MARGIN_BIG - UIStage4.JOYSTICK_BTN_MARGIN_MEDIUM - UIStage4.JOYSTICK_BTN_MARGIN_SMALL - UIStage4.JOYSTICK_BTN_SIZE_BIG - UIStage4.JOYSTICK_BTN_SIZE_MEDIUM - size / 2f,
                UIStage4.JOYSTICK_BTN_MARGIN_SMALL + size / 2f
            );
        } else if (buffInfo == BuffInfo.HEAL) {
            this.size = UIStage4.JOYSTICK_BTN_SIZE_MEDIUM;
            this.center = new Vector2(
                Gdx.graphics.getWidth() - UIStage4.JOYSTICK_BTN_MARGIN_MEDIUM - size / 2f,
                UIStage4.JOYSTICK_BTN_MARGIN_BIG + UIStage4.JOYSTICK_BTN_MARGIN_MEDIUM + UIStage4.JOYSTICK_BTN_SIZE_BIG + size / 2f
            );
        } else if (buffInfo == BuffInfo.MEDITATION) {
            this.size = UIStage4.JOYSTICK_BTN_SIZE_SMALL;
            this.center = new Vector2(
                Gdx.graphics.getWidth() - UIStage4.JOYSTICK_BTN_MARGIN_SMALL - size / 2f,
                UIStage4.JOYSTICK_BTN_MARGIN_BIG + UIStage4.JOYSTICK_BTN_MARGIN_MEDIUM + UIStage4.JOYSTICK_BTN_MARGIN_SMALL + UIStage4.JOYSTICK_BTN_SIZE_BIG + UIStage4.JOYSTICK_BTN_SIZE_MEDIUM + size / 2f
            );
        } else if (buffInfo == BuffInfo.RAGE) {
            this.size = UIStage4.JOYSTICK_BTN_SIZE_SMALL;
            this.center = new Vector2(
                Gdx.graphics.getWidth() - UIStage4.JOYSTICK_BTN_MARGIN_BIG - UIStage4.JOYSTICK_BTN_MARGIN_SMALL - UIStage4.JOYSTICK_BTN_SIZE_BIG - size / 2f,
                UIStage4.JOYSTICK_BTN_MARGIN_MEDIUM + UIStage4.JOYSTICK_BTN_MARGIN_SMALL + UIStage4.JOYSTICK_BTN_SIZE_MEDIUM + size / 2f
            );
        } else if (buffInfo == BuffInfo.LAST_CHANCE) {
            this.size = UIStage4.JOYSTICK_BTN_SIZE_SMALL;
            this.center = new Vector2(
                Gdx.graphics.getWidth() - UIStage4.JOYSTICK_BTN_MARGIN_MEDIUM * 2 - UIStage4.JOYSTICK_BTN_SIZE_MEDIUM - size / 2f,
                UIStage4.JOYSTICK_BTN_MARGIN_BIG + UIStage4.JOYSTICK_BTN_MARGIN_SMALL + UIStage4.JOYSTICK_BTN_SIZE_BIG + size / 2f
            );
        } else {
            // Any other buff gets the big size, with its edges one big margin from the right and
            // bottom screen edges.
            this.size = UIStage4.JOYSTICK_BTN_SIZE_BIG;
            this.center = new Vector2(
                Gdx.graphics.getWidth() - UIStage4.JOYSTICK_BTN_MARGIN_BIG - size / 2f,
                UIStage4.JOYSTICK_BTN_MARGIN_BIG + size / 2f
            );
        }
        this.circle = new Circle(center.x, center.y, size / 2f);

        this.image = new Image(buffInfo.getJoystickTextureRegion());
        this.image.setSize(size, size);
        this.image.setPosition(center.x - size / 2f, center.y - size / 2f);

        // All three images share the button's square bounds. The gray overlay starts visible and
        // process resets it each frame from the cooldown state. The green one starts hidden and is
        // not shown by this class.
        this.greenCircleImage = new Image(Resources.greenCircleTexture);
        this.greenCircleImage.setSize(size, size);
        this.greenCircleImage.setPosition(center.x - size / 2f, center.y - size / 2f);
        this.greenCircleImage.setVisible(false);

        this.grayCircleImage = new Image(Resources.grayCircleTexture);
        this.grayCircleImage.setSize(size, size);
        this.grayCircleImage.setPosition(center.x - size / 2f, center.y - size / 2f);

        // getValue supplies the countdown text, which is empty outside cooldown.
        cooldownLabel = new ModelLabel("", new Label.LabelStyle(GameApplication.FONT_36, Color.YELLOW), true) {
            @Override
            protected String getValue() {
                if (isCooldown()) {
                    final Buff buff = GameApplication.get().getMyPlayer().getBuff(buffInfo);
                    // Remaining time is end time plus the buff's cooldown minus now, in ms,
                    // truncated to whole seconds. Adding 1 rounds up for display: 2500 ms left
                    // gives 2 and shows 3, and 0 to 999 ms shows 1.
                    int value = (int) ((buff.getEndTime() + buffInfo.cooldown - System.currentTimeMillis()) / 1000);
                    return Time.formatSecondsShort(value + 1);
                }
                return "";
            }
        };
        // Centered using the label's current size; process repeats this each frame because the
        // width follows the text.
        cooldownLabel.setPosition(center.x - cooldownLabel.getWidth() / 2f, center.y - cooldownLabel.getHeight() / 2f);
        cooldownLabel.setAlignment(Align.center);

        // Children draw in the order they are added, so the gray overlay covers the icon and the
        // countdown text is on top.
        addActor(image);
        addActor(greenCircleImage);
        addActor(grayCircleImage);
        addActor(cooldownLabel);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Running process here ties touch forwarding and overlay visibility to each drawn frame.
        process();
        super.draw(batch, parentAlpha);
    }

    public void process() {
        // While cooling down, pending presses and releases are not forwarded to the subclass.
        if (!isCooldown()) {
            if (justTouchDown) {
                onTouchDown();
            } else if (justTouchUp) {
                onTouchUp();
            }
        }
        grayCircleImage.setVisible(isCooldown());
        cooldownLabel.setVisible(isCooldown());
        cooldownLabel.setPosition(center.x - cooldownLabel.getWidth() / 2f, center.y - cooldownLabel.getHeight() / 2f);
    }

    /**
     * Returns false when the player has no buff for this entry, so such a button is treated as
     * ready.
     */
    private boolean isCooldown() {
        final Buff buff = GameApplication.get().getMyPlayer().getBuff(this.buffInfo);
        return buff != null && buff.isCooldown();
    }

    public abstract void onTouchDown();
    public abstract void onTouchUp();
}
