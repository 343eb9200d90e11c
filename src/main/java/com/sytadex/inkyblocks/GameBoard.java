package com.sytadex.inkyblocks;

import android.content.Context;

import com.sytadex.inkyblocks.Constants.BoardGeometry;
import com.sytadex.inkyblocks.animation.BallGroup;
import com.sytadex.inkyblocks.animation.BallSpec;
import com.sytadex.inkyblocks.animation.Board;
import com.sytadex.inkyblocks.animation.GameSnapshot;
import com.sytadex.inkyblocks.animation.Piece;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The board of one game: the ring grid of Piece cells, the groups on it, the next and the held
 * group, and the game thread that plays it. The thread moves the falling group (the last entry of
 * pieces) one row outward each tick and sleeps on Game.boardWaitLock in between; the touch code
 * sets a request (a drop on the group, swapRequested for a swap with the held group, one of the skill
 * flags) and wakes it early. A group that can no longer fall lands: every completed row (a ring
 * of 48 cells) is removed, scores and lets what stood on it fall, and the next group comes in.
 * The game is over when a group lands or comes in on rows 0 and 1, where groups enter.
 * Animator work goes to the Looper handlers, as BallGroup and Piece already do.
 */
public class GameBoard {

    /**
     * Game clock in milliseconds: the time the game thread has run, pauses left out.
     */
    public static long elapsedTime = 0;

    /**
     * Length of the clear effect of one cell (Piece.animateMove): its band is gone at
     * cooldownMs - 1000, when what stood on the cleared row starts to fall.
     */
    public static long cooldownMs = 2500L;

    /**
     * Step count of each of the 20 levels, as the level number shown (level + 1). The two entries
     * past the last level hold the count of the last one and one more.
     */
    // Sized from the start: MainActivity resets the saved levels before the Game fills the table.
    public static int[] levelSteps = new int[22];

    /**
     * Points for a completed row. The code gives no rule for it; this is the plainest one, the
     * same for every row, so a level (7000 points) takes 70 rows.
     */
    private static final int rowScore = 100;

    /**
     * Each entry is its index plus one: index 0 holds 1, index 21 holds 22.
     */
    public static void initTables() {
        for (int i = 0; i < levelSteps.length; i++) {
            levelSteps[i] = i + 1;
        }
    }

    // Every group on the board; the last one is the falling group. The touch, scroll and GL
    // threads read it while the game thread changes it, so it copies on write.
    public final CopyOnWriteArrayList<BallGroup> pieces = new CopyOnWriteArrayList<BallGroup>();
    public volatile BallGroup nextGroup;   // the next group, shown as a preview
    public volatile BallGroup heldGroup;   // the held group, shown as a preview
    /**
     * Indexed [column][row]: 48 columns round the ring and 16 rows outward; rows 0 and 1 are where
     * groups enter.
     */
    public final Piece[][] grid = new Piece[48][16];

    // Set by the board: the falling group takes a drop; the held group may be swapped in (once for
    // each group that comes in).
    public volatile boolean dropAllowed, swapAllowed;
    // Requests from the touch code: the swap (swipe up) and the four skills.
    public volatile boolean swapRequested, cascadeRequested, laserRequested, boomRequested, wantsUltimate;
    // Skills at work: boom (the falling group is a bomb), laser (it is a laser), and a skill that
    // works on the whole board.
    public volatile boolean boomActive, laserActive, boardSkillActive;
    // A drop, a row clear; BallGroup builds previews while spawning is set, and a group built while
    // swappingIn is set takes colorBuffer's colour, invisible at first.
    public volatile boolean dropping, clearingRows, spawning, swappingIn;
    public boolean needsRebuild, levelComplete, refilling;
    public float[] colorBuffer;
    public int idleCount;
    // Tutorial counters: pushes (stage 5), turns (stage 2), drops (stage 3), completed rows (stage 4).
    public int pushesLeft, turnsLeft, dropsLeft, rowsLeft;
    // Landing animations still running; Piece's listeners count it down.
    public volatile int runningAnimations;
    public int gameOverColumn, chainCount;
    // The cells of the clear effect that is playing.
    public final ArrayList<Piece> activeRows = new ArrayList<Piece>();
    public final Timer animationTimer = new Timer();

    // Kept in the saved game: fall delay (ms), entry column, level played, points scored on this
    // board, groups that came in, rows completed, and the share of the rows 2 to 11 filled.
    public int nextDelay, colIndex, level, levelProgress, blockCount, clearedCount;
    public double density;

