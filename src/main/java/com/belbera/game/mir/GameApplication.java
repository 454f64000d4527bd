/*
 * Runs the libGDX game lifecycle as a process-wide singleton. create reads the screen size, builds
 * the camera, starts loading resources, shows the loading screen, builds the fonts and opens the
 * websocket client. finishLoading then assigns resources once and opens either the game screen or
 * the disconnect screen, depending on the connection. Each screen switch builds a screen, sends
 * input to it and makes it current. batchBegin and batchEnd wrap the shared sprite batch with the
 * camera projection, and the static fonts and the instance reach other code through get().
 */
package com.belbera.game.mir;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.BufferUtils;
import com.belbera.game.mir.beans.Item;
import com.belbera.game.mir.beans.Player;
import com.belbera.game.mir.enums.ColorInfo;
import com.belbera.game.mir.net.NetworkWebSocketClient;
import com.belbera.game.mir.pools.DropItemPool;
import com.belbera.game.mir.pools.ParticlePool;
import com.belbera.game.mir.screens.CrystalUpgradeScreen;
import com.belbera.game.mir.screens.DisconnectScreen;
import com.belbera.game.mir.screens.DisenchantScreen;
import com.belbera.game.mir.screens.EnchantScreen;
import com.belbera.game.mir.screens.GameScreen;
import com.belbera.game.mir.screens.LoadingScreen;
import com.belbera.game.mir.screens.ManekenScreen;
import com.belbera.game.mir.tiled.TiledMapLevel;
import com.belbera.game.mir.utils.FontGenerator;

import java.nio.IntBuffer;

public class GameApplication extends Game {
    /**
     * Set in create, so get() returns null until create has run.
     */
    private static GameApplication instance;

    /**
     * Written by initCam as 2800 divided by the shorter screen side, for example 2800 / 1400 =
     * 2.0.
     */
    public static float DEFAULT_CAMERA_ZOOM;
    /**
     * Milliseconds that must pass between two player renewals on a network map.
     */
    public static final long RENEW_PLAYERS_COOLDOWN = 5000;

    public GameApplication() {
    }

    public static GameApplication get(){return instance;}

    public static BitmapFont FONT_14, FONT_18, FONT_20, FONT_24, FONT_26, FONT_28, FONT_32, FONT_36;
    public static BitmapFont FONT_SMALL, FONT_MANEKEN, FONT_DEFAULT;
    public BitmapFont font, fontPlayerCritDamage, fontDamageToPlayer, fontExp, fontDamageMob, fontDamageDefault, fontHeal;
    public OrthographicCamera camera;
    public PolygonSpriteBatch batch;
    public LoadingScreen loadingScreen;
    private GameScreen gameScreen;
    private ManekenScreen manekenScreen;
    public final AssetManager assetManager = new AssetManager();
    public final DropItemPool dropItemPool = new DropItemPool();
    public ParticlePool particlePool;
    public NetworkWebSocketClient networkWebSocketClient;
    public TiledMapLevel tiledMapLevel;
    public float screenHeight, screenWidth, minScreenSize;
    /**
     * Counts exceptions caught in render and is never reset, so the third one over the whole run
     * is rethrown.
     */
    public int exceptionCount;

    /**
     * Starts at construction time, so the first renewal also has to wait out the cooldown.
     */
    private long lastRenewPlayersTime = System.currentTimeMillis();

    @Override
    public void create() {
        // Comes first so that anything reached through get() during the rest of create sees this
        // instance.
        instance = this;
        // Must run before initCam, because the zoom and viewport are derived from these sizes.
        initScreenSize();
        initCam();
        Resources.loadResources();
        batch = new PolygonSpriteBatch();
        // finishLoading later disposes this loadingScreen and reads networkWebSocketClient, so
        // create must have set both before it is called.
        setScreen(loadingScreen = new LoadingScreen());
        initFonts();
        System.out.println("------------- INIT_FONTS -------------");
        initWebSocketClient();
    }

    @Override
    public void render() {
        // A failing frame is skipped rather than crashing, but only for the first two exceptions
        // of the run.
        try{
            super.render();
        } catch (Exception e){
            exceptionCount++;
            if(exceptionCount >= 3){
                throw e;
            }
        }
    }

