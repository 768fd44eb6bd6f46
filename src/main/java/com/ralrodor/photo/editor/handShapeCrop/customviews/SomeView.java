package com.ralrodor.photo.editor.handShapeCrop.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralrodor.photo.editor.handShapeCrop.CroppingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracing view of the hand crop: it shows CroppingActivity's picture, draws the strokes the
 * finger traces, and keeps their points in points (picture coordinates) for the cut. undo takes
 * the last stroke away, redo puts it back, ResetALL clears them all; the crop screen's undo,
 * redo and reset buttons are dimmed while they have nothing to do.
 */
public class SomeView extends View {
    public static ArrayList<Point> points = new ArrayList<>();
    /** The picture turned by the crop screen's rotate button. */
    public static Bitmap rotationBitmap;
    private final List<List<Point>> strokes = new ArrayList<>();
    private final List<List<Point>> undone = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5f);
        paint.setColor(Color.WHITE);
        paint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (CroppingActivity.sourceBitmap != null) {
            canvas.drawBitmap(CroppingActivity.sourceBitmap, 0, 0, null);
        }
        for (List<Point> stroke : strokes) {
            Path path = new Path();
            for (int i = 0; i < stroke.size(); i++) {
                if (i == 0) {
                    path.moveTo(stroke.get(i).x, stroke.get(i).y);
                } else {
                    path.lineTo(stroke.get(i).x, stroke.get(i).y);
                }
            }
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Point point = new Point((int) Math.max(0, Math.min(getWidth() - 1, event.getX())),
                (int) Math.max(0, Math.min(getHeight() - 1, event.getY())));
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            strokes.add(new ArrayList<Point>());
            undone.clear();
        }
        if (!strokes.isEmpty()) {
            strokes.get(strokes.size() - 1).add(point);
            points.add(point);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            updateButtons();
        }
        invalidate();
        return true;
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            undone.add(strokes.remove(strokes.size() - 1));
            refresh();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            refresh();
        }
    }

    public void ResetALL() {
        strokes.clear();
        undone.clear();
        refresh();
    }

    private void refresh() {
        points.clear();
        for (List<Point> stroke : strokes) {
            points.addAll(stroke);
        }
        updateButtons();
        invalidate();
    }

    private void updateButtons() {
        if (CroppingActivity.undoButton != null) {
            CroppingActivity.undoButton.setAlpha(strokes.isEmpty() ? 0.2f : 1f);
            CroppingActivity.undoButton.setClickable(!strokes.isEmpty());
            CroppingActivity.resetButton.setAlpha(strokes.isEmpty() ? 0.5f : 1f);
            CroppingActivity.resetButton.setClickable(!strokes.isEmpty());
            CroppingActivity.redoButton.setAlpha(undone.isEmpty() ? 0.2f : 1f);
            CroppingActivity.redoButton.setClickable(!undone.isEmpty());
        }
    }
}