    // The game thread runs while active is set; release() ends it. A won level ends it too.
    public volatile boolean active;
    private boolean levelWon;

    // Read and written by the engine's sequences: input flags cleared at the end of a level, the
    // intro already played, the counters of its progress displays, the multiplier of its finale
    // and the sprites it recolours with the palette.
    public volatile boolean touching, dragging, rotating, introPlayed;
    public int pieceCount, multiplier;
    public int[] bonusSteps = new int[0];
    public final ArrayList<Piece> sprites = new ArrayList<Piece>();

    private final Board shapeFactory = new Board();

    public GameBoard(Context context) {
        // The groups are built on the game thread: BallGroup and Piece read Game.board, which is
        // this board only once the constructor has returned. The fall delay follows the player's
        // speed: one row a second, made that fraction faster.
        nextDelay = (int) (1000 * (1 - Game.player.speed));
        level = Game.player.level;
        colIndex = BoardGeometry.entryColumn;
    }

    public void startGameThread() {
        // Set before the thread starts, so active already holds when the thread first checks
        // running().
        active = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                play();
            }
        }, "GameBoard").start();
    }

    public void release() {
        active = false;
    }

    private boolean running() {
        // A board no longer in Game.board stops its thread even with active still set.
        return active && Game.board == this;
    }

    private void play() {
        // A new game ends the game-over state of the last one.
        Game.gameOverFlag = false;
        // nextLevel holds boardLock while it puts a new board in Game.board, so building this
        // board and replacing it never overlap.
        synchronized (Game.boardLock) {
            if (Game.restoringSavedObject && Game.savedLevelState != null) {
                restore(Game.savedLevelState);
            } else {
                spawning = true;
                nextGroup = shapeFactory.create(0);
                heldGroup = shapeFactory.create(0);
                spawning = false;
            }
            spawn();
        }
        // Both read false when spawn ended the game or the board was replaced.
        Game.restoringSavedObject = false;
        Game.gameRunning = running();
        Game.hasSavedGame = running();
        // A first start, the tutorial not yet done, takes the player through it from stage 1.
        if (!Game.tutorialComplete && Game.screenState == 0) {
            Game.Engine.startTutorial(0);
        }

        while (running()) {
            park();
            long start = System.currentTimeMillis();
            BallGroup group = pieces.get(pieces.size() - 1);
            // The pause is checked again after the wait, since a pause can start during it;
            // continue goes back to park().
            boolean tick = waitForTick(group);
            if (!running() || mustPark()) {
                continue;
            }
            // One request is handled per pass, in this order. One left set is taken on the next
            // pass without a wait, since requested() still holds.
            if (group.dropping) {
                drop(group);
            } else if (swapRequested) {
                swap(group);
            } else if (cascadeRequested || laserRequested || boomRequested || wantsUltimate) {
                useSkill(group);
            } else if (tick) {
                idleCount++;
                // Swap and useSkill hold the same lock while they replace the group, so a step
                // never runs in between.
                synchronized (Game.tapLock) {
                    group.step();
                }
            }
            // A group that a swap or a skill replaced in this pass is no longer in pieces and does
            // not land.
            if (group.finished && pieces.contains(group)) {
                land(group);
            }
            // Time spent in park() is left out; the wait for the tick counts.
            elapsedTime += System.currentTimeMillis() - start;
        }
        // The loop ended because score() cleared active.
        if (levelWon) {
            nextLevel();
        }
    }

    /**
     * A won level: the thread waits for the engine's switchLevel, which loads the next level and
     * wakes it; the level's number, score and speed are saved and its board takes over.
     */
    private void nextLevel() {
        synchronized (Game.boardWaitLock) {
            // Polled every 500 ms; the wait also ends once another board has taken Game.board.
            while (Game.waitingForInput && Game.board == this) {
                try {
                    Game.boardWaitLock.wait(500);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        if (Game.board != this) {
            return;
        }
        Game.saveLevelState();
        synchronized (Game.boardLock) {
            // The new board starts only after the lock is released, because its play() takes the
            // same lock.
            Game.board = new GameBoard(Game.appContext);
        }
        Game.board.startGameThread();
    }

    private boolean mustPark() {
        return Game.gamePaused || Game.waitingForResume || Game.gameOverFlag || Game.skillOverlayOpen || Game.skillTutorialPending;
    }

    /**
     * Waits out the game's pauses: the activity's (pauseLock), the pause menu, the skill overlay
     * (skillLock; its release notifies before it clears skillOverlayOpen, so the flag is polled) and the
     * skill tutorial (skillTutorialLock).
     */
    private void park() {
        while (running() && mustPark()) {
            // The skill overlay comes before the skill tutorial, and both come before the pause.
            // The 200 ms wait catches flags cleared without a notify.
            Object lock = Game.skillOverlayOpen ? Game.skillLock : (Game.skillTutorialPending ? Game.skillTutorialLock : Game.pauseLock);
            synchronized (lock) {
                try {
                    lock.wait(200);
                } catch (InterruptedException e) {
                    // An interrupt ends the game thread through active.
                    active = false;
                }
            }
        }
    }

    private boolean requested(BallGroup group) {
        return group.dropping || swapRequested || cascadeRequested || laserRequested || boomRequested || wantsUltimate;
    }

    /**
     * Returns true when the fall delay has passed with no request. During the tutorial groups do
     * not fall by themselves: the thread waits on blockLock, which each drop and swap notifies.
     */
    private boolean waitForTick(BallGroup group) {
        // Fixed before the loop, so an early wake-up does not restart the delay.
        long deadline = System.currentTimeMillis() + nextDelay;
        Object lock = Game.tutorialComplete ? Game.boardWaitLock : Game.blockLock;
        synchronized (lock) {
            while (!requested(group)) {
                long left = deadline - System.currentTimeMillis();
                // Checked before waiting, because wait(0) has no time limit and a negative time
                // throws.
                if (Game.tutorialComplete && left <= 0) {
                    return true;
                }
                try {
                    // In the tutorial the deadline is never used, so only a request ends the wait.
                    lock.wait(Game.tutorialComplete ? left : 500);
                } catch (InterruptedException e) {
                    active = false;
                }
                if (!running() || mustPark()) {
                    return false;
                }
            }
        }
        // A request ended the wait, so there is no tick.
        return false;
    }

    /**
     * The next group comes in from the preview, with its shape and colour, and a new next group is
     * drawn. A group that cannot take its place ends the game.
     */
    private void spawn() {
        // Only the variant comes from the preview. A new group is built and added last, as the
        // falling group.
        BallGroup group = shapeFactory.create(nextGroup.variant);
        pieces.add(group);
        blockCount++;
        colIndex = BoardGeometry.entryColumn;
        spawning = true;
        nextGroup = shapeFactory.create(0);
        spawning = false;
        // One swap for each group that comes in; swap() clears it.
        swapAllowed = true;
        enter(group);
    }

    private void enter(BallGroup group) {
        dropAllowed = true;
        // A group built with moved set ends the game at the entry column.
        if (group.moved) {
            endGame(BoardGeometry.entryColumn);
        }
    }

    /**
     * The hard drop: the group falls until it rests, and its landing plays the strike
     * (BallGroup.step) in place of the pulse of a group that fell tick by tick.
     */
    private void drop(BallGroup group) {
        dropping = true;
        // Set before resolve(), so the landing inside it plays the strike.
        group.ready = false;
        group.dropStrikePending = true;
        group.resolve();
        dropping = false;
    }

    /**
     * The held group comes in and the falling one is held. While spawning with swapRequested set,
     * BallGroup gives the new preview the colour of the last group in pieces, the falling one;
     * the group that comes in takes the held colour through colorBuffer and fades in.
     */
    private void swap(BallGroup group) {
        // Read before heldGroup is replaced.
        BallGroup held = heldGroup;
        BallGroup next;
        synchronized (Game.tapLock) {
            spawning = true;
            // Built with spawning set, so it becomes the preview in the falling group's colour;
            // the falling group is still last in pieces.
            heldGroup = shapeFactory.create(group.variant);
            spawning = false;
            // The falling group's cells leave the grid before the held group is built on them.
            lift(group);
            swappingIn = true;
            colorBuffer = held.color;
            next = shapeFactory.create(held.variant);
            swappingIn = false;
            // Same index, so the group that comes in stays last in pieces as the falling group.
            pieces.set(pieces.indexOf(group), next);
        }
        // The group gets full alpha, and its balls fade in over 200 ms.
        next.color[3] = 1f;
        for (int i = 0; i < next.balls.size(); i++) {
            next.balls.get(i).tint.fadeAlpha(1f, 0L, 200L);
        }
        swapRequested = false;
        swapAllowed = false;
        enter(next);
    }

    // Takes a group's cells off the grid.
    private void lift(BallGroup group) {
        for (int i = 0; i < group.balls.size(); i++) {
            Piece ball = group.balls.get(i);
            // A cell is cleared only while it still holds this ball, so a cell taken by another
            // group stays.
            if (!ball.removed && grid[ball.column][ball.row] == ball) {
                grid[ball.column][ball.row] = null;
            }
        }
    }

    /**
     * Skill 1 removes cells at random over the board (the engine's cascade), skill 2 turns the
     * falling group into a laser and skill 3 into a bomb (BallGroup plays them when the group
     * lands), and the ultimate clears the board (the engine's refill).
     */
    private void useSkill(BallGroup group) {
        // With both set, the laser wins; both flags are cleared.
        if (laserRequested || boomRequested) {
            if (laserRequested) {
                laserActive = true;
            } else {
                boomActive = true;
            }
            laserRequested = false;
            boomRequested = false;
            BallGroup next;
            synchronized (Game.tapLock) {
                lift(group);
                // Built after the flag is set, so BallGroup builds it as the laser or the bomb.
                next = shapeFactory.create(group.variant);
                pieces.set(pieces.indexOf(group), next);
            }
            enter(next);
            return;
        }
        boolean ultimate = wantsUltimate;
        cascadeRequested = false;
        wantsUltimate = false;
        boardSkillActive = true;
        Object lock = ultimate ? Game.refillLock : Game.cascadeLock;
        // The lock is held from before the animation starts, so its notify cannot come before the
        // wait. After 20 s the thread goes on regardless.
        synchronized (lock) {
            if (ultimate) {
                Game.Engine.animateRefill(0, 0);
            } else {
                Game.Engine.animateCascade(0, 0);
            }
            try {
                lock.wait(20000);
            } catch (InterruptedException e) {
                active = false;
            }
        }
        refilling = false;
        // The skill's removals can let groups fall, and those falls can complete rows that
        // collapse() then clears.
        fall();
        collapse();
        // A skill that took every cell of the falling group lands it, so that the next one comes in.
        if (group.allDestroyed) group.finished = true;
        boardSkillActive = false;
    }

    private void land(BallGroup group) {
        dropAllowed = false;
        group.landing = true;
        group.movable = false;
        if (levelWon) {
            // switchLevel clears this board (Game.clearBoard) for the next level: nothing falls.
            clearingRows = false;
            return;
        }
        // Rows completed by this landing clear first, so the density and the game-over check see
        // the board after them.
        collapse();
        int filled = 0;
        for (int c = 0; c < grid.length; c++) {
            for (int r = 2; r <= 11; r++) {
                if (grid[c][r] != null) filled++;
            }
        }
        // 48 columns × rows 2 to 11 = 480 cells; for example, 240 filled gives 0.5.
        density = filled / 480.0;
        for (int i = 0; i < group.balls.size(); i++) {
            if (!group.balls.get(i).removed && group.balls.get(i).row < 2) {
                endGame(group.balls.get(i).column);
                return;
            }
        }
        // No new group comes in once the game has ended or the board was replaced.
        if (running()) {
            synchronized (Game.boardLock) {
                spawn();
            }
        }
    }

    /**
     * Lets the cleared rows play their effect, then lets what stood on them fall, as long as the
     * falls complete more rows.
     */
    private void collapse() {
        // Repeats because a fall can complete another row, and resolveColumn then sets
        // clearingRows again.
        while (clearingRows) {
            try {
                // 1500 ms: the cleared band is gone before anything falls onto its row.
                Thread.sleep(cooldownMs - 1000);
            } catch (InterruptedException e) {
                active = false;
            }
            clearingRows = false;
            fall();
        }
    }

    /**
     * Every group falls as far as it can, again and again while one moves (one falling can free
     * another), as BallGroup does after its skills; each group that fell bounces down to its new
     * rows and the thread waits for those animations (Piece counts runningAnimations down and notifies
     * dropLock).
     */
    private void fall() {
        ArrayList<BallGroup> fallen = new ArrayList<BallGroup>();
        // A falling group that has not landed yet keeps falling tick by tick.
        int count = pieces.get(pieces.size() - 1).finished ? pieces.size() : pieces.size() - 1;
        boolean recheck;
        do {
            recheck = false;
            for (int j = 0; j < count; j++) {
                BallGroup group = pieces.get(j);
                if (!group.allDestroyed) {
                    // A group with no anchor gets one from any ball left on its own, so that ball
                    // falls alone.
                    if (group.anchor == null) {
                        for (int k = 0; k < group.balls.size(); k++) {
                            if (!group.balls.get(k).removed) claimIsolatedBlock(group.balls.get(k));
                        }
                    }
                    // Cleared so resolve() judges the group afresh, not as it stood when it last
                    // came to rest.
                    group.finished = false;
                    group.othersStopped = false;
                    group.anchorStopped = false;
                    group.locked = true;
                    if (group.resolve()) {
                        recheck = true;
                        // A group that falls more than once still bounces once.
                        if (!fallen.contains(group)) fallen.add(group);
                    }
                }
            }
        } while (recheck);
        if (!fallen.isEmpty()) {
            // The lock is held while the bounces start, so their notify cannot come before the
            // wait. After 6 s the thread goes on regardless.
            synchronized (Game.dropLock) {
                for (int i = 0; i < fallen.size(); i++) {
                    fallen.get(i).animateBounce(0L);
                }
                try {
                    Game.dropLock.wait(6000);
                } catch (InterruptedException e) {
                    active = false;
                }
            }
            // Set to 0 in case the wait timed out before every animation counted down.
            runningAnimations = 0;
        }
    }

    /**
     * A live cell with no live cell of its own group beside it becomes the group's anchor
     * (anchor), so that it falls on its own (BallGroup.step, Piece.updateNeighbors).
     */
    public void claimIsolatedBlock(Piece ball) {
        BallGroup group = ball.group;
        int others = 0;
        for (int i = 0; i < group.balls.size(); i++) {
            Piece other = group.balls.get(i);
            if (other != ball && !other.removed) {
                others++;
                // Neighbours share a column one row apart, or a row one column apart. Columns wrap
                // round the ring; rows do not.
                if ((other.column == ball.column && Math.abs(other.row - ball.row) == 1)
                        || (other.row == ball.row && (BoardGeometry.nextIndex(other.column) == ball.column || BoardGeometry.prevIndex(other.column) == ball.column))) {
                    return;
                }
            }
        }
        // A ball with no other live ball in its group gets no anchor. Of several isolated balls,
        // the last one checked wins.
        if (others > 0) {
            group.anchor = ball;
        }
    }

    /**
     * Called by BallGroup.step when a group has come to rest: every row the group reaches into that
     * is complete is cleared and scores.
     */
    public void resolveColumn(BallGroup group) {
        int rows = 0;
        for (int i = 0; i < group.balls.size(); i++) {
            Piece ball = group.balls.get(i);
            // Only rows 0 to 11 are checked.
            if (!ball.removed && ball.row <= 11 && complete(ball.row)) {
                clearRow(ball.row);
                rows++;
            }
        }
        if (rows > 0) {
            score(rows);
        }
    }

    private boolean complete(int row) {
        for (int c = 0; c < grid.length; c++) {
            if (grid[c][row] == null) return false;
        }
        return true;
    }

    /**
     * The 48 cells of the row widen into one band round the ring (animateMove on the first cell,
     * with the burst and the sounds; animateSlide on the others) and leave the grid at once; each
     * stays drawn until its effect ends (playEffects' timer, at cooldownMs - 1000).
     */
    private void clearRow(int row) {
        clearingRows = true;
        activeRows.clear();
        // Each clear starts a new chain count.
        chainCount = 0;
        Piece[] cells = new Piece[grid.length];
        for (int c = 0; c < cells.length; c++) {
            // Never null: the caller checked the row with complete().
            cells[c] = grid[c][row];
            // 1450 ms, which is 50 ms before collapse's 1500 ms sleep ends and what stood on the
            // row falls.
            cells[c].playEffects(cooldownMs - 1050);
        }
        for (int c = 0; c < cells.length; c++) {
            if (c == 0) {
                // Only the first cell plays animateMove. Each cell gets its index and its distance
                // from the last cell, 47 - c.
                cells[c].animateMove(0L, c, cells.length - 1 - c);
            } else {
                cells[c].animateSlide(0L, c, cells.length - 1 - c);
            }
            cells[c].remove();
            cells[c].group.checkAllDestroyed();
        }
    }

    private void score(int rows) {
        // For example, two rows give 200 points.
        int gain = rowScore * rows;
        clearedCount += rows;
        levelProgress += gain;
        // At 7000 the engine moves to the next level (triggerLevelEvent, then switchLevel), and
        // switchLevel wakes the game thread that waits for it.
        levelWon = Game.player.score + gain >= 7000;
        if (levelWon) {
            Game.waitingForInput = true;
        }
        Game.Engine.triggerLevelEvent(gain);
        Game.player.score += gain;
        Game.saveLevelScore();
        GameRenderer.scoreValue.text = String.valueOf(Game.player.score);

        // Tutorial stage 4 asks for a completed row; the last one moves to stage 5.
        if (Game.screenState == 4 && rowsLeft > 0) {
            rowsLeft--;
            GameRenderer.counterLabel.text = String.valueOf(rowsLeft);
            if (rowsLeft == 0) {
                Game.screenState = 5;
                Game.Engine.playStage(Game.screenState);
            }
            Game.Engine.animateDrop(0L, GameRenderer.counterLabel);
        }

        if (levelWon) {
            // The level is won: the loop ends and waits for the next level (nextLevel). Winning
            // the last level wins the game.
            active = false;
            Game.gameRunning = false;
            // Level 19 is the twentieth and last.
            if (Game.player.level == 19) {
                Game.winGame = true;
                Game.saveWinGame();
            }
        } else if (Game.tutorialComplete && !Game.skillTutorialCompleted && Game.player.score >= GameRenderer.randomPowerup.unlockScore) {
            // The first skill is unlocked: the game waits until the player has used a skill
            // (Game.finTutorial notifies skillTutorialLock).
            Game.skillTutorialPending = true;
        }
    }

    private void endGame(int column) {
        gameOverColumn = column;
        // Both stop the game thread: active at the loop test, gameOverFlag through mustPark().
        active = false;
        Game.gameOverFlag = true;
        Game.inRestart = true;
        Game.gameRunning = false;
        // A lost game leaves no saved game to resume.
        Game.hasSavedGame = false;
        Game.Engine.animateLevelClear(column);
    }

    /**
     * Builds the board of a saved game: its groups (the falling one is not saved, so spawn brings
     * the next one in), the two previews and the counters.
     */
    private void restore(GameSnapshot saved) {
        for (int i = 0; i < saved.shapes.size(); i++) {
            BallGroup group = shapeFactory.restore(saved.shapes.get(i));
            pieces.add(group);
            for (int k = 0; k < group.balls.size(); k++) {
                Piece ball = group.balls.get(k);
                // Only live balls go on the grid.
                if (!ball.removed) grid[ball.column][ball.row] = ball;
            }
        }
        spawning = true;
        nextGroup = shapeFactory.restore(saved.focus);
        heldGroup = shapeFactory.restore(saved.anchor);
        spawning = false;
        nextDelay = saved.rows;
        colIndex = saved.cols;
        level = saved.maxDepth;
        levelProgress = saved.minDepth;
        blockCount = saved.moves;
        clearedCount = saved.score;
        density = saved.elapsed;
    }

    /**
     * Moves the falling group's balls out to the rings of their rows (after a turn or a swap).
     */
    public void animateBlocks(final long delay, final long durationMs) {
        // The falling group is read when this is called, not when the post runs.
        final BallGroup group = pieces.get(pieces.size() - 1);
        // The animators are restarted on the board's Looper thread.
        Game.boardHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < group.balls.size(); i++) {
                    Piece ball = group.balls.get(i);
                    // Cancelled first so an animation still running does not keep writing the arcs
                    // once the new one starts.
                    ball.arcStartAnimator.cancel();
                    ball.arcEndAnimator.cancel();
                    // A ball spans from the radius of its row's ring to that of the next ring, so
                    // row 15 reads ringRadii[16].
                    ball.arcStartAnimator.setFloatValues(ball.arcStart, BoardGeometry.ringRadii[ball.row]);
                    ball.arcEndAnimator.setFloatValues(ball.arcEnd, BoardGeometry.ringRadii[ball.row + 1]);
                    ball.arcStartAnimator.setStartDelay(delay);
                    ball.arcEndAnimator.setStartDelay(delay);
                    ball.arcStartAnimator.setDuration(durationMs);
                    ball.arcEndAnimator.setDuration(durationMs);
                    ball.arcStartAnimator.start();
                    ball.arcEndAnimator.start();
                }
            }
        });
    }

    /**
     * After delayMs, puts the landing ghost given (the falling group's shadows as they were) on
     * its cells and fades it in again.
     */
    public void scheduleCascade(final ArrayList<Piece> targets, long delayMs) {
        // The timer thread only waits and then posts the work to the board handler. targets is
        // read when the task runs.
        animationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Game.boardHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < targets.size(); i++) {
                            targets.get(i).resetAngles();
                        }
                        if (!targets.isEmpty()) targets.get(0).group.animateHighlight();
                    }
                });
            }
        }, delayMs);
    }
}
