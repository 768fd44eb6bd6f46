/*
 * Touch events build the outline as a list of CropPath strokes: ACTION_DOWN starts a stroke,
 * ACTION_MOVE extends it and records raw points in the static touchPoints, and ACTION_UP marks its
 * end. undo() and redo() move strokes between strokes and redoStack, then rebuild touchPoints from
 * the strokes left. onDraw paints the picture and strokes, refreshes the magnifier mask only while
 * drawing or after undo or redo, and places the mask and zoom overlay from the last touch
 * position. The picture and buttons come from the static fields of whichever activity is the
 * view's context, so those fields must be set before the view draws or is touched.
 */
package com.ralrodor.photo.editor.handCrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralrodor.photo.editor.R;
import com.ralrodor.photo.editor.activities.HandCropActivity;
import com.ralrodor.photo.editor.handShapeCrop.CroppingActivity;

import java.util.ArrayList;

/**
 * Draws the picture of the crop screen that shows it (HandCropActivity or CroppingActivity) with
 * the dashed crop strokes on top, plus a magnifier of radius 100 that follows the touch. Each new
 * stroke starts where the previous one ended, so together they form one outline. That screen's
 * undo, redo and reset buttons are dimmed while they have nothing to do.
 */
public class SomeView extends View implements View.OnTouchListener {
    /**
     * Static and shared by all instances. initCircle() replaces it on every construction,
     * ACTION_MOVE adds to it, and undo and redo set it to the points of the strokes shown.
     */
    public static ArrayList<Point> touchPoints = new ArrayList<>();

    /**
     * Set by undo() and redo() so the next onDraw refreshes the magnifier even though no finger is
     * down; onDraw clears it.
     */
    private boolean needsRedraw;
    private Paint strokePaint;
    /**
     * Strokes currently shown, oldest first; redoStack holds undone strokes, the most recently
     * undone last.
     */
    private ArrayList<CropPath> strokes = new ArrayList<>();
    private ArrayList<CropPath> redoStack = new ArrayList<>();
    private boolean isDrawing;
    /**
     * Magnifier radius in pixels; the mask, circle path and zoom overlay are all 2 * radius = 200
     * pixels square.
     */
    private int radius = 100;
    /**
     * Last touch position, also moved by undo, redo and reset; a touchX of -1000 parks the
     * magnifier off screen, as traced in onDraw.
     */
    float touchX, touchY;
    private Path circlePath;
    private Matrix matrix;
    private Bitmap maskBitmap, zoomBitmap;
    private Canvas maskCanvas;
    private Paint circlePaint;
    /**
     * Used only in onDraw to place the magnifier relative to the touch.
     */
    private int offsetX = 450, offsetY = 450;

    public static Bitmap sourceBitmap;
    boolean isReady = false;
    public CropPath currentPath = new CropPath();
    boolean hasStarted = false;
    Context context;

    /**
     * Fills the 200-pixel mask with the picture area around the touch, cut to the circle. The
     * matrix moves the point (touchX - 100, touchY - 100) to the mask's origin; for a touch at
     * (300, 400), the picture region from (200, 300) to (400, 500) lands in the mask. Dark grey
     * shows wherever the picture does not reach.
     */
    private void updateMask() {
        maskCanvas.setBitmap(maskBitmap);
        matrix.setTranslate(-(touchX - radius), -(touchY - radius));
        maskCanvas.clipPath(circlePath);
        maskCanvas.drawColor(Color.DKGRAY);
        Bitmap bmp = getMagnifierBitmap();
        if (bmp != null)
            maskCanvas.drawBitmap(bmp, matrix, null);
        else
            maskCanvas.drawColor(Color.DKGRAY);

    }

