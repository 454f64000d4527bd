/*
 * Loads the game's shared assets in two phases and shares them through static state. loadResources
 * first builds a Russian-locale string bundle. It then requests the atlases, a background texture,
 * the sounds, one map per LocationInfo, and an atlas and JSON text per CharacterInfo, setting a
 * flag after each group is requested. Once the asset manager has finished, assignResources pulls
 * the atlases out and sets linear filtering. It also builds the particle pool, caches named
 * ATLAS_1 regions in static fields, fills each CharacterInfo with its atlas and parsed JSON, and
 * loads the particle effects. Readers use the static fields directly, so these stay null until
 * assignResources has run.
 */
package com.belbera.game.mir;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.JsonReader;
import com.belbera.game.mir.beans.Text;
import com.belbera.game.mir.enums.CharacterInfo;
import com.belbera.game.mir.enums.LocationInfo;
import com.belbera.game.mir.loaders.TextLoader;
import com.belbera.game.mir.pools.ParticlePool;
import com.belbera.game.mir.utils.AssetUtil;

import java.util.Locale;

public class Resources {

    /**
     * Font paths are only declared here; no method of this class loads them.
     */
    public static String FONT_ROBOTO_FILENAME = "fonts/Roboto-Regular.ttf";
    public static String FONT_MONTSERRAT_FILENAME = "fonts/Montserrat-SemiBold.ttf";

    /**
     * Each atlas path is the key for both AssetUtil.loadAtlas and AssetUtil.getTextureAtlas, so
     * one constant serves both calls and they cannot drift apart.
     */
    public static String ATLAS_PARTICLE_FILENAME = "images/atlas_particle.atlas";
    private static final String ATLAS_1_FILENAME = "images/mir_atlas_1.atlas";
    private static final String ATLAS_EFFECTS_FILENAME = "images/mir_atlas_effects.atlas";
    public static final String MENU_SCREEN_2_BG_FILENAME = "images/menu_screen_2_bg.jpg";

    public static final String SOUND_SWORD_1_FILENAME = "sounds/sword_1.mp3";
    public static final String SOUND_SWORD_2_FILENAME = "sounds/sword_2.mp3";
    public static final String SOUND_SWORD_3_FILENAME = "sounds/sword_3.mp3";

    public static final String SOUND_LEVEL_UP_FILENAME = "sounds/level_up.mp3";
    public static final String SOUND_CLICK_FILENAME = "sounds/click.mp3";
    public static final String SOUND_LOOT_FILENAME = "sounds/loot.mp3";
    public static final String SOUND_HEAL_FILENAME = "sounds/heal.wav";
    public static final String SOUND_HIT_1_FILENAME = "sounds/hit_1.wav";
    public static final String SOUND_HIT_2_FILENAME = "sounds/hit_2.wav";
    public static final String SOUND_HIT_3_FILENAME = "sounds/hit_3.wav";
    public static final String SOUND_HIT_COMBO_1_FILENAME = "sounds/hit_combo_1.wav";

    public static final String SOUND_TAKE_DAMAGE_1_FILENAME = "sounds/take_damage_1.wav";
    public static final String SOUND_TAKE_DAMAGE_2_FILENAME = "sounds/take_damage_2.wav";
    public static final String SOUND_TAKE_DAMAGE_3_FILENAME = "sounds/take_damage_3.wav";
    public static final String SOUND_TAKE_DAMAGE_4_FILENAME = "sounds/take_damage_4.wav";

    /**
     * Region names inside ATLAS_1, passed to findRegion by assignResources.
     */
    public static final String ITEM_SLOT_FRAME_TEXTURE_NAME = "item_slot_frame";
    public static final String ICON_PLUS_TEXTURE_NAME = "icon_plus";

    /**
     * Null until assignResources fetches them from the loaded assets.
     */
    public static TextureAtlas ATLAS_1;
    public static TextureAtlas ATLAS_EFFECTS;
    /**
     * Built synchronously inside loadResources, so unlike the atlases it can be used as soon as
     * that call returns.
     */
    public static I18NBundle GAME_I18N_BUNDLE;
    public static TextureAtlas ATLAS_PARTICLE;

