package com.ralrodor.photo.editor.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * One sticker of the greeting card, on a view of its own over the card: a bitmap, a drawable, or
 * a GIF given as its still frames, shown in turn every 100 ms. It starts in the middle, at most
 * half the card's size; one finger drags it, two scale and turn it. In edit a border shows it,
 * with a red mark on its first corner that deletes it. Touches beside it go on to the views below.
 */
public class GifStickerView extends ImageView implements EditModeController {

    /** Hears of the sticker's delete mark being touched, and of the sticker being touched. */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(GifStickerView sticker);
    }

    public final Handler frameHandler = new Handler(Looper.getMainLooper());
    public boolean isStatic = true;
    private final Matrix matrix = new Matrix();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float deleteRadius;
    private int stickerType;
    private int[] frameIds;
    private int frame;
    private Bitmap bitmap;
    private boolean inEdit, placed;
    private float lastX, lastY, lastDistance, lastAngle;
    private OperationListener operationListener;

    public GifStickerView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(3);
        deletePaint.setColor(Color.RED);
        deleteRadius = 12 * getResources().getDisplayMetrics().density;
    }

    /** 1: a GIF, 2: a drawable, else a bitmap. */
    public void setStickerType(int stickerType) {
        this.stickerType = stickerType;
    }

    /**
     * The GIF's still frames, as drawable ids; they start showing in turn, counted apart from
     * getNext(), whose frames go to the saved GIF.
     */
    public void setFrameIds(int[] frameIds) {
        this.frameIds = frameIds;
        frameHandler.post(new Runnable() {
            private int shown;

            @Override
            public void run() {
                setImageBitmap(BitmapFactory.decodeResource(getResources(), frameIds[shown]));
                shown = (shown + 1) % frameIds.length;
                frameHandler.postDelayed(this, 100);
            }
        });
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
    }

    /** A GIF's next still frame for the saved GIF, from the first on, or the sticker's bitmap. */
    public Bitmap getNext() {
        if (stickerType != 1) {
            return bitmap;
        }
        Bitmap next = BitmapFactory.decodeResource(getResources(), frameIds[frame]);
        frame = (frame + 1) % frameIds.length;
        return next;
    }

    @Override
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /** The sticker's four corners on the view. */
    private float[] corners() {
        RectF bounds = new RectF(getDrawable().getBounds());
        float[] points = {bounds.left, bounds.top, bounds.right, bounds.top, bounds.right, bounds.bottom, bounds.left, bounds.bottom};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        if (!placed && getWidth() > 0) {
            float width = getDrawable().getIntrinsicWidth(), height = getDrawable().getIntrinsicHeight();
            float scale = Math.min(1f, Math.min(getWidth() / 2f / width, getHeight() / 2f / height));
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - width * scale) / 2, (getHeight() - height * scale) / 2);
            setImageMatrix(matrix);
            placed = true;
        }
        super.onDraw(canvas);
        if (inEdit) {
            float[] c = corners();
            canvas.drawLines(new float[]{c[0], c[1], c[2], c[3], c[2], c[3], c[4], c[5],
                    c[4], c[5], c[6], c[7], c[6], c[7], c[0], c[1]}, borderPaint);
            canvas.drawCircle(c[0], c[1], deleteRadius, deletePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                if (inEdit && Math.hypot(event.getX() - c[0], event.getY() - c[1]) <= deleteRadius) {
                    frameHandler.removeCallbacksAndMessages(null);
                    operationListener.onDeleteClick();
                    return true;
                }
                Matrix inverse = new Matrix();
                matrix.invert(inverse);
                float[] point = {event.getX(), event.getY()};
                inverse.mapPoints(point);
                if (!new RectF(getDrawable().getBounds()).contains(point[0], point[1])) {
                    return false;
                }
                operationListener.onEdit(this);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                lastAngle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int left = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(left);
                lastY = event.getY(left);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float midX = (event.getX(0) + event.getX(1)) / 2, midY = (event.getY(0) + event.getY(1)) / 2;
                    float distance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                    float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
                    if (lastDistance > 0) {
                        matrix.postScale(distance / lastDistance, distance / lastDistance, midX, midY);
                    }
                    matrix.postRotate(angle - lastAngle, midX, midY);
                    lastDistance = distance;
                    lastAngle = angle;
                } else {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                setImageMatrix(matrix);
                break;
        }
        return true;
    }
}
