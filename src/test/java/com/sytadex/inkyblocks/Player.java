package com.sytadex.inkyblocks;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.sytadex.inkyblocks.animation.BallGroup;
import com.sytadex.inkyblocks.animation.MenuItem;

import java.util.function.BooleanSupplier;

/**
 * A player's hands on a running game (Launch.Running): taps, swipes and holds at world places
 * (x from -1 to 1 across the screen, y up from the board centre, as GameRenderer lays them out).
 * Each gesture's events carry their own times, 16 ms apart, and go to the activity back to back:
 * Launch's touch stamps each event with the clock at sending, and the clock jumps while run()
 * lets the game's loopers work, so a tap sent through it can last long enough to be a long press
 * and a swipe can come out too slow to be a drop.
 */
class Player {
    final Launch.Running game;

    Player(Launch.Running game) {
        this.game = game;
    }

    static float x(float worldX) {
        // -1 maps to 0 and 1 to the width: on a 1080-wide screen, 0 is 540.
        return (worldX + 1f) / 2f * MainActivity.screenWidth;
    }

    static float y(float worldY) {
        float aspect = (float) MainActivity.screenHeight / MainActivity.screenWidth;
        // World y is divided by the aspect, so the top edge is y = aspect. At 1080x1920, y -0.6
        // gives (1 + 0.3375) / 2 * 1920 = 1284.
        return (1f - worldY / aspect) / 2f * MainActivity.screenHeight;
    }

    /** Lets time pass until the condition holds or timeoutMs of real time are gone. */
    boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        // Measured in wall time, not SystemClock, which run() moves on.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            game.run(100);
        }
        return true;
    }

    private void send(long downTime, long time, int action, float worldX, float worldY) {
        // Events go straight to the activity; the meta state is 0.
        game.controller.get().dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, x(worldX), y(worldY), 0));
    }

    void tap(float worldX, float worldY) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        send(now, now, MotionEvent.ACTION_DOWN, worldX, worldY);
        // The up is stamped 40 ms after the down, so it stays a tap however long sending takes.
        send(now, now + 40, MotionEvent.ACTION_UP, worldX, worldY);
        game.run(100);
    }

    /** A quick straight swipe: down at one place, six moves, up at the other. */
    void swipe(float fromX, float fromY, float toX, float toY) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        send(now, now, MotionEvent.ACTION_DOWN, fromX, fromY);
        for (int i = 1; i <= 6; i++) {
            // Six moves, 16 ms apart, end at the target by 96 ms; the up follows at 112 ms.
            send(now, now + 16 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 6, fromY + (toY - fromY) * i / 6);
        }
        send(now, now + 16 * 7, MotionEvent.ACTION_UP, toX, toY);
        game.run(100);
    }

    BallGroup falling() {
        // The last piece is the falling one.
        return Game.board.pieces.get(Game.board.pieces.size() - 1);
    }

    /** Swipes the falling group down and waits until it has landed and the next one is in. */
    boolean drop() throws InterruptedException {
        if (!waitFor(() -> Game.board.dropAllowed, 10000)) return false;
        final BallGroup group = falling();
        // From y -0.6 to -1.4 beside the board, downward on screen.
        swipe(0.7f, -0.6f, 0.7f, -1.4f);
        return waitFor(() -> falling() != group && Game.board.dropAllowed, 15000);
    }

    /** Swipes up, the swap with the held group. */
    void swipeUp() throws InterruptedException {
        swipe(0.7f, -1.4f, 0.7f, -0.6f);
    }

    /** Puts a finger on the board centre and keeps it there for holdMs. */
    long hold(long holdMs) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        send(now, now, MotionEvent.ACTION_DOWN, 0f, 0f);
        // run() moves the clock on, so the finger stays down for holdMs of game time.
        game.run(holdMs);
        // The down time; releaseOn needs it so its events belong to the same gesture.
        return now;
    }

    /** Moves the held finger onto the button and lifts it there. */
    void releaseOn(long downTime, MenuItem button) throws InterruptedException {
        float[] place = place(button);
        long now = SystemClock.uptimeMillis();
        send(downTime, now, MotionEvent.ACTION_MOVE, place[0], place[1]);
        send(downTime, now + 16, MotionEvent.ACTION_UP, place[0], place[1]);
        game.run(100);
    }

    static float[] place(MenuItem button) {
        // Button places are world coordinates, as send expects.
        return new float[]{button.x, button.y};
    }

    /** The cells the board holds: live cells of the groups, written in its grid. */
    static int cells() {
        int n = 0;
        for (int c = 0; c < Game.board.grid.length; c++) {
            for (int r = 0; r < Game.board.grid[c].length; r++) {
                if (Game.board.grid[c][r] != null) n++;
            }
        }
        return n;
    }
}
