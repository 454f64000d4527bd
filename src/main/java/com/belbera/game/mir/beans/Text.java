package com.belbera.game.mir.beans;

/**
 * Asset holding the whole text of one file, loaded by TextLoader.
 */
public class Text {
    /**
     * Fixed at construction; a new Text is needed to change the content.
     */
    private final String string;

    public Text(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }
}
