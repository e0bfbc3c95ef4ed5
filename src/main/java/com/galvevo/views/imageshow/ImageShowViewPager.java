package com.galvevo.views.imageshow;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that works together with TouchImageView: while the current
 * TouchImageView is zoomed, the pager only takes touch events when the image
 * is scrolled to one of its sides.
 */
public class ImageShowViewPager extends ViewPager {
	public ImageShowViewPager(Context context) {
		super(context);
	}

	public ImageShowViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must be set before the first touch event, because every touch handler reads it.
	 */
	public TouchImageView mCurrentView;
	PointF last;

	/**
	 * Process the motion event to determine the direction
	 * 
	 * @param event
	 * @return the difference the current event and the original event
	 */
	private float[] handleMotionEvent(MotionEvent event) {
		// Only pointer 0 counts. last is set on DOWN, so a MOVE or UP must follow a DOWN. Other
		// actions return null.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Set the original point
			last = new PointF(event.getX(0), event.getY(0));
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			PointF curr = new PointF(event.getX(0), event.getY(0));
			float[] diff = new float[2];
			// Example: DOWN at x=300 and MOVE at x=240 give diff[0] = -60, a drag toward the next
			// page.
			diff[0] = curr.x - last.x;
			diff[1] = curr.y - last.y;
			return diff;
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On UP the pager always gets the event so a drag it started can end, whatever is returned
		// below.
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			super.onTouchEvent(event);
		}
		// Gets the difference of the event
		float[] diff = handleMotionEvent(event);
		// Check to make sure the pager can scroll before copping the events
		if (mCurrentView.pagerCanScroll() == true) {
			return super.onTouchEvent(event);
		}
		// We can only swipe if the TouchImageView is on the side
		if (diff != null && mCurrentView.onRightSide && diff[0] < 0) {
			return super.onTouchEvent(event);
		}
		if (diff != null && mCurrentView.onLeftSide && diff[0] > 0) {
			return super.onTouchEvent(event);
		}
		// Events without a diff go to the pager whenever the image touches either edge.
		if (diff == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
			return super.onTouchEvent(event);
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			super.onInterceptTouchEvent(event);
		}
		// Gets the difference of the event
		float[] diff = handleMotionEvent(event);
		// Check to make sure the pager can scroll before copping the events
		if (mCurrentView.pagerCanScroll() == true) {
			return super.onInterceptTouchEvent(event);
		}
		// We can only swipe if the TouchImageView is on the side
		if (diff != null && mCurrentView.onRightSide && diff[0] < 0) {
			return super.onInterceptTouchEvent(event);
		}
		if (diff != null && mCurrentView.onLeftSide && diff[0] > 0) {
			return super.onInterceptTouchEvent(event);
		}
		if (diff == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
			return super.onInterceptTouchEvent(event);
		}
		return false;
	}
}
