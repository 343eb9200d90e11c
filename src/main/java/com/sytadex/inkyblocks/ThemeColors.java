/*
 * Builds all of its colours in the constructor. It makes ten per-level tables plus three block
 * tables, each holding one HSV colour per level stepping around the wheel. It also sets fixed RGBA
 * constants, and ColorHolder fields that start on level 0's entries. table() and hsv() do the
 * conversion: hsv puts a hue into one of six 60-degree sectors and lifts each channel by the value
 * offset. Several fields are assigned the very same array, so writing into one changes the other.
 */
package com.sytadex.inkyblocks;

/**
 * The colour table that Game.palette holds. The per-level tables have one entry per level, each
 * entry an RGBA array; the ColorHolder members are the colours in use, which the engine moves to the
 * current level's entries. Several names stand for the same table or colour, as their users read
 * them.
 */
public class ThemeColors {
    /**
     * Levels 0 to 19, one hue each around the colour wheel.
     */
    private static final int LEVELS = 20;

    /**
     * Each table is indexed by level from 0 to LEVELS - 1 and holds RGBA arrays of length 4.
     */
    public float[][] levelColors, levelAccentColors, levelBackgroundColors, levelTextColors, levelLightColors,
            levelDarkColors, levelShadowColors, levelFillColors, levelLineColors, levelGlowColors;
    /**
     * accentColors, backgroundColors and textColors are the same arrays as the matching level
     * tables, not copies.
     */
    public float[][] accentColors, backgroundColors, textColors, blockColors1, blockColors2, blockColors3;
    /**
     * For each level, this holds that level's three block colours, in the order 1, 2, 3.
     */
    public float[][][] levelStagePaints;
    /**
     * The weight rises linearly from 0.5 at level 0 to 0.975 at level 19.
     */
    public float[] levelStageWeights;

    public ColorHolder accentColor, backgroundColor, baseColor, textColor, highlightColor, lightColor, darkColor,
            shadowColor, fillColor, lineColor, glowColor, defaultColor, blockColor1, blockColor2, blockColor3,
            cascadeTint, refillTint, ink, spriteColor, unlitColor, accent, base, highlight, shade, dim, intro,
            randomColor, warnColor, dangerColor, clear;
    public ColorHolder brightYellowPaint, turquoisePaint, seaGreenPaint, jadePaint;

    public ColorHolder[] colors, presets, stagePaints;

    /**
     * These are fixed opaque colours; the four Paint holders are built from some of them.
     */
    public float[] colorGold = {1f, 0.78f, 0.2f, 1f};
    public float[] colorBrightYellow = {1f, 0.93f, 0.2f, 1f};
    public float[] colorNeonPink = {1f, 0.25f, 0.7f, 1f};
    public float[] colorTurquoise = {0.25f, 0.88f, 0.82f, 1f};
    public float[] colorHotMagenta = {1f, 0.11f, 0.81f, 1f};
    public float[] colorSeaGreen = {0.18f, 0.55f, 0.34f, 1f};
    public float[] colorRose = {1f, 0.4f, 0.55f, 1f};
    public float[] colorJade = {0f, 0.66f, 0.42f, 1f};
    public float[] colorRedOrange = {1f, 0.33f, 0.2f, 1f};

    public float[] defaultLabelColor = {1f, 1f, 1f, 1f};
    public float[] scoreColor = {1f, 0.85f, 0.35f, 1f};
    /**
     * fadeColor and fadeLevel differ only in alpha: 0.3 against 0.6.
     */
    public float[] fadeColor = {0.5f, 0.5f, 0.5f, 0.3f};
    public float[] fadeLevel = {0.5f, 0.5f, 0.5f, 0.6f};
    public float[] targets = {1f, 1f, 1f, 1f};
    public float[] edgeColor = {0.9f, 0.9f, 0.9f, 1f};
    public float[] primary = {0.95f, 0.95f, 0.95f, 1f};
    public float[] secondary = {0.35f, 0.35f, 0.4f, 1f};
    /**
     * faded and shown each wrap the array named, by reference.
     */
    public float[][] faded = {fadeColor};
    public float[][] shown = {fadeLevel};

    public float stageWeight;
    public float intensity = 0.5f;

