package com.sytadex.inkyblocks;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.MotionEvent;

import com.sytadex.inkyblocks.animation.BallGroup;
import com.sytadex.inkyblocks.animation.MenuItem;
import com.sytadex.inkyblocks.animation.Piece;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * What the pause and menu tests share: a returning player's device, a new process for each start,
 * the player's touches in world coordinates, and waits for the game's own threads.
 */
final class Returning {

    private Returning() {
    }

    /**
     * A returning player's device: the tutorial is done and this version has run before, stored as
     * the program stores them (Game.saveTutorialComplete, Game.saveOldVersionCode).
     */
    static void device() {
        // Unlike Playing.launch, the skill tutorial flag and a saved score are left unset.
        RuntimeEnvironment.getApplication().getSharedPreferences("PrefsFile", Context.MODE_PRIVATE).edit()
                .putBoolean("tutorialComplete", true)
                .putInt("oldVersionCode", Game.currentVersion)
                .commit();
    }

    /**
     * The app starts in a new process, as it does when the system has ended the last one in the
     * background: the files and preferences stay, the statics the start path reads are back at
     * their declared values, and the last board's thread is gone. (Robolectric keeps the statics of
     * every launch in one JVM.) The music player of a new process has no track yet; as on a device,
     * a call in the wrong state reports an error instead of failing.
     */
    static void newProcess() throws Exception {
        // Each static the start path reads is put back to its declared value, since Robolectric
        // keeps them from the last launch.
        Game.board = null;
        Game.gameRunning = false;
        Game.gamePaused = false;
        Game.gameOverFlag = false;
        Game.hasSavedGame = false;
        Game.firstStartOnRun = true;
        Game.inRestart = false;
        Game.waitingForResume = false;
        Game.menuMode = false;
        Game.skillOverlayOpen = false;
        Game.skillTutorialPending = false;
        Game.restoringSavedObject = false;
        Game.savedLevelState = null;
        Game.soundLevel = 0;
        GameRenderer.assetsLoaded = false;
        GameRenderer.restartPending = false;
        GameRenderer.introVisible = true;
        MainActivity.gameActive = false;
        set(MainActivity.class, "startupCount", 0);
        set(MainActivity.class, "resumed", false);
        // A new player with no track replaces the last launch's one.
        MainActivity.musicPlayer = new MediaPlayer();
        // EMULATE makes a call in the wrong state report an error instead of throwing.
        shadowOf(MainActivity.musicPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField finds private fields of this class only. The fields are static, so set
        // takes null as its target.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Screen pixels of a world point: x from -1 to 1 across the screen, y up from its middle. */
    static float x(float worldX) {
        // For example, on a screen 1080 wide, -1 maps to 0, 0 to 540, and 0.7 to 918.
        return (worldX + 1f) / 2f * MainActivity.screenWidth;
    }

    static float y(float worldY) {
        float aspect = (float) MainActivity.screenHeight / MainActivity.screenWidth;
        // World y runs from +aspect at the top to -aspect at the bottom. For example, on a
        // 1080x1920 screen, worldY 0.5 gives (1 - 0.28125) / 2 * 1920 = 690.
        return (1f - worldY / aspect) / 2f * MainActivity.screenHeight;
    }

    /**
     * A quick tap on the middle of the board. (Launch.tap lets time pass between down and up; on a
     * slow machine that is longer than the 120 ms after which the game takes the finger as held.)
     */
    static void tapCentre(Launch.Running running) throws InterruptedException {
        // Down and up go out with no run between them, so no game time passes and the touch stays
        // under 120 ms.
        running.touch(MotionEvent.ACTION_DOWN, x(0f), y(0f));
        running.touch(MotionEvent.ACTION_UP, x(0f), y(0f));
        running.run(100);
    }

    /** The player starts a game with a tap on the middle and waits until it runs. */
    static void startGame(Launch.Running running) throws Exception {
        tapCentre(running);
        // hasSavedGame is waited for too, so the pause and menu tests begin with a game already
        // saved.
        until(running, () -> Game.gameRunning && Game.hasSavedGame && Game.board.pieces.size() > 0, "a game to run");
    }

    /** A swipe down beside the board drops the falling group. */
    static void swipeDown(Launch.Running running) throws InterruptedException {
        // x 0.7 lies beside the board; the finger moves from y 0.5 down to -0.5 in 5 steps.
        running.drag(x(0.7f), y(0.5f), x(0.7f), y(-0.5f), 5);
    }

    /**
     * The player holds the middle of the board until the menu shows, slides to the button and lets
     * go there (on its right part, so that the finger leaves the middle as a slide).
     */
    static void choose(Launch.Running running, MenuItem button) throws Exception {
        // The finger stays down while until lets time run, so the game takes it as held.
        running.touch(MotionEvent.ACTION_DOWN, x(0f), y(0f));
        // The menu counts as shown once its background is above 90% alpha and the button is
        // visible.
        until(running, () -> GameRenderer.menuBackground.color.rgba[3] > 0.9f && !button.hidden, "the menu to show");
        slideTo(running, 0.4f, button.y);
    }

    /**
     * On a running game: the player holds the middle of the board, which opens the skill buttons,
     * slides to the skill and lets go there.
     */
    static void useSkill(Launch.Running running, MenuItem skill) throws Exception {
        running.touch(MotionEvent.ACTION_DOWN, x(0f), y(0f));
        slideTo(running, skill.x, skill.y);
    }

    private static void slideTo(Launch.Running running, float toX, float toY) throws InterruptedException {
        // The finger reaches the target in fifths, 16 ms apart. For example, toX 0.4 passes 0.08,
        // 0.16, 0.24 and 0.32.
        for (int i = 1; i <= 5; i++) {
            running.run(16);
            running.touch(MotionEvent.ACTION_MOVE, x(toX * i / 5), y(toY * i / 5));
        }
        running.touch(MotionEvent.ACTION_UP, x(toX), y(toY));
        running.run(100);
    }

    /** Lets time pass until the condition holds; the game's threads run on real time. */
    static void until(Launch.Running running, BooleanSupplier condition, String what) throws InterruptedException {
        // Waits give up after 90 s of wall-clock time.
        long end = System.currentTimeMillis() + 90000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("waited in vain for " + what);
            running.run(100);
        }
    }

    /** A group as the board has it: its shape, colour and the cells of its live balls. */
    static String describe(BallGroup group) {
        StringBuilder text = new StringBuilder("shape " + group.variant + String.format(" colour %.3f %.3f %.3f,", group.color[0], group.color[1], group.color[2]));
        for (Piece ball : group.balls) {
            // Removed balls are left out, so only the live cells are compared.
            if (!ball.removed) text.append(' ').append(ball.column).append('/').append(ball.row);
        }
        return text.toString();
    }

    /** Every group on the board but the falling one (the last), which a saved game leaves out. */
    static String landed() {
        StringBuilder text = new StringBuilder();
        // The loop stops before the last group, which is the falling one.
        for (int i = 0; i < Game.board.pieces.size() - 1; i++) {
            text.append(describe(Game.board.pieces.get(i))).append('\n');
        }
        return text.toString();
    }
}
