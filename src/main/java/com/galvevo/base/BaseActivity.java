/*
 * Base activity whose touch dispatch can let a GestureDetector watch every event and close the
 * screen on a rightward swipe. setNeedBackGesture creates the detector only on the first enable;
 * turning it off just clears the flag, so the same detector is used again if re-enabled.
 */
package com.galvevo.base;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Activity基类：setValues/setViews由子类在onCreate里自己调用；
 * setNeedBackGesture(true)后，从左向右划过屏幕宽度的三分之一即关闭当前页面
 */
public class BaseActivity extends Activity {

    private GestureDetector mGestureDetector;
    /**
     * Off by default; dispatchTouchEvent checks it on every event.
     */
    private boolean mNeedBackGesture = false;

    /** 初始化数据 */
    public void setValues() {
    }

    /** 初始化界面 */
    public void setViews() {
    }

    /** 是否开启右滑返回 */
    public void setNeedBackGesture(boolean needBackGesture) {
        mNeedBackGesture = needBackGesture;
        if (needBackGesture && mGestureDetector == null) {
            mGestureDetector = new GestureDetector(this, new BackGestureListener());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手势只做旁观，事件照常分发给界面
        if (mNeedBackGesture && mGestureDetector != null) {
            // The detector's result is ignored, so views still get the event even when the gesture
            // finishes the screen.
            mGestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /** 向右滑动（拖动或快速滑动）超过屏幕宽度1/3且以横向为主时关闭页面 */
    private class BackGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return checkBack(e1, e2);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return checkBack(e1, e2);
        }

        private boolean checkBack(MotionEvent e1, MotionEvent e2) {
            // A null start event means no down event was seen; isFinishing stops repeated finish
            // calls while the same drag goes on.
            if (e1 == null || e2 == null || isFinishing()) {
                return false;
            }
            // Measured from where the gesture started, not from the previous event.
            float dx = e2.getX() - e1.getX();
            float dy = e2.getY() - e1.getY();
            int width = getResources().getDisplayMetrics().widthPixels;
            // On a 1080 px wide screen, dx must exceed 360 and also be larger than |dy|; leftward
            // motion never counts.
            if (dx > width / 3f && Math.abs(dx) > Math.abs(dy)) {
                finish();
                return true;
            }
            return false;
        }
    }
}
