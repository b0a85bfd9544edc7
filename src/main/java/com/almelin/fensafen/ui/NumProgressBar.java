/*
 * Draws a horizontal progress bar with its percentage text riding at the end of the reached part,
 * so the text splits the bar into a reached and an unreached segment. Sizes, colours, max and the
 * starting progress come from the NumProgressBar styleable, with density-scaled defaults.
 * setProgress stores a value and redraws, onMeasure fits the height to the text or the thicker
 * bar, and onDraw lays out bar, text and bar again on each frame.
 */
package com.almelin.fensafen.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.almelin.fensafen.R;

/**
 * Horizontal progress bar that draws its percentage between the reached and the unreached part.
 */
public class NumProgressBar extends View {
    private int progress;
    /**
     * Fixed after construction; onDraw divides by it for both the percentage and the reached
     * length.
     */
    private final int max;
    private final float reachedHeight;
    private final float unreachedHeight;
    private final float textOffset;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumProgressBar(Context context) {
        this(context, null);
    }

    public NumProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Defaults are in dp turned into pixels: at density 2 the reached bar defaults to 3 px and
        // the text to 20 px.
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumProgressBar);
        progress = a.getInt(R.styleable.NumProgressBar_progress_current, 0);
        max = a.getInt(R.styleable.NumProgressBar_progress_max, 100);
        reachedHeight = a.getDimension(R.styleable.NumProgressBar_progress_reached_bar_height, 1.5F * density);
        unreachedHeight = a.getDimension(R.styleable.NumProgressBar_progress_unreached_bar_height, 1F * density);
        textOffset = a.getDimension(R.styleable.NumProgressBar_progress_text_offset, 3F * density);
        reachedPaint.setColor(a.getColor(R.styleable.NumProgressBar_progress_reached_color, Color.rgb(66, 145, 241)));
        unreachedPaint.setColor(a.getColor(R.styleable.NumProgressBar_progress_unreached_color, Color.rgb(204, 204, 204)));
        textPaint.setColor(a.getColor(R.styleable.NumProgressBar_progress_text_color, Color.rgb(66, 145, 241)));
        textPaint.setTextSize(a.getDimension(R.styleable.NumProgressBar_progress_text_size, 10F * density));
        // Must come after the last attribute read, since the TypedArray is handed back for reuse.
        a.recycle();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Stored as given, with no clamping to 0..max; invalidate asks for a redraw and belongs on
        // the UI thread.
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content is as tall as the text or the thicker bar.
        float content = Math.max(textPaint.descent() - textPaint.ascent(), Math.max(reachedHeight, unreachedHeight));
        int height = (int) content + getPaddingTop() + getPaddingBottom();
        // The width takes whatever the spec allows; resolveSize keeps the height under an AT_MOST
        // limit and obeys an EXACTLY one.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer arithmetic: progress 37 of max 200 gives 3700 / 200 = 18, so the text reads 18%.
        String text = progress * 100 / max + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2F;
        // The number rides at the end of the reached part, so the bars share what the text leaves.
        float reachedEnd = left + (right - left - textWidth - 2 * textOffset) * progress / max;
        // Skips the empty reached rect at zero progress.
        if (progress > 0) {
            canvas.drawRect(left, centerY - reachedHeight / 2, reachedEnd, centerY + reachedHeight / 2, reachedPaint);
        }
        // Example: width 300, no padding, text 30 wide, offset 3, progress 50 of 100: reachedEnd =
        // (300 - 30 - 6) * 0.5 = 132, text starts at 135, unreached bar at 168.
        float textStart = reachedEnd + textOffset;
        // Ascent is negative, so subtracting half of descent plus ascent centres the glyphs on
        // centerY.
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = textStart + textWidth + textOffset;
        // At full progress unreachedStart equals right exactly, so no unreached bar is drawn.
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - unreachedHeight / 2, right, centerY + unreachedHeight / 2, unreachedPaint);
        }
    }
}
