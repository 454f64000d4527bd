/*
 * Item panel whose action button reads Unequip and, when clicked, takes the item off the user,
 * saves, and returns to the maneken screen.
 */
package com.belbera.game.mir.panels;

import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.beans.Item;
import com.belbera.game.mir.beans.User;

public class UnequipItemPanel extends AbstractItemPanel {

    public UnequipItemPanel(Item item) {
        super(item);
    }

    @Override
    public String getButtonName() {
        return "Unequip";
    }

    @Override
    public void onButtonClick() {
        User.get().unequipItem(item);
        User.get().save();
        GameApplication.get().setManekenScreenNoActions();
    }
}
