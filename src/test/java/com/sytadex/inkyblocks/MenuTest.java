/*
 * Opens the menu with a tap on a running game and works each of its buttons in turn. Appodeal.show
 * is shadowed so that it records each requested ad type and returns false, meaning no ad is shown.
 * The graphics button is pressed three times, checking the game and the "lowerGfx" preference each
 * time. The sound button is pressed three times, checking the engine's volumes. The rate and share
 * intents are read back from the ShadowApplication. The test then checks the ads request and ends
 * with a restart, comparing the camera with its resting place.
 */
package com.sytadex.inkyblocks;

import static com.sytadex.inkyblocks.Returning.choose;
import static com.sytadex.inkyblocks.Returning.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.appodeal.ads.Appodeal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The menu (issue 7, item 5), opened by a tap on a running game: the graphics and effects levels,
 * rate, share, the ads panel and restart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MenuTest.AdRequests.class)
public class MenuTest {

    /** Records what the game asks of the ad network, which still has no ad to show. */
    @Implements(Appodeal.class)
    public static class AdRequests {
        /**
         * A static list, so it outlives a single test and is cleared before each one.
         */
        static final List<Integer> shown = new ArrayList<>();

        @Implementation
        protected static boolean show(Activity activity, int adTypes) {
            shown.add(adTypes);
            // Returning false stands for an ad network with nothing to show.
            return false;
        }
    }

    @Before
    public void returningPlayer() throws Exception {
        Returning.newProcess();
        Returning.device();
        AdRequests.shown.clear();
    }

    @Test
    public void theMenuSetsTheLevelsRatesSharesOpensTheAdsPanelAndRestarts() throws Exception {
        Launch.Running running = Launch.launch();
        // The camera's depth before any game, compared after the restart at the end.
        double resting = GameRenderer.cameraZ;
        ShadowApplication device = shadowOf(RuntimeEnvironment.getApplication());
        Returning.startGame(running);
        Returning.tapCentre(running);
        // The tap on a running game raises gameOverFlag, the state in which the menu is shown.
        assertTrue(Game.gameOverFlag);
        until(running, () -> !GameRenderer.playButton.hidden, "the menu of a running game");

        // Each press steps the graphics level 1, 2, then back to 0, and writes it to "lowerGfx".
        for (int level : new int[]{1, 2, 0}) {
            choose(running, GameRenderer.graphicsButton);
            assertEquals(level, Game.gfxLevel);
            assertEquals(level, RuntimeEnvironment.getApplication().getSharedPreferences("PrefsFile", Context.MODE_PRIVATE).getInt("lowerGfx", -1));
            // The surface takes its new size (the GL thread's part; Launch hands it the screen size).
            running.game.gameRenderer.onSurfaceChanged(null, MainActivity.screenWidth, MainActivity.screenHeight);
        }
        // Back at level 0, the scale base is 0.95.
        assertEquals(0.95, MainActivity.scaleBase, 1e-6);

        // Each press moves music and sound through off/on, off/off and on/on, leaving soundLevel
        // at 0.
        float[][] volumes = {{0f, 1f}, {0f, 0f}, {1f, 1f}};
        for (float[] musicAndSound : volumes) {
            choose(running, GameRenderer.soundButton);
            assertEquals(musicAndSound[0], Game.Engine.musicVolume, 0f);
            assertEquals(musicAndSound[1], Game.Engine.soundVolume, 0f);
        }
        assertEquals(0, Game.soundLevel);

        choose(running, GameRenderer.rateButton);
        // getNextStartedActivity takes the intent off the recorded queue, so the share check below
        // sees only its own chooser.
        Intent rate = device.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market", rate.getData().getScheme());

        choose(running, GameRenderer.shareButton);
        // The chooser is not started at once, so the test lets the game run until it appears.
        until(running, () -> device.peekNextStartedActivity() != null, "the share chooser");
        Intent chooser = device.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The streamed URI's path must be onGameOver.jpg in external storage, and its nonzero
        // length shows that a frame was written there.
        File frame = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "onGameOver.jpg"), frame);
        assertTrue("the captured frame", frame.length() > 0);

        choose(running, GameRenderer.watchAdsButton);
        // Exactly one show request, with the ad type value 128.
        assertEquals(List.of(128), AdRequests.shown);

        GameBoard played = Game.board;
        choose(running, GameRenderer.playButton);
        // The reference to the old board tells the restarted game apart from the one the menu
        // interrupted.
        until(running, () -> Game.board != played && Game.gameRunning && !Game.gameOverFlag, "a new game");
        assertEquals("the camera is back where it was at the start", resting, GameRenderer.cameraZ, 1e-3);
    }
}
