/*
 * Draws a bitmap as a sticker: its size is the bitmap's size, and the placing matrix comes from
 * Sticker.
 */
package com.ralrodor.photo.editor.new_sticker_view;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/** A picture on the sticker layer. */
public class ImageSticker extends Sticker {

    private final Bitmap bitmap;

    public ImageSticker(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    protected void draw(Canvas canvas) {
        // The bitmap is drawn unscaled at the origin.
        canvas.drawBitmap(bitmap, 0, 0, null);
    }
}
