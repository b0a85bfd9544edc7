/*
 * Builds a closed Android Path whose lower edge is a sine wave, for filling a wave shape. The
 * constructor stores the size and ratio values, and no path is drawn until updateWave or
 * updateAmplitude calls buildPath. updateWave sets the amplitude scale, derives the wavelength
 * from the given width and rebuilds; updateAmplitude rebuilds only when the clamped amplitude
 * differs from the one last built. A single Path object is reset and refilled on each build, and
 * currentAmplitude records the amplitude that build used.
 */
package com.almelin.fensafen.ui.wave;

import android.graphics.Path;

import com.almelin.fensafen.util.DisplayUtils;

/**
 * 波动Path
 */
class WavePath {
    /**
     * 波动Path
     */
    public Path path;

    /**
     * 波长
     */
    public int waveLength;

    /**
     * 缩放比例
     */
    public int amplitudeScale;

    /**
     * 波浪宽度
     */
    public float width;

    /**
     * 波浪高度
     */
    public float height;

    /**
     * 波浪偏移量
     */
    public float offsetY;
    /**
     * 当前振幅
     */
    private int currentAmplitude;
    /**
     * 波长比
     */
    private float waveLengthRatio;
    /**
     * 振幅比
     */
    private float amplitudeRatio;

    /**
     * 构造函数
     *
     * @param widthPixels  宽度
     * @param heightPixels 高度
     * @param offsetY      偏移量
     */
    public WavePath(int widthPixels, int heightPixels, int offsetY, float waveLengthRatio, float amplitudeRatio, int amplitudeScale) {
        this.amplitudeScale = amplitudeScale;
        this.waveLengthRatio = waveLengthRatio;
        this.amplitudeRatio = amplitudeRatio;
        this.width = widthPixels;
        this.height = heightPixels;
        this.offsetY = offsetY;
        path = new Path();
    }

    /**
     * Traces from (0,0) down to baseY = height - amplitude, adds a point every cellSize pixels at
     * baseY - amplitude * sin(x * 4π / length), which fits two full periods into length, then goes
     * to (length, baseY), up to (length, 0) and closes. Example: amplitudeRatio 0.5,
     * amplitudeScale 40, height 100 gives amplitude 20 and baseY 80, so the edge swings between 60
     * and 100; with isFixedHeight and insideVerticalOffset 0.9 the cap is 100 * 0.1 = 10.
     */
    public Path buildPath(int length, int height, boolean isFixedHeight, float insideVerticalOffset) {
        int cellSize = DisplayUtils.dpToPx(1.0F);
        // dpToPx rounds, so a low density can give 0 here; a step of 0 would never end the loop
        // below.
        if (cellSize < 1) cellSize = 1;
        int amplitude = (int)(amplitudeRatio * amplitudeScale);
        if (isFixedHeight) {
            // 振幅不超过剩余高度
            float maxHeight = height * Math.max(0F, 1F - insideVerticalOffset);
            if (amplitude > maxHeight) {
                amplitude = (int) maxHeight;
            }
        }
        currentAmplitude = amplitude;
        // The same Path is reused, so without reset each build would append to the previous
        // outline.
        path.reset();
        path.moveTo(0, 0);
        float baseY = height - amplitude;
        path.lineTo(0, baseY);
        if (amplitude > 0) {
            // 在长度内画两个完整的正弦周期
            for (int x = cellSize; x < length; x += cellSize) {
                path.lineTo(x, baseY - (float) amplitude * (float) Math.sin(x * 4 * Math.PI / length));
            }
        }
        path.lineTo(length, baseY);
        path.lineTo(length, 0);
        path.close();
        return path;
    }

    public void updateAmplitude(int width, int height, float insideVerticalOffset) {
        // Repeats the clamp from buildPath so the comparison with currentAmplitude uses the same
        // value.
        int amplitude = (int)(amplitudeRatio * amplitudeScale);
        float maxHeight = height * Math.max(0F, 1F - insideVerticalOffset);
        if (amplitude > maxHeight) {
            amplitude = (int) maxHeight;
        }
        if (currentAmplitude != amplitude) {
            // Example: waveLengthRatio 1 and width 300 give 600, so each of the two sine periods
            // spans 300 px.
            waveLength = (int)(waveLengthRatio * 2.0F * width);
            path = buildPath(waveLength, height, true, insideVerticalOffset);
        }
    }

    /**
     * amplitudeScale is set first because buildPath reads the field, not a parameter.
     */
    public void updateWave(int width, int height, int amplitudeScale, boolean isFixedHeight, float insideVerticalOffset) {
        this.amplitudeScale = amplitudeScale;
        waveLength = (int)(waveLengthRatio * 2.0F * width);
        path = buildPath(waveLength, height, isFixedHeight, insideVerticalOffset);
    }
}
