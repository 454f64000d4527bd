/*
 * Turns multi-touch input into two virtual joysticks of different sizes that steer the local
 * player every frame. processTouch, called from render, sorts each touch into the left or right
 * screen half and moves the matching knob image within its base. It then turns the offset from the
 * base centre into an angle in degrees and passes it to the player from GameApplication: the left
 * stick walks and the right stick attacks. Each stick has its own size constants and its own angle
 * helpers, which read its base image's current position. Two touch-down flags carry state between
 * frames and decide knob tracking and whether walking also sets the attack angle.
 */
package com.belbera.game.mir.stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.Resources;

public class UIStage3 extends BaseStage {

    /**
     * Sizes are fractions of the screen height, read once when the class loads, so Gdx.graphics
     * must exist by then and resizes are not tracked. At 1080 pixels high the left stick is 324
     * and the right stick 216.
     */
    public static final float LEFT_JOYSTICK_SIZE = Gdx.graphics.getHeight() * 0.3f;
    public static final float RIGHT_JOYSTICK_SIZE = Gdx.graphics.getHeight() * 0.2f;
    /**
     * The margin comes from the left stick size (324 / 5 = 64.8 at 1080 high) and is used for both
     * default centres.
     */
    public static final float JOYSTICK_MARGIN = LEFT_JOYSTICK_SIZE / 5;
    public static final float LEFT_JOYSTICK_POINT_SIZE = LEFT_JOYSTICK_SIZE / 4;
    /**
     * The right knob size is taken from the left stick size, not the right one: 324 / 5 = 64.8 at
     * 1080 high, compared with 81 for the left knob.
     */
    public static final float RIGHT_JOYSTICK_POINT_SIZE = LEFT_JOYSTICK_SIZE / 5;
    /**
     * Default centres sit half a stick plus the margin in from their bottom corners; at 1920x1080
     * they are (226.8, 226.8) and (1747.2, 172.8).
     */
    private static final Vector2 DEFAULT_LEFT_JOYSTICK_CENTER = new Vector2(LEFT_JOYSTICK_SIZE / 2 + JOYSTICK_MARGIN, LEFT_JOYSTICK_SIZE / 2 + JOYSTICK_MARGIN);
    private static final Vector2 DEFAULT_RIGHT_JOYSTICK_CENTER = new Vector2(Gdx.graphics.getWidth() - (RIGHT_JOYSTICK_SIZE / 2 + JOYSTICK_MARGIN), JOYSTICK_MARGIN + RIGHT_JOYSTICK_SIZE / 2);

    private Circle leftJoystickCircle;
    private Image leftJoystickImage;
    private Image leftJoystickPointImage;
    private Image leftJoystickRedPoint;
    /**
     * True when the left stick was already held on the previous processed frame; it is set on a
     * touch's first frame and cleared on release.
     */
    private boolean leftJoystickTouchDown;

    private Circle rightJoystickCircle;
    private Image rightJoystickImage;
    private Image rightJoystickPointImage;
    private Image rightJoystickRedPoint;
    private boolean rightJoystickTouchDown;

    /**
     * Both sticks are built here, so their images exist before the first render reads their
     * positions.
     */
    public UIStage3() {
        initLeftJoystick();
        initRightJoystick();
    }

