/*
 * Stage showing one REBORN button centered horizontally just below the screen middle; clicking it
 * hides the reborn dialog and then revives the local player.
 */
package com.belbera.game.mir.stages;

import com.badlogic.gdx.Gdx;
import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.Resources;
import com.belbera.game.mir.components.LabelButton;

public class RebornStage extends BaseStage {
    public RebornStage() {
        final LabelButton buttonReborn = new LabelButton(Resources.BUTTON_POWERUP_UP_TEXTURE_REGION, "REBORN") {
            @Override
            public void onClick() {
                GameApplication.get().getGameScreen().hideRebornDialog();
                GameApplication.get().getMyPlayer().reborn();
            }
        };
        // The button's top edge sits on the vertical midpoint, because y subtracts the full button
        // height.
        buttonReborn.setPosition((Gdx.graphics.getWidth() - buttonReborn.getWidth()) / 2f, Gdx.graphics.getHeight() / 2f - buttonReborn.getHeight());
        addActor(buttonReborn);
    }
}
