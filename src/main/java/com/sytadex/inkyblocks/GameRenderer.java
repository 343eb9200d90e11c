/*
 * Holds the whole scene as static fields and draws it on the GL thread through one flat-colour
 * shader program. buildScene creates every sprite, label, badge, button and touch area and files
 * each into the list that decides when and over what it is drawn. onSurfaceCreated compiles the
 * program, uploads the textures and then runs the load callbacks, and onSurfaceChanged lays out
 * the touch areas for the new pixel size. Each frame builds a scene matrix and a board matrix that
 * turns with rotationAngle, then draws in a fixed order: scene items, board groups, particles,
 * labels, badges, overlay. Every draw helper ends in drawStrip, and a requested capture writes the
 * finished frame to a file and wakes Game.waitLock.
 */
package com.sytadex.inkyblocks;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.Environment;
import android.util.Log;

import com.sytadex.inkyblocks.animation.AnimatedLabel;
import com.sytadex.inkyblocks.animation.BaseSprite;
import com.sytadex.inkyblocks.animation.Block;
import com.sytadex.inkyblocks.animation.Effect;
import com.sytadex.inkyblocks.animation.LevelBadge;
import com.sytadex.inkyblocks.animation.MenuItem;
import com.sytadex.inkyblocks.animation.Panel;
import com.sytadex.inkyblocks.animation.Particle;
import com.sytadex.inkyblocks.animation.Piece;
import com.sytadex.inkyblocks.animation.Streak;
import com.sytadex.inkyblocks.texample2.GLTextRenderer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The scene: every element the engine, the board and the game animate lives here as a static, and
 * the GL thread draws them. The elements exist as soon as the constructor returns, before any GL
 * context; onSurfaceCreated builds the one shader program and the textures, onSurfaceChanged the
 * projection, and onDrawFrame draws each visible element through its own draw code.
 */
public class GameRenderer implements GLSurfaceView.Renderer {
    private static final String TAG = "GameRenderer";

    /**
     * Each vertex arrives as two floats (drawStrip passes a size of 2), so GLSL fills the missing
     * z and w of vPosition with 0 and 1 before the matrix is applied.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;" +
            "attribute vec4 vPosition;" +
            "void main() {" +
            "  gl_Position = uMVPMatrix * vPosition;" +
            "}";

    /**
     * Every fragment takes vColor as it is and no texture is sampled, so colour and fading come
     * only from applyColorAlpha; the blending set in onSurfaceCreated turns its alpha into
     * transparency.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;" +
            "uniform vec4 vColor;" +
            "void main() {" +
            "  gl_FragColor = vColor;" +
            "}";

    /**
     * The camera distance the zoom animations start from; the projection is scaled by
     * CAMERA_Z / cameraZ, so a smaller cameraZ zooms in.
     */
    static final double CAMERA_Z = 2000.0;

    // GL state shared by every draw method: the program with attribute vPosition and uniforms
    // vColor and uMVPMatrix, and the locations the draw code stores after looking them up.
    public static int program;
    /**
     * These three locations are read once in onSurfaceCreated and again on every drawStrip call,
     * so they follow whatever program object the current context holds.
     */
    public static int vertexAttrib;
    public static int mvpUniform;
    public static int colorUniform;
    /**
     * Indexed by texture slot; loadTextures fills only slots 5 and 22, and every other entry keeps
     * 0, GL's default texture name.
     */
    public static int[] textures = new int[23];
    public static boolean paused, loading;
    public static int visibleRows;

    public interface LoadCallback {
        void onFinished();
    }

    /**
     * Entries are never removed after they run, so each new surface creation calls every
     * registered callback again.
     */
    public static ArrayList<LoadCallback> loadCallbacks = new ArrayList<LoadCallback>();

    // Scene state written by the engine, the game and the activity.
    public static double rotationAngle;
    /**
     * Starts equal to CAMERA_Z, which gives a zoom of 1 in onDrawFrame; at 1000 the zoom is 2 and
     * the view spans x from -0.5 to 0.5.
     */
    public static double cameraZ = CAMERA_Z;
    /**
     * Frame clock in milliseconds, advanced in onDrawFrame by the wall time between frames; the
     * first frame adds nothing.
     */
    public static long elapsedTime;
    /**
     * overlayVisible gates the overlay list, introVisible hides the logo, the pattern and
     * introLabels when cleared, captureRequested makes the frame end with capture(), and dirty
     * makes the next frame rebuild the vertices of cursor, ring and supportBackdrop once.
     */
    public static boolean overlayVisible = true, introVisible = true, captureRequested, dirty;
    public static boolean restartPending, inputLocked, transitionActive, streamsActive;
    public static boolean assetsLoaded, menuAnimating, resetInProgress;
    public static boolean introFinished, hudVisible, showBoard;
    public static int phase;

    // Text.
    public static AnimatedLabel countdownLabel, counterLabel, stateLabel, startLevelLabel, scoreValue, shareTimerLabel,
            completeLabel, headerLabel, percentLabel, gameOverTitle, noAdsButton, scoreLabel, fromLevelLabel,
            timerLabel, levelLabel, levelValue, stepsValue, statsLabel, laserIcon, boomIcon, levelTitle, levelNumber,
            leftMeter, rightMeter, leftLabel, stepsLabel, movesPanel, topIndicator, bottomIndicator;
    public static AnimatedLabel countLabel, countLabelShadow, hint1Line1, hint1Line2, hint2Line1, hint2Line2,
            hint3Line1, hint3Line2, hint4Line1, hint4Line2, hint5Line1, hint5Line2, hint5Line3, hint6Line1,
            hint6Line2, hint6Line3, hint7Line1, hint7Line2, hint7Line3, hint8Line1, hint8Line2, hint9Line1,
            hint9Line2, hint10Line1, hint10Line2, hintLabel, hintBackground, hintLabel1, hintLabel2, hintLabel3,
            hintLabel4, hintLabel5, hintLabel6, modeOnLabel, modeOnBackground, modeOffLabel, modeOffBackground,
            finaleLabel, finaleBackground, multiplierLabel, multiplierCaption, powerupTitle, powerupSubtitle,
            unlockTitle, unlockCaption, unlockFrame, unlockGlow, pauseButton, undoButton, hintButton, swipeHint,
            leftZone, rightZone;
    public static AnimatedLabel windEmitter1, windEmitter2, dustEmitter, introEmitter1, introEmitter2, sparkEmitter;
    /**
     * Filled by buildScene with one label at y 0.1 and six hidden hints spaced 0.2 apart from x
     * -0.5.
     */
    public static ArrayList<AnimatedLabel> labels = new ArrayList<AnimatedLabel>();
    /**
     * Six labels stacked from y 0.8 down to 0.05 in steps of 0.15; onDrawFrame skips every one of
     * them while introVisible is cleared.
     */
    public static ArrayList<AnimatedLabel> introLabels = new ArrayList<AnimatedLabel>();

