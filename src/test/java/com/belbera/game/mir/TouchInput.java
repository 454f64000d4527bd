package com.belbera.game.mir;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;

/**
 * Stands in for the device's touch screen: fingers are put down and lifted by the test, in screen
 * pixels with y down, and the game polls them as it polls Gdx.input.
 */
public class TouchInput extends MockInput {
    /**
     * Two pointers only: touch, release, getX and getY throw for index 2 or more, while
     * isTouched(pointer) answers false for it.
     */
    private final boolean[] touched = new boolean[2];
    private final int[] x = new int[2], y = new int[2];
    private InputProcessor processor;

    /**
     * Coordinates are truncated to int, so 10.9 becomes 10.
     */
    public void touch(int pointer, float screenX, float screenY) {
        touched[pointer] = true;
        x[pointer] = (int) screenX;
        y[pointer] = (int) screenY;
    }

    public void release(int pointer) {
        touched[pointer] = false;
    }

    @Override
    public void setInputProcessor(InputProcessor processor) {
        this.processor = processor;
    }

    @Override
    public InputProcessor getInputProcessor() {
        return processor;
    }

    @Override
    public int getMaxPointers() {
        return touched.length;
    }

    @Override
    public boolean isTouched(int pointer) {
        return pointer < touched.length && touched[pointer];
    }

    @Override
    public boolean isTouched() {
        // Only the two pointers kept here can be down.
        return touched[0] || touched[1];
    }

    @Override
    public int getX(int pointer) {
        return x[pointer];
    }

    @Override
    public int getY(int pointer) {
        return y[pointer];
    }

    @Override
    public int getX() {
        return x[0];
    }

    @Override
    public int getY() {
        return y[0];
    }
}
