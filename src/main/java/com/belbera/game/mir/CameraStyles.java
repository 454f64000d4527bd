/*
 * Static helpers that move and zoom an orthographic camera to follow a Player each frame. Every
 * method shares one set of static state: the zoom, the zoom direction, the time since that
 * direction last changed, and the look-ahead offsets. Calls for different cameras or targets
 * therefore affect each other. The shift variant eases the offsets from the walk angle, then calls
 * doZoom, which places the camera and sets its zoom; each public method ends with camera.update().
 */
package com.belbera.game.mir;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.belbera.game.mir.beans.Player;

public class CameraStyles {

    public static final float CAMERA_ZOOM_COOLDOWN = 0.3f;
    /**
     * Read once, when the class is first used, from the application's minScreenSize; for example,
     * a size of 1000 gives a 200-unit shift.
     */
    private static final int CAMERA_SHIFT_X = (int) GameApplication.get().minScreenSize / 5;
    private static final int CAMERA_SHIFT_Y = (int) GameApplication.get().minScreenSize / 5;
    public static float CAMERA_MAX_ZOOM_SCALE = 2f;
    public static float CAMERA_MAX_COMBAT_ZOOM_SCALE = 1.5f;

    /**
     * Zoom kept across frames; doZoom and doCombatZoom change it and copy it into camera.zoom.
     */
    public static float cameraZoom = GameApplication.DEFAULT_CAMERA_ZOOM;
    /**
     * True while the last zoom call was zooming out; each flip resets zoomTime.
     */
    public static boolean zoomPlus = true;
    public static float zoomTime;
    /**
     * Offsets added to the target position; only lockOnTargetWithShiftAndZoom changes them, and
     * the other zoom methods reuse their last values.
     */
    public static float cameraShiftX;
    public static float cameraShiftY;


    /**
     * Centres on the target with no offset and leaves the zoom as it is.
     */
    public static void lockOnTarget(Camera camera, Player target) {
        camera.position.set(target.getX(), target.getY(), 0);
        camera.update();
    }

    public static void lockOnTargetWithZoom(OrthographicCamera camera, Player target, float deltaTime) {
        doZoom(camera, target, deltaTime);
        camera.update();
    }

    public static void lockOnTargetWithCombatZoom(OrthographicCamera camera, Player target, float deltaTime) {
        // Tests the local player from GameApplication, not the target passed in.
        if (GameApplication.get().getMyPlayer().isInCombat()) {
            doCombatZoom(camera, target, deltaTime);
        } else {
            doZoom(camera, target, deltaTime);
        }
        camera.update();
    }

    public static void lockOnTargetWithShiftAndZoom(OrthographicCamera camera, Player target, float deltaTime) {
        // Step per frame: at zoom 1 the full shift is crossed in one second, about 3.3 units a
        // frame for 200 units at 60 fps.
        final float CAMERA_DELTA_X = CAMERA_SHIFT_X * deltaTime;
        final float CAMERA_DELTA_Y = CAMERA_SHIFT_Y * deltaTime;

        // doZoom later overwrites this with the position plus offsets.
        camera.position.x = target.getX();
        float angle = target.angleWalk;
        // A sine above 0.5 means an angle between 30 and 150 degrees; between -0.5 and 0.5 the y
        // offset keeps its value and does not ease back to zero.
        if (Math.sin(Math.toRadians(angle)) > 0.5) {
            // The goal scales with zoom but the step does not, so at zoom 2 the offset takes twice
            // as long to reach.
            float newPredY = CAMERA_SHIFT_Y * camera.zoom;
            if (cameraShiftY > newPredY) {
                cameraShiftY = Math.max(newPredY, cameraShiftY - CAMERA_DELTA_Y);
            } else if (cameraShiftY < newPredY) {
                cameraShiftY = Math.min(newPredY, cameraShiftY + CAMERA_DELTA_Y);
            }
        } else if (Math.sin(Math.toRadians(angle)) < -0.5) {
            float newPredY = -CAMERA_SHIFT_Y * camera.zoom;
            if (cameraShiftY > newPredY) {
                cameraShiftY = Math.max(newPredY, cameraShiftY - CAMERA_DELTA_Y);
            } else if (cameraShiftY < newPredY) {
                cameraShiftY = Math.min(newPredY, cameraShiftY + CAMERA_DELTA_Y);
            }
        }


        // Same easing for x; a 45 degree walk passes both tests (0.707) and shifts on both axes.
        if (Math.cos(Math.toRadians(angle)) > 0.5) {
            float newPredX = CAMERA_SHIFT_X * camera.zoom;
            if (cameraShiftX > newPredX) {
                cameraShiftX = Math.max(newPredX, cameraShiftX - CAMERA_DELTA_X);
            } else if (cameraShiftX < newPredX) {
                cameraShiftX = Math.min(newPredX, cameraShiftX + CAMERA_DELTA_X);
            }
        } else if (Math.cos(Math.toRadians(angle)) < -0.5) {
            float newPredX = -CAMERA_SHIFT_X * camera.zoom;
            if (cameraShiftX > newPredX) {
                cameraShiftX = Math.max(newPredX, cameraShiftX - CAMERA_DELTA_X);
            } else if (cameraShiftX < newPredX) {
                cameraShiftX = Math.min(newPredX, cameraShiftX + CAMERA_DELTA_X);
            }
        }

        doZoom(camera, target, deltaTime);
        camera.update();
    }

