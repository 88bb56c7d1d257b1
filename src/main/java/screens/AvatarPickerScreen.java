/*
 * Builds a profile dialog where the player types a name and picks one of fourteen avatars shown in
 * a grid, with a green tick over the current choice. The name and avatar are held in fields seeded
 * from GameSession and are written back only when OK is pressed. showIfFirstTime uses a stored
 * flag to show the dialog once per install.
 */
package screens;

import data.GameSession;

import dialogs.MessageDialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import gameGDX.BaseScreen;

import ui.ActorEffects;
import ui.ActorUtils;
import ui.Prefs;
import ui.WidgetFactory;

public class AvatarPickerScreen extends MessageDialog {
    private Image selectedAvatar, checkMark;
    /**
     * Seeded with the saved values, so pressing OK without changes writes them back as they were.
     */
    private String playerName = GameSession.playerName, selectedAvatarId = GameSession.avatar;

    private AvatarPickerScreen() {
        super("THÔNG TIN");

        /* --- Phần nhập tên --- */
        var frame = WidgetFactory.createFrame(GameSession.playerName, background.getX(Align.center), background.getY(Align.center) + 135, Align.center, mainGroup);
        var nameLabel = ActorEffects.addLabel(frame, Align.top);
        ActorUtils.setupNameInput(frame, nameLabel, () -> onNameEntered(nameLabel), null, "Nhập Tên");

        /* --- Grid chọn avatar --- */
        var table = WidgetFactory.createTable(BaseScreen.screenWidth / 2, frame.getY(Align.bottom) - 20, Align.top, BaseScreen.screenWidth, 300, mainGroup);
        // A row break after every seventh image gives two rows of seven, because index 6 and index
        // 13 both end a row.
        for (int index = 0; index < 14; index++) {
            String imageName = "ava_" + index;
            var image = WidgetFactory.createImage(imageName);
            image.setName(imageName);
            ActorUtils.onClick(image, () -> onAvatarClicked(image, imageName));
            table.add(image).space(25);
            if ((index + 1) % 7 == 0) table.row();
            // Every avatar is dimmed first, and the one matching the saved avatar is then raised
            // to full alpha by selectAvatar.
            setImageAlpha(image, 0.5f);
            if (GameSession.avatar.equals(imageName)) selectAvatar(image, imageName);
        }

        checkMark = WidgetFactory.createImage("tick", table);
        ActorEffects.scale(checkMark, 1.5f);
        checkMark.setColor(Color.GREEN);
        // This re-centres the tick on the selected avatar every frame, so it follows the table
        // layout. Returning false keeps the action running. selectedAvatar is only set if
        // GameSession.avatar matches one of ava_0 to ava_13.
        checkMark.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                checkMark.setPosition(selectedAvatar.getX(Align.center), selectedAvatar.getY(Align.center), Align.center);
                return false;
            }
        });

        WidgetFactory.createButton("OK", "btOrange", BaseScreen.screenWidth / 2, background.getY(Align.bottom), Align.center, 1.2f, 1.2f, mainGroup, this::confirm);
    }

    public static void show() {
        new AvatarPickerScreen();
    }

    public static void showIfFirstTime() {
        // The flag defaults to true, so only the first run shows the dialog. It is cleared before
        // showing, so closing without OK still prevents a repeat.
        if (Prefs.getBoolean("isRegister", true)) {
            Prefs.putBoolean("isRegister", false);
            show();
        }
    }

    private void onNameEntered(Label label) {
        playerName = GameSession.sanitizeName(label.getText().toString());
    }

    private void onAvatarClicked(Image image, String avatarKey) {
        // The image name was set to its ava_N key in the constructor, so the id saved on confirm
        // is that key.
        selectedAvatarId = image.getName();
        // Dims the previous choice; a null selection is tolerated when nothing was preselected.
        setImageAlpha(selectedAvatar, 0.5f);
        selectAvatar(image, avatarKey);
        // Moves the tick at once instead of waiting for its per-frame action.
        if (checkMark != null) checkMark.setPosition(selectedAvatar.getX(Align.center), selectedAvatar.getY(Align.center), Align.center);
    }

    private void confirm() {
        hide();
        GameSession.saveAvatar(selectedAvatarId);
        GameSession.savePlayerName(playerName);
    }

    private void setImageAlpha(Image image, float alpha) {
        // Changes the alpha of the image's own color in place, and a null image is ignored.
        if (image != null) image.getColor().a = alpha;
    }

    private void selectAvatar(Image avatar, String avatarKey) {
        selectedAvatar = avatar;
        selectedAvatar.setName(avatarKey);
        setImageAlpha(selectedAvatar, 1f);
    }
}
