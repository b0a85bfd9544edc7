package compat;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

/**
 * Drawable lookup through ContextCompat, themed on every API level.
 */
public final class DrawableUtil {
    private DrawableUtil() {
    }

    /**
     * The drawable takes the given context's theme, so pass an activity when theme attributes
     * matter.
     */
    public static Drawable getDrawable(Context context, @DrawableRes int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
