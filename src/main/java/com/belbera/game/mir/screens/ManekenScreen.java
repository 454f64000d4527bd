/*
 * Builds the equipment screen from three panels: a centre mannequin panel with equipment slots and
 * combat totals, an inventory grid of unequipped items on the right, and a profile and stats panel
 * on the left. When actionsOn is true the panels slide into place; otherwise they are placed
 * directly. The tap handlers change the user's equipment or level and then call
 * setManekenScreenNoActions, so the screen is rebuilt from the model rather than patched in place.
 * The mannequin panel must be built first, because the other two panels take their widths from its
 * width. Tapping an inventory item or a filled slot opens an equip or unequip popup on the stage;
 * opening another popup, or panning the inventory, removes it.
 */
package com.belbera.game.mir.screens;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;
import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.Resources;
import com.belbera.game.mir.beans.Item;
import com.belbera.game.mir.beans.User;
import com.belbera.game.mir.components.ModelLabel;
import com.belbera.game.mir.enums.Slot;
import com.belbera.game.mir.enums.Stat;
import com.belbera.game.mir.panels.EquipItemPanel;
import com.belbera.game.mir.panels.UnequipItemPanel;
import com.belbera.game.mir.utils.AssetUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Owns the stage, the three panels and the two popups; the panels are inner classes so they can
 * read actionsOn, the screen size and each other.
 */
public class ManekenScreen extends BaseScreen {

    /**
     * Shared by all three 1.5 second slide-ins: the panel moves fast at first and settles slowly
     * into its final place.
     */
    private final static Interpolation INTERPOLATION = Interpolation.exp10Out;

    /**
     * Both popup references are null until the first popup of that kind is shown; each show
     * replaces the object, and hiding only removes it from the stage.
     */
    public EquipItemPanel equipItemPanel;
    public UnequipItemPanel unequipItemPanel;
    private final boolean actionsOn;
    /**
     * Assigned inside the stage.addActor call in the constructor, before InventoryPanel and
     * StatsPanel are created, because both read manekenPanel.getWidth().
     */
    public ManekenPanel manekenPanel;
    public InventoryPanel inventoryPanel;
    public StatsPanel statsPanel;

    /**
     * The default screen plays the slide-in animations.
     */
    public ManekenScreen() {
        this(true);
    }

    public ManekenScreen(boolean actionsOn) {
        this.actionsOn = actionsOn;

        // The camera is put at the origin before the background sprite is built from it.
        GameApplication.get().camera.position.x = 0;
        GameApplication.get().camera.position.y = 0;

        this.background = AssetUtil.createBgSprite(GameApplication.get().camera, "images/menu_screen_2_bg.jpg");

        // Order matters: the later panels size themselves from manekenPanel, so it must already be
        // assigned.
        stage.addActor(manekenPanel = new ManekenPanel());
        stage.addActor(inventoryPanel = new InventoryPanel());
        stage.addActor(statsPanel = new StatsPanel());

        // Added after the panels, so it is drawn above them and scene2d hit-tests it before them.
        initCloseButton();
    }

