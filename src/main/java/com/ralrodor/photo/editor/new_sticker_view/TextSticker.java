/*
 * Draws a text as a sticker: the setters change one shared TextPaint, and resizeText() rebuilds
 * the StaticLayout that getWidth(), getHeight() and draw() all read, so it must run after the last
 * setter and before the sticker is measured or drawn.
 */
package com.ralrodor.photo.editor.new_sticker_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A text on the sticker layer, with its typeface, colour and shadow. resizeText() lays it out
 * after these are set, one line per paragraph.
 */
public class TextSticker extends Sticker {

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";
    private StaticLayout layout;

    public TextSticker(Context context) {
        // 40 scaled pixels, so with a scaledDensity of 2 the text size is 80 px.
        paint.setTextSize(40 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setColor(Color.WHITE);
    }

    public void setText(CharSequence text) {
        // Kept as a plain String, so styling spans are dropped; the layout only changes at the
        // next resizeText().
        this.text = text.toString();
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        paint.setShadowLayer(radius, dx, dy, color);
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void resizeText() {
        // The width is the widest line rounded up, so no line wraps; empty text measures 0 and is
        // held at 1 px.
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        layout = new StaticLayout(text, paint, Math.max(width, 1), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
    }

    @Override
    public int getWidth() {
        return layout.getWidth();
    }

    @Override
    public int getHeight() {
        return layout.getHeight();
    }

    @Override
    protected void draw(Canvas canvas) {
        layout.draw(canvas);
    }
}
