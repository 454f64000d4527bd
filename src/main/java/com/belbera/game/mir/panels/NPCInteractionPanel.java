/*
 * Builds a dialog with a close icon in the top-right corner and Talk and Craft buttons stacked
 * below it, sized from the screen width and packed to its preferred size. Both the close icon and
 * Craft go through the game screen's hideBlacksmithDialog, and Craft then switches to the
 * disenchant screen, while Talk only logs.
 */
package com.belbera.game.mir.panels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.Resources;
import com.belbera.game.mir.screens.BaseScreen;

public class NPCInteractionPanel extends Table {

    public NPCInteractionPanel() {
        super();
        
        // Touchable.enabled lets hits on the background land on the panel itself rather than on
        // actors behind it, since a Table by default only passes touches to its children.
        setTouchable(Touchable.enabled);
        setBackground(new TextureRegionDrawable(Resources.MANEKEN_ITEM_PANEL_TEXTURE_REGION));

        //add window elements
        final float btnWidth  = GameApplication.get().screenWidth / 5.0F;
        final float btnHeight = btnWidth / 3.0F;
        
        final Image close = new Image(Resources.ICON_CLOSE_TEXTURE_REGION);
        close.setTouchable(Touchable.enabled);
        // touchDown acts on the press itself rather than waiting for a release or tap.
        close.addListener( new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GameApplication.get().getGameScreen().hideBlacksmithDialog();
            }
        });
        // expandX gives this cell the row's spare width, so topRight alignment pins the icon to
        // the panel's corner.
        add(close).size(btnHeight/2).expandX().align(Align.topRight).pad(BaseScreen.PAD);
        row();
        
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.up = new TextureRegionDrawable(Resources.BUTTON_SMALL_TEXTURE_REGION);
        style.font = GameApplication.FONT_32;
        style.fontColor = Color.WHITE;
        
        final TextButton talk = new TextButton("Talk", style);
        talk.addListener( new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                System.out.println("Talk clicked");
            }
        });
        
        final TextButton craft = new TextButton("Craft", style);
        craft.addListener( new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Crafting is the blacksmith's forge, which the HUD's blacksmith icon opens too.
                GameApplication.get().getGameScreen().hideBlacksmithDialog();
                GameApplication.get().setDisenchantScreen();
            }
        });
        
        add(talk).size(btnWidth, btnHeight).pad(BaseScreen.PAD*2);
        row();
        add(craft).size(btnWidth, btnHeight).pad(BaseScreen.PAD*2);
        
        // pack sizes the table to its children's preferred sizes plus padding, so the buttons set
        // the panel's size.
        pack();
    }
}
