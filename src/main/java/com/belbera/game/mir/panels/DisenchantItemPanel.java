/*
 * An item panel whose button disenchants the shown item and then reopens the disenchant screen
 * with the user's first item.
 */
package com.belbera.game.mir.panels;

import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.beans.Item;
import com.belbera.game.mir.beans.User;

public class DisenchantItemPanel extends AbstractItemPanel {
    public DisenchantItemPanel(Item item) {
        super(item);
    }

    @Override
    public String getButtonName() {
        return "Disenchant";
    }

    @Override
    public void onButtonClick() {
        item.disenchant();
        GameApplication.get().setDisenchantScreen(User.get().getFirstItem());
    }
}
