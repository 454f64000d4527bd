/*
 * Shows, in a popup table, the crystal an item would yield when disenchanted, built from the item
 * slot's stat and the item's level. When the item already holds a crystal, that crystal is shown
 * as well. Each crystal gets a title in its quality color, its image and its description, and the
 * close icon hides the panel.
 */
package com.belbera.game.mir.panels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.Resources;
import com.belbera.game.mir.beans.Crystal;
import com.belbera.game.mir.beans.Item;
import com.belbera.game.mir.screens.BaseScreen;

public class CrystalInfoPanel extends Table {
    public CrystalInfoPanel(final Item item) {
        final Crystal crystal = new Crystal(item.getSlot().stat, item.level);

        final float pad = BaseScreen.PAD;

        float screenWidth = GameApplication.get().screenWidth;
        // The panel is half the screen wide but keeps AbstractItemPanel's cell size, a fifth of a
        // third of the screen: with a 1200 width it is 600 by 300, with 80-pixel cells.
        float width = screenWidth / 2;
        float cellSize = screenWidth / 3 / 5;
        float height = width / 2;
        setSize(width, height);

        setBackground(new TextureRegionDrawable(Resources.MANEKEN_ITEM_PANEL_TEXTURE_REGION));

        //Row 1
        Label infoLabel = new Label("When disenchanted, you will obtain:",
                new Label.LabelStyle(GameApplication.FONT_MANEKEN, Color.WHITE));
        infoLabel.setAlignment(Align.center);
        // colspan 2 spans the image and description columns that the crystal rows below use.
        add(infoLabel).colspan(2).expandX().fill().align(Align.center);
        row();

        //Row 2
        Table t = new Table();
        Label labelText = new Label(crystal.getTitle() + " Lvl." + crystal.level,
                new Label.LabelStyle(GameApplication.FONT_MANEKEN, crystal.getQuality().getColor()));
        t.add(labelText).align(Align.center).expandX().fill();

        Image iconClose = new Image(Resources.ICON_CLOSE_TEXTURE_REGION);
        iconClose.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // setVisible resolves to this panel, so the touch only hides it.
                setVisible(false);
            }
        });
        float closeSize = cellSize / 4;
        iconClose.setSize(closeSize, closeSize);
        t.add(iconClose).size(closeSize).align(Align.right);

        add(t).colspan(2).expandX().fill();
        row();

        //Row 3
        Group crystalImage = crystal.getImage(cellSize);
        add(crystalImage).size(cellSize, cellSize).pad(pad).align(Align.topLeft);

        labelText = new Label(crystal.getDescription(),
                new Label.LabelStyle(GameApplication.FONT_MANEKEN, Color.GRAY));
        add(labelText).align(Align.topLeft).expandX().fill();
        row();

        //Row 4
        if (item.crystalLevel > 0) {
            // Only items with a crystal level above zero get this section; the crystal is rebuilt
            // from the item's stored crystal stat and level.
            Crystal currCrystal = new Crystal(item.crystalStat, item.crystalLevel);
            labelText = new Label(currCrystal.getTitle() + " Lvl." + currCrystal.level,
                    new Label.LabelStyle(GameApplication.FONT_MANEKEN, currCrystal.getQuality().getColor()));
            add(labelText).colspan(2).align(Align.center).expandX().fill();
            row();

            crystalImage = currCrystal.getImage(cellSize);
            add(crystalImage).size(cellSize, cellSize).pad(pad).align(Align.topLeft);

            labelText = new Label(currCrystal.getDescription(),
                    new Label.LabelStyle(GameApplication.FONT_MANEKEN, Color.GRAY));
            add(labelText).align(Align.topLeft).expandX().fill();
        }
    }
}
