/*
 * Checks the shop's daily gift box. When the rewarded video succeeds, a click pays bonusShop. When
 * the video fails or no video is ready, a reason label is shown and no money is paid. The spied
 * platform's ad calls are re-stubbed between clicks.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.spy;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.game2.GameConfig;
import data.GameSession;
import desktop.DesktopPlatform;
import services.Platform;
import testutil.GdxTestSupport;

public class ShopScreenTest {

    @Test
    public void aWatchedVideoPaysBonusShopElseTheShopSaysWhy() {
        GdxTestSupport.start();
        DesktopPlatform platform = spy(new DesktopPlatform());
        GdxTestSupport.startGame(platform);
        ShopScreen shop = new ShopScreen();
        Actor box = null;
        // The box is the last DailyGiftBox among the main group's direct children.
        for (Actor actor : shop.mainGroup.getChildren()) if (actor instanceof ShopScreen.DailyGiftBox) box = actor;
        long money = GameSession.getMoney();
        GdxTestSupport.click(box);
        assertEquals(money + GameConfig.bonusShop, GameSession.getMoney());

        // The stubbed ad reports failure to the callback at once, so the shop handles the result
        // inside the click.
        doAnswer(call -> {
            ((Platform.RewardedCallback) call.getArgument(0)).onResult(false);
            return null;
        }).when(platform).showRewardedAd(any());
        GdxTestSupport.click(box);
        assertNotNull(WheelDialogTest.label(shop.mainGroup, "Xem Video không thành công"));
        // With no ad ready, the click shows the no-video label, and the money stays at the single
        // first payment.
        doReturn(false).when(platform).isAdReady();
        GdxTestSupport.click(box);
        assertNotNull(WheelDialogTest.label(shop.mainGroup, "Không có Video"));
        assertEquals(money + GameConfig.bonusShop, GameSession.getMoney());
    }
}
