package app.image;

import android.view.MotionEvent;

/**
 * Reports a double tap on the second touch-down that lands within 700 ms of the first and within
 * touchSlop pixels of it on both axes.
 */
public class DoubleTapDetector {

    /**
     * Used for tap count determination
     */
    private int tapCount = 0;

    /**
     * Time of last tap. It is set to current touch event's time if it is a first tap. If the tap
     * qualifies as double tap, it must happen within 700 ms of the first one.
     */
    private long lastTapTime = System.currentTimeMillis();

    /**
     * Coordinates of last tap. A second tap in double tap must occur nearly the same spot as the
     * first tap.
     */
    private float lastX = 0;
    private float lastY = 0;

    /**
     * Number of pixels which is used as tap slop, which means that user may actually press the
     * control a little shifted from the same place and it still should be processed as a second tap
     * in double tap.
     */
    private float touchSlop = 10;

    /**
     * Returns true only on the tap that completes a pair. Every other event returns false.
     */
    public boolean detectDoubleTap(MotionEvent event) {

        // Only touch-down events count as taps
        if ((event.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_DOWN) {
            return false;
        }

        // Taking current time aside for use in different places:
        long now = System.currentTimeMillis();

        if (tapCount == 0) {
            // User taps now first time - let's count this as first tap
            // and move on.

            tapCount = 1;
            // Only the first tap of a pair sets lastTapTime, so the 700 ms window runs from the
            // first tap. A second tap at exactly 700 ms starts a new pair.
            lastTapTime = now;
            lastX = event.getX();
            lastY = event.getY();
        }
        else if ((now - lastTapTime) < 700L){
            // User tapped second time within 'tap twice' interval,
            // now at least if we nearly hit the same place...
            // (taps outside this limits are not counted)

            float x = event.getX();
            float y = event.getY();

            // The bounds are strict and form a square. With slop 10 and a first tap at x=100,
            // x=109.9 counts and x=110 does not.
            if (((lastX + touchSlop) > x) && ((lastX - touchSlop) < x) &&
                    ((lastY + touchSlop) > y) && ((lastY - touchSlop) < y)) {

                // This is a legit second tap - let's count it.
                tapCount++;
            } else {

                // Otherwise this is a tap outside the hit zone around the first tap,
                // so it becomes the new first tap
                tapCount = 1;
                lastTapTime = now;
                lastX = event.getX();
                lastY = event.getY();
            }
        } else {
            // User tapped again after the 'tap twice' interval,
            // so this tap starts over as a first tap
            tapCount = 1;
            lastTapTime = now;
            lastX = event.getX();
            lastY = event.getY();
        }

        // Should be processed as double tap
        if (tapCount == 2) {
            // After a double tap the count returns to 0, so a quick third tap starts a new pair
            // instead of reporting again.
            tapCount = 0;
            lastX = 0;
            lastY = 0;
            return true;
        } else {
            return false;
        }
        
    }

    /**
     * The value is in pixels. Zero or a negative slop makes the strict comparisons always fail, so
     * no double tap is ever reported.
     */
    public void setTouchSlop(float slop) {
        touchSlop = slop;
    }
}
