/*
 * Robolectric tests of the collage editor's filter page. Each test opens the editor through
 * CollageEditorTest and presses Confirm to show the page. It then either taps a cell to pick it or
 * leaves none picked, taps a filter and polls until the progress dialog is gone. Results are read
 * as cell centre colours, as the folder of the filtered file, or as the shared picture. Inverting
 * turns red, green and blue into cyan, magenta and yellow, which gives the expected colours.
 */
package com.ralrodor.photo.editor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralrodor.photo.editor.R;
import com.ralrodor.photo.editor.cropAction.CropImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;

import app.image.CollageLayout;
import app.widget.EditImageView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CollageFiltersTest {
    /**
     * These are adapter positions in the filter list: 0 undoes the filter and 3 inverts colours.
     * For example, green 0xFF00FF00 inverted is magenta 0xFFFF00FF.
     */
    private static final int NONE = 0;
    private static final int INVERT = 3;

    /** Taps a filter of the filter page and waits for the editor to have applied it. */
    private static void chooseFilter(FrameDetailActivity activity, int index) throws Exception {
        // The page: Reset, then the list of filters.
        RecyclerView list = (RecyclerView) ((ViewGroup) activity.overlayView.getView()).getChildAt(1);
        // The filter list must be laid out so that the view holder at this position exists.
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
        waitForFilter(activity);
    }

    private static void waitForFilter(FrameDetailActivity activity) throws Exception {
        // Polls every 20 ms for up to 20 seconds, idling the main looper each time so results
        // posted by the filter work reach the activity. A timeout then fails on the assertion
        // below instead of waiting forever.
        long end = System.currentTimeMillis() + 20000;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (activity.progressDialog.isShowing() && System.currentTimeMillis() < end);
        assertFalse(activity.progressDialog.isShowing());
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // A down/up pair 50 ms apart goes through the cell's touch handling rather than a click
        // call; the looper idle then runs any posted handling.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static FrameDetailActivity openFilters() throws Exception {
        FrameDetailActivity activity = new CollageEditorTest().open();
        // Confirm opens the filter page in the editor.
        activity.findViewById(R.id.confirmButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void assertColors(List<Integer> expected) {
        List<Integer> actual = CollageEditorTest.cellColors();
        // Only as many cells as expected are checked. Each channel may differ by up to 7, so a
        // result a few steps off per channel still passes.
        for (int i = 0; i < expected.size(); i++) {
            int e = expected.get(i), a = actual.get(i);
            assertTrue("cell " + i + ": " + Integer.toHexString(a),
                    Math.abs(Color.red(e) - Color.red(a)) < 8 && Math.abs(Color.green(e) - Color.green(a)) < 8
                            && Math.abs(Color.blue(e) - Color.blue(a)) < 8);
        }
    }

    private static void assertInFilterFolder(FrameDetailActivity activity, EditImageView cell) {
        File file = new File(cell.getPhotoItem().imagePath);
        // A filtered photo is written as a new, non-empty file under the app files dir in Photos
        // Collage/.filter, and the cell's photo item points at it.
        assertEquals(new File(activity.getFilesDir(), "Photos Collage/.filter"), file.getParentFile());
        assertTrue(file.length() > 0);
    }

    @Test
    public void aFilterChangesTheSelectedPhotoAndNoneRestoresIt() throws Exception {
        FrameDetailActivity activity = openFilters();
        // The whole collage shows beside the filter page.
        View collage = (View) CollageLayout.stickerViews.get(0).getParent();
        assertTrue(collage.getLayoutParams().height <= activity.findViewById(R.id.canvasContainer).getHeight());
        // Tapping cell 1 selects it, so the filter below reaches the green photo alone.
        tap(CollageLayout.stickerViews.get(1));
        chooseFilter(activity, INVERT);
        assertColors(List.of(Color.RED, Color.MAGENTA, Color.BLUE));
        assertInFilterFolder(activity, CollageLayout.stickerViews.get(1));

        chooseFilter(activity, NONE);
        assertColors(List.of(Color.RED, Color.GREEN, Color.BLUE));
        // The shared picture is as wide as the collage's layout width.
        assertEquals(collage.getLayoutParams().width, CollageEditorTest.shared(activity).getWidth());
    }

    @Test
    public void withNoPhotoSelectedAFilterChangesEveryPhoto() throws Exception {
        FrameDetailActivity activity = openFilters();
        // No cell was tapped, so the filter goes to all three photos.
        chooseFilter(activity, INVERT);
        assertColors(List.of(Color.CYAN, Color.MAGENTA, Color.YELLOW));
        for (EditImageView cell : CollageLayout.stickerViews) {
            assertInFilterFolder(activity, cell);
        }

        LinearLayout page = (LinearLayout) activity.overlayView.getView();
        // Child 0 of the page is Reset; it undoes the filter on every photo and waits on the same
        // progress dialog.
        page.getChildAt(0).performClick();
        waitForFilter(activity);
        assertColors(List.of(Color.RED, Color.GREEN, Color.BLUE));
    }

    @Test
    public void theFilterPageShowsAfterTheStickerPages() throws Exception {
        FrameDetailActivity activity = CollageEditorTest.open();
        // Opening the sticker pages first and then pressing Confirm must still leave the filter
        // page as the pager's first child.
        activity.findViewById(R.id.pagerButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.confirmButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(activity.overlayView.getView(), pager.getChildAt(0));
    }

    @Test
    public void aCroppedFilteredPhotoKeepsItsFilter() throws Exception {
        FrameDetailActivity activity = openFilters();
        tap(CollageLayout.stickerViews.get(0));
        chooseFilter(activity, INVERT);

        activity.findViewById(R.id.cropButton).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The crop screen is built from the very intent the editor sent, and its result is fed
        // back through receiveResult.
        CropImage crop = Robolectric.buildActivity(CropImage.class, request.intent).setup().get();
        // The crop screen's bar: Cancel, OK; OK keeps the frame that it opens with (a tenth in
        // from each side).
        ViewGroup root = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(1)).getChildAt(1).performClick();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        waitForFilter(activity);

        // The source is 300 px wide; keeping a frame a tenth in from each side leaves 300 - 2 * 30
        // = 240 px.
        assertEquals(240, CollageLayout.stickerViews.get(0).getImage().getWidth());
        // Only cell 0 is cyan, so the cropped photo kept its inverted colours and was not reloaded
        // as the original red.
        assertColors(List.of(Color.CYAN, Color.GREEN, Color.BLUE));
        assertInFilterFolder(activity, CollageLayout.stickerViews.get(0));
    }

    @Test
    public void aOnePhotoCollageSharesItsFilteredPhotoFittedAtItsOwnAspect() throws Exception {
        FrameDetailActivity activity = CollageEditorTest.openSized(300, 400, Color.RED);
        activity.findViewById(R.id.confirmButton).performClick();
        FramesTest.idle();
        chooseFilter(activity, INVERT);

        Bitmap saved = CollageEditorTest.shared(activity);
        // A 300x400 photo has aspect 0.75, and the saved picture keeps it to within 0.01.
        assertEquals(0.75f, (float) saved.getWidth() / saved.getHeight(), 0.01f);
        int w = saved.getWidth() - 2, h = saved.getHeight() - 2;
        // The top-left, middle and bottom-right pixels, each one pixel in, must all show inverted
        // red, that is cyan: red under 8, green and blue over 247.
        for (int[] at : new int[][]{{1, 1}, {w / 2, h / 2}, {w, h}}) {
            int found = saved.getPixel(at[0], at[1]);
            assertTrue(Integer.toHexString(found), Color.red(found) < 8 && Color.green(found) > 247 && Color.blue(found) > 247);
        }
    }

    @Test
    public void aOnePhotoLayoutSharesItsFilteredPhoto() throws Exception {
        FrameDetailActivity activity = CollageEditorTest.openSized(300, 400, Color.RED);
        // Toggle switches to the one-photo layout before Confirm opens the filter page.
        activity.findViewById(R.id.toggleButton).performClick();
        FramesTest.idle();
        activity.findViewById(R.id.confirmButton).performClick();
        FramesTest.idle();
        chooseFilter(activity, INVERT);

        Bitmap saved = CollageEditorTest.shared(activity);
        // Only the centre is checked here, against the same cyan limits.
        int found = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        assertTrue(Integer.toHexString(found), Color.red(found) < 8 && Color.green(found) > 247 && Color.blue(found) > 247);
    }
}
