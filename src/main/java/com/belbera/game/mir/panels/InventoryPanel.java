/*
 * Builds the right half of the screen as a scrollable grid of cells, first one per crystal mode
 * and level showing its count, then one per unequipped item, all read from User when the panel is
 * built. Each cell is a Group holding the icon and a hidden frame named item_slot_frame, and the
 * two maps link a crystal or item to its cell so a tap can find frames again. A tap hides the
 * frames of the previously selected crystal and item, stores the new selection, shows its frame,
 * then calls the matching abstract hook that a subclass implements. Nothing rebuilds the grid
 * afterwards, so later inventory changes appear only in a newly built panel.
 */
package com.belbera.game.mir.panels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.Resources;
import com.belbera.game.mir.beans.Crystal;
import com.belbera.game.mir.beans.Item;
import com.belbera.game.mir.beans.User;

import java.util.HashMap;
import java.util.Map;

public abstract class InventoryPanel extends Group {
    
    /**
     * Last item tapped, null until the first item tap; a crystal tap hides this item's frame but
     * leaves the field set, so both selections can be non-null at once.
     */
    public Item selectedItem;
    public Crystal selectedCrystal;
    public Image backgroundImage;
    public ScrollPane itemPanelScroll;
    /**
     * Holds only unequipped items, so a lookup for any other item returns null and the tap
     * handlers skip it.
     */
    public Map<Item, Group> inventoryGroupMap = new HashMap<Item, Group>();
    /**
     * Keyed by the Crystal of each cell, the object that selectedCrystal holds.
     */
    public Map<Crystal, Group> crystalGroupMap = new HashMap<Crystal, Group>();
    