    public void finishLoading(){
        // Does its work only while Resources reports its resources as unassigned.
        if(!Resources.resourcesAssigned){
            System.out.println("------------- FINISH_LOADING -------------");
            Resources.assignResources();
            System.out.println("------------- ASSIGN_RESOURCES -------------");
            goToFirstScreen();
            // Disposed after the switch, when it is no longer the current screen.
            loadingScreen.dispose();
        }
    }

    private void goToFirstScreen(){
        if(networkWebSocketClient.isConnected()){
            setGameScreen();
        } else {
            setDisconnectScreen();
        }
    }

    public void setGameScreen() {
        // Always builds a fresh game screen and disposes the previous one, whereas
        // setCurrentGameScreen reuses the existing one and does nothing if none exists yet.
        if(gameScreen != null){
            gameScreen.dispose();
        }
        setScreen(gameScreen = new GameScreen());
        setInputProcessor(gameScreen.getInputProcessor());
    }

    public void setCurrentGameScreen(){
        if(gameScreen != null){
            setScreen(gameScreen);
            setInputProcessor(gameScreen.getInputProcessor());
        }
    }

    public void setManekenScreen(){
        // Builds a new screen on each call, and the previous maneken screen is not disposed here.
        manekenScreen = new ManekenScreen();
        Gdx.input.setInputProcessor(manekenScreen.getInputProcessor());
        setScreen(manekenScreen);
    }

    public void setManekenScreenNoActions(){
        manekenScreen = new ManekenScreen(false);
        Gdx.input.setInputProcessor(manekenScreen.getInputProcessor());
        setScreen(manekenScreen);
    }

    public void setDisenchantScreen(){
        // Passes null as the item.
        setDisenchantScreen(null);
    }

    public void setDisenchantScreen(Item itemToDisenchant){
        DisenchantScreen disenchantScreen = new DisenchantScreen(itemToDisenchant);
        Gdx.input.setInputProcessor(disenchantScreen.getInputProcessor());
        setScreen(disenchantScreen);
    }

    public void setJeweleryScreen(){
        EnchantScreen enchantScreen = new EnchantScreen();
        Gdx.input.setInputProcessor(enchantScreen.getInputProcessor());
        setScreen(enchantScreen);
    }

    public void setCrystalUpgradeScreen(){
        CrystalUpgradeScreen screen = new CrystalUpgradeScreen();
        Gdx.input.setInputProcessor(screen.getInputProcessor());
        setScreen(screen);
    }

    public void setDisconnectScreen(){
        DisconnectScreen disconnectScreen = new DisconnectScreen();
        Gdx.input.setInputProcessor(disconnectScreen.getInputProcessor());
        setScreen(disconnectScreen);
    }

    public void initScreenSize(){
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
        // Zoom is based on the shorter side, so portrait and landscape show the same world span on
        // that side.
        minScreenSize = Math.min(screenWidth, screenHeight);
    }

    public void initFonts(){
        FontGenerator fontGenerator = new FontGenerator();
        FONT_14 = fontGenerator.generateBitmapFont(14);
        FONT_18 = fontGenerator.generateBitmapFont(18);
        FONT_32 = fontGenerator.generateBitmapFont(32);
        FONT_36 = fontGenerator.generateBitmapFont(36);

        FONT_SMALL = fontGenerator.generateDefaultBitmapFont(1, Color.WHITE);
        FONT_MANEKEN = fontGenerator.generateDefaultBitmapFont(1, Color.WHITE);
        FONT_DEFAULT = fontGenerator.generateDefaultBitmapFont(1, Color.WHITE);

        font = fontGenerator.generateBitmapFont(36);

        // All six damage and heal fonts share size 32 and the 2.5 extra. The ones given a color
        // differ only by that color, and the others use the two-argument overload.
        int fontSize = 32;
        float plusSize = 2.5f;
        fontPlayerCritDamage = fontGenerator.generateBitmapFont(fontSize, plusSize, Color.YELLOW);
        fontDamageToPlayer = fontGenerator.generateBitmapFont(fontSize,  plusSize, ColorInfo.DAMAGE_TO_PLAYER.color);
        fontExp = fontGenerator.generateBitmapFont(fontSize,  plusSize, ColorInfo.EXP.color);
        fontDamageMob = fontGenerator.generateBitmapFont(fontSize,  plusSize);
        fontDamageDefault = fontGenerator.generateBitmapFont(fontSize,  plusSize);
        fontHeal = fontGenerator.generateBitmapFont(fontSize,  plusSize, ColorInfo.HEAL.color);
    }

