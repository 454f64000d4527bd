/*
 * Holds an equipment item's slot, quality, level, socketed crystal, rune, skin and base stats, and
 * computes stat values with the crystal bonus applied. enchant, runeEnchant and disenchant check
 * or change the user's inventory through User and then save it. The item round-trips through a
 * tilde-separated string with serializeToString and deserializeFromString. getImage builds a slot
 * icon with a quality-tinted frame, a level label and a crystal badge.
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
import com.belbera.game.mir.enums.RuneInfo;
import com.belbera.game.mir.enums.Slot;
import com.belbera.game.mir.screens.BaseScreen;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class Item {
    public int slot;
    public int quality;
    public int level;
    /**
     * A crystalLevel of 0 means no crystal is socketed, and getStatValue and getImage both check
     * it.
     */
    public int crystalStat;
    public int crystalLevel;
    public int rune;
    public int skin;
    public boolean equiped;
    /**
     * Maps each stat key to its base value; insertion order is kept, and it is the order
     * serialization writes.
     */
    public Map<Integer, Integer> stats = new LinkedHashMap<>();

    private TextureRegion textureRegion;

    public Item() {
    }

    /**
     * Copies slot, quality, level, equiped and stats from other, but takes the crystal fields from
     * the given crystal, leaving them 0 when it is null.
     */
    public Item(Item other, Crystal crystal) {
        slot = other.slot;
        quality = other.quality;
        level = other.level;
        if (crystal != null) {
            crystalStat = crystal.stat;
            crystalLevel = crystal.level;
        }
        equiped = other.equiped;
        stats = new LinkedHashMap<>(other.stats);
        // Cleared so the icon is looked up again from this item's slot.
        textureRegion = null;
    }

    public String getTitle() {
        return getQuality().name() + " " + getSlot().name();
    }

    public TextureRegion getTextureRegion() {
        if (textureRegion == null) {
            String filename = "maneken_slot_" + slot;

            textureRegion = Resources.ATLAS_1.findRegion(filename);
        }

        // A missing region falls back to the unknown image, which is then cached.
        if (textureRegion == null) {
            textureRegion = Resources.IMAGE_UNKNOWN_TEXTURE_REGION;
        }

        return textureRegion;
    }

    public static TextureRegion getNoItemTextureRegion() {
        return Resources.ATLAS_1.findRegion("item_no");
    }

    public void enchant(Crystal crystal) {
        // Any crystal already socketed is overwritten; the crystal is removed from the user and
        // the user saved only when canEnchant allows it.
        if (User.get().canEnchant(this, crystal)) {
            this.crystalStat = crystal.stat;
            this.crystalLevel = crystal.level;

            User.get().removeCrystal(crystal);
            User.get().save();
        }
    }

    public void runeEnchant(RuneInfo runeInfo) {
        if (User.get().canRuneEnchant(this, runeInfo)) {
            this.rune = runeInfo.type;

            User.get().removeRune(runeInfo);
            User.get().save();
        }
    }

    public void disenchant() {
        boolean result = User.get().removeItem(this);

        // Only a successful removal returns crystals: one with the slot's stat at the item's
        // level, plus the socketed crystal if there is one.
        if (result) {
            User.get().addCrystal(getSlot().stat, this.level);

            if (crystalLevel > 0) {
                User.get().addCrystal(crystalStat, crystalLevel);
            }

            User.get().save();
        }
    }

    private float getCrystalMultiplier(int level) {
        // Each crystal level adds one percent, so level 25 gives 1.25.
        return level * 0.01f + 1;
    }

    public int getCrystalStatValue() {
        if (crystalStat > 0) {
            Integer baseValue = stats.get(crystalStat);

            if (baseValue != null) {
                // The bonus is the rounded extra over the base: base 40 at level 25 gives
                // 40*1.25-40 = 10. Without a base stat, the bonus is the crystal level itself.
                return Math.round(baseValue * getCrystalMultiplier(crystalLevel) - baseValue);
            }

            return crystalLevel;
        }

        return 0;
    }

    public int getBaseStatValue(int statKey) {
        Integer baseValue = stats.get(statKey);

        if (baseValue == null) {
            return 0;
        }

        return baseValue;
    }

    public int getStatValue(int statKey) {
        int baseValue = getBaseStatValue(statKey);

        // Only the crystal's stat gets the bonus, and only while a crystal is socketed.
        if (statKey == crystalStat && crystalLevel > 0) {
            return getCrystalStatValue() + baseValue;
        }

        return baseValue;
    }

    public Group getImage() {
        float slotSize = GameApplication.get().screenWidth / 10f;

        return getImage(slotSize);
    }

    public Group getImage(float slotSize) {
        // The crystal badge is a third of the slot, placed at the bottom-right one pad in.
        float miniSlotSize = slotSize / 3;
        float pad = BaseScreen.PAD;

        Group group = new Group();

        Image noImage = new Image(Item.getNoItemTextureRegion());
        noImage.setSize(slotSize, slotSize);
        group.addActor(noImage);

        Image newItemImage = new Image(getTextureRegion());
        newItemImage.setSize(slotSize, slotSize);
        group.addActor(newItemImage);

        Image itemCoverImage = new Image(Resources.ATLAS_1.findRegion("item_frame"));
        Color c = getColor();
        // The frame is tinted with the quality colour at almost full opacity.
        itemCoverImage.setColor(c.r, c.g, c.b, 0.99f);
        itemCoverImage.setSize(slotSize, slotSize);
        group.addActor(itemCoverImage);

        Label labelLevel = new Label(level + " lv.", new Label.LabelStyle(GameApplication.FONT_SMALL, Color.GREEN));
        labelLevel.setPosition(pad / 4, pad / 4);
        group.addActor(labelLevel);

        if (crystalLevel > 0) {
            Image newCrystalImage = new Image(new Crystal(crystalStat, crystalLevel).getTextureRegion());
            newCrystalImage.setSize(miniSlotSize, miniSlotSize);
            newCrystalImage.setPosition(slotSize - newCrystalImage.getWidth() - pad, pad);

            group.addActor(newCrystalImage);
        }

        return group;
    }

    //    slot~quality~level~crystalStat~crystalLevel~rune~equiped~skin~{stat=value,stat=value,...}
    public String serializeToString() {
        // Example: slot 2, quality 3, level 10, no crystal, and stats 5=40 and 7=12 give
        // 2~3~10~0~0~0~false~0~{5=40,7=12}.
        StringBuilder sb = new StringBuilder(256);
        sb.append(slot).append("~");
        sb.append(quality).append("~");
        sb.append(level).append("~");
        sb.append(crystalStat).append("~");
        sb.append(crystalLevel).append("~");
        sb.append(rune).append("~");
        sb.append(equiped).append("~");
        sb.append(skin).append("~");
        sb.append("{");
        if (stats != null && !stats.isEmpty()) {
            boolean first = true;
            for (Map.Entry<Integer, Integer> e : stats.entrySet()) {
                if (!first) sb.append(",");
                sb.append(e.getKey()).append("=").append(e.getValue());
                first = false;
            }
        }
        sb.append("}");
        return sb.toString();
    }

    public static Item deserializeFromString(String data) {
        Item item = new Item();
        // Null or empty input yields an item with all fields zero and no stats.
        if (data == null || data.isEmpty()) return item;

        // Limit -1 keeps trailing empty fields, and fewer than 9 fields returns the blank item
        // rather than a partial one.
        String[] p = data.split(Pattern.quote("~"), -1);
        if (p.length < 9) return item;

        int i = 0;
        item.slot = parseIntSafe(p[i++]);
        item.quality = parseIntSafe(p[i++]);
        item.level = parseIntSafe(p[i++]);
        item.crystalStat = parseIntSafe(p[i++]);
        item.crystalLevel = parseIntSafe(p[i++]);
        item.rune = parseIntSafe(p[i++]);
        // Any text other than true, ignoring case, reads as false.
        item.equiped = Boolean.parseBoolean(p[i++]);
        item.skin = parseIntSafe(p[i++]);

        String statsData = p[i++];
        // Braces are stripped only when both are present.
        if (statsData.startsWith("{") && statsData.endsWith("}")) {
            statsData = statsData.substring(1, statsData.length() - 1);
        }
        item.stats = parseIntMap(statsData);

        return item;
    }

    public Color getColor() {
        return getQuality().getColor();
    }

    public Slot getSlot() {
        return Slot.getByType(slot);
    }

    public Quality getQuality() {
        return Quality.getByType(quality);
    }

    private static int parseIntSafe(String s) {
        try {
            // Any unparsable text becomes 0 instead of failing the load.
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private static Map<Integer, Integer> parseIntMap(String s) {
        Map<Integer, Integer> map = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String entry : s.split(Pattern.quote(","))) {
            String[] kv = entry.split(Pattern.quote("="));
            // Entries that are not exactly key=value are skipped, and a repeated key keeps its
            // last value.
            if (kv.length == 2) {
                map.put(parseIntSafe(kv[0]), parseIntSafe(kv[1]));
            }
        }
        return map;
    }

    @Override
    public String toString() {
        return serializeToString();
    }
}
