/*
 * Base scene2d stage whose render advances actors by delta, then draws.
 */
package com.belbera.game.mir.stages;

import com.badlogic.gdx.scenes.scene2d.Stage;

public abstract class BaseStage extends Stage {

    public  void render(float delta) {
        act(delta);
        draw();
    }
}