    /**
     * Allocates a full-size ARGB copy of the picture with all strokes drawn onto it.
     * The picture must be non-null, since there is no check here. The loop leaves currentPath
     * pointing at the last stroke.
     */
    Bitmap getMagnifierBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(picture().getWidth(), picture().getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        bitmapCanvas.save();
        bitmapCanvas.drawBitmap(picture(), 0, 0, null);
        int count = strokes.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                currentPath = strokes.get(i);
                bitmapCanvas.drawPath(currentPath, strokePaint);
            }
        }
        bitmapCanvas.restore();
        return bitmap;
    }

    /**
     * The paint must exist before initCircle(), which sets its path effect; the three constructors
     * differ only in the super call.
     */
    public SomeView(Context context) {
        super(context);
        this.context = context;
        setFocusable(true);
        setFocusableInTouchMode(true);

        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
        this.strokePaint.setStrokeWidth(5);
        this.strokePaint.setColor(Color.WHITE);
        initCircle();
        setOnTouchListener(this);
        isReady = false;
    }

    public SomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setFocusable(true);
        setFocusableInTouchMode(true);

        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
        this.strokePaint.setStrokeWidth(5);
        this.strokePaint.setColor(Color.WHITE);
        initCircle();
        setOnTouchListener(this);
        isReady = false;
    }

    public SomeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setFocusable(true);
        setFocusableInTouchMode(true);

        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
        this.strokePaint.setStrokeWidth(5);
        this.strokePaint.setColor(Color.WHITE);
        initCircle();
        setOnTouchListener(this);
        isReady = false;
    }

    /**
     * Builds the magnifier parts: a 200 by 200 zoom image, a circle path centred at (100, 100) in
     * that square, and the mask bitmap and the canvas that draws into it.
     */
    void initCircle() {
        circlePaint = new Paint();
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(3.0f);
        touchPoints = new ArrayList<>();

        circlePath = new Path();
        strokePaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));

        try {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zoom);
            zoomBitmap = Bitmap.createScaledBitmap(bitmap, radius * 2, radius * 2, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Points follow (radius + radius * sin a, radius + radius * cos a), so angle 0 starts at
        // (100, 200), the bottom of the circle, and the 361 steps from 0 to 360 degrees bring it
        // back to that start.
        circlePath.moveTo((float) (radius + radius * Math.sin(Math.toRadians(0))), (float) (radius + radius * Math.cos(Math.toRadians(0))));
        for (int i = 0; i <= 360; i++) {
            double angle = Math.toRadians(i);
            circlePath.lineTo((float) (radius + radius * Math.sin(angle)), (float) (radius + radius * Math.cos(angle)));
        }
        circlePath.close();
        matrix = new Matrix();

        maskBitmap = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);

        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(3.0f);
        circlePaint.setColor(Color.WHITE);
    }

    /**
     * Moves the most recently undone stroke back onto strokes and puts the magnifier at its end
     * point when the stroke has points; with nothing to redo it only parks the magnifier at
     * (-1000, -1000). Undo and reset are enabled afterwards in every case, and redo is dimmed once
     * the stack is empty.
     */
    public void redo() {
        needsRedraw = true;
        int count = redoStack.size();
        if (count > 0) {
            if (redoStack.get(count - 1).getPoints().size() > 0) {
                touchX = redoStack.get(count - 1).getEndX();
                touchY = redoStack.get(count - 1).getEndY();
            }
            strokes.add(redoStack.remove(count - 1));
        } else
            touchX = touchY = -1000;

        if (redoStack.size() <= 0) {
            redoButton().setAlpha(0.2f);
            redoButton().setClickable(false);
        }
        undoButton().setAlpha(1f);
        undoButton().setClickable(true);

        resetButton().setAlpha(1f);
        resetButton().setClickable(true);
        collectPoints();
        invalidate();
    }

    /**
     * Clears strokes, redo history and the shared touchPoints together, so the crop outline and
     * the undo state stay in step; currentPath stays null until the next ACTION_DOWN creates one.
     */
    public void reset() {
        currentPath = null;
        touchX = -1000;
        touchY = 100;

        hasStarted = false;

        strokes.clear();
        redoStack.clear();
        touchPoints.clear();

        resetButton().setAlpha(0.5f);
        resetButton().setClickable(false);
        undoButton().setAlpha(0.2f);
        undoButton().setClickable(false);
        redoButton().setAlpha(0.2f);
        redoButton().setClickable(false);

        invalidate();
    }

    /**
     * The removed stroke goes to the end of redoStack, so redo() restores strokes in the reverse
     * order of undoing. The magnifier jumps to the end of the new last stroke, or off screen when
     * none remain.
     */
    public void undo() {

        needsRedraw = true;
        int count = strokes.size();
        if (count > 0) {
            redoStack.add(strokes.remove(count - 1));
            count = strokes.size();
            if (count > 0) {
                touchX = strokes.get(count - 1).getEndX();
                touchY = strokes.get(count - 1).getEndY();
            } else
                touchX = -1000;
        } else {
            touchX = -1000;
            touchY = 100;
        }
        if (strokes.size() <= 0) {
            undoButton().setAlpha(0.2f);
            undoButton().setClickable(false);

            resetButton().setAlpha(0.2f);
            resetButton().setClickable(false);
        } else {
            resetButton().setAlpha(1f);
            resetButton().setClickable(true);
        }
        redoButton().setAlpha(1f);
        redoButton().setClickable(true);
        collectPoints();
        invalidate();
    }

    /**
     * The check is on the view's own context, so any context other than CroppingActivity falls
     * back to HandCropActivity's static fields.
     */
    private boolean inCroppingActivity() {
        return getContext() instanceof CroppingActivity;
    }

    private Bitmap picture() {
        return inCroppingActivity() ? CroppingActivity.sourceBitmap : HandCropActivity.currentBitmap;
    }

    private View undoButton() {
        return inCroppingActivity() ? CroppingActivity.undoButton : HandCropActivity.undoButton;
    }

    private View redoButton() {
        return inCroppingActivity() ? CroppingActivity.redoButton : HandCropActivity.redoButton;
    }

    private View resetButton() {
        return inCroppingActivity() ? CroppingActivity.resetButton : HandCropActivity.resetButton;
    }

    /** The crop follows the strokes shown: touchPoints becomes their points, in order. */
    private void collectPoints() {
        touchPoints.clear();
        for (CropPath stroke : strokes) {
            touchPoints.addAll(stroke.getPoints());
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int x = 0, y = 0;
        canvas.save();
        if (picture() != null)
            canvas.drawBitmap(picture(), 0, 0, strokePaint);
        else
            canvas.drawColor(Color.BLUE);

        int count = strokes.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {

                currentPath = strokes.get(i);
                canvas.drawPath(currentPath, strokePaint);
            }
        }

        // The reset button state is recomputed on every draw from the stroke count, whatever undo
        // or redo set before.
        if (strokes.size() > 0) {
            resetButton().setAlpha(1f);
            resetButton().setClickable(true);
        } else {
            resetButton().setAlpha(0.2f);
            resetButton().setClickable(false);
        }


        // The mask is rebuilt only while a finger is down or once after undo or redo; otherwise
        // the previous mask image is drawn again, so the full-size bitmap from
        // getMagnifierBitmap() is not allocated on every frame.
        if (isDrawing || needsRedraw) {
            updateMask();
            needsRedraw = false;
        }
        // The overlay sits 450 pixels up and left of the touch, and a value below -100 is shifted
        // 600 right or 300 down. For touchX = 300, x = -150, which becomes 450, so the overlay is
        // drawn at 550. For the parked touchX = -1000, x = -1450 becomes -850 and the overlay is
        // drawn at -750, so its 200 pixels end left of the view.
        x = (int) (touchX - offsetX);
        y = (int) (touchY - offsetY);
        if (x < -100)
            x = (int) (touchX - offsetX) + 600;
        if (y < -100)
            y = (int) (touchY - offsetY) + 300;
        if (maskBitmap != null) {
            canvas.drawBitmap(maskBitmap, x + radius, y + radius, null);
            canvas.drawBitmap(zoomBitmap, x + radius, y + radius, null);
        } else {
            canvas.drawBitmap(zoomBitmap, x + radius, y + radius, null);
            canvas.drawCircle((touchX - offsetX), touchY, radius, circlePaint);
            canvas.drawCircle(x + 150, y + 150, 3.0f, circlePaint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // clickPoint keeps the raw event coordinates; only touchX and touchY, which place the
        // magnifier, are clamped below.
        Point clickPoint = new Point();
        clickPoint.x = (int) event.getX();
        clickPoint.y = (int) event.getY();
        touchX = event.getX();
        touchY = event.getY();

        if (touchX >= getWidth())
            touchX = getWidth();
        else if (touchY >= getHeight())
            touchY = getHeight() - 3;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                undoButton().setAlpha(1f);
                undoButton().setClickable(true);
                isDrawing = true;
                currentPath = new CropPath();

                // Starting a stroke discards the redo history, so the check at the end of this
                // case always finds redoStack empty and dims redo.
                redoStack.clear();

                // A stroke that follows an earlier one begins with a line from that stroke's end
                // point to the new touch, so the outline stays joined even when the finger lands
                // somewhere else.
                if (strokes.size() > 0) {
                    // continue from the end of the previous stroke
                    CropPath path = strokes.get(strokes.size() - 1);
                    currentPath.moveTo(path.getEndX(), path.getEndY());
                    currentPath.setStartPoint(path.getEndX(), path.getEndY());
                    currentPath.lineTo(event.getX(), event.getY());
                } else {
                    currentPath.moveTo(event.getX(), event.getY());
                    currentPath.lineTo(event.getX(), event.getY());
                    currentPath.setStartPoint((int) event.getX(), (int) event.getY());
                }
                // The stroke is listed at once so it is drawn while the finger moves; the list is
                // non-empty right after, so undo and reset are always enabled in this case.
                strokes.add(currentPath);
                if (strokes.size() > 0) {
                    undoButton().setAlpha(1f);
                    undoButton().setClickable(true);

                    resetButton().setAlpha(1f);
                    resetButton().setClickable(true);
                } else {
                    undoButton().setAlpha(0.2f);
                    undoButton().setClickable(false);

                    resetButton().setAlpha(0.2f);
                    resetButton().setClickable(false);
                }

                if (redoStack.size() > 0) {
                    redoButton().setAlpha(1f);
                    redoButton().setClickable(true);
                } else {
                    redoButton().setAlpha(0.2f);
                    redoButton().setClickable(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                currentPath.lineTo(event.getX(), event.getY());
                // Only move events add points to touchPoints; down and up events add none.
                touchPoints.add(clickPoint);
                break;
            case MotionEvent.ACTION_UP:
                isDrawing = false;
                // This end point is what the next ACTION_DOWN, undo() and redo() read.
                currentPath.setEndPoint((int) event.getX(), (int) event.getY());
                break;
            default:
                break;
        }
        System.gc();
        invalidate();
        return true;
    }
}
