/*
 * Checks the collage editor's background picker: a category list, an item list for the chosen
 * category, and what the background then draws. The background is read by drawing the first child
 * of activity.collageLayout into an offscreen bitmap and sampling its pixels. Test photos are
 * two-colour PNGs, so a blur shows up as mixed colours at their seam. As the tests use them,
 * category 0 picks from the gallery, 1 blurs a photo, 2 is plain white, 3 holds colours, 4
 * gradients, and 5 to 16 image sets. Each test opens FrameDetailActivity with the photos in the
 * "selectedImagePaths" extra and idles the main looper after every tap.
 */
package com.ralrodor.photo.editor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.photo.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;

/** The collage editor's backgrounds: the category lists, blur, the gallery and shape mode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CollageBackgroundTest {
    /** The first item of each image set, categories 5 (Pattern) to 16 (Abstract) in list order. */
    private static final int[] FIRST_IMAGES = {R.drawable.pattern1, R.drawable.love1, R.drawable.thanksgiving1,
            R.drawable.fruit1, R.drawable.halloween1, R.drawable.xmas1, R.drawable.artistic1, R.drawable.dot1,
            R.drawable.emoji1, R.drawable.texture1, R.drawable.unicorn1, R.drawable.abstract1};
    /** The views of the list rows that take the tap. */
    private static final int[] TAP_TARGETS = {R.id.background_image, R.id.color_swatch, R.id.itemImage,
            R.id.thumbnail_image, R.id.texture_thumbnail};

    /**
     * Runs the work the taps post to the main looper before anything is read.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A photo whose left half is one colour and right half another, so a blur shows at the seam. */
    private static String photo(String name, int left, int right) throws Exception {
        // Filled with the right colour and then painted with the left colour, clipped to x below
        // 150, so the seam sits at the middle of the 300-pixel width.
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(right);
        Canvas canvas = new Canvas(photo);
        canvas.clipRect(0, 0, 150, 200);
        canvas.drawColor(left);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private static FrameDetailActivity open(String... photos) {
        // putStringArrayListExtra needs an ArrayList.
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(photos));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameDetailActivity.class)
                .putStringArrayListExtra("selectedImagePaths", paths);
        // setup() takes the activity through create, start and resume.
        FrameDetailActivity activity = Robolectric.buildActivity(FrameDetailActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static FrameDetailActivity openThree() throws Exception {
        // Photo a is red beside blue, b is green beside black, and c is white throughout.
        return open(photo("a", Color.RED, Color.BLUE), photo("b", Color.GREEN, Color.BLACK), photo("c", Color.WHITE, Color.WHITE));
    }

    /** Taps the row at pos: its thumbnail or swatch, which holds the row's click listener. */
    private static View tap(RecyclerView list, int pos) {
        list.scrollToPosition(pos);
        idle();
        View row = list.findViewHolderForAdapterPosition(pos).itemView;
        View target = row;
        // Each id found replaces the previous one, so the last id in TAP_TARGETS that the row has
        // wins; a row with none of them is clicked itself.
        for (int id : TAP_TARGETS) {
            if (row.findViewById(id) != null) {
                target = row.findViewById(id);
            }
        }
        target.performClick();
        idle();
        return target;
    }

    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The colour in the middle of the collage background, as it is drawn. */
    private static int background(FrameDetailActivity activity) {
        return background(activity, 0.5f);
    }

    /** The colour of the collage background at a fraction of its width, half way down. */
    private static int background(FrameDetailActivity activity, float across) {
        // Draws the first child of collageLayout offscreen at its own size. Sampling half way down
        // at the given fraction of the width makes 0.4 fall inside a photo's left half, clear of
        // the seam.
        View view = activity.collageLayout.getChildAt(0);
        Bitmap shot = draw(view.getWidth(), view.getHeight(), view::draw);
        return shot.getPixel((int) (view.getWidth() * across), view.getHeight() / 2);
    }

    private static Bitmap draw(int width, int height, Consumer<Canvas> painter) {
        Bitmap shot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        painter.accept(new Canvas(shot));
        return shot;
    }

    /** The colour in the middle of a swatch drawable drawn at the size of the background. */
    private static int swatch(FrameDetailActivity activity, Drawable drawable) {
        View view = activity.collageLayout.getChildAt(0);
        // Bounds are set to the background's size so a gradient spreads the same way it would
        // across the background.
        drawable.setBounds(0, 0, view.getWidth(), view.getHeight());
        return centre(draw(view.getWidth(), view.getHeight(), drawable::draw));
    }

    @Test
    public void eachCategoryPaintsItsFirstItemAndWhitePaintsWhite() throws Exception {
        FrameDetailActivity activity = openThree();
        activity.findViewById(R.id.cropTabLayout).performClick();
        RecyclerView categories = activity.findViewById(R.id.subOptionsList);
        RecyclerView items = activity.findViewById(R.id.transformList);
        // Seventeen categories, numbered 0 to 16.
        assertEquals(17, categories.getAdapter().getItemCount());
        int previous = background(activity);
        // Walks categories 3 to 16; white (2) is checked after the loop and blur and the gallery
        // in their own tests.
        for (int category = 3; category <= 16; category++) {
            tap(categories, category);
            View first = tap(items, 0);
            int expected;
            if (category == 3) {
                // Category 3's first item is the first palette colour.
                expected = activity.getColor(R.color.palette_color_1);
            } else if (category == 4) {
                // Category 4's first item is a gradient, judged by its swatch drawable drawn at
                // the background's size.
                expected = swatch(activity, first.getBackground());
            } else {
                // Image categories are judged by the centre pixel of their first drawable;
                // FIRST_IMAGES starts at category 5.
                expected = centre(BitmapFactory.decodeResource(activity.getResources(), FIRST_IMAGES[category - 5]));
            }
            assertEquals("category " + category, Integer.toHexString(expected), Integer.toHexString(background(activity)));
            // Each category must also change the background from the one before it.
            assertNotEquals("category " + category, previous, background(activity));
            previous = background(activity);
            if (category == 4) {
                // The last gradient paints the gradient its swatch shows.
                int last = items.getAdapter().getItemCount() - 1;
                View swatch = tap(items, last);
                assertEquals(Integer.toHexString(swatch(activity, swatch.getBackground())), Integer.toHexString(background(activity)));
            }
            // Applies the choice before the next category is tried.
            activity.findViewById(R.id.colorButton).performClick();
            idle();
        }
        // Tapping white paints at once, with no item list.
        tap(categories, 2);
        assertEquals(Color.WHITE, background(activity));
    }

    @Test
    public void theAppliedChoiceComesBackOnLeavingAndStaysMarked() throws Exception {
        FrameDetailActivity activity = openThree();
        activity.findViewById(R.id.cropTabLayout).performClick();
        RecyclerView categories = activity.findViewById(R.id.subOptionsList);
        RecyclerView items = activity.findViewById(R.id.transformList);
        // Category 6 is the set whose second item is love2.
        tap(categories, 6);
        tap(items, 1);
        activity.findViewById(R.id.colorButton).performClick();
        idle();
        // The expected colour is the centre pixel of love2.
        int lovely = centre(BitmapFactory.decodeResource(activity.getResources(), R.drawable.love2));
        assertEquals(lovely, background(activity));

        // A pattern is only tried: leaving its list puts the applied lovely background back.
        tap(categories, 5);
        // A pattern tapped without pressing the colour button is only tried.
        tap(items, 2);
        assertNotEquals(lovely, background(activity));
        // Back leaves the pattern list and restores the last applied background.
        activity.onBackPressed();
        idle();
        assertEquals(lovely, background(activity));

        activity.findViewById(R.id.cropTabLayout).performClick();
        tap(categories, 6);
        for (int i = 0; i < 3; i++) {
            // On reopening the list, only the applied item, index 1, shows its check mark.
            View check = items.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.checkIcon);
            assertEquals("item " + i, i == 1 ? View.VISIBLE : View.GONE, check.getVisibility());
        }
    }

    @Test
    public void blurPaintsABlurredCopyOfThePhotoChosenInTheStrip() throws Exception {
        FrameDetailActivity activity = openThree();
        activity.findViewById(R.id.cropTabLayout).performClick();
        RecyclerView categories = activity.findViewById(R.id.subOptionsList);
        // Blur with no source chosen yet uses the first photo.
        tap(categories, 1);
        // The first photo, red | blue, blurred: its seam in the middle mixes the two.
        int blurred = background(activity);
        // At the middle the red and blue halves mix; the photo has no green, so none appears.
        assertTrue(Color.red(blurred) > 0 && Color.blue(blurred) > 0 && Color.green(blurred) == 0);

        // Blur again opens the source strip over the photos.
        tap(categories, 1);
        // A second tap on blur shows the source strip with one entry per photo.
        RecyclerView strip = activity.findViewById(R.id.bitmapRecyclerView);
        assertTrue(strip.isShown());
        assertEquals(3, strip.getAdapter().getItemCount());
        // The second photo is green beside black, so its blurred seam has partial green and no
        // red.
        tap(strip, 1);
        int green = Color.green(background(activity));
        assertTrue(green > 0 && green < 255 && Color.red(background(activity)) == 0);

        // setProgress does not call onStopTrackingTouch, and the blur is applied there, so the
        // listener is called by hand.
        SeekBar radius = activity.findViewById(R.id.blurSeek);
        radius.setProgress(0);
        shadowOf(radius).getOnSeekBarChangeListener().onStopTrackingTouch(radius);
        idle();
        // Without blur the photo is sharp: green up to its seam in the middle.
        assertEquals(Color.GREEN, background(activity, 0.4f));
        radius.setProgress(10);
        shadowOf(radius).getOnSeekBarChangeListener().onStopTrackingTouch(radius);
        idle();
        // At radius 10 the black half bleeds into that point, so green drops below full.
        int strong = background(activity, 0.4f);
        assertTrue(Color.green(strong) > 0 && Color.green(strong) < 255);

        // Done hides the strip.
        activity.findViewById(R.id.blurDoneButton).performClick();
        idle();
        assertTrue(!strip.isShown());
        // Done keeps it, also when the collage takes another template.
        RecyclerView templates = activity.findViewById(R.id.frameRecycler);
        // Choosing another template must keep the blurred background.
        templates.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        int kept = background(activity, 0.4f);
        assertTrue(Color.green(kept) > 0 && Color.green(kept) < 255 && Color.red(kept) == 0);
    }

    @Test
    public void theGalleryPickBecomesTheBackground() throws Exception {
        // Registers FramesTest.Gallery under the media authority so the picked content URI
        // resolves; Gallery.path tells it which file to serve.
        Robolectric.setupContentProvider(FramesTest.Gallery.class, MediaStore.AUTHORITY);
        FramesTest.Gallery.path = photo("picked", 0xff123456, 0xff123456);
        FrameDetailActivity activity = openThree();
        activity.findViewById(R.id.cropTabLayout).performClick();
        // The gallery category starts an ACTION_PICK for result with request code 150.
        tap(activity.findViewById(R.id.subOptionsList), 0);

        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(150, pick.requestCode);
        // Answers the pick with a media content URI, which the provider resolves to the
        // single-colour photo.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        idle();
        assertEquals(0xff123456, background(activity));
    }

    @Test
    public void inShapeModeTheChoiceFillsAroundTheShape() throws Exception {
        // A single photo, so the shape button is available.
        FrameDetailActivity activity = open(photo("single", Color.RED, Color.RED));
        activity.findViewById(R.id.shapeButton).performClick();
        ShadowActivity.IntentForResult shape = shadowOf(activity).getNextStartedActivityForResult();
        // The shape screen answers with the first shape, a circle.
        shadowOf(activity).receiveResult(shape.intent, Activity.RESULT_OK, new Intent().putExtra("selectedPostion", 0));
        idle();
        // The action button opens the background list.
        activity.findViewById(R.id.actionButton).performClick();
        idle();
        // Category 5 in this list is the pattern set, and its first item is tapped next.
        tap(activity.findViewById(R.id.backgroundList), 5);
        tap(activity.findViewById(R.id.transformList), 0);

        // The mask view shows the combined result, the shape and its surroundings, as a single
        // bitmap.
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.maskView)).getDrawable()).getBitmap();
        // The photo shows through the shape; the background fills around it.
        assertEquals(centre(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pattern1)), shown.getPixel(0, 0));
        assertEquals(Color.TRANSPARENT, centre(shown));
    }
}
