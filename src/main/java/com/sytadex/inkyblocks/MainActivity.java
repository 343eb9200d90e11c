/*
 * Starts the game and manages it across the Android activity lifecycle. onCreate sets up
 * analytics, a SoundPool, billing and a full-screen layout. If the device supports OpenGL ES 2 it
 * also loads saved settings and any saved board snapshot, then stacks an opaque overlay of splash
 * videos over the GL game view. When the first splash video completes, initGameAssets loads ads,
 * music and sounds, and sets GameRenderer.assetsLoaded. When the renderer reports that textures
 * are loaded, the second splash video plays, and its completion removes the overlay. Static fields
 * and methods let the game and renderer classes play sounds, control music, show ads and start the
 * remove-ads purchase. onPause and onResume pause and resume gameplay and music and save the board
 * to the private file "gameObj".
 */
package com.sytadex.inkyblocks;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.sytadex.inkyblocks.animation.GameSnapshot;
import com.sytadex.inkyblocks.billing.IabHelper;
import com.sytadex.inkyblocks.billing.IabResult;
import com.sytadex.inkyblocks.billing.Inventory;
import com.sytadex.inkyblocks.billing.Purchase;
import com.appodeal.ads.Appodeal;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Most state is static, so the game and renderer classes can reach it without a reference to the
 * activity. onCreate replaces activity and rootLayout each time a new instance is created.
 */
public class MainActivity extends Activity {

    private GLSurfaceView glView;
    /**
     * Static so that onWindowFocusChanged and the splash teardown can reach it. It holds the GL
     * view and, until removeSplashViews runs, the overlay that carries the splash videos.
     */
    private static RelativeLayout rootLayout;
    private RelativeLayout overlayLayout;
    private VideoView splashOneVideo, splashTwoVideo, introVideo;

    /**
     * Set in onCreate only when OpenGL ES 2 is available. Nothing else in this class reads it.
     */
    private static ConnectivityManager connectivityManager;
    public static IabHelper billingHelper;
    /**
     * Real display size in pixels. It is refreshed in onCreate and on every window focus gain, and
     * setupSplashVideos uses the smaller side to pick its size band.
     */
    static int screenWidth = 0, screenHeight = 0;
    public static double scaleBase = 1.0;
    /**
     * Screen width divided by 720. For example, a 1080-pixel-wide display gives 1.5 and a
     * 720-pixel one gives 1.0.
     */
    public static double scale = 1.0;
    public static Activity activity;
    /**
     * Starts true. The stored value is loaded by Game.loadAdsEnabled, the billing inventory can
     * clear it, and a completed remove-ads purchase clears it.
     */
    private static boolean adsEnabled = true;
    /**
     * When false, dispatchTouchEvent swallows every touch, and leaving the activity ends the
     * process in onPause.
     */
    public static boolean gameActive = false;

    public static boolean adsPending = false;
    /**
     * A single shared Timer. All delayed sounds, the music pause and the delayed banner run on its
     * one background thread, and most of them post back to Game.mainHandler.
     */
    public static Timer timer = new Timer();
    /**
     * Counts the first two calls to startMusic, which are swallowed without playing anything.
     */
    private static int startupCount = 0;
    /**
     * True only between onResume and onPause. startMusic checks it before playing, and
     * showInterstitialIfReady checks it before showing an ad.
     */
    private static boolean resumed = false;

    public MainActivity() {
    }

    // Analytics
    public static GoogleAnalytics analytics;
    public static Tracker tracker;

    private final String labelText = "";
    private final String tagText = "";
    private final String versionInfo = "version:1.0.1,store:google";
    private final String extraText = "";

