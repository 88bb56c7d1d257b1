/*
 * Shows a modal "how to play" screen for the card game Phỏm. The constructor builds on
 * MessageDialog with a title, fits a Table panel inside the inherited background, and fills it
 * with a single white, left-aligned label holding the fixed rules text. open() is the only entry
 * point. It builds a new instance and keeps no reference to it.
 */
package screens;

import dialogs.MessageDialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import ui.WidgetFactory;

/**
 * Dialog whose entire content is one static block of rules text, with nothing interactive beyond
 * what MessageDialog provides.
 */
public class GuideDialog extends MessageDialog {
    /**
     * Private, so callers must go through open(). All layout happens here because the dialog has
     * no other setup step.
     */
    private GuideDialog() {
        super("HƯỚNG DẪN");
        Table content = new Table();
        // The panel is centred horizontally on the background and anchored at its bottom edge, 25
        // units above the background's bottom. It is 70 units narrower and 85 units shorter than
        // the background. For a 600x400 background whose bottom is at y=100, the panel spans y=125
        // to y=440, leaving 60 units free above it and 25 below.
        WidgetFactory.placePanel(content, background.getX(1), background.getY(Align.bottom) + 25f, Align.bottom,
            background.getWidth() - 70f, background.getHeight() - 85f, mainGroup);
        // expand().fill() makes the label's cell take up the whole panel, so the long text is laid
        // out across the full panel area instead of shrinking to its own preferred size.
        content.add(WidgetFactory.createLabel(getRulesText(), Align.left,
            Color.WHITE, 1f, 0f, 0f, Align.center, 0f, 0f, null)).expand().fill();
    }

    /**
     * Each call constructs a fresh dialog; nothing prevents several from being opened.
     */
    public static void open() {
        new GuideDialog();
    }

    /**
     * Hardcoded rules text, with "\n" separating lines and blank lines separating four sections:
     * deck and terms, how to play, betting, and scoring. Changing the rules shown means editing
     * this string.
     */
    private String getRulesText() {
        return "BỘ BÀI - NGƯỜI CHƠI:\n" +
            "Chơi Phỏm hay còn gọi là đánh Tá lả là trò chơi sử dụng bộ bài tú lơ khơ 52 lá.\n" +
            "Các thuật ngữ trong game:\n" +
            "- Phỏm: Là bộ gồm 3 quân bài trở lên có cùng chất và số liên tiếp nhau hoặc bộ 3 quân bài khác trở lên chất nhưng cùng số.\n" +
            "- Bài rác: Những lá bài lẻ không thuộc Phỏm nào.\n" +
            "- Nọc: Các lá bài còn dư sau khi chia cho người chơi.\n" +
            "- Cháy: Kết thúc ván, người chơi không hạ được Phỏm nào thì gọi là Cháy.\n" +
            "- Ù: Khi tất cả 9 lá bài đều có phỏm và không còn bài rác.\n" +
            "- Ù tròn: Khi tất cả 10 lá bài đều có phỏm và không còn bài rác.\n" +
            "- Ù khan: Khi tất cả bài không có phỏm hoặc cạ nào.\n" +
            "- Ăn chốt: Ăn bài người chơi trước ở lượt đánh cuối.\n" +
            "- Đền: Nếu người chơi đánh cho người kế tiếp ăn 3 quân bài dẫn đến ù thì người chơi đó phải đền tất cả tiền cược cho người ù\n" +
            "- Tái: Sau khi hạ bài, nếu trong bàn có người ăn, các quân bài đã đánh ra sẽ được chuyển chỗ và bạn được phép đánh thêm một lượt.\n" +
            "- Gửi: Ở lượt cuối, nếu bài rác của bạn có thể kết nạp vào Phỏm của những người chơi đã hạ bài thì bạn có thể Gửi lá bài rác đó đi. Lá bài được gửi đi sẽ không bị tính điểm khi kết thúc ván.\n" +
            "\n" +
            "CÁCH CHƠI PHỎM:\n" +
            "- Bắt đầu một ván Phỏm Tá lả, người chơi đánh đầu tiên sẽ được chia 10 lá bài, những người còn lại được chia 9 lá. Tất cả các lá bài dư được đặt ở giữa bàn, gọi là Nọc.\n" +
            "- Người chơi đầu tiên sẽ đánh ra 1 lá bài. Người tiếp theo sẽ ăn lá bài đó nếu nó hợp với các lá bài đang có tạo thành Phỏm.\n" +
            "- Nếu người tiếp theo lá bài đó thì sẽ phải bốc 1 lá bài trong Nọc.\n" +
            "- Sau khi ăn bài/ bốc bài, người chơi phải đánh ra 1 lá bài. Cứ tiếp tục như vậy cho đến hết vòng.\n" +
            "- Theo luật chơi Phỏm, ván bài sẽ kết thúc khi trong bàn có 1 người chơi Ù. Nếu trong bàn không có ai Ù, sau 4 lượt ván bài sẽ kết thúc.\n" +
            "- Khi đánh lượt cuối, người chơi phải hạ tất cả Phỏm mình đang có, sau đó gửi các lá bài có thể gửi vào Phỏm của những người chơi đã hạ bài rồi mới đánh quân cuối cùng. Các quân bài còn lại sẽ được giữ lại để tính điểm khi kết thúc ván bài.\n" +
            "\n" +
            "TÍNH CƯỢC:\n" +
            "- Người thắng ăn hết tiền cược của 3 người còn lại\n" +
            "- Mỗi lá bài bị ăn chốt: trừ 2 x (số lần bị ăn) lần tiền cược\n" +
            "- Về nhì: trừ 1 lần tiền cược\n" +
            "- Về ba: trừ 2 lần tiền cược\n" +
            "- Về bét: trừ 3 lần tiền cược\n" +
            "- Cháy: trừ 4 lần tiền cược\n" +
            "- Ù hoặc ù khan: mỗi nhà thua sẽ mất 5 lần tiền cược\n" +
            "- Ù tròn: mỗi nhà thua sẽ mất 10 lần tiền cược\n" +
            "\n" +
            "CÁCH TÍNH ĐIỂM:\n" +
            "- Nếu trong bàn có người chơi Ù thì ván bài sẽ kết thúc.\n" +
            "- Sau 4 lượt chơi, nếu không có ai Ù thì các lá bài rác còn lại sẽ được cộng điểm để tính thắng - thua. Ai ít điểm nhất trong bàn sẽ là người thắng cuộc.\n" +
            "- Số điểm của mỗi lá bài là số trên lá bài đó, riêng các lá A, J, Q, K sẽ được tính điểm lần lượt là 1, 11, 12, 13.\n" +
            "- Trong trường hợp điểm số bằng nhau, người hạ bài sau sẽ bị xử thua.\n" +
            "- Người chơi bị Cháy (không hạ được Phỏm nào) se bị tính là về bét.";
    }
}
