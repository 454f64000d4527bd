/*
 * Clickable scene2d group that stacks a background image with an optional white label and, on each
 * tap, plays the click sound and then calls the subclass's onClick. One constructor pair sizes the
 * button from the label text and the world size, the other takes an explicit width and height.
 */
package com.belbera.game.mir.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.utils.SoundUtil;

public abstract class LabelButton extends Group {
  
  private static final float BASE_MULT = 1f;

  public LabelButton(TextureRegion buttonTextureRegion, String text) {
    this(buttonTextureRegion, text, BASE_MULT);
  }
  
  /**
   * Width is the label width plus 10% padding on each side, but at least a fifth of the world's
   * smaller side, then scaled by widthMult; height is at least a third of that width. E.g. a
   * 100x20 label with world min size 1000: pad 10, w = max(120, 200) = 200, h = max(40, 66.7) =
   * 66.7. Without text the group is not sized here.
   */
  public LabelButton(TextureRegion buttonTextureRegion, String text, float widthMult) {
    Image image = new Image(buttonTextureRegion);
    addActor(image);
    
    if (text != null) {
      Label label = new Label(text, new Label.LabelStyle(GameApplication.FONT_DEFAULT, Color.WHITE));
      
      float pad = label.getWidth() / 10;
      float w = Math.max(label.getWidth() + pad * 2, GameApplication.get().getWorldMinSize() / 5f) * widthMult;
      float h = Math.max(label.getHeight() + pad * 2, w / 3);
      
      setSize(w, h);
      image.setSize(w, h);
      // Wider buttons put the label's left edge a quarter of its width left of center, so the text
      // sits right of the middle instead of centered.
      if (widthMult > BASE_MULT) {
        label.setPosition(getX() + getWidth() / 2 - label.getWidth() / 4, getY() + getHeight() / 2 - label.getHeight() / 2);
      } else {
        label.setPosition(getX() + getWidth() / 2 - label.getWidth() / 2, getY() + getHeight() / 2 - label.getHeight() / 2);
      }
      addActor(label);
    }
    
    addListener(new ActorGestureListener() {
      @Override
      public void tap(InputEvent event, float x, float y, int count, int button) {
        SoundUtil.playClickSound();
        onClick();
      }
    });
  }
  
  public LabelButton(TextureRegion buttonUpTextureRegion, TextureRegion buttonDownTextureRegion, String text, float width, float height) {
    this(buttonUpTextureRegion, buttonDownTextureRegion, text, GameApplication.FONT_DEFAULT, width, height);
  }
  
  public LabelButton(TextureRegion buttonUpTextureRegion, TextureRegion buttonDownTextureRegion, String text, BitmapFont font, float width, float height) {
    // Size is set first because the label position below is computed from it.
    setSize(width, height);
    Image image = new Image(buttonUpTextureRegion);
    image.setSize(width, height);
    addActor(image);
    
    if (text != null) {
      Label label = new Label(text, new Label.LabelStyle(font, Color.WHITE));
      label.setPosition(getX() + getWidth() / 2 - label.getWidth() / 2, getY() + getHeight() / 2 - label.getHeight() / 2);
      addActor(label);
    }
    
    addListener(new ActorGestureListener() {
      @Override
      public void tap(InputEvent event, float x, float y, int count, int button) {
        SoundUtil.playClickSound();
        onClick();
      }
    });
  }
  
  public abstract void onClick();
}
