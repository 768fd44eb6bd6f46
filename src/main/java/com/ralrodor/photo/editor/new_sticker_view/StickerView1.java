/*
 * Holds stickers in a list whose order is also the paint order, so later stickers cover earlier
 * ones. addSticker places and selects a sticker, and onDraw paints each one through its own
 * matrix, then the selection's border and delete mark. onTouchEvent shares current and the last*
 * fields across the events of one gesture. A down event picks the sticker, a second finger records
 * the baseline, and each move changes the matrix by the step since the previous event.
 */
package com.ralrodor.photo.editor.new_sticker_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralrodor.photo.editor.views.EditModeController;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker layer over a picture. A touch on a sticker selects it (a border shows which, and a
 * red mark on its first corner that deletes it when touched); one finger then drags it, two
 * fingers scale and turn it. A touch beside every sticker clears the selection and goes on to the
 * views below. Locked, the stickers stay put; constrained, their centres stay on the view.
 */
public class StickerView1 extends View implements EditModeController {

    /** Hears of a sticker of the layer being touched. */
    public interface OnStickerOperationListener {
        void onStickerTouched(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 dp in pixels, for example 24 px at density 2; it is both the drawn mark's radius and the
     * touch distance that counts as a hit.
     */
    private final float deleteRadius;
    private Sticker current;
    private boolean constrained, locked;
    /**
     * Position, finger spread and finger angle from the previous event, so each move applies only
     * the change since then.
     */
    private float lastX, lastY, lastDistance, lastAngle;
    private OnStickerOperationListener operationListener;

    public StickerView1(Context context) {
        this(context, null);
    }

    public StickerView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(3);
        deletePaint.setColor(Color.RED);
        deleteRadius = 12 * getResources().getDisplayMetrics().density;
    }

    /**
     * Adds the sticker in the middle of the view, at most half the view's size, and selects it.
     * The tag names the kind of sticker ("Normal Text", "Show Text"); all kinds draw alike.
     */
    public void addSticker(Sticker sticker, String tag) {
        float scale = 1f;
        if (getWidth() > 0 && getHeight() > 0) {
            // Example: a 1000x800 view and an 800x200 sticker give min(1, min(0.625, 2)) = 0.625,
            // so the sticker is drawn at 500x125 and never grows.
            scale = Math.min(1f, Math.min(getWidth() / 2f / sticker.getWidth(), getHeight() / 2f / sticker.getHeight()));
        }
        sticker.matrix.setScale(scale, scale);
        // Centres the scaled sticker: in the example (1000-500)/2 = 250 and (800-125)/2 = 337.5.
        // Before layout the size is 0, so the scale stays 1 and the centre lands on the view's
        // origin.
        sticker.matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2, (getHeight() - sticker.getHeight() * scale) / 2);
        stickers.add(sticker);
        current = sticker;
        invalidate();
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    public void setInEdit(boolean inEdit) {
        // Turning edit on leaves the selection as it is.
        setEditMode(inEdit);
    }

    /** Out of edit, no sticker is selected and no border is drawn. */
    public void setEditMode(boolean editMode) {
        if (!editMode) {
            clearSelection();
        }
    }

    public void clearSelection() {
        current = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Sticker sticker : stickers) {
            canvas.save();
            canvas.concat(sticker.matrix);
            sticker.draw(canvas);
            canvas.restore();
        }
        if (current != null) {
            // Mapped corners in the order top-left, top-right, bottom-right, bottom-left; the line
            // list pairs them into the four edges.
            float[] c = current.corners();
            canvas.drawLines(new float[]{c[0], c[1], c[2], c[3], c[2], c[3], c[4], c[5],
                    c[4], c[5], c[6], c[7], c[6], c[7], c[0], c[1]}, borderPaint);
            canvas.drawCircle(c[0], c[1], deleteRadius, deletePaint);
            canvas.drawLine(c[0] - deleteRadius / 2, c[1] - deleteRadius / 2, c[0] + deleteRadius / 2, c[1] + deleteRadius / 2, borderPaint);
            canvas.drawLine(c[0] - deleteRadius / 2, c[1] + deleteRadius / 2, c[0] + deleteRadius / 2, c[1] - deleteRadius / 2, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // This check runs before the hit test, so a touch on the mark deletes the sticker
                // even where the mark sticks out past the sticker.
                if (current != null && Math.hypot(event.getX() - current.corners()[0], event.getY() - current.corners()[1]) <= deleteRadius) {
                    stickers.remove(current);
                    clearSelection();
                    return true;
                }
                current = null;
                // The search runs from the top of the paint order and stops at the first hit, so
                // the sticker drawn on top wins.
                for (int i = stickers.size() - 1; i >= 0 && current == null; i--) {
                    if (stickers.get(i).contains(event.getX(), event.getY())) {
                        current = stickers.get(i);
                    }
                }
                invalidate();
                lastX = event.getX();
                lastY = event.getY();
                if (current != null && operationListener != null) {
                    operationListener.onStickerTouched(current);
                }
                // False when nothing was hit, so the view takes none of the gesture and it reaches
                // the views below.
                return current != null;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Baseline for the first two-finger move; without it the first move would scale
                // and turn from stale values.
                lastDistance = distance(event);
                lastAngle = angle(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Resumes dragging from the finger that stays, so the sticker does not jump to it.
                int left = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(left);
                lastY = event.getY(left);
                break;
            case MotionEvent.ACTION_MOVE:
                // A locked sticker can still be selected and deleted.
                if (current == null || locked) {
                    break;
                }
                if (event.getPointerCount() > 1) {
                    float midX = (event.getX(0) + event.getX(1)) / 2, midY = (event.getY(0) + event.getY(1)) / 2;
                    float distance = distance(event), angle = angle(event);
                    // Guards against a division by zero. Example: a spread going from 100 to 150
                    // px scales by 1.5 about the midpoint.
                    if (lastDistance > 0) {
                        current.matrix.postScale(distance / lastDistance, distance / lastDistance, midX, midY);
                    }
                    current.matrix.postRotate(angle - lastAngle, midX, midY);
                    lastDistance = distance;
                    lastAngle = angle;
                } else {
                    // A single finger is pointer 0, and getX() reads it.
                    current.matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                if (constrained) {
                    float[] centre = {current.getWidth() / 2f, current.getHeight() / 2f};
                    current.matrix.mapPoints(centre);
                    // Moves the sticker by whatever brings its centre back inside, for example a
                    // centre at x 1100 on a 1000-wide view shifts by -100.
                    current.matrix.postTranslate(Math.max(0, Math.min(getWidth(), centre[0])) - centre[0],
                            Math.max(0, Math.min(getHeight(), centre[1])) - centre[1]);
                }
                invalidate();
                break;
        }
        // Once a sticker is selected, every later event of the gesture is kept here.
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // Degrees of the line from pointer 0 to pointer 1; moves rotate by the change in this
        // value.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
