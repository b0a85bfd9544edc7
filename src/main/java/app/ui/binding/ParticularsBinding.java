/*
 * Gives typed access to the twenty-one child views of the activity_particulars layout, plus the
 * root itself. These include a ShimmerFrameLayout, several FrameLayout containers, six TextViews
 * and three plain View fields. inflate builds the tree and passes the root to bind. bind resolves
 * every id in a fixed order and casts the root to ConstraintLayout partway through. It returns a
 * binding only if every view is present and of the declared class, and otherwise throws naming the
 * first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.almelin.fensafen.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ParticularsBinding implements ViewBinding {
    /**
     * Layout root, also stored in rootLayout. getRoot returns this one.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Found among the root's descendants, so it is a separate ConstraintLayout from the root even
     * though both share the type.
     */
    @NonNull
    public final ConstraintLayout background;

    @NonNull
    public final RelativeLayout bannerRelativeView;

    /**
     * Bound to the view whose id is content; the field name and the id differ, so a search for
     * either name alone will miss the other.
     */
    @NonNull
    public final LinearLayout facebookContent;

    @NonNull
    public final FrameLayout contentAd;

    /**
     * The layout must declare this id as a ShimmerFrameLayout, otherwise the assignment in bind
     * throws ClassCastException.
     */
    @NonNull
    public final ShimmerFrameLayout faceShimmer;

    @NonNull
    public final ImageView imageRefreshParticulars;

    @NonNull
    public final ImageView imageReturnParticulars;

    @NonNull
    public final LinearLayout linearContentParticular;

    @NonNull
    public final LinearLayout linearTitleParticulars;

    @NonNull
    public final FrameLayout nativeAdLayout;

    /**
     * Plain View, so the layout may use any view class for native_headline.
     */
    @NonNull
    public final View nativeHeadline;

    @NonNull
    public final LinearLayout parClickView;

    /**
     * Not looked up by id: bind fills it from the root cast, so it is the same object as rootView.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView particularsImageFlag;

    @NonNull
    public final View particularsLine;

    @NonNull
    public final TextView particularsTextCity;

    @NonNull
    public final TextView particularsTextCountry;

    @NonNull
    public final TextView particularsTextDownload;

    @NonNull
    public final TextView particularsTextDuration;

    @NonNull
    public final TextView particularsTextUpload;

    /**
     * Plain View like nativeHeadline, so any view class is accepted for point_native_btn.
     */
    @NonNull
    public final View pointNativeBtn;

    /**
     * Private, so every instance comes from bind with all twenty-two references non-null; rootView
     * and rootLayout receive the same object.
     */
    private ParticularsBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout background, @NonNull RelativeLayout bannerRelativeView,
            @NonNull LinearLayout facebookContent, @NonNull FrameLayout contentAd,
            @NonNull ShimmerFrameLayout faceShimmer, @NonNull ImageView imageRefreshParticulars,
            @NonNull ImageView imageReturnParticulars,
            @NonNull LinearLayout linearContentParticular,
            @NonNull LinearLayout linearTitleParticulars, @NonNull FrameLayout nativeAdLayout,
            @NonNull View nativeHeadline, @NonNull LinearLayout parClickView,
            @NonNull ConstraintLayout rootLayout, @NonNull ImageView particularsImageFlag,
            @NonNull View particularsLine, @NonNull TextView particularsTextCity,
            @NonNull TextView particularsTextCountry, @NonNull TextView particularsTextDownload,
            @NonNull TextView particularsTextDuration, @NonNull TextView particularsTextUpload,
            @NonNull View pointNativeBtn) {
        this.rootView = rootView;
        this.background = background;
        this.bannerRelativeView = bannerRelativeView;
        this.facebookContent = facebookContent;
        this.contentAd = contentAd;
        this.faceShimmer = faceShimmer;
        this.imageRefreshParticulars = imageRefreshParticulars;
        this.imageReturnParticulars = imageReturnParticulars;
        this.linearContentParticular = linearContentParticular;
        this.linearTitleParticulars = linearTitleParticulars;
        this.nativeAdLayout = nativeAdLayout;
        this.nativeHeadline = nativeHeadline;
        this.parClickView = parClickView;
        this.rootLayout = rootLayout;
        this.particularsImageFlag = particularsImageFlag;
        this.particularsLine = particularsLine;
        this.particularsTextCity = particularsTextCity;
        this.particularsTextCountry = particularsTextCountry;
        this.particularsTextDownload = particularsTextDownload;
        this.particularsTextDuration = particularsTextDuration;
        this.particularsTextUpload = particularsTextUpload;
        this.pointNativeBtn = pointNativeBtn;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ParticularsBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, no LayoutParams are built for the root and the view is returned
        // unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ParticularsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Never attaches during inflation, so the call returns the layout root and not the parent.
        // bind needs that root to search children and to cast it.
        View root = inflater.inflate(R.layout.activity_particulars, parent, false);
        if (attachToParent) {
            // A true attachToParent with a null parent throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ParticularsBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing child view.
        int id;
        // Each id is stored before its lookup, so a break leaves id naming the failed view. The
        // fixed order decides which id is reported when several are absent.
        missingId: {
            id = R.id.background;
            // Each lookup's type comes from the declared variable, so a view of the wrong class
            // under an id fails with ClassCastException instead of the missing-view message.
            ConstraintLayout background = ViewBindings.findChildViewById(rootView, id);
            if (background == null) {
                break missingId;
            }

            id = R.id.banner_relative_view;
            RelativeLayout bannerRelativeView = ViewBindings.findChildViewById(rootView, id);
            if (bannerRelativeView == null) {
                break missingId;
            }

            id = R.id.content;
            // Uses the id content while the field is named facebookContent.
            LinearLayout facebookContent = ViewBindings.findChildViewById(rootView, id);
            if (facebookContent == null) {
                break missingId;
            }

            id = R.id.content_ad;
            FrameLayout contentAd = ViewBindings.findChildViewById(rootView, id);
            if (contentAd == null) {
                break missingId;
            }

            id = R.id.face_shimmer;
            ShimmerFrameLayout faceShimmer = ViewBindings.findChildViewById(rootView, id);
            if (faceShimmer == null) {
                break missingId;
            }

            id = R.id.image_refresh_particulars;
            ImageView imageRefreshParticulars = ViewBindings.findChildViewById(rootView, id);
            if (imageRefreshParticulars == null) {
                break missingId;
            }

            id = R.id.image_return_particulars;
            ImageView imageReturnParticulars = ViewBindings.findChildViewById(rootView, id);
            if (imageReturnParticulars == null) {
                break missingId;
            }

            id = R.id.linear_content_particular;
            LinearLayout linearContentParticular = ViewBindings.findChildViewById(rootView, id);
            if (linearContentParticular == null) {
                break missingId;
            }

            id = R.id.linear_title_particulars;
            LinearLayout linearTitleParticulars = ViewBindings.findChildViewById(rootView, id);
            if (linearTitleParticulars == null) {
                break missingId;
            }

            id = R.id.native_ad_layout;
            FrameLayout nativeAdLayout = ViewBindings.findChildViewById(rootView, id);
            if (nativeAdLayout == null) {
                break missingId;
            }

            id = R.id.native_headline;
            View nativeHeadline = ViewBindings.findChildViewById(rootView, id);
            if (nativeHeadline == null) {
                break missingId;
            }

            id = R.id.par_click_view;
            LinearLayout parClickView = ViewBindings.findChildViewById(rootView, id);
            if (parClickView == null) {
                break missingId;
            }

            // The root is cast here, before the remaining lookups. A root that is not a
            // ConstraintLayout therefore fails with ClassCastException even if later views are
            // also absent.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            // The lookups resume after the cast. The remaining steps follow the same
            // store-then-check pattern.
            id = R.id.particulars_image_flag;
            ImageView particularsImageFlag = ViewBindings.findChildViewById(rootView, id);
            if (particularsImageFlag == null) {
                break missingId;
            }

            id = R.id.particulars_line;
            View particularsLine = ViewBindings.findChildViewById(rootView, id);
            if (particularsLine == null) {
                break missingId;
            }

            id = R.id.particulars_text_city;
            TextView particularsTextCity = ViewBindings.findChildViewById(rootView, id);
            if (particularsTextCity == null) {
                break missingId;
            }

            id = R.id.particulars_text_country;
            TextView particularsTextCountry = ViewBindings.findChildViewById(rootView, id);
            if (particularsTextCountry == null) {
                break missingId;
            }

            id = R.id.particulars_text_download;
            TextView particularsTextDownload = ViewBindings.findChildViewById(rootView, id);
            if (particularsTextDownload == null) {
                break missingId;
            }

            id = R.id.particulars_text_duration;
            TextView particularsTextDuration = ViewBindings.findChildViewById(rootView, id);
            if (particularsTextDuration == null) {
                break missingId;
            }

            id = R.id.particulars_text_upload;
            TextView particularsTextUpload = ViewBindings.findChildViewById(rootView, id);
            if (particularsTextUpload == null) {
                break missingId;
            }

            // Last required view. A null result here reports point_native_btn, since every earlier
            // lookup succeeded.
            id = R.id.point_native_btn;
            View pointNativeBtn = ViewBindings.findChildViewById(rootView, id);
            if (pointNativeBtn == null) {
                break missingId;
            }

            // Casts the root a second time; the result is the same object as rootLayout, so the
            // two fields always refer to one view.
            return new ParticularsBinding((ConstraintLayout) rootView, background, bannerRelativeView, facebookContent, contentAd, faceShimmer, imageRefreshParticulars, imageReturnParticulars, linearContentParticular, linearTitleParticulars, nativeAdLayout, nativeHeadline, parClickView, rootLayout, particularsImageFlag, particularsLine, particularsTextCity, particularsTextCountry, particularsTextDownload, particularsTextDuration, particularsTextUpload, pointNativeBtn);
        }
        // Converts the failing id into a name such as package:id/content, which ends the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
