package app.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * A collage template: its photo cells and whether it is the one in use.
 */
public class FrameGroup {
    private final List<FrameItem> items = new ArrayList<>();
    private boolean active;
    private Bitmap thumbnail;

    public List<FrameItem> getItems() {
        return items;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isHighlighted() {
        return active;
    }

    /**
     * A small picture of the cells, white on grey, drawn once.
     */
    public Bitmap getThumbnail() {
        if (thumbnail == null) {
            int size = 96;
            thumbnail = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(thumbnail);
            canvas.drawColor(Color.DKGRAY);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            for (FrameItem item : items) {
                canvas.drawRect(item.bounds.left * size + 3, item.bounds.top * size + 3,
                        item.bounds.right * size - 3, item.bounds.bottom * size - 3, paint);
            }
        }
        return thumbnail;
    }
}
