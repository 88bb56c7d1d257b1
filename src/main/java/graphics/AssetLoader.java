/*
 * Resolves a name to an image file, builds a linearly filtered texture from it, and caches a
 * whole-texture region under that name, so later lookups for the same name skip the file. The
 * width and height helpers go through the same cache and load the image if needed.
 */
package graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.ObjectMap;

import ui.JsonLoader;

/**
 * Image regions by name. A name is an image under the data folder's texture/ (name.png, else
 * name.jpg); a name with an extension is the path of an image file. Each image is loaded the first
 * time it is asked for and then kept.
 */
public class AssetLoader {
    private static final ObjectMap<String, TextureRegion> regions = new ObjectMap<>();

    public static TextureRegion findRegion(String name) {
        TextureRegion region = regions.get(name);
        if (region == null) {
            Texture texture = new Texture(imageFile(name));
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            region = new TextureRegion(texture);
            regions.put(name, region);
        }
        return region;
    }

    public static float getWidth(String name) {
        return findRegion(name).getRegionWidth();
    }

    public static float getHeight(String name) {
        return findRegion(name).getRegionHeight();
    }

    private static FileHandle imageFile(String name) {
        // Any dot marks a path, which is used as given without resolvePath; "btX" instead tries
        // texture/btX.png and otherwise takes texture/btX.jpg without checking that it exists.
        if (name.contains(".")) return Gdx.files.internal(name);
        FileHandle png = Gdx.files.internal(JsonLoader.resolvePath("texture/" + name + ".png"));
        return png.exists() ? png : Gdx.files.internal(JsonLoader.resolvePath("texture/" + name + ".jpg"));
    }
}
