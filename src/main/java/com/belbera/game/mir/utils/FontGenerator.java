/*
 * Each call loads a TrueType file through FreeType and renders a BitmapFont at the requested pixel
 * size and fill colour, with a black border. It then disposes the generator. Nothing is cached, so
 * every call builds a new font, and the caller holds its textures. The overloads default the
 * border width to 0 and the colour to white.
 */
package com.belbera.game.mir.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.belbera.game.mir.Resources;

/**
 * Builds bitmap fonts with FreeType: sized game fonts from Montserrat, the default UI font from
 * Roboto.
 */
public class FontGenerator {
    /**
     * Base size in pixels of the default font; it is multiplied by the scale.
     */
    private static final int DEFAULT_FONT_SIZE = 20;

    public BitmapFont generateBitmapFont(int size) {
        return generateBitmapFont(size, 0f);
    }

    /**
     * borderWidth draws a black outline of that many pixels around the glyphs.
     */
    public BitmapFont generateBitmapFont(int size, float borderWidth) {
        return generateBitmapFont(size, borderWidth, Color.WHITE);
    }

    public BitmapFont generateBitmapFont(int size, float borderWidth, Color color) {
        return generate(Resources.FONT_MONTSERRAT_FILENAME, size, borderWidth, color);
    }

    public BitmapFont generateDefaultBitmapFont(int scale, Color color) {
        // Example: scale 2 gives a 40 px font.
        return generate(Resources.FONT_ROBOTO_FILENAME, DEFAULT_FONT_SIZE * scale, 0f, color);
    }

    private BitmapFont generate(String filename, int size, float borderWidth, Color color) {
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(filename));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = size;
        parameter.color = color;
        parameter.borderWidth = borderWidth;
        // The border colour is fixed; a borderWidth of 0 draws no border.
        parameter.borderColor = Color.BLACK;
        BitmapFont font = generator.generateFont(parameter);
        // The finished font no longer needs the generator, so its native FreeType data is released
        // here.
        generator.dispose();
        return font;
    }
}
