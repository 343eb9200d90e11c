package com.sytadex.inkyblocks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** Sounds, the banner, the track order, and what the preferences keep across a restart. */
@RunWith(RobolectricTestRunner.class)
public class MusicAndSettingsTest {

    /** The sounds the SoundPool was asked to play (the shadow keeps them; its getters want a path). */
    private static List<ShadowSoundPool.Playback> played() {
        // Reads the shadow's private "playedSounds" by name. A rename inside Robolectric breaks
        // this helper.
        return ReflectionHelpers.getField(shadowOf(MainActivity.soundPool), "playedSounds");
    }

    @Test
    public void aSoundPlaysThroughTheSoundPoolAtTheEnginesVolumes() throws Exception {
        final Launch.Running game = FreshProcess.launch();
        game.tap(FreshProcess.x(0f), FreshProcess.y(0f));
        FreshProcess.await(game, "the first group", () -> Game.gameRunning && !Game.board.pieces.isEmpty());

        // A tap beside the board turns the group, which clicks at 0.20 to 0.26 on each side.
        shadowOf(MainActivity.soundPool).clearPlayed();
        FreshProcess.quickTap(game, FreshProcess.x(-0.7f), FreshProcess.y(-0.6f));
        FreshProcess.await(game, "the click", () -> {
            for (ShadowSoundPool.Playback playback : played()) {
                // The click is centred: left and right volume are the same, each between 0.2 and
                // 0.26.
                if (playback.leftVolume >= 0.2f && playback.leftVolume <= 0.26f
                        && playback.rightVolume == playback.leftVolume) return true;
            }
            return false;
        });

        // The effects level twice round (as its menu button does) turns the engine's sounds off.
        game.game.cycleSoundLevel(true);
        game.game.cycleSoundLevel(true);
        shadowOf(MainActivity.soundPool).clearPlayed();
        FreshProcess.quickTap(game, FreshProcess.x(-0.7f), FreshProcess.y(-0.6f));
        // A second and a half with no sound at all shows the effects are off, not just delayed.
        FreshProcess.pass(game, 1500);
        assertEquals(0, played().size());
    }

    /** The banner is the Appodeal call of MainActivity.showBanner; what leads to it is observed. */
    @Test
    public void theBannerShowsAfterTheTutorialAndSoonAfterStartForAReturningPlayer() throws Exception {
        // Synchronized because schedule may be called from a thread other than the test's.
        final List<Long> delays = Collections.synchronizedList(new ArrayList<Long>());
        Timer timer = MainActivity.timer;
        // Replaces the static timer to record each delay. The daemon thread keeps it from holding
        // the JVM open.
        MainActivity.timer = new Timer(true) {
            @Override
            public void schedule(TimerTask task, long delay) {
                delays.add(delay);
                super.schedule(task, delay);
            }
        };
        try {
            Launch.Running game = FreshProcess.launch();
            assertTrue(MainActivity.adsPending);
            // Before the tutorial is done, no banner is scheduled 45 seconds ahead.
            assertFalse(delays.contains(45000L));

            // The tutorial's last stage does this.
            Game.tutorialComplete = true;
            Game.saveTutorialComplete();
            FreshProcess.await(game, "the banner", () -> !MainActivity.adsPending);

            delays.clear();
            FreshProcess.restart(game);
            // On a later start, with the tutorial done, the banner is scheduled 45000 ms after
            // start.
            assertTrue(delays.contains(45000L));
            assertFalse(MainActivity.adsPending);
        } finally {
            // The timer is static, so it must be put back or later tests keep the recording one.
            MainActivity.timer = timer;
        }
    }

    /**
     * The music setup stops at the track whose name the code leaves empty, before it reads or
     * shuffles the order, so these rules are run on their own.
     */
    @Test
    public void theShuffledOrderHoldsEveryTrackOnceAndIsReadBackAsSaved() throws Exception {
        Launch.Running game = FreshProcess.launch();
        // The identity order 0 to trackCount - 1: a sorted shuffle must equal it, so each track
        // appears exactly once.
        int[] everyTrack = new int[MainActivity.trackCount];
        for (int i = 0; i < everyTrack.length; i++) everyTrack[i] = i;
        for (int round = 0; round < 20; round++) {
            // shufflePlaylist is private to the activity, hence the reflection.
            ReflectionHelpers.callInstanceMethod(game.controller.get(), "shufflePlaylist");
            int[] order = MainActivity.trackOrder.clone();
            Arrays.sort(order);
            assertArrayEquals(everyTrack, order);
        }

        int[] saved = MainActivity.trackOrder.clone();
        MainActivity.trackIndex = 6;
        MainActivity.playlistShuffled = true;
        Game.saveSongIndexes();
        Game.savePlayingIndex();
        Game.saveVeryFirstQueue();
        // Each value is set to something the save cannot hold, so only the loads can bring back
        // the saved ones.
        Arrays.fill(MainActivity.trackOrder, -1);
        MainActivity.trackIndex = -1;
        MainActivity.playlistShuffled = false;
        Game.loadSongIndexes();
        Game.loadPlayingIndex();
        Game.loadVeryFirstQueue();
        assertArrayEquals(saved, MainActivity.trackOrder);
        assertEquals(6, MainActivity.trackIndex);
        assertTrue(MainActivity.playlistShuffled);
    }

    @Test
    public void settingsAndRecordsOutliveARestartAndANewVersionCodeResetsTheLevelRecords() throws Exception {
        // The player earns the free score (a record) and lowers the graphics level (as its menu
        // button does), then leaves.
        Launch.Running game = FreshProcess.launch();
        Game.shareStage = 2;
        game.controller.pause().stop().restart().resume();
        // One step down in screen size lowers the graphics level to 1. It is saved by hand, as the
        // menu button does.
        Game.cycleScreenSize(true);
        Game.saveLowerGfx();
        // Kept so the restart can be checked to keep the reward time exactly.
        float rewardTime = Game.lastShareDate;

        game = FreshProcess.restart(game);
        assertEquals(0, Game.player.level);
        assertEquals(800, Game.player.score);
        assertEquals(1, Game.gfxLevel);
        assertEquals(0.86, MainActivity.scaleBase, 0.001);
        assertTrue(Game.skillTutorialCompleted);
        assertEquals(rewardTime, Game.lastShareDate, 0f);

        // A game left running is saved for the next start; here the next start is of a new
        // version: the preferences hold the code of the one before.
        game.tap(FreshProcess.x(0f), FreshProcess.y(0f));
        FreshProcess.await(game, "the game", () -> Game.gameRunning);
        game.controller.pause().stop();
        assertTrue(FreshProcess.prefs("SettingsPrefsFile").getBoolean("restoreSavedObject", false));
        SharedPreferences prefs = FreshProcess.prefs("PrefsFile");
        // An older version code in the preferences makes the next launch run as a new version.
        prefs.edit().putInt("oldVersionCode", Game.currentVersion - 1).commit();
        game = FreshProcess.launch();
        // The upgrade drops the saved game, resets level 0's record to 0 at speed 0.185, and
        // stores the current version code. The graphics level is kept.
        assertNull(Game.savedLevelState);
        assertFalse(FreshProcess.prefs("SettingsPrefsFile").getBoolean("restoreSavedObject", true));
        assertEquals(0, Game.player.score);
        assertEquals(0, prefs.getInt("0", -1));
        assertEquals(0.185f, prefs.getFloat("0skillCoef", 0f), 0f);
        assertEquals(Game.currentVersion, prefs.getInt("oldVersionCode", -1));
        assertEquals(1, Game.gfxLevel);
    }
}
