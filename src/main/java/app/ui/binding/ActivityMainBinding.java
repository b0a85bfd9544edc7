/*
 * Binds the 28 child views of the activity_main layout, plus its DrawerLayout root, to public
 * final fields so callers can use them without their own lookups. The two inflate methods both
 * create the view tree and hand its root to bind; a caller with a tree that is already inflated
 * calls bind directly. bind looks up each child by resource id in a fixed order and stops at the
 * first one that is missing, throwing with that id's resource name, so a binding is built only
 * when every lookup has succeeded.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almelin.fensafen.R;
import com.almelin.fensafen.ui.wave.WaveLoadingView;

/**
 * Instances come only from bind, because the constructor is private; each field keeps the view it
 * received for the binding's lifetime.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes the same cast root here and to drawer, so the two fields hold
   * one object.
   */
  @NonNull
  private final DrawerLayout drawerRoot;

  /**
   * Unlike the fields below, this view is the root itself rather than a child found by id, so no
   * lookup can fail for it.
   */
  @NonNull
  public final DrawerLayout drawer;

  @NonNull
  public final ImageView imageSwitch;

  @NonNull
  public final FrameLayout mainAdContent;

  @NonNull
  public final ImageView mainAutoImage;

  @NonNull
  public final TextView mainAutoText;

  /**
   * The auto, TCP and UDP groups each bind a LinearLayout here, plus an ImageView and a TextView
   * whose ids share the same prefix.
   */
  @NonNull
  public final LinearLayout mainAutoType;

  /**
   * This is the only RelativeLayout field; its layout element must be that class or a subclass for
   * bind's assignment cast to succeed.
   */
  @NonNull
  public final RelativeLayout mainBannerLayout;

  @NonNull
  public final LinearLayout mainClickView;

  @NonNull
  public final ImageView mainImageCircle;

  @NonNull
  public final ImageView mainMenuView;

  @NonNull
  public final FrameLayout mainNativeLayout;

  @NonNull
  public final ImageView mainPositionView;

  @NonNull
  public final ImageView mainQaView;

  @NonNull
  public final LinearLayout mainSelectServer;

  @NonNull
  public final ImageView mainServerImage;

  @NonNull
  public final TextView mainServerName;

  @NonNull
  public final ImageView mainServerView;

  @NonNull
  public final ImageView mainShareView;

  /**
   * Typed as a LinearLayout, not an ImageView, so the view under R.id.main_sign_image must be a
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout mainSignImage;

  @NonNull
  public final ImageView mainTcpImage;

  @NonNull
  public final TextView mainTcpText;

  @NonNull
  public final LinearLayout mainTcpType;

  @NonNull
  public final ImageView mainUdpImage;

  @NonNull
  public final TextView mainUdpText;

  @NonNull
  public final LinearLayout mainUdpType;

  @NonNull
  public final ImageView showVideoGift;

  @NonNull
  public final TextView textProgress;

  @NonNull
  public final TextView usageTimeView;

  @NonNull
  public final WaveLoadingView waveView;

  /**
   * Stores the views without checks and relies on bind having rejected missing ones. Many
   * parameters share a type, so swapping two arguments in bind's call would compile and silently
   * bind the wrong views.
   */
  private ActivityMainBinding(@NonNull DrawerLayout drawerRoot, @NonNull DrawerLayout drawer,
      @NonNull ImageView imageSwitch, @NonNull FrameLayout mainAdContent,
      @NonNull ImageView mainAutoImage, @NonNull TextView mainAutoText,
      @NonNull LinearLayout mainAutoType, @NonNull RelativeLayout mainBannerLayout,
      @NonNull LinearLayout mainClickView, @NonNull ImageView mainImageCircle,
      @NonNull ImageView mainMenuView, @NonNull FrameLayout mainNativeLayout,
      @NonNull ImageView mainPositionView, @NonNull ImageView mainQaView,
      @NonNull LinearLayout mainSelectServer, @NonNull ImageView mainServerImage,
      @NonNull TextView mainServerName, @NonNull ImageView mainServerView,
      @NonNull ImageView mainShareView, @NonNull LinearLayout mainSignImage,
      @NonNull ImageView mainTcpImage, @NonNull TextView mainTcpText,
      @NonNull LinearLayout mainTcpType, @NonNull ImageView mainUdpImage,
      @NonNull TextView mainUdpText, @NonNull LinearLayout mainUdpType,
      @NonNull ImageView showVideoGift, @NonNull TextView textProgress,
      @NonNull TextView usageTimeView, @NonNull WaveLoadingView waveView) {
    this.drawerRoot = drawerRoot;
    this.drawer = drawer;
    this.imageSwitch = imageSwitch;
    this.mainAdContent = mainAdContent;
    this.mainAutoImage = mainAutoImage;
    this.mainAutoText = mainAutoText;
    this.mainAutoType = mainAutoType;
    this.mainBannerLayout = mainBannerLayout;
    this.mainClickView = mainClickView;
    this.mainImageCircle = mainImageCircle;
    this.mainMenuView = mainMenuView;
    this.mainNativeLayout = mainNativeLayout;
    this.mainPositionView = mainPositionView;
    this.mainQaView = mainQaView;
    this.mainSelectServer = mainSelectServer;
    this.mainServerImage = mainServerImage;
    this.mainServerName = mainServerName;
    this.mainServerView = mainServerView;
    this.mainShareView = mainShareView;
    this.mainSignImage = mainSignImage;
    this.mainTcpImage = mainTcpImage;
    this.mainTcpText = mainTcpText;
    this.mainTcpType = mainTcpType;
    this.mainUdpImage = mainUdpImage;
    this.mainUdpText = mainUdpText;
    this.mainUdpType = mainUdpType;
    this.showVideoGift = showVideoGift;
    this.textProgress = textProgress;
    this.usageTimeView = usageTimeView;
    this.waveView = waveView;
  }

  /**
   * Returns the DrawerLayout root, which is also the object held in the public drawer field.
   */
  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return drawerRoot;
  }

  /**
   * Uses no parent, so the root's XML layout params have no container to resolve against and the
   * view stays unattached.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent. The tree is always inflated detached and then
   * added with addView, while a given parent still supplies the root's layout params.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root instead of parent, and bind must
    // receive that root.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds an existing tree whose root is a DrawerLayout; a root of any other type throws
   * ClassCastException before any child is looked up.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The root is not searched by id, so this cast is its only check, and the same object later
    // fills both drawer and drawerRoot.
    DrawerLayout drawer = (DrawerLayout) rootView;
    // id holds the view being looked up, so a failed lookup reports it
    int id;
    // Every failed lookup breaks out of this labelled block to the shared error code after it,
    // while the success path returns from inside. Lookups run in the order below, so if
    // image_switch and main_ad_content are both missing, the error names image_switch.
    missingId: {
      id = R.id.image_switch;
      // findChildViewById searches rootView's descendants, not rootView itself. Its generic result
      // is cast to the declared type on assignment, so a view of another class under an id throws
      // ClassCastException instead of the missing-view error.
      ImageView imageSwitch = ViewBindings.findChildViewById(rootView, id);
      if (imageSwitch == null) {
        break missingId;
      }
      id = R.id.main_ad_content;
      FrameLayout mainAdContent = ViewBindings.findChildViewById(rootView, id);
      if (mainAdContent == null) {
        break missingId;
      }
      id = R.id.main_auto_image;
      ImageView mainAutoImage = ViewBindings.findChildViewById(rootView, id);
      if (mainAutoImage == null) {
        break missingId;
      }
      id = R.id.main_auto_text;
      TextView mainAutoText = ViewBindings.findChildViewById(rootView, id);
      if (mainAutoText == null) {
        break missingId;
      }
      id = R.id.main_auto_type;
      LinearLayout mainAutoType = ViewBindings.findChildViewById(rootView, id);
      if (mainAutoType == null) {
        break missingId;
      }
      id = R.id.main_banner_layout;
      RelativeLayout mainBannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainBannerLayout == null) {
        break missingId;
      }
      id = R.id.main_click_view;
      LinearLayout mainClickView = ViewBindings.findChildViewById(rootView, id);
      if (mainClickView == null) {
        break missingId;
      }
      id = R.id.main_image_circle;
      ImageView mainImageCircle = ViewBindings.findChildViewById(rootView, id);
      if (mainImageCircle == null) {
        break missingId;
      }
      id = R.id.main_menu_view;
      ImageView mainMenuView = ViewBindings.findChildViewById(rootView, id);
      if (mainMenuView == null) {
        break missingId;
      }
      id = R.id.main_native_layout;
      FrameLayout mainNativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainNativeLayout == null) {
        break missingId;
      }
      id = R.id.main_position_view;
      ImageView mainPositionView = ViewBindings.findChildViewById(rootView, id);
      if (mainPositionView == null) {
        break missingId;
      }
      id = R.id.main_qa_view;
      ImageView mainQaView = ViewBindings.findChildViewById(rootView, id);
      if (mainQaView == null) {
        break missingId;
      }
      id = R.id.main_select_server;
      LinearLayout mainSelectServer = ViewBindings.findChildViewById(rootView, id);
      if (mainSelectServer == null) {
        break missingId;
      }
      id = R.id.main_server_image;
      ImageView mainServerImage = ViewBindings.findChildViewById(rootView, id);
      if (mainServerImage == null) {
        break missingId;
      }
      id = R.id.main_server_name;
      TextView mainServerName = ViewBindings.findChildViewById(rootView, id);
      if (mainServerName == null) {
        break missingId;
      }
      id = R.id.main_server_view;
      ImageView mainServerView = ViewBindings.findChildViewById(rootView, id);
      if (mainServerView == null) {
        break missingId;
      }
      id = R.id.main_share_view;
      ImageView mainShareView = ViewBindings.findChildViewById(rootView, id);
      if (mainShareView == null) {
        break missingId;
      }
      id = R.id.main_sign_image;
      LinearLayout mainSignImage = ViewBindings.findChildViewById(rootView, id);
      if (mainSignImage == null) {
        break missingId;
      }
      id = R.id.main_tcp_image;
      ImageView mainTcpImage = ViewBindings.findChildViewById(rootView, id);
      if (mainTcpImage == null) {
        break missingId;
      }
      id = R.id.main_tcp_text;
      TextView mainTcpText = ViewBindings.findChildViewById(rootView, id);
      if (mainTcpText == null) {
        break missingId;
      }
      id = R.id.main_tcp_type;
      LinearLayout mainTcpType = ViewBindings.findChildViewById(rootView, id);
      if (mainTcpType == null) {
        break missingId;
      }
      id = R.id.main_udp_image;
      ImageView mainUdpImage = ViewBindings.findChildViewById(rootView, id);
      if (mainUdpImage == null) {
        break missingId;
      }
      id = R.id.main_udp_text;
      TextView mainUdpText = ViewBindings.findChildViewById(rootView, id);
      if (mainUdpText == null) {
        break missingId;
      }
      id = R.id.main_udp_type;
      LinearLayout mainUdpType = ViewBindings.findChildViewById(rootView, id);
      if (mainUdpType == null) {
        break missingId;
      }
      id = R.id.show_video_gift;
      ImageView showVideoGift = ViewBindings.findChildViewById(rootView, id);
      if (showVideoGift == null) {
        break missingId;
      }
      id = R.id.text_progress;
      TextView textProgress = ViewBindings.findChildViewById(rootView, id);
      if (textProgress == null) {
        break missingId;
      }
      id = R.id.usage_time_view;
      TextView usageTimeView = ViewBindings.findChildViewById(rootView, id);
      if (usageTimeView == null) {
        break missingId;
      }
      // This is the last of the 28 lookups; getting past it means every required child exists with
      // a compatible class.
      id = R.id.wave_view;
      WaveLoadingView waveView = ViewBindings.findChildViewById(rootView, id);
      if (waveView == null) {
        break missingId;
      }

      // The root is cast again for the first argument; the other arguments follow the
      // constructor's parameter order, which mirrors the field order.
      return new ActivityMainBinding((DrawerLayout) rootView, drawer, imageSwitch, mainAdContent,
          mainAutoImage, mainAutoText, mainAutoType, mainBannerLayout, mainClickView, mainImageCircle,
          mainMenuView, mainNativeLayout, mainPositionView, mainQaView, mainSelectServer,
          mainServerImage, mainServerName, mainServerView, mainShareView, mainSignImage, mainTcpImage,
          mainTcpText, mainTcpType, mainUdpImage, mainUdpText, mainUdpType, showVideoGift, textProgress,
          usageTimeView, waveView);
    }

    // Reached only through a break, so id still holds the id whose lookup returned null;
    // getResourceName turns it into the package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks any required id therefore fails at bind time, rather than leaving a null
    // field for later code to hit.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
