/*
 * Lays out a scene2d popup table that describes one item and ends with a button whose label and
 * action each subclass supplies. The first row holds the title and level in the item's color, plus
 * a close icon that hides the panel. The second row holds the item image and a nested stats table,
 * led by a crystal row when the item's crystal level is above zero. The third row holds the
 * button. All sizes derive from the screen width, so the panel scales with it.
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
import com.belbera.game.mir.beans.Item;
import com.belbera.game.mir.components.LabelButton;
import com.belbera.game.mir.enums.Stat;
import com.belbera.game.mir.screens.BaseScreen;

public abstract class AbstractItemPanel extends Table {
    protected Item item;

    public AbstractItemPanel(final Item item) {
        this.item = item;

        int i;
        final float pad = BaseScreen.PAD;

        float screenWidth = GameApplication.get().screenWidth;
        // With a screen width of 1200 the panel is 400 by 200, each cell is 80 and the close icon
        // is 20.
        float width = screenWidth / 3;
        float cellSize = width / 5;
        float height = width / 2;
        setSize(width, height);

        setBackground(new TextureRegionDrawable(Resources.MANEKEN_ITEM_PANEL_TEXTURE_REGION));

        Table t;

        //Row 1
        t = new Table();// для того чтобы разместить в 2 колонки
        Label labelText = new Label(item.getTitle() + " Lvl." + item.level,
                new Label.LabelStyle(GameApplication.FONT_MANEKEN, item.getColor()));
        t.add(labelText).align(Align.center).expandX().fill();

        Image iconClose = new Image(Resources.ICON_CLOSE_TEXTURE_REGION);
        iconClose.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Inside the listener, setVisible resolves to the panel itself, so a touch hides
                // the panel without removing it from the stage.
                setVisible(false);
            }
        });
        float closeSize = cellSize / 4;
        iconClose.setSize(closeSize, closeSize);

        t.add(iconClose).size(closeSize).align(Align.right);

        // colspan 2 makes this row span both the image column and the stats column of the next
        // row.
        add(t).colspan(2).expandX().fill();
        row();

        //Row 2
        Group itemImage = item.getImage(cellSize);
        add(itemImage).
                size(cellSize, cellSize).pad(pad).align(Align.topLeft);

        t = new Table();
        t.setDebug(false);
        i = 0;
        if (item.crystalLevel > 0) {
            Table t2 = new Table();
            t2.add(new Label("crystal: ",
                    new Label.LabelStyle(GameApplication.FONT_MANEKEN, Color.GRAY))).
                    padRight(pad).align(Align.left);
            t2.add(new Label("Lvl." + item.crystalLevel,
                    new Label.LabelStyle(GameApplication.FONT_MANEKEN, Color.WHITE))).padRight(pad).align(Align.left);

            Stat stat = Stat.getByType(item.crystalStat);
            labelText = new Label(stat.name + ": ",
                    new Label.LabelStyle(GameApplication.FONT_MANEKEN, Color.GRAY));
            t2.add(labelText).padRight(pad).align(Align.left).fill();
            labelText = new Label("+" + item.getCrystalStatValue(),
                    new Label.LabelStyle(GameApplication.FONT_MANEKEN, Color.GREEN));
            t2.add(labelText).padRight(pad).align(Align.left).fill().expandX();
            // The crystal row spans the 6 cells of a stat row, 3 per stat and 2 stats per row.
            t.add(t2).colspan(6).pad(pad, 0, pad, 0).align(Align.left).expandX().fill();
            t.row();
        }
        for (Stat stat : Stat.values()) {
            int type = stat.type;
            // Each shown stat fills three cells: name, value, and the crystal bonus when the
            // crystal is on that stat. i counts only shown stats, so a row break follows every
            // second one. With values 5, 0, 3 and 7, the first and third stats share a row and the
            // fourth starts the next.
            if (item.getStatValue(type) > 0) {
                labelText = new Label(stat.name + ": ",
                        new Label.LabelStyle(GameApplication.FONT_MANEKEN, Color.GRAY));
                t.add(labelText).padBottom(pad).padRight(pad).align(Align.left);

                labelText = new Label(String.valueOf(item.getStatValue(type)),
                        new Label.LabelStyle(GameApplication.FONT_MANEKEN, Color.WHITE));
                t.add(labelText).padBottom(pad).align(Align.left).fill();

                String crystalPlus = "";
                if (item.crystalStat == type) {
                    crystalPlus = " (+" + item.getCrystalStatValue() + ")";
                }
                labelText = new Label(crystalPlus,
                        new Label.LabelStyle(GameApplication.FONT_MANEKEN, Color.GREEN));
                t.add(labelText).padBottom(pad).align(Align.left).expandX().fill();
                i++;
                if (i % 2 == 0) t.row();
            }
        }
        add(t).
                align(Align.topLeft).pad(pad).expandX().fill();

        row();
        // getButtonName is called here, inside the superclass constructor and before any subclass
        // field is set, so overrides must not depend on subclass state.
        LabelButton labelButton = new LabelButton(Resources.BUTTON_SMALL_TEXTURE_REGION, getButtonName()) {
            @Override
            public void onClick() {
                AbstractItemPanel.this.onButtonClick();
            }
        };
        add(labelButton).colspan(2).align(Align.center).expandX().fill();
    }

    public abstract String getButtonName();

    public abstract void onButtonClick();
}
