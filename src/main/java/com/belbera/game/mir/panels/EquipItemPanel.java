/*
 * An item panel whose button equips the shown item on the user, saves the user and switches to the
 * maneken screen without actions.
 */
package com.belbera.game.mir.panels;

import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.beans.Item;
import com.belbera.game.mir.beans.User;

public class EquipItemPanel extends AbstractItemPanel {
    public EquipItemPanel(Item item) {
        super(item);

    }

    @Override
    public String getButtonName() {
        return "Equip";
    }

    @Override
    public void onButtonClick() {
        User.get().equipItem(item);
        User.get().save();
        GameApplication.get().setManekenScreenNoActions();
    }
}
