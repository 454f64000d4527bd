/*
 * Floating on-screen joystick: a touch sets the origin, dragging aims and moves the local player
 * toward the finger, and release stops the player. render handles touch before the inherited act
 * and draw. This way the player's angles and moving state are set before this stage's actors run
 * that frame.
 */
package com.belbera.game.mir.stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.Resources;

public class UIStage extends BaseStage {

    /**
     * Sized from the smaller screen dimension; as a static, it is computed once when the class
     * loads, so GameApplication must already exist by then.
     */
    private static final float JOYSTICK_SIZE = GameApplication.get().minScreenSize / 7f;

    private Image joystickImage;
    private final Vector2 center = new Vector2();
    /**
     * True from the first touched frame until the frame after release, when the player is told to
     * stop.
     */
    public boolean isTouched;

    public UIStage() {
        initJoystick();
    }

    private void initJoystick() {
        joystickImage = new Image(Resources.joystickTexture);
        joystickImage.setSize(JOYSTICK_SIZE, JOYSTICK_SIZE);
        joystickImage.setVisible(false);

        addActor(joystickImage);
    }

    @Override
    public void render(final float delta) {
        processTouch();
        super.render(delta);
    }

    private void processTouch() {
        // Touch-down only records the origin and shows the image; the image is positioned and the
        // angle applied from the next held frame.
        if (Gdx.input.justTouched()) {
            isTouched = true;
            float x = Gdx.input.getX();
            // Input y counts from the top and stage y from the bottom, so y is flipped against the
            // screen height.
            float y = Gdx.graphics.getHeight() - Gdx.input.getY();
            center.x = x;
            center.y = y;
            joystickImage.setVisible(true);
        } else if (Gdx.input.isTouched()) {
            isTouched = true;
            float x = Gdx.input.getX();
            float y = Gdx.graphics.getHeight() - Gdx.input.getY();
            joystickImage.setPosition(x - this.joystickImage.getWidth() / 2f, y - this.joystickImage.getHeight() / 2f);
            joystickAction(x, y);
        } else if (isTouched) {
            isTouched = false;
            joystickImage.setVisible(false);
            GameApplication.get().getMyPlayer().stopMoving();
        }
    }

    private void joystickAction(final float x, final float y) {
        float angle = calcAngle(x, y);
        // Walk and attack both face the drag direction.
        GameApplication.get().getMyPlayer().angleWalk = angle;
        GameApplication.get().getMyPlayer().angleAttack = angle;
        GameApplication.get().getMyPlayer().setMoving();
    }

    private float calcAngle(float x,float y) {
        return (float) Math.toDegrees(calcAngleRadians(x, y));
    }

    // Signed angle between the reference vector (1, 0) and the vector from the touch origin to (x, y)
    private double calcAngleRadians(float x,float y) {

        // When both offsets round to zero (under half a pixel each), atan2 would get (0, 0), so 90
        // degrees is returned instead.
        if(Math.round(x - center.x) == 0 && Math.round(y - center.y) == 0) {
            // Zero vector: point straight up
            return Math.PI / 2;
        }

        // With reference (1, 0), the dot product reduces to dx and the determinant to dy, so the
        // result is atan2(dy, dx) in (-π, π]. For example, origin (100, 100) and finger (100, 200)
        // give atan2(100, 0) = π/2, or 90 degrees.
        float dotp = 1.0f * (x - center.x) + 0.0f * (y - center.y);

        final float det = + 1.0f * (y - center.y)
            - 0.0f * (x - center.x);

        double angle = Math.atan2(det, dotp);

        return angle;

    }
}
