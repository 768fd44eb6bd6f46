/*
 * Robolectric tests of the collage editor, plus helpers that the other collage tests call.
 * openSized writes one PNG per colour, opens FrameDetailActivity on those paths and runs the main
 * looper so the collage is ready. cellColors and assertCellsCovered then read the cells through
 * the static CollageLayout.stickerViews list. share and shared press Share and follow the saved
 * picture. Because that list is static, every check reads the cells of whichever editor was opened
 * last.
 */
package com.ralrodor.photo.editor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.photo.editor.R;
import com.ralrodor.photo.editor.sharing.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.FakeMediaProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.image.CollageLayout;
import app.widget.EditImageView;
import sticker.StickerItem;
import model.MediaObject;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CollageEditorTest {
    /**
     * The default photos; the tests compare cellColors() with this same order: red, green, blue.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    static FrameDetailActivity open() throws Exception {
        return open(COLORS);
    }

    /**
     * Photos are 300x200, wider than tall, unless a test asks for another size through openSized.
     */
    static FrameDetailActivity open(int... colors) throws Exception {
        return openSized(300, 200, colors);
    }

    /** Opens the editor on photos of the given size, one of each colour. */
    static FrameDetailActivity openSized(int width, int height, int... colors) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int color : colors) {
            Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            photo.eraseColor(color);
            // Files are named by the colour's int value, so two equal colours share one file and
            // the second write replaces the first.
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + color + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getAbsolutePath());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameDetailActivity.class)
                .putStringArrayListExtra("selectedImagePaths", paths);
        // setup() takes the activity through create, start, post-create, resume and visible;
        // idling the main looper then runs posted work before the caller reads the cells.
        FrameDetailActivity activity = Robolectric.buildActivity(FrameDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Bitmap shot(EditImageView cell) {
        // createBitmap rejects a zero width or height, so the cell must already be laid out.
        Bitmap shot = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(shot));
        return shot;
    }

    /** The colour in the middle of each cell, as the cell draws itself. */
    static List<Integer> cellColors() {
        List<Integer> colors = new ArrayList<>();
        for (EditImageView cell : CollageLayout.stickerViews) {
            // One pixel per cell, taken at its centre and listed in stickerViews order.
            colors.add(shot(cell).getPixel(cell.getWidth() / 2, cell.getHeight() / 2));
        }
        return colors;
    }

    /** Each cell's photo covers it: the cell's own cyan shows at none of its corners. */
    static void assertCellsCovered() {
        for (EditImageView cell : CollageLayout.stickerViews) {
            Bitmap shot = shot(cell);
            // Checks one pixel in from each corner; for a 100x80 cell the points are (1,1),
            // (98,1), (1,78) and (98,78).
            int right = shot.getWidth() - 2, bottom = shot.getHeight() - 2;
            for (int[] corner : new int[][]{{1, 1}, {right, 1}, {1, bottom}, {right, bottom}}) {
                assertNotEquals(Color.CYAN, shot.getPixel(corner[0], corner[1]));
            }
        }
    }

    /** Presses Share, checks that the share screen opens and gives back the saved picture's address. */
    static Uri share(FrameDetailActivity activity) {
        // A fake MediaStore provider is registered before the click so the save has a provider to
        // insert the picture into.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        activity.findViewById(R.id.shareButton).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        // The saved picture's address travels in the MediaObject extra; its path string is parsed
        // back to a Uri.
        return Uri.parse(((MediaObject) next.getParcelableExtra("media_object")).getPath());
    }

    static Bitmap shared(FrameDetailActivity activity) throws Exception {
        return BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(share(activity)));
    }

    @Test
    public void picksArePlacedInTheFirstTemplateAndStayWhenTheTemplateChanges() throws Exception {
        FrameDetailActivity activity = open();
        assertEquals(3, CollageLayout.stickerViews.size());
        assertEquals(List.of(Color.RED, Color.GREEN, Color.BLUE), cellColors());
        // Kept to prove that the second template lays the cells out at another size.
        int firstWidth = CollageLayout.stickerViews.get(0).getWidth();

        RecyclerView strip = activity.findViewById(R.id.frameRecycler);
        assertTrue(strip.getAdapter().getItemCount() > 1);
        // Position 1 of the template strip is the second template; its view holder exists only
        // because the strip has been laid out.
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, CollageLayout.stickerViews.size());
        assertEquals(List.of(Color.RED, Color.GREEN, Color.BLUE), cellColors());
        assertNotEquals(firstWidth, CollageLayout.stickerViews.get(0).getWidth());
        assertCellsCovered();
    }

    @Test
    public void aNewEditorStartsFreshAfterAOnePhotoCollage() throws Exception {
        // A one-cell editor comes first, so the next open must not keep that single cell in the
        // static list.
        open(Color.GREEN);
        assertEquals(1, CollageLayout.stickerViews.size());
        open();
        assertEquals(List.of(Color.RED, Color.GREEN, Color.BLUE), cellColors());
    }

    @Test
    public void shareSavesTheCollageInTheCollageAlbumAndOpensTheShareScreen() throws Exception {
        FrameDetailActivity activity = open();
        Uri saved = share(activity);
        // The album (bucket) of a picture is the folder it is saved in.
        try (Cursor cursor = activity.getContentResolver().query(saved,
                new String[]{MediaStore.Images.Media.RELATIVE_PATH, MediaStore.Images.Media.MIME_TYPE}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // The relative path ends with a slash, and the picture is expected as JPEG even though
            // the source photos are PNG.
            assertEquals("Pictures/collage/", cursor.getString(0));
            assertEquals("image/jpeg", cursor.getString(1));
        }
        assertTrue(BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(saved)).getWidth() > 0);
    }

    @Test
    public void aOnePhotoLayoutSharesItsStickerWhereTheScreenShowsIt() throws Exception {
        FrameDetailActivity activity = open(Color.RED);
        activity.findViewById(R.id.toggleButton).performClick();
        FramesTest.idle();
        StickerItem sticker = CollageStickersTest.tapFirstSticker(activity);
        float[] c = sticker.getCorners();
        // The sticker's centre is the midpoint of two opposite corners, the x,y pairs at indices
        // 0-1 and 4-5.
        int x = (int) ((c[0] + c[4]) / 2), y = (int) ((c[1] + c[5]) / 2);
        // A snapshot of the sticker layer alone, to confirm that the sticker is opaque at its
        // centre.
        Bitmap layer = Bitmap.createBitmap(activity.stickerView.getWidth(), activity.stickerView.getHeight(), Bitmap.Config.ARGB_8888);
        activity.stickerView.draw(new Canvas(layer));
        int shown = layer.getPixel(x, y);
        assertEquals(255, Color.alpha(shown));

        // The saved picture is the collage; the sticker stands where it stands over the collage.
        int[] onLayer = new int[2], onCollage = new int[2];
        // The layer and the collage sit at different window positions, and the difference converts
        // a layer point to a saved-picture point. With the layer at (0,100) and the collage at
        // (20,150), layer point (x,y) is read at (x-20, y-50).
        activity.stickerView.getLocationInWindow(onLayer);
        ((View) CollageLayout.stickerViews.get(0).getParent()).getLocationInWindow(onCollage);
        Bitmap saved = shared(activity);
        int found = saved.getPixel(x + onLayer[0] - onCollage[0], y + onLayer[1] - onCollage[1]);
        // Red and blue must each be within 7 of what the screen shows; green is not compared.
        assertTrue(Integer.toHexString(found), Math.abs(Color.red(shown) - Color.red(found)) < 8
                && Math.abs(Color.blue(shown) - Color.blue(found)) < 8);
    }
}