    /**
     * Each flag is set as soon as its method has issued its load requests, not when the files are
     * actually read; isLoadingFinished combines five of them.
     */
    public static boolean loadedImages;
    public static boolean loadedAtlas;
    public static boolean loadedSounds;
    public static boolean resourcesAssigned;
    public static boolean loadedParticles;
    public static boolean loadedMaps;

    /**
     * joystickTexture and the circle, rect, bar and target fields below each wrap their atlas
     * region in a new TextureRegion, so flipping or resizing them leaves the atlas region
     * untouched; the upper-case fields hold the atlas region object itself.
     */
    public static TextureRegion joystickTexture;
    public static TextureRegion JOYSTICK_LEFT_TEXTURE_REGION;
    public static TextureRegion JOYSTICK_RIGHT_TEXTURE_REGION;
    public static TextureRegion JOYSTICK_LEFT_POINT_TEXTURE_REGION;

    public static TextureRegion JOYSTICK_RIGHT_POINT_TEXTURE_REGION;
    public static TextureRegion REDPOINT_TEXTURE_REGION;
    public static TextureRegion PANEL_RATING_ROW_TEXTURE_REGION;
    public static TextureRegion ITEM_SLOT_TEXTURE_REGION;
    public static TextureRegion ITEM_SLOT_FRAME_TEXTURE_REGION;
    public static TextureRegion MANEKEN_PANEL_TEXTURE_REGION;
    public static TextureRegion ICON_PLUS_TEXTURE_REGION;
    public static TextureRegion ICON_CLOSE_TEXTURE_REGION;
    public static TextureRegion BUTTON_SMALL_TEXTURE_REGION;
    public static TextureRegion ICON_BAG_TEXTURE_REGION;
    public static TextureRegion PROF_BLACKSMITH_TEXTURE_REGION;
    public static TextureRegion PROF_JEWELERY_TEXTURE_REGION;
    public static TextureRegion PROF_ALCHEMY_TEXTURE_REGION;
    public static TextureRegion ICON_EXP_TEXTURE_REGION;
    public static TextureRegion ICON_COIN_TEXTURE_REGION;
    public static TextureRegion MANEKEN_ITEM_PANEL_TEXTURE_REGION;
    public static TextureRegion HEADER_TEXTURE_REGION;
    public static TextureRegion IMAGE_UNKNOWN_TEXTURE_REGION;
    public static TextureRegion BUTTON_POWERUP_UP_TEXTURE_REGION;
    public static TextureRegion BUTTON_POWERUP_DOWN_TEXTURE_REGION;
    public static TextureRegion COIN_GOLD_TEXTURE_REGION;
    public static TextureRegion COIN_SILVER_TEXTURE_REGION;
    public static TextureRegion COIN_BG_TEXTURE_REGION;
    public static TextureRegion greenCircleTexture;
    public static TextureRegion yellowCircleTexture;
    public static TextureRegion grayCircleTexture;
    public static TextureRegion redCircleTexture;
    public static TextureRegion greenRectTexture;
    public static TextureRegion redRectTexture;

    public static TextureRegion hpBarTexture;
    public static TextureRegion hpBarBgTexture;
    public static TextureRegion hpBarFrameTexture;

    public static TextureRegion targetFrameTexture;

    /**
     * Set by loadCharacters after both its atlas and JSON requests are issued.
     */
    public static boolean loadedCharacter;

    /**
     * Created empty when the class initialises and filled only by the load calls at the end of
     * assignResources.
     */
    public static final ParticleEffect PARTICLE_FLAME = new ParticleEffect();
    public static final ParticleEffect PARTICLE_FLAME_BLUE = new ParticleEffect();
    public static final ParticleEffect PARTICLE_FIREGUN = new ParticleEffect();
    public static final ParticleEffect PARTICLE_FIREGUN_BLUE = new ParticleEffect();
    public static final ParticleEffect PARTICLE_PENTAGRAM = new ParticleEffect();

