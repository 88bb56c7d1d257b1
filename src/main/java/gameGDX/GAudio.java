/*
 * Plays effects and looping music through libGDX audio, gated by one on/off switch. The switch is
 * read from Prefs under the enum constant's name and defaults to on. Sounds are loaded lazily by
 * name and cached, and the music is built once on its first play. toggle flips the switch, redraws
 * the settings icon from the new state, and starts or stops the music to match.
 */
package gameGDX;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.ObjectMap;

import ui.ActorEffects;
import ui.JsonLoader;
import ui.Prefs;

/**
 * The game's sounds and music (data/sound/*.wav), played while the sound switch is on. The switch
 * is saved in Prefs. A sound that cannot be loaded, e.g. with no audio device, stays silent.
 */
public class GAudio {
    public enum Type { sound }

    private static final float SPIN_TICK = 0.15f;
    private static final ObjectMap<String, Sound> sounds = new ObjectMap<>();
    private static Music music;

    private static boolean isOn(Type type) {
        return Prefs.getBoolean(type.name(), true);
    }

    /** The settings icon for the switch: btSoundOn or btSoundOff. */
    public static String getIconName(Type type) {
        return isOn(type) ? "btSoundOn" : "btSoundOff";
    }

    /** Flips the switch, saves it and shows it on the icon; the music follows. */
    public static void toggle(Image icon, Type type) {
        // The icon and the music below read the switch after this write, so both show the new
        // state.
        Prefs.putBoolean(type.name(), !isOn(type));
        ActorEffects.changeImage(icon, getIconName(type));
        if (isOn(type)) playMusic();
        else stopMusic();
    }

    public static void playMusic() {
        if (!isOn(Type.sound)) return;
        try {
            // A failed load leaves music null, so the next call tries again.
            if (music == null) {
                music = Gdx.audio.newMusic(Gdx.files.internal(JsonLoader.resolvePath("sound/music.wav")));
                music.setLooping(true);
                music.setVolume(0.4f);
            }
            music.play();
        } catch (RuntimeException e) {
            Gdx.app.log("GAudio", "music unavailable: " + e.getMessage());
        }
    }

    public static void stopMusic() {
        if (music != null) music.stop();
    }

    /** Ticks through the wheel's spin, duration seconds long. */
    public static void playSpin(Actor wheel, float duration) {
        // The tick count is truncated: 2 seconds gives (int)(2 / 0.15) = 13 ticks, and anything
        // under 0.15 seconds gives none.
        wheel.addAction(Actions.repeat((int) (duration / SPIN_TICK),
                Actions.sequence(Actions.run(() -> play("spin")), Actions.delay(SPIN_TICK))));
    }

    public static void playCardSound() {
        play("card");
    }

    public static void playDealSound() {
        play("deal");
    }

    public static void playEatSound() {
        play("eat");
    }

    public static void playFlipSound() {
        play("flip");
    }

    public static void playMeldSound() {
        play("meld");
    }

    public static void playStarSound() {
        play("star");
    }

    public static void playWinSound() {
        play("win");
    }

    public static void playCoin() {
        play("coin");
    }

    public static void playGift() {
        play("gift");
    }

    public static void playRank() {
        play("rank");
    }

    public static void playCelebrate() {
        play("celebrate");
    }

    private static void play(String name) {
        // The switch is checked first, so no sound file is loaded while sound is off.
        if (!isOn(Type.sound)) return;
        if (!sounds.containsKey(name)) {
            Sound sound = null;
            try {
                sound = Gdx.audio.newSound(Gdx.files.internal(JsonLoader.resolvePath("sound/" + name + ".wav")));
            } catch (RuntimeException e) {
                Gdx.app.log("GAudio", "sound unavailable: " + name);
            }
            // A failed load is cached as null too, so a missing sound is tried and logged once and
            // later calls stay silent.
            sounds.put(name, sound);
        }
        Sound sound = sounds.get(name);
        if (sound != null) sound.play();
    }
}
