/*
 * Tests the two crop flows reached from the greeting editor. The gallery button shows a dialog
 * whose cards start either the hand crop or the shape crop. Each started activity is built from
 * the recorded intent, driven with synthetic touches, and its result handed back to the editor
 * through receiveResult. Results and traced points are read from static fields, so they must be
 * set by the crop step before they are read. Native graphics mode is on, so pixel reads return
 * real rendered values.
 */
package com.ralrodor.photo.editor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.photo.editor.FrameIds;
import com.ralrodor.photo.editor.R;
import com.ralrodor.photo.editor.handCrop.SomeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {

    /** The greeting editor's gallery button, a 300x400 photo, and the given card of the crop dialog. */
    private static Intent openCrop(GreetingsActivity greetings, int card) throws Exception {
        // Recording the pick intent and then answering it with a 300-wide yellow photo leaves the
        // crop dialog shown. Only after that does the card click start the crop activity.
        greetings.findViewById(R.id.img_btn_gretng_gallery).performClick();
        FramesTest.answerGallery(greetings, 300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(card).performClick();
        return shadowOf(greetings).getNextStartedActivity();
    }

    private static void touch(View view, int action, int x, int y) {
        // Down and event times are both zero with no meta state. Coordinates are in the view's own
        // space because the event is dispatched straight to it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** One finger stroke through the given x, y pairs. */
    private static void stroke(View view, int... xy) {
        // xy must hold at least one x, y pair in an even-length array; otherwise the indexing
        // below goes out of bounds.
        touch(view, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 0; i < xy.length; i += 2) {
            // The first pair is also sent as a move, so three pairs give one down, three moves and
            // one up.
            touch(view, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        }
        touch(view, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    private static void press(Activity activity, int button) {
        activity.findViewById(button).performClick();
        // Idles after the click so posted work, such as undo or redo state changes, has run before
        // the asserts.
        FramesTest.idle();
    }

    private static Bitmap lastSticker(GreetingsActivity greetings) {
        // The newest sticker is the layout's last child. It must be an ImageView holding a
        // BitmapDrawable or the casts throw.
        ImageView sticker = (ImageView) greetings.gifStickerLayout.getChildAt(greetings.gifStickerLayout.getChildCount() - 1);
        return ((BitmapDrawable) sticker.getDrawable()).getBitmap();
    }

    @Test
    public void handCropCutsTheTracedOutlineAndItLandsOnTheCard() throws Exception {
        GreetingsActivity greetings = GreetingsTest.openGreeting();
        Intent intent = openCrop(greetings, R.id.hand_crop_card);
        assertEquals(HandCropActivity.class.getName(), intent.getComponent().getClassName());
        HandCropActivity crop = Robolectric.buildActivity(HandCropActivity.class, intent).setup().get();
        FramesTest.idle();
        View trace = crop.findViewById(R.id.some_view);
        assertEquals(View.VISIBLE, trace.getVisibility());
        // Traces a closed square with corners at 80 and 240, ending back at its start in nine
        // points.
        stroke(trace, 80, 80, 160, 80, 240, 80, 240, 160, 240, 240, 160, 240, 80, 240, 80, 160, 80, 80);

        // Runs AsyncTask work on the calling thread, so the cropped result exists as soon as press
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        press(crop, R.id.crop_ok);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
        // The traced points now stand in the cut-out's coordinates.
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = 0, bottom = 0;
        // Takes the bounding box of the traced points after the crop.
        for (Point point : SomeView.touchPoints) {
            left = Math.min(left, point.x);
            top = Math.min(top, point.y);
            right = Math.max(right, point.x);
            bottom = Math.max(bottom, point.y);
        }
        Bitmap result = HandCropActivity.croppedResult;
        int x = (left + right) / 2, y = (top + bottom) / 2;
        // The centre of the box must keep the source pixel. The mask drops the low four bits of
        // each colour channel and all of alpha to absorb JPEG rounding, e.g. 0xFFFFFF00 & 0xF0F0F0
        // gives 0xF0F000.
        assertEquals(HandCropActivity.currentBitmap.getPixel(x, y), result.getPixel(x, y));
        assertEquals(Color.YELLOW & 0xF0F0F0, result.getPixel(x, y) & 0xF0F0F0);
        // Points 60 pixels left of and above the box must be fully transparent. This needs left
        // and top to be at least 60, or getPixel throws.
        assertEquals(0, Color.alpha(result.getPixel(left - 60, y)));
        assertEquals(0, Color.alpha(result.getPixel(x, top - 60)));

        // Null result data is enough here. The editor must close the dialog and add the very
        // bitmap object the crop produced.
        shadowOf(greetings).receiveResult(intent, Activity.RESULT_OK, null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertSame(result, lastSticker(greetings));

        // A picked path that gives no image opens no crop and says so.
        greetings.findViewById(R.id.img_btn_gretng_gallery).performClick();
        // Here the card is clicked only after the answer, the same order openCrop uses.
        FramesTest.answerGallery(greetings, "/missing.jpg");
        ShadowDialog.getLatestDialog().findViewById(R.id.hand_crop_card).performClick();
        // No activity is recorded, so the crop is never started for an undecodable path.
        assertNull(shadowOf(greetings).getNextStartedActivity());
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void handCropWithNothingTracedKeepsAllOfARoundCutOut() throws Exception {
        GreetingsActivity greetings = GreetingsTest.openGreeting();
        Intent intent = openCrop(greetings, R.id.hand_crop_card);
        // The picked photo is a round cut-out: a yellow disc on a transparent ground.
        Bitmap disc = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.YELLOW);
        new Canvas(disc).drawCircle(150, 150, 150, paint);
        // Replaced after the gallery answer but before the crop activity is built, so the crop
        // starts from the disc rather than the picked photo.
        GreetingsActivity.selectedBitmap = disc;
        HandCropActivity crop = Robolectric.buildActivity(HandCropActivity.class, intent).setup().get();
        FramesTest.idle();

        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        press(crop, R.id.crop_ok);
        Bitmap result = HandCropActivity.croppedResult;
        // With no trace, the result's width is expected to match the trace view's width within 2
        // pixels, and to be square within the same margin.
        assertEquals(crop.findViewById(R.id.some_view).getWidth(), result.getWidth(), 2);
        assertEquals(result.getWidth(), result.getHeight(), 2);
        assertEquals(Color.YELLOW, result.getPixel(result.getWidth() / 2, result.getHeight() / 2));
    }

    @Test
    public void undoRedoAndResetActOnTheTrace() throws Exception {
        HandCropActivity crop = Robolectric.buildActivity(HandCropActivity.class,
                openCrop(GreetingsTest.openGreeting(), R.id.hand_crop_card)).setup().get();
        FramesTest.idle();
        View trace = crop.findViewById(R.id.some_view);
        View undo = crop.findViewById(R.id.crop_undo), redo = crop.findViewById(R.id.crop_redo), reset = crop.findViewById(R.id.crop_reset);
        // No button may be clickable before anything is traced.
        assertFalse(undo.isClickable() || redo.isClickable() || reset.isClickable());
        stroke(trace, 40, 40, 60, 60, 80, 80);
        // One stroke makes undo available, while redo stays off until something is undone.
        assertTrue(undo.isClickable() && !redo.isClickable());
        press(crop, R.id.crop_undo);
        // A single undo removes the whole stroke, not just its last point.
        assertTrue(SomeView.touchPoints.isEmpty());
        assertTrue(redo.isClickable() && !undo.isClickable());
        press(crop, R.id.crop_redo);
        // Redo restores the stroke, found by its starting x of 40.
        assertTrue(SomeView.touchPoints.stream().anyMatch(point -> point.x == 40));

        stroke(trace, 200, 200, 220, 220, 240, 240);
        // Drawing a new stroke drops any redo history.
        assertFalse(redo.isClickable());
        press(crop, R.id.crop_undo);
        // Undo now removes only the second stroke: nothing past x 80 is left, but the first stroke
        // is.
        assertTrue(SomeView.touchPoints.stream().noneMatch(point -> point.x > 80));
        assertTrue(SomeView.touchPoints.stream().anyMatch(point -> point.x == 40));
        press(crop, R.id.crop_redo);
        assertTrue(SomeView.touchPoints.stream().anyMatch(point -> point.x == 240));
        assertTrue(undo.isClickable() && !redo.isClickable());

        press(crop, R.id.crop_reset);
        assertTrue(SomeView.touchPoints.isEmpty());
        assertFalse(undo.isClickable() || redo.isClickable() || reset.isClickable());
        // Disabled buttons are also dimmed, and the alpha must be exactly 0.2.
        assertEquals(0.2f, undo.getAlpha(), 0f);
    }

    @Test
    public void shapeCropKeepsThePhotoInsideTheMovedShapeAndItLandsOnTheCard() throws Exception {
        GreetingsActivity greetings = GreetingsTest.openGreeting();
        Intent intent = openCrop(greetings, R.id.shape_crop_card);
        CropWithShapeActivity crop = Robolectric.buildActivity(CropWithShapeActivity.class, intent).setup().get();
        FramesTest.idle();
        ImageView template = crop.findViewById(R.id.cp_face_template);
        ((RecyclerView) crop.findViewById(R.id.shapes_recycler)).findViewHolderForAdapterPosition(3)
                .itemView.findViewById(R.id.shape_item_card).performClick();
        // sameAs compares size, config and every pixel, so the template must show the adapter's
        // fourth shape unscaled.
        Bitmap diamond = BitmapFactory.decodeResource(crop.getResources(), FrameIds.shapeResources[3]);
        assertTrue(diamond.sameAs(((BitmapDrawable) template.getDrawable()).getBitmap()));

        float[] at = {0, 0};
        // Maps the drawable's origin into view coordinates through the image matrix, to compare
        // before and after the drag.
        template.getImageMatrix().mapPoints(at);
        touch(template, MotionEvent.ACTION_DOWN, 150, 200);
        touch(template, MotionEvent.ACTION_MOVE, 130, 180);
        // The drag goes 20 pixels left and 20 up, so the matrix translation must move by exactly
        // that.
        touch(template, MotionEvent.ACTION_UP, 130, 180);
        float[] moved = {0, 0};
        template.getImageMatrix().mapPoints(moved);
        assertEquals(at[0] - 20, moved[0], 0.01f);
        assertEquals(at[1] - 20, moved[1], 0.01f);

        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        press(crop, R.id.img_btn_shape_done);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap shaped = CropWithShapeActivity.sharedBitmap;
        View photo = crop.findViewById(R.id.cp_img);
        // Ratios from photo-view coordinates to result-bitmap pixels, used to find where the moved
        // shape lands in the output.
        float scaleX = shaped.getWidth() / (float) photo.getWidth(), scaleY = shaped.getHeight() / (float) photo.getHeight();
        // Centre of the moved diamond in view coordinates, which is its mapped origin plus half
        // its size, scaled into the result.
        int centreX = (int) ((moved[0] + diamond.getWidth() / 2f) * scaleX), centreY = (int) ((moved[1] + diamond.getHeight() / 2f) * scaleY);
        assertEquals(Color.YELLOW & 0xF0F0F0, shaped.getPixel(centreX, centreY) & 0xF0F0F0);
        assertEquals(255, Color.alpha(shaped.getPixel(centreX, centreY)));
        // The diamond's box corner lies on the photo but outside the diamond.
        assertEquals(0, Color.alpha(shaped.getPixel((int) ((moved[0] + 10) * scaleX), (int) ((moved[1] + 10) * scaleY))));

        shadowOf(greetings).receiveResult(intent, Activity.RESULT_OK, null);
        // The loading layout shows as soon as the result arrives and must be gone after idling.
        assertEquals(View.VISIBLE, greetings.loadingLayout.getVisibility());
        FramesTest.idle();
        assertEquals(View.GONE, greetings.loadingLayout.getVisibility());
        Bitmap sticker = lastSticker(greetings);
        // The sticker keeps the diamond's size scaled into result pixels, within 2 pixels.
        assertEquals(diamond.getWidth() * scaleX, sticker.getWidth(), 2f);
        assertEquals(diamond.getHeight() * scaleY, sticker.getHeight(), 2f);
    }
}
