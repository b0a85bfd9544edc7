package com.almelin.fensafen.ui.wave;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.almelin.fensafen.R;

/**
 * Water filled up to a progress value (0-100) inside a WaveShape. Two wave layers, half a wave
 * apart, scroll sideways; one scroll over a full wave takes the animation duration.
 */
public class WaveLoadingView extends View {
    private final WavePath[] layers = new WavePath[2];
    /**
     * Index 0 is the front wave and 1 the back one; onDraw paints the back first.
     */
    private final Paint[] layerPaints = {new Paint(Paint.ANTI_ALIAS_FLAG), new Paint(Paint.ANTI_ALIAS_FLAG)};
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final ValueAnimator shiftAnimator = ValueAnimator.ofFloat(0F, 1F);
    private final WaveShape shape;
    private final float cornerRadius;
    private final float amplitudeRatio;
    private int progressValue;
    /**
     * Scroll position as a fraction of one wave, 0 to 1.
     */
    private float shift;

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaveLoadingView);
        setWaveColor(a.getColor(R.styleable.WaveLoadingView_wave_color, Color.parseColor("#8010FE04")));
        backgroundPaint.setColor(a.getColor(R.styleable.WaveLoadingView_wave_background_color, Color.TRANSPARENT));
        // The amplitude is a fraction of the view height.
        amplitudeRatio = a.getFloat(R.styleable.WaveLoadingView_wave_amplitude, 0.05F);
        progressValue = a.getInt(R.styleable.WaveLoadingView_wave_progress_value, 50);
        // The attribute is an index into WaveShape.values(), so the enum order must match the
        // attribute's values; an index past the end throws.
        shape = WaveShape.values()[a.getInt(R.styleable.WaveLoadingView_wave_shape_type, WaveShape.Oval.ordinal())];
        cornerRadius = a.getDimension(R.styleable.WaveLoadingView_wave_round_rectangle_x_and_y, 0F);
        a.recycle();

        shiftAnimator.setDuration(1000);
        // A linear and endless animation keeps the scroll at a steady speed with no pause at each
        // loop.
        shiftAnimator.setRepeatCount(ValueAnimator.INFINITE);
        shiftAnimator.setInterpolator(new LinearInterpolator());
        shiftAnimator.addUpdateListener(animation -> {
            shift = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    public void setAnimDuration(long duration) {
        shiftAnimator.setDuration(duration);
    }

    /**
     * Gives every layer this colour; translucent colours show the back wave where the two differ.
     */
    public void setWaveColor(int color) {
        for (Paint paint : layerPaints) {
            paint.setColor(color);
        }
        invalidate();
    }

    /**
     * Colours one layer: 0 is the front wave, 1 the back one.
     */
    public void setLayerColor(int layer, int color) {
        layerPaints[layer].setColor(color);
        invalidate();
    }

    public void setProgressValue(int progressValue) {
        this.progressValue = progressValue;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        // The clip covers the whole view and ignores padding.
        RectF bounds = new RectF(0, 0, w, h);
        switch (shape) {
            case Rect:
                clipPath.addRect(bounds, Path.Direction.CW);
                break;
            case RoundRect:
                clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
                break;
            // Oval and any other shape fall back to an oval clip.
            default:
                clipPath.addOval(bounds, Path.Direction.CW);
                break;
        }
        // Each path is two waves of the view's width long, so a shift of up to one wave still
        // covers the view; built one amplitude taller than the view, its calm line sits at h.
        int amplitude = (int) (amplitudeRatio * h);
        for (int i = 0; i < layers.length; i++) {
            layers[i] = new WavePath(w, h, 0, 1F, amplitudeRatio, h);
            layers[i].updateWave(w, h + amplitude, h, false, 0F);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Started on attach and stopped on detach, so a view off screen does not keep redrawing.
        shiftAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        shiftAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The layers exist only after the first onSizeChanged.
        if (layers[0] == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        canvas.clipPath(clipPath);
        canvas.drawPaint(backgroundPaint);
        // Distance of the water line from the top. With height 200, progress 30 gives 140, 100
        // gives 0 (full) and 0 gives 200 (empty).
        float level = height * (100 - progressValue) / 100F;
        // The back layer is drawn first so the front one covers it.
        for (int i = layers.length - 1; i >= 0; i--) {
            canvas.save();
            // WavePath fills from its top edge down to the wave; flipped, it fills from the wave
            // down, with its calm line (path y = height) on the water level.
            canvas.translate(-((shift + i / 2F) % 1F) * width, level + height);
            canvas.scale(1F, -1F);
            canvas.drawPath(layers[i].path, layerPaints[i]);
            canvas.restore();
        }
    }
}