    @SuppressWarnings({"deprecation", "ResourceType"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Analytics
        analytics = GoogleAnalytics.getInstance(this);
        // Hits are batched locally and sent every 120 seconds.
        analytics.setLocalDispatchPeriod(120);
        tracker = analytics.newTracker("");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.setScreenName("Main");
        Log.d("mLogs mainActivity", "onCreate() CALLED ********************");

        super.onCreate(savedInstanceState);
        activity = this;
        Game.appContext = this;
        // onDestroy releases the player and nulls it. A later onCreate in the same process
        // therefore needs a fresh player before initMusic configures it.
        if (musicPlayer == null) musicPlayer = new MediaPlayer();

        // SoundPool.Builder and AudioAttributes exist only from API 21. Older devices use the
        // deprecated constructor instead, with the same limit of 100 streams.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            initSoundPoolApi21();
        } else {
            initSoundPoolLegacy();
        }

        rootLayout = new RelativeLayout(this);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        setContentView(rootLayout);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        final WindowManager.LayoutParams windowLayoutParams = getWindow().getAttributes();
        // FLAG_DIM_BEHIND is added, but the dim amount is forced to 0 both through the attributes
        // and through setDimAmount, so nothing behind the window is darkened.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        windowLayoutParams.dimAmount = 0.0f;
        getWindow().setAttributes(windowLayoutParams);
        getWindow().setDimAmount(0);

        billingHelper = new IabHelper(this, "");

        // Runs before billing setup starts, so whatever it loads is already in place when the
        // setup callback checks adsEnabled.
        Game.loadAdsEnabled();

        billingHelper.startSetup(new IabHelper.OnSetupFinishedListener() {
            @Override
            public void onSetupFinished(IabResult result) {
                // When ads are already disabled, the inventory is not queried at all. Once ads are
                // off, this startup check can never turn them back on.
                if (adsEnabled) {
                    if (!result.isSuccess()) {
                        Log.d("Billing1", "Problem setting up In-app Billing: " + result);
                    } else {
                        Log.d("Billing1", "Succes setting up In-app Billing: " + result);
                        IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
                            @Override
                            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                                if (result.isFailure()) {
                                    Log.d("Billing1", "Problem mGotInventoryListener: " + result);
                                } else {
                                    Log.d("Billing1", "Succes mGotInventoryListener: " + result);

                                    Log.d("Billing1", "inventory.hasPurchase(adsdisable) = " + inventory.hasPurchase("adsdisable"));
                                    // Owning the "adsdisable" item turns ads off. Its absence
                                    // leaves adsEnabled true, which it already was in this branch.
                                    adsEnabled = !inventory.hasPurchase("adsdisable");

                                    // This does the same work as the purchase callback in
                                    // purchaseRemoveAds: it persists the setting, hides the ad,
                                    // pushes the renderer's ad countdown to a very large value,
                                    // and fades in the no-ads badge once.
                                    if (!adsEnabled) {
                                        Game.saveAdsEnabled();
                                        Appodeal.hide(activity, 4);
                                        GameRenderer.adCountdown.value = 999999;
                                        if (!GameRenderer.noAdsBadge.visible) {
                                            GameRenderer.noAdsBadge.visible = true;
                                            GameRenderer.noAdsButton.color.animateTo(Game.palette.accentColor.rgba[0], Game.palette.accentColor.rgba[1], Game.palette.accentColor.rgba[2], 0, 300);
                                        }
                                    }

                                }

                            }
                        };
                        billingHelper.queryInventoryAsync(mGotInventoryListener);
                    }
                }
            }
        });

        // Check if Android supports OpenGL ES 2.
        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means OpenGL ES
        // 2.0. Without it, none of the game, overlay or splash setup below happens.
        final boolean glEs2Supported = configurationInfo.reqGlEsVersion >= 0x20000;

        if (glEs2Supported) {
            Game.loadSettings();
            Game.loadStatistics();
            Game.loadRewardState();

            // After an app version change, saved levels are reset and any saved snapshot is
            // dropped, so a board saved by a different version is never read back.
            if (Game.oldVersionCode != Game.currentVersion) {
                Game.oldVersionCode = Game.currentVersion;
                Game.resetSavedLevels();
                Game.restoreSavedObject = false;
                Game.savePreferences();
            }

            // Load game:

            if (Game.restoreSavedObject) {
                try {
                    // The restore flag is cleared and persisted before the file is read, so a read
                    // that fails does not leave it set for the next launch.
                    Game.restoreSavedObject = false;
                    Game.savePreferences();
                    Game.restoringSavedObject = true;
                    try (FileInputStream fileIn = openFileInput("gameObj"); ObjectInputStream inputStream = new ObjectInputStream(fileIn)) {
                        Game.savedLevelState = (GameSnapshot) inputStream.readObject();
                    }
                    // A null object, or one whose score cannot be read, cancels the restore. The
                    // score read exists only to trigger that NullPointerException check.
                    if (Game.savedLevelState == null) Game.restoringSavedObject = false;
                    try {
                        int test = Game.savedLevelState.score;
                    } catch (NullPointerException npe) {
                        Game.restoringSavedObject = false;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Game.restoringSavedObject = false;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    Game.restoringSavedObject = false;
                }
            } else {
                Game.restoringSavedObject = false;
            }

            // When the renderer finishes loading, startSplashVideo is not run directly inside the
            // callback. It is handed to Game.mainHandler instead.
            GameRenderer.addLoadCallback(new GameRenderer.LoadCallback() {
                @Override
                public void onFinished() {
                    Log.d("mLogs loading", "onTexturesLoaded() started");
                    Game.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("mLogs loading", "onTexturesLoaded() started");
                            startSplashVideo();
                        }
                    });
                }
            });

            glView = new Game(this);

            RelativeLayout.LayoutParams layoutParamsOfDrawer = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            rootLayout.addView(glView, layoutParamsOfDrawer);

            overlayLayout = new RelativeLayout(this);
            RelativeLayout.LayoutParams overlayLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            overlayLayout.setLayoutParams(overlayLayoutParams);
            // An opaque background covers the GL view until removeSplashViews takes the overlay
            // out of rootLayout.
            overlayLayout.setBackgroundColor(Color.rgb(247, 247, 247));
            rootLayout.addView(overlayLayout);

            connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

            DisplayMetrics metrics = new DisplayMetrics();
            Display display = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // getRealMetrics includes system bars and exists from API 17. Older devices fall back
            // to getMetrics.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealMetrics(metrics);
            } else {
                display.getMetrics(metrics);
            }
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            scale = screenWidth / 720f;
            // Called after screenWidth, screenHeight and scale are updated, so it sees the new
            // values.
            Game.cycleScreenSize(false);

            // The splash URIs depend on the screen size, so this must run after the metrics above
            // are read.
            setupSplashVideos();
        }

    }

    @Override
    protected void onPause() {
        // The GL view is hidden before super.onPause. onResume makes it visible again.
        glView.setVisibility(View.GONE);

        super.onPause();

        Log.d("mLogs mainActivity", "onPause() CALLED ********************");

        // Clearing this makes later startMusic and showInterstitialIfReady calls do nothing until
        // onResume.
        resumed = false;
        // save game state
        if (Game.restoringSavedObject) {
            Game.restoreSavedObject = true;
            Game.savePreferences();
        }

        if (gameActive) {
            // Gameplay is paused only when no menu, game over, win, share screen, menu animation
            // or board effect such as a drop, row clear, bomb or laser is active. Otherwise
            // waitingForResume is set, and onResume uses that flag to notify Game.pauseLock.
            if (!Game.menuMode && !Game.gameOverFlag && GameRenderer.assetsLoaded) {
                if (Game.gameRunning && !Game.winGame && !Game.shareShown && !GameRenderer.menuAnimating) {
                    if (!Game.board.dropping && !Game.board.clearingRows && !Game.board.boomActive && !Game.board.laserActive) {

                        if (!Game.gamePaused) {
                            Game.gamePaused = true;
                            GameRenderer.pauseOverlay.visible = true;
                            Game.Engine.pauseGameplay();
                            Game.Engine.pauseEffects();
                            Game.Engine.showPauseScreen();
                            Game.Engine.stopTimers();
                            // The dim animation runs on Game.uiHandler. It starts from
                            // Game.Engine.cleared, ends at 0.33 and lasts one second. Any dim
                            // already running is cancelled first so the two do not fight.
                            Game.uiHandler.post(new Runnable() {
                                public void run() {
                                    if (Game.Engine.dimAnimator.isRunning()) Game.Engine.dimAnimator.cancel();
                                    Game.Engine.dimAnimator.setFloatValues(Game.Engine.cleared, 0.33f);
                                    Game.Engine.dimAnimator.setDuration(1000);
                                    Game.Engine.dimAnimator.setInterpolator(Game.Engine.decelerateHeavy);
                                    Game.Engine.dimAnimator.start();
                                }
                            });
                        }
                    } else Game.waitingForResume = true;
                } else Game.waitingForResume = true;
            }

            // The board is saved whenever a game is running and not won, even when the pause
            // itself was deferred. Successfully writing "gameObj" sets restoreSavedObject, so the
            // next onCreate reads the file back.
            if (Game.gameRunning && !Game.winGame && !GameRenderer.resetInProgress) {
                // save all needed information to a GameSnapshot
                try {
                    GameSnapshot snapshot = new GameSnapshot(Game.board);
                    try (FileOutputStream fileOut = openFileOutput("gameObj", MODE_PRIVATE); ObjectOutputStream outputStream = new ObjectOutputStream(fileOut)) {
                        outputStream.writeObject(snapshot);
                        outputStream.flush();
                    }
                    Game.restoreSavedObject = true;
                    Game.savePreferences();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            pauseMusic();
            Game.Engine.onActivityPause();
        } else {
            // Leaving the activity while no game is active finishes it and ends the whole process.
            finish();
            System.exit(0);
        }

    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Immersive sticky flags, or STATUS_BAR_HIDDEN before API 14, are applied again on every
        // focus gain. The metrics are re-read so that scale follows the current real display size.
        if (hasFocus) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                rootLayout.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                rootLayout.setSystemUiVisibility(View.STATUS_BAR_HIDDEN);
            }
            DisplayMetrics metrics = new DisplayMetrics();
            Display display = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealMetrics(metrics);
            } else {
                display.getMetrics(metrics);
            }

            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            scale = screenWidth / 720f;
            Game.cycleScreenSize(false);
        }
    }

    @Override
    protected void onResume() {

        if (glView.getVisibility() == View.GONE) glView.setVisibility(View.VISIBLE);

        super.onResume();

        Appodeal.onResume(this, 4);
        Log.d("mLogs mainActivity", "onResume() CALLED ********************");
        resumed = true;

        // Before the first splash video completes, assetsLoaded is false, so only the share reward
        // and music steps below run.
        if (GameRenderer.assetsLoaded) {
            if (!Game.menuMode) {
                if (!Game.gameOverFlag) {
                    // A pause that onPause had to defer is resolved by waking the thread waiting
                    // on Game.pauseLock. The banner is resumed only if it exists, was not closed
                    // and ads are still enabled.
                    if (Game.waitingForResume) {
                        synchronized (Game.pauseLock) {
                            Game.pauseLock.notify();
                        }
                        Game.waitingForResume = false;
                        if (GameRenderer.adBanner != null && !GameRenderer.adBanner.closed && MainActivity.areAdsEnabled()) {
                            Game.Engine.resumeBanner();
                        }
                    } else {
                        // Every other in-game resume replays the intro. It scrolls activeCount
                        // down by 330 over 5450 ms, and finishIntro is given 6000.
                        Game.Engine.startIntro();
                        Game.uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Game.Engine.scrollAnimator.setFloatValues(Game.Engine.activeCount, Game.Engine.activeCount - 330f);
                                Game.Engine.scrollAnimator.setDuration(5450);
                                Game.Engine.scrollAnimator.setInterpolator(Game.Engine.scrollInterpolator);
                                Game.Engine.scrollAnimator.start();

                            }
                        });
                        Game.Engine.finishIntro(6000);
                    }
                } else if (GameRenderer.restartPending) {
                    Game.Engine.restartGame(2500);
                }
            } else Game.Engine.resumeMenu();
        }

        // Share stage 2 grants the share reward once and resets the stage to 0. The reward also
        // marks the skill tutorial as complete.
        if (Game.shareStage == 2) {
            Game.shareStage = 0;
            if (!Game.skillTutorialCompleted) {
                Game.skillTutorialCompleted = true;
                Game.saveSkillTutorial();
            }
            // The bonus is 800, and the score is capped at 6999. For example, 6500 + 800 = 7300,
            // which is cut to 6999.
            Game.player.score += 800;
            if (Game.player.score >= 7000) Game.player.score = 6999;
            Game.saveLevelScore();
            GameRenderer.scoreLabel.text = "Score " + Game.player.score;
            GameRenderer.scoreLabel.color.animateTo(Game.palette.scoreColor[0], Game.palette.scoreColor[1], Game.palette.scoreColor[2], 500, 1000);

            GameRenderer.scoreIcon.setTexture(GameRenderer.textures[22]);
            Game.lastShareDate = System.currentTimeMillis();

            Game.saveLastShare();
            // The label shows what is left of a two-day window since the last share. Because
            // lastShareDate was just set to now, it starts at about 48 hours.
            GameRenderer.timerLabel.text = Game.formatDuration(TimeUnit.DAYS.toMillis(2) - (System.currentTimeMillis() - (long) Game.lastShareDate));
            GameRenderer.timerLabel.width = GameRenderer.timerLabel.fullWidth;
            GameRenderer.timerLabel.color.fadeTo(0, 400, Game.palette.accentColor.rgba);
        }

        resumeMusic();
        Game.Engine.onActivityResume();
    }

    @Override
    public void onDestroy() {
        Log.d("mLogs mainActivity", "onDestroy() CALLED ********************");
        if (billingHelper != null) {
            // The billing helper is disposed and the music player released. Both statics are
            // nulled, so calls made after this point are not made on the disposed helper or the
            // released player.
            billingHelper.dispose();
        }
        billingHelper = null;

        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
        super.onDestroy();
    }


    @Override
    public void onStop() {
        super.onStop();
        Log.d("mLogs mainActivity", "onStop() CALLED ********************");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("mLogs mainActivity", "onStart() CALLED ********************");
    }

    /**
     * Returns false without showing anything unless the activity is between onResume and onPause.
     * Otherwise it returns what Appodeal.show reports.
     */
    public static boolean showInterstitialIfReady() {
        if (isActivityResumed()) {
            return Appodeal.show(activity, 128);
        } else return false;
    }

    public static boolean isActivityResumed() {
        return resumed;
    }

    public static boolean areAdsEnabled() {
        return adsEnabled;
    }

    /**
     * Unlike setAdsEnabled, this also hides the ad and persists the setting.
     */
    public static void disableAds() {
        adsEnabled = false;
        Appodeal.hide(activity, 4);
        Game.saveAdsEnabled();
    }

    /**
     * Only sets the field; nothing is persisted or hidden here.
     */
    public static void setAdsEnabled(boolean ae) {
        adsEnabled = ae;
    }

    /**
     * Does nothing if the billing helper is busy with another operation. The result comes back
     * through onActivityResult with request code 10001.
     */
    public static void purchaseRemoveAds() {
        if (!billingHelper.isBusy()) {
            IabHelper.OnPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnPurchaseFinishedListener() {
                @Override
                public void onPurchaseFinished(IabResult result, Purchase purchase) {
                    if (result.isFailure()) {
                        Log.d("Billing1", "Error purchasing: " + result);
                    } else if (purchase.getSku().equals("adsdisable")) {
                        Log.d("Billing1", "purchase.getSku().equals(adsSKU): " + result);
                        MainActivity.disableAds();
                        GameRenderer.adCountdown.value = 999999;
                        if (!GameRenderer.noAdsBadge.visible) {
                            GameRenderer.noAdsBadge.visible = true;
                            GameRenderer.noAdsButton.color.animateTo(Game.palette.accentColor.rgba[0], Game.palette.accentColor.rgba[1], Game.palette.accentColor.rgba[2], 0, 300);
                        }

                        // Add hints
                        Game.loadHintsUsed();
                        // The purchase also lowers the used-hint count by one and the used-skill
                        // count by two, with both clamped at zero. For example, skillsUsed 1
                        // becomes -1 and then 0.
                        Game.hintsUsed--;
                        if (Game.hintsUsed < 0) Game.hintsUsed = 0;
                        Game.saveHintsUsed();

                        Game.loadSkillsUsed();
                        Game.skillsUsed--;
                        Game.skillsUsed--;
                        if (Game.skillsUsed < 0) Game.skillsUsed = 0;
                        Game.saveSkillsUsed();
                    }
                }
            };
            billingHelper.launchPurchaseFlow(activity, "adsdisable", 10001, mPurchaseFinishedListener, "mypurchasetoken");
        }
    }

    // A restart starts the music again where a game over paused it.
    public static void onGameRestarted() {
        resumeMusic();
    }

    public static void showBanner() {
        // The banner is shown only while ads are enabled.
        if (adsEnabled) Appodeal.show(activity, 16);
    }


    @Override
    public void onBackPressed() {
        Log.d("", "onBackPressed Called");
        // Back sends the user to the home screen instead of finishing the activity, so the game
        // stays in memory and goes through onPause.
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(homeIntent);
        Log.d("mLogs mainActivity", "onBackPressed() CALLED ********************");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Billing1", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Pass on the activity result to the helper for handling
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d("Billing1", "onActivityResult handled by IABUtil.");
        }

        Log.d("mLogs mainActivity", "onActivityResult() CALLED ********************");
    }


    /**
     * Created in onCreate with a limit of 100 simultaneous streams. loadSounds fills it with
     * samples.
     */
    public static SoundPool soundPool;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void initSoundPoolApi21() {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        soundPool = new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(100)
                .build();
    }

    @SuppressWarnings("deprecation")
    protected void initSoundPoolLegacy() {
        soundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 0);
    }

    /**
     * Plays at full volume on both channels. Volume scaling and the delay are handled by the
     * four-argument overload.
     */
    public static void playSound(final int soundId, long delay) {
        playSound(soundId, delay, 1f, 1f);
    }

    public static void playSound(final int soundId, long delay, final float leftVolume, final float rightVolume) {
        // The sound waits delay milliseconds on the shared timer thread, then plays from
        // Game.mainHandler.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Game.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A sound volume of 0 skips playback entirely. Otherwise each channel is
                        // channel volume × master × sound volume, so 0.5 × 0.8 × 1.0 plays at 0.4.
                        // Priority is 1, with no loop and normal rate.
                        if (Game.Engine.soundVolume != 0f) {
                            soundPool.play(soundId, leftVolume * Game.Engine.masterVolume * Game.Engine.soundVolume, rightVolume * Game.Engine.masterVolume * Game.Engine.soundVolume, 1, 0, 1f);
                        }
                    }
                });

            }
        }, delay);

    }

    // Music part:

    public static int trackCount = 15;
    /**
     * A permutation of track numbers 0 to 14, giving the playback order of the 15 main tracks.
     */
    public static int[] trackOrder = new int[trackCount];
    /**
     * When true, the next completed track is followed by one of the seven extra tracks. Each
     * completion flips it, so extra and main tracks alternate.
     */
    public static boolean useRandomTrack = true;
    /**
     * A position in trackOrder, not a track number. initMusic advances it once per launch.
     */
    public static int trackIndex = 0;
    public static boolean playlistShuffled = false;
    /**
     * Holds 22 descriptors: slots 0 to 14 are the main tracks and slots 15 to 21 the extra tracks.
     */
    public static AssetFileDescriptor[] trackFiles = new AssetFileDescriptor[trackCount + 7];


    public static MediaPlayer musicPlayer = new MediaPlayer();

    /**
     * Mode 0 targets the shared musicPlayer.
     */
    public static void resumeMusic() {
        startMusic(0, null);
    }

    /**
     * Mode 1 targets the given player, which is how the prepared listener starts a freshly
     * prepared track.
     */
    public static void startMusic(MediaPlayer mediaPlayer) {
        startMusic(1, mediaPlayer);
    }

    public static void startMusic(final int trackMode, final MediaPlayer mpSource) {
        // The first two calls to either overload only increment startupCount and play nothing.
        // Later calls go ahead.
        if (startupCount > 1) {
            final MediaPlayer target;
            // Mode 0 picks the shared player and mode 1 the passed one. Any other mode leaves the
            // target null.
            switch (trackMode) {
                case 0:
                    target = musicPlayer;
                    break;
                case 1:
                    target = mpSource;
                    break;
                default:
                    target = null;
                    break;
            }

            Game.mainHandler.post(new Runnable() {
                public void run() {

                    try {
                        // Playback starts only while the activity is resumed, the game is not
                        // paused or won, the target is not already playing, music volume is above
                        // 0 and sound is not muted. Starting also fades the music in.
                        if (resumed && !Game.gamePaused && !Game.winGame && !target.isPlaying() && Game.Engine.musicVolume != 0f
                                && !Game.soundMuted) {
                            target.start();
                            Game.Engine.fadeInMusic();
                        }
                    } catch (IllegalStateException e) {
                        try {
                            target.prepareAsync();
                        } catch (IllegalStateException exception) {
                        }
                    }
                }
            });

        } else startupCount++;

    }

    public static void pauseMusic() {
        Game.mainHandler.post(new Runnable() {
            public void run() {
                try {
                    // The fade-out gets 250 ms before the player is paused, and that pause runs on
                    // the timer thread. A player in a bad state is skipped without error.
                    if (musicPlayer.isPlaying()) {
                        Game.Engine.fadeOutMusic();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                musicPlayer.pause();
                            }
                        }, 250);
                    }
                } catch (IllegalStateException e) {
                }
            }
        });
    }

    /**
     * Draws track numbers 0 to 14 without replacement into trackOrder, giving a uniform
     * permutation. For example, if the first draw picks position 3 of [0..14], the list becomes
     * [0,1,2,4,...] for the next draw.
     */
    private void shufflePlaylist() {
        LinkedList<Integer> linkedList = new LinkedList<>();
        for (int i = 0; i < trackCount; i++) linkedList.add(i);
        for (int i = 0; i < trackOrder.length; i++) {
            int index = Game.Engine.random.nextInt(linkedList.size());
            trackOrder[i] = linkedList.get(index);
            linkedList.remove(index);
        }
    }

    private void initAds() {
        if (adsEnabled) {
            // Ads are initialised only while enabled. A returning player gets the banner 45
            // seconds later; a brand-new player's banner is left pending through adsPending.
            Appodeal.initialize(this, "", 132);
            if (Game.tutorialComplete || Game.hasProgress) {
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Game.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showBanner();
                            }
                        });


                    }
                }, 45000);
            } else adsPending = true;
        }
    }

    /**
     * There are 70 slots but only 0 to 59 are filled. Slots 37 and 39 to 41 reuse the sample in
     * slot 5 rather than loading their own.
     */
    public static int soundIds[] = new int[70];

    private void loadSounds() {
        // Every load shares one try block, so the first file that fails to open stops loading
        // there, and all later slots keep 0.
        try {
            soundIds[0] = soundPool.load(Game.appContext.getAssets().openFd("dropSuperDownLow1.ogg"), 1);
            Log.d("mLogs loading", "initSounds 1");
            soundIds[1] = soundPool.load(Game.appContext.getAssets().openFd("dropSuperDownLow2.ogg"), 1);
            Log.d("mLogs loading", "initSounds 2");
            soundIds[2] = soundPool.load(Game.appContext.getAssets().openFd("dropSuperDownLow3.ogg"), 1);
            soundIds[3] = soundPool.load(Game.appContext.getAssets().openFd("dropSuperDownSplash1.ogg"), 1);
            soundIds[4] = soundPool.load(Game.appContext.getAssets().openFd("dropSuperDownSplash2.ogg"), 1);
            soundIds[5] = soundPool.load(Game.appContext.getAssets().openFd("dropSuperDownSplash3.ogg"), 1);
            soundIds[6] = soundPool.load(Game.appContext.getAssets().openFd("dropSuperDownSplash4.ogg"), 1);
            soundIds[7] = soundPool.load(Game.appContext.getAssets().openFd("deleteRowSplash2.ogg"), 1);
            soundIds[8] = soundPool.load(Game.appContext.getAssets().openFd("deleteRowSplash3.ogg"), 1);
            soundIds[9] = soundPool.load(Game.appContext.getAssets().openFd("deleteRowSplash4.ogg"), 1);
            soundIds[10] = soundPool.load(Game.appContext.getAssets().openFd("deleteRowSplash5.ogg"), 1);
            soundIds[11] = soundPool.load(Game.appContext.getAssets().openFd("deleteRowLow1.ogg"), 1);
            soundIds[12] = soundPool.load(Game.appContext.getAssets().openFd("deleteRowLow2.ogg"), 1);
            soundIds[13] = soundPool.load(Game.appContext.getAssets().openFd("deleteRowLow1-1.ogg"), 1);
            soundIds[14] = soundPool.load(Game.appContext.getAssets().openFd("deleteRowLow1-2.ogg"), 1);
            soundIds[15] = soundPool.load(Game.appContext.getAssets().openFd("deleteRowLow2-1.ogg"), 1);
            soundIds[16] = soundPool.load(Game.appContext.getAssets().openFd("deleteRowLow2-2.ogg"), 1);
            soundIds[17] = soundPool.load(Game.appContext.getAssets().openFd("dropSuperDownBeginLow1.ogg"), 1);
            soundIds[18] = soundPool.load(Game.appContext.getAssets().openFd("dropSuperDownBeginLow2.ogg"), 1);
            soundIds[19] = soundPool.load(Game.appContext.getAssets().openFd("dropSuperDownBeginLow3.ogg"), 1);
            soundIds[20] = soundPool.load(Game.appContext.getAssets().openFd("dropSuperDownBeginSplash1.ogg"), 1);
            soundIds[21] = soundPool.load(Game.appContext.getAssets().openFd("dropSuperDownBeginSplash2.ogg"), 1);
            soundIds[22] = soundPool.load(Game.appContext.getAssets().openFd("dropSuperDownBeginSplash3.ogg"), 1);
            soundIds[23] = soundPool.load(Game.appContext.getAssets().openFd("switchOnHold.ogg"), 1);
            soundIds[24] = soundPool.load(Game.appContext.getAssets().openFd("rotate.ogg"), 1);
            soundIds[25] = soundPool.load(Game.appContext.getAssets().openFd("rotate2.ogg"), 1);
            soundIds[26] = soundPool.load(Game.appContext.getAssets().openFd("easyFallDown.ogg"), 1);
            soundIds[27] = soundPool.load(Game.appContext.getAssets().openFd("cantSwitchOnHold.ogg"), 1);
            soundIds[28] = soundPool.load(Game.appContext.getAssets().openFd("scoreSwitch1.ogg"), 1);
            soundIds[29] = soundPool.load(Game.appContext.getAssets().openFd("gameOver.ogg"), 1);
            soundIds[30] = soundPool.load(Game.appContext.getAssets().openFd("cantGenerate1.ogg"), 1);
            soundIds[31] = soundPool.load(Game.appContext.getAssets().openFd("cantGenerate2.ogg"), 1);
            soundIds[32] = soundPool.load(Game.appContext.getAssets().openFd("cantGenerate3.ogg"), 1);
            soundIds[33] = soundPool.load(Game.appContext.getAssets().openFd("pauseOff.ogg"), 1);
            soundIds[34] = soundPool.load(Game.appContext.getAssets().openFd("pauseOn.ogg"), 1);
            soundIds[35] = soundPool.load(Game.appContext.getAssets().openFd("levelCompleted.ogg"), 1);
            soundIds[36] = soundPool.load(Game.appContext.getAssets().openFd("levelUp1.ogg"), 1);
            soundIds[37] = soundIds[5];
            soundIds[38] = soundPool.load(Game.appContext.getAssets().openFd("levelUp3.ogg"), 1);
            soundIds[39] = soundIds[5];
            soundIds[40] = soundIds[5];
            soundIds[41] = soundIds[5];
            soundIds[42] = soundPool.load(Game.appContext.getAssets().openFd("ringIn.ogg"), 1);
            soundIds[43] = soundPool.load(Game.appContext.getAssets().openFd("ringIn1.ogg"), 1);
            soundIds[44] = soundPool.load(Game.appContext.getAssets().openFd("ringIn2.ogg"), 1);
            soundIds[45] = soundPool.load(Game.appContext.getAssets().openFd("ringOut.ogg"), 1);
            soundIds[46] = soundPool.load(Game.appContext.getAssets().openFd("ringOut1.ogg"), 1);
            soundIds[47] = soundPool.load(Game.appContext.getAssets().openFd("ringOut2.ogg"), 1);
            soundIds[48] = soundPool.load(Game.appContext.getAssets().openFd("ringOutOut.ogg"), 1);
            soundIds[49] = soundPool.load(Game.appContext.getAssets().openFd("blockBlupFromOut.ogg"), 1);
            soundIds[50] = soundPool.load(Game.appContext.getAssets().openFd("percentClick.ogg"), 1);
            soundIds[51] = soundPool.load(Game.appContext.getAssets().openFd("horisontalLines.ogg"), 1);
            soundIds[52] = soundPool.load(Game.appContext.getAssets().openFd("abilMenu.ogg"), 1);
            Log.d("mLogs loading", "initSounds 3");
            soundIds[53] = soundPool.load(Game.appContext.getAssets().openFd("bomb.ogg"), 1);
            soundIds[54] = soundPool.load(Game.appContext.getAssets().openFd("laser.ogg"), 1);
            soundIds[55] = soundPool.load(Game.appContext.getAssets().openFd("availableSkill.ogg"), 1);
            soundIds[56] = soundPool.load(Game.appContext.getAssets().openFd(""), 1);
            soundIds[57] = soundPool.load(Game.appContext.getAssets().openFd("tutFingDown.ogg"), 1);
            soundIds[58] = soundPool.load(Game.appContext.getAssets().openFd("restartButton.ogg"), 1);
            soundIds[59] = soundPool.load(Game.appContext.getAssets().openFd("bubleButton.ogg"), 1);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The assets are opened first, then the playlist position and order are worked out, then the
     * player is wired up and prepared.
     */
    private void initMusic() {
        try {
            trackFiles[0] = getAssets().openFd("Haxxy - Logical Inconsistency.ogg");
            trackFiles[1] = getAssets().openFd("Haxxy - One Choose.ogg");
            trackFiles[2] = getAssets().openFd("Haxxy - There Is No Distance.ogg");
            trackFiles[3] = getAssets().openFd("Haxxy - The Sweetest Sin.ogg");
            trackFiles[4] = getAssets().openFd("Haxxy - Verbal Control.ogg");
            trackFiles[5] = getAssets().openFd("Haxxy - Who Eased Our Woe.ogg");
            trackFiles[6] = getAssets().openFd("Haxxy pres. Mob Nerve - American Cold.ogg");
            trackFiles[7] = getAssets().openFd("Haxxy pres. Mob Nerve - Help Me To Breath.ogg");
            trackFiles[8] = getAssets().openFd("Haxy Pres. SEVENTEENTH UNVRSE - Dirty Love.ogg");
            trackFiles[9] = getAssets().openFd("Mob Nerve - Aely.ogg");
            trackFiles[10] = getAssets().openFd("Mob Nerve - Dark Veins.ogg");
            trackFiles[11] = getAssets().openFd("");
            trackFiles[12] = getAssets().openFd("Mob Nerve - Falling in Height.ogg");
            trackFiles[13] = getAssets().openFd("Mob Nerve - To Weakness.ogg");
            trackFiles[14] = getAssets().openFd("Seventeenth Unvrse - Me & I Corrupted.ogg");

            trackFiles[15] = getAssets().openFd("blank space 2.ogg");
            trackFiles[16] = getAssets().openFd("blank space 8.ogg");
            trackFiles[17] = getAssets().openFd("blank space 12.ogg");
            trackFiles[18] = getAssets().openFd("blank space 15.ogg");
            trackFiles[19] = getAssets().openFd("blank space 17.ogg");
            trackFiles[20] = getAssets().openFd("blank space 20.ogg");
            trackFiles[21] = getAssets().openFd("blank space 38.ogg");

            Game.loadPlayingIndex();

            Game.loadVeryFirstQueue();
            // Each launch moves one step further through the playlist and saves the new position.
            trackIndex++;
            Game.savePlayingIndex();
            // Stepping past the last of the 15 entries reshuffles the order, saves it, and starts
            // again at 0. For example, a saved index of 14 becomes 15, which triggers the shuffle
            // and resets the index to 0.
            if (trackIndex >= trackCount) {

                shufflePlaylist();
                Game.saveSongIndexes();
                trackIndex = 0;
                Game.savePlayingIndex();

                if (!playlistShuffled) {
                    playlistShuffled = true;
                    Game.saveVeryFirstQueue();
                }

            } else {
                // Between wraps, a previously shuffled order is loaded back so the sequence
                // continues across launches.
                if (playlistShuffled) Game.loadSongIndexes();
            }

            // Until the first wrap, this fixed order is used instead of a shuffled one.
            if (!playlistShuffled) {
                trackOrder[0] = 9;
                trackOrder[1] = 10;
                trackOrder[2] = 2;
                trackOrder[3] = 13;
                trackOrder[4] = 8;
                trackOrder[5] = 6;
                trackOrder[6] = 5;
                trackOrder[7] = 7;
                trackOrder[8] = 1;
                trackOrder[9] = 12;
                trackOrder[10] = 11;
                trackOrder[11] = 4;
                trackOrder[12] = 0;
                trackOrder[13] = 14;
                trackOrder[14] = 3;
            }

            // Each prepared track goes through startMusic, so the same resumed, paused and volume
            // checks decide whether it actually plays.
            musicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    Log.d("mLogs MediaPlayer", "onPrepared() and start() CALLED");
                    startMusic(mediaPlayer);
                }
            });

            musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    Log.d("mLogs MediaPlayer", "onCompletion() CALLED");
                    try {

                        // MediaPlayer accepts a new data source only after reset returns it to the
                        // idle state.
                        mediaPlayer.reset();

                        int track;  //count from 0

                        // nextInt(7) + 15 selects one of the seven extra tracks, slots 15 to 21.
                        // The other branch advances the playlist and wraps with a reshuffle, just
                        // as initMusic does.
                        if (useRandomTrack) track = Game.Engine.random.nextInt(7) + trackCount;
                        else {

                            trackIndex++;
                            if (trackIndex >= trackCount) {

                                shufflePlaylist();
                                Game.saveSongIndexes();
                                trackIndex = 0;
                                Game.savePlayingIndex();
                                if (!playlistShuffled) {
                                    playlistShuffled = true;
                                    Game.saveVeryFirstQueue();
                                }
                            }

                            track = trackOrder[trackIndex];
                        }

                        useRandomTrack = !useRandomTrack;

                        try {
                            mediaPlayer.setDataSource(trackFiles[track].getFileDescriptor(),
                                    trackFiles[track].getStartOffset(), trackFiles[track].getLength());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Preparing asynchronously leads to onPrepared, which starts playback
                        // through startMusic.
                        mediaPlayer.prepareAsync();
                    } catch (IllegalStateException e) {
                    }
                }
            });

            musicPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.d("mLogs MediaPlayer", "onError()" + what + "  " + extra);
                    // Returning false makes MediaPlayer call the completion listener, which resets
                    // the player and moves on to the next track.
                    return false;
                }
            });

            // The first track comes from the current playlist position, not from the extra tracks.
            musicPlayer.setDataSource(trackFiles[trackOrder[trackIndex]].getFileDescriptor(),
                    trackFiles[trackOrder[trackIndex]].getStartOffset(), trackFiles[trackOrder[trackIndex]].getLength());
            musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            musicPlayer.setVolume(Game.Engine.musicPlayerVolume, Game.Engine.musicPlayerVolume);
            musicPlayer.prepareAsync();
            Log.d("mLogs MediaPlayer", "prepareAsync() CALLED");

        } catch (IOException ioe) {
            Log.d("mLogs MediaPlayer", "IOException");
            ioe.printStackTrace();
        }
    }

    /**
     * Runs when the first splash video completes, or when both splash attempts fail. Setting
     * assetsLoaded last lets onResume and onPause start game handling only after ads, music and
     * sounds are set up.
     */
    private void initGameAssets() {
        initAds();
        Log.d("mLogs loading", "initAdsStuff()");
        initMusic();
        Log.d("mLogs loading", "initMusic()");
        loadSounds();
        Log.d("mLogs loading", "initSounds()");
        GameRenderer.assetsLoaded = true;
    }

    /**
     * splashOneVideo was added over splashTwoVideo. Starting the second video and removing the
     * first reveals it.
     */
    private void startSplashVideo() {
        Log.d("mLogs loading", "");

        splashTwoVideo.start();
        Log.d("mLogs loading", "splashTwoVideo.start()");
        Log.d("mLogs loading", "splashOneVideo.setVideoURI(null)");
        overlayLayout.removeView(splashOneVideo);
        Log.d("mLogs loading", "backgroundForSplashImageView.removeView(splashOneVideo)");
    }

    /**
     * Both remaining videos are removed, the engine is told the splash is over, and then the whole
     * overlay leaves rootLayout so the GL view shows.
     */
    private void removeSplashViews() {
        overlayLayout.removeView(splashTwoVideo);
        overlayLayout.removeView(introVideo);

        Game.Engine.onSplashFinished();
        overlayLayout.setBackgroundResource(0);
        rootLayout.removeView(overlayLayout);
    }

    /**
     * Three videos are layered on the overlay. The intro starts as soon as it is prepared, and
     * splashOne plays first and triggers asset loading when it completes. splashTwo is started
     * later by startSplashVideo and tears down the overlay when it ends.
     */
    private void setupSplashVideos() {
        String introVideoUri = "android.resource://" + getPackageName() + "";
        int smallerSide = Math.min(screenWidth, screenHeight);
        String splashOneVideoUri, splashTwoVideoUri;

        // The size band comes from the smaller screen side. For example, 1080×1920 gives 1080 and
        // uses the last branch, while 720×1280 gives 720 and uses the second.
        if (smallerSide <= 480) {
            splashOneVideoUri = "android.resource://" + getPackageName() + "";
            splashTwoVideoUri = "android.resource://" + getPackageName() + "";
        } else if (smallerSide <= 720) {
            splashOneVideoUri = "android.resource://" + getPackageName() + "";
            splashTwoVideoUri = "android.resource://" + getPackageName() + "";
        } else if (smallerSide <= 800) {
            splashOneVideoUri = "android.resource://" + getPackageName() + "";
            splashTwoVideoUri = "android.resource://" + getPackageName() + "";
        } else {
            splashOneVideoUri = "android.resource://" + getPackageName() + "";
            splashTwoVideoUri = "android.resource://" + getPackageName() + "";
        }

        // introVideo
        introVideo = new VideoView(this);
        Uri uri = Uri.parse(introVideoUri);
        // Returning true marks the error as handled, so VideoView shows no error dialog and the
        // intro simply does not play.
        introVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                return true;
            }
        });
        introVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });
        introVideo.setVideoURI(uri);
        introVideo.setZOrderOnTop(true);

        RelativeLayout.LayoutParams layoutParamsIntro = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParamsIntro.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParamsIntro.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParamsIntro.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParamsIntro.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        introVideo.setLayoutParams(layoutParamsIntro);

        overlayLayout.addView(introVideo);

        // splashTwoVideo
        splashTwoVideo = new VideoView(this);
        Uri splashTwoVideoUriParsed = Uri.parse(splashTwoVideoUri);

        splashTwoVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                return true;
            }
        });

        splashTwoVideo.setVideoURI(splashTwoVideoUriParsed);
        // The end of the second splash video is what removes the overlay and reveals the game.
        splashTwoVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                removeSplashViews();
            }
        });

        splashTwoVideo.setZOrderOnTop(true);

        RelativeLayout.LayoutParams layoutParamsTwo = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParamsTwo.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParamsTwo.addRule(RelativeLayout.CENTER_VERTICAL);

        overlayLayout.addView(splashTwoVideo, layoutParamsTwo);

        // splashOneVideo
        splashOneVideo = new VideoView(this);
        Uri splashOneVideoParsed = Uri.parse(splashOneVideoUri);

        splashOneVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {

                // On the first error, this listener installs a second-stage listener in its place,
                // then switches both splash videos to other URIs and restarts the first one.
                splashOneVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                        // If the replacement video fails too, the splash is skipped: assets load
                        // right away and the overlay is removed.
                        tracker.send(new HitBuilders.ExceptionBuilder().setDescription("mE MediaPlayer : second onError() and try without video").setFatal(false).build());
                        initGameAssets();
                        removeSplashViews();
                        return true;
                    }
                });

                tracker.send(new HitBuilders.ExceptionBuilder().setDescription("mE MediaPlayer : onError() and try lower resolution").setFatal(false).build());
                splashOneVideo.setVideoURI(Uri.parse("android.resource://" + getPackageName() + ""));
                splashTwoVideo.setVideoURI(Uri.parse("android.resource://" + getPackageName() + ""));
                splashOneVideo.setZOrderOnTop(true);
                splashOneVideo.start();

                return true;
            }
        });

        // The video URI is set after the error listener so that errors raised here are caught
        splashOneVideo.setVideoURI(splashOneVideoParsed);
        splashOneVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });
        splashOneVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Game assets start loading only when the first splash video has played to the
                // end.
                initGameAssets();
            }
        });
        splashOneVideo.setZOrderOnTop(true);


        RelativeLayout.LayoutParams layoutParamsOne = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParamsOne.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParamsOne.addRule(RelativeLayout.CENTER_VERTICAL);

        overlayLayout.addView(splashOneVideo, layoutParamsOne);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While no game is active, every touch is consumed here and never reaches the views.
        return gameActive ? super.dispatchTouchEvent(ev) : true;
    }
}
