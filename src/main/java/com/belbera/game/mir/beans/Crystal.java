/*
 * Models a socketable crystal as a stat type and a level, deriving quality, colour, title and
 * description from them and loading its icon lazily from the texture atlas. getImage() stacks an
 * empty-slot background, the crystal icon and a level label into a scene2d Group sized to a slot.
 */
package com.belbera.game.mir.beans;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.Resources;
import com.belbera.game.mir.enums.Quality;
import com.belbera.game.mir.enums.Stat;
import com.belbera.game.mir.screens.BaseScreen;

public class Crystal {
    public int stat;
    public int level;
    private TextureRegion textureRegion;

    public static Crystal createRandomCrystal(int level) {
        // The stat is random, while the level passed in also fixes the quality.
        return new Crystal(Stat.getRandomStat().type, level);
    }

    public Crystal(Crystal crystal) {
        this(crystal.stat, crystal.level);
    }

    public Crystal(int stat, int level) {
        this.stat = stat;
        this.level = level;
    }

    public String getTitle() {
        return getQuality().name() + " crystal";
    }

    public String getDescription() {
        return "Increases item`s " + getStat().name + " by " + level + "% when socketed.";
    }

    public TextureRegion getTextureRegion() {
        if (textureRegion == null) {
            // The quality type is clamped to 1..7 for the region name, so a quality type of 9
            // looks up crystal_<stat>_7.
            String filename = "crystal_" + stat + "_" + Math.max(1, Math.min(7, getQuality().type));

            textureRegion = Resources.ATLAS_1.findRegion(filename);
        }

        // When the atlas has no such region, the name is printed and the placeholder crystal
        // region is cached instead, so the lookup is not retried.
        if (textureRegion == null) {
            String filename = "crystal_" + stat + "_" + Math.max(1, Math.min(7, getQuality().type));

            System.out.println("filename = " + filename);

            textureRegion = getNoCrystalTextureRegion();
        }

        return textureRegion;
    }

    public static TextureRegion getNoCrystalTextureRegion() {
        return Resources.ATLAS_1.findRegion("crystal_no");
    }

    public Quality getQuality() {
        return Quality.getQualityForLevel(level);
    }

    public Stat getStat() {
        return Stat.getByType(stat);
    }

    public Color getColor() {
        return getQuality().getColor();
    }

    public Group getImage() {
        // The default slot is a tenth of the screen width.
        float slotSize = GameApplication.get().screenWidth/10f;

        return getImage(slotSize);
    }

    public Group getImage(float slotSize) {
        float pad = BaseScreen.PAD;

        Group group = new Group();

        Image noImage = new Image(Item.getNoItemTextureRegion());
        noImage.setSize(slotSize, slotSize);
        group.addActor(noImage);

        Image crystalImage = new Image(getTextureRegion());
        crystalImage.setSize(slotSize, slotSize);
        group.addActor(crystalImage);

        Label labelLevel = new Label(level + " lv.", new Label.LabelStyle(GameApplication.FONT_SMALL, Color.GREEN));
        // The label sits at the bottom-left, a quarter pad in from each edge.
        labelLevel.setPosition(pad/4, pad/4);
        group.addActor(labelLevel);

        return group;
    }


}
