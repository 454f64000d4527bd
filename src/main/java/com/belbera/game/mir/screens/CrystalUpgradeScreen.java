/*
 * Shows a screen where the player merges two crystals of the same level into one crystal of the
 * next level. The constructor builds an inventory panel whose click callbacks store the chosen
 * item or crystal on that panel. Each click rebuilds the combine panel, which reads the panel's
 * selected crystal while it is being built. The combine panel fills the left half of the screen
 * and shows the chosen crystal, a second slot, the resulting crystal and, when the user can
 * upgrade it, a Combine button. Touching either crystal slot clears the selection and rebuilds the
 * panel, and a close icon in the top-right corner returns to the game screen.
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
import com.belbera.game.mir.panels.InventoryPanel;
import com.belbera.game.mir.utils.AssetUtil;

//Псевдо-окно
public class CrystalUpgradeScreen extends BaseScreen {

    //Панель отображения инвентаря игрока и выбранных для улучшения предметов
    public InventoryPanel inventoryPanel;

    //Панель отображения выбранных для улучшения предметов
    public CrystalUpgradePanel crystalUpgradePanel;

    /**
     * The camera is moved to the origin before it is passed to createBgSprite, so the background
     * sprite is built for that position and not for wherever the game view last was.
     */
    public CrystalUpgradeScreen() {
        //игнорирование перемещения камеры
        GameApplication.get().camera.position.x = 0;
        GameApplication.get().camera.position.y = 0;
        background = AssetUtil.createBgSprite(GameApplication.get().camera, "images/menu_screen_2_bg.jpg");
        // Item clicks keep the item as the selection only when its crystalLevel is 0 and clear the
        // selection for any other item. Both callbacks end by rebuilding the combine panel, so it
        // shows the latest selection.
        inventoryPanel = new InventoryPanel(){
            @Override
            public void onItemClick(Item item) {
                if(item.crystalLevel == 0) {
                    selectedItem = item;
                } else {
                    selectedItem = null;
                }
                showEnchantPanel();
            }
            @Override
            public void onCrystalClick(Crystal crystal) {
                selectedCrystal = crystal;
                showEnchantPanel();
            }
        };
        stage.addActor(inventoryPanel);
        // The inventory panel must already be assigned here, because the CrystalUpgradePanel
        // constructor reads inventoryPanel.selectedCrystal and would throw a NullPointerException
        // on a null panel.
        stage.addActor(crystalUpgradePanel = new CrystalUpgradePanel());
        initCloseButton();
    }

    /**
     * The screen is cleared and the background is drawn in its own batch pass before super.render
     * draws the stage, so stage actors appear on top of the background.
     */
    @Override
    public void render(float delta) {
        AssetUtil.clearScreen();
        GameApplication.get().camera.update();

        GameApplication.get().batchBegin();
        //background
        background.draw(GameApplication.get().batch);
        GameApplication.get().batchEnd();

        //render stage
        super.render(delta);
    }

    @Override
    protected InputProcessor initInputProcessor() {
        return stage;
    }

    @Override
    public void dispose() {
        stage.dispose();
    }

    private void initCloseButton(){
        Image closeImage = new Image(Resources.ICON_CLOSE_TEXTURE_REGION);
        closeImage.addListener(new ActorGestureListener(){
            @Override
            public void touchDown (InputEvent event, float x, float y, int pointer, int button) {
                GameApplication.get().setCurrentGameScreen();
            }
        });
        // The close icon is a square one twelfth of the screen height, set flush with the
        // top-right corner: on a 1280x720 screen it is 60 by 60 at (1220, 660).
        float closeBtnSize = screenHeight / 12;
        closeImage.setSize(closeBtnSize, closeBtnSize);
        closeImage.setPosition(screenWidth - closeBtnSize, screenHeight - closeBtnSize);
        stage.addActor(closeImage);
    }

    /**
     * Replaces the panel rather than updating it; the old panel is removed from the stage.
     */
    private void showEnchantPanel(){
        // Removing the previous panel first keeps only one combine panel on the stage after
        // repeated clicks.
        hideEnchantPanel();
        crystalUpgradePanel = new CrystalUpgradePanel();
        stage.addActor(crystalUpgradePanel);
    }

    private void hideEnchantPanel(){
        if(crystalUpgradePanel != null) {
            crystalUpgradePanel.remove();
        }
    }


    //Панель комбинирования кристаллов
    private class CrystalUpgradePanel extends Table {

        Crystal nextLevelCrystal;

        /**
         * Builds a three-column table: a title row, an instruction row, the two crystal slots with
         * a plus icon between them, a caption row, the result crystal and, if allowed, the Combine
         * button. Every full-width row uses colspan(3) to match the slot row.
         */
        public CrystalUpgradePanel() {
            float s = PAD;
            // The panel takes the left half of the screen at full height, for example 640 by 720
            // on a 1280x720 screen.
            float panelWidth = GameApplication.get().screenWidth / 2;
            float panelHeight = screenHeight;

            setSize(panelWidth, panelHeight);
            setPosition(0, 0);
            setBackground(new TextureRegionDrawable(Resources.PANEL_RATING_ROW_TEXTURE_REGION));

            Label labelTitle = new Label("You can combine two crystals of the same level.", new Label.LabelStyle(GameApplication.FONT_DEFAULT, Color.WHITE));
            labelTitle.setAlignment(Align.center);
            add(labelTitle).colspan(3).expandX().fill().align(Align.right).pad(PAD);
            row();

            Label labelSelect = new Label("Select two crystals of the same level.", new Label.LabelStyle(GameApplication.FONT_DEFAULT, Color.WHITE));
            labelSelect.setAlignment(Align.center);
            add(labelSelect).colspan(3).expandX().fill().align(Align.right).pad(PAD);
            row();

            // Slots are a fifth of the panel width and the plus icon is a third of a slot: with a
            // 640-wide panel that gives 128 and about 42.7.
            float slotSize = panelWidth / 5;
            float miniSlotSize = slotSize / 3;

            Actor crystalActor1;
            // The first slot shows a new Crystal built from the selected one, or an empty-slot
            // image when nothing is selected.
            if(inventoryPanel.selectedCrystal != null) {
                crystalActor1 = new Crystal(inventoryPanel.selectedCrystal).getImage();
            } else {
                crystalActor1 = new Image(Crystal.getNoCrystalTextureRegion());
            }
            // Touching the slot clears the selected crystal and rebuilds the panel, which then
            // shows empty slots and no button.
            crystalActor1.addListener(new ActorGestureListener(){
                @Override
                public void touchDown (InputEvent event, float x, float y, int pointer, int button) {
                    inventoryPanel.selectedCrystal = null;
                    showEnchantPanel();
                }
            });
            add(crystalActor1).size(slotSize, slotSize).pad(s).align(Align.right);

            Image plusImage = new Image(Resources.ICON_PLUS_TEXTURE_REGION);
            plusImage.setName("icon_plus");
            plusImage.setSize(miniSlotSize, miniSlotSize);
            add(plusImage).size(miniSlotSize).fill().align(Align.center);

            Actor crystalActor2;
            // The second slot shows the selected crystal itself only when User.canUpgradeCrystal
            // accepts it. Otherwise it stays empty even when a crystal is selected.
            if(inventoryPanel.selectedCrystal != null && User.get().canUpgradeCrystal(inventoryPanel.selectedCrystal)) {
                crystalActor2 = inventoryPanel.selectedCrystal.getImage();
            } else {
                crystalActor2 = new Image(Crystal.getNoCrystalTextureRegion());
            }
            crystalActor2.addListener(new ActorGestureListener(){
                 @Override
                 public void touchDown (InputEvent event, float x, float y, int pointer, int button) {
                     inventoryPanel.selectedCrystal = null;
                     showEnchantPanel();
                 }
            });
            add(crystalActor2).size(slotSize, slotSize).pad(s).align(Align.left);
            row();

            Label labelTitle2 = new Label("After combining, you will receive a new crystal of the next level:", new Label.LabelStyle(GameApplication.FONT_DEFAULT, Color.WHITE));
            labelTitle2.setAlignment(Align.center);
            add(labelTitle2).colspan(3).expandX().fill().align(Align.center).pad(PAD);
            row();

            Actor crystalActorNew;
            // The result keeps the selected crystal's stat and raises its level by one, so a level
            // 2 crystal yields level 3. The same upgrade check as the second slot decides whether
            // the result is shown.
            if(inventoryPanel.selectedCrystal != null && User.get().canUpgradeCrystal(inventoryPanel.selectedCrystal)) {
                crystalActorNew = new Crystal(inventoryPanel.selectedCrystal.stat,inventoryPanel.selectedCrystal.level + 1).getImage();
            } else {
                crystalActorNew = new Image(Crystal.getNoCrystalTextureRegion());
            }
            add(crystalActorNew).colspan(3).size(slotSize, slotSize).pad(s).align(Align.center);
            row();

            // The button is added only when the upgrade is allowed while the panel is being built.
            // The click runs the same check again before calling doUpgradeCrystal.
            if(inventoryPanel.selectedCrystal != null && User.get().canUpgradeCrystal(inventoryPanel.selectedCrystal)) {
                LabelButton combineButton = new LabelButton(Resources.BUTTON_SMALL_TEXTURE_REGION, "Combine") {
                    public void onClick() {
                        if(inventoryPanel.selectedCrystal != null && User.get().canUpgradeCrystal(inventoryPanel.selectedCrystal)) {
                            User.get().doUpgradeCrystal(inventoryPanel.selectedCrystal);
                            GameApplication.get().setCrystalUpgradeScreen();//обновляем интерфейс игры
                        }
                    }
                };
                add(combineButton).colspan(3).align(Align.center).expandX().fill().pad(PAD * 4);
            }
        }
    }
}