    private static void doZoom(OrthographicCamera camera, Player target, float deltaTime) {

        zoomTime += deltaTime;
        float delta = CAMERA_MAX_ZOOM_SCALE * deltaTime;

        if (target.isMoving()) {
            if (!zoomPlus) {
                zoomPlus = true;
                zoomTime = 0;
            }
            // After 0.3 s of movement, zoom grows by 2 per second up to twice the default; with a
            // default of 1 it reaches 2 in 0.5 s.
            if (cameraZoom < GameApplication.DEFAULT_CAMERA_ZOOM * CAMERA_MAX_ZOOM_SCALE) {
                if (zoomTime > CAMERA_ZOOM_COOLDOWN) {
                    cameraZoom = Math.min(cameraZoom + delta, GameApplication.DEFAULT_CAMERA_ZOOM * CAMERA_MAX_ZOOM_SCALE);
                }
            }
        } else {
            if (zoomPlus) {
                zoomPlus = false;
                zoomTime = 0;
            }
            // After stopping, zoom shrinks back to the default only after 0.6 s, so shorter pauses
            // leave it unchanged.
            if (cameraZoom > GameApplication.DEFAULT_CAMERA_ZOOM) {
                if (zoomTime > 2*CAMERA_ZOOM_COOLDOWN) {
                    cameraZoom = Math.max(cameraZoom - delta, GameApplication.DEFAULT_CAMERA_ZOOM);
                }
            }
        }

        camera.position.set(target.getX() + cameraShiftX, target.getY() + cameraShiftY, 0);
        camera.zoom = cameraZoom;
    }

    private static void doCombatZoom(OrthographicCamera camera, Player target, float deltaTime) {

        zoomTime += deltaTime;
        // Combat zoom changes at 1.5 per second and caps at 1.5 times the default.
        float delta = CAMERA_MAX_COMBAT_ZOOM_SCALE * deltaTime;

        // Boost holds while moving up to the cap below, which is relative to DEFAULT_CAMERA_ZOOM.
        boolean boost = target.isMoving() && (cameraZoom <= GameApplication.DEFAULT_CAMERA_ZOOM * CAMERA_MAX_COMBAT_ZOOM_SCALE);
        if (boost) {
            if (!zoomPlus) {
                zoomPlus = true;
                zoomTime = 0;
            }
            // At exactly the cap, boost is still true but the zoom stays the same.
            if (cameraZoom < GameApplication.DEFAULT_CAMERA_ZOOM * CAMERA_MAX_COMBAT_ZOOM_SCALE) {
                if (zoomTime > CAMERA_ZOOM_COOLDOWN) {
                    cameraZoom = Math.min(cameraZoom + delta, GameApplication.DEFAULT_CAMERA_ZOOM * CAMERA_MAX_COMBAT_ZOOM_SCALE);
                }
            }
        } else {
            if (zoomPlus) {
                zoomPlus = false;
                zoomTime = 0;
            }
            if (cameraZoom > GameApplication.DEFAULT_CAMERA_ZOOM) {
                if (zoomTime > 2*CAMERA_ZOOM_COOLDOWN) {
                    cameraZoom = Math.max(cameraZoom - delta, GameApplication.DEFAULT_CAMERA_ZOOM);
                }
            }
        }

        camera.position.set(target.getX() + cameraShiftX, target.getY() + cameraShiftY, 0);
        camera.zoom = cameraZoom;
    }

}