    // Badges.
    public static LevelBadge boomBadge, laserBadge, logoIndicator;
    public static ArrayList<LevelBadge> powerups = new ArrayList<LevelBadge>();
    public static ArrayList<LevelBadge> floatingLabels = new ArrayList<LevelBadge>();

    // Particle pools and piece lists.
    public static ArrayList<Particle> particles = new ArrayList<Particle>();
    /**
     * Each pool holds Streak particles created by pool(); all of them are updated and drawn every
     * frame, whatever their state.
     */
    public static ArrayList<Particle> burstParticles = new ArrayList<Particle>();
    public static ArrayList<Particle> debrisParticles = new ArrayList<Particle>();
    public static ArrayList<Particle> sparkParticles = new ArrayList<Particle>();
    public static ArrayList<Particle> sprites = new ArrayList<Particle>();
    /**
     * Drawn with drawBody after every board group, so these pieces appear over the groups.
     */
    public static ArrayList<Piece> animatingPieces = new ArrayList<Piece>();
    public static ArrayList<Piece> backgroundTiles = new ArrayList<Piece>();
    public static ArrayList<Effect> effects = new ArrayList<Effect>();

    // Arcs.
    public static Block cursor, ring, supportBackdrop;
    public static Panel wheelPanel;

    // Buttons and touch areas.
    public static ArrayList<MenuItem> menuButtons = new ArrayList<MenuItem>();
    public static MenuItem playButton, graphicsButton, rateButton, removeAdsButton, watchAdsButton, shareButton,
            soundButton, menuHeader, moreButton, ultimateButton, skillButton1,
            skillButton2, skillButton3, nextLevelShareButton, removeAdsTile, tutorialYesButton, tutorialNoButton,
            homeButton, nextButton, restartButton, menuButton, firstMenuButton, secondMenuButton, boomSlot, laserSlot,
            adCountdown, levelCountdown, menuCountdown, noAdsBadge, firstControl, secondControl, thirdControl,
            fourthControl, skipFlags, blockFlags, boomPowerup, laserPowerup, randomPowerup;
    /**
     * Each of these is registered in areas, so onSurfaceChanged lays it out again for every new
     * surface size.
     */
    public static TouchArea glassArea, restartArea, dialogCloseArea, dialogShareArea, nextLevelShareArea,
            removeAdsArea, tutorialYesArea, tutorialNoArea, menuBackArea, menuCloseArea, menuInfoArea,
            menuRateArea, menuShareArea, menuTutorialArea;

    // Other scene elements, grouped by type.
    public static Filter darknessFilter, dimFilter, background, introOverlay, pauseOverlay, flashOverlay;
    public static Frame glassFrame, gridFrame;
    public static Layer boardLayer, overlayLayer;
    public static Indicator leftIndicator, rightIndicator;
    public static RingPair ringLeft, ringRight, menuA, menuB;
    public static Wheel leftWheel, rightWheel;
    public static OuterRing ringLeftOuter, ringRightOuter;
    public static Shape mainShape, leftShape, rightShape, outerShape, levelOverlay, dialogFirstOption, dialogSecondOption;
    public static Backdrop dialogPanel, dialogBackground, menuBackground, levelBackdrop;
    public static Dialog shareDialog, gameOverMenu;
    public static TwoTone titleSprite, leftButton, rightButton, centerButton, scoreIcon;
    /**
     * boardSprite's squash and stretch scale the board matrix in onDrawFrame; board is built with
     * the same arguments and is drawn as an ordinary scene item.
     */
    public static BoardSprite boardSprite, board;
    public static Wobble wobblePanel, stretchTarget, secondaryPanel;
    public static Title title;
    public static Mover endTitle, leftPanel, rightPanel;
    public static Banner banner, shade, levelBanner, adBanner;
    public static ScoreItem actionLabel;
    public static ArrayList<ScoreItem> scoreItems = new ArrayList<ScoreItem>();
    public static ArrayList<TrailBlock> blocks = new ArrayList<TrailBlock>();
    public static ProgressBar progressBar;
    /**
     * LineSpark sprites of the scene, a separate list from GameBoard.pieces.
     */
    public static ArrayList<LineSpark> pieces = new ArrayList<LineSpark>();
    public static IntroTitle titleLabel;
    public static IntroRing subtitleLabel;
    public static Glow ultimateGlow;
    public static SlidePanel tutorialPanel, skillTutorial;
    public static ScoreBar scoreBar;
    public static DialogText dialogTitle, dialogMessage, dialogBackdrop;
    public static ShapeFrame shapeFrame;
    public static Icon menuIcon, restartIcon;
    public static ArrayList<ArcStreak> arcStreaks = new ArrayList<ArcStreak>();
    public static ArrayList<DriftPiece> driftPieces = new ArrayList<DriftPiece>();
    public static ArrayList<ColorArc> colorArcs = new ArrayList<ColorArc>();
    public static ArrayList<HudButton> hudButtons = new ArrayList<HudButton>();
    public static HudLogo hudLogo;
    public static Emblem logo, pattern;

    /**
     * The GL text renderer the labels draw with.
     */
    private final GLTextRenderer textRenderer = new GLTextRenderer();

    /**
     * sceneMatrix is projection times view and draws everything that does not turn; boardMatrix is
     * sceneMatrix times rotationMatrix and draws the board, its groups and the particles.
     */
    private final float[] projectionMatrix = new float[16];
    private final float[] viewMatrix = new float[16];
    private final float[] sceneMatrix = new float[16];
    private final float[] boardMatrix = new float[16];
    private final float[] rotationMatrix = new float[16];
    /**
     * Start at 1 so the aspect ratio in onDrawFrame stays finite if a frame comes before the first
     * onSurfaceChanged.
     */
    private int surfaceWidth = 1, surfaceHeight = 1;
    /**
     * Zero means no frame has been drawn yet.
     */
    private long lastFrameTime;

