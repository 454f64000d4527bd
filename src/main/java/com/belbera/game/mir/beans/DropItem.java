/*
 * Represents loot lying on the map: init() fills an instance with a drop type, scatters it around
 * a position, sizes its pickup circle and sprite, and rolls its amount, item or crystal. render()
 * draws the sprite and a coloured title. When the pickup circle overlaps the local player's attack
 * circle, render() calls doAction(), which credits the user, flies a copy of the icon to the bag
 * image and plays the loot sound. doAction() also sets markToDelete, so the drop is neither drawn
 * nor collected again.
 */
package com.belbera.game.mir.beans;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.belbera.game.mir.ClientConfig;
import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.GameConfig;
import com.belbera.game.mir.Resources;
import com.belbera.game.mir.enums.ColorInfo;
import com.belbera.game.mir.enums.DropInfo;
import com.belbera.game.mir.screens.BaseScreen;
import com.belbera.game.mir.utils.ItemGenerator;
import com.belbera.game.mir.utils.MathUtil;
import com.belbera.game.mir.utils.SoundUtil;

public class DropItem {
    public static final float DEFAULT_DROP_SIZE = 66;

    protected float width;
    protected float height;

    public final Vector2 position;
    public final Circle circle;
    public DropInfo dropInfo;
    public Item item;
    public Crystal crystal;

    public  int amount;
    public boolean markToDelete;

    private final GlyphLayout GLYPH = new GlyphLayout();

    public DropItem() {
        position = new Vector2();
        circle = new Circle();
    }

    public void init(DropInfo dropInfo, NetMob mob) {
        // Mob drops use the mob's level, a base amount of 1 and the mob's position.
        init(dropInfo, mob.level, 1, mob.position);
    }

    public void init(DropInfo dropInfo, int amount) {
        // Without a position the drop is scattered around (-1000, -1000) with level 1.
        init(dropInfo, 1, amount, null);
    }

    public void init(DropInfo dropInfo, int level, int amount, Vector2 pos) {
        this.dropInfo = dropInfo;

        if (pos == null) {
            pos = new Vector2(-1000, -1000);
        }

        // The scatter uses MathUtil.getRandomPointAround with a radius argument of 264.
        Vector2 randomPosition = MathUtil.getRandomPointAround(pos.x, pos.y, 264f);
        this.position.x = randomPosition.x;
        this.position.y = randomPosition.y;

        float radius = 72.6f;

        this.circle.set(position.x, position.y, radius);

        // Clearing markToDelete lets an instance that was already collected be initialised and
        // shown again.
        this.markToDelete = false;

        if (dropInfo == DropInfo.SILVER) {
            // Silver is amount plus nextInt(level): level 5 with amount 1 gives 1..5, and level
            // must be positive or nextInt throws.
            this.amount = GameConfig.random.nextInt(level) + amount;
        } else if (dropInfo == DropInfo.GOLD) {
            this.amount = amount;
        } else if (dropInfo == DropInfo.ITEM) {
            this.item = ItemGenerator.generateItem(level);
        } else if (dropInfo == DropInfo.CRYSTAL) {
            this.crystal = Crystal.createRandomCrystal(level);
        }

        GLYPH.reset();
        // The title layout must follow the type switch, since getTitle and getColor read amount,
        // item or crystal.
        GLYPH.setText(GameApplication.FONT_18, getTitle(), getColor(), width, Align.left, false);

        width = dropInfo.scale * DEFAULT_DROP_SIZE;
        // Width scales the 66-unit base by the drop type's scale, and height keeps the texture's
        // aspect: scale 1 on a 64x32 region gives 66 by 33.
        height = width * getTextureRegion().getRegionHeight() / getTextureRegion().getRegionWidth();
    }

    public void doAction() {
        Image image = new Image(getTextureRegion());
        image.setSize(width, height);

        // The world position is projected to screen coordinates so the flying icon starts where
        // the drop is drawn.
        Vector3 pos = GameApplication.get().camera.project(new Vector3(position.x, position.y, 0));
        image.setPosition(pos.x, pos.y);

        Image bagImage = GameApplication.get().getGameScreen().uiStage.bagImage;

        // The target is near the top-right corner, half the bag image width plus one pad in from
        // each edge.
        float newX = GameApplication.get().screenWidth - bagImage.getWidth()/2 - BaseScreen.PAD;
        float newY = GameApplication.get().screenHeight - bagImage.getWidth()/2 - BaseScreen.PAD;

        image.addAction(Actions.sequence(Actions.moveTo(newX, newY, 0.6f), Actions.visible(false)));

        if (dropInfo == DropInfo.SILVER) {
            User.get().changeSilver(amount);
        } else if (dropInfo == DropInfo.GOLD) {
            User.get().changeGold(amount);
        } else if (dropInfo == DropInfo.ITEM) {
            if (this.item != null) {
                User.get().addItem(this.item);
            }
        } else if (dropInfo == DropInfo.CRYSTAL) {
            User.get().addCrystal(this.crystal);
        }

        GameApplication.get().getGameScreen().uiStage.addActor(image);

        SoundUtil.playLootSound();

        this.markToDelete = true;
    }

    public void render() {
        if (markToDelete) {
            return;
        }

        float x = this.position.x - this.width / 2;
        float y = this.position.y - this.height / 2;

        GameApplication.get().batch.draw(getTextureRegion(), x, y, this.width / 2, this.height / 2, this.width,  this.height, ClientConfig.DEFAULT_IMAGE_SCALE, ClientConfig.DEFAULT_IMAGE_SCALE, 0);
        GameApplication.FONT_18.draw(GameApplication.get().batch, GLYPH, x + width/2 - GLYPH.width/2, y + height + GLYPH.height * 3);

        // Pickup is triggered from render, so a drop is collected only while it is being rendered.
        if (Intersector.overlaps(this.circle, GameApplication.get().getMyPlayer().attackCircle)) {
            doAction();
        }
    }

    public void setPosition(Vector2 newPosition) {
        this.position.x = newPosition.x;
        this.position.y = newPosition.y;

        // The circle moves with the drop so pickup tests match the drawn position.
        circle.setPosition(newPosition);
    }

    public TextureRegion getTextureRegion() {
        // The ITEM and CRYSTAL cases dereference item or crystal, so they need init to have run
        // with that type.
        switch (dropInfo) {
            case SILVER: return Resources.COIN_SILVER_TEXTURE_REGION;
            case GOLD: return Resources.COIN_GOLD_TEXTURE_REGION;
            case ITEM: return item.getTextureRegion();
            case CRYSTAL: return crystal.getTextureRegion();
            default: return Resources.IMAGE_UNKNOWN_TEXTURE_REGION;
        }
    }

    public String getTitle() {
        switch (dropInfo) {
            case SILVER: return "Silver " + amount;
            case GOLD: return "Gold " + amount;
            case ITEM: return item.getTitle();
            case CRYSTAL: return crystal.getTitle();
            default: return "Unknown item";
        }
    }

    public Color getColor() {
        switch (dropInfo) {
            case SILVER: return ColorInfo.SILVER.color;
            case GOLD: return ColorInfo.GOLD.color;
            case ITEM: return item.getColor();
            case CRYSTAL: return crystal.getColor();
            default: return ColorInfo.COMMON.color;
        }
    }
}
