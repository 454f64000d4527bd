/*
 * Describes each character model by a numeric type and its Spine atlas and JSON paths, and builds
 * the Spine skeleton data for it on demand. The atlas field must be assigned before
 * getSkeletonData first runs; the result is then cached per constant. Type ranges also group
 * characters, with NPCs in 10 to 19.
 */
package com.belbera.game.mir.enums;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.JsonValue;
import com.belbera.game.mir.GameConfig;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

public enum CharacterInfo {

    BUILD_TOKEN(1, "spine/build_token/Token.atlas", "spine/build_token/Token.json"), //Player character
    //NPCs:
    BLACKSMITH(10, "spine/warrior/Paladin.atlas", "spine/warrior/Paladin.json"),
    GUARD(19, "spine/bandit/Bandit.atlas", "spine/bandit/Bandit.json"),
    //Enemies:
    SKELETON(20, "spine/skeleton/Skeleton.atlas", "spine/skeleton/Skeleton.json"),
    SKELETON_WARRIOR(50, "spine/skeleton_warrior/Skeleton_Warrior.atlas", "spine/skeleton_warrior/Skeleton_Warrior.json"),
    ;

    public static final CharacterInfo START_CHARACTER = BUILD_TOKEN;

    public final int type;
    public final String atlasFilename;
    public final String jsonFilename;
    public TextureAtlas atlas;
    public JsonValue jsonValue;

    private SkeletonData skeletonData; //skeleton is visualisation data of character (model in game)

    CharacterInfo(int type, String atlasFilename, String jsonFilename) {
        this.type = type;
        this.atlasFilename = atlasFilename;
        this.jsonFilename = jsonFilename;

        ENUM_MAPS.CHARACTER_INFO_MAP.put(type, this);
    }

    public static CharacterInfo getByType(int type) {
        return ENUM_MAPS.CHARACTER_INFO_MAP.get(type);
    }

    public SkeletonData getSkeletonData() {
        // Built once and cached, so the unit scale in force at the first call is fixed in the
        // data.
        if (this.skeletonData == null) {
            SkeletonJson skeletonJson = new SkeletonJson(this.atlas);
            skeletonJson.setScale(GameConfig.DEFAULT_UNIT_SCALE);
            FileHandle fileHandle = Gdx.files.internal(this.jsonFilename);
            // jsonFilename is resolved as an internal file.
            skeletonData = skeletonJson.readSkeletonData(fileHandle);
        }
        return skeletonData;
    }

    //This scale value using for set model size(config for atlas model)
    public float getScale() {
        // Only SKELETON_WARRIOR returns something other than 1.
        if (this.type == SKELETON_WARRIOR.type) { //Model need bigger size
            return 4;
        } else {
            return 1;
        }
    }

    //If model need different Size on visual, but must be same size for skin in code
    public float getVisualScale() {
        // Again only SKELETON_WARRIOR differs; all other characters draw at 1.
        if (this.type == SKELETON_WARRIOR.type) {
            return 2.7f;
        } else {
            return 1;
        }
    }

    public boolean isNPC() {
        // The range is half-open [10, 20): BLACKSMITH (10) and GUARD (19) count, while BUILD_TOKEN
        // (1) and SKELETON (20) do not.
        return this.type >= BLACKSMITH.type && this.type < SKELETON.type;
    }
}
