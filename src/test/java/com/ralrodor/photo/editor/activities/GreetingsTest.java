/*
 * Drives the greetings editor end to end under Robolectric with native graphics, judging results
 * by comparing drawn pixels with decoded resource bitmaps. openGreeting walks from the launcher
 * through the greetings grid and a gallery answer to a GreetingsActivity, and every test starts
 * there. addGifSticker adds a round trip through GifGridActivity, with the grid's result handed
 * back by hand. The tests check the background list, text and sticker placement and deletion, and
 * that the done button saves a JPEG, or a six-frame GIF when a GIF sticker is present, then starts
 * MyShareActivity with that file's path.
 */
package com.ralrodor.photo.editor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.photo.editor.FrameIds;
import com.ralrodor.photo.editor.MainLuncherActivity;
import com.ralrodor.photo.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GreetingsTest {

    /** Launcher, greetings card, the greeting at grid position 3 and a gallery photo. */
    static GreetingsActivity openGreeting() throws Exception {
        // Granted before the launcher is built, so no screen on the path has to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        MainLuncherActivity launcher = Robolectric.buildActivity(MainLuncherActivity.class).setup().get();
        launcher.findViewById(R.id.img_btn_greetings).performClick();
        FramesTest.idle();
        // The launcher starts the grid itself; Robolectric only records the intent, so the test
        // builds the next activity from that recorded intent.
        Intent gridIntent = shadowOf(launcher).getNextStartedActivity();
        assertEquals("year_greetings", gridIntent.getStringExtra("from_frames_greetings"));
        FrameSelectionActivity grid = Robolectric.buildActivity(FrameSelectionActivity.class, gridIntent).setup().get();
        RecyclerView list = grid.findViewById(R.id.frame_greeting_recycle);
        // findViewHolderForAdapterPosition gives a holder only for laid-out rows; setup() has laid
        // out the list, so position 3 is there.
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.frame_greeting_item_card).performClick();
        // FramesTest.answerGallery gives the grid its gallery answer, after which the grid is
        // expected to start the editor.
        FramesTest.answerGallery(grid, 600);
        Intent editor = shadowOf(grid).getNextStartedActivity();
        assertEquals(GreetingsActivity.class.getName(), editor.getComponent().getClassName());
        // The position travels to the editor, which is why the first test expects background 3 on
        // opening.
        assertEquals(3, editor.getIntExtra("greeting_position", -1));
        return Robolectric.buildActivity(GreetingsActivity.class, editor).setup().get();
    }

    /**
     * Takes the bitmap the image view shows and compares it with the decoded background at index.
     * sameAs needs equal size, config and pixels, so any scaling of the shown bitmap fails the
     * check.
     */
    private static boolean showsBackground(GreetingsActivity greetings, int index) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) greetings.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        return shown.sameAs(BitmapFactory.decodeResource(greetings.getResources(), FrameIds.backgrounds[index]));
    }

    @Test
    public void greetingOpensOnItsBackgroundAndTheBackgroundListChangesIt() throws Exception {
        GreetingsActivity greetings = openGreeting();
        assertTrue(showsBackground(greetings, 3));

        greetings.findViewById(R.id.img_btn_gretng_bgs).performClick();
        View panel = greetings.findViewById(R.id.bg_change_rel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        FramesTest.idle();
        ((RecyclerView) greetings.findViewById(R.id.bg_recyler)).findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(showsBackground(greetings, 2));
        // Back closes the open panel, leaving it INVISIBLE rather than GONE, instead of leaving
        // the activity.
        greetings.onBackPressed();
        assertEquals(View.INVISIBLE, panel.getVisibility());
    }

    @Test
    public void textAndStickerGoOnTheCardAndTheStickerDeletes() throws Exception {
        GreetingsActivity greetings = openGreeting();
        View layer = greetings.stickerView;

        greetings.findViewById(R.id.img_btn_gretng_text).performClick();
        Dialog text = ShadowDialog.getLatestDialog();
        // Opens the colour list inside the text dialog. The test expects its row 20 to give
        // R.color.color21.
        text.findViewById(R.id.color_layout).performClick();
        FramesTest.idle();
        ((RecyclerView) text.findViewById(R.id.colors_recycle_view)).findViewHolderForAdapterPosition(20).itemView.performClick();
        ((EditText) text.findViewById(R.id.et_text)).setText("Happy");
        text.findViewById(R.id.done).performClick();
        assertTrue(!text.isShowing());
        int textColor = greetings.getColor(R.color.color21);
        // Passes if any pixel of the drawn layer equals the text colour exactly. Anti-aliased
        // glyph edges differ, but glyph interiors keep the plain colour.
        Bitmap withText = FramesTest.draw(layer);
        int[] pixels = new int[withText.getWidth() * withText.getHeight()];
        withText.getPixels(pixels, 0, withText.getWidth(), 0, 0, withText.getWidth(), withText.getHeight());
        assertTrue(java.util.Arrays.stream(pixels).anyMatch(pixel -> pixel == textColor));

        greetings.findViewById(R.id.img_btn_gretng_stickers).performClick();
        Dialog stickers = ShadowDialog.getLatestDialog();
        FramesTest.idle();
        ((RecyclerView) stickers.findViewById(R.id.sticker_recycle)).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(!stickers.isShowing());
        Bitmap sticker = BitmapFactory.decodeResource(greetings.getResources(), FrameIds.stickers[1]);
        // The sticker is expected centred on the layer, so the layer's middle pixel should equal
        // the sticker bitmap's pixel at (32, 32).
        int x = layer.getWidth() / 2, y = layer.getHeight() / 2;
        assertEquals(sticker.getPixel(32, 32), FramesTest.draw(layer).getPixel(x, y));

        // The selected sticker's delete mark sits on its top left corner.
        int left = x - sticker.getWidth() / 2, top = y - sticker.getHeight() / 2;
        layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left, top, 0));
        // After the tap on the delete mark, the middle no longer shows the sticker's colour.
        assertTrue(FramesTest.draw(layer).getPixel(x, y) != sticker.getPixel(32, 32));
    }

    @Test
    public void doneSavesTheCardAsAJpegAndOpensSharingOnIt() throws Exception {
        GreetingsActivity greetings = openGreeting();
        // Makes AsyncTask work run at once on the calling thread, so the save has finished by the
        // time the click and idle return.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        greetings.findViewById(R.id.img_btn_gretng_done).performClick();
        FramesTest.idle();
        Intent share = shadowOf(greetings).getNextStartedActivity();
        assertEquals(MyShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("share_path"));
        View card = greetings.findViewById(R.id.midRelative);
        // The saved image must match the card's on-screen size; gifWidth and gifHeight are checked
        // to hold the same size.
        assertEquals(card.getWidth(), saved.getWidth());
        assertEquals(card.getHeight(), saved.getHeight());
        assertEquals(card.getWidth(), greetings.gifWidth);
        assertEquals(card.getHeight(), greetings.gifHeight);
    }

    /** The GIF button, the GIF grid's tile at position 3 and its answer to the editor. */
    private static GreetingsActivity addGifSticker() throws Exception {
        GreetingsActivity greetings = openGreeting();
        greetings.findViewById(R.id.img_btn_gretng_gifs).performClick();
        // The GIF grid is started for a result, which the test delivers itself with receiveResult
        // below.
        Intent gifs = shadowOf(greetings).getNextStartedActivityForResult().intent;
        GifGridActivity grid = Robolectric.buildActivity(GifGridActivity.class, gifs).setup().get();
        View card = ((RecyclerView) grid.findViewById(R.id.gif_stickers_recycle)).findViewHolderForAdapterPosition(3)
                .itemView.findViewById(R.id.gif_card_view);
        // Confirms that tile 3 is the champagne bottle GIF, whose still frames the later tests
        // decode.
        assertEquals("champain bottle gif", card.getContentDescription());
        card.performClick();
        // A tap sets the result and finishes the grid, so its result code and intent can be read
        // from the shadow.
        assertTrue(grid.isFinishing());
        shadowOf(greetings).receiveResult(gifs, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        FramesTest.idle();
        return greetings;
    }

    @Test
    public void gifGridReturnsTheTappedGifWhichAnimatesMovesAndDeletesOnTheCard() throws Exception {
        GreetingsActivity greetings = addGifSticker();
        View layer = greetings.findViewById(R.id.layoutForGifStickers);
        // The colour comes from the first still frame; the middle of the layer must show it in
        // every frame.
        int color = BitmapFactory.decodeResource(greetings.getResources(), R.drawable.champain_bottle_gif_1).getPixel(32, 32);
        int x = layer.getWidth() / 2, y = layer.getHeight() / 2, grown = 0;
        assertEquals(1, greetings.stickerItems.size());
        // Its still frames follow each other every 100 ms; they grow past a point 20 px above the middle.
        for (int frame = 0; frame < 6; frame++) {
            assertEquals(color, FramesTest.draw(layer).getPixel(x, y));
            grown += FramesTest.draw(layer).getPixel(x, y - 20) == color ? 1 : 0;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The point 20 px above the middle shows the colour in some frames but not all. For
        // example, if the bottle reaches it only from the fourth step, grown is 3, which shows
        // that the sticker animates.
        assertTrue(grown > 0 && grown < 6);

        View sticker = greetings.stickerItems.get(0);
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Dragging 100 px right moves the sticker: its colour shows at x + 100 and no longer at
        // the old middle.
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + 100, y, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + 100, y, 0));
        assertEquals(color, FramesTest.draw(layer).getPixel(x + 100, y));
        assertTrue(FramesTest.draw(layer).getPixel(x, y) != color);

        // The delete mark sits on the sticker's top left corner.
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_DOWN, x + 100 - 32, y - 32, 0));
        // The tap 32 px up and left of the moved middle hits the delete mark. This removes the
        // sticker from stickerItems and detaches its view.
        assertEquals(0, greetings.stickerItems.size());
        assertEquals(null, sticker.getParent());
    }

    @Test
    public void doneWithAGifStickerSavesASixFrameGifOfTheCardAndOpensSharingOnIt() throws Exception {
        GreetingsActivity greetings = addGifSticker();
        // The screen draws the sticker, which places it on the card.
        View card = greetings.findViewById(R.id.midRelative);
        FramesTest.draw(card);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        greetings.findViewById(R.id.img_btn_gretng_done).performClick();
        FramesTest.idle();
        Intent share = shadowOf(greetings).getNextStartedActivity();
        assertEquals(MyShareActivity.class.getName(), share.getComponent().getClassName());
        File gif = new File(share.getStringExtra("share_path"));
        // The file name is digits only, followed by .gif.
        assertTrue(gif.getName().matches("\\d+\\.gif"));
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(gif));
        // Passing true makes the reader scan the whole file to count its frames.
        assertEquals(6, reader.getNumImages(true));
        assertEquals(card.getWidth(), reader.getWidth(0));
        assertEquals(card.getHeight(), reader.getHeight(0));
        IIOMetadataNode control = (IIOMetadataNode) ((IIOMetadataNode) reader.getImageMetadata(5)
                .getAsTree("javax_imageio_gif_image_1.0")).getElementsByTagName("GraphicControlExtension").item(0);
        // GIF delays are in hundredths of a second, so "10" is the same 100 ms step the sticker
        // uses on screen.
        assertEquals("10", control.getAttribute("delayTime"));
        IIOMetadataNode loop = (IIOMetadataNode) ((IIOMetadataNode) reader.getImageMetadata(0)
                .getAsTree("javax_imageio_gif_image_1.0")).getElementsByTagName("ApplicationExtension").item(0);
        // The NETSCAPE application extension on the first frame is the GIF block that controls
        // looping.
        assertEquals("NETSCAPE", loop.getAttribute("applicationID"));
        // Frame k holds the sticker's still frame k in the middle of the card, though the sticker
        // has animated on screen for a second: the column through its middle is as tall as there.
        int color = BitmapFactory.decodeResource(greetings.getResources(), R.drawable.champain_bottle_gif_1).getPixel(32, 32);
        int x = card.getWidth() / 2;
        // Each saved frame k is checked against still frame k + 1, found by resource name. The
        // test counts pixels of the sticker colour down the still's column 32 and down the card's
        // middle column. Equal counts mean the still was drawn unscaled, whatever frame the screen
        // showed.
        for (int frame = 0; frame < 6; frame++) {
            Bitmap still = BitmapFactory.decodeResource(greetings.getResources(), greetings.getResources()
                    .getIdentifier("champain_bottle_gif_" + (frame + 1), "drawable", greetings.getPackageName()));
            BufferedImage saved = reader.read(frame);
            int stillHeight = 0, savedHeight = 0;
            for (int y = 0; y < still.getHeight(); y++) {
                stillHeight += still.getPixel(32, y) == color ? 1 : 0;
            }
            for (int y = 0; y < card.getHeight(); y++) {
                savedHeight += saved.getRGB(x, y) == color ? 1 : 0;
            }
            assertEquals(stillHeight, savedHeight);
        }
        // The loading overlay is gone once the save has finished.
        assertEquals(View.GONE, greetings.findViewById(R.id.loading_lay).getVisibility());
    }
}
