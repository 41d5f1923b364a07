/*
 * A WebView that controls whether its grandparent view may intercept single-finger drags. It
 * blocks interception from touch-down until onOverScrolled reports horizontal clamping at an edge,
 * then lets the grandparent take over; multi-finger gestures always stay with the WebView.
 */
package com.selrador.sxqx.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.core.view.MotionEventCompat;

public class ExtendedWebView extends WebView {
    public ExtendedWebView(Context context) {
        super(context);
    }

    public ExtendedWebView(Context context,
                           AttributeSet attrs) {
        super(context, attrs);
    }
    // 标记水平方向是否已滚动到边界.
    private boolean isScrollX = false;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 判断是否是多手指的滑动.
        if (MotionEventCompat.getPointerCount(event) == 1) {
            switch (event.getAction()) {
                // 水平滚动的时候, 禁止viewPager滚动.
                case MotionEvent.ACTION_DOWN:
                    // Reset on each new gesture so a clamp left over from an earlier drag does not
                    // release the grandparent at once; this needs at least two ancestor levels.
                    isScrollX = false;
                    getParent().getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Once clampedX has set isScrollX, this requests false and the grandparent may
                    // take the rest of the drag.
                    getParent().getParent().requestDisallowInterceptTouchEvent(!isScrollX);
                    break;
                case MotionEvent.ACTION_UP:
                    default:
                    // Up, cancel and every other action release the grandparent.
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        } else {
            // 游览器多手势处理.
            getParent().getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }


    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
                                  boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Read by the next ACTION_MOVE.
        isScrollX = clampedX;
    }
}
