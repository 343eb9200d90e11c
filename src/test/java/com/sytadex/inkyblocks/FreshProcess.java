package com.sytadex.inkyblocks;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.Callable;

/**
 * What a device gives each start of the game and Launch, with every test in one JVM, does not.
 * Robolectric keeps the program's statics from one test (and one activity) to the next, so each
 * start here first puts back the initial values of the statics that the start and these tests
 * read, as a new process has them. And a device's MediaPlayer answers start() in the Idle state
 * (no track was ever set: the code leaves a track name empty) through its error callback, where
 * Robolectric's throws; the shadow is told to answer as the device does.
 */
final class FreshProcess {

    private FreshProcess() {
    }

    static void reset() {
        Game.firstStartOnRun = true;
        Game.gameRunning = false;
        Game.gamePaused = false;
        Game.gameOverFlag = false;
        Game.menuMode = false;
        Game.hasSavedGame = false;
        Game.restoringSavedObject = false;
        Game.savedLevelState = null;
        Game.waitingForResume = false;
        Game.inRestart = false;
        Game.winGame = false;
        Game.hasProgress = false;
        Game.tutorialComplete = false;
        Game.skillTutorialCompleted = false;
        Game.screenState = 0;
        Game.shareStage = 0;
        Game.lastShareDate = 0;
        Game.gfxLevel = 0;
        Game.soundLevel = 0;
        MainActivity.adsPending = false;
        GameRenderer.assetsLoaded = false;
        GameRenderer.restartPending = false;
        GameRenderer.resetInProgress = false;
        GameRenderer.menuAnimating = false;
        // With EMULATE, a call in the wrong state goes to the player's error callback instead of
        // throwing.
        shadowOf(MainActivity.musicPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // and so does the player that a later activity of this process makes (MainActivity.onCreate)
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
    }

    /** A first start of the game on this device. */
    static Launch.Running launch() throws Exception {
        reset();
        return Launch.launch();
    }

    /**
     * The player leaves the game and the system ends its process (no onDestroy, as for a process
     * in the background); the next start is a new activity with the preferences the first left.
     */
    static Launch.Running restart(Launch.Running running) throws Exception {
        // No destroy, so only what was saved by pause and stop carries over into the next launch.
        running.controller.pause().stop();
        return launch();
    }

    static SharedPreferences prefs(String file) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /** Screen pixels of a point in world units (x from -1 to 1, y up from the centre). */
    static float x(float worldX) {
        // World x -1 maps to pixel 0, 0 to half the width, and 1 to the full width.
        return (worldX + 1f) / 2f * MainActivity.screenWidth;
    }

    static float y(float worldY) {
        float aspect = (float) MainActivity.screenHeight / MainActivity.screenWidth;
        // On a 1080 by 1920 screen the aspect is 1.778, so world y -1.05 gives (1 + 0.591) / 2 *
        // 1920 = 1527 px from the top.
        return (1f - worldY / aspect) / 2f * MainActivity.screenHeight;
    }

    /**
     * A tap whose finger lifts before the main looper runs again. The fake clock here runs well
     * ahead of Launch.run's steps (other threads move it; run(50) moved it by about a second), so
     * the GestureDetector's long press, due 500 ms after the down, can fire inside Launch.tap, and a
     * long press gives no onSingleTapUp.
     */
    static void quickTap(Launch.Running running, float x, float y) throws InterruptedException {
        running.touch(MotionEvent.ACTION_DOWN, x, y);
        running.touch(MotionEvent.ACTION_UP, x, y);
        // Running the looper afterwards lets it deliver the tap the detector has queued.
        running.run(50);
    }

    /** Lets time pass until the condition holds; the game's Timers run on the wall clock. */
    static void await(Launch.Running running, String what, Callable<Boolean> condition) throws Exception {
        // The deadline is 20 s of monotonic time.
        long deadline = System.nanoTime() + 20000000000L;
        while (!condition.call()) {
            if (System.nanoTime() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            running.run(100);
            // The sleep gives the game's own threads wall time to work between looper steps.
            Thread.sleep(10);
        }
    }

    /** Lets time pass on the wall clock too, for what should not happen. */
    static void pass(Launch.Running running, long wallMillis) throws Exception {
        long end = System.nanoTime() + wallMillis * 1000000L;
        while (System.nanoTime() < end) {
            running.run(100);
            Thread.sleep(10);
        }
    }
}
