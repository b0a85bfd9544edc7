/*
 * Stand-in for Google Mobile Ads' MediaContent (play-services-ads is not served by any registry
 * here): the media of a native ad and its video controller.
 */
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

public class MediaContent {
    private final VideoController videoController = new VideoController();

    @NonNull
    public VideoController getVideoController() {
        return videoController;
    }
}
