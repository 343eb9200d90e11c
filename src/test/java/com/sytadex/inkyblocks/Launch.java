package com.sytadex.inkyblocks;

import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.sytadex.inkyblocks.animation.AnimatedLabel;
import com.sytadex.inkyblocks.animation.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts the game under Robolectric and prints the first screen (README: Start). It does the host's
 * part and no more: the activity lifecycle, the GL thread's renderer calls, the splash videos ending
 * as the device would, and time passing for the loopers and timers.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        System.out.println(launch().screen());
    }

    /** The running game: the activity, its view and its renderer. */
    static class Running {
        ActivityController<MainActivity> controller;
        Game game;

        /** Lets the device's time pass: the main looper, the game's Looper threads and the Timers. */
        void run(long millis) throws InterruptedException {
            // Each 50 ms step advances the main looper's clock, gives other threads 5 ms of wall
            // time, and draws one frame.
            for (long t = 0; t < millis; t += 50) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(5);
                game.gameRenderer.onDrawFrame(null);
            }
            // Runs whatever has come due during the last step.
            shadowOf(Looper.getMainLooper()).idle();
        }

        /** A touch event on the activity, at the given screen pixels. */
        void touch(int action, float x, float y) {
            long now = SystemClock.uptimeMillis();
            touch(action, x, y, now, now);
        }

        void touch(int action, float x, float y, long downTime, long eventTime) {
            controller.get().dispatchTouchEvent(MotionEvent.obtain(downTime, eventTime, action, x, y, 0));
        }

        /** A finger put down and lifted at one place. */
        void tap(float x, float y) throws InterruptedException {
            touch(MotionEvent.ACTION_DOWN, x, y);
            touch(MotionEvent.ACTION_UP, x, y);
            run(50);
        }

        /**
         * A finger moved from one place to another in steps, 16 ms apart, then lifted. The events
         * carry their own times (Robolectric's clock runs ahead while the game's threads work); the
         * game also times the moves on the wall clock.
         */
        void drag(float fromX, float fromY, float toX, float toY, int steps) throws InterruptedException {
            long down = SystemClock.uptimeMillis();
            touch(MotionEvent.ACTION_DOWN, fromX, fromY, down, down);
            for (int i = 1; i <= steps; i++) {
                Thread.sleep(16);
                // Each move lies a fraction i / steps of the way along; with 5 steps, the second
                // is at 40 %, 32 ms after the down.
                touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / steps, fromY + (toY - fromY) * i / steps, down, down + 16L * i);
            }
            touch(MotionEvent.ACTION_UP, toX, toY, down, down + 16L * steps);
            run(50);
        }

        /** What the screen shows: the texts and values of GameRenderer's elements, and which are visible. */
        String screen() throws IllegalAccessException {
            StringBuilder out = new StringBuilder("Inky Blocks\n");
            // getFields returns public fields only, and only the static ones are read, through
            // get(null).
            for (Field field : GameRenderer.class.getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) continue;
                Object value = field.get(null);
                if (value instanceof AnimatedLabel && !((AnimatedLabel) value).text.isEmpty()) {
                    AnimatedLabel label = (AnimatedLabel) value;
                    // A label with alpha 0 or less is reported as hidden.
                    out.append(String.format("  %-18s \"%s\"%s%n", field.getName(), label.text.trim(), label.alpha > 0 ? "" : " (hidden)"));
                } else if (value instanceof MenuItem && !((MenuItem) value).hidden) {
                    out.append(String.format("  %-18s button %s%n", field.getName(), ((MenuItem) value).label.text));
                }
            }
            // The level is stored counting from 0 and printed counting from 1.
            out.append("  level ").append(Game.player.level + 1).append(", score ").append(Game.player.score)
                    .append(", board ").append(Game.board == null ? "not started" : Game.board.pieces.size() + " groups");
            return out.toString();
        }
    }

    static Running launch() throws Exception {
        // Robolectric keeps an earlier start's threads in this JVM, where a device's new process has
        // none. The board's spin that a game's start plays (15 s) would go on in the earlier game's
        // looper, and its listener would read the next game's animator (the static
        // Game.rotationAnimator) and end that looper under the new game: it is stopped there first.
        if (Game.uiHandler != null && Game.rotationAnimator != null) {
            // Held locally so the post cancels this animator and not whatever
            // Game.rotationAnimator holds when the post runs.
            final ValueAnimator spin = Game.rotationAnimator;
            final CountDownLatch stopped = new CountDownLatch(1);
            Game.uiHandler.post(() -> {
                spin.cancel();
                stopped.countDown();
            });
            // The await result is ignored, so after 5 s the launch goes on whether or not the
            // cancel ran.
            stopped.await(5, TimeUnit.SECONDS);
        }
        Running running = new Running();
        // The device supports OpenGL ES 2, which MainActivity checks before it builds the game.
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 means 2.0.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        running.controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = running.controller.get();
        // Takes the first Game view found, depth first from the decor view.
        running.game = find(activity.getWindow().getDecorView(), Game.class).get(0);
        // The splash videos' URIs name no resource, so each fails as it would on a device; the
        // activity's own error path goes on without them.
        for (VideoView video : find(activity.getWindow().getDecorView(), VideoView.class)) {
            for (int attempt = 0; attempt < 2; attempt++) {
                // Fetched again before each call, so the second call reaches whichever listener
                // the first left on the view.
                MediaPlayer.OnErrorListener listener = shadowOf(video).getOnErrorListener();
                // The player argument is null, so the listener must not use it.
                if (listener != null) listener.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
        // The GL thread's part: the surface comes up, textures load, frames are drawn.
        running.game.gameRenderer.onSurfaceCreated(null, null);
        running.game.gameRenderer.onSurfaceChanged(null, MainActivity.screenWidth, MainActivity.screenHeight);
        // Three seconds for the textures to load and the first frames to be drawn.
        running.run(3000);
        return running;
    }

    static <T> ArrayList<T> find(View view, Class<T> type) {
        ArrayList<T> found = new ArrayList<>();
        // The root view is included, ahead of its children.
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
