/*
 * Runs the main in-game screen. Each frame it checks the connection, saves the user's position
 * when the network client allows it and handles a pending level-up. It then draws the tiled map,
 * the UI stage, any open dialog stages and the FPS counter. The blacksmith, reborn and level-up
 * dialogs are optional stages held in fields: the show methods create one and send input to it,
 * and the hide methods drop it and send input back to uiStage.
 */
package com.belbera.game.mir.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.belbera.game.mir.CameraStyles;
import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.beans.DropItem;
import com.belbera.game.mir.beans.User;
import com.belbera.game.mir.stages.BlacksmithStage;
import com.belbera.game.mir.stages.LevelUpStage;
import com.belbera.game.mir.stages.RebornStage;
import com.belbera.game.mir.stages.UIStage4;
import com.belbera.game.mir.utils.DropGenerator;
import com.belbera.game.mir.utils.FPSRate;

import java.util.ArrayList;
import java.util.List;

public class GameScreen extends BaseScreen {
    private BlacksmithStage blacksmithStage;
    private LevelUpStage levelUpStage;
    private RebornStage rebornStage;
    public List<DropItem> levelUpDropList = new ArrayList<DropItem>();
    public UIStage4 uiStage;
    private FPSRate fpsRate;

    public GameScreen() {
        // The tiled map is set up before the camera zoom is set and the UI stage is built.
        GameApplication.get().initTiledMap();
        GameApplication.get().camera.zoom = GameApplication.DEFAULT_CAMERA_ZOOM;
        uiStage = new UIStage4();
        // The FPS counter exists only when the application font is loaded; render and dispose
        // check it for null.
        if (GameApplication.get().font != null) {
            fpsRate = new FPSRate();
        }
    }

    @Override
    public void render(float delta) {
        // On a disconnect the screen is switched, but the rest of this frame still runs.
        checkConnect();
        checkUserSave();
        // A level-up opens its dialog before drawing, so the dialog appears in the same frame.
        checkLevelUp();
        clearScreen();
        updateCam(delta);
        GameApplication.get().batchBegin();
        GameApplication.get().tiledMapLevel.render(delta);
        // The stages draw with their own batches, so the game batch is flushed first.
        GameApplication.get().batchEnd();
        // The UI stage is hidden while the player is dead, but dialog stages still draw.
        if (GameApplication.get().getMyPlayer().isAlive()) {
            uiStage.render(delta);
        }
        if (blacksmithStage != null) {
            blacksmithStage.render(delta);
        }
        if (rebornStage != null) {
            rebornStage.render(delta);
        }
        // Dialogs draw in a fixed order, so the level-up dialog lies over the reborn and
        // blacksmith dialogs.
        if (levelUpStage != null) {
            levelUpStage.render(delta);
        }
        // The FPS counter is drawn with the game batch after all stages, on top of them.
        GameApplication.get().batchBegin();
        if (fpsRate != null) {
            fpsRate.render();
        }
        GameApplication.get().batchEnd();
    }


    @Override
    protected InputProcessor initInputProcessor() {
        return uiStage;
    }


    private void updateCam(float delta) {
        CameraStyles.lockOnTarget(GameApplication.get().camera, GameApplication.get().getMyPlayer());
    }

    private void checkLevelUp() {
        // The flag is cleared and saved before the dialog opens, so later frames do not generate
        // another drop list. The drops depend on the new level.
        if (User.get().levelUp) {
            levelUpDropList = DropGenerator.generateLevelUpDrop(User.get().level);
            User.get().levelUp = false;
            User.get().save();
            showLevelUpDialog(levelUpDropList);
        }
    }

    private void checkConnect() {
        if (GameApplication.get().networkWebSocketClient.isDisconnected()) {
            GameApplication.get().setDisconnectScreen();
        }
    }

    private void checkUserSave() {
        if (GameApplication.get().networkWebSocketClient.canSaveUserToServer()) {
            User.get().locationId = GameApplication.get().getMyPlayer().locationId;
            // The position is truncated to whole numbers: x = 103.7 is saved as 103.
            User.get().x = (int) GameApplication.get().getMyPlayer().getX();
            User.get().y = (int) GameApplication.get().getMyPlayer().getY();
            User.get().save();
        }
    }

    public void showRebornDialog() {
        // A reborn stage that is already open is cleared before it is replaced.
        if (this.rebornStage != null) {
            rebornStage.clear();
        }
        this.rebornStage = new RebornStage();
        Gdx.input.setInputProcessor(this.rebornStage);
    }

    public void hideRebornDialog() {
        // Dropping the reference stops render from drawing the stage.
        rebornStage = null;
        Gdx.input.setInputProcessor(uiStage);
    }

    public void showLevelUpDialog(List<DropItem> levelUpDropList) {
        if (levelUpStage != null) {
            levelUpStage.clear();
        }
        levelUpStage = new LevelUpStage(levelUpDropList);
        Gdx.input.setInputProcessor(levelUpStage);
    }

    public void hideLevelUpDialog() {
        // Call this only while a level-up dialog is open; levelUpStage is dereferenced without a
        // null check.
        levelUpStage.clear();
        levelUpStage = null;
        Gdx.input.setInputProcessor(uiStage);
    }

    public void showBlacksmithDialog() {
        // A blacksmith stage that is already open is replaced without being cleared.
        blacksmithStage = new BlacksmithStage();
        Gdx.input.setInputProcessor(blacksmithStage);
    }


    public void hideBlacksmithDialog() {
        blacksmithStage = null;
        Gdx.input.setInputProcessor(uiStage);
    }

    @Override
    public void dispose() {
        uiStage.dispose();
        if (fpsRate != null) fpsRate.dispose();
        if (rebornStage != null) rebornStage.dispose();
        if (blacksmithStage != null) blacksmithStage.dispose();
        if (levelUpStage != null) levelUpStage.dispose();
    }
}