    public void initCam(){
        // For a 1080x1920 screen the zoom is 2800 / 1080 ≈ 2.59, so the 1080-pixel side spans
        // about 2800 world units.
        DEFAULT_CAMERA_ZOOM = 2800 / minScreenSize;
        // screenHeight/screenWidth*screenWidth reduces to screenHeight, so the viewport matches
        // the screen in pixels before zoom.
        camera = new OrthographicCamera(screenWidth, screenHeight/screenWidth * screenWidth);
        camera.position.set(0, 0, 0);
        camera.zoom = DEFAULT_CAMERA_ZOOM;
        camera.update();
    }

    private void initWebSocketClient(){
        networkWebSocketClient = new NetworkWebSocketClient();
    }

    public void batchBegin(){
        // Safe to call repeatedly. The projection is reloaded on each begin, so camera changes
        // made since the last frame take effect.
        if(!batch.isDrawing()){
            batch.setProjectionMatrix(camera.combined);
            batch.begin();
        }
    }

    public void batchEnd(){
        // Only ends a batch that is actually drawing, so an unmatched call does nothing.
        if(batch.isDrawing()){
            batch.setProjectionMatrix(camera.combined);
            batch.end();
        }
    }

    public void setInputProcessor(InputProcessor inputProcessor){
        Gdx.input.setInputProcessor(inputProcessor);
    }

    public GameScreen getGameScreen() {
        return gameScreen;
    }

    @Override
    public void resume () {
        super.resume();
    }

    @Override
    public void dispose () {
        batch.dispose();
        assetManager.dispose();

        if(gameScreen != null) gameScreen.dispose();

        if(tiledMapLevel != null)
        tiledMapLevel.dispose();

        super.dispose();
    }

    public void initTiledMap(){
        tiledMapLevel = new TiledMapLevel();
    }

    public Player getMyPlayer(){
        // Throws NullPointerException if initTiledMap has not run yet.
        return tiledMapLevel.myPlayer;
    }

    public int getLocationId(){
        return tiledMapLevel.locationInfo.type;
    }

    public boolean isNetworkMap(){
        // Returns false before initTiledMap, so callers need no null check of their own.
        return tiledMapLevel != null && tiledMapLevel.locationInfo.isNetworkMap;
    }

    private void printTextureMaxSize(){
        IntBuffer buf = BufferUtils.newIntBuffer(16);
        Gdx.gl.glGetIntegerv(GL20.GL_MAX_TEXTURE_SIZE, buf);
        int maxSize = buf.get(0);
        System.out.println("--------------------printTextureMaxSize = " + maxSize);
    }

    public void tryRenewPlayersOnLocation(int locationType){
        // Renews only when the current network map is the given location and the cooldown has
        // passed. The timestamp moves only after an actual renewal.
        if(isNetworkMap() && tiledMapLevel.locationInfo.type == locationType) {
            if(canRenewPlayers()) {
                tiledMapLevel.renewLocation();
                lastRenewPlayersTime = System.currentTimeMillis();
            }
        }
    }

    private boolean canRenewPlayers(){
        // Strictly greater, so exactly 5000 ms since the last renewal is still too soon.
        return System.currentTimeMillis() - lastRenewPlayersTime > RENEW_PLAYERS_COOLDOWN;
    }

    public float getWorldWidth(){return screenWidth;}
    public float getWorldHeight(){return screenHeight;}
    public float getWorldMinSize(){return Math.min(getWorldWidth(), getWorldHeight());}
    /**
     * A square screen counts as portrait.
     */
    public boolean isPortrait(){return getWorldHeight() >= getWorldWidth();}

    public boolean isWebGL(){return Gdx.app.getType() == Application.ApplicationType.WebGL;}
    public boolean isYandex(){return false;}
    public boolean isWebGLAndYandex(){return isWebGL() && isYandex();}


}