    public ThemeColors() {
        // The arguments are saturation, value and alpha.
        levelColors = table(0.4f, 0.5f, 1f);
        levelAccentColors = accentColors = table(0.55f, 0.95f, 1f);
        levelBackgroundColors = backgroundColors = table(0.3f, 0.12f, 1f);
        levelTextColors = textColors = table(0.08f, 0.95f, 1f);
        levelLightColors = table(0.2f, 0.85f, 1f);
        levelDarkColors = table(0.5f, 0.25f, 1f);
        // Only the shadow table (alpha 0.5) and the glow table (alpha 0.6) are translucent; every
        // other table is opaque.
        levelShadowColors = table(0.3f, 0.05f, 0.5f);
        levelFillColors = table(0.45f, 0.6f, 1f);
        levelLineColors = table(0.35f, 0.75f, 1f);
        levelGlowColors = table(0.7f, 1f, 0.6f);
        blockColors1 = table(0.6f, 0.9f, 1f);
        blockColors2 = new float[LEVELS][];
        blockColors3 = new float[LEVELS][];
        levelStagePaints = new float[LEVELS][][];
        levelStageWeights = new float[LEVELS];
        for (int level = 0; level < LEVELS; level++) {
            // The hue steps 18 degrees per level, so level 5 gets 90.
            float hue = level * 360f / LEVELS;
            // Offsets of 120 and 240 degrees give three evenly spaced hues. Hues past 360 wrap
            // inside hsv: level 15 is at 270, plus 120 gives 390, which is taken as 30.
            blockColors2[level] = hsv(hue + 120f, 0.6f, 0.9f, 1f);
            blockColors3[level] = hsv(hue + 240f, 0.6f, 0.9f, 1f);
            // The entries are the block tables' own arrays, so a change to one shows in the other.
            levelStagePaints[level] = new float[][]{blockColors1[level], blockColors2[level], blockColors3[level]};
            // 0.5f * level is a float, so the division is not integer division; level 10 gives
            // 0.75.
            levelStageWeights[level] = 0.5f + 0.5f * level / LEVELS;
        }
        // This starts at level 0's weight, 0.5.
        stageWeight = levelStageWeights[0];

        // Every level-dependent holder below starts on the entry for level 0.
        accentColor = new ColorHolder(levelAccentColors[0]);
        backgroundColor = new ColorHolder(levelBackgroundColors[0]);
        textColor = new ColorHolder(levelTextColors[0]);
        lightColor = new ColorHolder(levelLightColors[0]);
        darkColor = new ColorHolder(levelDarkColors[0]);
        shadowColor = new ColorHolder(levelShadowColors[0]);
        fillColor = new ColorHolder(levelFillColors[0]);
        lineColor = new ColorHolder(levelLineColors[0]);
        glowColor = new ColorHolder(levelGlowColors[0]);
        blockColor1 = new ColorHolder(blockColors1[0]);
        blockColor2 = new ColorHolder(blockColors2[0]);
        blockColor3 = new ColorHolder(blockColors3[0]);
        baseColor = new ColorHolder(new float[]{0.16f, 0.16f, 0.18f, 1f});
        // base and highlight are built from the same rgba arrays as baseColor and highlightColor.
        base = new ColorHolder(baseColor.rgba);
        defaultColor = new ColorHolder(new float[]{0.1f, 0.1f, 0.12f, 1f});
        highlightColor = new ColorHolder(new float[]{1f, 1f, 1f, 1f});
        highlight = new ColorHolder(highlightColor.rgba);
        accent = new ColorHolder(levelAccentColors[0]);
        shade = new ColorHolder(new float[]{0f, 0f, 0f, 0.5f});
        dim = new ColorHolder(new float[]{0.3f, 0.3f, 0.3f, 1f});
        intro = new ColorHolder(new float[]{0.9f, 0.9f, 0.95f, 1f});
        cascadeTint = new ColorHolder(new float[]{0.85f, 0.85f, 1f, 1f});
        refillTint = new ColorHolder(new float[]{0.7f, 1f, 0.8f, 1f});
        ink = new ColorHolder(new float[]{0.05f, 0.05f, 0.08f, 1f});
        spriteColor = new ColorHolder(new float[]{1f, 1f, 1f, 0.8f});
        unlitColor = new ColorHolder(new float[]{0.45f, 0.45f, 0.45f, 1f});
        randomColor = new ColorHolder(blockColors2[0]);
        warnColor = new ColorHolder(colorRedOrange);
        dangerColor = new ColorHolder(colorHotMagenta);
        clear = new ColorHolder(new float[]{0f, 0f, 0f, 0f});
        brightYellowPaint = new ColorHolder(colorBrightYellow);
        turquoisePaint = new ColorHolder(colorTurquoise);
        seaGreenPaint = new ColorHolder(colorSeaGreen);
        jadePaint = new ColorHolder(colorJade);

        // The block colours: six hues spread evenly around the wheel.
        presets = colors = new ColorHolder[6];
        // presets and colors name one array, whose six entries sit at 0, 60 and so on up to 300
        // degrees. Hue 0 gives c = 0.6175 and m = 0.3325, so the colour is (0.95, 0.3325, 0.3325).
        for (int i = 0; i < colors.length; i++) {
            colors[i] = new ColorHolder(hsv(i * 60f, 0.65f, 0.95f, 1f));
        }
        // There are three holders, one per entry of level 0's stage paints.
        stagePaints = new ColorHolder[levelStagePaints[0].length];
        for (int i = 0; i < stagePaints.length; i++) {
            stagePaints[i] = new ColorHolder(levelStagePaints[0][i]);
        }
    }

    /**
     * One colour per level, the level's hue with the given saturation and value.
     */
    private static float[][] table(float saturation, float value, float alpha) {
        float[][] table = new float[LEVELS][];
        for (int level = 0; level < LEVELS; level++) {
            // Each row is a new array from hsv; level 10 gets hue 180.
            table[level] = hsv(level * 360f / LEVELS, saturation, value, alpha);
        }
        return table;
    }

    /**
     * Hue in degrees (any value, taken modulo 360), saturation and value from 0 to 1.
     */
    private static float[] hsv(float hue, float saturation, float value, float alpha) {
        // The double modulo brings negative hues into 0 to 360 before splitting into sectors. For
        // example, -30 becomes 330, which gives h = 5.5.
        float h = ((hue % 360f) + 360f) % 360f / 60f;
        float c = value * saturation;
        // x rises and falls within each sector. At h = 1.5, |1.5 % 2 - 1| is 0.5, so x = c/2.
        float x = c * (1f - Math.abs(h % 2f - 1f));
        // m lifts every channel so that the largest one equals value.
        float m = value - c;
        float[][] sectors = {{c, x, 0}, {x, c, 0}, {0, c, x}, {0, x, c}, {x, 0, c}, {c, 0, x}};
        // (int) h picks the sector, and % 6 keeps the index among the six rows.
        float[] rgb = sectors[(int) h % 6];
        return new float[]{rgb[0] + m, rgb[1] + m, rgb[2] + m, alpha};
    }
}
