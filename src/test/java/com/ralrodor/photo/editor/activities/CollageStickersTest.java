/*
 * Robolectric tests of stickers in the collage editor. Small helpers feed raw MotionEvents to
 * views, snapshot views into bitmaps and map points through a sticker's matrix. tapFirstSticker
 * and pickPhotoSticker start the two ways a sticker is added. Photo stickers travel a chain of
 * activities: the editor starts the picker and receives the photo through onNewIntent, then starts
 * the crop choice screen. That screen starts the hand crop for a result, or the shape crop with
 * its result forwarded. Each result is passed back by hand with receiveResult, and AsyncTask work
 * is made to run inline where a crop saves its cut-out.
 */
package com.ralrodor.photo.editor.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralrodor.photo.editor.R;
import com.ralrodor.photo.editor.customGallery.PhotoPickerActivity;
import com.ralrodor.photo.editor.handCrop.SomeView;
import com.ralrodor.photo.editor.handShapeCrop.CroppingActivity;
import com.ralrodor.photo.editor.handShapeCrop.Image_Selection_From_Gallery;
import com.ralrodor.photo.editor.handShapeCrop.ShapeCropImageActivity;
import com.ralrodor.photo.editor.textStickerView.StickerViewString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.filter.adapters.OptionAdapter;
import sticker.StickerItem;
import sticker.BitmapSticker;
import sticker.TextStickerEditor;

