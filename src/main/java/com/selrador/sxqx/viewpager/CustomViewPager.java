/*
 * A ViewPager whose swipe paging can be switched off: while the flag is false it neither
 * intercepts nor handles touches, and setCurrentItem jumps without the scroll animation.
 */
package com.selrador.sxqx.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    /**
     * Swiping is enabled until setCanScroll(false) is called.
     */
    private boolean isCanScroll=true;

    public void setCanScroll(boolean isCanScroll){
        this.isCanScroll=isCanScroll;
    }

    public CustomViewPager(@NonNull Context context) {
        super(context);
    }

    public CustomViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // The short-circuit skips the superclass when scrolling is disabled, so child views
            // keep every touch; an IllegalArgumentException from the superclass is printed and
            // treated as no interception.
            return isCanScroll && super.onInterceptTouchEvent(ev);
        }  catch (IllegalArgumentException e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isCanScroll && super.onTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item) {
        // Passing smoothScroll false makes programmatic page changes switch instantly.
        super.setCurrentItem(item,false);
    }
}
