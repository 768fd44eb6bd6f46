package com.ralrodor.photo.editor.filters.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager that never reacts to touch, so pages change only when code sets them, and always with
 * the same scroll duration.
 */
public class NonSwipeableViewPager extends ViewPager {

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupScroller();
    }

    // Replaces the pager's internal scroller field with one that uses a fixed duration
    private void setupScroller() {
        try {
            // The scroller is looked up by the field name "mScroller". If the lookup or the
            // assignment throws, the pager keeps its default scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");

            field.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(getContext());
            field.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both touch hooks return false, so a swipe is never consumed or intercepted.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    public class FixedSpeedScroller extends Scroller {

        public FixedSpeedScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }


        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The caller's duration is ignored, so every page change scrolls over 350 ms.
            super.startScroll(startX, startY, dx, dy, 350);
        }
    }
}
