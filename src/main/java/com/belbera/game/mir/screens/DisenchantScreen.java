/*
 * Shows a screen for disenchanting an item: a background panel covers the left half, an inventory
 * panel lists the player's items, and a close icon returns to the game screen. Clicking an item,
 * or passing one to the constructor, removes the two detail panels on the left half and adds new
 * ones built for that item. Item details go in the top half and crystal details in the bottom
 * half. Crystal clicks in the inventory do nothing on this screen.
 */
package com.belbera.game.mir.screens;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.Resources;
import com.belbera.game.mir.beans.Crystal;
import com.belbera.game.mir.beans.Item;
import com.belbera.game.mir.panels.CrystalInfoPanel;
import com.belbera.game.mir.panels.DisenchantItemPanel;
import com.belbera.game.mir.panels.InventoryPanel;
import com.belbera.game.mir.utils.AssetUtil;

//Псевдо-окно
public class DisenchantScreen extends BaseScreen {

    //Фоновая панель
    public DisenchantPanel disenchantPanel;
    //Панель отображения инвентаря игрока и выбранных для улучшения предметов
    public InventoryPanel inventoryPanel;
    //Панель отображения информации о предмете
    public DisenchantItemPanel disenchantItemPanel;
    public CrystalInfoPanel crystalInfoPanel;

    private static final Interpolation INTERPOLATION = Interpolation.exp10Out;

    /**
     * The background panel is added to the stage first, so it is drawn beneath the other actors. A
     * non-null selectedItem is marked as selected in the inventory and shown at once. With null,
     * the left half shows only the background.
     */
    public DisenchantScreen(Item selectedItem) {
        //игнорирование перемещения камеры
        GameApplication.get().camera.position.x = 0;
        GameApplication.get().camera.position.y = 0;
        background = AssetUtil.createBgSprite(GameApplication.get().camera, "images/menu_screen_2_bg.jpg");
        stage.addActor(disenchantPanel = new DisenchantPanel());
        stage.addActor(inventoryPanel = new InventoryPanel(){
            @Override
            public void onItemClick(Item item) {
                showDisenchantItemPanel(item);
            }
            @Override
            public void onCrystalClick(Crystal crystal) {
            }
        });
        initCloseButton();
        //если предмет передан, сразу выбрать его
        if(selectedItem != null){
            inventoryPanel.selectedItem = selectedItem;
            //Показать информацию по предмету
            showDisenchantItemPanel(selectedItem);
        }
    }

    @Override
    public void render(float delta) {
        // The background is drawn in its own batch pass before the stage, so stage actors cover
        // it.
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
        // The close icon is one twelfth of the screen height, for example 60 pixels on a 720-high
        // screen, with its top-right corner at the screen's top-right corner.
        float closeBtnSize = screenHeight / 12;
        closeImage.setSize(closeBtnSize, closeBtnSize);
        closeImage.setPosition(screenWidth - closeBtnSize, screenHeight - closeBtnSize);
        stage.addActor(closeImage);
    }

    private class DisenchantPanel extends Group {

        public Image bgImage;

        /**
         * Because panelHeight equals screenHeight, y works out to 0, so the panel sits at the
         * bottom-left and covers the full left half.
         */
        public DisenchantPanel() {
            float s = PAD;
            float panelWidth = GameApplication.get().screenWidth / 2;
            float panelHeight = screenHeight;
            float hiddenX = -panelWidth;
            float x = 0;
            float h = screenHeight;
            float y = screenHeight - panelHeight;

            setSize(panelWidth, panelHeight);
            setPosition(x, y);

            //bg
            bgImage = new Image(Resources.PANEL_RATING_ROW_TEXTURE_REGION);
            bgImage.setSize(panelWidth, panelHeight);
            addActor(bgImage);
        }

    }

    //Вызывается при выборе предмета в инвентаре
    private void showDisenchantItemPanel(Item item){
        //Панель предмета
        hideDisenchantItemPanel();
        // The item panel takes the top half of the left side, for example 640 by 360 at (0, 360)
        // on a 1280x720 screen. The crystal panel below takes the bottom half at (0, 0). The
        // previous panels are removed before the new ones are added, so repeated clicks do not
        // stack panels.
        disenchantItemPanel = new DisenchantItemPanel(item);
        disenchantItemPanel.setBounds(0, GameApplication.get().screenHeight/2, GameApplication.get().screenWidth / 2, GameApplication.get().screenHeight/2);
        stage.addActor(disenchantItemPanel);
        //Панель кристалла
        hideCrystalInfoPanel();
        crystalInfoPanel = new CrystalInfoPanel(item);
        crystalInfoPanel.setBounds(0, 0, GameApplication.get().screenWidth / 2, GameApplication.get().screenHeight/2);
        stage.addActor(crystalInfoPanel);
    }

    /**
     * The panel is detached from the stage, but the field still refers to it until the next show
     * call replaces it.
     */
    private void hideDisenchantItemPanel(){
        if(disenchantItemPanel != null) {
            disenchantItemPanel.remove();
        }
    }

    private void hideCrystalInfoPanel(){
        if(crystalInfoPanel != null) {
            crystalInfoPanel.remove();
        }
    }

}