    /**
     * The images named inside these .p files are resolved from ATLAS_1, not ATLAS_PARTICLE.
     */
    public static String PARTICLE_FLAME_FILENAME = "particles/particle_flame.p";
    public static String PARTICLE_FLAME_BLUE_FILENAME = "particles/particle_flame_blue.p";
    public static String PARTICLE_FIREGUN_FILENAME = "particles/particle_firegun.p";
    public static String PARTICLE_FIREGUN_BLUE_FILENAME = "particles/particle_firegun_blue.p";
    public static String PARTICLE_PENTAGRAM_FILENAME = "particles/particle_pentagram_glitchy.p";


    /**
     * Must run before assignResources and before the asset manager is driven to completion; the
     * bundle falls back from a Russian strings file to the base strings file if no Russian one
     * exists.
     */
    public static void loadResources() {
        FileHandle fileHandle = Gdx.files.internal("i18n/strings");
        Locale locale = new Locale("ru");
        GAME_I18N_BUNDLE = I18NBundle.createBundle(fileHandle, locale);
        // The group order here does not matter, because loadMaps and loadCharacters each register
        // their own loader before queuing the files that need it.
        loadAtlases();
        loadImages();
        loadSounds();
        loadMaps();
        loadCharacters();
    }

    /**
     * Requires every asset requested by loadResources to be loaded already, since it reads them
     * back by path; only the first call does any work.
     */
    public static void assignResources() {
        if (!resourcesAssigned) {
            ATLAS_1 = AssetUtil.getTextureAtlas(ATLAS_1_FILENAME);
            // Filtering is applied once per atlas, right after it is fetched and before any region
            // from it is cached.
            applyFilter(ATLAS_1);
            ATLAS_EFFECTS = AssetUtil.getTextureAtlas(ATLAS_EFFECTS_FILENAME);
            applyFilter(ATLAS_EFFECTS);

            ATLAS_PARTICLE = AssetUtil.getTextureAtlas(ATLAS_PARTICLE_FILENAME);
            applyFilter(ATLAS_PARTICLE);

            // Created only after ATLAS_PARTICLE is set, because loadDefaults reads its regions
            // from that atlas.
            GameApplication.get().particlePool = new ParticlePool(800);
            GameApplication.get().particlePool.loadDefaults(ATLAS_PARTICLE);


            // findRegion returns null for a name missing from the atlas, and wrapping null in a
            // new TextureRegion throws here, whereas the plain assignments below just store null.
            joystickTexture = new TextureRegion(ATLAS_1.findRegion("joystick"));
            JOYSTICK_LEFT_TEXTURE_REGION = ATLAS_1.findRegion("joystick_left");
            JOYSTICK_RIGHT_TEXTURE_REGION = ATLAS_1.findRegion("joystick_right");
            JOYSTICK_LEFT_POINT_TEXTURE_REGION = ATLAS_1.findRegion("joystick_left_point");
            JOYSTICK_RIGHT_POINT_TEXTURE_REGION = ATLAS_1.findRegion("joystick_right_point");
            REDPOINT_TEXTURE_REGION = ATLAS_1.findRegion("redpoint");
            PANEL_RATING_ROW_TEXTURE_REGION = ATLAS_1.findRegion("panel_rating_row");

            ITEM_SLOT_TEXTURE_REGION = ATLAS_1.findRegion("item_slot");
            ITEM_SLOT_FRAME_TEXTURE_REGION = ATLAS_1.findRegion(ITEM_SLOT_FRAME_TEXTURE_NAME);
            MANEKEN_PANEL_TEXTURE_REGION = ATLAS_1.findRegion("maneken_panel");
            ICON_PLUS_TEXTURE_REGION = ATLAS_1.findRegion(ICON_PLUS_TEXTURE_NAME);
            ICON_CLOSE_TEXTURE_REGION = ATLAS_1.findRegion("icon_close");
            BUTTON_SMALL_TEXTURE_REGION = ATLAS_1.findRegion("button_small");
            ICON_BAG_TEXTURE_REGION = ATLAS_1.findRegion("icon_bag");

            PROF_BLACKSMITH_TEXTURE_REGION = ATLAS_1.findRegion("prof_blacksmith");
            PROF_JEWELERY_TEXTURE_REGION = ATLAS_1.findRegion("prof_jewelery");
            PROF_ALCHEMY_TEXTURE_REGION = ATLAS_1.findRegion("prof_alchemy");

            ICON_EXP_TEXTURE_REGION = ATLAS_1.findRegion("icon_exp");
            ICON_COIN_TEXTURE_REGION = ATLAS_1.findRegion("icon_coin");
            MANEKEN_ITEM_PANEL_TEXTURE_REGION = ATLAS_1.findRegion("maneken_item_panel");

            HEADER_TEXTURE_REGION = ATLAS_1.findRegion("header");
            IMAGE_UNKNOWN_TEXTURE_REGION = ATLAS_1.findRegion("image_unknown");
            BUTTON_POWERUP_UP_TEXTURE_REGION = ATLAS_1.findRegion("button_powerup_up");
            BUTTON_POWERUP_DOWN_TEXTURE_REGION = ATLAS_1.findRegion("button_powerup_down");

            COIN_GOLD_TEXTURE_REGION = ATLAS_1.findRegion("icon_gold");
            COIN_SILVER_TEXTURE_REGION = ATLAS_1.findRegion("icon_silver");
            COIN_BG_TEXTURE_REGION = ATLAS_1.findRegion("coin_bg");

             greenCircleTexture = new TextureRegion(ATLAS_1.findRegion("green_circle"));
             yellowCircleTexture = new TextureRegion(ATLAS_1.findRegion("yellow_circle"));
             grayCircleTexture = new TextureRegion(ATLAS_1.findRegion("gray_circle"));
             redCircleTexture = new TextureRegion(ATLAS_1.findRegion("red_circle"));
             greenRectTexture = new TextureRegion(ATLAS_1.findRegion("green_rect"));
             redRectTexture = new TextureRegion(ATLAS_1.findRegion("red_rect"));

            hpBarTexture = new TextureRegion(ATLAS_1.findRegion("progress_bar"));
            hpBarBgTexture = new TextureRegion(ATLAS_1.findRegion("progress_bar_bg_1"));
            hpBarFrameTexture = new TextureRegion(ATLAS_1.findRegion("progress_bar_frame_1"));

            targetFrameTexture = new TextureRegion(ATLAS_1.findRegion("target_frame"));

            // Reads each character's atlas and JSON text, so loadCharacters' requests must have
            // finished loading too.
            assignCharacters();

            // Set before the particle effects load, so if one of those loads throws, a repeat call
            // skips the whole block and the effects stay unloaded.
            resourcesAssigned = true;

            // Each effect needs ATLAS_1 assigned above, because its sprite images are looked up
            // there by name.
            PARTICLE_FLAME.load(Gdx.files.internal(PARTICLE_FLAME_FILENAME), Resources.ATLAS_1);
            PARTICLE_FLAME_BLUE.load(Gdx.files.internal(PARTICLE_FLAME_BLUE_FILENAME), Resources.ATLAS_1);
            PARTICLE_FIREGUN.load(Gdx.files.internal(PARTICLE_FIREGUN_FILENAME), Resources.ATLAS_1);
            PARTICLE_FIREGUN_BLUE.load(Gdx.files.internal(PARTICLE_FIREGUN_BLUE_FILENAME), Resources.ATLAS_1);
            PARTICLE_PENTAGRAM.load(Gdx.files.internal(PARTICLE_PENTAGRAM_FILENAME), Resources.ATLAS_1);

            loadedParticles = true;
        }
    }


