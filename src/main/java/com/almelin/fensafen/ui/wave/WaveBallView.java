/*
 * Draws a round progress gauge: a scrolling wave filled up to a level set by a 0–100 progress
 * value, a stroked rim and a centered percentage label. onMeasure picks a square size and places
 * the wave origin, and onDraw clips to a circle, paints the background, wave and text in that
 * order, then schedules the next frame so the wave keeps moving. Progress is changed by
 * setProgress, by animateProgress through a ValueAnimator that calls setProgress, or by
 * startAnimation, which makes each frame add one.
 */
package com.almelin.fensafen.ui.wave;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

public class WaveBallView extends View {
    private int waveColor = Color.parseColor("#ff0000");
    private float borderWidth = 5.0f;

    private Paint wavePaint, circlePaint;
    private Path wavePath;

    private int waveLength = 50;
    /**
     * Integer division, so with waveLength 50 the wave moves 12 px per frame.
     */
    private int waveSpeed = waveLength / 4;
    private int waveAmplitude = 10;
    private int progress = 0;
    private int maxProgress = 100;
    private int refreshDelay = 20;
    /**
     * When true, each onDraw raises progress by one until it reaches maxProgress.
     */
    private boolean isAnim = false;

    private Paint borderPaint;
    private Paint textPaint;
    /**
     * Created in onMeasure, so the view must be measured before drawWave runs.
     */
    private Point waveOrigin;

    private int desiredWidth = 100;
    private int desiredHeight = 100;
    private int measuredWidth;
    private int measuredHeight;

    public WaveBallView(Context context) {
        super(context);
        init();
    }

    public WaveBallView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void clipToCircle(Canvas canvas) {
        Path clippingPath = new Path();
        clippingPath.addCircle(measuredWidth / 2, measuredHeight / 2, measuredWidth / 2, Path.Direction.CW);
        canvas.clipPath(clippingPath);
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawPaint(borderPaint);
        canvas.drawCircle(measuredWidth / 2, measuredHeight / 2, measuredWidth / 2, borderPaint);
    }

    private void drawProgressText(Canvas canvas) {
        Rect targetRect = new Rect(0, 0, measuredWidth, measuredHeight);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // FontMetrics top is negative, so this centers the text vertically; for height 200, top
        // -23 and bottom 6 it gives (200 - 6 + 23) / 2 = 108.
        int baseline = (targetRect.bottom + targetRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(progress + "%", targetRect.centerX(), baseline, textPaint);
    }

    private void drawWave(Canvas canvas) {
        // The view is square, so the sum equals its width; at width 200 and progress 25 the wave
        // sits at y = 0.75 * 200 = 150, and it rises as progress grows.
        waveOrigin.y = (int) ((1.0 - progress / 100.0) * (measuredHeight / 2 + measuredWidth / 2));
        wavePath.moveTo(waveOrigin.x, waveOrigin.y);
        int controlX_length_multiplier = 1;
        // Eight quadratic segments, each 2 * waveLength wide with its control point at the
        // segment's middle; odd segments bend up and even ones down, covering 800 px from the
        // origin.
        for (int i = 1; i <= 8; i++) {
            if (i % 2 == 0) {
                wavePath.quadTo(waveOrigin.x + waveLength * controlX_length_multiplier, waveOrigin.y + waveAmplitude, waveOrigin.x + waveLength * 2 * i,
                        waveOrigin.y);
            } else {
                wavePath.quadTo(waveOrigin.x + waveLength * controlX_length_multiplier, waveOrigin.y - waveAmplitude, waveOrigin.x + waveLength * 2 * i,
                        waveOrigin.y);
            }
            controlX_length_multiplier += 2;
        }
        // close wave
        wavePath.lineTo(measuredWidth, measuredHeight);
        wavePath.lineTo(waveOrigin.x, measuredHeight);
        wavePath.lineTo(waveOrigin.x, waveOrigin.y);
        wavePath.close();

        canvas.drawPath(wavePath, wavePaint);
        // The path is reused every frame, so it must be emptied or segments would pile up.
        wavePath.reset();

        // update origin
        if (waveOrigin.x + waveSpeed >= 0) {
            waveOrigin.x = -waveLength * 4;
        } else {
            waveOrigin.x += waveSpeed;
        }
    }

    /**
     * Inits the paint, path and other stuff
     */
    private void init() {
        wavePath = new Path();
        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setColor(waveColor);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(waveColor);

        borderPaint = new Paint();
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(waveColor);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(25);
        textPaint.setColor(Color.parseColor("#000000"));
    }

    private int measureSize(int desired, int measureSpec) {


        int result;


        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);


        // AT_MOST and EXACTLY both take the size the parent offers; only UNSPECIFIED falls back to
        // the desired size.
        if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.EXACTLY) {

            result = specSize;

        } else {

            result = desired;

        }


        return result;


    }

    /**
     * Sets the desired width and height of the Wave
     *
     * @param width  the desired width in coordinates
     * @param height the desired height in coordinates
     */
    private void setDesiredSize(int width, int height) {
        desiredHeight = height;
        desiredWidth = width;
    }

    public void animateProgress(int dest, int millis) {

        // Checks the current progress only; a dest outside 0–100 makes setProgress throw on the
        // first update past the range.
        if (progress > 100 || progress < 0) {
            throw new RuntimeException("" + getClass().getName());
        }
        ValueAnimator animator = ValueAnimator.ofInt(progress, dest);
        animator.setDuration(millis);
        animator.setTarget(progress);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each tick goes through setProgress, so it is range-checked and redraws the view.
                setProgress((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // set view padding
        setPadding(2, 2, 2, 2);

        clipToCircle(canvas);
        drawBackground(canvas);
        drawWave(canvas);
        drawProgressText(canvas);


        // update progress
        if (isAnim) {
            // Stepping one per frame with a 20 ms delay, a run from 0 to 100 takes at least 100
            // frames, about two seconds.
            if (progress >= maxProgress) {
                progress = maxProgress;
                isAnim = false;
            } else {
                progress++;
            }
        }

        // force re-draw
        postInvalidateDelayed(refreshDelay);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        measuredWidth = measureSize(desiredWidth, widthMeasureSpec);
        measuredHeight = measureSize(desiredHeight, heightMeasureSpec);

        // Choose to take the smallest dimension
        measuredWidth = Math.min(measuredWidth, measuredHeight);
        measuredHeight = Math.min(measuredWidth, measuredHeight);

        setMeasuredDimension(measuredWidth, measuredHeight);

        // Recreated on every measure, so the wave restarts at -4 waveLengths after a layout
        // change.
        waveOrigin = new Point(-waveLength * 4, 0);
    }

    /**
     * Sets the progress value
     *
     * @param progress the progress value
     */
    public void setProgress(int progress) {
        // Values outside 0–100 throw a RuntimeException carrying only the class name.
        if (progress > 100 || progress < 0) {
            throw new RuntimeException("" + getClass().getName());
        }
        this.progress = progress;
        invalidate();
    }

    // start auto progress animation
    public void startAnimation() {
        isAnim = true;
        invalidate();
    }
}