    public InventoryPanel() {
        super();
        
        backgroundImage = new Image(Resources.PANEL_RATING_ROW_TEXTURE_REGION);
        // The panel takes the right half of the screen at full height; a 1280 by 720 screen gives
        // a 640 by 720 panel placed at x = 640.
        final float panelWidth = GameApplication.get().screenWidth / 2.0F;
        final float panelHeight = GameApplication.get().screenHeight;
        setSize(panelWidth, panelHeight);
        setPosition(GameApplication.get().screenWidth / 2.0F, 0);
        backgroundImage.setSize(panelWidth, panelHeight);
        addActor(backgroundImage);

        // Five cell widths span the panel but only four cells go in a row, which leaves room for
        // padding: a 640 panel gives cellSize 128 and pad about 21.3, and padLeft plus four cells
        // each with padRight needs 21.3 + 4 × (128 + 21.3), about 618.7, which fits.
        final float cellSize = panelWidth / 5.0F;
        final float pad = cellSize / 6.0F;
        
        Table itemPanelTable = new Table();
        itemPanelTable.setBounds ( backgroundImage.getX(), backgroundImage.getY(), backgroundImage.getWidth(), backgroundImage.getHeight() );
        itemPanelTable.padTop(pad).padBottom(pad);
        itemPanelTable.padLeft(pad);
        
        // One running count covers crystals and items, so a new row starts after every fourth cell
        // of either kind; three crystal cells put the first item in the fourth slot of row one.
        int index = 0;

        //
        // add crystals
        //
        for(Map.Entry<Integer, Map<Integer, Integer>> ent : User.get().crystals.entrySet()) {//Map<mode, Map<level, count>>
            int mode = ent.getKey();
            
            // Cells follow the order getSortedCrystals gives for this mode; only the outer entry's
            // key is used here.
            for(Map.Entry<Integer, Integer> e : User.get().getSortedCrystals(mode)) {
                
                final int level = e.getKey();
                final int count = e.getValue();
                // One Crystal is made per cell and captured by its listener, and this same
                // instance is the map key and the value given to selectedCrystal, so lookups find
                // it again.
                final Crystal crystal = new Crystal(mode, level);
                
                Group crystalGroup = new Group();
                crystalGroup.setSize(cellSize, cellSize);
                
                crystalGroup.addListener(new ActorGestureListener() {
                    @Override
                    public void tap(InputEvent event, float x, float y, int count, int button) {
                        //
                        // clean old selection
                        //
                        Group group = crystalGroupMap.get(selectedCrystal);
                        // Before the first crystal tap selectedCrystal is null, and no null key is
                        // ever stored, so get returns null and the loop is skipped.
                        if(group != null) {
                            // Only direct children are searched, and the frame is matched by name
                            // ignoring case, so the actors inside the icon are left alone.
                            for(Actor a : group.getChildren()) {
                                if(a.getName() != null && a.getName().equalsIgnoreCase("item_slot_frame")) {
                                    a.setVisible(false);
                                }
                            }
                        }
                        
                        // The item frame is hidden as well, so that at most one frame shows across
                        // both kinds of cell.
                        group = inventoryGroupMap.get(selectedItem);
                        if(group != null) {
                            for(Actor a : group.getChildren()) {
                                if(a.getName() != null && a.getName().equalsIgnoreCase("item_slot_frame")) {
                                    a.setVisible(false);
                                }
                            }
                        }
                        
                        
                        //
                        // set and show new selection
                        //
                        selectedCrystal = crystal;
                        
                        group = crystalGroupMap.get(selectedCrystal);
                        if(group != null) {
                            for(Actor a : group.getChildren()) {
                                if(a.getName() != null && a.getName().equalsIgnoreCase("item_slot_frame")) {
                                    a.setVisible(true);
                                }
                            }
                        }
                        
                        
                        // The hook runs after the field and the frame are updated, so a subclass
                        // reading selectedCrystal sees the new value.
                        onCrystalClick(crystal);
                    }
                });
                //add elements
                crystalGroup.addActor(crystal.getImage(cellSize));
                Image slotFrameImage = new Image(Resources.ITEM_SLOT_FRAME_TEXTURE_REGION);
                slotFrameImage.setName("item_slot_frame");
                slotFrameImage.setSize(cellSize, cellSize);
                // Both selection fields are still null while this constructor runs, so every frame
                // starts hidden.
                slotFrameImage.setVisible(crystal == selectedCrystal);
                crystalGroup.addActor(slotFrameImage);
                
                Label countLabel = new Label(String.valueOf(count), new Label.LabelStyle(GameApplication.FONT_SMALL, Color.YELLOW));
                // Pins the count to the bottom-right corner, inset by pad/4 and using the width
                // the label takes from its text; cellSize 128, pad about 21.3 and a label 20 wide
                // give x about 102.7 and y about 5.3.
                countLabel.setPosition(cellSize - countLabel.getWidth() - pad/4, pad/4);
                crystalGroup.addActor(countLabel);
                
                crystalGroupMap.put(crystal, crystalGroup);
                
                //add item cell
                itemPanelTable.add(crystalGroup)
                    .size(cellSize, cellSize)
                    .padRight(pad)
                    .padBottom(pad);
                index++;
                if(((index)%4) == 0) {
                    itemPanelTable.row(); 
                }
            }
        }
        
        //
        // add items
        //
        for(final Item item : User.get().getSortedInventory()) {
            // Equipped items get no cell and no map entry.
            if(!item.equiped) {//non equiped only
                
                Group itemGroup = new Group();
                itemGroup.setSize(cellSize, cellSize);
                
                // Mirrors the crystal handler with the roles swapped, and selectedCrystal stays
                // set while its frame is hidden.
                itemGroup.addListener(new ActorGestureListener() {
                    @Override
                    public void tap(InputEvent event, float x, float y, int count, int button) {
                        //
                        // clean old selection
                        //
                        Group group = inventoryGroupMap.get(selectedItem);
                        if(group != null) {
                            for(Actor a : group.getChildren()) {
                                if(a.getName() != null && a.getName().equalsIgnoreCase("item_slot_frame")) {
                                    a.setVisible(false);
                                }
                            }
                        }
                        
                        group = crystalGroupMap.get(selectedCrystal);
                        if(group != null) {
                            for(Actor a : group.getChildren()) {
                                if(a.getName() != null && a.getName().equalsIgnoreCase("item_slot_frame")) {
                                    a.setVisible(false);
                                }
                            }
                        }
                        
                        //
                        // set and show new selection
                        //
                        selectedItem = item;
                        
                        group = inventoryGroupMap.get(selectedItem);
                        if(group != null) {
                            for(Actor a : group.getChildren()) {
                                if(a.getName() != null && a.getName().equalsIgnoreCase("item_slot_frame")) {
                                    a.setVisible(true);
                                }
                            }
                        }
                        
                        
                        onItemClick(item);
                    }
                });
                //add elements
                Group image = item.getImage(cellSize);
                itemGroup.addActor(image);
                Image slotFrameImage = new Image(Resources.ITEM_SLOT_FRAME_TEXTURE_REGION);
                slotFrameImage.setName("item_slot_frame");
                slotFrameImage.setSize(cellSize, cellSize);
                slotFrameImage.setVisible(item == selectedItem);
                itemGroup.addActor(slotFrameImage);
                
                inventoryGroupMap.put(item, itemGroup);
                
                //add item cell
                itemPanelTable.add(itemGroup)
                    .size(cellSize, cellSize)
                    .padRight(pad)
                    .padBottom(pad);
                index++;
                if(((index)%4) == 0) {
                    itemPanelTable.row(); 
                }
                
            }
        }
        
        // The scroll pane covers the background; horizontal scrolling is off and vertical is on,
        // so a grid taller than the panel scrolls up and down.
        itemPanelScroll = new ScrollPane(itemPanelTable);
        itemPanelScroll.setScrollingDisabled(true, false);
        itemPanelScroll.setBounds ( backgroundImage.getX(), backgroundImage.getY(), backgroundImage.getWidth(), backgroundImage.getHeight() );
        addActor(itemPanelScroll);
    }
    
    /**
     * Called from a cell's tap listener after the frames are updated; implementations decide what
     * selecting an item or crystal does.
     */
    public abstract void onItemClick(Item item);
    public abstract void onCrystalClick(Crystal crystal);
    
}
