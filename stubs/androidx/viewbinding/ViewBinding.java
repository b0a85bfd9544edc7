/*
 * Stand-in for androidx.viewbinding's ViewBinding (the library is not served by any registry
 * here): a binding class's root view.
 */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
