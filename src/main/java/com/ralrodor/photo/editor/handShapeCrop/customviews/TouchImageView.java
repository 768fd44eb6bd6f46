package com.ralrodor.photo.editor.handShapeCrop.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view moved by touch: matrix is the one shown, savedMatrix the one at the start of a
 * gesture and currentMatrix the one after the last drag. onTouchEvent answers consumeTouch, so the
 * whole gesture comes to the view.
 */
public class TouchImageView extends AppCompatImageView {
    protected Matrix matrix = new Matrix();
    protected Matrix savedMatrix = new Matrix();
    protected Matrix currentMatrix = new Matrix();
    protected boolean enabledFlag;
    protected boolean consumeTouch = true;
    protected int positionY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The picture the view shows.
     */
    public Bitmap getNext() {
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return consumeTouch;
    }
}