    @Override
    public void render(float delta) {
        // The background is drawn in its own batch pass before super.render, so whatever the base
        // screen draws after it lands on top.
        AssetUtil.clearScreen();

        GameApplication.get().camera.update();

        GameApplication.get().batchBegin();
        background.draw(GameApplication.get().batch);
        GameApplication.get().batchEnd();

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

    /**
     * Makes a square close icon one twelfth of the screen height and puts it in the top-right
     * corner. For example, a 1280x720 screen gives a 60 px icon at (1220, 660). It reacts on
     * touchDown, so the screen switches as soon as the finger goes down.
     */
    private void initCloseButton() {
        Image closeImage = new Image(Resources.ICON_CLOSE_TEXTURE_REGION);
        closeImage.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GameApplication.get().setCurrentGameScreen();
            }
        });
        float closeBtnSize = screenHeight / 12f;
        closeImage.setSize(closeBtnSize, closeBtnSize);
        closeImage.setPosition(screenWidth - closeBtnSize, screenHeight - closeBtnSize);
        stage.addActor(closeImage);
    }

    /**
     * The centre panel holds a column of equipment slots on each side and health and damage totals
     * underneath.
     */
    private class ManekenPanel extends Group {

        /**
         * Keyed by slot type number, from 1 to the number of Slot values, in the order the loop
         * builds them.
         */
        public Map<Integer, Group> manekenGroupMap;
        public Image manekenPanelImage;

        public ManekenPanel() {
            this.manekenGroupMap = new HashMap<>();
            this.manekenPanelImage = new Image(Resources.MANEKEN_PANEL_TEXTURE_REGION);

            // Scales the panel image to full screen height and keeps its aspect ratio, then
            // centres it. For example, a 512x1024 image on a 1280x720 screen gives a ratio of
            // 0.703, a width of 360 and x = 640 - 180 = 460. It slides from just above the top
            // edge down to y = 0.
            float manekenPanelH = screenHeight;
            float manekenPanelRatio = screenHeight / manekenPanelImage.getHeight();
            float manekenPanelW = manekenPanelImage.getWidth() * manekenPanelRatio;
            float manekenPanelX = screenWidth / 2f - manekenPanelW / 2;
            float manekenPanelStartY = screenHeight;
            float manekenPanelEndY = 0;

            this.setSize(manekenPanelW, manekenPanelH);
            if (actionsOn) {
                this.setPosition(manekenPanelX, manekenPanelStartY);
                this.addAction(Actions.moveTo(manekenPanelX, manekenPanelEndY, 1.5f, INTERPOLATION));
            } else {
                this.setPosition(manekenPanelX, manekenPanelEndY);
            }

            this.manekenPanelImage.setSize(manekenPanelW, manekenPanelH);

            // Slot edge is one eighth of the panel width. In the pad expression the cast applies
            // to slotSize before the division, so a 360 px panel gives slotSize 45 and pad (int)45
            // / 6 = 7.
            float slotSize = manekenPanelW / 8;
            int pad = (int) slotSize / 6;
            int padManeken = (int) (manekenPanelW - (pad * 2 + slotSize * 2));

            this.addActor(this.manekenPanelImage);

            Table manekenPanelTable = new Table();
            manekenPanelTable.setDebug(false);
            manekenPanelTable.align(Align.topLeft);
            // The image sits at (0, 0) inside this group, so the table covers the whole panel.
            manekenPanelTable.setBounds(manekenPanelImage.getX(), manekenPanelImage.getY(), manekenPanelImage.getWidth(), manekenPanelImage.getHeight());
            manekenPanelTable.padTop(slotSize / 4);
            manekenPanelTable.padLeft(pad);
            // Slot.getByType is called with 1..N. An odd i adds a left-aligned slot followed by a
            // health label cell. An even i adds a right-aligned slot and ends the row, so every
            // row is left slot, label, right slot.
            for (int i = 1; i <= Slot.values().length; i++) {

                Slot slot = Slot.getByType(i);
                Group slotGroup = new Group();
                boolean slotArmor = i % 2 == 0;
                slotGroup.setSize(slotSize, slotSize);
                Image slotImage = new Image(slot.getTextureRegion());
                slotImage.setSize(slotSize, slotSize);
                slotGroup.addActor(slotImage);

                Image imagePlus = new Image(Resources.ICON_PLUS_TEXTURE_REGION);
                imagePlus.setName("icon_plus");
                imagePlus.setSize(slotSize / 3, slotSize / 3);
                imagePlus.setOrigin(slotSize / 4, slotSize / 4);
                imagePlus.setPosition(pad / 2f, pad / 2f);
                // The plus icon shows only when the slot is empty and the user owns an item that
                // fits it. It pulses between alpha 0 and 0.7, three seconds per cycle, forever.
                imagePlus.setVisible(!User.get().maneken.isEquiped(slot) && User.get().hasItemForSlot(slot));
                imagePlus.addAction(Actions.forever(Actions.sequence(Actions.alpha(0.0f, 1.5f), Actions.alpha(0.7f, 1.5f))));
                slotGroup.addActor(imagePlus);

                // The equipped item's image is added last, so it lies over the slot art and the
                // plus icon.
                if (User.get().maneken.isEquiped(slot)) {
                    Group itemImageGroup = User.get().maneken.getItemInSlot(slot).getImage(slotSize);
                    slotGroup.addActor(itemImageGroup);
                }

                manekenPanelTable.add(slotGroup).size(slotSize, slotSize).padBottom(pad).padRight(pad).align(slotArmor ? Align.right : Align.left);
                if (slotArmor) {
                    manekenPanelTable.row();
                } else {
                    Label healthLabel = new Label("HEALTH: " + GameApplication.get().getMyPlayer().getMaxHp(), new Label.LabelStyle(GameApplication.FONT_MANEKEN, Color.GRAY));
                    manekenPanelTable.add(healthLabel).pad(pad).align(Align.center).expandX().fill();
                }

                final Table capturedTable = manekenPanelTable;
                slotGroup.addListener(new ActorGestureListener() {
                    @Override
                    public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // The equip state is read again at touch time instead of being captured
                        // when the panel was built. The slot position is converted from table
                        // space to panel space, and showUnequipItemPanel adds the panel's x to
                        // reach stage space.
                        if (User.get().maneken.isEquiped(slot)) {
                            Vector2 slotPos = capturedTable.localToParentCoordinates(new Vector2(slotGroup.getX(), slotGroup.getY()));
                            showUnequipItemPanel(slot, slotPos);
                        } else if (User.get().hasItemForSlot(slot)) {
                            // An empty slot with a matching item equips straight away with no
                            // popup; an empty slot with no matching item ignores the touch.
                            doEquipOnManeken(slot);
                        }
                    }
                });

                this.manekenGroupMap.put(i, slotGroup);
            }

            // This table becomes the last row of the slot table, under all slot rows.
            Table manekenStatsTable = new Table();
            manekenStatsTable.align(Align.top);
            manekenStatsTable.padTop(pad);

            Label healthLabel = new Label("HEALTH: ", new Label.LabelStyle(GameApplication.FONT_MANEKEN, Color.GRAY));
            manekenStatsTable.add(healthLabel).padBottom(pad).padRight(pad).align(Align.left);

            // getValue supplies the player's current max HP; the constructor text is only the
            // value at build time.
            Label healthValueLabel = new ModelLabel(String.valueOf(GameApplication.get().getMyPlayer().getMaxHp()), new Label.LabelStyle(GameApplication.FONT_MANEKEN, Color.GREEN)) {
                @Override
                protected String getValue() {
                    return String.valueOf(GameApplication.get().getMyPlayer().getMaxHp());
                }
            };
            manekenStatsTable.add(healthValueLabel).padBottom(pad).padRight(pad * 2).align(Align.left);

            Label damageLabel = new Label("DAMAGE: ", new Label.LabelStyle(GameApplication.FONT_MANEKEN, Color.GRAY));
            manekenStatsTable.add(damageLabel).padBottom(pad).padRight(pad).align(Align.left);

            // Same pattern as health, but it reads the player's damage figure for the mannequin.
            Label damageValueLabel = new ModelLabel(String.valueOf(GameApplication.get().getMyPlayer().getDamageForManeken()), new Label.LabelStyle(GameApplication.FONT_MANEKEN, Color.GREEN)) {
                @Override
                protected String getValue() {
                    return String.valueOf(GameApplication.get().getMyPlayer().getDamageForManeken());
                }
            };
            manekenStatsTable.add(damageValueLabel).padBottom(pad).padRight(pad * 2).align(Align.left);
            // The stats row spans the three columns (both slot columns and the health labels) and
            // takes the remaining space under the last slot row.
            manekenPanelTable.add(manekenStatsTable).colspan(3).expand().fill();


            this.addActor(manekenPanelTable);
        }
    }

    /**
     * The right panel shows a scrollable grid of the user's unequipped items, with a frame on the
     * selected one.
     */
    private class InventoryPanel extends Group {

        /**
         * Starts as null on each new screen, so a rebuild clears the selection.
         */
        public Item selectedItem;
        /**
         * Maps each shown item to its cell, so a tap can find the previous selection's frame and
         * hide it.
         */
        public Map<Item, Group> inventoryGroupMap;
        public Image itemPanelImage;
        public ScrollPane itemPanelScroll;

        public InventoryPanel() {
            this.inventoryGroupMap = new HashMap<>();
            this.itemPanelImage = new Image(Resources.PANEL_RATING_ROW_TEXTURE_REGION);

            // Takes half of the width left over beside the mannequin; a 1280 px screen with a 360
            // px mannequin gives 460. It slides from (screenWidth, screenHeight) to (screenWidth -
            // width, 0), entering from the top-right.
            float inventoryPanelW = (screenWidth - manekenPanel.getWidth()) / 2;
            float inventoryPanelH = screenHeight;
            float inventoryPanelStartX = screenWidth;
            float inventoryPanelEndX = screenWidth - inventoryPanelW;
            float inventoryPanelStartY = screenHeight;
            float inventoryPanelEndY = screenHeight - inventoryPanelH;

            this.setSize(inventoryPanelW, inventoryPanelH);
            if (actionsOn) {
                this.setPosition(inventoryPanelStartX, inventoryPanelStartY);
                this.addAction(Actions.moveTo(inventoryPanelEndX, inventoryPanelEndY, 1.5f, INTERPOLATION));
            } else {
                this.setPosition(inventoryPanelEndX, inventoryPanelEndY);
            }

            this.itemPanelImage.setSize(inventoryPanelW, inventoryPanelH);
            this.addActor(this.itemPanelImage);

            // The slot width is a fifth of the panel, but rows break after four items, leaving the
            // rest for padding. A 460 px panel gives 92 px slots and about 15.3 px of padding.
            float itemSlotSize = inventoryPanelW / 5;
            float pad = itemSlotSize / 6;

            final Table itemPanelTable = new Table();
            itemPanelTable.setBounds(itemPanelImage.getX(), itemPanelImage.getY(), itemPanelImage.getWidth(), itemPanelImage.getHeight());
            itemPanelTable.padTop(pad).padBottom(pad);
            itemPanelTable.padLeft(pad);

            int itemCount = 0;
            // Equipped items are skipped, and itemCount only counts the shown items, so the row
            // break lands after every fourth visible cell.
            for (final Item item : User.get().getSortedInventory()) {
                if (!item.equiped) {
                    final Group itemSlotGroup = new Group();
                    itemSlotGroup.setSize(itemSlotSize, itemSlotSize);
                    itemSlotGroup.addListener(new ActorGestureListener() {
                        @Override
                        public void tap(InputEvent event, float x, float y, int count, int button) {
                            // Hides the frame on the old selection (if any), then shows the frame
                            // on the tapped item. Tapping the same item again hides its frame and
                            // then shows it again, so it stays framed.
                            Group selectedItemSlotGroup = inventoryGroupMap.get(selectedItem);
                            if (selectedItemSlotGroup != null) {
                                for (Actor actor : selectedItemSlotGroup.getChildren()) {
                                    if (actor.getName() != null && actor.getName().equalsIgnoreCase("item_slot_frame")) {
                                        actor.setVisible(false);
                                    }
                                }
                            }

                            selectedItem = item;
                            selectedItemSlotGroup = inventoryGroupMap.get(selectedItem);
                            for (Actor actor : selectedItemSlotGroup.getChildren()) {
                                if (actor.getName() != null && actor.getName().equalsIgnoreCase("item_slot_frame")) {
                                    actor.setVisible(true);
                                }
                            }

                            // Converts the cell's corner into the space of the table's parent, the
                            // scroll pane placed at the panel origin. showEquipItemPanel then adds
                            // the panel's x.
                            Vector2 itemSlotPos = itemPanelTable.localToParentCoordinates(new Vector2(selectedItemSlotGroup.getX(), selectedItemSlotGroup.getY()));
                            showEquipItemPanel(item, itemSlotPos);
                        }
                    });
                    Group itemImageGroup = item.getImage(itemSlotSize);
                    itemSlotGroup.addActor(itemImageGroup);
                    Image itemImageFrame = new Image(Resources.ITEM_SLOT_FRAME_TEXTURE_REGION);
                    itemImageFrame.setName("item_slot_frame");
                    itemImageFrame.setSize(itemSlotSize, itemSlotSize);
                    itemImageFrame.setVisible(item == selectedItem);
                    itemSlotGroup.addActor(itemImageFrame);

                    inventoryGroupMap.put(item, itemSlotGroup);
                    itemPanelTable.add(itemSlotGroup).size(itemSlotSize, itemSlotSize).padRight(pad).padBottom(pad);

                    itemCount++;
                    if (itemCount % 4 == 0) {
                        itemPanelTable.row();
                    }
                }
            }

            // The grid scrolls only vertically.
            this.itemPanelScroll = new ScrollPane(itemPanelTable);
            this.itemPanelScroll.setScrollingDisabled(true, false);
            this.itemPanelScroll.setBounds(itemPanelImage.getX(), itemPanelImage.getY(), itemPanelImage.getWidth(), itemPanelImage.getHeight());
            // As a capture listener it sees every pan inside the pane before the children do, and
            // it closes both popups, which stay fixed while the cells move under them.
            this.itemPanelScroll.addCaptureListener(new ActorGestureListener() {
                @Override
                public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                    super.pan(event, x, y, deltaX, deltaY);
                    hideEquipItemPanel();
                    hideUnequipItemPanel();
                }
            });
            this.addActor(this.itemPanelScroll);
        }
    }

    /**
     * The left panel lists the user's id, login and level, with level buttons and one row per
     * stat.
     */
    private class StatsPanel extends Group {

        public Image statsPanelImage;
        public ScrollPane scrollPane;

        public StatsPanel() {
            float pad = BaseScreen.PAD;

            // Same width as the inventory panel. It slides from fully off the left edge (x =
            // -width) to x = 0, dropping down from the top at the same time.
            float statsPanelW = (screenWidth - manekenPanel.getWidth()) / 2;
            float statsPanelH = screenHeight;
            float statsPanelStartX = -statsPanelW;
            float statsPanelEndX = 0;
            float statsPanelStartY = screenHeight;
            float statsPanelEndY = screenHeight - statsPanelH;

            this.setSize(statsPanelW, statsPanelH);
            if (actionsOn) {
                this.setPosition(statsPanelStartX, statsPanelStartY);
                this.addAction(Actions.moveTo(statsPanelEndX, statsPanelEndY, 1.5f, INTERPOLATION));
            } else {
                this.setPosition(statsPanelEndX, statsPanelEndY);
            }

            this.statsPanelImage = new Image(Resources.PANEL_RATING_ROW_TEXTURE_REGION);
            this.statsPanelImage.setSize(statsPanelW, statsPanelH);
            this.addActor(this.statsPanelImage);

            Table manekenStatsTable = new Table();
            manekenStatsTable.align(Align.topLeft);
            manekenStatsTable.pad(pad);

            Label idLabel = new Label("id: ", new Label.LabelStyle(GameApplication.FONT_MANEKEN, Color.GRAY));
            manekenStatsTable.add(idLabel).padBottom(pad).padRight(pad).align(Align.left);
            Label idValueLabel = new Label(String.valueOf(User.get().id), new Label.LabelStyle(GameApplication.FONT_MANEKEN, Color.GREEN));
            manekenStatsTable.add(idValueLabel).padBottom(pad).padRight(pad * 2).align(Align.left);
            manekenStatsTable.row();

            Label loginLabel = new Label("login: ", new Label.LabelStyle(GameApplication.FONT_MANEKEN, Color.GRAY));
            manekenStatsTable.add(loginLabel).padBottom(pad).padRight(pad).align(Align.left);
            Label loginValueLabel = new Label(String.valueOf(User.get().getLogin()), new Label.LabelStyle(GameApplication.FONT_MANEKEN, Color.GREEN));
            manekenStatsTable.add(loginValueLabel).padBottom(pad).padRight(pad * 2).align(Align.left);
            manekenStatsTable.row();

            Label levelLabel = new Label("level: ", new Label.LabelStyle(GameApplication.FONT_MANEKEN, Color.GRAY));
            manekenStatsTable.add(levelLabel).padBottom(pad).padRight(pad).align(Align.left);
            Label levelValueLabel = new Label(String.valueOf(User.get().level), new Label.LabelStyle(GameApplication.FONT_MANEKEN, Color.GREEN));
            manekenStatsTable.add(levelValueLabel).padBottom(pad).padRight(pad * 2).align(Align.left);

            // Lowers the level, refreshes the player and rebuilds the screen without animation, so
            // every label shows the new figures.
            Label minusLevelLabel = new Label("[-]", new Label.LabelStyle(GameApplication.FONT_MANEKEN, Color.RED));
            minusLevelLabel.addListener(new ActorGestureListener() {
                @Override
                public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    User.get().levelDown();
                    GameApplication.get().getMyPlayer().refresh();
                    GameApplication.get().setManekenScreenNoActions();
                }
            });
            manekenStatsTable.add(minusLevelLabel).pad(pad).align(Align.left);

            // Mirrors the minus button with levelUp.
            Label plusLevelLabel = new Label("[+]", new Label.LabelStyle(GameApplication.FONT_MANEKEN, Color.GREEN));
            plusLevelLabel.addListener(new ActorGestureListener() {
                @Override
                public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    User.get().levelUp();
                    GameApplication.get().getMyPlayer().refresh();
                    GameApplication.get().setManekenScreenNoActions();
                }
            });
            manekenStatsTable.add(plusLevelLabel).pad(pad).align(Align.left);
            manekenStatsTable.row();

            // One row per entry in the user's stats map, in that map's iteration order; each key
            // is turned into a Stat for its display name.
            for (final Map.Entry<Integer, Integer> entry : User.get().stats.entrySet()) {
                Stat stat = Stat.getByType(entry.getKey());

                Label statLabel = new Label(stat.name + ": ", new Label.LabelStyle(GameApplication.FONT_MANEKEN, Color.GRAY));
                manekenStatsTable.add(statLabel).padBottom(pad).padRight(pad).align(Align.left);

                // getValue reads the captured map entry, so it reports the entry's current value
                // rather than the value at build time.
                Label statValueLabel = new ModelLabel(String.valueOf(entry.getValue()), new Label.LabelStyle(GameApplication.FONT_MANEKEN, Color.GREEN)) {
                    @Override
                    protected String getValue() {
                        return String.valueOf(entry.getValue());
                    }
                };
                manekenStatsTable.add(statValueLabel).padBottom(pad).padRight(pad * 2).align(Align.left);
                manekenStatsTable.row();
            }

            scrollPane = new ScrollPane(manekenStatsTable);
            this.scrollPane.setScrollingDisabled(true, false);

            this.scrollPane.setBounds(this.statsPanelImage.getX(), this.statsPanelImage.getY(), this.statsPanelImage.getWidth(), this.statsPanelImage.getHeight());
            this.scrollPane.addCaptureListener(new ActorGestureListener() {
                @Override
                public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                }
            });
            this.addActor(scrollPane);
        }
    }

    /**
     * The caller checks hasItemForSlot first. This takes the first matching item, equips it, saves
     * the user and rebuilds the screen without the slide-in, so both panels show the new state.
     */
    private void doEquipOnManeken(Slot slot) {
        Item item = User.get().getFirstItemForSlot(slot);
        User.get().equipItem(item);
        User.get().save();
        GameApplication.get().setManekenScreenNoActions();
    }

    /**
     * Replaces any open equip popup. The new popup is centred horizontally on the cell's left edge
     * in stage space, and its right edge is clamped to the screen; it sits below the cell and is
     * clamped to y >= 0. For example, a panel x of 820, a cell x of 15 and a 300 px popup give x =
     * 685, and the cap is 980. A cell at y = 100 with a 200 px popup gives -100, which is clamped
     * to 0.
     */
    private void showEquipItemPanel(Item item, Vector2 itemSlotPos) {
        hideEquipItemPanel();
        equipItemPanel = new EquipItemPanel(item);

        float posX = inventoryPanel.getX() + itemSlotPos.x - equipItemPanel.getWidth() / 2;
        posX = Math.min(screenWidth - equipItemPanel.getWidth(), posX);

        float posY = itemSlotPos.y - equipItemPanel.getHeight();
        posY = Math.max(0, posY);

        equipItemPanel.setPosition(posX, posY);
        equipItemPanel.setVisible(true);
        stage.addActor(equipItemPanel);
    }

    /**
     * Only detaches the popup, so calling it with nothing shown, or twice, does nothing harmful.
     */
    private void hideEquipItemPanel() {
        if (equipItemPanel != null) {
            equipItemPanel.remove();
        }
    }

    /**
     * Shows a popup for the item in the slot, using the same placement rule as the equip popup but
     * with only the bottom clamp. If the slot has no item, only the old popup is closed.
     */
    private void showUnequipItemPanel(Slot slot, Vector2 itemSlotPos) {
        hideUnequipItemPanel();

        if (User.get().maneken.getItemInSlot(slot) != null) {
            unequipItemPanel = new UnequipItemPanel(User.get().maneken.getItemInSlot(slot));

            float posX = manekenPanel.getX() + itemSlotPos.x - unequipItemPanel.getWidth() / 2;
            float posY = itemSlotPos.y - unequipItemPanel.getHeight();
            posY = Math.max(0, posY);

            unequipItemPanel.setPosition(posX, posY);
            unequipItemPanel.setVisible(true);
            stage.addActor(unequipItemPanel);
        }
    }

    /**
     * Works like hideEquipItemPanel: the popup is detached and the reference is kept.
     */
    private void hideUnequipItemPanel() {
        if (unequipItemPanel != null) {
            unequipItemPanel.remove();
        }
    }
}