    /**
     * Sets linear min and mag filtering on every page texture of the atlas, so scaled regions are
     * smoothed instead of pixelated.
     */
    private static void applyFilter(TextureAtlas atlas) {
        for (Texture texture : atlas.getTextures()) {
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
    }

    /**
     * Only queues the three atlases; they are fetched later under the same paths by
     * assignResources.
     */
    private static void loadAtlases() {
        AssetUtil.loadAtlas(ATLAS_1_FILENAME);
        AssetUtil.loadAtlas(ATLAS_EFFECTS_FILENAME);
        AssetUtil.loadAtlas(ATLAS_PARTICLE_FILENAME);

        loadedAtlas = true;
    }

    /**
     * The background is only requested here; this class never reads it back.
     */
    private static void loadImages() {
        AssetUtil.loadTexture(MENU_SCREEN_2_BG_FILENAME);
        loadedImages = true;
    }

    /**
     * Requests all fifteen sound files; this class keeps no references to them, so callers look
     * them up by the same path constants.
     */
    private static void loadSounds() {
        AssetUtil.loadSound(SOUND_SWORD_1_FILENAME);
        AssetUtil.loadSound(SOUND_SWORD_2_FILENAME);
        AssetUtil.loadSound(SOUND_SWORD_3_FILENAME);
        AssetUtil.loadSound(SOUND_LEVEL_UP_FILENAME);
        AssetUtil.loadSound(SOUND_CLICK_FILENAME);
        AssetUtil.loadSound(SOUND_LOOT_FILENAME);
        AssetUtil.loadSound(SOUND_HEAL_FILENAME);
        AssetUtil.loadSound(SOUND_HIT_1_FILENAME);
        AssetUtil.loadSound(SOUND_HIT_2_FILENAME);
        AssetUtil.loadSound(SOUND_HIT_3_FILENAME);
        AssetUtil.loadSound(SOUND_HIT_COMBO_1_FILENAME);

        AssetUtil.loadSound(SOUND_TAKE_DAMAGE_1_FILENAME);
        AssetUtil.loadSound(SOUND_TAKE_DAMAGE_2_FILENAME);
        AssetUtil.loadSound(SOUND_TAKE_DAMAGE_3_FILENAME);
        AssetUtil.loadSound(SOUND_TAKE_DAMAGE_4_FILENAME);

        loadedSounds = true;
    }

    private static void loadMaps() {
        // The TmxMapLoader must be registered before the load calls below, so the queued .tmx
        // paths are read as TiledMap.
        GameApplication.get().assetManager.setLoader(TiledMap.class, new TmxMapLoader());

        // One map per LocationInfo constant; an empty enum would queue none and still set the
        // flag.
        for (LocationInfo locationInfo : LocationInfo.values()) {
            GameApplication.get().assetManager.load(locationInfo.getFilePath(), TiledMap.class);
        }
        loadedMaps = true;
    }

    /**
     * Queues every character's atlas first, then its JSON as Text; each CharacterInfo supplies
     * both file names.
     */
    public static void loadCharacters() {
        for (CharacterInfo characterInfo : CharacterInfo.values()) {
            AssetUtil.loadAtlas(characterInfo.atlasFilename);
        }

        // Text is this game's own asset type, so the manager needs TextLoader registered before
        // any Text load is queued.
        GameApplication.get().assetManager.setLoader(Text.class, new TextLoader(new InternalFileHandleResolver()));

        for (CharacterInfo characterInfo : CharacterInfo.values()) {
            GameApplication.get().assetManager.load(characterInfo.jsonFilename, Text.class);
        }
        loadedCharacter = true;
    }

    /**
     * Fills each CharacterInfo with its loaded atlas and its JSON parsed into a JsonValue, which
     * mutates the shared enum constants for all later readers.
     */
    public static void assignCharacters() {
        for (CharacterInfo characterInfo : CharacterInfo.values()) {
            characterInfo.atlas = AssetUtil.getTextureAtlas(characterInfo.atlasFilename);
            // The asset manager's get throws if the JSON file has not finished loading; a
            // malformed file makes JsonReader.parse throw partway through the loop.
            characterInfo.jsonValue = new JsonReader().parse(GameApplication.get().assetManager.get(characterInfo.jsonFilename, Text.class).getString());
        }
    }

    /**
     * True once all five request groups have been issued; the asset manager's own progress is not
     * checked, and loadedParticles and resourcesAssigned play no part.
     */
    public static boolean isLoadingFinished() {
        return loadedAtlas && loadedImages && loadedSounds && loadedMaps && loadedCharacter;
    }
}
