/*
 * Keeps an ordered list of stickers, each placed by its own Matrix, draws them in list order and
 * frames the selected one with its buttons. onTouchEvent passes a first finger to touchDown, which
 * picks the lock, delete, flip or handle button, a sticker under the finger, or a miss. touchDown
 * also sets the mode that move() then applies to the selected sticker's matrix. Changes reach the
 * optional StickerListener after the matrix or list has changed.
 */
package com.ralrodor.photo.editor.textStickerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import sticker.StickerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker layer over the collage. A finger on a sticker selects and drags it, two fingers
 * scale and turn it; the selected sticker has a delete button (top left), a flip button (top
 * right), a scale-and-turn handle (bottom right) and a lock button (bottom left, grey while
 * locked). A locked sticker is selected but not moved. Touches that miss every sticker go through
 * to the photos below.
 */
public class StickerViewString extends View {

    /**
     * Optional callbacks, each given the sticker concerned; each call comes after the layer has
     * already changed, and the lock button toggles without any call.
     */
    public interface StickerListener {
        void onClearSelection(StickerItem sticker);

        void onStickerTouched(StickerItem sticker);

        void onStickerReleased(StickerItem sticker);

        void onStickerMoved(StickerItem sticker);

        void onStickerFlipped(StickerItem sticker);

        void onStickerRotated(StickerItem sticker);

        void onStickerScaled(StickerItem sticker);

        void onStickerRemoved(StickerItem sticker);
    }

    /**
     * Gesture modes: NONE ignores moves, DRAG translates, PINCH scales and turns about the two
     * fingers' midpoint, HANDLE about the sticker's centre.
     */
    private static final int NONE = 0, DRAG = 1, PINCH = 2, HANDLE = 3;
    /**
     * Drawing order: later stickers are drawn over earlier ones, and touchDown searches from the
     * end so the topmost sticker under a finger wins.
     */
    private final List<StickerItem> stickers = new ArrayList<>();
    private StickerItem currentSticker;
    private StickerListener listener;
    private boolean controlsVisible;
    private boolean deselectOnMiss = true;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float buttonRadius;
    private int mode = NONE;
    /**
     * Finger position, finger spread and angle in degrees at the previous event; each move applies
     * only the change since then.
     */
    private float lastX, lastY, lastDistance, lastAngle;

