package screens;

import dialogs.MessageDialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import gameGDX.GAudio;

import ui.ActorEffects;
import ui.ActorUtils;
import ui.Prefs;
import ui.WidgetFactory;

public class SettingsScreen extends MessageDialog {
    /**
     * The chosen card back index, 0 to 3, is held in a public static field so it can be read
     * without opening the dialog. It starts from the stored "back" pref, which defaults to 0.
     */
    public static int selectedCardBack = Prefs.getInt("back", 0);
    private Image selectedItem;

    private SettingsScreen() {
        super("CÀI ĐẶT");

        var soundText = WidgetFactory.createLabel("ÂM THANH", 8, Color.WHITE, 1.3f, background.getX(8) + 80, background.getY(1) + 75, 8, 260, 110, mainGroup);
        var soundImage = WidgetFactory.createImage(GAudio.getIconName(GAudio.Type.sound), soundText.getX(16) + 248, soundText.getY(1), 8, mainGroup);
        ActorUtils.onClick(soundImage, () -> toggleSound(soundImage));

        var backTypeText = WidgetFactory.createLabel("LOẠI BÀI", 8, Color.WHITE, 1.3f, soundText.getX(1), soundText.getY(4) - 60, 2, soundText.getWidth(), soundText.getHeight(), mainGroup);
        // Four backs are placed 145 px apart. The stored one is tinted white and the rest gray.
        for (int index = 0; index < 4; index++) {
            var backImage = WidgetFactory.createImage("back_" + index, backTypeText.getX(16) + index * 145, backTypeText.getY(1), 8, mainGroup);
            ActorEffects.scale(backImage, 0.85f);
            if (selectedCardBack == index) {
                selectedItem = backImage;
                backImage.setColor(Color.WHITE);
            } else backImage.setColor(Color.GRAY);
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

    /**
     * selectedItem is only set in the constructor when the stored index is 0 to 3. The static
     * field and the pref are updated together.
     */
    private void selectCardBack(Image item, int index) {
        selectedItem.setColor(Color.GRAY);
        selectedItem = item;
        selectedItem.setColor(Color.WHITE);
        selectedCardBack = index;
        Prefs.putInt("back", index);
    }
}