    @Override
    public void render(float delta) {
        // Input is applied before act and draw, so the drawn frame already reflects this frame's
        // knob positions.
        processTouch();

        act(delta);
        draw();
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    /**
     * The base and knob are both centred on the default centre; the knob is added after the base
     * so it is drawn over it.
     */
    private void initLeftJoystick() {
        leftJoystickCircle = new Circle(DEFAULT_LEFT_JOYSTICK_CENTER.x, DEFAULT_LEFT_JOYSTICK_CENTER.y, LEFT_JOYSTICK_SIZE / 2);

        leftJoystickImage = new Image(Resources.JOYSTICK_LEFT_TEXTURE_REGION);
        leftJoystickImage.setSize(LEFT_JOYSTICK_SIZE, LEFT_JOYSTICK_SIZE);
        leftJoystickImage.setPosition(DEFAULT_LEFT_JOYSTICK_CENTER.x - leftJoystickImage.getWidth() / 2,
                DEFAULT_LEFT_JOYSTICK_CENTER.y - leftJoystickImage.getHeight() / 2);
        addActor(leftJoystickImage);

        leftJoystickPointImage = new Image(Resources.JOYSTICK_LEFT_POINT_TEXTURE_REGION);
        leftJoystickPointImage.setSize(LEFT_JOYSTICK_POINT_SIZE, LEFT_JOYSTICK_POINT_SIZE);
        leftJoystickPointImage.setPosition(DEFAULT_LEFT_JOYSTICK_CENTER.x - leftJoystickPointImage.getWidth() / 2,
                DEFAULT_LEFT_JOYSTICK_CENTER.y - leftJoystickPointImage.getHeight() / 2);
        addActor(leftJoystickPointImage);
    }

    /**
     * Builds the right stick the same way, with its smaller base and knob sizes.
     */
    private void initRightJoystick() {
        rightJoystickCircle = new Circle(DEFAULT_RIGHT_JOYSTICK_CENTER.x, DEFAULT_RIGHT_JOYSTICK_CENTER.y, RIGHT_JOYSTICK_SIZE / 2);

        rightJoystickImage = new Image(Resources.JOYSTICK_RIGHT_TEXTURE_REGION);
        rightJoystickImage.setSize(RIGHT_JOYSTICK_SIZE, RIGHT_JOYSTICK_SIZE);
        rightJoystickImage.setPosition(DEFAULT_RIGHT_JOYSTICK_CENTER.x - rightJoystickImage.getWidth() / 2,
                DEFAULT_RIGHT_JOYSTICK_CENTER.y - rightJoystickImage.getHeight() / 2);
        addActor(rightJoystickImage);

        rightJoystickPointImage = new Image(Resources.JOYSTICK_RIGHT_POINT_TEXTURE_REGION);
        rightJoystickPointImage.setSize(RIGHT_JOYSTICK_POINT_SIZE, RIGHT_JOYSTICK_POINT_SIZE);
        rightJoystickPointImage.setPosition(DEFAULT_RIGHT_JOYSTICK_CENTER.x - RIGHT_JOYSTICK_POINT_SIZE / 2,
                DEFAULT_RIGHT_JOYSTICK_CENTER.y - RIGHT_JOYSTICK_POINT_SIZE / 2);
        addActor(rightJoystickPointImage);
    }

    /**
     * Puts the left base's centre at (x, y), clamped so the whole base stays on screen, and
     * recentres the knob. Example at 1920x1080: x = 226.8 gives max(0, 226.8 - 162) = 64.8, then
     * min(64.8, 1596) = 64.8, so the centre returns to 226.8.
     */
    private void setLeftJoystickPosition(float x, float y) {
        float newJoystickX = Math.min(Math.max(0, x - LEFT_JOYSTICK_SIZE / 2), Gdx.graphics.getWidth() - LEFT_JOYSTICK_SIZE);
        float newJoystickY = Math.min(Math.max(0, y - LEFT_JOYSTICK_SIZE / 2), Gdx.graphics.getHeight() - LEFT_JOYSTICK_SIZE);
        float centerX = LEFT_JOYSTICK_SIZE / 2 + newJoystickX;
        float centerY = LEFT_JOYSTICK_SIZE / 2 + newJoystickY;

        leftJoystickImage.setPosition(newJoystickX, newJoystickY);
        leftJoystickPointImage.setPosition(centerX - LEFT_JOYSTICK_POINT_SIZE / 2, centerY - LEFT_JOYSTICK_POINT_SIZE / 2);
    }

    /**
     * Limits the knob to the left radius. With a radius of 162, a touch 300 pixels right of the
     * centre puts the knob 162 pixels right, while a touch 50 pixels away puts it under the
     * finger.
     */
    private void setLeftJoystickPointPosition(float x, float y) {
        float centerX = leftJoystickImage.getX() + LEFT_JOYSTICK_SIZE / 2;
        float centerY = leftJoystickImage.getY() + LEFT_JOYSTICK_SIZE / 2;

        double angleRadians = calcAngleRadiansForLeftJoystick(x, y);
        double distance = Math.min(Math.sqrt(Math.pow(x - centerX, 2) + Math.pow(y - centerY, 2)), LEFT_JOYSTICK_SIZE / 2);
        float pX = (float) (distance * Math.cos(angleRadians));
        float pY = (float) (distance * Math.sin(angleRadians));

        leftJoystickPointImage.setPosition(centerX + pX - LEFT_JOYSTICK_POINT_SIZE / 2,
                centerY + pY - LEFT_JOYSTICK_POINT_SIZE / 2);
    }

    /**
     * Applies the same clamping with the right stick's size. At 1920x1080 the default x of 1747.2
     * gives max(0, 1639.2) = 1639.2, then min(1639.2, 1704) = 1639.2.
     */
    private void setRightJoystickPosition(float x, float y) {
        float newJoystickX = Math.min(Math.max(0, x - RIGHT_JOYSTICK_SIZE / 2), Gdx.graphics.getWidth() - RIGHT_JOYSTICK_SIZE);
        float newJoystickY = Math.min(Math.max(0, y - RIGHT_JOYSTICK_SIZE / 2), Gdx.graphics.getHeight() - RIGHT_JOYSTICK_SIZE);
        float centerX = RIGHT_JOYSTICK_SIZE / 2 + newJoystickX;
        float centerY = RIGHT_JOYSTICK_SIZE / 2 + newJoystickY;

        rightJoystickImage.setPosition(newJoystickX, newJoystickY);
        rightJoystickPointImage.setPosition(centerX - RIGHT_JOYSTICK_POINT_SIZE / 2, centerY - RIGHT_JOYSTICK_POINT_SIZE / 2);
    }

    /**
     * The knob offset is capped at the right stick's radius, which is 108 pixels at 1080 high.
     */
    private void setRightJoystickPointPosition(float x, float y) {
        float centerX = rightJoystickImage.getX() + RIGHT_JOYSTICK_SIZE / 2;
        float centerY = rightJoystickImage.getY() + RIGHT_JOYSTICK_SIZE / 2;

        double angleRadians = calcAngleRadiansForRightJoystick(x, y);
        double distance = Math.min(Math.sqrt(Math.pow(x - centerX, 2) + Math.pow(y - centerY, 2)), RIGHT_JOYSTICK_SIZE / 2);
        float pX = (float) (distance * Math.cos(angleRadians));
        float pY = (float) (distance * Math.sin(angleRadians));

        rightJoystickPointImage.setPosition(centerX + pX - RIGHT_JOYSTICK_POINT_SIZE / 2,
                centerY + pY - RIGHT_JOYSTICK_POINT_SIZE / 2);
    }

    /**
     * While the right stick is idle, the walking direction is also used as the attack direction.
     * Once it is held, only the walking angle changes, so the two sticks aim independently.
     */
    private void leftJoystickAction(float x, float y) {
        float angle = calcAngleForLeftJoystick(x, y);

        if (!rightJoystickTouchDown) {
            setWalkingAndAngles(angle, angle);
        } else {
            setWalkingAndAngleWalk(angle);
        }
    }

    private void rightJoystickAction(float x, float y) {
        float angle = calcAngleForRightJoystick(x, y);

        setAttackingAndAngleAttack(angle);
    }

    /**
     * Returns degrees from -180 to 180, with 0 pointing right and 90 pointing up in the y-up
     * coordinates built by processTouch.
     */
    private float calcAngleForLeftJoystick(float x, float y) {
        double angleRadians = calcAngleRadiansForLeftJoystick(x, y);
        return (float) Math.toDegrees(angleRadians);
    }

    private float calcAngleForRightJoystick(float x, float y) {
        double angleRadians = calcAngleRadiansForRightJoystick(x, y);
        return (float) Math.toDegrees(angleRadians);
    }

    // Signed angle between the x axis (1, 0) and the vector from the joystick center to the point
    private double calcAngleRadiansForLeftJoystick(float x, float y) {
        float xCentre = leftJoystickImage.getX() + LEFT_JOYSTICK_SIZE / 2;
        float yCentre = leftJoystickImage.getY() + LEFT_JOYSTICK_SIZE / 2;
        float dotProduct = 1 * (x - xCentre) + 0 * (y - yCentre);
        float determinant = 1 * (y - yCentre) - 0 * (x - xCentre);

        // With the axis (1, 0), the dot product is dx and the determinant is dy, so this is
        // atan2(dy, dx). Example: centre (226.8, 226.8) and touch (126.8, 226.8) give atan2(0,
        // -100) = pi, which is 180 degrees.
        return Math.atan2(determinant, dotProduct);
    }

    /**
     * Does the same calculation as the left helper, measured from the right base image's current
     * centre, so it follows wherever setRightJoystickPosition last placed the base.
     */
    private double calcAngleRadiansForRightJoystick(float x, float y) {
        float xCentre = rightJoystickImage.getX() + RIGHT_JOYSTICK_SIZE / 2;
        float yCentre = rightJoystickImage.getY() + RIGHT_JOYSTICK_SIZE / 2;
        float dotProduct = 1 * (x - xCentre) + 0 * (y - yCentre);
        float determinant = 1 * (y - yCentre) - 0 * (x - xCentre);

        return Math.atan2(determinant, dotProduct);
    }

    /**
     * A touch exactly on the vertical midline passes neither isLeft nor isRight, so it is ignored.
     */
    private boolean isLeft(float x, float y) {
        return x < (Gdx.graphics.getWidth() / 2f) && !isButtonContains(x, y);
    }

    private boolean isRight(float x, float y) {
        return x > (Gdx.graphics.getWidth() / 2f) && !isButtonContains(x, y);
    }

    /**
     * Returns false for every point, so the button exclusion in isLeft and isRight never removes a
     * touch.
     */
    private boolean isButtonContains(float x, float y) {
        return false;
    }

    /**
     * Zero doubles as "no touch on this side", so a touch at screen x = 0 is handled as a release.
     */
    private void processTouch() {
        float xPressedLeft = 0;
        float yPressedLeft = 0;
        float xPressedRight = 0;
        float yPressedRight = 0;

        // When several pointers land on the same half, the highest pointer index wins, because
        // later iterations overwrite the stored coordinates.
        for (int pointer = 0; pointer < Gdx.input.getMaxPointers(); pointer++) {
            if (Gdx.input.isTouched(pointer)) {
                int x = Gdx.input.getX(pointer);
                // Input y grows downward; subtracting it from the screen height gives the stage's
                // y-up coordinates that the images use.
                int y = Gdx.graphics.getHeight() - Gdx.input.getY(pointer);

                if (isLeft(x, y)) {
                    xPressedLeft = x;
                    yPressedLeft = y;
                } else if (isRight(x, y)) {
                    xPressedRight = x;
                    yPressedRight = y;
                }
            }
        }
        if (xPressedLeft > 0) {
            // On a touch's first frame only the flag is set and the knob stays centred; it follows
            // the finger from the next frame. The player action still runs on that first frame.
            if (!leftJoystickTouchDown) {
                leftJoystickTouchDown = true;
            } else {
                setLeftJoystickPointPosition(xPressedLeft, yPressedLeft);
            }

            leftJoystickAction(xPressedLeft, yPressedLeft);
        } else {
            // On release the stick returns to its default spot and walking stops before the flag
            // is cleared, so the next touch starts fresh.
            setLeftJoystickPosition(DEFAULT_LEFT_JOYSTICK_CENTER.x, DEFAULT_LEFT_JOYSTICK_CENTER.y);
            stopWalking();
            leftJoystickTouchDown = false;
        }

        // Mirrors the left-stick handling with the right stick's sizes, driving attacking instead
        // of walking.
        if (xPressedRight > 0) {
            if (!rightJoystickTouchDown) {
                rightJoystickTouchDown = true;
            } else {
                setRightJoystickPointPosition(xPressedRight, yPressedRight);
            }

            rightJoystickAction(xPressedRight, yPressedRight);
        } else {
            setRightJoystickPosition(DEFAULT_RIGHT_JOYSTICK_CENTER.x, DEFAULT_RIGHT_JOYSTICK_CENTER.y);
            stopAttacking();
            rightJoystickTouchDown = false;
        }
    }

    /**
     * Each player update looks up GameApplication.get().getMyPlayer() afresh instead of keeping a
     * reference.
     */
    private void stopWalking() {
        GameApplication.get().getMyPlayer().stopMoving();
    }

    private void setWalkingAndAngleWalk(float angleWalk) {
        GameApplication.get().getMyPlayer().angleWalk = angleWalk;
        GameApplication.get().getMyPlayer().setMoving();
    }

    private void setWalkingAndAngles(float angleWalk, float angleShoot) {
        GameApplication.get().getMyPlayer().angleWalk = angleWalk;
        GameApplication.get().getMyPlayer().angleAttack = angleShoot;
        GameApplication.get().getMyPlayer().setMoving();
    }

    private void stopAttacking() {
        GameApplication.get().getMyPlayer().stopAttacking();
    }

    private void setAttackingAndAngleAttack(float angleAttack) {
        GameApplication.get().getMyPlayer().angleAttack = angleAttack;
        GameApplication.get().getMyPlayer().setAttacking();
    }
}
