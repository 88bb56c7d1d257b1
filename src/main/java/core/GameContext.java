/*
 * Plain static holders with no logic. Both are null until assigned, so nothing may read them
 * before then.
 */
package core;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;

/**
 * The game's hold on libGDX's application (logging, posting to the render thread) and files.
 * GameApp sets both when libGDX creates it.
 */
public class GameContext {
    public static Application app;
    public static Files files;
}
