/*
 * Static helpers around the game's data: parsing the whole text of a file handle as JSON with
 * libGDX's JsonReader, putting the data folder in front of a relative path, and asking the running
 * libGDX application to exit.
 */
package ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * The game's data files: JSON reading, the data folder that paths are resolved against, and the
 * way out of the application.
 */
public class JsonLoader {
    /** Folder of the game's data (images, sounds, config) inside the assets. */
    private static final String DATA_DIR = "data/";

    public static JsonValue load(FileHandle file) {
        return new JsonReader().parse(file.readString());
    }

    /** A path inside the data folder, e.g. "texture/logo.png" gives "data/texture/logo.png". */
    public static String resolvePath(String path) {
        return DATA_DIR + path;
    }

    public static void exitGame() {
        Gdx.app.exit();
    }
}