    public StickerViewString(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Drawn button radius of 12 dp; touches count within 1.5 times this, e.g. 24 px drawn and
        // 36 px reach at density 2.
        buttonRadius = 12f * context.getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2f);
        framePaint.setColor(Color.WHITE);
        buttonPaint.setStrokeWidth(3f);
    }

    public void setStickerListener(StickerListener listener) {
        this.listener = listener;
    }

    /**
     * Adds the sticker in the middle of the layer, at most half the layer wide, and selects it.
     */
    public void addSticker(StickerItem sticker) {
        // Shrinks to half the layer's width at most and never enlarges: a 1000 px layer and an 800
        // px sticker give min(1, 500/800) = 0.625; max(1, ...) keeps a zero-wide sticker from
        // dividing by zero. While the layer is not yet laid out its width is 0, which gives scale
        // 0.
        float scale = Math.min(1f, getWidth() / 2f / Math.max(1, sticker.getWidth()));
        sticker.getMatrix().setScale(scale, scale);
        // Translates after scaling so the scaled size is centred: (1000 - 800 * 0.625) / 2 = 250
        // px from the left.
        sticker.getMatrix().postTranslate((getWidth() - sticker.getWidth() * scale) / 2,
                (getHeight() - sticker.getHeight() * scale) / 2);
        stickers.add(sticker);
        currentSticker = sticker;
        invalidate();
    }

    public StickerItem getCurrentSticker() {
        return currentSticker;
    }

    /**
     * Locks or unlocks the selected sticker.
     */
    public void setLocked(boolean locked) {
        // No redraw here; the lock button's colour and the hidden buttons change at the next
        // invalidate, such as refreshStickers().
        if (currentSticker != null) {
            currentSticker.locked = locked;
        }
    }

    public boolean hasSelectedSticker() {
        return currentSticker != null;
    }

    public boolean hasLockedSticker() {
        // True if any sticker in the layer is locked, selected or not.
        for (StickerItem sticker : stickers) {
            if (sticker.locked) {
                return true;
            }
        }
        return false;
    }

    public void deselectSticker() {
        currentSticker = null;
        invalidate();
    }

    /**
     * While true the layer keeps a touch that misses every sticker and clears the selection;
     * while false it goes through to the photos, as does every such touch with nothing selected.
     */
    public void setControlsVisible(boolean visible) {
        controlsVisible = visible;
    }

    /**
     * While false (the sticker panel is open) a touch that misses every sticker keeps the
     * selection; while true it clears it.
     */
    public void setDeselectOnMiss(boolean flag) {
        deselectOnMiss = flag;
    }

    /**
     * Draws every sticker again, for instance after one of them changed.
     */
    public void refreshStickers() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (StickerItem sticker : stickers) {
            sticker.draw(canvas);
        }
        if (currentSticker != null) {
            // Eight numbers, four corner x,y pairs in the order the buttons use: delete, flip,
            // handle, lock.
            float[] c = currentSticker.getCorners();
            Path frame = new Path();
            frame.moveTo(c[0], c[1]);
            frame.lineTo(c[2], c[3]);
            frame.lineTo(c[4], c[5]);
            frame.lineTo(c[6], c[7]);
            frame.close();
            canvas.drawPath(frame, framePaint);
            // A locked sticker shows only its frame and the lock button, matching touchDown, which
            // then tests only that button.
            if (!currentSticker.locked) {
                drawButton(canvas, c[0], c[1], Color.RED);
                drawButton(canvas, c[2], c[3], Color.BLUE);
                drawButton(canvas, c[4], c[5], Color.rgb(0, 150, 0));
            }
            drawButton(canvas, c[6], c[7], currentSticker.locked ? Color.DKGRAY : Color.rgb(255, 160, 0));
        }
    }

    private void drawButton(Canvas canvas, float x, float y, int color) {
        buttonPaint.setColor(color);
        canvas.drawCircle(x, y, buttonRadius, buttonPaint);
    }

    private boolean near(float x, float y, float cx, float cy) {
        return Math.hypot(x - cx, y - cy) <= buttonRadius * 1.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        // Only ACTION_DOWN can return false; Android then sends no more events of that gesture to
        // this view, so it reaches the photos below.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return touchDown(x, y);
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch starts only when a second finger lands on an unlocked selection; a third
                // finger leaves the current mode as it is.
                if (currentSticker != null && !currentSticker.locked && event.getPointerCount() == 2) {
                    mode = PINCH;
                    lastDistance = distance(event);
                    lastAngle = angle(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                move(event, x, y);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Any finger lifting ends the mode, so the finger still down does not drag until
                // the next ACTION_DOWN.
                mode = NONE;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                // Reported at the end of every gesture while a sticker is still selected, after a
                // drag or a plain tap alike.
                if (currentSticker != null && listener != null) {
                    listener.onStickerReleased(currentSticker);
                }
                return true;
            default:
                return true;
        }
    }

    private boolean touchDown(float x, float y) {
        lastX = x;
        lastY = y;
        mode = NONE;
        // The lock button is tested first and also on a locked sticker, so it can unlock it; a
        // touch within reach of that corner toggles the lock instead of selecting or dragging.
        if (currentSticker != null && near(x, y, currentSticker.getCorners()[6], currentSticker.getCorners()[7])) {
            currentSticker.locked = !currentSticker.locked;
            invalidate();
            return true;
        }
        // Delete, flip and handle are tested in that order, so where their reach overlaps on a
        // small sticker the earlier button wins.
        if (currentSticker != null && !currentSticker.locked) {
            float[] c = currentSticker.getCorners();
            if (near(x, y, c[0], c[1])) {
                StickerItem removed = currentSticker;
                stickers.remove(removed);
                currentSticker = null;
                invalidate();
                if (listener != null) {
                    listener.onStickerRemoved(removed);
                }
                return true;
            }
            if (near(x, y, c[2], c[3])) {
                float[] center = center(currentSticker);
                // Mirrors across the vertical line through the sticker's centre, in layer
                // coordinates.
                currentSticker.getMatrix().postScale(-1f, 1f, center[0], center[1]);
                invalidate();
                if (listener != null) {
                    listener.onStickerFlipped(currentSticker);
                }
                return true;
            }
            if (near(x, y, c[4], c[5])) {
                mode = HANDLE;
                float[] center = center(currentSticker);
                // Start distance and angle of the finger from the centre; move() scales and turns
                // by their change.
                lastDistance = (float) Math.hypot(x - center[0], y - center[1]);
                lastAngle = (float) Math.toDegrees(Math.atan2(y - center[1], x - center[0]));
                return true;
            }
        }
        // Topmost first; a locked sticker is selected but gets mode NONE, so it is not dragged.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                currentSticker = stickers.get(i);
                mode = currentSticker.locked ? NONE : DRAG;
                invalidate();
                if (listener != null) {
                    listener.onStickerTouched(currentSticker);
                }
                return true;
            }
        }
        // On a miss with a selection and deselectOnMiss, the selection is cleared and the gesture
        // kept only while controlsVisible; every other miss returns false and goes through.
        if (deselectOnMiss && currentSticker != null) {
            StickerItem cleared = currentSticker;
            currentSticker = null;
            invalidate();
            if (listener != null) {
                listener.onClearSelection(cleared);
            }
            return controlsVisible;
        }
        return false;
    }

    private void move(MotionEvent event, float x, float y) {
        if (currentSticker == null) {
            return;
        }
        Matrix matrix = currentSticker.getMatrix();
        if (mode == DRAG) {
            // Moves by the finger's step since the last event: from (100,100) to (110,95) shifts
            // the sticker 10 px right and 5 px up.
            matrix.postTranslate(x - lastX, y - lastY);
            lastX = x;
            lastY = y;
            if (listener != null) {
                listener.onStickerMoved(currentSticker);
            }
        } else if (mode == PINCH && event.getPointerCount() >= 2) {
            float distance = distance(event), angle = angle(event);
            float px = (event.getX(0) + event.getX(1)) / 2, py = (event.getY(0) + event.getY(1)) / 2;
            // Ratio of spreads and change of angle: fingers going from 200 to 300 px apart scale
            // by 1.5 about their midpoint.
            scaleAndTurn(matrix, distance / lastDistance, angle - lastAngle, px, py);
            lastDistance = distance;
            lastAngle = angle;
        } else if (mode == HANDLE) {
            float[] center = center(currentSticker);
            float distance = (float) Math.hypot(x - center[0], y - center[1]);
            float angle = (float) Math.toDegrees(Math.atan2(y - center[1], x - center[0]));
            // Same about the centre: the finger going from 100 px right of it to 150 px below it
            // scales by 1.5 and turns 90 degrees, since y points down.
            scaleAndTurn(matrix, distance / lastDistance, angle - lastAngle, center[0], center[1]);
            lastDistance = distance;
            lastAngle = angle;
        }
        // Redraws after every move, even in mode NONE.
        invalidate();
    }

    private void scaleAndTurn(Matrix matrix, float scale, float degrees, float px, float py) {
        // Skips a ratio that is zero, negative, infinite or NaN, e.g. a start distance of 0 gives
        // infinity or 0/0; the rotation still applies.
        if (scale > 0 && !Float.isInfinite(scale) && !Float.isNaN(scale)) {
            matrix.postScale(scale, scale, px, py);
            if (listener != null) {
                listener.onStickerScaled(currentSticker);
            }
        }
        // An angle crossing ±180 degrees between events gives a step near 360, a full turn that
        // leaves the sticker looking the same.
        matrix.postRotate(degrees, px, py);
        if (listener != null) {
            listener.onStickerRotated(currentSticker);
        }
    }

    private static float[] center(StickerItem sticker) {
        float[] c = sticker.getCorners();
        // Midpoint of two opposite corners; the diagonals of a scaled, turned or flipped rectangle
        // still bisect each other, so this is its centre.
        return new float[]{(c[0] + c[4]) / 2, (c[1] + c[5]) / 2};
    }

    private static float distance(MotionEvent event) {
        // Uses the pointers at index 0 and 1.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