/**
 * The collage editor's stickers: the sticker pages, the sticker layer, photo stickers cut out by
 * the hand crop or the shape crop, and text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CollageStickersTest {

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both 0. The events go straight to dispatchTouchEvent, and
        // nothing here idles the looper.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * xy holds x,y pairs and needs at least one pair. The first pair is sent as DOWN and again as
     * MOVE, every pair as MOVE, and the last as UP: drag(v, 0, 0, 40, 30) sends DOWN(0,0),
     * MOVE(0,0), MOVE(40,30), UP(40,30).
     */
    private static void drag(View view, float... xy) {
        touch(view, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 0; i < xy.length; i += 2) {
            touch(view, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        }
        touch(view, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    private static void press(Activity activity, int button) {
        activity.findViewById(button).performClick();
        FramesTest.idle();
    }

    /**
     * Corners come as x,y pairs in the order top-left, top-right, bottom-right, bottom-left, as
     * the button taps below use them. The midpoint of the first and third corners is the centre.
     */
    private static float[] centre(StickerItem sticker) {
        float[] c = sticker.getCorners();
        return new float[]{(c[0] + c[4]) / 2, (c[1] + c[5]) / 2};
    }

    /** The sticker layer's pixel at a point of the sticker, given as fractions of its size. */
    private static int pixel(StickerViewString layer, StickerItem sticker, float fx, float fy) {
        // The fractions scale the sticker's own size, then its matrix moves the point onto the
        // layer; fx 0.5 of a 200 px wide sticker starts at x = 100.
        float[] at = {fx * sticker.getWidth(), fy * sticker.getHeight()};
        sticker.getMatrix().mapPoints(at);
        // A fresh snapshot is taken on each call, so the layer must already show the state to be
        // checked.
        return shot(layer).getPixel((int) at[0], (int) at[1]);
    }

    private static Bitmap shot(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    /** Opens the sticker pages and taps the first sticker of the first page (Smileys). */
    static StickerItem tapFirstSticker(FrameDetailActivity editor) {
        press(editor, R.id.pagerButton);
        ViewPager pager = editor.findViewById(R.id.viewPager);
        // Page 0 is the first sticker page; its grid must be laid out for the view holder at
        // position 0 to exist.
        RecyclerView grid = pager.getChildAt(0).findViewById(R.id.galleryRecycler);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.galleryImage).performClick();
        FramesTest.idle();
        // The tapped sticker becomes the layer's current sticker, which is what the tests then
        // handle.
        return editor.stickerView.getCurrentSticker();
    }

    @Test
    public void stickerPagesHaveTenIconTabsAndATapAddsOneStickerThatMovesFlipsTurnsScalesAndDeletes() throws Exception {
        FrameDetailActivity editor = new CollageEditorTest().open();
        StickerItem sticker = tapFirstSticker(editor);
        TabLayout tabs = editor.findViewById(R.id.tabLayout);
        // Each of the 10 tabs must carry an icon in its custom view.
        assertEquals(10, tabs.getTabCount());
        for (int i = 0; i < 10; i++) {
            assertNotNull(((ImageView) tabs.getTabAt(i).getCustomView().findViewById(R.id.circlePhoto)).getDrawable());
        }
        assertTrue(sticker instanceof BitmapSticker);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.stickerBarLayout).getVisibility());

        StickerViewString layer = editor.stickerView;
        float[] at = centre(sticker), corners = sticker.getCorners();
        // Before any move, the layer is opaque at the sticker's centre.
        assertEquals(255, Color.alpha(shot(layer).getPixel((int) at[0], (int) at[1])));
        // Dragging from the centre moves the sticker by (40, 30); the first corner follows within
        // half a pixel.
        drag(layer, at[0], at[1], at[0] + 40, at[1] + 30);
        assertEquals(corners[0] + 40, sticker.getCorners()[0], 0.5f);
        assertEquals(corners[1] + 30, sticker.getCorners()[1], 0.5f);

        // The flip button (top right), then the handle (bottom right) taken a quarter turn round
        // the centre and twice as far out.
        float width = corners[2] - corners[0];
        float[] c = sticker.getCorners();
        tap(layer, c[2], c[3]);
        // Flipping mirrors x, so the top edge's x extent turns from +width to -width.
        assertEquals(-width, sticker.getCorners()[2] - sticker.getCorners()[0], 0.5f);
        c = sticker.getCorners();
        at = centre(sticker);
        // The handle's offset from the centre, (dx, dy), is taken to 2 * (-dy, dx): a quarter
        // turn, twice as far out. The top edge was (-width, 0) after the flip, so it becomes (0,
        // -2 * width), as asserted below.
        drag(layer, c[4], c[5], at[0] - 2 * (c[5] - at[1]), at[1] + 2 * (c[4] - at[0]));
        c = sticker.getCorners();
        assertEquals(0, c[2] - c[0], 0.5f);
        assertEquals(-2 * width, c[3] - c[1], 0.5f);

        // The delete button (top left); nothing else stays on the layer.
        tap(layer, c[0], c[1]);
        assertNull(layer.getCurrentSticker());
        // After deletion, the old centre point is fully transparent.
        assertEquals(0, Color.alpha(shot(layer).getPixel((int) at[0], (int) at[1])));
    }

    @Test
    public void opacityFadesTheSelectedStickerALockedOneStaysStillAndATapOutsideDeselects() throws Exception {
        FrameDetailActivity editor = new CollageEditorTest().open();
        StickerItem sticker = tapFirstSticker(editor);
        StickerViewString layer = editor.stickerView;
        ((SeekBar) editor.findViewById(R.id.opacitySeek)).setProgress(100);
        // Progress 100 sets the sticker's opacity to 100, and the drawn alpha at the centre
        // matches it within 2.
        assertEquals(100, sticker.getOpacity());
        float[] at = centre(sticker);
        assertEquals(100, Color.alpha(shot(layer).getPixel((int) at[0], (int) at[1])), 2);

        // The lock button on the bottom left corner.
        float[] corners = sticker.getCorners();
        // Tapping the bottom-left corner toggles the lock; a drag on a locked sticker leaves every
        // corner in place within 0.01.
        tap(layer, corners[6], corners[7]);
        assertTrue(sticker.locked);
        drag(layer, at[0], at[1], at[0] + 40, at[1] + 30);
        assertArrayEquals(corners, sticker.getCorners(), 0.01f);
        // A second tap unlocks the sticker, and the same drag moves it again.
        tap(layer, corners[6], corners[7]);
        assertFalse(sticker.locked);
        drag(layer, at[0], at[1], at[0] + 40, at[1] + 30);
        assertEquals(corners[0] + 40, sticker.getCorners()[0], 0.5f);

        assertEquals(View.VISIBLE, editor.findViewById(R.id.stickerBarLayout).getVisibility());
        // The point (5,5) lies outside the sticker, so the tap deselects it and hides the sticker
        // bar.
        tap(layer, 5, 5);
        assertNull(layer.getCurrentSticker());
        assertEquals(View.GONE, editor.findViewById(R.id.stickerBarLayout).getVisibility());
    }

    /** A 600x600 photo of one colour, as a file. */
    private static String photo(int color) throws Exception {
        Bitmap photo = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        // Files are named by colour value, so repeated calls with one colour rewrite the same
        // file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sticker" + color + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Photo sticker: the picker opens in sticker mode and sends the tapped photo back; the editor
     * then asks which crop. Returns that request, started for a result.
     */
    private static ShadowActivity.IntentForResult pickPhotoSticker(FrameDetailActivity editor, String photo) {
        press(editor, R.id.stickerImageButton);
        // The picker is started for a result, and its PHOTOPICKERFOR extra tells it that it picks
        // a sticker photo.
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(StartActivity.PickerOrigin.STICKER_IMAGE, picker.getSerializableExtra("PHOTOPICKERFOR"));
        // The picker's reply reaches the running editor as a new intent carrying the photo path
        // and fromWhich "photo"; the editor answers by starting the crop choice screen.
        editor.onNewIntent(new Intent(editor, FrameDetailActivity.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .putExtra("selectImagePath", photo).putExtra("fromWhich", "photo"));
        ShadowActivity.IntentForResult choice = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Image_Selection_From_Gallery.class.getName(), choice.intent.getComponent().getClassName());
        // The crop choice's result is later delivered to the editor under this request code, 10.
        assertEquals(10, choice.requestCode);
        return choice;
    }

    /** The hand crop of the photo, chosen on the crop choice screen. */
    private static CroppingActivity handCrop(Image_Selection_From_Gallery choice) {
        press(choice, R.id.handCropButton);
        ShadowActivity.IntentForResult crop = shadowOf(choice).getNextStartedActivityForResult();
        // The hand crop is started for a result with request code 6.
        assertEquals(6, crop.requestCode);
        CroppingActivity screen = Robolectric.buildActivity(CroppingActivity.class, crop.intent).setup().get();
        FramesTest.idle();
        return screen;
    }

    @Test
    public void aHandCropOfATracedOutlineWithUndoAndRedoComesBackAsAPhotoSticker() throws Exception {
        FrameDetailActivity editor = new CollageEditorTest().open();
        ShadowActivity.IntentForResult request = pickPhotoSticker(editor, photo(Color.YELLOW));
        Image_Selection_From_Gallery choice = Robolectric.buildActivity(Image_Selection_From_Gallery.class, request.intent).setup().get();
        CroppingActivity crop = handCrop(choice);
        View trace = crop.findViewById(R.id.someView);
        assertEquals(View.VISIBLE, trace.getVisibility());
        // The trace is drawn in view pixels around the view's centre.
        int x = trace.getWidth() / 2, y = trace.getHeight() / 2;
        // A diamond round the middle of the photo.
        drag(trace, x, y - 150, x + 150, y, x, y + 150, x - 150, y, x, y - 150);
        // A stray stroke: undo takes it away, redo puts it back.
        drag(trace, x - 200, y - 200, x - 300, y - 300);
        // Undo removes the last stroke. The diamond's leftmost point is x - 150, so any point
        // further left can only come from the stray stroke.
        press(crop, R.id.undoButton);
        assertTrue(SomeView.touchPoints.stream().noneMatch(point -> point.x < x - 150));
        press(crop, R.id.redoButton);
        // Redo restores the stray stroke, whose last point has x exactly x - 300.
        assertTrue(SomeView.touchPoints.stream().anyMatch(point -> point.x == x - 300));
        // A final undo leaves only the diamond for the cut.
        press(crop, R.id.undoButton);

        // AsyncTask work then runs inline, so Done finishes saving before press returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        press(crop, R.id.doneButton);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The choice screen is handed its crop's result, which makes it finish and set its own
        // result for the editor.
        shadowOf(choice).receiveResult(shadowOf(choice).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertTrue(choice.isFinishing());
        shadowOf(editor).receiveResult(request.intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());

        StickerViewString layer = editor.stickerView;
        StickerItem sticker = layer.getCurrentSticker();
        assertTrue(sticker instanceof BitmapSticker);
        layer.deselectSticker();
        // The centre, inside the diamond, is yellow; at 0.1 and 0.9 of both sides, outside the
        // diamond, nothing is drawn.
        assertEquals(Color.YELLOW, pixel(layer, sticker, 0.5f, 0.5f));
        assertEquals(0, Color.alpha(pixel(layer, sticker, 0.1f, 0.1f)));
        assertEquals(0, Color.alpha(pixel(layer, sticker, 0.9f, 0.9f)));
    }

    @Test
    public void aHandCropThatEnclosesNothingReportsNothing() throws Exception {
        FrameDetailActivity editor = new CollageEditorTest().open();
        Image_Selection_From_Gallery choice = Robolectric.buildActivity(Image_Selection_From_Gallery.class,
                pickPhotoSticker(editor, photo(Color.YELLOW)).intent).setup().get();
        CroppingActivity crop = handCrop(choice);
        // Three points on one horizontal line enclose no area.
        drag(crop.findViewById(R.id.someView), 100, 300, 200, 300, 300, 300);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        press(crop, R.id.doneButton);
        assertTrue(crop.isFinishing());
        // Done then finishes with RESULT_CANCELED instead of sending a sticker.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }

    @Test
    public void aShapeCropComesBackAsAPhotoStickerCutToTheShape() throws Exception {
        FrameDetailActivity editor = new CollageEditorTest().open();
        ShadowActivity.IntentForResult request = pickPhotoSticker(editor, photo(Color.YELLOW));
        Image_Selection_From_Gallery choice = Robolectric.buildActivity(Image_Selection_From_Gallery.class, request.intent).setup().get();
        press(choice, R.id.shapeCropButton);
        Intent shape = shadowOf(choice).getNextStartedActivity();
        // The shape crop is started with FLAG_ACTIVITY_FORWARD_RESULT and the choice screen
        // finishes, so the shape crop's result is delivered straight to the editor's request, as
        // below.
        assertTrue((shape.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(choice.isFinishing());
        ShapeCropImageActivity crop = Robolectric.buildActivity(ShapeCropImageActivity.class, shape).setup().get();
        FramesTest.idle();

        // The diamond, and the photo moved 200 px to the right.
        ((RecyclerView) crop.findViewById(R.id.shapesList)).findViewHolderForAdapterPosition(2)
                .itemView.findViewById(R.id.shapeImage).performClick();
        FramesTest.idle();
        // The drag runs in cropView pixels from (300,300) to (500,300).
        drag(crop.findViewById(R.id.cropView), 300, 300, 500, 300);
        press(crop, R.id.doneButton);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        StickerViewString layer = editor.stickerView;
        StickerItem sticker = layer.getCurrentSticker();
        assertTrue(sticker instanceof BitmapSticker);
        layer.deselectSticker();
        assertEquals(Color.YELLOW, pixel(layer, sticker, 0.5f, 0.5f));
        // On the photo, outside the diamond.
        assertEquals(0, Color.alpha(pixel(layer, sticker, 0.9f, 0.1f)));
        assertEquals(0, Color.alpha(pixel(layer, sticker, 0.75f, 0.15f)));
        // Inside the diamond, but left of the moved photo.
        assertEquals(0, Color.alpha(pixel(layer, sticker, 0.2f, 0.5f)));
    }

    @Test
    public void aShapeCropThatCannotBeSavedReportsNothing() throws Exception {
        FrameDetailActivity editor = new CollageEditorTest().open();
        Image_Selection_From_Gallery choice = Robolectric.buildActivity(Image_Selection_From_Gallery.class,
                pickPhotoSticker(editor, photo(Color.YELLOW)).intent).setup().get();
        press(choice, R.id.shapeCropButton);
        ShapeCropImageActivity crop = Robolectric.buildActivity(ShapeCropImageActivity.class,
                shadowOf(choice).getNextStartedActivity()).setup().get();
        FramesTest.idle();
        // A folder stands where the cut-out is written, so the file cannot be opened.
        assertTrue(new File(crop.getFilesDir(), "Photos Collage/.shape/handcrop.png/kept").mkdirs());
        // Done cannot write its file, so the screen stays open and does not set an OK result.
        press(crop, R.id.doneButton);
        assertFalse(crop.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
    }

    @Test
    public void theShapeButtonMasksASinglePhotoWithTheChosenShape() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameDetailActivity.class)
                .putStringArrayListExtra("selectedImagePaths", new ArrayList<>(List.of(photo(Color.YELLOW))));
        // The editor opens on a single 600x600 yellow photo.
        FrameDetailActivity editor = Robolectric.buildActivity(FrameDetailActivity.class, intent).setup().get();
        FramesTest.idle();
        press(editor, R.id.shapeButton);
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // The shape button asks the shape screen for a result under request code 11.
        assertEquals(11, request.requestCode);
        ShapeCropImageActivity shapes = Robolectric.buildActivity(ShapeCropImageActivity.class, request.intent).setup().get();
        FramesTest.idle();
        ((RecyclerView) shapes.findViewById(R.id.shapesList)).findViewHolderForAdapterPosition(2)
                .itemView.findViewById(R.id.shapeImage).performClick();
        FramesTest.idle();
        press(shapes, R.id.doneButton);
        // The result carries the chosen list position, 2.
        assertEquals(2, shadowOf(shapes).getResultIntent().getIntExtra("selectedPostion", -1));
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(shapes).getResultIntent());

        Bitmap mask = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.maskView)).getDrawable()).getBitmap();
        // The mask is clear in its middle, where the photo shows through, and opaque a tenth in
        // from the corner.
        assertEquals(0, Color.alpha(mask.getPixel(mask.getWidth() / 2, mask.getHeight() / 2)));
        assertEquals(255, Color.alpha(mask.getPixel(mask.getWidth() / 10, mask.getHeight() / 10)));
        // Share saves the photo inside the shape, as the screen shows it.
        FramesTest.idle();
        Bitmap saved = CollageEditorTest.shared(editor);
        int middle = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        int corner = saved.getPixel(saved.getWidth() / 10, saved.getHeight() / 10);
        // The middle is the yellow photo, with high red and low blue; the masked corner must have
        // blue above 200.
        assertTrue(Color.red(middle) > 200 && Color.blue(middle) < 50);
        assertTrue(Color.blue(corner) > 200);

        // Back leaves the editor, which lets go of its photo cells for the next editor.
        for (int i = 0; i < 5 && !editor.isFinishing(); i++) {
            editor.onBackPressed();
        }
        assertTrue(editor.isFinishing());
    }

    @Test
    public void textDoneAddsATextStickerInTheChosenFontAndColour() throws Exception {
        FrameDetailActivity editor = new CollageEditorTest().open();
        press(editor, R.id.textButton);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("Hello");
        // Font tab, then font position 5, which the check below pairs with fonts/font6.ttf.
        dialog.findViewById(R.id.tab_font).performClick();
        FramesTest.idle();
        ((RecyclerView) dialog.findViewById(R.id.recycler_view_fonts)).findViewHolderForAdapterPosition(5)
                .itemView.findViewById(R.id.font_item).performClick();
        // Colour tab, then swatch position 3, which the check below pairs with
        // R.color.text_color_4.
        dialog.findViewById(R.id.tab_font_color).performClick();
        FramesTest.idle();
        ((RecyclerView) dialog.findViewById(R.id.recycler_view_colors)).findViewHolderForAdapterPosition(3)
                .itemView.findViewById(R.id.color_swatch).performClick();
        FramesTest.idle();
        dialog.findViewById(R.id.btn_done).performClick();
        FramesTest.idle();

        StickerItem sticker = editor.stickerView.getCurrentSticker();
        assertTrue(sticker instanceof TextStickerEditor);
        // Two reference stickers are laid out with the same text. Their widths differ, so the
        // sticker matching the font6 width shows that the chosen font was applied.
        TextStickerEditor inFont = new TextStickerEditor(editor), inDefault = new TextStickerEditor(editor);
        inFont.setText("Hello");
        inFont.setTypeface(Typeface.createFromAsset(editor.getAssets(), "fonts/font6.ttf"));
        inFont.apply();
        inDefault.setText("Hello");
        inDefault.apply();
        assertNotEquals(inDefault.getWidth(), inFont.getWidth());
        assertEquals(inFont.getWidth(), sticker.getWidth());

        editor.stickerView.deselectSticker();
        Bitmap shot = shot(editor.stickerView);
        // Only exact colour matches are counted, so blended edge pixels miss; more than 100 pixels
        // must show the chosen colour exactly.
        int chosen = editor.getColor(R.color.text_color_4), found = 0;
        for (int x = 0; x < shot.getWidth(); x++) {
            for (int y = 0; y < shot.getHeight(); y++) {
                found += shot.getPixel(x, y) == chosen ? 1 : 0;
            }
        }
        assertTrue(found > 100);
    }

    @Test
    public void aShaderListShowsACardPerShader() throws Exception {
        FrameDetailActivity editor = CollageEditorTest.open();
        // The list is added to the content view so it is measured and laid out, which makes it
        // create its child cards.
        RecyclerView list = new RecyclerView(editor);
        list.setLayoutManager(new LinearLayoutManager(editor, RecyclerView.HORIZONTAL, false));
        list.setAdapter(new OptionAdapter(editor, new int[]{R.drawable.badge_ratio, R.drawable.badge_post}, "SHADERS"));
        ((ViewGroup) editor.findViewById(android.R.id.content)).addView(list);
        FramesTest.idle();
        // Two drawables were given, so two cards are expected.
        assertEquals(2, list.getChildCount());
    }
}
