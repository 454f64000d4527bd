/*
 * An AssetManager loader that reads a file as UTF-8 text in loadAsync, on the manager's loader
 * thread, and keeps it in a field. loadSync, which the manager runs next on the render thread,
 * hands that text back and clears the field. The asset has no dependencies, and TextParameter
 * carries no options.
 */
package com.belbera.game.mir.loaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.belbera.game.mir.beans.Text;

/**
 * Loads a file's text as a Text asset; the file is read off the render thread.
 */
public class TextLoader extends AsynchronousAssetLoader<Text, TextLoader.TextParameter> {
    /**
     * Holds the text read by the last loadAsync until loadSync takes it; null at other times.
     */
    private Text text;

    public TextLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, TextParameter parameter) {
        text = new Text(file.readString("UTF-8"));
    }

    @Override
    public Text loadSync(AssetManager manager, String fileName, FileHandle file, TextParameter parameter) {
        Text loaded = text;
        // Cleared so the loader keeps no reference to a file's text after handing it over.
        text = null;
        return loaded;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, TextParameter parameter) {
        // Null tells the AssetManager there is nothing to load before this file.
        return null;
    }

    public static class TextParameter extends AssetLoaderParameters<Text> {
    }
}
