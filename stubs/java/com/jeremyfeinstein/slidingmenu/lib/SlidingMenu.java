// Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu:library): a menu that lies behind the
// activity's content and is shown by sliding the content aside. attachToActivity moves the
// activity's content (or whole window) into this view; toggle() slides it open or shut, telling
// the open/close listeners; a tap on the shifted content closes the menu. Dragging the content
// open (the touch modes other than TOUCHMODE_NONE) is not offered: it opens through toggle().
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    private static final long DURATION = 250;

    private final FrameLayout behind;
    private final FrameLayout above;
    private View menu;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private float fadeDegree;
    private boolean menuShowing;
    private OnOpenedListener openedListener;
    private OnCloseListener closeListener;
    private OnClosedListener closedListener;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        behind = new FrameLayout(context);
        behind.setVisibility(INVISIBLE);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    /** Puts this view where the activity's content (or its whole window) was, holding that content. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup parent;
        View content;
        if (slideStyle == SLIDING_WINDOW) {
            parent = (ViewGroup) activity.getWindow().getDecorView();
            content = parent.getChildAt(0);
        } else {
            parent = activity.findViewById(android.R.id.content);
            content = parent.getChildAt(0);
        }
        if (content != null) {
            parent.removeView(content);
            above.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int res) {
        setMenu(LayoutInflater.from(getContext()).inflate(res, behind, false));
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        menu = view;
        behind.addView(view);
        updateBehindWidth(getWidth());
    }

    public View getMenu() {
        return menu;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getTouchModeAbove() {
        return touchModeAbove;
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public int getBehindOffset() {
        return behindOffset;
    }

    public void setBehindOffset(int behindOffset) {
        this.behindOffset = behindOffset;
        updateBehindWidth(getWidth());
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = getContext().getDrawable(resId);
        invalidate();
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        menuShowing = true;
        behind.setVisibility(VISIBLE);
        float target = menuWidth() * (mode == RIGHT ? -1 : 1);
        above.animate().translationX(target).setDuration(DURATION)
                .setUpdateListener(a -> onSlide())
                .withEndAction(() -> {
                    if (openedListener != null) {
                        openedListener.onOpened();
                    }
                }).start();
    }

    public void showContent() {
        menuShowing = false;
        if (closeListener != null) {
            closeListener.onClose();
        }
        above.animate().translationX(0).setDuration(DURATION)
                .setUpdateListener(a -> onSlide())
                .withEndAction(() -> {
                    behind.setVisibility(INVISIBLE);
                    if (closedListener != null) {
                        closedListener.onClosed();
                    }
                }).start();
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        openedListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        closedListener = listener;
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    private void updateBehindWidth(int width) {
        LayoutParams lp = (LayoutParams) behind.getLayoutParams();
        lp.width = width > 0 ? Math.max(0, width - behindOffset) : LayoutParams.MATCH_PARENT;
        lp.gravity = mode == RIGHT ? android.view.Gravity.END : android.view.Gravity.START;
        behind.setLayoutParams(lp);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(() -> updateBehindWidth(w));
    }

    /** Fades the menu in as the content slides away. */
    private void onSlide() {
        int width = menuWidth();
        float open = width == 0 ? 1f : Math.min(1f, Math.abs(above.getTranslationX()) / width);
        behind.setAlpha(1f - fadeDegree * (1f - open));
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadowDrawable != null && shadowWidth > 0 && above.getTranslationX() != 0) {
            int edge = (int) above.getTranslationX() + (mode == RIGHT ? above.getWidth() : 0);
            int left = mode == RIGHT ? edge : edge - shadowWidth;
            shadowDrawable.setBounds(left, 0, left + shadowWidth, getHeight());
            shadowDrawable.draw(canvas);
        }
    }

    /** While the menu shows, a tap on the shifted content closes it instead of reaching the content. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return menuShowing && isOnContent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (menuShowing && isOnContent(ev)) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                showContent();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isOnContent(MotionEvent ev) {
        float x = ev.getX();
        float shift = above.getTranslationX();
        return shift >= 0 ? x >= shift : x <= getWidth() + shift;
    }

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnCloseListener {
        void onClose();
    }

    public interface OnClosedListener {
        void onClosed();
    }
}
