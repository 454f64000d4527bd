/*
 * Runs the enchanting screen: an inventory panel where the player picks an item and a crystal, and
 * an enchant panel beside it that previews the upgraded item and offers an Enchant button. The
 * chosen item and crystal live in the inventory panel's selectedItem and selectedCrystal fields.
 * Every click that changes them rebuilds the enchant panel through showEnchantPanel, and the new
 * panel reads both fields afresh in its constructor. A close button in the top-right corner
 * returns to the game screen.
 */
package com.belbera.game.mir.screens;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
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
import com.belbera.game.mir.beans.User;
import com.belbera.game.mir.components.LabelButton;
import com.belbera.game.mir.enums.Stat;
import com.belbera.game.mir.panels.InventoryPanel;
import com.belbera.game.mir.utils.AssetUtil;

public class EnchantScreen extends BaseScreen {
    public InventoryPanel inventoryPanel;
    public EnchantPanel enchantPanel;

    public EnchantScreen() {
        // The camera is moved to the origin before the background sprite is created from it.
        GameApplication.get().camera.position.x = 0;
        GameApplication.get().camera.position.y = 0;
        this.background = AssetUtil.createBgSprite(GameApplication.get().camera,"images/menu_screen_2_bg.jpg");
        inventoryPanel = new InventoryPanel() {

            @Override
            public void onItemClick(Item item) {
                // Only an item whose crystalLevel is 0 becomes the selection; clicking any other
                // item clears the selection, so the panel shows the empty item slot.
                if (item.crystalLevel == 0) {
                    selectedItem = item;
                } else {
                    selectedItem = null;
                }
                // The panel is rebuilt so that it shows the new selection.
                EnchantScreen.this.showEnchantPanel();
            }

            @Override
            public void onCrystalClick(Crystal crystal) {
                // Crystals have no such check: any clicked crystal replaces the previous one.
                selectedCrystal = crystal;
                EnchantScreen.this.showEnchantPanel();
            }
        };
        stage.addActor(inventoryPanel);
        // The first EnchantPanel must be built after inventoryPanel is assigned, because its
        // constructor reads inventoryPanel's selections. It is added after the inventory panel, so
        // it is drawn over it.
        stage.addActor(enchantPanel = new EnchantPanel());
        initCloseButton();
    }


    @Override
    public void render(float delta) {
        // The background is drawn with the shared batch and the batch is ended before
        // super.render, so it sits beneath whatever the base screen draws.
        AssetUtil.clearScreen();
        GameApplication.get().camera.update();
        GameApplication.get().batchBegin();
        background.draw(GameApplication.get().batch);
        GameApplication.get().batchEnd();
        super.render(delta);
    }

    @Override
    protected InputProcessor initInputProcessor() {
        // Touches go to the stage, so the gesture listeners on its actors receive them.
        return stage;
    }


    @Override
    public void dispose() {
        stage.dispose();
    }

