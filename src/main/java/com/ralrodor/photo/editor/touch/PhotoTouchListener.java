package com.ralrodor.photo.editor.touch;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Moves the picture of an ImageView with one finger and zooms it with two, through the view's
 * image matrix, starting from where the view's scale type put it.
 */
public class PhotoTouchListener implements View.OnTouchListener {

    private final Matrix matrix = new Matrix();
    private final Matrix startMatrix = new Matrix();
    private boolean started, zooming;
    private float startX, startY, startDistance, midX, midY;

    /** Moves on from the given matrix, the one just set on the view. */
    public void setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ImageView imageView = (ImageView) view;
        if (!started) {
            matrix.set(imageView.getImageMatrix());
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            started = true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startMatrix.set(matrix);
                startX = event.getX();
                startY = event.getY();
                zooming = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                midX = (event.getX(0) + event.getX(1)) / 2;
                midY = (event.getY(0) + event.getY(1)) / 2;
                startMatrix.set(matrix);
                zooming = startDistance > 10f;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the photo drags on from here.
                int left = event.getActionIndex() == 0 ? 1 : 0;
                startMatrix.set(matrix);
                startX = event.getX(left);
                startY = event.getY(left);
                zooming = false;
                break;
            case MotionEvent.ACTION_MOVE:
                matrix.set(startMatrix);
                if (zooming) {
                    float scale = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) / startDistance;
                    matrix.postScale(scale, scale, midX, midY);
                } else {
                    matrix.postTranslate(event.getX() - startX, event.getY() - startY);
                }
                imageView.setImageMatrix(matrix);
                break;
        }
        return true;
    }
}
