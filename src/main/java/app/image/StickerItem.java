/*
 * Draws a sticker on a canvas and carries its settings through a Parcel. drawContent draws the
 * drawable inside the left, top, right and bottom rectangle from CanvasItem, scaled by screenRatio
 * and rotated about its center, with an offset shadow behind it when enabled. readFromParcel and
 * writeToParcel must keep the same field order. The drawable, shadow settings and paint are not
 * written, so an item created from a Parcel has a null drawable and drawContent returns without
 * drawing.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class StickerItem extends CanvasItem {
    private double cornerRatio = 0.25d;
    private Uri imageUri = null;
    private int resourceId = -1;
    private boolean flipped = false;
    private int borderColor = -16711936;
    private float borderWidth = 3.0f;
    /**
     * Transient and not parcelled; drawContent skips drawing while it is null.
     */
    private transient Drawable drawable;
    private RectF bounds = new RectF();
    private Paint paint = new Paint(1);
    private boolean visible = true;
    private GradientDrawable shadowDrawable;
    private boolean shadowEnabled;
    private int shadowOffset;


    /**
     * The shadow fields are set before readFromParcel, since the Parcel does not carry them.
     */
    protected StickerItem(Parcel in) {
        this.shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{0, -7829368});
        this.shadowEnabled = false;
        this.shadowOffset = 0;
        readFromParcel(in);
    }

    /**
     * The width also goes to the paint's stroke; setBorderColor changes only the stored color.
     */
    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        this.paint.setStrokeWidth(borderWidth);
    }

    /**
     * The offset is added in unscaled units before scaling: left 10, offset 4 and screenRatio 2
     * give a shadow left edge of 28.
     */
    private void drawShadow(Canvas canvas, float screenRatio) {
        this.shadowDrawable.setBounds((int) ((this.left + ((float) this.shadowOffset)) * screenRatio), (int) ((this.top + ((float) this.shadowOffset)) * screenRatio), (int) ((this.right + ((float) this.shadowOffset)) * screenRatio), (int) ((this.bottom + ((float) this.shadowOffset)) * screenRatio));
        this.shadowDrawable.setCornerRadius(5.0f);
        this.shadowDrawable.draw(canvas);
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        this.cornerRatio = in.readDouble();
        this.imageUri = (Uri) in.readParcelable(Uri.class.getClassLoader());
        this.resourceId = in.readInt();
        // The array length must match the two-element array writeToParcel writes, or the read
        // fails.
        boolean[] flags = new boolean[2];
        in.readBooleanArray(flags);
        this.flipped = flags[0];
        this.visible = flags[1];
        this.borderColor = in.readInt();
        this.borderWidth = in.readFloat();
        this.bounds = (RectF) in.readParcelable(RectF.class.getClassLoader());
    }

    public void drawContent(Canvas screen, float screenRatio) {
        Drawable current = this.drawable;
        // Returns before drawing when there is no drawable or its bitmap has been recycled, since
        // a canvas cannot draw a recycled bitmap.
        if (current == null) {
            return;
        }
        if (current instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) current).getBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
        }
        // Center in screen units: left 0, right 100 and screenRatio 2 give centerX (2 * 100) / 2 =
        // 100.
        float centerX = (screenRatio * (this.right + this.left)) / 2.0f;
        float centerY = (screenRatio * (this.bottom + this.top)) / 2.0f;
        // Save and restore keep the rotation from reaching whatever is drawn on the canvas
        // afterwards.
        screen.save();
        this.drawable.setBounds((int) (this.left * screenRatio), (int) (this.top * screenRatio), (int) (this.right * screenRatio), (int) (this.bottom * screenRatio));
        // Translating to the center, rotating and translating back turns the sticker about its own
        // center instead of the canvas origin.
        screen.translate(centerX, centerY);
        // the angle is kept in radians
        screen.rotate(this.angle * 180.0f / 3.1415927f);
        screen.translate(-centerX, -centerY);
        // An offset of 0 or 1 draws no shadow even when it is enabled.
        if (this.shadowEnabled && this.visible && this.shadowOffset > 1) {
            drawShadow(screen, screenRatio);
        }
        this.drawable.draw(screen);
        screen.restore();
    }

    @Override
    public void draw(Canvas canvas) {
        // A ratio of 1 draws at the item's own coordinates.
        drawContent(canvas, 1.0f);
    }

    public void setShadowEnabled(boolean shadowEnabled) {
        this.shadowEnabled = shadowEnabled;
    }

    public void setShadowOffset(int shadowOffset) {
        this.shadowOffset = shadowOffset;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeDouble(this.cornerRatio);
        dest.writeParcelable(this.imageUri, flags);
        dest.writeInt(this.resourceId);
        dest.writeBooleanArray(new boolean[]{this.flipped, this.visible});
        dest.writeInt(this.borderColor);
        dest.writeFloat(this.borderWidth);
        dest.writeParcelable(this.bounds, flags);
    }

    public static final Parcelable.Creator<StickerItem> CREATOR = new Parcelable.Creator<StickerItem>() {
        @Override
        public StickerItem createFromParcel(Parcel in) {
            return new StickerItem(in);
        }

        @Override
        public StickerItem[] newArray(int size) {
            return new StickerItem[size];
        }
    };
}
