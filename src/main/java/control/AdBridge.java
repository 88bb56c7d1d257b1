/*
 * Turns AdManager's one-boolean rewarded callback into a choice between two runnables, and sends
 * score reports as a valued event. Both go through the static AdManager.ads, which must be set
 * first.
 */
package control;

import ads.AdManager;

/**
 * The game's side of the rewarded-video offers and of the score report after a won round.
 * callbacks is the one instance the dialogs and the table call.
 */
public class AdBridge {
    public static final AdBridge callbacks = new AdBridge();

    /**
     * Plays the rewarded video through the ad manager, then runs onYes when it was watched to the
     * end and onNo when it was not. Either may be null.
     */
    public void show(Runnable onNo, Runnable onYes) {
        AdManager.ads.showRewarded(watched -> {
            Runnable next = watched ? onYes : onNo;
            if (next != null) next.run();
        });
    }

    /**
     * Reports what seat 0 won in the round as a valued analytics event.
     */
    public void reportScore(long score) {
        // Always logged under the fixed name "WinScore".
        AdManager.ads.logEventWithValue("WinScore", score);
    }
}
