/*
 * Stand-in for SlidingMenu (com.slidingmenu.lib.SlidingMenu), written from the app's callers
 * (DrawerView, MainActivity): a small drawer without animation or swipe. attachToActivity wraps
 * the activity's content; setMenu inflates the menu layout over it, as wide as the screen less the
 * behind offset. showMenu shows the menu, showContent hides it, and a tap on the uncovered strip of
 * content while the menu shows closes it. Shadow, fade and touch mode only affect the look and
 * gestures of the original and are accepted without effect.
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	/** attachToActivity style: the menu slides with the content view, under the title/action bar. */
	public static final int SLIDING_CONTENT = 1;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout above;
	private final FrameLayout behind;
	private int mode = LEFT;
	private int behindOffset;
	private OnOpenedListener openedListener;
	private OnClosedListener closedListener;

	public SlidingMenu(Context context) {
		super(context);
		above = new FrameLayout(context);
		behind = new FrameLayout(context);
		behind.setVisibility(GONE);
		// Taps on the menu's empty parts must not reach the content under it.
		behind.setClickable(true);
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		applyMenuLayout();
	}

	/** LEFT or RIGHT: the side the menu sits on. */
	public void setMode(int mode) {
		this.mode = mode;
		applyMenuLayout();
	}

	public void setTouchModeAbove(int touchMode) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setFadeDegree(float degree) {
	}

	/** The width of content left uncovered when the menu shows. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		applyMenuLayout();
	}

	private void applyMenuLayout() {
		LayoutParams lp = (LayoutParams) behind.getLayoutParams();
		lp.gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
		lp.leftMargin = mode == RIGHT ? behindOffset : 0;
		lp.rightMargin = mode == RIGHT ? 0 : behindOffset;
		behind.setLayoutParams(lp);
	}

	/**
	 * Moves the children of the activity's content view (android.R.id.content) into this drawer
	 * and puts the drawer in their place, so the activity's own lookups still find them. Only
	 * SLIDING_CONTENT is supported.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			above.addView(child, child.getLayoutParams());
		}
		content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, behind, true);
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	public boolean isMenuShowing() {
		return behind.getVisibility() == VISIBLE;
	}

	/** There is only the one menu. */
	public boolean isSecondaryMenuShowing() {
		return false;
	}

	public void showMenu() {
		if (isMenuShowing()) {
			return;
		}
		behind.setVisibility(VISIBLE);
		if (openedListener != null) {
			openedListener.onOpened();
		}
	}

	public void showContent() {
		if (!isMenuShowing()) {
			return;
		}
		behind.setVisibility(GONE);
		if (closedListener != null) {
			closedListener.onClosed();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isMenuShowing() && ev.getActionMasked() == MotionEvent.ACTION_DOWN
				&& (ev.getX() < behind.getLeft() || ev.getX() >= behind.getRight())) {
			showContent();
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
