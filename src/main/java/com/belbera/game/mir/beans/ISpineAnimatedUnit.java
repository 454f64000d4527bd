/*
 * Contract for units drawn with a Spine skeleton renderer each frame.
 */
package com.belbera.game.mir.beans;

import com.esotericsoftware.spine.SkeletonRenderer;

public interface ISpineAnimatedUnit {
    void render(SkeletonRenderer renderer, float delta);
}