    /**
     * 32 segments give 33 angle steps, each an inner and an outer vertex: 66 strip vertices per
     * arc.
     */
    private static final int ARC_SEGMENTS = 32;
    /**
     * Room for one quad: 4 vertices of 2 floats of 4 bytes, 32 bytes, in native byte order as GL
     * client arrays need; every drawQuad call reuses and overwrites it.
     */
    private static final FloatBuffer quad =
            ByteBuffer.allocateDirect(4 * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    /**
     * 33 angle steps of 4 floats (an inner and an outer x, y pair) of 4 bytes each; drawArc
     * refills it from the start on every call.
     */
    private static final FloatBuffer arc =
            ByteBuffer.allocateDirect((ARC_SEGMENTS + 1) * 4 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

    /**
     * What onDrawFrame draws: the scene sprites under and over the board, the labels and the
     * badges. The overlay sprites (menus, dialogs) are drawn only while overlayVisible is set.
     */
    private static final ArrayList<BaseSprite> sceneItems = new ArrayList<BaseSprite>();
    private static final ArrayList<BaseSprite> overlayItems = new ArrayList<BaseSprite>();
    private static final ArrayList<AnimatedLabel> texts = new ArrayList<AnimatedLabel>();
    private static final ArrayList<LevelBadge> badges = new ArrayList<LevelBadge>();

    /**
     * Every touch area the scene knows, buttons' bounds included, so one pass in onSurfaceChanged
     * lays them all out.
     */
    private static final ArrayList<TouchArea> areas = new ArrayList<TouchArea>();

    /**
     * buildScene runs here, before any GL context exists, so it only builds sprite data; the
     * program and textures come later in onSurfaceCreated. As every element is static, a second
     * renderer rebuilds the same fields, which is why buildScene clears its lists first.
     */
    public GameRenderer(Context context) {
        buildScene();
    }

    /**
     * A callback added after onSurfaceCreated has run is only called at the next surface creation.
     */
    public static void addLoadCallback(LoadCallback callback) {
        loadCallbacks.add(callback);
    }

    /**
     * The order of back() calls is the draw order of the scene items, and each later item blends
     * over the earlier ones; returning the sprite lets a field be assigned and registered in one
     * expression.
     */
    private static <T extends BaseSprite> T back(T sprite) {
        sceneItems.add(sprite);
        return sprite;
    }

    /**
     * Overlay sprites are drawn after everything else in the frame, and only while overlayVisible
     * is set.
     */
    private static <T extends BaseSprite> T front(T sprite) {
        overlayItems.add(sprite);
        return sprite;
    }

    /**
     * A label at (x, y), shown at once.
     */
    private static AnimatedLabel label(float x, float y) {
        // The text starts empty, and onDrawFrame skips empty labels, so the label shows only once
        // text is set.
        AnimatedLabel label = new AnimatedLabel("", 1f, x, y);
        texts.add(label);
        return label;
    }

    /**
     * A label at (x, y) that stays out of sight until it is animated in.
     */
    private static AnimatedLabel hint(float x, float y) {
        // The label is still in texts, so once it has text it is drawn every frame, only at alpha
        // 0 until something fades it in.
        AnimatedLabel label = label(x, y);
        label.alpha = 0f;
        return label;
    }

    /**
     * The button's sprite goes to the overlay list and is hidden with it, but its label goes to
     * texts, which onDrawFrame draws whether or not overlayVisible is set; its bounds join the
     * touch areas.
     */
    private static MenuItem button(float x, float y, float width, float height) {
        MenuItem item = front(new MenuItem(x, y, width, height));
        areas.add(item.bounds);
        texts.add(item.label);
        return item;
    }

    private static TouchArea area(float x, float y, float halfWidth, float halfHeight) {
        TouchArea area = new TouchArea(x, y, halfWidth, halfHeight);
        areas.add(area);
        return area;
    }

    private static LevelBadge badge(int value, float offset) {
        // Each badge gets its own copy of the accent colour, so recolouring one badge changes
        // neither the palette nor the other badges.
        LevelBadge badge = new LevelBadge("", value, 0.1f, 0.05f, Game.palette.accent.rgba.clone(), 0.3f, offset, false, 0);
        badges.add(badge);
        return badge;
    }

    private static ArrayList<Particle> pool(ArrayList<Particle> pool, int count) {
        for (int i = 0; i < count; i++) {
            // Every particle of every pool is a Streak in the palette's highlight colour; count
            // new entries are appended to what the list holds.
            pool.add(new Streak(Game.palette.highlightColor.rgba));
        }
        return pool;
    }

    /**
     * Builds every element at its resting place. World x runs from -1 to 1 across the view and
     * world y up from the board centre; the HUD sits above the board, the menus over it.
     */
    private static void buildScene() {
        // Every list is emptied first, so a rebuild replaces the scene instead of adding a second
        // copy of each element.
        ArrayList<?>[] lists = {sceneItems, overlayItems, texts, badges, areas, labels, introLabels, powerups,
                particles, burstParticles, debrisParticles, sparkParticles, sprites, menuButtons, scoreItems, blocks,
                pieces, arcStreaks, driftPieces, colorArcs, hudButtons};
        for (int i = 0; i < lists.length; i++) {
            lists[i].clear();
        }

        // Under the board.
        background = back(new Filter(1f));
        levelBackdrop = back(new Backdrop(0f, 0f, 2f, 2f, 1f));
        wheelPanel = back(new Panel(-0.83f, 0.9f, 0.83f, -0.9f));
        darknessFilter = back(new Filter(0f));
        // Eight drift pieces 45 degrees apart make a full turn; the colour arcs grow in radius
        // from 0.3 to 0.65 in steps of 0.05, a quarter of pi apart.
        for (int i = 0; i < 8; i++) {
            driftPieces.add(back(new DriftPiece(i * 45f, 0.6f, 0.38f)));
            colorArcs.add(back(new ColorArc(0.3f + i * 0.05f, i * (float) Math.PI / 4f, 0.02f)));
        }
        pattern = back(new Emblem(0f, 1.2f, 1f));
        logo = back(new Emblem(0.6f, 0.5f, 1f));
        title = back(new Title(0f, 0.6f, 0.8f, 0.2f));
        wobblePanel = back(new Wobble(0f, 0f, 0.6f, 0.6f));
        stretchTarget = back(new Wobble(0f, 0f, 0.5f, 0.5f));
        secondaryPanel = back(new Wobble(0f, 0f, 0.4f, 0.4f));
        // Not registered with back(): onDrawFrame draws these three itself with the board matrix.
        cursor = new Block(Game.palette.highlightColor.rgba);
        ring = new Block(Game.palette.accentColor.rgba);
        supportBackdrop = new Block(Game.palette.shade.rgba);
        boardSprite = back(new BoardSprite(Constants.BoardGeometry.radius, 0f));
        board = back(new BoardSprite(Constants.BoardGeometry.radius, 0f));

        // Over the board: frames, layers and board effects.
        shapeFrame = back(new ShapeFrame(1.1f));
        // Its side equals the board's diameter, so the frame closes round the board.
        glassFrame = back(new Frame(2f * Constants.BoardGeometry.radius));
        gridFrame = back(new Frame(1.9f));
        boardLayer = back(new Layer(2f));
        // Like every scene item it is drawn before the board groups, so it dims only what lies
        // under them.
        dimFilter = back(new Filter(0f));
        for (int i = 0; i < 4; i++) {
            pieces.add(back(new LineSpark()));
        }
        for (int i = 0; i < 5; i++) {
            blocks.add(back(new TrailBlock()));
        }
        for (int i = 0; i < 8; i++) {
            arcStreaks.add(back(new ArcStreak()));
        }
        titleLabel = back(new IntroTitle());
        subtitleLabel = back(new IntroRing());
        titleSprite = back(new TwoTone(Constants.BoardGeometry.radius, 0f, 0.12f));
        leftButton = back(new TwoTone(Constants.BoardGeometry.radius, (float) Math.PI, 0.12f));
        rightButton = back(new TwoTone(Constants.BoardGeometry.radius, 0f, 0.12f));
        centerButton = back(new TwoTone(Constants.BoardGeometry.radius, (float) (Math.PI / 2), 0.12f));
        // 140 particles in all (100, 5, 10, 5 and 20), each updated and drawn every frame.
        pool(particles, 100);
        pool(burstParticles, 5);
        pool(debrisParticles, 10);
        pool(sparkParticles, 5);
        pool(sprites, 20);

        // The HUD above the board.
        ringLeft = back(new RingPair(-0.9f, 1.1f, 0.6f, 1.4f));
        ringRight = back(new RingPair(0.9f, 1.1f, 0.6f, 1.4f));
        menuA = back(new RingPair(-0.6f, 1.5f, 1.45f, 1.55f));
        menuB = back(new RingPair(0.6f, 1.5f, 1.45f, 1.55f));
        ringLeftOuter = back(new OuterRing(-0.9f, 1.0f, 0.08f, 0.8f));
        ringRightOuter = back(new OuterRing(0.9f, 1.0f, 0.08f, 0.8f));
        leftWheel = back(new Wheel(-0.5f, 1.3f, 0.8f));
        rightWheel = back(new Wheel(0.5f, 1.3f, 0.8f));
        leftIndicator = back(new Indicator(-0.8f, 1.2f, -0.2f, 1.2f));
        rightIndicator = back(new Indicator(0.2f, 1.2f, 0.8f, 1.2f));
        progressBar = back(new ProgressBar(1.25f, 1.6f, 1f));
        scoreBar = back(new ScoreBar(1.35f, 1.6f));
        // Three score items and three HUD buttons at x -0.5, 0 and 0.5.
        for (int i = 0; i < 3; i++) {
            scoreItems.add(back(new ScoreItem(-0.5f + i * 0.5f, 1.45f, 0.05f)));
            hudButtons.add(back(new HudButton(-0.5f + i * 0.5f, -1.3f, 0.15f)));
        }
        actionLabel = back(new ScoreItem(-1.36f, -2f, 0.05f));
        hudLogo = back(new HudLogo(0f, 1.5f, 0.4f, 0.1f));
        endTitle = back(new Mover(0f, 0.5f, 0f, 1.2f, 1.2f, 0.2f));
        leftPanel = back(new Mover(-0.6f, -0.7f, -0.6f, -0.7f, 0.6f, 0.3f));
        rightPanel = back(new Mover(0.6f, -0.7f, 0.6f, -0.7f, 0.6f, 0.3f));
        banner = back(new Banner(1.0f, 0f, 0.15f));
        shade = back(new Banner(-1.0f, 0f, 0.1f));
        levelBanner = back(new Banner(0.3f, 0f, 0.25f));
        adBanner = back(new Banner(-1.6f, 0f, 0.2f));
        ultimateGlow = back(new Glow(0f, -1.3f, 0.3f));
        menuIcon = back(new Icon(-0.8f, 1.6f, 0.08f));
        restartIcon = back(new Icon(0.8f, 1.6f, 0.08f));
        scoreIcon = back(new TwoTone(0f, 0f, 0.08f));

        // Labels.
        countdownLabel = label(0f, 0f);
        stateLabel = label(0f, 0.3f);
        startLevelLabel = label(0f, 0.2f);
        scoreValue = label(0.5f, 1.6f);
        shareTimerLabel = label(0f, -0.6f);
        completeLabel = label(0.3f, 1.1f);
        headerLabel = label(0f, 1.6f);
        percentLabel = label(-0.3f, 1.1f);
        gameOverTitle = label(0f, 1.0f);
        noAdsButton = label(0.6f, -1.5f);
        scoreLabel = label(0f, 0.8f);
        fromLevelLabel = label(0f, 0.65f);
        timerLabel = label(0f, -1.5f);
        levelLabel = label(-0.5f, 1.6f);
        levelValue = label(-0.5f, 1.5f);
        stepsValue = label(0.5f, 1.5f);
        statsLabel = label(0f, 0.9f);
        laserIcon = label(0.4f, -1.3f);
        boomIcon = label(-0.4f, -1.3f);
        levelTitle = label(0f, 0.5f);
        levelNumber = label(0f, 0.35f);
        leftMeter = label(-0.8f, 1.3f);
        rightMeter = label(0.8f, 1.3f);
        leftLabel = label(-0.5f, 1.4f);
        stepsLabel = label(0.5f, 1.4f);
        movesPanel = label(0f, 1.3f);
        topIndicator = label(0f, 1.7f);
        bottomIndicator = label(0f, -1.7f);
        // The first entry of labels is a plain label; the six added in the loop start hidden.
        labels.add(label(0f, 0.1f));
        for (int i = 0; i < 6; i++) {
            labels.add(hint(-0.5f + i * 0.2f, 0f));
            introLabels.add(label(0f, 0.8f - i * 0.15f));
        }
        countLabel = hint(0f, 0.6f);
        // Offset by 0.01 right and 0.01 down from countLabel, so it reads as the label's shadow.
        countLabelShadow = hint(0.01f, 0.59f);
        // The tutorial's counter: the engine shows countLabel, and Game counts it down as counterLabel.
        counterLabel = countLabel;
        // Many hint lines share the same place; all start at alpha 0, so only those the tutorial
        // fades in are seen.
        hint1Line1 = hint(0f, 1.2f);
        hint1Line2 = hint(0f, 1.1f);
        hint2Line1 = hint(0f, 1.2f);
        hint2Line2 = hint(0f, 1.1f);
        hint3Line1 = hint(0f, 1.2f);
        hint3Line2 = hint(0f, 1.1f);
        hint4Line1 = hint(0f, 1.2f);
        hint4Line2 = hint(0f, 1.1f);
        hint5Line1 = hint(0f, 1.2f);
        hint5Line2 = hint(0f, 1.1f);
        hint5Line3 = hint(0f, 1.0f);
        hint6Line1 = hint(0f, 1.2f);
        hint6Line2 = hint(0f, 1.1f);
        hint6Line3 = hint(0f, 1.0f);
        hint7Line1 = hint(0f, 1.2f);
        hint7Line2 = hint(0f, 1.1f);
        hint7Line3 = hint(0f, 1.0f);
        hint8Line1 = hint(0f, 1.2f);
        hint8Line2 = hint(0f, 1.1f);
        hint9Line1 = hint(0f, 1.2f);
        hint9Line2 = hint(0f, 1.1f);
        hint10Line1 = hint(0f, 1.2f);
        hint10Line2 = hint(0f, 1.1f);
        hintLabel = hint(0f, -1.0f);
        hintBackground = hint(0f, -1.0f);
        hintLabel1 = hint(0f, -0.9f);
        hintLabel2 = hint(0f, -1.0f);
        hintLabel3 = hint(0f, -1.1f);
        hintLabel4 = hint(0f, -1.2f);
        hintLabel5 = hint(0f, -0.9f);
        hintLabel6 = hint(0f, -1.0f);
        modeOnLabel = hint(0f, 0.4f);
        modeOnBackground = hint(0f, 0.4f);
        modeOffLabel = hint(0f, 0.4f);
        modeOffBackground = hint(0f, 0.4f);
        finaleLabel = hint(0f, 0.6f);
        finaleBackground = hint(0f, 0.6f);
        multiplierLabel = hint(0f, 0.45f);
        multiplierCaption = hint(0f, 0.35f);
        powerupTitle = hint(0f, 0.6f);
        powerupSubtitle = hint(0f, 0.5f);
        unlockTitle = hint(0f, 0.6f);
        unlockCaption = hint(0f, 0.5f);
        unlockFrame = hint(0f, 0.55f);
        unlockGlow = hint(0f, 0.55f);
        // Made with label(), not hint(), so these show as soon as they have text.
        pauseButton = label(-0.8f, 1.7f);
        undoButton = label(-0.6f, 1.7f);
        hintButton = label(0.6f, 1.7f);
        swipeHint = hint(0f, -1.2f);
        leftZone = hint(-0.6f, -1.2f);
        rightZone = hint(0.6f, -1.2f);
        windEmitter1 = hint(-0.3f, 1.2f);
        windEmitter2 = hint(0.3f, 1.2f);
        dustEmitter = hint(0f, 1.3f);
        introEmitter1 = hint(-0.3f, 1.1f);
        introEmitter2 = hint(0.3f, 1.1f);
        sparkEmitter = hint(0f, 1.1f);

        // Badges: the power-ups and the logo.
        boomBadge = badge(0, -0.8f);
        laserBadge = badge(0, -0.8f);
        logoIndicator = badge(0, 1.2f);
        powerups.add(badge(0, -1.1f));
        powerups.add(badge(0, -1.1f));
        powerups.add(badge(0, -1.1f));

        // Buttons of the HUD and the menus, and the touch areas.
        ultimateButton = button(0f, -1.3f, 0.2f, 0.2f);
        skillButton1 = button(-0.5f, -1.3f, 0.18f, 0.18f);
        skillButton2 = button(-0.25f, -1.3f, 0.18f, 0.18f);
        skillButton3 = button(0.25f, -1.3f, 0.18f, 0.18f);
        boomPowerup = button(-0.5f, -1.1f, 0.1f, 0.1f);
        laserPowerup = button(0f, -1.1f, 0.1f, 0.1f);
        randomPowerup = button(0.5f, -1.1f, 0.1f, 0.1f);
        // GameBoard.score compares the score with randomPowerup's 1200: a player at 1100 who
        // completes a row (100 points) reaches 1200 and the skill tutorial is set pending.
        boomPowerup.unlockScore = 400;
        laserPowerup.unlockScore = 800;
        randomPowerup.unlockScore = 1200;
        boomSlot = button(-0.5f, -1.1f, 0.1f, 0.1f);
        laserSlot = button(0.5f, -1.1f, 0.1f, 0.1f);
        moreButton = button(0.8f, -1.6f, 0.15f, 0.15f);
        firstControl = button(-0.6f, -1.6f, 0.2f, 0.2f);
        secondControl = button(-0.2f, -1.6f, 0.2f, 0.2f);
        thirdControl = button(0.2f, -1.6f, 0.2f, 0.2f);
        fourthControl = button(0.6f, -1.6f, 0.2f, 0.2f);
        noAdsBadge = button(0.6f, -1.5f, 0.2f, 0.1f);
        // Fully opaque but hidden until visible is set.
        noAdsBadge.alpha = 1f;
        noAdsBadge.visible = false;
        adCountdown = button(0.6f, -1.4f, 0.2f, 0.1f);
        levelCountdown = button(0f, 0.2f, 0.3f, 0.1f);
        menuCountdown = button(0f, -1.2f, 0.3f, 0.1f);
        skipFlags = button(-0.4f, -0.4f, 0.5f, 0.15f);
        blockFlags = button(0.4f, -0.4f, 0.5f, 0.15f);
        // Half width and half height equal the board's radius, so the area covers the whole board.
        glassArea = area(0f, 0f, Constants.BoardGeometry.radius, Constants.BoardGeometry.radius);

        // The menus and the dialogs, over everything.
        overlayLayer = front(new Layer(4f));
        introOverlay = front(new Filter(0.6f));
        pauseOverlay = front(new Filter(0.6f));
        // Kept hidden until the pause shows it, even while the overlay list is drawn.
        pauseOverlay.visible = false;
        flashOverlay = front(new Filter(0f));
        gameOverMenu = front(new Dialog(0f, 0f, 2f, 4f));
        menuBackground = front(new Backdrop(0f, 0f, 2f, 4f, 1f));
        // The menu shows through its backdrop, which Game reads as the game-over menu's tint.
        gameOverMenu.tint = menuBackground.color;
        menuHeader = button(0f, 1.2f, 1.2f, 0.2f);
        playButton = button(0f, 0.6f, 1.2f, 0.2f);
        graphicsButton = button(0f, 0.35f, 1.2f, 0.2f);
        soundButton = button(0f, 0.1f, 1.2f, 0.2f);
        rateButton = button(0f, -0.15f, 1.2f, 0.2f);
        shareButton = button(0f, -0.4f, 1.2f, 0.2f);
        removeAdsButton = button(0f, -0.65f, 1.2f, 0.2f);
        watchAdsButton = button(0f, -0.9f, 1.2f, 0.2f);
        // Registered twice: button() already put each in the overlay and touch lists, and
        // menuButtons lets code walk the seven main entries together.
        menuButtons.add(playButton);
        menuButtons.add(graphicsButton);
        menuButtons.add(soundButton);
        menuButtons.add(rateButton);
        menuButtons.add(shareButton);
        menuButtons.add(removeAdsButton);
        menuButtons.add(watchAdsButton);
        firstMenuButton = button(-0.4f, -1.2f, 0.6f, 0.2f);
        secondMenuButton = button(0.4f, -1.2f, 0.6f, 0.2f);
        restartButton = button(0f, -1.45f, 0.6f, 0.2f);
        homeButton = button(-0.5f, -1.45f, 0.3f, 0.2f);
        nextButton = button(0.5f, -1.45f, 0.3f, 0.2f);
        menuButton = button(0.8f, 1.7f, 0.2f, 0.2f);
        mainShape = front(new Shape(0f, 0.2f, 0.3f));
        leftShape = front(new Shape(-0.5f, 0.2f, 0.2f));
        rightShape = front(new Shape(0.5f, 0.2f, 0.2f));
        outerShape = front(new Shape(0f, 0.2f, 0.45f));
        levelOverlay = front(new Shape(0f, 0f, 0f));
        dialogBackground = front(new Backdrop(0f, 0f, 2f, 4f, 1f));
        dialogPanel = front(new Backdrop(0f, 0f, 1.6f, 0.9f, 0.95f));
        dialogFirstOption = front(new Shape(-0.35f, -0.25f, 0f));
        dialogSecondOption = front(new Shape(0.35f, -0.25f, 0f));
        dialogBackdrop = front(new DialogText(0f, 0f, 1.6f, 0.9f));
        dialogTitle = front(new DialogText(0f, 0.25f, 1.2f, 0.12f));
        dialogMessage = front(new DialogText(0f, 0.05f, 1.2f, 0.08f));
        shareDialog = front(new Dialog(0f, 0f, 1.6f, 0.9f));
        tutorialPanel = front(new SlidePanel(-2f, 0.57119864f));
        skillTutorial = front(new SlidePanel(-2f, 0.57119864f));
        tutorialYesButton = button(-0.35f, -0.25f, 0.5f, 0.2f);
        tutorialNoButton = button(0.35f, -0.25f, 0.5f, 0.2f);
        nextLevelShareButton = button(0f, -0.8f, 0.6f, 0.2f);
        removeAdsTile = button(0f, -1.05f, 0.6f, 0.2f);
        restartArea = area(0f, -1.45f, 0.3f, 0.1f);
        dialogCloseArea = area(0.7f, 0.4f, 0.1f, 0.1f);
        dialogShareArea = area(0f, -0.25f, 0.4f, 0.1f);
        nextLevelShareArea = area(0f, -0.8f, 0.3f, 0.1f);
        removeAdsArea = area(0f, -1.05f, 0.3f, 0.1f);
        tutorialYesArea = area(-0.35f, -0.25f, 0.25f, 0.1f);
        tutorialNoArea = area(0.35f, -0.25f, 0.25f, 0.1f);
        menuCloseArea = area(0.8f, 1.2f, 0.1f, 0.1f);
        menuTutorialArea = area(0f, 0.6f, 0.6f, 0.1f);
        menuInfoArea = area(0f, 0.35f, 0.6f, 0.1f);
        menuRateArea = area(0f, 0.1f, 0.6f, 0.1f);
        menuBackArea = area(-0.8f, 1.2f, 0.1f, 0.1f);
        menuShareArea = area(0f, -0.15f, 0.6f, 0.1f);
    }

    /**
     * Logs a GL error left by the call named op.
     */
    public static void checkGlError(String op) {
        // glGetError returns one pending error flag and clears it, so a call logs at most one
        // error left since the last check.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError " + error);
        }
    }

    /**
     * Uploads the colour for the next draw. A sprite that is not enabled is drawn in the grey of
     * its colour's average, so a disabled control reads as such.
     */
    public static void applyColor(float[] rgba, boolean enabled) {
        applyColorAlpha(rgba, enabled, 1f);
    }

    public static void applyColorAlpha(float[] rgba, boolean enabled, float alpha) {
        // The alpha argument multiplies the colour's own: 0.8 times 0.5 draws at 0.4. A fresh
        // array is built each call, so the caller's colour is never changed.
        float[] color = new float[]{rgba[0], rgba[1], rgba[2], rgba[3] * alpha};
        if (!enabled) {
            // The disabled grey is the plain average of red, green and blue: (0.9, 0.3, 0.0)
            // becomes 0.4 on all three, alpha kept.
            float grey = (rgba[0] + rgba[1] + rgba[2]) / 3f;
            color[0] = color[1] = color[2] = grey;
        }
        // Goes to whatever program is in use, which is why drawStrip selects the program before
        // calling this.
        GLES20.glUniform4fv(colorUniform, 1, color, 0);
    }

    /**
     * Draws a triangle strip of count two-float vertices in one colour, with the full program
     * set-up that BallGroup.draw does.
     */
    public static void drawStrip(float[] mvpMatrix, FloatBuffer vertices, int count, float[] rgba, float alpha, boolean enabled) {
        // Selecting the program and looking up its locations again on every call keeps this
        // correct whatever program or attribute state earlier draw code left.
        GLES20.glUseProgram(program);
        vertexAttrib = GLES20.glGetAttribLocation(program, "vPosition");
        GLES20.glEnableVertexAttribArray(vertexAttrib);
        colorUniform = GLES20.glGetUniformLocation(program, "vColor");
        mvpUniform = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        GLES20.glUniformMatrix4fv(mvpUniform, 1, false, mvpMatrix, 0);
        // A stride of 8 bytes is two floats per vertex, matching the buffers drawQuad and drawArc
        // fill.
        GLES20.glVertexAttribPointer(vertexAttrib, 2, GLES20.GL_FLOAT, false, 8, vertices);
        applyColorAlpha(rgba, enabled, alpha);
        // A strip of count vertices makes count - 2 triangles, each new vertex closing one with
        // the two before it.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, count);
        // The attribute array is switched off again so later draw code starts from a clean state.
        GLES20.glDisableVertexAttribArray(vertexAttrib);
    }

    private static void drawQuad(float[] mvpMatrix, float[] corners, float[] rgba, float alpha, boolean enabled) {
        // put writes from the buffer's position, which the previous call reset to 0, so the eight
        // floats always land at the start; position(0) rewinds it for GL to read.
        quad.put(corners);
        quad.position(0);
        drawStrip(mvpMatrix, quad, 4, rgba, alpha, enabled);
    }

    /**
     * A rectangle centred on (x, y).
     */
    public static void drawRect(float[] mvpMatrix, float x, float y, float width, float height, float[] rgba, float alpha, boolean enabled) {
        float w = width / 2f, h = height / 2f;
        // Corners go bottom-left, bottom-right, top-left, top-right, the order a triangle strip
        // needs for two triangles: width 2 and height 1 at the origin give (-1, -0.5), (1, -0.5),
        // (-1, 0.5), (1, 0.5).
        drawQuad(mvpMatrix, new float[]{x - w, y - h, x + w, y - h, x - w, y + h, x + w, y + h}, rgba, alpha, enabled);
    }

    /**
     * The four sides of a rectangle centred on (x, y), each thickness wide.
     */
    public static void drawOutline(float[] mvpMatrix, float x, float y, float width, float height, float thickness, float[] rgba, float alpha, boolean enabled) {
        float w = width / 2f, h = height / 2f;
        // Each side is its own quad centred on the edge, so half its thickness lies outside the
        // rectangle and half inside; an outline costs four draws.
        drawLine(mvpMatrix, x - w, y - h, x + w, y - h, thickness, rgba, alpha, enabled);
        drawLine(mvpMatrix, x - w, y + h, x + w, y + h, thickness, rgba, alpha, enabled);
        drawLine(mvpMatrix, x - w, y - h, x - w, y + h, thickness, rgba, alpha, enabled);
        drawLine(mvpMatrix, x + w, y - h, x + w, y + h, thickness, rgba, alpha, enabled);
    }

    public static void drawLine(float[] mvpMatrix, float x1, float y1, float x2, float y2, float thickness, float[] rgba, float alpha, boolean enabled) {
        float length = (float) Math.hypot(x2 - x1, y2 - y1);
        // A zero-length line has no direction for its width, so it draws nothing and avoids
        // dividing by zero below.
        if (length == 0f) {
            return;
        }
        // (nx, ny) is the unit normal scaled to half the thickness: from (0, 0) to (1, 0) with
        // thickness 0.02 it is (0, 0.01), giving corners (0, 0.01), (0, -0.01), (1, 0.01), (1,
        // -0.01).
        float nx = -(y2 - y1) / length * thickness / 2f, ny = (x2 - x1) / length * thickness / 2f;
        drawQuad(mvpMatrix, new float[]{x1 + nx, y1 + ny, x1 - nx, y1 - ny, x2 + nx, y2 + ny, x2 - nx, y2 - ny}, rgba, alpha, enabled);
    }

    /**
     * A band around (x, y) at radius, thickness wide, from startAngle to endAngle (radians).
     */
    public static void drawArc(float[] mvpMatrix, float x, float y, float radius, float startAngle, float endAngle, float thickness, float[] rgba, float alpha, boolean enabled) {
        FloatBuffer strip = arc;
        strip.position(0);
        for (int i = 0; i <= ARC_SEGMENTS; i++) {
            // Angles are spread evenly from start to end, so an end below the start runs
            // clockwise; from 0 to pi/2 step 16 sits at pi/4.
            double angle = startAngle + (endAngle - startAngle) * i / ARC_SEGMENTS;
            float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
            // Each step writes its inner vertex and then its outer one, so the strip zigzags
            // across the band and fills it with no gaps.
            strip.put(x + (radius - thickness / 2f) * cos).put(y + (radius - thickness / 2f) * sin);
            strip.put(x + (radius + thickness / 2f) * cos).put(y + (radius + thickness / 2f) * sin);
        }
        strip.position(0);
        // Draws all 33 steps, 66 vertices.
        drawStrip(mvpMatrix, strip, (ARC_SEGMENTS + 1) * 2, rgba, alpha, enabled);
    }

    private static int loadShader(int type, String source) {
        // Returns the new shader's handle, which onSurfaceCreated attaches to the program before
        // linking.
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // loading stays set while the program and textures are built, and is cleared before the
        // callbacks run.
        loading = true;
        // Standard alpha blending: each draw mixes over what is already in the frame by its alpha,
        // which is why the draw order in onDrawFrame matters.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        // Looked up once after linking; drawStrip looks them up again on each call.
        vertexAttrib = GLES20.glGetAttribLocation(program, "vPosition");
        colorUniform = GLES20.glGetUniformLocation(program, "vColor");
        mvpUniform = GLES20.glGetUniformLocation(program, "uMVPMatrix");

        loadTextures();
        loading = false;
        for (int i = 0; i < loadCallbacks.size(); i++) {
            loadCallbacks.get(i).onFinished();
        }
    }

    /**
     * Loads the textures the scene uses, plain solid placeholders in the palette's block colours:
     * the score icon's (22) and the button's (5).
     */
    private void loadTextures() {
        // Only slots 5 and 22 get textures, so exactly two names are generated.
        int[] used = {5, 22};
        int[] ids = new int[used.length];
        GLES20.glGenTextures(ids.length, ids, 0);
        for (int i = 0; i < used.length; i++) {
            // The colour follows the loop index, not the slot: slot 5 takes the palette's first
            // colour and slot 22 its second, and a palette of one colour gives both the same.
            float[] rgba = Game.palette.colors[i % Game.palette.colors.length].rgba;
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            // Channels from 0 to 1 are scaled to 0 to 255 (0.5 becomes 127), and the bitmap is
            // opaque whatever the colour's alpha.
            bitmap.eraseColor(android.graphics.Color.argb(255, (int) (rgba[0] * 255), (int) (rgba[1] * 255), (int) (rgba[2] * 255)));
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[i]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            // texImage2D copies the pixels into GL, so the bitmap can be freed straight after.
            bitmap.recycle();
            textures[used[i]] = ids[i];
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        GLES20.glViewport(0, 0, width, height);
        // Board geometry and every touch area are laid out again from the new pixel size.
        Constants.BoardGeometry.resize(width, height);
        for (int i = 0; i < areas.size(); i++) {
            areas.get(i).layout(width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        long now = System.currentTimeMillis();
        // The first frame only records its time, so the frame clock starts without a jump from
        // zero.
        if (lastFrameTime != 0) {
            elapsedTime += now - lastFrameTime;
        }
        lastFrameTime = now;

        float[] clear = Game.palette.backgroundColor.rgba;
        // The clear is always opaque, whatever alpha the palette's background holds.
        GLES20.glClearColor(clear[0], clear[1], clear[2], 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // The view spans x from -1 to 1 and y from -aspect to aspect at the resting camera
        // distance; bringing the camera closer zooms in.
        float aspect = (float) surfaceHeight / surfaceWidth;
        float zoom = (float) (CAMERA_Z / cameraZ);
        Matrix.orthoM(projectionMatrix, 0, -1f / zoom, 1f / zoom, -aspect / zoom, aspect / zoom, -10f, 10f);
        // The eye sits at z 1 on the axis looking at the origin with y up, so the view only moves
        // the scene along z, which the -10 to 10 depth range keeps in view.
        Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f);
        Matrix.multiplyMM(sceneMatrix, 0, projectionMatrix, 0, viewMatrix, 0);

        // The board turns by rotationAngle (degrees) around its centre and squashes and
        // stretches with boardSprite.
        Matrix.setIdentityM(rotationMatrix, 0);
        // GL's matrix calls compose so a vertex meets the last one first: it is moved to the
        // board's centre, squashed and stretched along the board's own axes, turned by
        // rotationAngle and moved back.
        Matrix.translateM(rotationMatrix, 0, Constants.BoardGeometry.originX, Constants.BoardGeometry.originY, 0f);
        Matrix.rotateM(rotationMatrix, 0, (float) rotationAngle, 0f, 0f, 1f);
        Matrix.scaleM(rotationMatrix, 0, boardSprite.squash, boardSprite.stretch, 1f);
        Matrix.translateM(rotationMatrix, 0, -Constants.BoardGeometry.originX, -Constants.BoardGeometry.originY, 0f);
        Matrix.multiplyMM(boardMatrix, 0, sceneMatrix, 0, rotationMatrix, 0);

        // The three blocks rebuild their vertices only on a frame after dirty is set, not every
        // frame.
        if (dirty) {
            cursor.updateVertices();
            ring.updateVertices();
            supportBackdrop.updateVertices();
            dirty = false;
        }

        for (int i = 0; i < sceneItems.size(); i++) {
            BaseSprite item = sceneItems.get(i);
            // With introVisible cleared the logo and the pattern are skipped and every other scene
            // item is drawn.
            if (introVisible || (item != logo && item != pattern)) {
                item.draw(sceneMatrix);
            }
        }
        supportBackdrop.drawWithShader(boardMatrix);
        // Read once: a won level's game thread puts the next level's board in Game.board while a
        // frame is drawn, and the new board's list is shorter than the index reached.
        GameBoard shown = Game.board;
        if (shown != null) {
            // Each group draws its shadows and then its body, so a later group's shadows can cover
            // an earlier group's body; the falling group, last in the list, is drawn on top.
            for (int i = 0; i < shown.pieces.size(); i++) {
                shown.pieces.get(i).drawShadows(boardMatrix);
                shown.pieces.get(i).draw(boardMatrix);
            }
        }
        for (int i = 0; i < animatingPieces.size(); i++) {
            animatingPieces.get(i).drawBody(boardMatrix);
        }
        cursor.drawWithShader(boardMatrix);
        ring.drawWithShader(boardMatrix);
        // Particles are drawn with the board matrix, so they turn and squash with the board.
        drawPool(particles);
        drawPool(burstParticles);
        drawPool(debrisParticles);
        drawPool(sparkParticles);
        drawPool(sprites);

        for (int i = 0; i < texts.size(); i++) {
            AnimatedLabel label = texts.get(i);
            // Empty labels are skipped, and intro labels only draw while introVisible is set.
            if (label.text.length() > 0 && (introVisible || !introLabels.contains(label))) {
                label.drawLabel(textRenderer, sceneMatrix, true, label.alpha, label.rotation, label.offsetY);
            }
        }
        for (int i = 0; i < badges.size(); i++) {
            badges.get(i).draw(sceneMatrix, textRenderer);
        }
        // Menus and dialogs come last, over the board, the labels and the badges.
        if (overlayVisible) {
            for (int i = 0; i < overlayItems.size(); i++) {
                overlayItems.get(i).draw(sceneMatrix);
            }
        }

        if (captureRequested) {
            // Runs after everything is drawn, so the image holds the whole frame, overlay
            // included.
            capture();
        }
    }

    private void drawPool(ArrayList<Particle> pool) {
        for (int i = 0; i < pool.size(); i++) {
            // Each particle rebuilds its vertices every frame before drawing.
            pool.get(i).updateVertices();
            pool.get(i).drawWithShader(boardMatrix);
        }
    }

    /**
     * Reads the frame just drawn into the image the share intent sends, then clears the request
     * and wakes the thread waiting on Game.waitLock.
     */
    private void capture() {
        // One int per pixel, the whole surface read from its bottom-left corner.
        int[] pixels = new int[surfaceWidth * surfaceHeight];
        java.nio.IntBuffer buffer = java.nio.IntBuffer.wrap(pixels);
        GLES20.glReadPixels(0, 0, surfaceWidth, surfaceHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        // GL rows run bottom-up in RGBA; the bitmap wants top-down ARGB.
        int[] flipped = new int[pixels.length];
        for (int row = 0; row < surfaceHeight; row++) {
            for (int column = 0; column < surfaceWidth; column++) {
                int pixel = pixels[row * surfaceWidth + column];
                // Row 0 of the read is the bottom of the screen, so it goes to the bitmap's last
                // row.
                flipped[(surfaceHeight - 1 - row) * surfaceWidth + column] =
                        (pixel & 0xff00ff00) | ((pixel << 16) & 0x00ff0000) | ((pixel >> 16) & 0xff);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(flipped, surfaceWidth, surfaceHeight, Bitmap.Config.ARGB_8888);
        // The image is written as a JPEG at quality 90; the stream closes even when the write
        // fails, and a failure is only logged.
        try (FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/onGameOver.jpg")) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e(TAG, "capture: " + e.getMessage());
        }
        bitmap.recycle();
        // The request is cleared before the notify, so a thread that wakes sees no capture
        // pending; it is woken whether or not the file was written.
        captureRequested = false;
        synchronized (Game.waitLock) {
            Game.waitLock.notifyAll();
        }
    }
}
