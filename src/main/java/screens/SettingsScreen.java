/*
 * Builds a settings dialog with a sound toggle and a choice of four card backs. The chosen back
 * index is kept in a static field and saved under back, so it persists across launches and can be
 * read without an open dialog.
 */
package screens;

import dialogs.MessageDialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import gameGDX.GAudio;

import ui.ActorEffects;
import ui.ActorUtils;
import ui.Prefs;
import ui.WidgetFactory;

public class SettingsScreen extends MessageDialog {
    /**
     * Read from Prefs once when the class loads. After that, only selectCardBack changes it.
     */
    public static int selectedCardBack = Prefs.getInt("back", 0);
    private Image selectedItem;

    private SettingsScreen() {
        super("CÀI ĐẶT");

        var soundText = WidgetFactory.createLabel("ÂM THANH", Align.left, Color.WHITE, 1.3f, background.getX(Align.left) + 80, background.getY(Align.center) + 75, Align.left, 260, 110, mainGroup);
        var soundImage = WidgetFactory.createImage(GAudio.getIconName(GAudio.Type.sound), soundText.getX(Align.right) + 248, soundText.getY(Align.center), Align.left, mainGroup);
        ActorUtils.onClick(soundImage, () -> toggleSound(soundImage));

        var backTypeText = WidgetFactory.createLabel("LOẠI BÀI", Align.left, Color.WHITE, 1.3f, soundText.getX(Align.center), soundText.getY(Align.bottom) - 60, Align.top, soundText.getWidth(), soundText.getHeight(), mainGroup);
        // Lays out four backs 145 units apart. The saved one is white and becomes selectedItem,
        // and the rest are gray.
        for (int index = 0; index < 4; index++) {
            var backImage = WidgetFactory.createImage("back_" + index, backTypeText.getX(Align.right) + index * 145, backTypeText.getY(Align.center), Align.left, mainGroup);
            ActorEffects.scale(backImage, 0.85f);
            if (selectedCardBack == index) {
                selectedItem = backImage;
                backImage.setColor(Color.WHITE);
            } else backImage.setColor(Color.GRAY);
            // Copied into a final local so each click handler keeps its own index.
            final int currentIndex = index;
            ActorUtils.onClick(backImage, () -> selectCardBack(backImage, currentIndex));
        }
    }

    public static void show() {
        new SettingsScreen();
    }

    private static void toggleSound(Image image) {
        GAudio.toggle(image, GAudio.Type.sound);
    }

    private void selectCardBack(Image item, int index) {
        // Grays the old choice before switching, so only the new choice stays white.
        selectedItem.setColor(Color.GRAY);
        selectedItem = item;
        selectedItem.setColor(Color.WHITE);
        selectedCardBack = index;
        Prefs.putInt("back", index);
    }
}
