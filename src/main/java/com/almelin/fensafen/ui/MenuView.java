/*
 * Slides a menu panel over an activity by scrolling this layout's content with a Scroller, and
 * dims the page with a clickable mask while the menu is open. Construction needs an Activity whose
 * content view is already set, because init casts the context and adds the mask inside the
 * activity's root layout. After create or createWithDirection, attach places the panel over the
 * content frame and parks it off-screen. open and close then start slides that computeScroll
 * advances each frame, and the opened and scrolling flags decide which calls are ignored.
 */
package com.almelin.fensafen.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.almelin.fensafen.R;
import com.almelin.fensafen.util.DisplayUtils;

public class MenuView extends RelativeLayout {
    private Context context;

    private Activity activity;

    private View contentView;

    private Scroller scroller = null;

    private int menuWidth = 0;

    private int screenWidth = 0;

    // 滚动标记
    private boolean scrolling = false;

    private boolean opened = false;

    private View maskView;

    private Direction direction = Direction.LEFT;

    private int animDuration = 600;

    public enum Direction {
        LEFT,
        RIGHT
    }

    public MenuView(Context context) {
        this(context, null);
    }

    public MenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    /**
     * 给窗口添加一层半透明的遮罩，当菜单打开时显示出来，给用户一种灰度不可操作的感觉
     */
    private void addMaskView(Activity activity, Direction direction) {
        this.direction = direction;
        // The first child of the content frame is the activity's root layout, so setContentView
        // must run first; the mask joins that layout and therefore sits below this menu, which
        // attach adds to the frame later.
        ViewGroup parent = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        maskView = new View(activity);
        maskView.setBackgroundColor(context.getResources().getColor(R.color.mask_color));
        parent.addView(maskView, parent.getLayoutParams());
        maskView.setVisibility(View.GONE);
        // Clickable so taps on the dimmed area close the menu instead of reaching the page below.
        maskView.setClickable(true);
        maskView.setOnClickListener(this::onMaskClick);
    }

    /**
     * 通过Activity来创建一个MenuView
     */
    public static MenuView create(Activity activity) {
        return new MenuView(activity);
    }

    /**
     * 通过指定方向来创建一个MenuView
     */
    public static MenuView createWithDirection(Activity activity, Direction direction) {
        MenuView menu = new MenuView(activity);
        menu.direction = direction;
        return menu;
    }

    /**
     * 初始化布局参数
     */
    private void init(Context context) {
        this.context = context;
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);

        scroller = new Scroller(context);
        screenWidth = DisplayUtils.getScreenSize(context)[0];
        // Integer math multiplies before dividing, e.g. a 1080 px screen gives 840; positionMenu
        // later replaces this with the content's measured width.
        menuWidth = screenWidth * 7 / 9;
        // Throws ClassCastException unless the context is an Activity.
        addMaskView((Activity) context, direction);
    }

    /**
     * 设置半透明背景显隐
     */
    private void setMaskVisible(boolean isVisible) {
        if (isVisible) {
            maskView.setVisibility(View.VISIBLE);
            AlphaAnimation alphaAnimation =
                    new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(animDuration);
            maskView.startAnimation(alphaAnimation);
        } else {
            maskView.setVisibility(View.GONE);
        }
    }

    /**
     * 半透明背景被点击事件
     */
    private void onMaskClick(View v) {
        if (isOpen()) {
            close();
        }
    }

    /**
     * 根据方向确定菜单显示位置
     */
    private void positionMenu() {
        // Runs from a post() in attach, after layout, so getWidth() is the real width rather than
        // 0.
        menuWidth = contentView.getWidth();
        switch (direction) {
            case LEFT:
                // A positive scrollX shifts content left, so scrolling by the full screen width
                // parks a LEFT panel off the left edge; RIGHT uses the negative value for the
                // right edge.
                scrollTo(screenWidth, 0);
                break;
            case RIGHT:
                scrollTo(-screenWidth, 0);
                break;
        }
    }

    /**
     * 不断刷新页面，直到滑动结束
     */
    @Override
    public void computeScroll() {
        // True while the Scroller animation runs: each pass applies the current offset and
        // requests another frame, and false marks the slide finished.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            scrolling = true;
        } else {
            scrolling = false;
        }

        super.computeScroll();
    }

    /**
     * 关闭菜单
     */
    public void close() {
        // Skips only when closed and idle, so calling close() during an opening slide starts
        // closing from the current offset.
        if (!isOpen() && !scrolling) {
            return;
        }

        switch (direction) {
            case LEFT:
                animateScroll(getScrollX(), menuWidth, animDuration);
                break;
            case RIGHT:
                animateScroll(getScrollX(), -menuWidth, animDuration);
                break;
        }

        this.setMaskVisible(false);
        opened = false;
    }

    /**
     * Scroller.startScroll takes a distance, so toX is how far to move from fromX, not an end
     * position; invalidate() starts the draw passes that call computeScroll.
     */
    public void animateScroll(int fromX, int toX, int duration) {
        scrolling = true;
        scroller.startScroll(fromX, 0, toX, 0, duration);
        invalidate();
    }

    /**
     * 菜单打开时消费按下事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claiming ACTION_DOWN while open keeps touches on the panel from reaching views behind
        // it.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOpen()) {
            return true;
        }

        return super.onTouchEvent(event);
    }

    /**
     * 设置菜单宽度
     */
    public void setMenuWidth(int menuWidth) {
        // Needs layout params, which exist once attach has added the view; before that
        // getLayoutParams() returns null.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = menuWidth;
        this.menuWidth = menuWidth;
        setLayoutParams(params);
    }

    public boolean isOpen() {
        return opened;
    }

    /**
     * 添加一个菜单View
     */
    public void attach(Activity activity, View content) {
        this.activity = activity;
        this.contentView = content;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(contentView, params);

        contentView.post(this::positionMenu);

        // Added after the root layout that holds the mask, so the menu draws above both the page
        // and the mask.
        ViewGroup decor = activity.findViewById(android.R.id.content);
        decor.addView(this);
        FrameLayout.LayoutParams frame =
                (FrameLayout.LayoutParams) getLayoutParams();
        switch (direction) {
            case LEFT:
                frame.gravity = Gravity.LEFT;
                frame.leftMargin = 0;
                break;
            case RIGHT:
                frame.gravity = Gravity.RIGHT;
                frame.rightMargin = 0;
                break;
        }

        // adjust margin when a title view exists
        TextView toolbarTitle = activity.findViewById(android.R.id.title);
        if (toolbarTitle != null) {
            frame.topMargin = DisplayUtils.getStatusBarHeight(context);
        }

        // 状态栏为半透明时，菜单下移一个状态栏高度
        if ((this.activity.getWindow().getAttributes().flags &
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
            frame.topMargin = DisplayUtils.getStatusBarHeight(context);
        }

        setLayoutParams(frame);
    }

    /**
     * 打开菜单
     */
    public void open() {
        if (isOpen() && !scrolling) {
            return;
        }

        switch (direction) {
            case LEFT:
                // LEFT starts at scrollX menuWidth and moves by -menuWidth, e.g. from 840 to 0,
                // where the panel is fully shown; close() then moves by +menuWidth back to 840.
                animateScroll(menuWidth, -menuWidth, animDuration);
                break;
            case RIGHT:
                animateScroll(-menuWidth, menuWidth, animDuration);
                break;
        }

        setMaskVisible(true);
        opened = true;
    }
}
