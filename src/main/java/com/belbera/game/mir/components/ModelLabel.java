/*
 * Label whose text comes from the subclass's getValue; refreshLabel copies it in only when it
 * differs from the last value shown, and with autorefresh on this happens on every act call before
 * the normal label actions run.
 */
package com.belbera.game.mir.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public abstract class ModelLabel extends Label {
  
  private String lastValue;
  
  private boolean autorefresh;
  
  public ModelLabel(String value, BitmapFont font) {
    this(value, font, false);
  }
  
  public ModelLabel(String value, BitmapFont font, boolean autorefresh) {
    // Font-only constructors draw the text in yellow.
    this(value, new Label.LabelStyle(font, Color.YELLOW), autorefresh);
  }
  
  public ModelLabel(String value, Label.LabelStyle labelStyle) {
    this(value, labelStyle, false);
  }
  
  public ModelLabel(String value, Label.LabelStyle labelStyle, boolean autorefresh) {
    super(value, labelStyle);
    this.autorefresh = autorefresh;
  }
  
  protected abstract String getValue();
  
  @Override
  public void act (float delta) {
    if (isAutoRefresh()) {
      refreshLabel();
    }
    
    super.act(delta);
  }
  
  public void refreshLabel() {
    String value = getValue();
    // lastValue starts null, so the first refresh always sets the text; getValue must not return
    // null or equals throws.
    if (!value.equals(lastValue)) {
      lastValue = value;
      setText(value);
    }
  }
  
  protected boolean isAutoRefresh() {
    return this.autorefresh;
  }
}
