package app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.image.FrameItem;
import app.image.ImageUtils;
import app.image.PathUtils;

/**
 * One photo cell of the collage. It draws its photo through its own matrix (so scale types set
 * on it do not move the photo), marks itself when selected, keeps its place inside the border and
 * spacing, and reports taps and long presses to the screen it lives in.
 */
public class EditImageView extends ImageView {

    /** Told first of a tap; answers true while the sticker or adjust panel takes the tap. */
    public interface OnImageClickListener {
        boolean onImageSelected(EditImageView view);
    }

    /** Told of a tap the click listener leaves over, and of a long press. */
    public interface OnImageActionListener {
        void onPhotoTapped(EditImageView view);

        void onPhotoLongPress(EditImageView view);
    }

    public boolean imageSelected;
    private final FrameItem photoItem;
    private Bitmap image;
    private final Matrix matrix = new Matrix();
    private float angleOfRotation;
    private float border;
    private float spacing;
    private RelativeLayout.LayoutParams originalLayoutParams;
    private OnImageClickListener clickListener;
    private final GestureDetector gestureDetector;
    private final Paint selectionPaint = new Paint();

    public EditImageView(Context context, FrameItem photoItem) {
        super(context);
        this.photoItem = photoItem;
        setLongClickable(true);
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setStrokeWidth(6f);
        selectionPaint.setColor(Color.rgb(255, 64, 129));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                OnImageClickListener listener = clickListener != null ? clickListener : (OnImageClickListener) getContext();
                if (!listener.onImageSelected(EditImageView.this)) {
                    ((OnImageActionListener) getContext()).onPhotoTapped(EditImageView.this);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (isLongClickable()) {
                    ((OnImageActionListener) getContext()).onPhotoLongPress(EditImageView.this);
                }
            }
        });
    }

    /**
     * Sizes the cell and loads its photo. A saved matrix and rotation from the previous collage
     * are kept where the photo drawn through it still covers the new cell; without one, or with
     * the identity CollageLayout gives a photo that had no cell before, or where it would leave
     * part of the cell bare, the photo is fitted to cover the cell. The scale is the collage's
     * output scale, border and spacing the gaps applied when the cell is placed.
     */
    public void initialize(int width, int height, float scale, float border, float spacing, Matrix saved, float rotation) {
        this.border = border;
        this.spacing = spacing;
        image = PathUtils.decodeBitmap(photoItem.imagePath);
        if (saved != null && !saved.isIdentity() && covers(saved, width, height)) {
            matrix.set(saved);
            angleOfRotation = rotation;
        } else if (image != null) {
            matrix.set(ImageUtils.createCenterCropMatrix(width, height, image.getWidth(), image.getHeight()));
        }
    }

    /** Whether the photo, drawn through the matrix, covers a cell of the given size. */
    private boolean covers(Matrix saved, int width, int height) {
        Matrix inverse = new Matrix();
        if (image == null || !saved.invert(inverse)) {
            return false;
        }
        // The cell's corners, taken back onto the photo, must lie on it (half a pixel of slack).
        float[] corners = {0, 0, width, 0, width, height, 0, height};
        inverse.mapPoints(corners);
        for (int i = 0; i < corners.length; i += 2) {
            if (corners[i] < -0.5f || corners[i] > image.getWidth() + 0.5f
                    || corners[i + 1] < -0.5f || corners[i + 1] > image.getHeight() + 0.5f) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps a copy of the cell's full place and insets the given params by the border and spacing.
     */
    public void setOriginalLayoutParams(RelativeLayout.LayoutParams params) {
        originalLayoutParams = new RelativeLayout.LayoutParams(params);
        inset(params);
    }

    /**
     * Places the cell again with a new border width and spacing.
     */
    public void translate(float border, float spacing) {
        this.border = border;
        this.spacing = spacing;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(originalLayoutParams);
        inset(params);
        setLayoutParams(params);
    }

    /**
     * A side on the canvas edge keeps the border from it, an inner side half the spacing.
     */
    private void inset(RelativeLayout.LayoutParams params) {
        float left = photoItem.bounds.left == 0f ? border : spacing / 2;
        float top = photoItem.bounds.top == 0f ? border : spacing / 2;
        float right = photoItem.bounds.right == 1f ? border : spacing / 2;
        float bottom = photoItem.bounds.bottom == 1f ? border : spacing / 2;
        params.leftMargin = originalLayoutParams.leftMargin + (int) left;
        params.topMargin = originalLayoutParams.topMargin + (int) top;
        params.width = Math.max(1, originalLayoutParams.width - (int) left - (int) right);
        params.height = Math.max(1, originalLayoutParams.height - (int) top - (int) bottom);
    }

    /**
     * Shows another photo in this cell; with fit the photo is fitted anew, else it keeps the
     * current matrix.
     */
    public void setImagePath(String path, boolean fit) {
        photoItem.imagePath = path;
        image = PathUtils.decodeBitmap(path);
        if (fit && image != null) {
            matrix.set(ImageUtils.createCenterCropMatrix(getViewWidth(), getViewHeight(), image.getWidth(), image.getHeight()));
            angleOfRotation = 0f;
        }
        postInvalidate();
    }

    /**
     * Exchanges the shown photos with another cell (the callers have exchanged the paths) and
     * fits each to its cell.
     */
    public void swapWith(EditImageView other) {
        Bitmap otherImage = other.image;
        other.image = image;
        image = otherImage;
        for (EditImageView view : new EditImageView[]{this, other}) {
            if (view.image != null) {
                view.matrix.set(ImageUtils.createCenterCropMatrix(view.getViewWidth(), view.getViewHeight(),
                        view.image.getWidth(), view.image.getHeight()));
            }
            view.angleOfRotation = 0f;
            view.invalidate();
        }
    }

    @Override
    public Matrix getImageMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        if (matrix != this.matrix) {
            this.matrix.set(matrix);
        }
        invalidate();
    }

    public Bitmap getImage() {
        return image;
    }

    public FrameItem getPhotoItem() {
        return photoItem;
    }

    public float getAngleOfRotation() {
        return angleOfRotation;
    }

    public void setAngleOfRotation(float angleOfRotation) {
        this.angleOfRotation = angleOfRotation;
    }

    public float getViewWidth() {
        return getLayoutParams() != null ? getLayoutParams().width : getWidth();
    }

    public float getViewHeight() {
        return getLayoutParams() != null ? getLayoutParams().height : getHeight();
    }

    public boolean isImageSelected() {
        return imageSelected;
    }

    public void setImageSelected(boolean selected) {
        imageSelected = selected;
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        clickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image != null) {
            canvas.drawBitmap(image, matrix, null);
        }
        if (imageSelected) {
            canvas.drawRect(3f, 3f, getWidth() - 3f, getHeight() - 3f, selectionPaint);
        }
    }
}
