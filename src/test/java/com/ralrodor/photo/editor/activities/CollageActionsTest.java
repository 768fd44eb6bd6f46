/*
 * Drives the collage editor's per-photo actions under Robolectric with native graphics on a
 * 360x640dp screen. Each test opens the editor through CollageEditorTest.open(), taps a cell,
 * picks an entry from the popup menu and checks the result on the cells' image matrices, colours,
 * paths and panels. Cells are read from the static CollageLayout.stickerViews list, and statics
 * such as FrameDetailActivity.deletedIndexes and EditorBaseActivity.selectedImagePaths are
 * asserted directly. The picker's answer is built by hand and delivered through onNewIntent, while
 * the crop screen runs for real and its result is fed back with receiveResult. The main looper is
 * idled after each UI step so that posted work has run before anything is asserted.
 */
package com.ralrodor.photo.editor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.photo.editor.R;
import com.ralrodor.photo.editor.cropAction.CropImage;
import com.ralrodor.photo.editor.customGallery.PhotoPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.image.CollageLayout;
import app.widget.EditImageView;

/** The photo actions of the collage editor: the tap menu, adjust, crop, replace, delete, add and the canvas. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CollageActionsTest {

    /**
     * Looks the cell up in the static list on every call, so a call made after a delete, add or
     * crop sees the list's current contents rather than a stale reference.
     */
    private static EditImageView cell(int index) {
        return CollageLayout.stickerViews.get(index);
    }

    private static void idle() {
        // Robolectric's main looper holds posted work until it is idled; without this, asserts
        // would see the state from before the tap or click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View cell) {
        // A down and an up at the same point (20,20), 50 ms apart and with no move in between,
        // make a short tap; act() relies on it selecting the cell and opening the menu.
        cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 20, 20, 0));
        idle();
    }

    /** Taps the cell, checks the menu pops up at it and picks the action labelled so. */
    private static void act(EditImageView cell, String label) {
        tap(cell);
        assertTrue(cell.isImageSelected());
        // Robolectric keeps the last popup shown by the application, which must be the menu
        // anchored at the tapped cell.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertSame(cell, CollageLayout.quickActionMenu.getAnchorView());
        // The action buttons are the children of the content's first child, and they are matched
        // by their shown text so the helper follows the string resources.
        ViewGroup row = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (((TextView) row.getChildAt(i)).getText().toString().equals(label)) {
                row.getChildAt(i).performClick();
                idle();
                // Each action has to close the menu once it runs.
                assertFalse(popup.isShowing());
                return;
            }
        }
        // Reached only when no button in the row carries the label.
        throw new AssertionError("no action " + label);
    }

    /** Where the photo's own left/top corner and right/bottom corner land in the cell. */
    private static float[] corners(EditImageView cell) {
        // Maps the photo's (0,0) and (width,height) through the cell's matrix into cell
        // coordinates as {x0, y0, x1, y1}. A horizontal flip then shows as x0 > x1, and a photo
        // that covers the cell has x0 and y0 <= 0 and x1 and y1 >= the view size.
        float[] points = {0, 0, cell.getImage().getWidth(), cell.getImage().getHeight()};
        cell.getImageMatrix().mapPoints(points);
        return points;
    }

    /** Presses a button of the adjust panel's tool list. */
    private static void tool(FrameDetailActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.bottomList);
        // Scrolling first gives the row a bound view holder; findViewHolderForAdapterPosition
        // returns null for a row that has not been laid out.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.transform_icon).performClick();
        idle();
    }

    private static String photo(int color, int width, int height) throws Exception {
        // A flat single-colour PNG in the cache directory, named by the colour value so that
        // different colours give different files and cellColors can tell the photos apart.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "new" + color + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** What the picker sends back to the editor in REPLACE and ADD modes. */
    private static Intent pickerAnswer(FrameDetailActivity activity, String mode, String path) {
        // First checks that the editor started the picker in the expected mode. It then builds the
        // reply: "fromWhich" is "add" for ADD_IMAGES and "replace" for any other mode.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(mode, String.valueOf(intent.getSerializableExtra("PHOTOPICKERFOR")));
        return new Intent(activity, FrameDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .putExtra("selectImagePath", path).putExtra("fromWhich", mode.equals("ADD_IMAGES") ? "add" : "replace");
    }

    @Test
    public void menuActionsFlipAndSwapTheTappedPhotos() throws Exception {
        // The asserts below show the cells start as red, green and blue, in that order.
        FrameDetailActivity activity = CollageEditorTest.open();

        act(cell(0), activity.getString(R.string.collage_flip_horizontal_label));
        float[] flipped = corners(cell(0));
        // A horizontal flip mirrors x only: left and right corners trade places, while top stays
        // above bottom.
        assertTrue(flipped[0] > flipped[2]);
        assertTrue(flipped[1] < flipped[3]);
        assertFalse(cell(0).isImageSelected());
        // The toolbar is there again after the action.
        assertTrue(activity.findViewById(R.id.optionsLayout).isShown());

        act(cell(1), activity.getString(R.string.collage_flip_vertical_label));
        flipped = corners(cell(1));
        assertTrue(flipped[0] < flipped[2]);
        assertTrue(flipped[1] > flipped[3]);

        // A filter index kept for the first photo moves with it.
        FrameDetailActivity.deletedIndexes.put(0, 4);
        FrameDetailActivity.deletedIndexes.put(1, 7);
        // Swap marks the first cell, and tapping a second cell completes it; the photos, their
        // kept entries and their selectedImagePaths entries trade places.
        act(cell(0), activity.getString(R.string.collage_swap_label));
        tap(cell(1));
        assertEquals(List.of(Color.GREEN, Color.RED, Color.BLUE), CollageEditorTest.cellColors());
        assertEquals(Integer.valueOf(7), FrameDetailActivity.deletedIndexes.get(0));
        assertEquals(Integer.valueOf(4), FrameDetailActivity.deletedIndexes.get(1));
        assertEquals(cell(1).getPhotoItem().imagePath, EditorBaseActivity.selectedImagePaths.get(1));
        // A photo with no kept index swaps too, and the other's index moves to it.
        act(cell(2), activity.getString(R.string.collage_swap_label));
        tap(cell(0));
        assertEquals(List.of(Color.BLUE, Color.RED, Color.GREEN), CollageEditorTest.cellColors());
        assertEquals(Integer.valueOf(7), FrameDetailActivity.deletedIndexes.get(2));

        // Close leaves every cell unselected, not only the tapped one.
        act(cell(2), activity.getString(R.string.collage_close_label));
        for (EditImageView view : CollageLayout.stickerViews) {
            assertFalse(view.isImageSelected());
        }
    }

    @Test
    public void replaceDeleteAndAddChangeThePhotosOfTheCollage() throws Exception {
        FrameDetailActivity activity = CollageEditorTest.open();

        act(cell(2), activity.getString(R.string.collage_replace_label));
        String yellow = photo(Color.YELLOW, 200, 300);
        // Called directly, as the system would call it when the picker brings the running editor
        // back to the front.
        activity.onNewIntent(pickerAnswer(activity, "REPLACE_IMAGE", yellow));
        idle();
        assertEquals(yellow, cell(2).getPhotoItem().imagePath);
        assertEquals(List.of(Color.RED, Color.GREEN, Color.YELLOW), CollageEditorTest.cellColors());

        List<String> removed = new ArrayList<>();
        // Records each path the delete action passes to the picker's static callback.
        PhotoPickerActivity.callback = removed::add;
        String green = cell(1).getPhotoItem().imagePath;
        act(cell(1), activity.getString(R.string.collage_delete_label));
        idle();
        assertEquals(List.of(green), removed);
        assertEquals(List.of(Color.RED, Color.YELLOW), CollageEditorTest.cellColors());
        // After a delete, the remaining cells still fill the whole canvas.
        CollageEditorTest.assertCellsCovered();

        // Down to one photo the single-photo toolbar shows; a second photo brings the collage one back.
        act(cell(1), activity.getString(R.string.collage_delete_label));
        idle();
        assertEquals(1, CollageLayout.stickerViews.size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.optionsPanel).getVisibility());

        // The primary button starts the picker in ADD_IMAGES mode, which pickerAnswer asserts; the
        // green path deleted above is added back.
        activity.findViewById(R.id.primaryButton).performClick();
        activity.onNewIntent(pickerAnswer(activity, "ADD_IMAGES", green));
        idle();
        assertEquals(List.of(Color.RED, Color.GREEN), CollageEditorTest.cellColors());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frameOptionsPanel).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.optionsPanel).getVisibility());

        // An answer without "fromWhich" is not a replace or add.
        activity.onNewIntent(new Intent(activity, FrameDetailActivity.class));
        assertEquals(2, CollageLayout.stickerViews.size());
    }

    @Test
    public void addStopsAtTenPhotos() throws Exception {
        FrameDetailActivity activity = CollageEditorTest.open();
        // The three starting photos plus seven added ones make ten. Each click starts the picker,
        // and its answer is fed back before the next click; rgb(i,i,i) gives each added photo its
        // own file name.
        for (int i = 0; i < 7; i++) {
            activity.findViewById(R.id.primaryButton).performClick();
            activity.onNewIntent(pickerAnswer(activity, "ADD_IMAGES", photo(Color.rgb(i, i, i), 30, 30)));
        }
        idle();
        assertEquals(10, EditorBaseActivity.selectedImagePaths.size());
        activity.findViewById(R.id.primaryButton).performClick();
        // At ten photos the click starts no activity and only shows the toast.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Maximum 10 Images only", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTemplateWithTwoPhotosMoreThanTheLastCollageIsBuilt() throws Exception {
        FrameDetailActivity activity = CollageEditorTest.open();
        // The cells of a one-photo collage are carried over to a three-photo template.
        CollageLayout.stickerViews = new ArrayList<>(CollageLayout.stickerViews.subList(0, 1));
        // Builds the first template, which has three items as the assert shows, from a single
        // carried-over cell; the layout has to create the two cells that are missing.
        new CollageLayout(activity, EditorBaseActivity.layoutList.get(0).getItems()).buildLayout(300, 300, 1f, 0f, 0f);
        assertEquals(3, CollageLayout.stickerViews.size());
    }

    @Test
    public void adjustTurnsZoomsAndMovesThePhotoAndCancelPutsItBack() throws Exception {
        FrameDetailActivity activity = CollageEditorTest.open();
        // Copied so that later changes to the cell's matrix cannot alter the saved start.
        Matrix before = new Matrix(cell(0).getImageMatrix());
        act(cell(0), activity.getString(R.string.collage_edit_label));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.previewPanel).getVisibility());
        // Long clicks are off while adjusting and come back on cancel.
        assertFalse(cell(0).isLongClickable());
        float[] values = new float[9];

        // zoom out first, then in: 0.9 * 1.1
        tool(activity, 5);
        // Tool positions as the asserts read them: 5 zooms by 0.9, 4 by 1.1, 1 brings the turn to
        // 90 degrees, 2 takes it back 10 degrees, 7 moves 5 pixels along x, and 3 turns the photo.
        tool(activity, 4);
        cell(0).getImageMatrix().getValues(values);
        float[] start = new float[9];
        before.getValues(start);
        // Zooming out and then in gives 0.9 * 1.1 = 0.99 of the starting x scale, checked to
        // within 1e-4.
        assertEquals(start[Matrix.MSCALE_X] * 0.99f, values[Matrix.MSCALE_X], 1e-4);

        tool(activity, 1);
        cell(0).getImageMatrix().getValues(values);
        // For a turn with even scaling, atan2 of the y skew over the x scale is the turn angle
        // itself.
        assertEquals(90.0, Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X])), 0.01);
        tool(activity, 2);
        cell(0).getImageMatrix().getValues(values);
        assertEquals(80.0, Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X])), 0.01);

        float[] corner = {0, 0};
        cell(0).getImageMatrix().mapPoints(corner);
        tool(activity, 7);
        float[] moved = {0, 0};
        cell(0).getImageMatrix().mapPoints(moved);
        // The photo's origin moves 5 pixels to the right; only x is checked.
        assertEquals(corner[0] + 5, moved[0], 1e-3);

        activity.findViewById(R.id.cancelButton).performClick();
        // Matrix.equals compares all nine values, so cancel must restore the saved start exactly,
        // undoing every tool used above.
        assertEquals(before, cell(0).getImageMatrix());
        assertEquals(View.GONE, activity.findViewById(R.id.previewPanel).getVisibility());
        assertTrue(cell(0).isLongClickable());

        // Reset fits the turned photo to cover the cell again.
        act(cell(0), activity.getString(R.string.collage_edit_label));
        tool(activity, 3);
        activity.findViewById(R.id.resetButton).performClick();
        float[] fitted = corners(cell(0));
        assertTrue(fitted[0] <= 0 && fitted[1] <= 0);
        // Covering means the mapped photo reaches past every edge of the cell, even after the
        // turn.
        assertTrue(fitted[2] >= cell(0).getViewWidth() && fitted[3] >= cell(0).getViewHeight());
    }

    /** Crops the photo through the tap menu with the crop screen's starting frame; gives the cropped file. */
    private static String crop(FrameDetailActivity activity, int index) {
        // Kept to check that the crop request carries the cell's current path.
        String original = cell(index).getPhotoItem().imagePath;
        act(cell(index), activity.getString(R.string.collage_crop_label));

        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CropImage.class.getName(), request.getComponent().getClassName());
        assertEquals(original, request.getStringExtra("Image_Uri"));
        // Runs the real crop screen on the editor's request, through create, start, resume and
        // visible.
        CropImage crop = Robolectric.buildActivity(CropImage.class, request).setup().visible().get();
        idle();
        // Found by child position: the first child of the content root, then its second child is
        // the button bar. Pressing the bar's second button accepts the starting frame; any change
        // to that layout moves these positions.
        ViewGroup bar = (ViewGroup) ((ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        bar.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();
        // The default is true, so an answer without the extra fails here as well.
        assertFalse(result.getBooleanExtra("Filter_Applied", true));

        // Returns the result paired with the original request, so the editor gets back the request
        // code it started the crop with.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        idle();
        return result.getStringExtra("path");
    }

    @Test
    public void cropPutsTheCroppedPhotoIntoTheCell() throws Exception {
        FrameDetailActivity activity = CollageEditorTest.open();
        // The cell's path becomes the cropped file, and its bitmap is smaller on both sides than
        // 300 by 200, while the colours stay in order.
        assertEquals(crop(activity, 1), cell(1).getPhotoItem().imagePath);
        assertTrue(cell(1).getImage().getWidth() < 300 && cell(1).getImage().getHeight() < 200);
        assertEquals(List.of(Color.RED, Color.GREEN, Color.BLUE), CollageEditorTest.cellColors());
    }

    @Test
    public void cropsOfASharedPhotoAndALaterPhotoKeepTheirFiles() throws Exception {
        // Two cells share one red photo and the third is blue.
        FrameDetailActivity activity = CollageEditorTest.open(Color.RED, Color.RED, Color.BLUE);
        String first = crop(activity, 0);
        // Both cells of the shared photo take the crop.
        assertEquals(first, cell(1).getPhotoItem().imagePath);
        String last = crop(activity, 2);
        // Both cropped files still exist, so the second crop neither overwrote nor removed the
        // first crop's file.
        assertTrue(new File(first).exists());
        assertTrue(new File(last).exists());
    }

    @Test
    public void ratioBorderAndModeChangeTheCanvas() throws Exception {
        FrameDetailActivity activity = CollageEditorTest.open();
        // The canvas is the cells' parent and starts square.
        View canvas = (View) cell(0).getParent();
        assertEquals(canvas.getLayoutParams().width, canvas.getLayoutParams().height);

        // The done button opens the ratio list.
        activity.findViewById(R.id.doneButton).performClick();
        idle();
        RecyclerView ratios = activity.findViewById(R.id.aspectRatioList);
        // The chosen ratio's badge is amber, the others' black.
        for (int i = 0; i < 4; i++) {
            // Each badge is drawn into its own bitmap and its centre pixel is read; only the first
            // ratio, the one chosen at start, is tinted.
            ImageView badge = ratios.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ratio_overlay);
            Bitmap drawn = Bitmap.createBitmap(badge.getWidth(), badge.getHeight(), Bitmap.Config.ARGB_8888);
            badge.draw(new Canvas(drawn));
            int expected = i == 0 ? activity.getColor(R.color.collage_selected_badge_tint) : Color.BLACK;
            // Compared as hex strings so a failure shows readable colour values.
            assertEquals("badge " + i, Integer.toHexString(expected), Integer.toHexString(drawn.getPixel(badge.getWidth() / 2, badge.getHeight() / 2)));
        }
        // The second ratio gives 4:5; the 0.02 tolerance absorbs rounding to whole pixels.
        ratios.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        canvas = (View) cell(0).getParent();
        assertEquals(4f / 5f, canvas.getLayoutParams().width / (float) canvas.getLayoutParams().height, 0.02f);

        activity.findViewById(R.id.borderTabLayout).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gradientTabLayout).getVisibility());
        int width = cell(0).getLayoutParams().width;
        ((SeekBar) activity.findViewById(R.id.gridWidthSeekBar)).setProgress(300);
        // A wider border shrinks each cell, and so does a wider gap between cells below.
        assertTrue(cell(0).getLayoutParams().width < width);
        width = cell(0).getLayoutParams().width;
        ((SeekBar) activity.findViewById(R.id.gridSpaceSeekBar)).setProgress(300);
        assertTrue(cell(0).getLayoutParams().width < width);
        // Apply closes the border panel.
        activity.findViewById(R.id.applyButton).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.gradientTabLayout).getVisibility());

        TextView title = activity.findViewById(R.id.titleText);
        // The toggle alternates between layout mode, with the options panel shown, and preview
        // mode, with it hidden.
        activity.findViewById(R.id.toggleButton).performClick();
        assertEquals(activity.getString(R.string.collage_layout_mode), title.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.optionsPanel).getVisibility());
        activity.findViewById(R.id.toggleButton).performClick();
        assertEquals(activity.getString(R.string.collage_preview_mode), title.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.optionsPanel).getVisibility());
    }
}
