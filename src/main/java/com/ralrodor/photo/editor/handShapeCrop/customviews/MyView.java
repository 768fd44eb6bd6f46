/*
 * An image view moved by its image matrix: one finger drags the image, and two fingers scale it
 * around their starting midpoint and rotate it around the view's centre. Each gesture copies the
 * matrix into savedMatrix when it begins, and every move rebuilds matrix from that copy before
 * applying it with setImageMatrix. setImageBitmap keeps the bitmap so that getBitmap can render it
 * sized by the matrix scale and getNext can hand it back unchanged.
 */
package com.ralrodor.photo.editor.handShapeCrop.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyView extends TouchImageView {

    /**
     * The bitmap last passed to setImageBitmap; getBitmap and getNext read it.
     */
    protected Bitmap image;
    protected boolean isTouchEnabled = false;
    final int MODE_NONE = 0;
    final int MODE_DRAG = 1;
    final int MODE_ZOOM = 2;
    /**
     * Becomes MODE_DRAG when one finger goes down, MODE_ZOOM when a second joins, and MODE_NONE
     * once any extra finger lifts.
     */
    int mode = MODE_NONE;
    float startAngle = 0;
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    float startDistance = 1f;
    float[] lastPointers = null;
    float currentAngle = 0;
    private float[] matrixValues;
    private int imageWidth;
    private int imageHeight;

    public MyView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    /**
     * Midpoint of the first two pointers; for example, (100,200) and (300,400) give (200,300).
     */
    private void calcMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Angle in degrees of the line from pointer 1 to pointer 0, within -180 to 180 as atan2
     * returns it.
     */
    private float angleBetween(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    private float distanceBetween(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * The MATRIX scale type makes the view draw with the matrix given to setImageMatrix, which
     * onTouchEvent relies on.
     */
    void initView() {
        setFocusable(true);
        matrixValues = new float[9];
        setScaleType(ScaleType.MATRIX);
        setEnabled(true);
        enabledFlag = true;
    }

    /**
     * The bitmap is sized by the matrix scale, the length of its first and second columns (index 0
     * and 3, 1 and 4), which stays positive under rotation, while the image is drawn at identity.
     * Afterwards matrix holds only the earlier translation, and any scale or rotation is dropped.
     */
    Bitmap getBitmap() {
        matrix.getValues(matrixValues);
        // Example: scale 2 with a 90° rotation stores 0 at index 0 and 2 at index 3, so hypot
        // gives 2, and a 100x50 image makes a 200x100 bitmap.
        Bitmap bitmap = Bitmap.createBitmap((int) (image.getWidth() * Math.hypot(matrixValues[0], matrixValues[3])), (int) (image.getHeight() * Math.hypot(matrixValues[1], matrixValues[4])), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        matrix.setTranslate(0f, 0f);
        canvas.setMatrix(matrix);
        canvas.drawBitmap(image, 0f, 0f, null);
        matrix.setTranslate(matrixValues[2], matrixValues[5]);
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass handles the event first; setImageMatrix at the end then applies matrix as
        // this method leaves it.
        super.onTouchEvent(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts from a copy of the current matrix, and every move recomputes
                // from that copy, so offsets do not pile up across events.
                savedMatrix.set(matrix);
                startPoint.set(event.getX(), event.getY());
                mode = MODE_DRAG;
                lastPointers = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distanceBetween(event);
                savedMatrix.set(matrix);
                calcMidPoint(midPoint, event);
                mode = MODE_ZOOM;
                lastPointers = new float[4];
                lastPointers[0] = event.getX(0);
                lastPointers[1] = event.getX(1);
                lastPointers[2] = event.getY(0);
                lastPointers[3] = event.getY(1);
                startAngle = angleBetween(event);
                break;
            // Lifting either of two fingers ends the gesture, and the remaining finger moves
            // nothing until a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                mode = MODE_NONE;
                lastPointers = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    matrix.set(savedMatrix);
                    // Example: pressing at (100,100) and moving to (150,80) shifts the image by
                    // (50,-20) from where the gesture started.
                    matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                    currentMatrix.set( matrix );
                }
                else if (mode == MODE_ZOOM)
                    if (event.getPointerCount() == 2) {
                        float distance = distanceBetween(event);
                        matrix.set(savedMatrix);
                        // Scaling is skipped while the fingers are 10 px apart or closer. Example:
                        // 200 px apart at the start and 300 px now gives scale 1.5 around the
                        // first midpoint.
                        if (distance > 10f) {
                            float scale = distance / startDistance;
                            matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                        if (lastPointers != null) {
                            currentAngle = angleBetween(event);
                            float rotate = currentAngle - startAngle;
                            // Rotation pivots on the view's centre, not on the finger midpoint;
                            // turning the fingers from 0° to 30° adds a 30° rotation on top of the
                            // scale.
                            matrix.postRotate(rotate, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
                        }
                    }
                break;
        }
        setImageMatrix(matrix);
        return consumeTouch;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // The bitmap is stored before delegating; a null bitmap throws at the getWidth call below.
        image = bitmap;
        super.setImageBitmap(bitmap);
        imageWidth = image.getWidth();
        imageHeight = image.getHeight();
    }

    @Override
    public void buildDrawingCache() {
        super.buildDrawingCache();
    }

    @Override
    public Bitmap getDrawingCache() {
        return super.getDrawingCache();
    }

    /**
     * Returns the bitmap as it was set, without the matrix applied.
     */
    @Override
    public Bitmap getNext() {
        return image;
    }

    public void setPosition(int pos) {
        this.positionY = pos;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }



}
