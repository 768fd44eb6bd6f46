package app.image;

import android.content.Context;
import android.graphics.RectF;

import com.ralrodor.photo.editor.activities.EditorBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The collage templates for the number of photos picked, cells given as fractions of the canvas.
 * The first one is a grid, then one column of rows, one row of columns and a large first photo
 * beside the others.
 */
public class CollageTemplates {

    public static List<FrameGroup> create(Context context) {
        int count = Math.max(1, EditorBaseActivity.selectedImagePaths.size());
        List<FrameGroup> groups = new ArrayList<>();
        groups.add(grid(count, (int) Math.ceil(Math.sqrt(count))));
        if (count > 1) {
            groups.add(grid(count, 1));
        }
        if (count > 2) {
            groups.add(grid(count, count));
            FrameGroup bigFirst = new FrameGroup();
            bigFirst.getItems().add(new FrameItem(new RectF(0f, 0f, 0.5f, 1f)));
            for (int i = 1; i < count; i++) {
                bigFirst.getItems().add(new FrameItem(new RectF(0.5f, (i - 1) / (count - 1f), 1f, i / (count - 1f))));
            }
            groups.add(bigFirst);
        }
        return groups;
    }

    /**
     * Rows of the given number of columns; the cells of a shorter last row share its width.
     */
    private static FrameGroup grid(int count, int columns) {
        FrameGroup group = new FrameGroup();
        int rows = (count + columns - 1) / columns;
        for (int i = 0; i < count; i++) {
            int row = i / columns;
            int inRow = row == rows - 1 ? count - row * columns : columns;
            int column = i % columns;
            group.getItems().add(new FrameItem(new RectF(column / (float) inRow, row / (float) rows,
                    (column + 1) / (float) inRow, (row + 1) / (float) rows)));
        }
        return group;
    }
}
