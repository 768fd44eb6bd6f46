package sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A text sticker: the text with its typeface, colour and shadow, laid out by apply().
 */
public class TextStickerEditor extends StickerItem {
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";
    private int fontIndex = -1;
    private StaticLayout layout;

    public TextStickerEditor(Context context) {
        textPaint.setTextSize(48f * context.getResources().getDisplayMetrics().density);
        textPaint.setColor(Color.BLACK);
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    public void setShadow(float radius, float dx, float dy, int color) {
        textPaint.setShadowLayer(radius, dx, dy, color);
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    /**
     * The position of the font in the font list, -1 when none was chosen.
     */
    public void setFontIndex(int fontIndex) {
        this.fontIndex = fontIndex;
    }

    /**
     * Lays the text out; call it after the setters.
     */
    public void apply() {
        int width = (int) Math.ceil(StaticLayout.getDesiredWidth(text, textPaint));
        layout = new StaticLayout(text, textPaint, Math.max(1, width), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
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
    protected void drawContent(Canvas canvas, Paint paint) {
        textPaint.setAlpha(paint.getAlpha());
        layout.draw(canvas);
    }
}