    private void initCloseButton() {
        Image closeImage = new Image(Resources.ICON_CLOSE_TEXTURE_REGION);
        closeImage.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GameApplication.get().setCurrentGameScreen();
            }
        });
        // The button is a square one twelfth of the screen height, placed flush in the top-right
        // corner: on a 720-pixel-high screen it is 60 by 60 at y = 660 and x = screenWidth - 60.
        float closeBtnSize = screenHeight / 12f;
        closeImage.setSize(closeBtnSize, closeBtnSize);
        closeImage.setPosition(screenWidth - closeBtnSize, screenHeight - closeBtnSize);
        stage.addActor(closeImage);
    }

    /**
     * Each call adds a new EnchantPanel to the stage and removes the old one.
     */
    private void showEnchantPanel() {
        // The old panel is removed first, so only one enchant panel is on the stage at a time.
        hideEnchantPanel();
        enchantPanel = new EnchantPanel();
        stage.addActor(enchantPanel);
    }

    private void hideEnchantPanel() {
        if (enchantPanel != null) {
            enchantPanel.remove();
        }
    }

    /**
     * A table covering the left half of the screen, built entirely from the current selections in
     * its constructor. It is never updated in place; showEnchantPanel replaces it with a new one.
     */
    private class EnchantPanel extends Table {
        Item enchantedItem;

        public EnchantPanel() {
            final float pad = PAD;
            // The width comes from GameApplication's screenWidth and the height from this screen's
            // screenHeight.
            final float w = GameApplication.get().screenWidth / 2f;
            final float h = screenHeight;
            setSize(w, h);
            setPosition(0, 0);

            setBackground(new TextureRegionDrawable(Resources.PANEL_RATING_ROW_TEXTURE_REGION));
            Label labelTitle = new Label("You can upgrade any item by socketing a crystal.", new Label.LabelStyle(GameApplication.FONT_DEFAULT, Color.WHITE));
            labelTitle.setAlignment(Align.center);
            // The table has three columns: item slot, plus icon and crystal slot. Full-width rows
            // span all three.
            add(labelTitle).colspan(3).expandX().fill().align(Align.right).pad(PAD);
            row();

            Label labelSelect = new Label("Select any item and crystal.", new Label.LabelStyle(GameApplication.FONT_DEFAULT, Color.WHITE));
            labelSelect.setAlignment(Align.center);
            add(labelSelect).colspan(3).expandX().fill().align(Align.right).pad(PAD);
            row();

            // Slot sizes scale with the panel width: for w = 640, slotSize is 128 and miniSlotSize
            // is about 42.7.
            final float slotSize = w / 5f;
            final float miniSlotSize = slotSize / 3f;
            Actor itemActor;

            if (inventoryPanel.selectedItem != null) {
                itemActor = inventoryPanel.selectedItem.getImage();
            } else {
                itemActor = new Image(Item.getNoItemTextureRegion());
                itemActor.setSize(slotSize, slotSize);
            }
            // Tapping the item slot clears the item selection and rebuilds the panel, so the slot
            // also works as a remove button.
            itemActor.addListener(new ActorGestureListener() {
                @Override
                public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    inventoryPanel.selectedItem = null;
                    showEnchantPanel();
                }
            });
            add(itemActor).size(slotSize, slotSize).pad(pad).align(Align.right);

            Image plusImage = new Image(Resources.ICON_PLUS_TEXTURE_REGION);
            plusImage.setName("icon_plus");
            plusImage.setSize(miniSlotSize, miniSlotSize);
            add(plusImage).size(miniSlotSize).fill().align(Align.center);

            Actor crystalActor;
            if (inventoryPanel.selectedCrystal != null) {
                // The crystal image comes from a new Crystal built from the selected one.
                crystalActor = new Crystal(inventoryPanel.selectedCrystal).getImage();
            } else {
                crystalActor = new Image(Crystal.getNoCrystalTextureRegion());
            }
            // Like the item slot, tapping the crystal slot clears the crystal and rebuilds the
            // panel.
            crystalActor.addListener(new ActorGestureListener() {
                @Override
                public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    inventoryPanel.selectedCrystal = null;
                    showEnchantPanel();
                }
            });
            add(crystalActor).size(slotSize, slotSize).pad(pad).align(Align.left);
            row();

            Label labelTitle2 = new Label("After enhancement, you will receive:", new Label.LabelStyle(GameApplication.FONT_DEFAULT, Color.WHITE));
            labelTitle2.setAlignment(Align.center);
            add(labelTitle2).colspan(3).expandX().fill().align(Align.center).pad(PAD);
            row();

            // A preview is built only when an item is selected. selectedCrystal may still be null
            // here and is passed to the Item constructor as it is.
            if (inventoryPanel.selectedItem != null) {
                enchantedItem = new Item(inventoryPanel.selectedItem, inventoryPanel.selectedCrystal);
                Actor newItemActor = enchantedItem.getImage();

                add(newItemActor).size(slotSize, slotSize).pad(pad).align(Align.topRight);

                Table statTable = new Table();
                // A row is added only for stats whose enchanted value is above zero. The base
                // value is shown in white, and a green bonus only if the enchanted value exceeds
                // it: base 10 and enchanted 14 show "10 +4", while base 10 and enchanted 10 show
                // only "10".
                for (Stat stat : Stat.values()) {
                    final int statType = stat.type;
                    if (enchantedItem.getStatValue(statType) > 0) {
                        Label label = new Label(stat.name + ": ", new Label.LabelStyle(GameApplication.FONT_MANEKEN, Color.GRAY));
                        statTable.add(label).padBottom(pad).padRight(pad).align(Align.left);
                        Integer baseStatVal = enchantedItem.getBaseStatValue(statType);
                        statTable.add(new Label(String.valueOf(baseStatVal), new Label.LabelStyle(GameApplication.FONT_MANEKEN, Color.WHITE))).padBottom(pad).align(Align.left).fill();
                        final int plusVal = enchantedItem.getStatValue(statType) - baseStatVal;
                        if (plusVal > 0) {
                            statTable.add(new Label(" +" + plusVal, new Label.LabelStyle(GameApplication.FONT_MANEKEN, Color.GREEN))).padBottom(pad).padRight(pad * 2).align(Align.left).expandX().fill();
                        }
                        statTable.row();
                    }
                }
                // The stat table fills the two remaining columns beside the preview image.
                add(statTable).colspan(2).align(Align.topLeft).pad(pad).expandX().fill();
            } else {
                Actor newItemActor = new Image(Resources.ATLAS_1.findRegion("item_enchanted"));
                newItemActor.setSize(slotSize, slotSize);
                add(newItemActor).colspan(3).size(slotSize, slotSize).pad(pad).align(Align.center);
            }
            row();

            // The button appears only when an item is selected and User.canEnchant accepts the
            // pair.
            if (inventoryPanel.selectedItem != null && User.get().canEnchant(inventoryPanel.selectedItem, inventoryPanel.selectedCrystal)) {
                LabelButton enchantButton = new LabelButton(Resources.BUTTON_SMALL_TEXTURE_REGION, "Enchant") {
                    @Override
                    public void onClick() {
                        // The check is repeated at click time because the panel was built earlier.
                        // Enchant changes the selected item itself and then switches to the
                        // jewelery screen.
                        if (User.get().canEnchant(inventoryPanel.selectedItem, inventoryPanel.selectedCrystal)) {
                            inventoryPanel.selectedItem.enchant(inventoryPanel.selectedCrystal);
                            GameApplication.get().setJeweleryScreen();
                        }
                    }
                };
                add(enchantButton).colspan(3).align(Align.center).expandX().fill().pad(PAD * 4);
            }
        }
    }


}
