/*
 * Checks, under Robolectric, the remove-ads button and the score reward for a shared level. The
 * first test starts a fresh process and taps the button below the board twice. The first tap has
 * no recorded purchase, so billing logs an error and nothing changes. Before the second tap a
 * purchase is recorded, and that tap hides the ads and saves the choice. The reward tests set
 * shareStage to 2 and take the activity through pause, stop, restart and resume. They then check
 * the score, its saved value and the labels.
 */
package com.sytadex.inkyblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.sytadex.inkyblocks.billing.IabHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** Remove ads (billing) and the free-score reward a level share earns. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndRewardTest {

    /** The billing stand-in keeps its purchases in a static; a new install starts with none. */
    @After
    public void forgetPurchases() {
        // Statics outlive each test in this JVM, so without this clear the purchase recorded in
        // the first test would still be there in later ones.
        Object store = ReflectionHelpers.getStaticField(IabHelper.class, "store");
        ((Map<?, ?>) ReflectionHelpers.getField(store, "purchases")).clear();
    }

    private static boolean billingLogged(String text) {
        // True as soon as any message logged under this tag contains the text.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Billing1")) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void removeAdsAsksBillingAndOnlyARecordedPurchaseTakesTheAdsAway() throws Exception {
        final Launch.Running game = FreshProcess.launch();
        // The first tap, at the centre, starts the first game; the wait keeps the next tap from
        // landing on the start screen.
        game.tap(FreshProcess.x(0f), FreshProcess.y(0f));
        FreshProcess.await(game, "the first game", () -> !Game.firstStartOnRun);

        // A quickTap, so the fake clock cannot turn the press into a long press, which gives no
        // single tap.
        FreshProcess.quickTap(game, FreshProcess.x(0f), FreshProcess.y(-1.05f));
        // This log line shows billing answered with no purchase; the asserts below check that
        // nothing changed or was saved.
        FreshProcess.await(game, "billing's answer", () -> billingLogged("Error purchasing"));
        SharedPreferences prefs = FreshProcess.prefs("PrefsFile");
        assertTrue(MainActivity.areAdsEnabled());
        assertFalse(GameRenderer.noAdsBadge.visible);
        assertFalse(prefs.contains("adsEnabled"));

        IabHelper.recordPurchase("adsdisable");
        FreshProcess.quickTap(game, FreshProcess.x(0f), FreshProcess.y(-1.05f));
        FreshProcess.await(game, "the no-ads badge", () -> GameRenderer.noAdsBadge.visible);
        assertFalse(MainActivity.areAdsEnabled());
        assertEquals(999999, GameRenderer.adCountdown.value);
        assertFalse(prefs.getBoolean("adsEnabled", true));
    }

    /** The player shares a cleared level (shareScore moves shareStage to 2), leaves and comes back. */
    @Test
    public void theRewardAddsEightHundredSavesItAndRestartsTheTimerLabel() throws Exception {
        Launch.Running game = FreshProcess.launch();
        int level = Game.player.level;
        int score = Game.player.score;
        // A shareStage of 2 is taken up when the activity comes back, and run(500) gives the game
        // time to apply it.
        Game.shareStage = 2;
        game.controller.pause().stop().restart().resume();
        game.run(500);

        SharedPreferences prefs = FreshProcess.prefs("PrefsFile");
        assertEquals(score + 800, Game.player.score);
        assertEquals(score + 800, prefs.getInt(String.valueOf(level), -1));
        assertEquals("Score " + (score + 800), GameRenderer.scoreLabel.text);
        // Two days from the reward time, which is kept as a float (to about a minute either way).
        assertTrue(GameRenderer.timerLabel.text, GameRenderer.timerLabel.text.matches("2d 0h [01]m|1d 23h 5[89]m"));
        assertTrue(Game.lastShareDate > 0);
        assertEquals(Game.lastShareDate, prefs.getFloat("dateOfLastShare", 0), 0f);
        assertTrue(prefs.getBoolean("skillTutorialCompleted", false));
        assertEquals(0, Game.shareStage);
    }

    @Test
    public void theRewardStopsShortOfTheNextLevel() throws Exception {
        Launch.Running game = FreshProcess.launch();
        // Adding 800 to 6200 would give 7000; the expected 6999 shows the reward is cut off one
        // point short.
        Game.player.score = 6200;
        Game.shareStage = 2;
        game.controller.pause().stop().restart().resume();
        game.run(500);

        assertEquals(6999, Game.player.score);
        assertEquals(6999, FreshProcess.prefs("PrefsFile").getInt(String.valueOf(Game.player.level), -1));
    }
}
