/*
 * Shows a dimmed overlay with a cycling Connecting label while the network client reconnects, and
 * switches to the game screen once the client reports a connection. Each frame, render calls
 * checkConnect, which acts at most once every 300 ms. When it acts, it advances the label by one
 * step and asks the client to check its connection.
 */
package com.belbera.game.mir.screens;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.Resources;

public class DisconnectScreen extends BaseScreen {

    private Label label;
    private String text = "Connecting...";
    private long lastChangeTime;

    public DisconnectScreen() {
        Image image = new Image(Resources.MANEKEN_ITEM_PANEL_TEXTURE_REGION);
        image.setSize(GameApplication.get().screenWidth, GameApplication.get().screenHeight);
        // Only the alpha changes, to 0.8, so the image keeps its tint and is drawn at 80% opacity.
        image.setColor(image.getColor().r, image.getColor().g, image.getColor().b, 0.8f);
        stage.addActor(image);

        label = new Label(text, new Label.LabelStyle(GameApplication.FONT_DEFAULT, Color.WHITE));
        // The label is centred using the width of the initial text, so its left edge stays fixed
        // while the dots change.
        label.setPosition(GameApplication.get().screenWidth/2 - label.getWidth()/2, GameApplication.get().screenHeight/2 - label.getHeight()/2);
        stage.addActor(label);
    }

    @Override
    public void render(float delta) {

        checkConnect();

        if(GameApplication.get().networkWebSocketClient.isConnected()){
            GameApplication.get().setGameScreen();
        }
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

    private void checkConnect(){
        // lastChangeTime starts at 0, so the first frame passes this test at once. After that the
        // text cycles through Connecting, Connecting., Connecting.. and Connecting..., one step
        // per 300 ms.
        if(System.currentTimeMillis() - lastChangeTime > 300){
            if(text.equals("Connecting...")){
                text = "Connecting";
            } else if(text.equals("Connecting")){
                text = "Connecting.";
            } else if(text.equals("Connecting.")){
                text = "Connecting..";
            } else if(text.equals("Connecting..")){
                text = "Connecting...";
            }
            label.setText(text);

            GameApplication.get().networkWebSocketClient.checkConnect();
            lastChangeTime = System.currentTimeMillis();
        }
    }
}
