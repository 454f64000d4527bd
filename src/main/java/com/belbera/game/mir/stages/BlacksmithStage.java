/*
 * Stage holding one NPC interaction panel centered on the screen, updated and then drawn each
 * frame by render.
 */
package com.belbera.game.mir.stages;

import com.badlogic.gdx.Gdx;
import com.belbera.game.mir.panels.NPCInteractionPanel;

public class BlacksmithStage extends BaseStage {

    private final NPCInteractionPanel npcPanel;
    public BlacksmithStage() {
        npcPanel = new NPCInteractionPanel();
        // Centering subtracts half the panel's width and height as they are right after the panel
        // is constructed.
        npcPanel.setPosition(
            Gdx.graphics.getWidth() / 2 - npcPanel.getWidth() / 2,
            Gdx.graphics.getHeight() / 2 - npcPanel.getHeight() / 2
        );
        addActor(npcPanel);
    }

    @Override
    public void render(float delta) {
        super.act(delta);
        super.draw();
    }
}
