/*
 * Level-up reward dialog: a centered panel with a title, a prompt, one selectable card per offered
 * drop item and a Close button. Picking a card applies that item's action; Close applies the first
 * item's action when it is non-null. In both cases the user's levelUp flag is cleared, the user is
 * saved and the game screen is asked to hide the dialog. The header and button rows span three
 * columns, matching a row of three cards.
 */
package com.belbera.game.mir.stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.Resources;
import com.belbera.game.mir.beans.DropItem;
import com.belbera.game.mir.beans.User;
import com.belbera.game.mir.components.LabelButton;

import java.util.List;

public class LevelUpStage extends BaseStage {
    public LevelUpStage(final List<DropItem> levelUpDropList) {
        Table table = new Table();
        table.setBackground(new TextureRegionDrawable(Resources.MANEKEN_ITEM_PANEL_TEXTURE_REGION));
        // The panel takes 87% of the screen in each dimension; its size uses Gdx.graphics while
        // its centering uses GameApplication's stored screen size.
        table.setSize(Gdx.graphics.getWidth() * 0.87f, Gdx.graphics.getHeight() * 0.87f);
        table.setPosition(GameApplication.get().screenWidth / 2f - table.getWidth() / 2f, GameApplication.get().screenHeight / 2f - table.getHeight() / 2f);

        Label.LabelStyle labelStyleGreen = new Label.LabelStyle(GameApplication.FONT_36, Color.GREEN);
        Label titlelabel = new Label("Congratulations!!! New level reached!", labelStyleGreen);
        titlelabel.setAlignment(Align.center);
        // Padding above the title equals the title's own height, giving a one-line gap at the top.
        table.add(titlelabel).colspan(3).expand().fill().padTop(titlelabel.getHeight());
        table.row();

        Label.LabelStyle labelStyleYellow = new Label.LabelStyle(GameApplication.FONT_32, Color.YELLOW);
        Label label = new Label("Choose your reward:", labelStyleYellow);
        label.setAlignment(Align.center);
        table.add(label).colspan(3).expand().fill().pad(label.getHeight());
        table.row();

        // All cards go in one row, one cell each, in list order.
        for (int i = 0; i < levelUpDropList.size(); i++) {
            final ItemGroup itemGroup = new ItemGroup(levelUpDropList.get(i));
            table.add(itemGroup).align(Align.center).fill();
        }
        table.row();

        final LabelButton button = new LabelButton(Resources.BUTTON_POWERUP_UP_TEXTURE_REGION, "Close") {
            @Override
            public void onClick() {
                // get(0) throws on an empty list, so the list must hold at least one entry. When
                // that entry is null, the flag stays set and nothing is saved, but the dialog
                // still hides.
                final DropItem firstDropItem = levelUpDropList.get(0);
                if (firstDropItem != null) {
                    firstDropItem.doAction();
                    User.get().levelUp = false;
                    User.get().save();
                }

                GameApplication.get().getGameScreen().hideLevelUpDialog();
            }
        };
        table.add(button).align(Align.center).colspan(3).pad(button.getHeight()).expand().fill();

        addActor(table);
    }

    /**
     * Card for one reward: the item title in the item's colour, its image, and a Select button,
     * sized to a fifth of screen width by half of screen height.
     */
    private static class ItemGroup extends Group {

        public ItemGroup(final DropItem dropItem) {
            Table t = new Table();
            t.setBackground(new TextureRegionDrawable(Resources.ITEM_SLOT_TEXTURE_REGION));
            t.setSize(GameApplication.get().screenWidth / 5f, GameApplication.get().screenHeight / 2f);
            // The outer table sizes non-layout actors such as a Group by their width and height,
            // so the group copies the card table's size.
            setSize(GameApplication.get().screenWidth / 5f, GameApplication.get().screenHeight / 2f);

            Label.LabelStyle labelStyle = new Label.LabelStyle(GameApplication.FONT_DEFAULT, dropItem.getColor());
            Label titleLabel = new Label(dropItem.getTitle(), labelStyle);
            titleLabel.setAlignment(Align.center);
            t.add(titleLabel).align(Align.top).expandX().fill();

            t.row();
            Image image = new Image(dropItem.getTextureRegion());
            // The image is a square half the card's width; a 200 px wide card shows a 100 px
            // square.
            float size = t.getWidth() / 2f;
            image.setSize(size, size);
            t.add(image).size(size).align(Align.center).expand().fill();

            t.row();
            LabelButton buttonSelect = new LabelButton(Resources.BUTTON_POWERUP_UP_TEXTURE_REGION, "Select") {
                @Override
                public void onClick() {
                    // Unlike Close, Select hides the dialog before applying the reward.
                    GameApplication.get().getGameScreen().hideLevelUpDialog();
                    dropItem.doAction();
                    User.get().levelUp = false;
                    User.get().save();
                }
            };

            t.add(buttonSelect).align(Align.center).expandX().fill();

            addActor(t);
        }
    }
}
