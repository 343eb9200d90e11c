/*
 * Holds the whole game's shared state as static fields and is also the OpenGL view that receives
 * the player's touches. Static helpers save and load progress and settings with SharedPreferences.
 * The constructor restores the level, starts eleven looper threads, builds the engine and
 * renderer, and wires the rotation animators. Touches go through onTouchEvent and the
 * GestureDetector callbacks: a drag outside the glass area turns the board, its angle collecting
 * in scrollOffset on the scroll thread until whole steps shift the falling piece, fast vertical
 * swipes drop or push the piece, and a hold inside the glass opens the skill overlay or the menu.
 * Fling, snap and settle animators carry a rotation on after release and land it on a step
 * boundary, and sharing asks the renderer for a capture, waits on waitLock, then opens a chooser.
 */
package com.sytadex.inkyblocks;

import android.animation.Animator;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.VelocityTracker;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.sytadex.inkyblocks.Constants.BoardGeometry;
import com.sytadex.inkyblocks.animation.GameSnapshot;
import com.sytadex.inkyblocks.animation.ParticleEmitter;
import com.sytadex.inkyblocks.animation.PlayConfig;
import com.google.android.gms.analytics.HitBuilders;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Game extends GLSurfaceView implements GestureDetector.OnGestureListener {

    /**
     * Stored by saveRestoreFlag and read by loadRestoreFlag in a separate preferences file,
     * SettingsPrefsFile, apart from the level data kept in PrefsFile.
     */
    public static boolean restoreSavedObject;

    public static int oldVersionCode;

    /**
     * Time of the last free-score share in milliseconds since the epoch, kept as a float. Zero
     * means no share yet, and the menu compares it with the current time to decide whether the
     * two-day wait is over.
     */
    public static float lastShareDate;

    public static ParticleEmitter particleEmitter;

    /**
     * Each start method stores its thread here. When a looper crashes, the restarting method puts
     * the replacement thread in the same field.
     */
    public static Thread animationLooperThread;
    public static Thread scrollLooperThread;
    public static Thread blockLooperThread;
    public static Thread gameOverLooperThread;

    /**
     * Each handler is created inside its own thread's run method, after Looper.prepare, so a field
     * stays null until that thread has actually started; startAllThreads does not wait for this.
     * Post work through these static fields rather than a saved reference, because a restarted
     * thread stores a new handler here.
     */
    public static Handler touchHandler;
    public static Handler uiHandler;
    public static Handler soundHandler;
    public static Handler effectHandler;
    public static Handler timerHandler;
    public static Handler scoreHandler;
    public static Handler boardHandler;
    public static Handler animationHandler;
    public static Handler scrollHandler;
    public static Handler blockHandler;
    public static Handler gameOverHandler;

    /**
     * The animation engine, created once in the constructor after the looper threads start. The
     * touch handlers make almost every visual change through it.
     */
    public static BlockAnimator Engine;
    public static ThemeColors palette;
    /**
     * Carries a fling. Its update listener moves GameRenderer.rotationAngle and feeds each frame's
     * change into applyRotation and advanceScroll.
     */
    public static ValueAnimator rotationAnimator;
    public static ValueAnimator zoomAnimator;
    /**
     * Created last in the constructor with the no-argument Handler, so it posts to the looper of
     * the thread that built the view. Share intents, the next-level screenshot and the banner call
     * all run there.
     */
    public static Handler mainHandler;
    /**
     * Board rotation, in degrees, that has not yet been turned into column shifts. In this class
     * it changes only on the scroll thread, through advanceScroll, resetScroll and shiftColumn.
     */
    public static double scrollOffset;

    public static Thread eventLooperThread;
    public static Thread uiLooperThread;
    public static Thread soundLooperThread;
    public static Thread effectLooperThread;
    public static Thread timerLooperThread;
    public static Thread scoreLooperThread;
    public static Thread boardLooperThread;

    /**
     * Every save and load helper opens its preferences through this context, so it must be set
     * before any helper runs.
     */
    public static Context appContext;
    /**
     * When restoringSavedObject is set, the constructor reads the level from bestRow, the score
     * from bestCol and the speed from bestScore.
     */
    public static GameSnapshot savedLevelState;
    /**
     * Replaced under boardLock when a run starts or restarts. clearBoard walks its pieces under
     * the same lock.
     */
    public static GameBoard board;
    // The badge celebration's tone player.
    public static TonePlayer sound = new TonePlayer();
    /**
     * Each constructor call builds a fresh PlayConfig and then fills its level, score and speed
     * from savedLevelState or from preferences.
     */
    public static PlayConfig player;

    /**
     * With this set and play not paused, a release after a hold in the glass area opens the pause
     * menu. The first start clears it.
     */
    public static boolean hasSavedGame = false;

    /**
     * Board rotation, swipes and the skill overlay all need this true. The first start sets it
     * false.
     */
    public static boolean gameRunning = false;

    /**
     * stopTicks and prepareContinue set it. resume clears it unless animating is set, and
     * refreshState clears it unless busy is set.
     */
    public static boolean gamePaused = false;

    /**
     * The release that opens the pause menu also sets this, so the pause menu goes through the
     * same stopped-game paths in the touch handlers as the game-over screen.
     */
    public static boolean gameOverFlag = false;

    /**
     * True from the press inside the glass area that shows the skill buttons until the release
     * that picks a skill or closes them.
     */
    public static boolean skillOverlayOpen = false;

    public static boolean menuRequested = false;

    public static int gameRatedStatus = 1;

    public static int showGameRateTimes = 2;

    public static int showGameShareTimes = 2;

    public static boolean exitRequested = false;

    public static boolean soundMuted = false;

    public static boolean skillTutorialPending = false;

    public static boolean winGame = false;

    /**
     * In menu mode, taps go to the menu entries in onSingleTapUp and a release only clears the
     * hold state.
     */
    public static boolean menuMode = false;

    /**
     * When false, advanceScroll posts nothing. The board then still turns through applyRotation,
     * but the falling piece never shifts.
     */
    public static boolean scrollEnabled = true;

    public static boolean adsFlag = false;

    public static boolean introSkipped = false;

    /**
     * Holds 0, 1 or 2. cycleScreenSize maps it to the render scale, and saveLowerGfx and
     * loadLowerGfx keep it under the key lowerGfx.
     */
    public static int gfxLevel = 0;

    public static int soundLevel = 0;

    /**
     * Tutorial stage. Stage 1 refuses board drags and onDown's drag setup. Stage 2 counts piece
     * turns by tap and moves on to 3. Stage 3 counts drops and moves on to 4. Stage 5 counts
     * upward pushes and, during the tutorial, moves on to 6.
     */
    public static int screenState = 0;

    public static boolean hasProgress = false;

    public static boolean tutorialComplete = false;

    public static boolean skillTutorialCompleted = false;

    public static boolean shareShown = false;

    /**
     * When set, the next release after a hold in the glass area builds a new board, starts its
     * game thread and plays the transition.
     */
    public static boolean inRestart = false;

    /**
     * True until the first release in the glass area builds the board. Until then the restart,
     * next-level share and remove-ads areas ignore taps.
     */
    public static boolean firstStartOnRun = true;

    /**
     * When set, the first start builds the board without the scale reset and transition. The
     * constructor clears it for a level 0 snapshot whose tutorial is not yet done.
     */
    public static boolean restoringSavedObject = false;

    public static int lifeCount = 12;

    //5 means the share button grants free score
    public static int shareStage = 0;

    /**
     * This is the manifest's versionCode. MainActivity compares it with oldVersionCode at start,
     * and a new version resets the saved levels.
     */
    public static final int currentVersion = 1;

    /**
     * MainActivity.onPause sets this when it could not pause the game at once; onResume then wakes
     * pauseLock instead of replaying the intro.
     */
    public static boolean waitingForResume = false;

    public static int hintsUsed = 0;

    public static int skillsUsed = 0;

    public static boolean alternateMode = false;

    public static boolean animating = false;
    public static boolean awaitingStart = false;
    public static boolean bonus = false;
    public static boolean bonusShown = false;
    public static boolean busy = false;
    public static boolean clearPending = false;
    public static boolean comboPending = false;
    public static boolean comboShown = false;
    public static boolean continueRunning = false;
    public static boolean dimLocked = false;
    public static boolean hintShown = false;
    public static boolean introStarted = false;
    public static boolean keepPlaying = true;
    public static boolean levelChanging = false;
    public static boolean levelCleared = false;
    public static boolean levelFailed = false;
    public static boolean levelMode = false;
    public static boolean recordShown = false;
    public static boolean saveLevel = false;
    public static boolean showStatsFirst = false;
    public static boolean textInBlocked = false;
    public static boolean toggleLocked = false;
    public static boolean turnBusy = false;
    public static boolean useAltPalette = false;
    public static boolean waitingForInput = false;

    public static int activeMenu = 0;
    public static int sessionCount = 0;
    public static int stepDelay = 0;
    public static int streakCount = 0;
    public static int turnStepX = 0;
    public static int turnStepY = 0;
    public static long nextStage = 0L;

    /**
     * Guards the replacement of board and the walk over its pieces in clearBoard, so that walk
     * never switches boards halfway.
     */
    public static final Object boardLock = new Object();
    public static final Object stateLock = new Object();
    public static final Object pauseLock = new Object();
    /**
     * Held while a tap turns the falling piece, updates the stage 2 counter and schedules the
     * cascade.
     */
    public static final Object tapLock = new Object();
    public static final Object drawLock = new Object();
    /**
     * Touch input sets a request flag on board and then wakes the board thread through this
     * monitor. Skills, drops and pushes all use it.
     */
    public static final Object boardWaitLock = new Object();
    public static final Object animLock = new Object();
    public static final Object soundLock = new Object();
    public static final Object timerLock = new Object();
    public static final Object inputLock = new Object();
    public static final Object frameLock = new Object();
    public static final Object handlerLock = new Object();
    public static final Object threadLock = new Object();
    /**
     * Notified once each time a release closes the skill overlay.
     */
    public static final Object skillLock = new Object();
    public static final Object effectLock = new Object();
    public static final Object scoreLock = new Object();
    public static final Object clockLock = new Object();
    /**
     * Notified after a drop or a push while the tutorial is not complete.
     */
    public static final Object blockLock = new Object();
    /**
     * finTutorial notifies it when the skill tutorial ends.
     */
    public static final Object skillTutorialLock = new Object();
    public static final Object uiLock = new Object();
    public static final Object cascadeLock = new Object();
    public static final Object ratingLock = new Object();
    public static final Object gridLock = new Object();
    public static final Object scrollLock = new Object();
    public static final Object dropLock = new Object();
    public static final Object idleLock = new Object();
    public static final Object restartLock = new Object();
    /**
     * Share code waits here for the renderer's capture, either for a fixed time or until
     * captureRequested clears.
     */
    public static final Object waitLock = new Object();
    public static final Object frameWaitLock = new Object();
    public static final Object lock = new Object();
    public static final Object arcLock = new Object();
    public static final Object continueLock = new Object();
    public static final Object introLock = new Object();
    public static final Object levelLock = new Object();
    public static final Object overshootLock = new Object();
    public static final Object refillLock = new Object();
    public static final Object spriteLock = new Object();
    public static final Object transitionLock = new Object();

    public static long frameCount = 1L;

    /**
     * Taken from getHolder in the constructor. cycleScreenSize sets the surface size through it,
     * so it cannot run before a Game has been built.
     */
    public static SurfaceHolder surfaceHolder = null;

    /**
     * Either flag means a step rotation is in progress. Drags then turn the board at a fixed rate
     * toward the next step boundary, onFling does nothing, and a running fling hands over to
     * snapAnimator. Both flags are cleared when the angle passes the boundary or when
     * settleAnimator ends without a cancel.
     */
    public static boolean rotatingCW = false;
    public static boolean rotatingCCW = false;
    public static boolean scrollLocked = false;

    /**
     * Toggled each time the finger's direction flips during a drag, and cleared by onDown and by
     * the release. While it is set and a step rotation runs, dragSpeedFactor climbs back toward 1
     * instead of being damped.
     */
    public static boolean reverseDrag = false;

    public static int frameSkips = 0;
    public static int idleFrames = 0;
    public static boolean ratingPending = false;
    /**
     * onDown clears it when the press stopped a running fling, so that tap turns nothing.
     * onSingleTapUp sets it again.
     */
    public static boolean tapAllowed = true;
    /**
     * Cleared while snap or settle runs and after a drop or push, so one swipe acts only once. The
     * release and the end of settleAnimator set it again.
     */
    public static boolean dragAllowed = true;

    /**
     * Set by shiftColumn when the piece's blocks already sit on their shadow cells. The field is
     * volatile so that a write from the scroll thread is seen by other threads.
     */
    public static volatile boolean pendingRedraw = false;

    /**
     * Set by shiftColumn when blocks and shadows differ, and by a tap that turns the piece.
     */
    public static volatile boolean pendingUpdate = false;

    /**
     * Change of rotationAngle, in degrees, from the last move sample. onFling and the
     * slow-rotation test for swipes read it.
     */
    private double dragDeltaX;
    /**
     * The part of that change passed to advanceScroll. When a step boundary is crossed it holds
     * only the overshoot beyond the boundary.
     */
    private double dragDeltaY;
    /**
     * scrollOffset as shiftColumn found it before taking away whole steps. It is copied into
     * baseOffset when a step rotation captures its base.
     */
    private double lastScrollOffset;
    /**
     * Milliseconds between the last two rotation samples. Dividing dragDeltaX by it gives a speed
     * in degrees per millisecond.
     */
    private double frameTimeDelta;
    private double rotateFrom;
    private double rotateTo;
    private double previousRotation;
    /**
     * Degrees the last fling was set to travel. It stays zero until a fling with nonzero speed,
     * and while it is zero the swipe checks always run.
     */
    private double flingDistance;
    /**
     * Rotation not yet handed to BoardGeometry as whole steps. applyRotation keeps it within one
     * step of zero.
     */
    private double scrollAccum;
    /**
     * Angles at which the current step rotation ends: targetUp when rotationDirection is -1,
     * targetDown otherwise.
     */
    private double targetUp;
    private double targetDown;
    /**
     * Whole steps contained in scrollOffset when shiftColumn runs.
     */
    private int stepCount;
    /**
     * The last loop index at which shiftColumn shifted the piece. A step rotation copies it into
     * stepBase.
     */
    private int stepIndex;
    /**
     * Signs, +1 or -1, taken from the latest move sample. dirPrimary scales free rotation, and
     * dirSecondary scales fixed-rate step rotation and the fling.
     */
    private double dirPrimary;
    private double dirSecondary;
    /**
     * Sign from the previous sample. A sample whose sign differs from it toggles reverseDrag.
     */
    private double lastDir;
    /**
     * 0 when no step rotation is set up. Otherwise it holds the sign copied when the base was
     * captured or when a fling started, and -1 selects targetUp.
     */
    private double rotationDirection;
    private double flingSpeed;
    /**
     * Multiplies each sample's rotation. It is damped by friction during a step rotation and reset
     * to 1 otherwise.
     */
    private double dragSpeedFactor;
    /**
     * Captured once per step rotation while needBase is true. Both step targets are computed from
     * these values.
     */
    private double baseOffset;
    private double baseRotation;
    private int stepBase;
    private VelocityTracker velocityTracker;
    private double lastX;
    private double lastY;
    private long lastEventTime;
    private double dragDistance;
    private double scrollDistance;
    private double angleNow;
    private double anglePrev;

    /**
     * Converts the radians produced by the angle math into the degrees kept in rotationAngle.
     */
    final private double radToDeg = 180 / Math.PI;
    /**
     * Fling duration is the absolute value of speed divided by flingScale. An arc fling multiplies
     * it by seven, so the clamped speed of 0.6 lasts 2000 × 7 = 14000 ms.
     */
    final private double flingScale = -0.0003;

    final private double dragThreshold = 10;
    /**
     * Pixel distances, scaled by scaleBase and MainActivity.scale. A held finger must travel more
     * than 20 of them before its motion counts as a drag.
     */
    final private double holdDragThreshold = 20;

    /**
     * A vertical velocity beyond these limits, in pixels per second after dividing by
     * MainActivity.scale, counts as a drop swipe (downward) or a push swipe (upward).
     */
    final private float velocityLimit = 1000;
    final private float velocityLimitNeg = -1000;
    /**
     * Radians added per move sample during a step rotation. That is about 1.72 degrees before
     * dragSpeedFactor is applied.
     */
    final private double stepRate = 0.03;

    private boolean pendingFling = false;
    private boolean pendingTap = false;

    final private long frameMinMs = 1;

    /**
     * Each move sample during a step rotation multiplies dragSpeedFactor by 0.87, so after five
     * samples the board follows at about half speed. A reversal divides by 0.82 instead.
     */
    private double friction = 0.87;
    /**
     * True until a step rotation captures its base values. It is set again when the rotation ends
     * or when no step rotation is active.
     */
    private boolean needBase = true;
    private boolean rotating = false;
    private boolean arcActive = false;
    private boolean horizontalDrag = false;
    private boolean verticalDrag = false;
    /**
     * Set by onDown when the press lands inside the glass area. The release clears it once the
     * hold has been handled.
     */
    private boolean touchHeld = false;
    /**
     * Means the held finger has moved far enough, or been held long enough, for its release to
     * pick a skill or a menu button.
     */
    private boolean dragActive = false;
    /**
     * Set in onAnimationCancel. Android's ValueAnimator calls onAnimationEnd after a cancel as
     * well, so the end handler checks this flag to skip its step bookkeeping.
     */
    private boolean settleCancelled = false;
    private boolean firstDragSample = true;

    private GestureDetector gestureDetector;

    final public GameRenderer gameRenderer;

    /**
     * A 50 ms continuation of a fling that a step rotation interrupted. Its end starts
     * settleAnimator.
     */
    ValueAnimator snapAnimator;
    /**
     * Eases the angle onto the step boundary and, unless cancelled, closes out the step rotation.
     */
    ValueAnimator settleAnimator;

    /**
     * Called with an empty body after each change of GameRenderer.rotationAngle by the drag and
     * animator code.
     */
    public void onSceneUpdate() {
    }

    /**
     * Writes the three values for the current level. Each save helper uses commit, which writes
     * synchronously and returns a success flag that is not read here.
     */
    public static void saveLevelState() {

        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt("level", player.level);
        // The score and speed keys are built from the level index. At level 3 the score goes under
        // "3" and the speed under "3skillCoef", so every level keeps its own pair.
        editor.putInt(String.valueOf(player.level), player.score);
        editor.putFloat(String.valueOf(player.level) + "skillCoef", player.speed);

        editor.commit();
    }

    public static void saveUltimate() {
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // loadUltimate reads this value back with a very large default, while loadLevelProgress
        // reads it with 0.
        editor.putInt("ultimate", GameRenderer.ultimateButton.value);
        editor.commit();
    }

    public static void saveLevel() {
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("level", player.level);
        editor.commit();
    }

    public static void saveLevelScore() {
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(String.valueOf(player.level), player.score);
        editor.commit();
    }

    public static void saveWinGame() {
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("winGame", winGame);
        editor.commit();
    }

    /**
     * When the tutorial is complete and a banner is still pending with ads enabled, the banner is
     * shown on mainHandler's thread, which also clears adsPending there. The flag is saved either
     * way.
     */
    public static void saveTutorialComplete() {
        if (tutorialComplete && MainActivity.adsPending && MainActivity.areAdsEnabled()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MainActivity.adsPending = false;
                    MainActivity.showBanner();
                }
            });
        }
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("tutorialComplete", tutorialComplete);
        editor.commit();
    }

    public static void saveLowerGfx() {
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("lowerGfx", gfxLevel);
        editor.commit();
    }

    public static void saveGameRated() {
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("gameRated", gameRatedStatus);
        editor.commit();
    }

    public static void saveShowRateTimes() {
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("showGameRateTimes", showGameRateTimes);
        editor.commit();
    }

    public static void saveShowShareTimes() {
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("showGameShareTimes", showGameShareTimes);
        editor.commit();
    }

    public static void saveAdsEnabled() {
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("adsEnabled", MainActivity.areAdsEnabled());
        editor.commit();
    }

    public static void saveWawb() {
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("WAWB", adsFlag);
        editor.commit();
    }

    public static void saveSkillTutorial() {
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("skillTutorialCompleted", skillTutorialCompleted);
        editor.commit();
    }

    public static void saveLastShare() {
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat("dateOfLastShare", lastShareDate);
        editor.commit();
    }

    public static void savePlayingIndex() {
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("playingIndx", MainActivity.trackIndex);
        editor.commit();
    }

    public static void saveVeryFirstQueue() {
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("veryFirstQueuePlayed", MainActivity.playlistShuffled);
        editor.commit();
    }

    public static void saveSongIndexes() {
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // One key per slot, from songIndx0 up to trackCount minus one. loadSongIndexes reads the
        // same keys.
        for (int i = 0; i < MainActivity.trackCount; i++) {
            editor.putInt("songIndx" + String.valueOf(i), MainActivity.trackOrder[i]);
        }
        editor.commit();
    }

    public static void saveOldVersionCode() {
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("oldVersionCode", oldVersionCode);
        editor.commit();
    }

    public static void saveHintsUsed() {
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("hintsUsed", hintsUsed);
        editor.commit();
    }

    public static void saveSkillsUsed() {
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("skillsUsed", skillsUsed);
        editor.commit();
    }

    public static void saveAlternateMode() {
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("alternateMode", alternateMode);
        editor.commit();
    }

    /**
     * The level is read first because the score and speed keys are built from it. A fresh install
     * yields level 0, score 0 and speed 0.19.
     */
    public static void loadLevel() {
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);

        player.level = prefs.getInt("level", 0);
        player.score = prefs.getInt(String.valueOf(player.level), 0);
        player.speed = prefs.getFloat(String.valueOf(player.level) + "skillCoef", 0.19F);
    }

    public static void loadUltimate() {
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);

        GameRenderer.ultimateButton.value = prefs.getInt("ultimate", 99999999);
    }

    /**
     * Unlike loadLevel, this takes the level from the argument and leaves player.level unchanged.
     * The ultimate value defaults to 0 here.
     */
    public static void loadLevelProgress(int savedLevel) {
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);

        player.score = prefs.getInt(String.valueOf(savedLevel), 0);

        // Until both the tutorial and the skill tutorial are complete, the score is forced to 580
        // whatever was saved.
        if (!tutorialComplete || !skillTutorialCompleted) {
            player.score = 580;
        }

        player.speed = prefs.getFloat(String.valueOf(savedLevel) + "skillCoef", 0.19F);
        GameRenderer.ultimateButton.value = prefs.getInt("ultimate", 0);
    }

    public static void loadWinGame() {
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);

        winGame = prefs.getBoolean("winGame", false);
    }

    /**
     * Any level above 0 counts as a finished tutorial without reading the stored flag.
     */
    public static void loadTutorialComplete() {
        if (player.level == 0) {
            SharedPreferences prefs;
            prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);

            tutorialComplete = prefs.getBoolean("tutorialComplete", false);
        } else {
            tutorialComplete = true;
        }
    }

    public static void loadSkillTutorial() {
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);

        skillTutorialCompleted = prefs.getBoolean("skillTutorialCompleted", false);
    }

    public static void loadLowerGfx() {
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);

        gfxLevel = prefs.getInt("lowerGfx", 0);
    }

    public static void loadGameRated() {
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);

        gameRatedStatus = prefs.getInt("gameRated", 1);
    }

    public static void loadShowRateTimes() {
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);

        showGameRateTimes = prefs.getInt("showGameRateTimes", 2);
    }

    public static void loadShowShareTimes() {
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);

        showGameShareTimes = prefs.getInt("showGameShareTimes", 2);
    }

    public static void loadAdsEnabled() {
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);

        // Ads count as enabled when nothing has been stored.
        MainActivity.setAdsEnabled(prefs.getBoolean("adsEnabled", true));
    }

    public static void loadWawb() {
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);

        adsFlag = prefs.getBoolean("WAWB", true);
    }

    public static void loadLastShare() {
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);

        lastShareDate = prefs.getFloat("dateOfLastShare", 0);
    }

    public static void loadPlayingIndex() {
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);

        // -1 when no track index has been stored.
        MainActivity.trackIndex = prefs.getInt("playingIndx", -1);
    }

    public static void loadVeryFirstQueue() {
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);

        MainActivity.playlistShuffled = prefs.getBoolean("veryFirstQueuePlayed", false);
    }

    public static void loadSongIndexes() {
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);

        for (int i = 0; i < MainActivity.trackCount; i++) {
            // Each missing slot gets a random track in [0, trackCount), so the defaults can
            // repeat. Engine must exist before this runs.
            MainActivity.trackOrder[i] = prefs.getInt("songIndx" + String.valueOf(i), Engine.random.nextInt(MainActivity.trackCount));
        }
    }

    public static void resetSavedLevels() {
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // This clears every level except the last two entries of levelSteps. Speed is reset to
        // 0.185, while a missing key loads as 0.19.
        for (int i = 0; i < GameBoard.levelSteps.length - 2; i++) {
            editor.putInt(String.valueOf(i), 0);
            editor.putFloat(String.valueOf(i) + "skillCoef", 0.185F);
        }
        editor.commit();
    }

    public static void saveRestoreFlag() {
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("SettingsPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("restoreSavedObject", restoreSavedObject);
        editor.commit();
    }

    /**
     * Reads from SettingsPrefsFile, the same file saveRestoreFlag writes, not from PrefsFile.
     */
    public static void loadRestoreFlag() {
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("SettingsPrefsFile", Context.MODE_PRIVATE);

        restoreSavedObject = prefs.getBoolean("restoreSavedObject", false);
    }

    public static void loadOldVersionCode() {
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        oldVersionCode = prefs.getInt("oldVersionCode", 0);
    }

    public static void loadHintsUsed() {
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);

        hintsUsed = prefs.getInt("hintsUsed", 0);
    }

    public static void loadSkillsUsed() {
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);

        skillsUsed = prefs.getInt("skillsUsed", 0);
    }

    public static void loadAlternateMode() {
        SharedPreferences prefs;
        prefs = appContext.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);

        alternateMode = prefs.getBoolean("alternateMode", false);
    }

    /**
     * MainActivity reads these before the game view exists: the saved-game flag and the version
     * code decide what onCreate restores or resets, and the graphics level sizes the surface.
     */
    public static void loadSettings() {
        loadRestoreFlag();
        loadOldVersionCode();
        loadLowerGfx();
        loadWawb();
        loadAlternateMode();
    }

    public static void loadStatistics() {
        loadWinGame();
        loadShowRateTimes();
        loadShowShareTimes();
    }

    /**
     * The free score is paid once per two days from lastShareDate, and the first payment also
     * completes the skill tutorial.
     */
    public static void loadRewardState() {
        loadLastShare();
        loadSkillTutorial();
    }

    /**
     * Writes the restore flag, the old version code and the alternate mode. The graphics level and
     * the ad flag, which loadSettings also reads, have their own save calls.
     */
    public static void savePreferences() {
        saveRestoreFlag();
        saveOldVersionCode();
        saveAlternateMode();
    }

    /**
     * The continue countdown stops the game while it spends a retry. resume() lets the game run
     * again unless the countdown animation is running; that animation clears gamePaused when it
     * ends.
     */
    public static void stopTicks() {
        gamePaused = true;
    }

    public static void resume() {
        if (!animating) {
            gamePaused = false;
        }
    }

    /**
     * These are the same two steps for the continue sequence, which keeps busy while it runs.
     */
    public static void prepareContinue() {
        gamePaused = true;
    }

    public static void refreshState() {
        if (!busy) {
            gamePaused = false;
        }
    }

    /**
     * The rounds left are lifeCount, which is not stored between runs, so there is nothing to
     * write back here.
     */
    public static void refreshRounds() {
    }

    /**
     * Every block still on the board is marked removed. The board itself stays, so its game
     * thread goes on with the level that is loaded next.
     */
    public static void clearBoard() {
        // Holding boardLock keeps the release handler from swapping in a new board while this walk
        // runs.
        synchronized (boardLock) {
            for (int i = 0; i < board.pieces.size(); i++) {
                for (int j = 0; j < board.pieces.get(i).balls.size(); j++) {
                    board.pieces.get(i).balls.get(j).removed = true;
                }
            }
        }
    }

    /**
     * Effects waiting on the effect thread are dropped.
     */
    public static void stopEffects() {
        // A null token removes every pending callback and message on the effect handler.
        effectHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The player's score and speed start over; the saved records of every level stay.
     */
    public static void resetProgress() {
        player.score = 0;
        player.speed = 0.19F;
    }

    public static void resetHints() {
        // The cleared count is saved at once.
        hintsUsed = 0;
        saveHintsUsed();
    }

    public static void resetBonuses() {
        bonus = false;
    }

    public static void resetCombos() {
        streakCount = 0;
    }

    /**
     * The records are the per-level scores and speeds.
     */
    public static void resetRecords() {
        resetSavedLevels();
    }

    public static void resetStats() {
        sessionCount = 0;
    }

    /**
     * With userInput the level first advances 0 → 1 → 2 → 0; without it the stored level is
     * applied again. The render surface is then fixed to the screen size times scaleBase, and the
     * touch handlers multiply coordinates by the same factor so they match the surface. At level
     * 1, a 1080 by 1920 screen gives a 928 by 1651 surface, because the int casts truncate.
     */
    public static void cycleScreenSize(boolean userInput) {

        if (userInput) {
            gfxLevel++;
            if (gfxLevel > 2) {
                gfxLevel = 0;
            }
        }
        switch (gfxLevel) {
            case 0:
                MainActivity.scaleBase = 0.949999988079071;
                break;
            case 1:
                MainActivity.scaleBase = 0.8600000143051147;
                break;
            case 2:
                MainActivity.scaleBase = 0.699999988079071;
                break;
            default:
                break;
        }

        surfaceHolder.setFixedSize((int) (MainActivity.screenWidth * MainActivity.scaleBase),
                (int) (MainActivity.screenHeight * MainActivity.scaleBase));
    }

    /**
     * soundLevel cycles 0 → 1 → 2 → 0. Level 1 switches the music off and keeps soundVolume; level 2
     * also zeroes soundVolume.
     */
    public void cycleSoundLevel(boolean userInput) {

        if (userInput) {
            soundLevel++;
            if (soundLevel > 2) {
                soundLevel = 0;
            }
        }
        switch (soundLevel) {
            case 0:
                // Level 0 puts both volumes back to full, but nothing in this method starts the
                // music again.
                Engine.musicVolume = 1.0f;
                Engine.soundVolume = 1.0f;
                break;
            case 1:
                Engine.musicVolume = 0.0f;
                Engine.switchMusicOff();
                break;
            case 2:
                Engine.musicVolume = 0.0f;
                Engine.switchMusicOff();
                Engine.soundVolume = 0.0f;
                break;
            default:
                break;
        }
    }

    /**
     * Order matters here. GLSurfaceView requires the client version and the config chooser before
     * setRenderer. player must exist before any preference load. The looper threads start before
     * Engine and the renderer are built, but their handlers appear only once each thread runs.
     */
    public Game(Context context) {
        super(context);
        setEGLContextClientVersion(2);
        gestureDetector = new GestureDetector(getContext(), this);
        player = new PlayConfig();
        GameBoard.initTables();

        // A snapshot restore takes its level from the snapshot. At level 0 the snapshot is kept
        // only when the stored tutorial flag says the tutorial is done; otherwise
        // restoringSavedObject is cleared and score and speed keep their PlayConfig values.
        if (restoringSavedObject && savedLevelState != null) {
            player.level = savedLevelState.bestRow;

            if (player.level > 0) {
                tutorialComplete = true;
                player.score = savedLevelState.bestCol;
                player.speed = savedLevelState.bestScore;
            } else {
                loadTutorialComplete();
                if (!tutorialComplete) {
                    restoringSavedObject = false;
                } else {
                    player.score = savedLevelState.bestCol;
                    player.speed = savedLevelState.bestScore;
                }
            }

        } else {
            // Without a snapshot, level, score and speed come from preferences, and any level
            // above 0 implies the tutorial was finished.
            loadLevel();
            if (player.level > 0) {
                tutorialComplete = true;
            } else {
                loadTutorialComplete();
            }
        }
        if (tutorialComplete) {
            hasProgress = true;
        }

        palette = new ThemeColors();

        startAllThreads();

        Engine = new BlockAnimator();
        particleEmitter = new ParticleEmitter();

        setEGLConfigChooser(new EglConfigChooser());
        gameRenderer = new GameRenderer(context);

        setRenderer(gameRenderer);
        setRenderMode(RENDERMODE_CONTINUOUSLY);

        // Ten leading spaces, then the 1-based level, so level index 0 shows as 1.
        GameRenderer.levelValue.text = "          " + (player.level + 1);

        loadUltimate();

        loadGameRated();
        surfaceHolder = this.getHolder();

        // On each fling frame the listener takes the change since the previous frame, turns it
        // into BoardGeometry steps and column shifts, and records the frame time so a handover to
        // snapAnimator can estimate the speed.
        rotationAnimator = new ValueAnimator();
        rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                previousRotation = GameRenderer.rotationAngle;
                GameRenderer.rotationAngle = ((Number) rotationAnimator.getAnimatedValue()).doubleValue();
                onSceneUpdate();
                long now = System.currentTimeMillis();
                frameTimeDelta = now - lastEventTime;
                lastEventTime = now;

                applyRotation(GameRenderer.rotationAngle - previousRotation);
                advanceScroll(GameRenderer.rotationAngle - previousRotation);

                //a fling that reaches a step boundary continues as a short snap animation
                if (rotatingCW || rotatingCCW) {
                    rotationAnimator.cancel();

                    rotateFrom = GameRenderer.rotationAngle;
                    // The snap target projects the current speed for 7 ms. A change of 3 degrees
                    // over 16 ms moves the target 3 / 16 × 7 ≈ 1.31 degrees further on.
                    rotateTo = rotateFrom + (GameRenderer.rotationAngle - previousRotation) / frameTimeDelta * 7.0;

                    // The base values are captured here so the snap's end can compute the step
                    // boundary with the same formula a drag uses.
                    baseRotation = rotateFrom;
                    baseOffset = lastScrollOffset;
                    stepBase = stepIndex;

                    snapAnimator.setFloatValues((float) rotateFrom, (float) rotateTo);
                    snapAnimator.setDuration(50);
                    snapAnimator.start();
                }
            }
        });
        rotationAnimator.setEvaluator(new FloatEvaluator());
        rotationAnimator.setInterpolator(new DecelerateInterpolator(1));

        // The zoom animator drives the camera distance. Its users set the values, duration and
        // interpolator before each start.
        zoomAnimator = new ValueAnimator();
        zoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                GameRenderer.cameraZ = ((Number) zoomAnimator.getAnimatedValue()).floatValue();
            }
        });
        zoomAnimator.setEvaluator(new FloatEvaluator());

        snapAnimator = new ValueAnimator();
        snapAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Same formula as the drag targets. With baseRotation 100, baseOffset 5, a step of
                // 30 and stepBase 1, direction -1 gives 100 + |5 + 30| = 135; any other direction
                // gives 100 − |5 − 30| = 75.
                rotateFrom = GameRenderer.rotationAngle;

                if (rotationDirection == -1) {
                    rotateTo = baseRotation + Math.abs(baseOffset + BoardGeometry.stepAngle * stepBase);
                } else {
                    rotateTo = baseRotation - Math.abs(baseOffset - BoardGeometry.stepAngle * stepBase);
                }

                settleAnimator.setFloatValues((float) rotateFrom, (float) rotateTo);
                settleAnimator.setDuration(250);
                settleAnimator.start();
                settleCancelled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                previousRotation = GameRenderer.rotationAngle;
                GameRenderer.rotationAngle = ((Number) snapAnimator.getAnimatedValue()).doubleValue();
                onSceneUpdate();
                applyRotation(GameRenderer.rotationAngle - previousRotation);
                advanceScroll(GameRenderer.rotationAngle - previousRotation);
            }
        });
        snapAnimator.setEvaluator(new FloatEvaluator());
        snapAnimator.setInterpolator(new DecelerateInterpolator(1));

        settleAnimator = new ValueAnimator();
        settleAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // Only a settle that ran to its end records the crossed step through resetScroll
                // and clears the step-rotation state, which lets the next drag start fresh.
                if (!settleCancelled) {
                    if (rotationDirection == -1) {
                        resetScroll(-BoardGeometry.stepAngle);
                    } else {
                        resetScroll(BoardGeometry.stepAngle);
                    }
                    rotatingCW = false;
                    rotatingCCW = false;
                    needBase = true;
                    baseOffset = 0;
                    baseRotation = 0;
                    dragAllowed = true;
                    rotationDirection = 0;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                settleCancelled = true;
            }
        });
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                previousRotation = GameRenderer.rotationAngle;
                GameRenderer.rotationAngle = ((Number) settleAnimator.getAnimatedValue()).doubleValue();
                onSceneUpdate();
                applyRotation(GameRenderer.rotationAngle - previousRotation);
                advanceScroll(GameRenderer.rotationAngle - previousRotation);
            }
        });
        settleAnimator.setEvaluator(new FloatEvaluator());
        settleAnimator.setInterpolator(new DecelerateInterpolator(1));

        mainHandler = new Handler();
    }

    /**
     * Each event goes to the GestureDetector first, so the tap, press and fling callbacks below
     * run before the raw handling here. Releases pick skills or menu buttons, open the pause menu
     * or start the first board. Moves turn the board, detect drop and push swipes, and track held
     * drags. The method returns true for every event, so the rest of the gesture keeps arriving.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        final int pointerIndex = event.getActionIndex();
        event.getActionMasked();
        event.getPointerId(pointerIndex);
        // Coordinates are scaled into render-surface pixels, because cycleScreenSize shrinks the
        // surface by the same factor.
        double x = event.getX();
        x *= MainActivity.scaleBase;
        double y = event.getY();
        y *= MainActivity.scaleBase;

        switch (event.getAction()) {

            case MotionEvent.ACTION_UP:
                horizontalDrag = false;
                verticalDrag = false;

                // In menu mode a release only clears touchHeld and dragActive.
                if (!menuMode) {

                    if (touchHeld) {

                        if (dragActive) {

                            // A drag release during live play picks the skill whose button lies
                            // under the finger. The bounds are tested in order and the first match
                            // wins.
                            if (!gameOverFlag && gameRunning && !gamePaused) {
                                Engine.collapseSkills();
                                Engine.hideSkillHints();
                                Engine.restoreGlass();
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Posting to uiHandler starts the animator on that looper
                                        // thread, where its updates then run. The board dim fades
                                        // from its current value back to the base alpha over 1.6
                                        // s.
                                        Engine.dimAnimator.setFloatValues(Engine.cleared, BoardGeometry.baseAlpha);
                                        Engine.dimAnimator.setDuration(1600L);
                                        Engine.dimAnimator.setInterpolator(Engine.decelerateHeavy);
                                        Engine.dimAnimator.start();
                                    }
                                });

                                if (GameRenderer.skillButton1.bounds.contains((int) (event.getX() * MainActivity.scaleBase),
                                        (int) (event.getY() * MainActivity.scaleBase))) {

                                    // The request flag is set first, and the board thread is then
                                    // woken through boardWaitLock with notifyAll.
                                    board.cascadeRequested = true;
                                    synchronized (boardWaitLock) {
                                        boardWaitLock.notifyAll();
                                    }

                                    // The chosen skill button is selected and the other two
                                    // hidden. The ultimate button is dimmed rather than hidden.
                                    GameRenderer.skillButton1.select(0L);
                                    GameRenderer.skillButton2.hide(0L);
                                    GameRenderer.skillButton3.hide(0L);
                                    GameRenderer.ultimateButton.dim(0L);

                                    GameRenderer.glassArea.pressed = true;
                                    // The three skills end a pending skill tutorial through
                                    // finTutorial; the ultimate branch does not call it.
                                    finTutorial();
                                } else if (GameRenderer.skillButton2.bounds.contains((int) (event.getX() * MainActivity.scaleBase),
                                        (int) (event.getY() * MainActivity.scaleBase))) {

                                    board.laserRequested = true;
                                    synchronized (boardWaitLock) {
                                        boardWaitLock.notifyAll();
                                    }

                                    GameRenderer.skillButton1.hide(0L);
                                    GameRenderer.skillButton2.select(0L);
                                    GameRenderer.skillButton3.hide(0L);
                                    GameRenderer.ultimateButton.dim(0L);

                                    GameRenderer.glassArea.pressed = true;
                                    finTutorial();
                                } else if (GameRenderer.skillButton3.bounds.contains((int) (event.getX() * MainActivity.scaleBase),
                                        (int) (event.getY() * MainActivity.scaleBase))) {

                                    board.boomRequested = true;
                                    synchronized (boardWaitLock) {
                                        boardWaitLock.notifyAll();
                                    }

                                    GameRenderer.skillButton1.hide(0L);
                                    GameRenderer.skillButton2.hide(0L);
                                    GameRenderer.skillButton3.select(0L);
                                    GameRenderer.ultimateButton.dim(0L);

                                    GameRenderer.glassArea.pressed = true;
                                    finTutorial();
                                } else if (GameRenderer.ultimateButton.bounds.contains((int) (event.getX() * MainActivity.scaleBase),
                                        (int) (event.getY() * MainActivity.scaleBase))) {

                                    board.wantsUltimate = true;
                                    synchronized (boardWaitLock) {
                                        boardWaitLock.notifyAll();
                                    }

                                    GameRenderer.skillButton1.hide(0L);
                                    GameRenderer.skillButton2.hide(0L);
                                    GameRenderer.skillButton3.hide(0L);
                                    GameRenderer.ultimateButton.select(0L);

                                    GameRenderer.glassArea.pressed = true;
                                } else {
                                    // A release away from every skill button flashes the screen
                                    // and closes the buttons without sending any request.
                                    Engine.flashScreen(0L);

                                    GameRenderer.skillButton1.hide(0L);
                                    GameRenderer.skillButton2.hide(0L);
                                    GameRenderer.skillButton3.hide(0L);
                                    GameRenderer.ultimateButton.dim(0L);
                                }

                                // From here on the steps are shared by every branch: hints are
                                // hidden, the ultimate glow fades, paint blends stop, and the
                                // overlay closes.
                                GameRenderer.hintLabel6.hide(0L, 5);
                                GameRenderer.hintLabel5.hide(100L, 5);
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (GameRenderer.ultimateGlow.animator.isRunning()) {
                                            GameRenderer.ultimateGlow.animator.cancel();
                                        }
                                        // A running glow animation is cancelled first, then the
                                        // glow eases from its current level to zero over 500 ms.
                                        GameRenderer.ultimateGlow.animator.setFloatValues(GameRenderer.ultimateGlow.level, 0.0f);
                                        GameRenderer.ultimateGlow.animator.setDuration(500L);
                                        GameRenderer.ultimateGlow.animator.setStartDelay(0L);
                                        GameRenderer.ultimateGlow.animator.setInterpolator(new AnticipateInterpolator(2.0f));
                                        GameRenderer.ultimateGlow.animator.start();
                                    }
                                });

                                if (GameRenderer.ultimateButton.highlighted) {
                                    GameRenderer.ultimateButton.unfocus();
                                }

                                palette.brightYellowPaint.stopBlend();
                                palette.turquoisePaint.stopBlend();
                                palette.seaGreenPaint.stopBlend();
                                palette.jadePaint.stopBlend();

                                // notify wakes at most one waiter on skillLock before the overlay
                                // is marked closed.
                                synchronized (skillLock) {
                                    skillLock.notify();
                                }

                                skillOverlayOpen = false;
                            } else {
                                // On the menu, each highlighted button acts in turn, so two
                                // highlighted buttons would both act. The menu must be visible,
                                // meaning its tint alpha is above zero.
                                if (!gamePaused && (gameOverFlag || !gameRunning) && GameRenderer.gameOverMenu.tint.rgba[3] > 0.0F) {
                                    if (GameRenderer.playButton.highlighted) {
                                        Engine.onPlayPressed();
                                    }
                                    if (GameRenderer.graphicsButton.highlighted) {
                                        cycleScreenSize(true);
                                        saveLowerGfx();
                                    }
                                    if (GameRenderer.rateButton.highlighted) {
                                        rateApp();
                                    }
                                    if (GameRenderer.removeAdsButton.highlighted) {
                                        MainActivity.purchaseRemoveAds();
                                    }
                                    if (GameRenderer.watchAdsButton.highlighted) {
                                        openAdsPanel();
                                    }
                                    if (GameRenderer.shareButton.highlighted) {
                                        // A share in free-score mode adds 800 points, capped at
                                        // 6999: 6500 becomes 6999 instead of 7300. The score and
                                        // the share time are saved at once, and shareStage goes
                                        // back to 0 so the bonus is paid only once.
                                        if (shareStage == 5) {
                                            shareStage = 0;
                                            if (!skillTutorialCompleted) {
                                                skillTutorialCompleted = true;
                                                saveSkillTutorial();
                                            }
                                            player.score += 800;
                                            if (player.score >= 7000) {
                                                player.score = 6999;
                                            }
                                            saveLevelScore();
                                            GameRenderer.scoreBar.animateTo(0, true, true);

                                            lastShareDate = System.currentTimeMillis();
                                            saveLastShare();
                                        }

                                        // The capture runs on MainActivity's timer 200 ms later.
                                        // It requests a frame, waits up to 400 ms on waitLock, and
                                        // then shares with mode 2.
                                        MainActivity.timer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {

                                                GameRenderer.captureRequested = true;

                                                try {
                                                    synchronized (waitLock) {
                                                        waitLock.wait(400L);
                                                    }
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                                shareScore(2);
                                            }
                                        }, 200L);
                                    }

                                    if (GameRenderer.soundButton.highlighted) {
                                        cycleSoundLevel(true);
                                    }
                                }
                                // After any release on the menu the scale overshoots and the menu
                                // buttons are hidden.
                                Engine.overshootScale();
                                Engine.hideMenu(GameRenderer.menuButtons);
                            }

                            dragActive = false;
                        } else if (inRestart) {

                            // A restart builds the new board under boardLock, then starts its game
                            // thread outside the lock and plays the transition.
                            inRestart = false;
                            GameRenderer.glassArea.pressed = true;
                            GameRenderer.restartPending = false;
                            GameRenderer.glassArea.pressed = true;
                            synchronized (boardLock) {
                                board = new GameBoard(getContext());
                            }
                            board.startGameThread();
                            Engine.resetScale();
                            Engine.playTransition(1);
                            Engine.hideMenu(GameRenderer.menuButtons);
                        } else if (gameOverFlag) {

                            // From the game-over state, a release does something only when
                            // hasSavedGame is set.
                            if (hasSavedGame) {
                                Engine.hideMenu(GameRenderer.menuButtons);
                                Engine.startSequence();
                            }
                        } else if (hasSavedGame && !gamePaused) {

                            // With a saved game and play not paused, this release opens the pause
                            // menu. A running skill overlay is closed first, and gameOverFlag is
                            // set so the menu paths treat the game as stopped.
                            if (gameRunning) {
                                Engine.restoreGlass();

                                Engine.flashScreen(0L);

                                GameRenderer.skillButton1.hide(0L);
                                GameRenderer.skillButton2.hide(0L);
                                GameRenderer.skillButton3.hide(0L);
                                GameRenderer.ultimateButton.hide(0L);

                                GameRenderer.hintLabel6.hide(0L, 5);
                                GameRenderer.hintLabel5.hide(100L, 5);

                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (GameRenderer.ultimateGlow.animator.isRunning()) {
                                            GameRenderer.ultimateGlow.animator.cancel();
                                        }
                                        GameRenderer.ultimateGlow.animator.setFloatValues(GameRenderer.ultimateGlow.level, 0.0f);
                                        GameRenderer.ultimateGlow.animator.setDuration(500L);
                                        GameRenderer.ultimateGlow.animator.setStartDelay(0L);
                                        GameRenderer.ultimateGlow.animator.setInterpolator(new AnticipateInterpolator(2.0f));
                                        GameRenderer.ultimateGlow.animator.start();
                                    }
                                });

                                synchronized (skillLock) {
                                    skillLock.notify();
                                }
                                skillOverlayOpen = false;
                            }
                            gameOverFlag = true;
                            GameRenderer.glassArea.pressed = true;
                            Engine.dimBoard();
                            Engine.hideHud();
                            Engine.showMenuItems();
                            Engine.showMenuTitle();

                            MainActivity.playSound(MainActivity.soundIds[34], 0L, 1.0f, 1.0f);
                            MainActivity.pauseMusic();
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The board dims to 0.33 over one second behind the menu.
                                    Engine.dimAnimator.setFloatValues(Engine.cleared, 0.33f);
                                    Engine.dimAnimator.setDuration(1000L);
                                    Engine.dimAnimator.setInterpolator(Engine.decelerateHeavy);
                                    Engine.dimAnimator.start();
                                }
                            });
                        } else {

                            // The first release of the run builds the first board and clears
                            // firstStartOnRun, which enables the tap areas that check it. A
                            // restore skips the scale reset and the transition that a new game
                            // plays.
                            if (firstStartOnRun) {
                                if (!restoringSavedObject) {
                                    GameRenderer.glassArea.pressed = true;
                                    GameRenderer.introVisible = false;
                                    gamePaused = false;
                                    hasSavedGame = false;
                                    gameRunning = false;
                                    firstStartOnRun = false;
                                    synchronized (boardLock) {
                                        board = new GameBoard(getContext());
                                    }
                                    board.startGameThread();
                                    Engine.resetScale();
                                    Engine.playTransition(1);
                                } else {
                                    System.out.println("doRestoringSavedGameObject = true ************************************");
                                    GameRenderer.glassArea.pressed = true;
                                    GameRenderer.introVisible = false;
                                    gamePaused = false;
                                    hasSavedGame = false;
                                    gameRunning = false;
                                    firstStartOnRun = false;
                                    synchronized (boardLock) {
                                        board = new GameBoard(getContext());
                                    }
                                    board.startGameThread();
                                }
                            }
                            Engine.hideMenu(GameRenderer.menuButtons);
                        }

                        touchHeld = false;
                    }

                    //finish a drag that stopped between two steps
                    if ((arcActive || rotating) && (rotatingCW || rotatingCCW)) {
                        // The settle goes to the boundary computed during the last drag sample,
                        // over 200 ms rather than the 250 ms used after a snap.
                        rotateFrom = GameRenderer.rotationAngle;
                        if (rotationDirection == -1) {
                            rotateTo = targetUp;
                        } else {
                            rotateTo = targetDown;
                        }
                        settleAnimator.setFloatValues((float) rotateFrom, (float) rotateTo);
                        settleAnimator.setDuration(200);
                        settleAnimator.start();
                        settleCancelled = false;
                    }

                    arcActive = false;
                    rotating = false;
                    dragDistance = 0;
                    scrollDistance = 0;
                    reverseDrag = false;
                    // The step base is kept while a step rotation is unfinished, so the settle or
                    // the next drag still aims at the same boundary. rotationDirection is also
                    // kept while a fling runs, because the fling's handover to snap and settle
                    // reads it.
                    if (!rotatingCW && !rotatingCCW) {
                        needBase = true;
                        baseOffset = 0;
                        baseRotation = 0;
                        if (!rotationAnimator.isRunning()) {
                            rotationDirection = 0;
                        }
                    }
                    // Every non-menu release turns dragging back on after a drop, a push, a snap
                    // or a settle turned it off.
                    dragAllowed = true;
                } else {
                    touchHeld = false;
                    dragActive = false;
                }
                break;

            case MotionEvent.ACTION_MOVE:

                // Moves turn the board or swipe only when dragging is allowed, play is running,
                // not paused and not over, and the tutorial is not at stage 1.
                if (dragAllowed && !gameOverFlag && !gamePaused && gameRunning && screenState != 1) {

                    // During a step rotation, a reversal divides the factor by 0.82 until it
                    // passes 1 and then resets it to 1, so 0.5 grows through 0.61, 0.74, 0.91 and
                    // 1.11 before settling at 1. Moving on in the same direction multiplies it by
                    // 0.87. With no step rotation the factor stays 1 and the step state is
                    // cleared.
                    if (reverseDrag) {
                        if (rotatingCW) {
                            if (dragSpeedFactor <= 1) {
                                dragSpeedFactor /= (friction - 0.05);
                            } else {
                                dragSpeedFactor = 1;
                            }
                        } else if (rotatingCCW) {
                            if (dragSpeedFactor <= 1) {
                                dragSpeedFactor /= (friction - 0.05);
                            } else {
                                dragSpeedFactor = 1;
                            }
                        } else {
                            dragSpeedFactor = 1;
                            rotationDirection = 0;
                            needBase = true;
                        }
                    } else {
                        if (rotatingCW) {
                            dragSpeedFactor *= friction;
                        } else if (rotatingCCW) {
                            dragSpeedFactor *= friction;
                        } else {
                            dragSpeedFactor = 1;
                            rotationDirection = 0;
                            needBase = true;
                        }
                    }

                    // When a step rotation has begun but has no base yet, the current angle, the
                    // offset left by the last shift and the last shift index are captured once.
                    if ((rotatingCW || rotatingCCW) && needBase) {
                        baseRotation = GameRenderer.rotationAngle;
                        baseOffset = lastScrollOffset;
                        stepBase = stepIndex;

                        if (horizontalDrag) {
                            rotationDirection = dirPrimary;
                        } else if (verticalDrag) {
                            rotationDirection = dirSecondary;
                        }
                        needBase = false;
                    }

                    // dragDistance grows by the straight-line length of each sample.
                    // scrollDistance grows only by horizontal travel, and it gates arc rotation
                    // below.
                    dragDistance += Math.sqrt(Math.pow((lastX - x), 2.0) + Math.pow((lastY - y), 2.0));
                    scrollDistance += Math.abs((lastX - x));

                    if (horizontalDrag) {

                        if (dragDistance > dragThreshold * MainActivity.scaleBase * MainActivity.scale) {
                            //angle of the finger around the board center
                            final double distancePrev = Math.sqrt(Math.pow((lastX - BoardGeometry.centerX), 2.0) + Math.pow((lastY - BoardGeometry.centerY), 2.0));
                            final double distanceNow = Math.sqrt(Math.pow((x - BoardGeometry.centerX), 2.0) + Math.pow((y - BoardGeometry.centerY), 2.0));
                            angleNow = Math.acos((x - BoardGeometry.centerX) / distanceNow);
                            anglePrev = Math.acos((lastX - BoardGeometry.centerX) / distancePrev);

                            if (y < getHeight() * MainActivity.scaleBase / 2.0) {
                                if (angleNow - anglePrev > 0) {
                                    dirPrimary = 1;
                                } else {
                                    dirPrimary = -1;
                                }
                            } else {
                                if (angleNow - anglePrev > 0) {
                                    dirPrimary = -1;
                                } else {
                                    dirPrimary = 1;
                                }
                            }
                            if (firstDragSample) {
                                lastDir = dirPrimary;
                                firstDragSample = false;
                            }
                            if (dirPrimary != lastDir) {
                                reverseDrag = !reverseDrag;
                            }
                            lastDir = dirPrimary;
                            previousRotation = GameRenderer.rotationAngle;

                            if (!rotatingCW && !rotatingCCW) {
                                GameRenderer.rotationAngle = previousRotation + Math.abs(angleNow - anglePrev) * dirPrimary * radToDeg * dragSpeedFactor;
                                onSceneUpdate();
                            } else {
                                GameRenderer.rotationAngle = previousRotation + stepRate * dirPrimary * radToDeg * dragSpeedFactor;
                                onSceneUpdate();
                            }

                            dragDeltaX = GameRenderer.rotationAngle - previousRotation;
                            dragDeltaY = dragDeltaX;
                            if (rotatingCW || rotatingCCW) {

                                if (rotationDirection == -1) {
                                    targetUp = baseRotation + Math.abs(baseOffset + BoardGeometry.stepAngle * stepBase);
                                    if (GameRenderer.rotationAngle > targetUp) {

                                        resetScroll(-BoardGeometry.stepAngle);
                                        dragDeltaY = GameRenderer.rotationAngle - targetUp;
                                        rotatingCW = false;
                                        rotatingCCW = false;
                                    }
                                } else {
                                    targetDown = baseRotation - Math.abs(baseOffset - BoardGeometry.stepAngle * stepBase);
                                    if (GameRenderer.rotationAngle < targetDown) {

                                        resetScroll(BoardGeometry.stepAngle);
                                        dragDeltaY = -(targetDown - GameRenderer.rotationAngle);
                                        rotatingCW = false;
                                        rotatingCCW = false;
                                    }
                                }
                            }
                            rotating = true;
                            final long now = System.currentTimeMillis();
                            frameTimeDelta = now - lastEventTime;
                            lastEventTime = now;

                            applyRotation(dragDeltaX);
                            advanceScroll(dragDeltaY);
                        }
                    } else if (verticalDrag) {

                        // Arc rotation starts only after 25 scaled pixels of horizontal travel.
                        // Before that, dragDeltaX is zeroed so the swipe test below sees no
                        // rotation.
                        if (scrollDistance > 25.0 * MainActivity.scaleBase * MainActivity.scale) {

                            // dirPrimary is -1 in the top half of the view and +1 in the bottom
                            // half. dirSecondary follows the direction of horizontal travel and is
                            // flipped in the top half, so dragging right along the bottom gives +1
                            // for both.
                            if (y < getHeight() * MainActivity.scaleBase / 2.0) {
                                if (x - lastX > 0) {
                                    dirPrimary = -1;
                                    dirSecondary = -1;
                                } else {
                                    dirPrimary = -1;
                                    dirSecondary = 1;
                                }
                            } else {
                                if (x - lastX > 0) {
                                    dirPrimary = 1;
                                    dirSecondary = 1;
                                } else {
                                    dirPrimary = 1;
                                    dirSecondary = -1;
                                }
                            }
                            // The first sample after a press only seeds lastDir. Later samples
                            // toggle reverseDrag each time dirSecondary changes sign.
                            if (firstDragSample) {
                                lastDir = dirSecondary;
                                firstDragSample = false;
                            }
                            if (dirSecondary != lastDir) {
                                reverseDrag = !reverseDrag;
                            }
                            lastDir = dirSecondary;
                            previousRotation = GameRenderer.rotationAngle;

                            if (!rotatingCW && !rotatingCCW) {
                                // Free rotation maps one full board width of travel to 180 degrees
                                // before dragSpeedFactor, with the sign set by the travel
                                // direction and dirPrimary. With a width of 1000, a 50 pixel move
                                // turns the board 9 degrees.
                                GameRenderer.rotationAngle = previousRotation + (x - lastX) * Math.PI * 1.0 / BoardGeometry.width * dirPrimary * radToDeg * dragSpeedFactor;
                                onSceneUpdate();
                            } else {
                                // During a step rotation the finger only sets the direction. Each
                                // sample turns stepRate, about 1.72 degrees, times
                                // dragSpeedFactor.
                                GameRenderer.rotationAngle = previousRotation + stepRate * dirSecondary * radToDeg * dragSpeedFactor;
                                onSceneUpdate();
                            }

                            dragDeltaX = GameRenderer.rotationAngle - previousRotation;
                            dragDeltaY = dragDeltaX;

                            // Passing the boundary ends the step rotation. The offset is set to
                            // one step on the scroll thread, and only the overshoot is passed on
                            // as dragDeltaY: with targetUp at 135 and the angle reaching 136.5,
                            // 1.5 degrees go to advanceScroll.
                            if (rotatingCW || rotatingCCW) {
                                if (rotationDirection == -1) {
                                    targetUp = baseRotation + Math.abs(baseOffset + BoardGeometry.stepAngle * stepBase);
                                    if (GameRenderer.rotationAngle > targetUp) {

                                        resetScroll(-BoardGeometry.stepAngle);
                                        dragDeltaY = GameRenderer.rotationAngle - targetUp;
                                        rotatingCW = false;
                                        rotatingCCW = false;
                                    }
                                } else {
                                    targetDown = baseRotation - Math.abs(baseOffset - BoardGeometry.stepAngle * stepBase);
                                    if (GameRenderer.rotationAngle < targetDown) {

                                        resetScroll(BoardGeometry.stepAngle);
                                        dragDeltaY = -(targetDown - GameRenderer.rotationAngle);
                                        rotatingCW = false;
                                        rotatingCCW = false;
                                    }
                                }
                            }
                            // arcActive lets onFling continue this drag and lets the release
                            // settle it.
                            arcActive = true;
                            final long now = System.currentTimeMillis();
                            frameTimeDelta = now - lastEventTime;
                            lastEventTime = now;

                            // applyRotation receives the whole change for the board steps, while
                            // advanceScroll receives only dragDeltaY.
                            applyRotation(dragDeltaX);
                            advanceScroll(dragDeltaY);
                        } else {
                            dragDeltaX = 0;
                        }

                        //vertical swipes while rotation is slow: drop down or push up
                        if (Math.abs(dragDeltaX / frameTimeDelta) < 0.06f || flingDistance == 0) {

                            // The tracker holds every sample since onDown.
                            // computeCurrentVelocity(1000) gives pixels per second, which is then
                            // divided by MainActivity.scale before comparing with the ±1000
                            // limits.
                            velocityTracker.addMovement(event);
                            velocityTracker.computeCurrentVelocity(1000);

                            double normalizedYVelocity = velocityTracker.getYVelocity() / MainActivity.scale;

                            // Positive Y velocity points down the screen on Android, so this
                            // branch handles a downward swipe.
                            if (normalizedYVelocity > velocityLimit) {

                                // A drop needs the board to accept one and no board skill to be
                                // running.
                                if (board.dropAllowed && !board.boardSkillActive) {

                                    // This reduces to three cases: during the tutorial at stages
                                    // below 3, at stage 5 while swapAllowed is set, or whenever
                                    // the skill tutorial is pending. In each case the drop is
                                    // refused and only the move animation plays.
                                    if ((!tutorialComplete && (tutorialComplete || screenState == 5 || screenState < 3) &&
                                            (tutorialComplete || screenState != 5 || board.swapAllowed)
                                    ) || skillTutorialPending) {
                                        Engine.playMove(board.pieces.get(board.pieces.size() - 1));
                                    } else {
                                        // The last entry of board.pieces is the falling piece. It
                                        // stops taking moves and is marked dropping and landing,
                                        // which also blocks column shifts in advanceScroll and
                                        // taps in onSingleTapUp. The board thread is then woken
                                        // with a single notify.
                                        board.dropAllowed = false;
                                        board.pieces.get(board.pieces.size() - 1).movable = false;
                                        board.pieces.get(board.pieces.size() - 1).dropping = true;
                                        board.pieces.get(board.pieces.size() - 1).landing = true;
                                        synchronized (boardWaitLock) {
                                            boardWaitLock.notify();
                                        }

                                        // dragAllowed stays false until the release, so one swipe
                                        // cannot drop twice.
                                        dragAllowed = false;
                                        if (!tutorialComplete) {
                                            synchronized (Game.blockLock) {
                                                Game.blockLock.notify();
                                            }
                                        }

                                        // Tutorial stage 3 counts drops. With dropsLeft at 2 the
                                        // label shows 1; the next drop moves to stage 4 and shows
                                        // 0, while dropsLeft stays 1.
                                        if (screenState == 3 && board.dropsLeft > 0) {

                                            if (board.dropsLeft > 1) {
                                                board.dropsLeft--;
                                                GameRenderer.counterLabel.text
                                                        = String.valueOf(board.dropsLeft);
                                            } else {

                                                screenState = 4;
                                                GameRenderer.counterLabel.text
                                                        = "0";
                                                Engine.playStage(screenState);
                                            }
                                            Engine.animateDrop(0L, GameRenderer.counterLabel);
                                        }
                                    }
                                }

                            } else if (normalizedYVelocity < velocityLimitNeg) {

                                // An upward swipe asks the board to push when it allows a swap, no
                                // boom, laser or board skill is active, and no skill tutorial is
                                // waiting.
                                if (board.swapAllowed && !board.boomActive && !board.laserActive && !board.boardSkillActive && !skillTutorialPending) {

                                    board.swapRequested = true;
                                    board.idleCount = 0;

                                    // Stage 5 counts pushes. Above 1 it counts down; on the last
                                    // push the tutorial moves to stage 6, and outside the tutorial
                                    // finishSwipeStage runs instead. Both of these paths bring
                                    // pushesLeft to 0.
                                    if (screenState == 5 && board.pushesLeft > 0) {

                                        if (board.pushesLeft > 1) {
                                            board.pushesLeft--;
                                            GameRenderer.counterLabel.text
                                                    = String.valueOf(board.pushesLeft);
                                        } else if (!tutorialComplete) {
                                            board.pushesLeft--;
                                            screenState = 6;
                                            GameRenderer.counterLabel.text
                                                    = "0";
                                            Engine.playStage(screenState);
                                        } else {
                                            board.pushesLeft--;
                                            GameRenderer.counterLabel.text
                                                    = "0";
                                            Engine.finishSwipeStage();
                                        }
                                        Engine.animateDrop(0L, GameRenderer.counterLabel);
                                    }

                                    // The blocks animate and the board thread is woken with
                                    // notifyAll, unlike the drop's single notify.
                                    board.animateBlocks(0L, 200L);

                                    synchronized (boardWaitLock) {
                                        boardWaitLock.notifyAll();
                                    }

                                    dragAllowed = false;
                                    if (!tutorialComplete) {
                                        synchronized (Game.blockLock) {
                                            Game.blockLock.notify();
                                        }
                                    }

                                } else {
                                    // A refused push bounces the held group, and in stage 5 it
                                    // also pulses the swipe hint.
                                    Engine.bouncePiece(board.heldGroup);

                                    if (screenState == 5 && board.pushesLeft > 0) {
                                        GameRenderer.swipeHint.pulse(0L);
                                    }
                                }
                            }
                        }
                    }
                }

                // The hold handling runs on every move while touchHeld is set, whatever the
                // rotation code above did.
                if (touchHeld) {
                    if (!gameOverFlag && gameRunning && !gamePaused) {

                        // Once the held finger has travelled more than 20 scaled pixels during
                        // play, its motion moves the engine's drag offset. One full board width of
                        // travel is 2 units horizontally, and vertical travel is inverted and
                        // scaled by the aspect.
                        if (dragDistance > holdDragThreshold * MainActivity.scaleBase * MainActivity.scale) {

                            dragActive = true;
                            Engine.dragX += (float) ((x - lastX) * 2.0 / BoardGeometry.width);
                            Engine.dragY += (float) (-(y - lastY) * BoardGeometry.aspect * 2.0 / BoardGeometry.height);
                        }

                        // The ultimate button gains focus while the finger is over it and its
                        // bounds are pressed, and loses focus when the finger leaves.
                        if (GameRenderer.ultimateButton.bounds.containsTouch((int) (event.getX() * MainActivity.scaleBase),
                                (int) (event.getY() * MainActivity.scaleBase))
                                && GameRenderer.ultimateButton.bounds.pressed) {

                            if (!GameRenderer.ultimateButton.highlighted) {
                                GameRenderer.ultimateButton.focus();
                            }

                        } else if (GameRenderer.ultimateButton.highlighted) {
                            GameRenderer.ultimateButton.unfocus();
                        }
                    } else {
                        // Outside play, the hold becomes a drag once the finger, in world
                        // coordinates, leaves the circle of BoardGeometry.radius around the board
                        // origin.
                        final float distanceFromOrigin
                                = (float) Math.sqrt(Math.pow((double) BoardGeometry.toWorldX((int) x) - BoardGeometry.originX, 2.0)
                                + Math.pow(BoardGeometry.toWorldY((int) y) * -BoardGeometry.aspect - BoardGeometry.originY, 2.0));
                        if (distanceFromOrigin >= BoardGeometry.radius) {
                            dragActive = true;
                        }
                    }
                    // On the menu, the button under the finger is highlighted if its value is 0,
                    // and any other highlighted button is cleared.
                    if (!gamePaused && dragActive && (gameOverFlag || !gameRunning)) {
                        for (int i = 0; i < GameRenderer.menuButtons.size(); i++) {

                            if (GameRenderer.menuButtons.get(i).bounds.contains((int) (event.getX() * MainActivity.scaleBase),
                                    (int) (event.getY() * MainActivity.scaleBase))) {
                                if (!GameRenderer.menuButtons.get(i).highlighted && GameRenderer.menuButtons.get(i).value == 0) {
                                    GameRenderer.menuButtons.get(i).highlight();

                                    // Highlighting the share button picks its label. Once both
                                    // tutorials are done it offers the free score, unless a share
                                    // happened within the last two days; in that case the timer
                                    // label shows the time left. Offering the free score sets
                                    // shareStage to 5 for the release.
                                    if (GameRenderer.shareButton == GameRenderer.menuButtons.get(i)) {
                                        if (tutorialComplete && skillTutorialCompleted) {

                                            //free score can be earned once per two days
                                            if (lastShareDate > 0 && System.currentTimeMillis() - (long) lastShareDate < TimeUnit.DAYS.toMillis(2L)) {

                                                GameRenderer.shareButton.label.text = "Share";
                                                // A share 10 hours ago leaves 38 hours, which
                                                // formatDuration shows as 1d 14h 0m.
                                                GameRenderer.shareTimerLabel.text = formatDuration(TimeUnit.DAYS.toMillis(2L) -
                                                        (System.currentTimeMillis() - (long) lastShareDate));
                                            } else {
                                                GameRenderer.shareButton.label.text = "Free Score";
                                                GameRenderer.shareTimerLabel.text = "+800";
                                                shareStage = 5;
                                            }
                                        } else {
                                            GameRenderer.shareButton.label.text = "Share";
                                        }
                                    }
                                }
                            } else if (GameRenderer.menuButtons.get(i).highlighted) {
                                GameRenderer.menuButtons.get(i).unhighlight();
                            }
                        }

                        // The more button expands while the finger is inside it and collapses once
                        // the finger leaves.
                        if (!GameRenderer.moreButton.bounds.contains((int) (event.getX() * MainActivity.scaleBase),
                                (int) (event.getY() * MainActivity.scaleBase)) && GameRenderer.moreButton.highlighted) {
                            GameRenderer.moreButton.collapse();
                        }
                        if (GameRenderer.moreButton.bounds.contains((int) (event.getX() * MainActivity.scaleBase),
                                (int) (event.getY() * MainActivity.scaleBase)) && !GameRenderer.moreButton.highlighted) {
                            GameRenderer.moreButton.expand(0L);
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_CANCEL: {
                // A cancel changes the event's action to UP after the detector has seen it, then
                // recycles the velocity tracker. The NullPointerException raised when no tracker
                // was ever obtained is ignored.
                event.setAction(MotionEvent.ACTION_UP);

                try {
                    velocityTracker.recycle();
                } catch (NullPointerException ignored) {

                }
                break;
            }
            default:
                break;
        }
        // The position is stored for every action, including the press, so the first move is
        // measured from the press point.
        lastX = x;
        lastY = y;

        return true;
    }

    /**
     * A completed tap outside the glass area turns the falling piece during play. Taps on the
     * restart, next-level share and remove-ads areas work once the first board exists. The share
     * dialog, the tutorial prompt after a won game and, in menu mode, the menu entries are handled
     * here too. The method returns true on every path.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        if (!menuMode) {

            if (!GameRenderer.glassArea.contains((int) (e.getX() * MainActivity.scaleBase), (int) (e.getY() * MainActivity.scaleBase))
                    && gameRunning && !gamePaused && !gameOverFlag) {

                // A tap that stopped a fling, because onDown cleared tapAllowed, or a tap that
                // comes while the piece is landing turns nothing. It only sets tapAllowed again.
                if (tapAllowed && !board.pieces.get(board.pieces.size() - 1).landing) {
                    // The turn, the stage 2 counter and the cascade scheduling happen under
                    // tapLock. The rebuild after it runs outside the lock.
                    synchronized (tapLock) {
                        board.pieces.get(board.pieces.size() - 1).rotate();

                        // Stage 2 counts turns the way stage 3 counts drops: the last turn moves
                        // the tutorial to stage 3 and shows 0.
                        if (screenState == 2) {

                            if (board.turnsLeft > 1) {
                                board.turnsLeft--;
                                GameRenderer.counterLabel.text
                                        = String.valueOf(board.turnsLeft);
                            } else {

                                screenState = 3;
                                GameRenderer.counterLabel.text
                                        = "0";
                                Engine.playStage(screenState);
                            }
                            Engine.animateDrop(0L, GameRenderer.counterLabel);
                        }
                        board.animateBlocks(0L, 200L);
                        // The cascade, scheduled 230 ms ahead, gets a clone of the piece's shadow
                        // list rather than the piece's own list.
                        board.scheduleCascade((ArrayList) board.pieces.get(board.pieces.size() - 1).shadows.clone(), 230L);

                        pendingUpdate = true;
                    }
                    board.pieces.get(board.pieces.size() - 1).rebuild(true);
                    board.pieces.get(board.pieces.size() - 1).afterRotate();
                }
                tapAllowed = true;
            }

            // Restart works only once the first board exists. Refused taps are logged with their
            // reason, and the first-start case is also sent to the analytics tracker as a
            // non-fatal exception.
            if (GameRenderer.restartArea.contains((int) (e.getX() * MainActivity.scaleBase), (int) (e.getY() * MainActivity.scaleBase))
                    && !firstStartOnRun) {

                Log.d("mLogs restartB", "restartButton CLICKED");
                GameRenderer.restartArea.pressed = true;
                Engine.restart(getContext());
            } else if (firstStartOnRun) {
                Log.d("mLogs restartB", "restartButton CAN NOT CLICK = firstStartOnRun true");
                MainActivity.tracker.send(
                        new HitBuilders.ExceptionBuilder().setDescription("mE mLogs restartB : restartButton CAN NOT CLICK = firstStartOnRun true")
                                .setFatal(false)
                                .build());
            } else if (GameRenderer.restartArea.pressed) {
                Log.d("mLogs restartB", "restartButton CAN NOT CLICK = it disabled");
            } else {
                Log.d("mLogs restartB", "restartButton CAN NOT CLICK = outOfBounds");
            }

            // The next-level share shows the board as the next level will look. After the press
            // and flash, 700 ms later the main thread resets every live block's tint to its piece
            // colour, sets the frame alphas to the base value, shows the next level number and
            // hides the overlay. It then captures, shares with mode 0, and restores everything.
            if (GameRenderer.nextLevelShareArea.contains((int) (e.getX() * MainActivity.scaleBase), (int) (e.getY() * MainActivity.scaleBase))
                    && !firstStartOnRun) {
                GameRenderer.nextLevelShareButton.press(0L, 700L);
                Engine.flashScreen(300L);
                MainActivity.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                //restore the original colours of all blocks before the screenshot
                                for (int i = 0; i < board.pieces.size(); i++) {
                                    for (int j = 0; j < board.pieces.get(i).balls.size(); j++) {
                                        if (!board.pieces.get(i).balls.get(j).removed) {

                                            for (int k = 0; k < board.pieces.get(i).balls.get(j).tint.rgba.length; k++) {
                                                board.pieces.get(i).balls.get(j).tint.rgba[k] = board.pieces.get(i).color[k];
                                            }
                                        }
                                    }
                                }

                                // The blocks of the next group get the same tint reset.
                                for (int i = 0; i < board.nextGroup.balls.size(); i++) {
                                    if (!board.nextGroup.balls.get(i).removed) {
                                        for (int k = 0; k < board.nextGroup.balls.get(i).tint.rgba.length; k++) {
                                            board.nextGroup.balls.get(i).tint.rgba[k] = board.nextGroup.color[k];
                                        }
                                    }
                                }

                                // The values changed for the screenshot are saved first so they
                                // can be put back after the share.
                                float gridAlpha = GameRenderer.gridFrame.alpha;
                                float glassAlpha = GameRenderer.glassFrame.alpha;
                                float engineAlpha = Engine.alpha;
                                float engineBaseX = Engine.baseX;
                                String levelText = GameRenderer.levelValue.text;
                                GameRenderer.gridFrame.alpha = BoardGeometry.baseAlpha;
                                GameRenderer.gridFrame.refresh();
                                GameRenderer.glassFrame.alpha = BoardGeometry.baseAlpha;
                                GameRenderer.glassFrame.refresh();
                                Engine.alpha = BoardGeometry.originY;
                                Engine.baseX = 1.0f;
                                // Level index plus two: a stored level 4, shown as 5 during play,
                                // appears as 6 here.
                                GameRenderer.levelValue.text = "          " + String.valueOf(player.level + 1 + 1);
                                GameRenderer.overlayVisible = false;
                                try {
                                    synchronized (waitLock) {
                                        waitLock.wait(60L);
                                    }
                                } catch (InterruptedException e3) {
                                    e3.printStackTrace();
                                }

                                GameRenderer.captureRequested = true;

                                //wait for the renderer to capture the screenshot
                                try {
                                    synchronized (waitLock) {
                                        // The renderer clears captureRequested before it notifies
                                        // waitLock, so a capture done before this point ends the wait.
                                        while (GameRenderer.captureRequested) waitLock.wait();
                                    }
                                } catch (InterruptedException e3) {
                                    e3.printStackTrace();
                                }

                                // shareScore posts to mainHandler, the thread running this code,
                                // so the chooser opens only after the values below have been
                                // restored.
                                shareScore(0);

                                Engine.refresh(0L);

                                GameRenderer.gridFrame.alpha = gridAlpha;
                                GameRenderer.gridFrame.refresh();
                                GameRenderer.glassFrame.alpha = glassAlpha;
                                GameRenderer.glassFrame.refresh();
                                Engine.alpha = engineAlpha;
                                Engine.baseX = engineBaseX;
                                GameRenderer.levelValue.text = levelText;
                                GameRenderer.overlayVisible = true;
                            }
                        });
                    }
                }, 700L);
            }

            // Remove-ads presses the tile and starts the purchase 650 ms later on the engine's
            // timer.
            if (GameRenderer.removeAdsArea.contains((int) (e.getX() * MainActivity.scaleBase), (int) (e.getY() * MainActivity.scaleBase))
                    && !firstStartOnRun) {
                GameRenderer.removeAdsTile.press(0L, 700L);

                Engine.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        MainActivity.purchaseRemoveAds();
                    }
                }, 650L);
            }
            // While the share dialog is visible, with alpha above 0.1, its close and share areas
            // take the tap and the tutorial prompt is not tested.
            if (GameRenderer.shareDialog.tint.rgba[3] > 0.1f) {
                // Closing pops the title, fades the title and message, fades the backdrop to gold,
                // and 1200 ms later shrinks the three parts to zero and fades the dialog out on
                // the ui thread.
                if (GameRenderer.dialogCloseArea.contains((int) (e.getX() * MainActivity.scaleBase), (int) (e.getY() * MainActivity.scaleBase))) {

                    GameRenderer.dialogTitle.pop(0L);

                    GameRenderer.dialogTitle.fader.fadeTo(0.0f, 0L, 400L);

                    GameRenderer.dialogMessage.fader.fadeTo(0.0f, 400L, 400L);

                    GameRenderer.dialogBackdrop.colorizer.fadeTo(
                            palette.colorGold[0],
                            palette.colorGold[1],
                            palette.colorGold[2], 800L, 400L);

                    Engine.timer.schedule(new TimerTask() {
                        @Override
                        public void run() {

                            GameRenderer.dialogTitle.scale = 0.0f;
                            GameRenderer.dialogTitle.refresh();
                            GameRenderer.dialogMessage.scale = 0.0f;
                            GameRenderer.dialogMessage.refresh();
                            GameRenderer.dialogBackdrop.scale = 0.0f;
                            GameRenderer.dialogBackdrop.refresh();

                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {

                                    GameRenderer.shareDialog.tint.alphaAnimator.setFloatValues(GameRenderer.shareDialog.tint.rgba[3], 0.0f);
                                    GameRenderer.shareDialog.tint.alphaAnimator.setDuration(400);
                                    GameRenderer.shareDialog.tint.alphaAnimator.setStartDelay(0L);
                                    GameRenderer.shareDialog.tint.alphaAnimator.setInterpolator(new DecelerateInterpolator(0.5f));
                                    GameRenderer.shareDialog.tint.alphaAnimator.start();
                                }
                            });
                        }
                    }, 1200);
                }
                if (GameRenderer.dialogShareArea.contains((int) (e.getX() * MainActivity.scaleBase), (int) (e.getY() * MainActivity.scaleBase))) {

                    // The capture wait holds the thread handling the tap for up to 400 ms, then
                    // shares with mode 1.
                    GameRenderer.captureRequested = true;

                    try {
                        synchronized (waitLock) {
                            waitLock.wait(400L);
                        }
                    } catch (InterruptedException ew) {
                        ew.printStackTrace();
                    }

                    shareScore(1);
                }
            } else if (winGame) {
                if (GameRenderer.tutorialYesArea.contains((int) (e.getX() * MainActivity.scaleBase), (int) (e.getY() * MainActivity.scaleBase))) {
                    if (GameRenderer.tutorialPanel.tint[3] > 0) {
                        GameRenderer.tutorialYesButton.pop(0L);
                        tutorialComplete = true;
                        saveTutorialComplete();
                        Engine.startTutorial(0);
                        Engine.closeTutorialPrompt();
                        return true;
                    }
                }
                if (GameRenderer.tutorialNoArea.contains((int) (e.getX() * MainActivity.scaleBase), (int) (e.getY() * MainActivity.scaleBase))) {
                    if (GameRenderer.tutorialPanel.tint[3] > 0) {
                        GameRenderer.tutorialNoButton.pop(0L);
                        tutorialComplete = true;
                        saveTutorialComplete();
                        Engine.startTutorial(1);
                        Engine.closeTutorialPrompt();
                    }
                }
            }
        } else {
            // In menu mode each entry acts only while its area is not marked pressed.
            if (GameRenderer.restartArea.contains((int) (e.getX() * MainActivity.scaleBase), (int) (e.getY() * MainActivity.scaleBase))) {
                Log.d("mLogs restartB", "restartButton CAN NOT CLICK = menuSelectionsMode is true");
            }
            if (!GameRenderer.menuCloseArea.pressed) {
                if (GameRenderer.menuCloseArea.containsTouch((int) (e.getX() * MainActivity.scaleBase), (int) (e.getY() * MainActivity.scaleBase))) {
                    Engine.closeMenu();
                }
            }

            if (!GameRenderer.menuTutorialArea.pressed) {
                if (GameRenderer.menuTutorialArea.containsTouch((int) (e.getX() * MainActivity.scaleBase), (int) (e.getY() * MainActivity.scaleBase))) {
                    Engine.closeMenu();
                    Engine.startTutorial(2);
                    Engine.closeTutorialPrompt();
                    Engine.showTutorial(0L, true);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The panel slides over 6 s with a strong deceleration. The multiplier
                            // of zero leaves the end value at the panel's top.
                            GameRenderer.tutorialPanel.slideAnimator.setFloatValues(0.57119864F,
                                    GameRenderer.tutorialPanel.top - (GameRenderer.tutorialPanel.maxY - GameRenderer.tutorialPanel.minY) * 0.0F);
                            GameRenderer.tutorialPanel.slideAnimator.setDuration(6000L);
                            GameRenderer.tutorialPanel.slideAnimator.setStartDelay(0L);
                            GameRenderer.tutorialPanel.slideAnimator.setInterpolator(new DecelerateInterpolator(3.0F));
                            GameRenderer.tutorialPanel.slideAnimator.start();
                        }
                    });
                }
            }

            if (!GameRenderer.menuInfoArea.pressed) {
                if (GameRenderer.menuInfoArea.containsTouch((int) (e.getX() * MainActivity.scaleBase), (int) (e.getY() * MainActivity.scaleBase))) {
                    Engine.playOutro();
                }
            }

            if (!GameRenderer.menuRateArea.pressed) {
                if (GameRenderer.menuRateArea.containsTouch((int) (e.getX() * MainActivity.scaleBase), (int) (e.getY() * MainActivity.scaleBase))) {
                    // The rate prompt appears first, and the store page opens 2 s later.
                    Engine.showRatePrompt();
                    Engine.timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            rateApp();
                        }
                    }, 2000L);
                }
            }

            if (!GameRenderer.menuBackArea.pressed) {
                if (GameRenderer.menuBackArea.containsTouch((int) (e.getX() * MainActivity.scaleBase), (int) (e.getY() * MainActivity.scaleBase))) {
                    Engine.playOutro();
                }
            }
            if (!GameRenderer.menuShareArea.pressed) {
                // Sharing from the menu plays the outro and sets menuRequested. 1100 ms later it
                // requests a capture, waits up to 400 ms on waitLock and shares with mode 3.
                if (GameRenderer.menuShareArea.containsTouch((int) (e.getX() * MainActivity.scaleBase), (int) (e.getY() * MainActivity.scaleBase))) {
                    Engine.playOutro();
                    menuRequested = true;
                    Engine.timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            GameRenderer.captureRequested = true;

                            try {
                                synchronized (waitLock) {
                                    waitLock.wait(400L);
                                }
                            } catch (InterruptedException ew) {
                                ew.printStackTrace();
                            }

                            shareScore(3);
                        }
                    }, 1100L);
                }
            }
        }

        return true;
    }

    /**
     * A press outside the glass area prepares a board drag. A press inside it starts a hold, which
     * opens the menu when play is stopped and the skill overlay when play is running. The method
     * returns false in every case.
     */
    @Override
    public boolean onDown(MotionEvent e) {

        reverseDrag = false;

        if (!menuMode) {

            if (!GameRenderer.glassArea.contains((int) (e.getX() * MainActivity.scaleBase),
                    (int) (e.getY() * MainActivity.scaleBase))) {

                // inputLocked and tutorial stage 1 refuse the drag setup entirely.
                if (!GameRenderer.inputLocked && screenState != 1) {
                    // firstDragSample is reset only between step rotations, so a press during one
                    // keeps comparing against the previous direction.
                    if (!rotatingCW && !rotatingCCW) {
                        firstDragSample = true;
                    }

                    // A press during a fling stops the board and blocks the tap this press would
                    // make. A press during a snap or settle blocks dragging until the settle ends
                    // or the finger lifts.
                    if (rotationAnimator.isRunning()) {
                        rotationAnimator.cancel();
                        tapAllowed = false;
                    }

                    if (snapAnimator.isRunning()) {
                        dragAllowed = false;
                    }

                    if (settleAnimator.isRunning()) {
                        dragAllowed = false;
                    }

                    // One VelocityTracker is reused across gestures. It is obtained the first
                    // time, cleared afterwards, and given this press as its first sample.
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain();
                    } else {
                        velocityTracker.clear();
                    }
                    velocityTracker.addMovement(e);

                    // verticalDrag selects the arc-rotation branch of ACTION_MOVE, and the release
                    // clears it.
                    verticalDrag = true;
                }

            } else {
                // The engine's drag offset returns to zero at once, on the ui thread where its
                // animators run.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Engine.dragXAnimator.isRunning()) {
                            Engine.dragXAnimator.cancel();
                        }
                        if (Engine.dragYAnimator.isRunning()) {
                            Engine.dragYAnimator.cancel();
                        }
                        Engine.dragX = 0;
                        Engine.dragY = 0;
                    }
                });

                touchHeld = true;

                if (!gamePaused) {

                    // When play is stopped, the menu buttons appear after 320 ms, the HUD lowers
                    // if no game runs, the scroll value runs down by 330 over 5450 ms, and
                    // floating labels stop. A finger still held after 320 ms counts as dragging.
                    if (gameOverFlag || !gameRunning) {
                        Engine.showMenu(GameRenderer.menuButtons, 320L);
                        if (!gameRunning) {
                            Engine.lowerHud();
                        }

                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Engine.scrollAnimator.setFloatValues(Engine.activeCount, Engine.activeCount - 330);
                                Engine.scrollAnimator.setDuration(5450L);
                                Engine.scrollAnimator.setInterpolator(Engine.scrollInterpolator);
                                Engine.scrollAnimator.start();
                            }
                        });
                        for (int i = 0; i < GameRenderer.floatingLabels.size(); i++) {
                            GameRenderer.floatingLabels.get(i).deactivate();
                        }

                        Engine.timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (touchHeld) {
                                    dragActive = true;
                                }
                            }
                        }, 320L);
                    } else {
                        // When play is running, the skill overlay opens, the board dims to 0.85,
                        // the scroll value moves by 17 unless it is already animating, and
                        // floating labels start.
                        Engine.showSkills();
                        Engine.lowerHud();

                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Engine.dimAnimator.setFloatValues(Engine.cleared, 0.85f);
                                Engine.dimAnimator.setDuration(1000);
                                Engine.dimAnimator.setStartDelay(0L);
                                Engine.dimAnimator.setInterpolator(Engine.decelerateHeavy);
                                Engine.dimAnimator.start();
                            }
                        });

                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!Engine.scrollAnimator.isRunning()) {
                                    Engine.scrollAnimator.setFloatValues(Engine.activeCount, Engine.activeCount - 17);
                                    Engine.scrollAnimator.setDuration(5450L);
                                    Engine.scrollAnimator.setInterpolator(Engine.scrollInterpolator);
                                    Engine.scrollAnimator.start();
                                }
                            }
                        });

                        for (int i = 0; i < GameRenderer.floatingLabels.size(); i++) {
                            GameRenderer.floatingLabels.get(i).activate();
                        }

                        if (gameRunning) {
                            Engine.active = false;

                            GameRenderer.hintLabel2.hide(200L, 5);
                            GameRenderer.hintLabel1.hide(300L, 5);
                            GameRenderer.hintLabel3.hide(0L, 4);
                            GameRenderer.hintLabel4.hide(100L, 4);
                            GameRenderer.hintLabel6.show(300L, 3);
                            GameRenderer.hintLabel5.show(650L, 3);

                            // Outside the skill tutorial, a hold becomes a drag only after 120 ms,
                            // with a sound. During the tutorial it becomes a drag at once.
                            if (!skillTutorialPending) {

                                Engine.timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        if (touchHeld) {
                                            dragActive = true;
                                            MainActivity.playSound(MainActivity.soundIds[52], 200L, 0.4f, 0.4f);
                                        }
                                    }
                                }, 120L);
                            } else {
                                dragActive = true;
                            }

                            Engine.startCharge();
                            Engine.refresh(120L);

                            // The skill buttons appear at 150, 300 and 550 ms and the ultimate at
                            // 150 ms, while the four paints blend over 1.4, 1.9, 2.3 and 3 s. The
                            // last show argument is true for skills 1 and 3 only until the skill
                            // tutorial is complete.
                            GameRenderer.skillButton1.show(150L, false, !skillTutorialCompleted);

                            palette.brightYellowPaint.blend(palette.colorBrightYellow[0], palette.colorBrightYellow[1], palette.colorBrightYellow[2],
                                    palette.colorNeonPink[0], palette.colorNeonPink[1], palette.colorNeonPink[2], 0L, 1400L);
                            GameRenderer.skillButton2.show(300L, false, false);

                            palette.turquoisePaint.blend(palette.colorTurquoise[0], palette.colorTurquoise[1], palette.colorTurquoise[2],
                                    palette.colorHotMagenta[0], palette.colorHotMagenta[1], palette.colorHotMagenta[2], 0L, 1900L);
                            GameRenderer.skillButton3.show(550L, false, !skillTutorialCompleted);

                            palette.seaGreenPaint.blend(palette.colorSeaGreen[0], palette.colorSeaGreen[1], palette.colorSeaGreen[2],
                                    palette.colorRose[0], palette.colorRose[1], palette.colorRose[2], 0L, 2300L);
                            GameRenderer.ultimateButton.show(150L, true, false);
                            palette.jadePaint.blend(palette.colorJade[0], palette.colorJade[1], palette.colorJade[2],
                                    palette.colorRedOrange[0], palette.colorRedOrange[1],
                                    palette.colorRedOrange[2], 0L, 3000L);

                            // If the ultimate's bounds are pressed, its glow rises to 0.33 over
                            // one second after a 350 ms delay.
                            if (GameRenderer.ultimateButton.bounds.pressed) {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (GameRenderer.ultimateGlow.animator.isRunning()) {
                                            GameRenderer.ultimateGlow.animator.cancel();
                                        }
                                        GameRenderer.ultimateGlow.animator.setFloatValues(GameRenderer.ultimateGlow.level, 0.33f);
                                        GameRenderer.ultimateGlow.animator.setDuration(1000L);
                                        GameRenderer.ultimateGlow.animator.setStartDelay(350L);
                                        GameRenderer.ultimateGlow.animator.setInterpolator(new DecelerateInterpolator(6.0f));
                                        GameRenderer.ultimateGlow.animator.start();
                                    }
                                });
                            }
                            skillOverlayOpen = true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * A fling carries a board drag on with rotationAnimator, but only when no step rotation is in
     * progress and the tutorial is not at stage 1. The method returns false.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        if (!(rotatingCW || rotatingCCW)) {
            if (rotating && screenState != 1) {
                flingSpeed = (dragDeltaX / frameTimeDelta) / MainActivity.scale;
                if (flingSpeed > 0.6) {
                    flingSpeed = 0.6;
                }
                if (flingSpeed < -0.6) {
                    flingSpeed = -0.6;
                }
                rotateFrom = GameRenderer.rotationAngle;
                flingDistance = -Math.pow(flingSpeed, 2.0) / -0.0006;
                rotateTo = rotateFrom + (flingDistance * dirPrimary);
                final long duration = (long) (Math.abs(flingSpeed / flingScale));

                rotationDirection = dirPrimary;
                rotationAnimator.setFloatValues((float) rotateFrom, (float) rotateTo);
                rotationAnimator.setDuration(duration);
                rotationAnimator.setInterpolator(new DecelerateInterpolator(10));
                rotationAnimator.start();
                for (int i = 0; i < GameRenderer.floatingLabels.size(); i++) {
                    GameRenderer.floatingLabels.get(i).deactivate();
                }
            } else if (arcActive && screenState != 1) {

                // For an arc drag the speed comes from the detector's horizontal velocity times
                // 0.00015, divided by MainActivity.scale and clamped to ±0.6. Distance is speed
                // squared over 0.0006. A velocity of 2000 at scale 1 gives 0.3, so 150 degrees
                // over 7000 ms; the clamp caps a fling at 600 degrees over 14000 ms.
                flingSpeed = (dragDeltaX / frameTimeDelta);
                flingSpeed = (0.00015 * velocityX) / MainActivity.scale;

                if (flingSpeed > 0.6) {
                    flingSpeed = 0.6;
                }
                if (flingSpeed < -0.6) {
                    flingSpeed = -0.6;
                }
                rotateFrom = GameRenderer.rotationAngle;
                flingDistance = -Math.pow(flingSpeed, 2.0) / -0.0006;
                // The travel is signed by dirSecondary from the last sample, and rotationDirection
                // takes the same sign for the handover to snap and settle.
                rotateTo = rotateFrom + (flingDistance * dirSecondary);
                final long duration = (long) Math.abs(flingSpeed / flingScale * 7.0);

                rotationDirection = dirSecondary;
                rotationAnimator.setFloatValues((float) rotateFrom, (float) rotateTo);
                rotationAnimator.setDuration(duration);
                // DecelerateInterpolator(10) covers most of the travel early in the animation.
                rotationAnimator.setInterpolator(new DecelerateInterpolator(10));
                rotationAnimator.start();
                // Floating labels are stopped while the board spins.
                for (int i = 0; i < GameRenderer.floatingLabels.size(); i++) {
                    GameRenderer.floatingLabels.get(i).deactivate();
                }
            }
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    /**
     * Rotation deltas are queued on the scroll thread, where scrollOffset accumulates them. Once
     * the offset passes one step in either direction and the piece is not dropping, shiftColumn
     * runs there: right for a positive offset, left for a negative one. While the piece drops, the
     * offset keeps accumulating.
     */
    private void advanceScroll(final double delta) {
        if (scrollEnabled) {

            scrollHandler.post(new Runnable() {
                @Override
                public void run() {
                    scrollOffset += delta;

                    if (!board.pieces.get(board.pieces.size() - 1).dropping) {
                        if (scrollOffset > BoardGeometry.stepAngle) {
                            shiftColumn(true);
                        } else if (scrollOffset < -BoardGeometry.stepAngle) {
                            shiftColumn(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * A crossed step sets the offset on the scroll handler's thread too, after the deltas already
     * posted there.
     */
    private void resetScroll(final double offset) {
        scrollHandler.post(new Runnable() {
            @Override
            public void run() {
                scrollOffset = offset;
            }
        });
    }

    /**
     * Runs on the scroll thread. It tries one shift of the falling piece per whole step in
     * scrollOffset, skipping any shift while a step rotation is pending or the piece is rotating
     * or shifting, and removes those steps from the offset whether or not a shift happened. With a
     * step of 30 and an offset of 75, it tries two shifts and leaves 15. An index error, from an
     * empty piece list or a piece with fewer than four blocks, ends the method quietly.
     */
    private void shiftColumn(final boolean toRight) {

        try {

            boolean equalState = true;
            this.stepCount = (int) Math.abs(scrollOffset / BoardGeometry.stepAngle);
            boolean nothingShifted = true;

            // The loop counts down, so stepIndex ends at the lowest index that shifted, which is 1
            // whenever the final pass shifted.
            for (int i = this.stepCount; i > 0; i--) {

                if (!rotatingCW && !rotatingCCW
                        && !board.pieces.get(board.pieces.size() - 1).rotating
                        && !board.pieces.get(board.pieces.size() - 1).shifting) {

                    if (toRight) {
                        board.pieces.get(board.pieces.size() - 1).shiftRight();
                    } else {
                        board.pieces.get(board.pieces.size() - 1).shiftLeft();
                    }

                    stepIndex = i;
                    nothingShifted = false;
                }
            }

            // After any shift, the piece is rebuilt here, applyShift runs on the animation thread,
            // and the blocks animate and cascade as they do after a tap.
            if (!nothingShifted) {
                board.pieces.get(board.pieces.size() - 1).rebuild(false);
                animationHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            board.pieces.get(board.pieces.size() - 1).applyShift();
                        } catch (NullPointerException ignored) {

                        }
                    }
                });

                board.animateBlocks(0L, 200L);

                board.scheduleCascade((ArrayList) board.pieces.get(board.pieces.size() - 1).shadows.clone(), 230L);
            }

            // lastScrollOffset keeps the value from before the subtraction, for the next step
            // base.
            lastScrollOffset = scrollOffset;
            if (toRight) {
                scrollOffset -= BoardGeometry.stepAngle * this.stepCount;
            } else {
                scrollOffset += BoardGeometry.stepAngle * this.stepCount;
            }

            // The first four blocks are compared with their shadows: if all match, pendingRedraw
            // is set, and any difference sets pendingUpdate.
            for (int i = 0; i < 4; i++) {
                if (board.pieces.get(board.pieces.size() - 1).balls.get(i).column != board.pieces.get(board.pieces.size() - 1).shadows.get(i).column
                        || board.pieces.get(board.pieces.size() - 1).balls.get(i).row != board.pieces.get(board.pieces.size() - 1).shadows.get(i).row) {
                    equalState = false;
                    break;
                }
            }
            if (equalState) {
                pendingRedraw = true;
            } else {
                pendingUpdate = true;
            }
        } catch (IndexOutOfBoundsException ignored) {

        }
    }

    /**
     * Turns rotation deltas into whole BoardGeometry steps and carries the remainder in
     * scrollAccum. With a step of 30, an accumulator of 75 takes two forward steps and keeps 15,
     * and −75 takes two backward steps and keeps −15. The comparisons are strict, so exactly one
     * step's worth waits for the next delta.
     */
    private void applyRotation(double deltaRotation) {
        int i = 0;
        scrollAccum += deltaRotation;

        if (scrollAccum > BoardGeometry.stepAngle) {
            int steps = (int) (scrollAccum / BoardGeometry.stepAngle);

            for (; i < steps; i++) {
                BoardGeometry.stepForward();
            }
            scrollAccum -= steps * BoardGeometry.stepAngle;
        } else if (scrollAccum < -BoardGeometry.stepAngle) {
            int steps = (int) Math.abs(scrollAccum / BoardGeometry.stepAngle);

            for (; i < steps; i++) {
                BoardGeometry.stepBackward();
            }

            scrollAccum = steps * BoardGeometry.stepAngle + scrollAccum;
        }
    }

    /**
     * This ends the skill tutorial once. It marks the tutorial complete, saves it, wakes the
     * waiter on skillTutorialLock, and flags the tutorial object 1 s later.
     */
    private void finTutorial() {

        if (skillTutorialPending) {
            Engine.timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    GameRenderer.skillTutorial.completed = true;
                }
            }, 1000L);

            skillTutorialCompleted = true;
            saveSkillTutorial();

            skillTutorialPending = false;

            synchronized (skillTutorialLock) {
                skillTutorialLock.notify();
            }
        }
    }

    /**
     * Sends only the exception's class to the analytics tracker as a non-fatal exception. A
     * NullPointerException, such as when no tracker exists, is ignored.
     */
    private void logThreadError(Exception loopError) {
        try {
            MainActivity.tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription("mE Threads Error : " + String.valueOf(loopError.getClass()))
                    .setFatal(false)
                    .build());
        } catch (NullPointerException ignored) {

        }
    }

    //each worker thread restarts itself if its looper crashes
    private void startEventThread() {
        // After a crash, the failing thread logs the error, starts a fresh thread with a new
        // Looper and handler through this same method, and then ends. Messages left in the old
        // queue are not moved to the new one.
        eventLooperThread = new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                touchHandler = new Handler();
                try {
                    Looper.loop();
                } catch (Exception loopError) {
                    logThreadError(loopError);
                    startEventThread();
                }
            }
        };
        eventLooperThread.start();
    }

    private void startUiThread() {
        uiLooperThread = new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                uiHandler = new Handler();
                try {
                    Looper.loop();
                } catch (Exception loopError) {
                    logThreadError(loopError);
                    startUiThread();
                }
            }
        };
        uiLooperThread.start();
    }

    /**
     * The sound, timer and score loopers have no catch, so an exception that escapes their loop
     * ends the thread with no replacement.
     */
    private void startSoundThread() {
        soundLooperThread = new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                soundHandler = new Handler();
                Looper.loop();
            }
        };
        soundLooperThread.start();
    }

    private void startEffectThread() {
        effectLooperThread = new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                effectHandler = new Handler();
                try {
                    Looper.loop();
                } catch (Exception loopError) {
                    logThreadError(loopError);
                    startEffectThread();
                }
            }
        };
        effectLooperThread.start();
    }

    private void startTimerThread() {
        timerLooperThread = new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                timerHandler = new Handler();
                Looper.loop();
            }
        };
        timerLooperThread.start();
    }

    private void startScoreThread() {
        scoreLooperThread = new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                scoreHandler = new Handler();
                Looper.loop();
            }
        };
        scoreLooperThread.start();
    }

    private void startBoardThread() {
        boardLooperThread = new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                boardHandler = new Handler();
                try {
                    Looper.loop();
                } catch (Exception loopError) {
                    logThreadError(loopError);
                    startBoardThread();
                }
            }
        };
        boardLooperThread.start();
    }

    private void startAnimationThread() {
        animationLooperThread = new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                animationHandler = new Handler();
                try {
                    Looper.loop();
                } catch (Exception loopError) {
                    logThreadError(loopError);
                    startAnimationThread();
                }
            }
        };
        animationLooperThread.start();
    }

    private void startScrollThread() {
        scrollLooperThread = new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                scrollHandler = new Handler();
                try {
                    Looper.loop();
                } catch (Exception loopError) {
                    logThreadError(loopError);
                    startScrollThread();
                }
            }
        };
        scrollLooperThread.start();
    }

    private void startBlockThread() {
        blockLooperThread = new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                blockHandler = new Handler();
                try {
                    Looper.loop();
                } catch (Exception loopError) {
                    logThreadError(loopError);
                    startBlockThread();
                }
            }
        };
        blockLooperThread.start();
    }

    private void startGameOverThread() {
        gameOverLooperThread = new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                gameOverHandler = new Handler();
                try {
                    Looper.loop();
                } catch (Exception loopError) {
                    logThreadError(loopError);
                    startGameOverThread();
                }
            }
        };
        gameOverLooperThread.start();
    }

    /**
     * Starts all eleven looper threads and returns without waiting for any of them to create its
     * handler.
     */
    private void startAllThreads() {
        startEventThread();
        startUiThread();
        startSoundThread();
        startEffectThread();
        startTimerThread();
        startScoreThread();
        startBoardThread();
        startAnimationThread();
        startScrollThread();
        startBlockThread();
        startGameOverThread();
    }

    /**
     * Returns false instead of throwing when no activity can handle the intent.
     */
    private boolean startActivitySafely(Intent intent) {
        boolean started = false;
        try {
            appContext.startActivity(intent);
            started = true;
        } catch (ActivityNotFoundException ignored) {
        }
        return started;
    }

    /**
     * Opens the store page through the market scheme first and, when no app handles that, through
     * the web address.
     */
    public void rateApp() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.example.puzzlegame"));
        if (!startActivitySafely(intent)) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.puzzlegame"));
            startActivitySafely(intent);
        }
    }

    public void openAdsPanel() {
        MainActivity.showInterstitialIfReady();
    }

    //0: next level, 1: game won, 2: current level, 3: menu
    public void shareScore(final int mode) {
        // Everything runs on mainHandler's thread. A share event goes to the analytics tracker,
        // the message is chosen by mode, and a send intent with the text, the store address and
        // the captured image opens the share chooser.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                MainActivity.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Buttons")
                        .setAction("Click")
                        .setLabel("Share")
                        .setValue(1L)
                        .build());

                String defaultMessage;
                // The level modes pick one of two messages at random. The number shown is
                // player.level plus 1 for mode 0, so a stored level 4 reads 5 with mode 0 and 4
                // with mode 2. A shareStage of 1 moves on to 2.
                if (mode == 0 || mode == 2) {
                    int lvl = 0;
                    if (mode == 0) {
                        lvl = 1;
                    }
                    if (shareStage == 1) {
                        shareStage = 2;
                    }
                    defaultMessage = (Engine.random.nextInt(2) == 0 ?
                            ("OMG! I reached " + (lvl + player.level) + " level in #INKYBLOCKS! You must try it! game-site.example") :
                            ("Yeah! I'm on " + (lvl + player.level) + " level in #INKYBLOCKS! Check out how far yo go! game-site.example"));
                } else {

                    defaultMessage = "Yeah, Congratulate me! I win the game:) #INKYBLOCKS! You must try it! game-site.example";
                }

                // Mode 3 replaces the won-game text that every mode other than 0 and 2 has been
                // given.
                if (mode == 3) {
                    defaultMessage = "I think, I find a very cool game:) #INKYBLOCKS! I advise to try it! game-site.example";
                }

                // The image is read from a fixed file at the top of external storage. Every caller
                // in this class requests a capture before calling.
                String imageFilePathStr = Environment.getExternalStorageDirectory() + "/onGameOver.jpg";

                File imageFile = new File(imageFilePathStr);
                Uri imageFileUri = Uri.fromFile(imageFile);

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, defaultMessage + "\nhttps://play.google.com/store/apps/details?id=com.example.puzzlegame");
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageFileUri);
                shareIntent.setType("image/*");
                // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the attached stream.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // Four package names go to ShareChooser in this order, together with the send
                // intent and the chooser title.
                final List<String> topAppsOrder = new ArrayList<>();
                topAppsOrder.add("com.vkontakte.android");
                topAppsOrder.add("com.facebook.katana");
                topAppsOrder.add("com.twitter.android");
                topAppsOrder.add("com.instagram.android");

                Intent chooserIntent = ShareChooser.createShareIntent(appContext.getPackageManager(),
                        shareIntent, "Share via...", topAppsOrder);
                appContext.startActivity(chooserIntent);
            }
        });
    }

    /**
     * Splits a positive duration into days, hours and whole minutes, dropping the seconds.
     * 93,784,000 ms, which is 1 day, 2 hours, 3 minutes and 4 seconds, gives "1d 2h 3m". Zero or a
     * negative duration gives "0".
     */
    public static String formatDuration(long totalMillis) {
        String timeString;
        if (totalMillis > 0) {
            long days = TimeUnit.MILLISECONDS.toDays(totalMillis);
            totalMillis -= TimeUnit.DAYS.toMillis(days);
            long hours = TimeUnit.MILLISECONDS.toHours(totalMillis);
            totalMillis -= TimeUnit.HOURS.toMillis(hours);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(totalMillis);
            totalMillis -= TimeUnit.MINUTES.toMillis(minutes);
            TimeUnit.MILLISECONDS.toSeconds(totalMillis);

            final StringBuilder builder = new StringBuilder(64);
            builder.append(days).append("d ");
            builder.append(hours).append("h ");
            builder.append(minutes).append("m");
            timeString = builder.toString();
        } else {
            timeString = "0";
        }
        return timeString;
    }

}
