/*
 * Draws a horizontal line whose left fraction, progress over max, uses the reached colour and the
 * rest the unreached colour. The LineView styleable supplies the starting progress, max, bar
 * thicknesses and colours. setProgress and setUnreachedBarColor redraw with invalidate, so they
 * belong on the UI thread; incrementProgress clamps at max, redraws through postInvalidate and
 * then reports to the listener.
 */
package com.almelin.fensafen.ui.line;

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
 * Connector line of the sign-in strip: the reached colour grows from the left over the unreached
 * colour as the progress rises.
 */
public class LineView extends View {
    /**
     * Told of every increment, on the thread that made it.
     */
    public interface OnLineListener {
        void onProgressChange(int progress, int max);
    }

    private int progress;
    private final int max;
    private final float reachedHeight;
    private final float unreachedHeight;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLineListener listener;

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // At density 3 both bars default to 6 px thick.
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineView);
        progress = a.getInt(R.styleable.LineView_current, 0);
        max = a.getInt(R.styleable.LineView_max, 100);
        reachedHeight = a.getDimension(R.styleable.LineView_reached_bar_height, 2F * density);
        unreachedHeight = a.getDimension(R.styleable.LineView_unreached_bar_height, 2F * density);
        reachedPaint.setColor(a.getColor(R.styleable.LineView_reached_color, Color.parseColor("#FFB442")));
        unreachedPaint.setColor(a.getColor(R.styleable.LineView_unreached_color, Color.parseColor("#B4B4B4")));
        a.recycle();
    }

    public void setUnreachedBarColor(int color) {
        unreachedPaint.setColor(color);
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Adds to the progress, never past max, from any thread; the listener hears the new value.
     */
    public void incrementProgress(int by) {
        // Clamped at the top only: 95 + 10 with max 100 gives 100, and later increments keep it
        // there.
        progress = Math.min(progress + by, max);
        // postInvalidate rather than invalidate, so the call is valid off the UI thread.
        postInvalidate();
        if (listener != null) {
            listener.onProgressChange(progress, max);
        }
    }

    /**
     * Replaces any earlier listener; null stops the reports.
     */
    public void setOnLineListener(OnLineListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2F;
        // Example: no padding, width 200, progress 30 of 100 gives reachedEnd 60.
        float reachedEnd = left + (right - left) * progress / max;
        // The unreached part starts at reachedEnd, so the two colours never overlap even when
        // their heights differ.
        canvas.drawRect(reachedEnd, centerY - unreachedHeight / 2, right, centerY + unreachedHeight / 2, unreachedPaint);
        // Skipped at zero so no empty rect is drawn.
        if (progress > 0) {
            canvas.drawRect(left, centerY - reachedHeight / 2, reachedEnd, centerY + reachedHeight / 2, reachedPaint);
        }
    }
}
