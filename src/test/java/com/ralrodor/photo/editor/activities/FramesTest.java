/*
 * Covers the frames flow. The launcher's frames button opens a grid of frame cards; tapping one
 * asks the gallery for a photo, and the chosen frame and photo then open the frame editor. The
 * editor's text, sticker and done tools lead to the share screen. A content provider registered
 * under the media store authority answers the pick's query, so a test can feed either a real JPEG
 * or a path that gives no image. idle, answerGallery and draw are package-visible, and CropTest
 * reuses the first two.
 */
package com.ralrodor.photo.editor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.photo.editor.FrameIds;
import com.ralrodor.photo.editor.ImageHolder;
import com.ralrodor.photo.editor.MainLuncherActivity;
import com.ralrodor.photo.editor.R;
import com.ralrodor.photo.editor.fragments.ImagePreviewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FramesTest {

    /** The gallery: one picture, whose file path it gives in the _data column. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself. answerGallery sets it
         * before registering the provider.
         */
        static String path;

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded; it needs no setup.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri, projection, selection and order are ignored. Every query gets one row with
            // the current path, even a null one.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Reports a JPEG type for every uri.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert gives no uri, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the card at the grid's adapter position and answers the gallery with a 600x400 photo. */
    private static Intent pickPhotoFor(FrameSelectionActivity grid, int position) throws Exception {
        RecyclerView list = grid.findViewById(R.id.frame_greeting_recycle);
        // findViewHolderForAdapterPosition returns null for rows not laid out, so the list scrolls
        // and idles first.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.frame_greeting_item_card).performClick();
        // The card click records the pick intent, which answerGallery then answers.
        answerGallery(grid, 600);
        return shadowOf(grid).getNextStartedActivity();
    }

    /** Answers the activity's gallery request with a yellow photo of width x 400 pixels. */
    static void answerGallery(Activity activity, int width) throws Exception {
        // Named by width, so a 300-wide and a 600-wide photo do not overwrite each other.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), width + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(width, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.YELLOW);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // JPEG at quality 90 is lossy, which is why colour checks elsewhere mask the low bits.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        answerGallery(activity, photo.getAbsolutePath());
    }

    /** Answers the activity's gallery request with the picture whose path the gallery gives. */
    static void answerGallery(Activity activity, String path) {
        // Fails with a null pointer if the activity started nothing, and with an assertion error
        // if it was not a pick.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Gallery.path = path;
        // Resolver queries for the media store authority now reach Gallery, which returns the path
        // set just above.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
    }

    private static FrameSelectionActivity openFrameGrid() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        MainLuncherActivity launcher = Robolectric.buildActivity(MainLuncherActivity.class).setup().get();
        launcher.findViewById(R.id.img_btn_frames).performClick();
        idle();
        Intent grid = shadowOf(launcher).getNextStartedActivity();
        // The launcher marks the grid with this extra value; the assertion fails if it is absent.
        assertEquals("year_frames", grid.getStringExtra("from_frames_greetings"));
        return Robolectric.buildActivity(FrameSelectionActivity.class, grid).setup().get();
    }

    private static PhotoInFrames openEditor() throws Exception {
        // Position 3 lies before the first ad cell, so no offset applies.
        Intent editor = pickPhotoFor(openFrameGrid(), 3);
        return Robolectric.buildActivity(PhotoInFrames.class, editor).setup().get();
    }

    private static Bitmap frameShown(PhotoInFrames frames) {
        return ((BitmapDrawable) ((ImageView) frames.findViewById(R.id.imageView)).getDrawable()).getBitmap();
    }

    static Bitmap draw(View view) {
        // Draws the view at its current laid-out size. A view with zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void frameCardOpensTheGalleryAndThenTheEditorOnTheTappedFrameEvenPastTheAdCells() throws Exception {
        FrameSelectionActivity grid = openFrameGrid();
        RecyclerView list = grid.findViewById(R.id.frame_greeting_recycle);
        // Online, ad cells stand at positions 10 and 19, so position 21 shows frame 19.
        assertEquals(FrameIds.frames.length + 2, list.getAdapter().getItemCount());
        Intent editor = pickPhotoFor(grid, 21);
        assertEquals(PhotoInFrames.class.getName(), editor.getComponent().getClassName());
        // Two ad cells come before position 21, so the editor gets frame index 21 - 2 = 19.
        assertEquals(19, editor.getIntExtra("position", -1));
        assertEquals(600, ImageHolder.bitmap.getWidth());
        // A picked path that gives no image says so and keeps the picture before it.
        Bitmap picked = ImageHolder.bitmap;
        list.findViewHolderForAdapterPosition(21).itemView.findViewById(R.id.frame_greeting_item_card).performClick();
        answerGallery(grid, "/missing.jpg");
        // A failed pick must keep the same bitmap object and must not recycle it.
        assertTrue(ImageHolder.bitmap == picked && !picked.isRecycled());
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());

        PhotoInFrames frames = Robolectric.buildActivity(PhotoInFrames.class, editor).setup().get();
        // The editor shows the frame named by the intent's position extra, decoded unscaled.
        assertTrue(frameShown(frames).sameAs(BitmapFactory.decodeResource(frames.getResources(), FrameIds.frameImages[19])));

        grid.findViewById(R.id.img_btn_sel_back).performClick();
        idle();
        assertTrue(grid.isFinishing());
    }

    @Test
    public void frameGridOpenedOfflineTakesItsAdCellsOnceOnlineAndItsCardsKeepTheirFrames() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so the test can restore it after going offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        FrameSelectionActivity grid = openFrameGrid();
        RecyclerView list = grid.findViewById(R.id.frame_greeting_recycle);
        // Offline the adapter has no ad cells, only frames.
        assertEquals(FrameIds.frames.length, list.getAdapter().getItemCount());
        list.scrollToPosition(12);
        idle();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // A relayout with idling lets the adapter recount once the network is back, adding the two
        // ad cells.
        list.requestLayout();
        idle();
        assertEquals(FrameIds.frames.length + 2, list.getAdapter().getItemCount());
        // After the ad cell at 10, position 12 shows frame 11.
        assertEquals("denim cloth frame", list.findViewHolderForAdapterPosition(12).itemView
                .findViewById(R.id.frame_greeting_item_card).getContentDescription());
    }

    @Test
    public void photoMovesUnderTheFrameAndFrameAndPhotoCanBeChanged() throws Exception {
        PhotoInFrames frames = openEditor();
        ImageView photo = frames.findViewById(R.id.photo);
        float[] before = new float[9], after = new float[9];
        photo.getImageMatrix().getValues(before);
        View frame = frames.findViewById(R.id.imageView);
        // Touches go to the frame view on top, yet the photo underneath must move by the drag of
        // (50, 30).
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 130, 0));
        photo.getImageMatrix().getValues(after);
        assertEquals(before[Matrix.MTRANS_X] + 50, after[Matrix.MTRANS_X], 0.01f);
        assertEquals(before[Matrix.MTRANS_Y] + 30, after[Matrix.MTRANS_Y], 0.01f);

        frames.findViewById(R.id.img_btn_frame_frames).performClick();
        idle();
        ((RecyclerView) frames.findViewById(R.id.frames_recyle)).findViewHolderForAdapterPosition(2).itemView.performClick();
        // A frame chosen from the frames tool replaces the shown frame.
        assertTrue(frameShown(frames).sameAs(BitmapFactory.decodeResource(frames.getResources(), FrameIds.frameImages[2])));

        frames.findViewById(R.id.img_btn_frame_image).performClick();
        answerGallery(frames, 300);
        assertEquals(300, ImageHolder.bitmap.getWidth());
        // The new photo is drawn from exactly the shared ImageHolder bitmap, checked by identity.
        assertTrue(((BitmapDrawable) photo.getDrawable()).getBitmap() == ImageHolder.bitmap);
        // The new photo starts fitted, covering the view, not moved by the drag of the first.
        Bitmap shown = draw(photo);
        // Opaque corners show the photo fills the view after a change, and is not offset by the
        // earlier drag.
        assertEquals(255, Color.alpha(shown.getPixel(0, 0)));
        assertEquals(255, Color.alpha(shown.getPixel(shown.getWidth() - 1, shown.getHeight() - 1)));
        // A file that gives no image says so and leaves the photo shown.
        frames.findViewById(R.id.img_btn_frame_image).performClick();
        File notAPhoto = new File(frames.getCacheDir(), "text.jpg");
        java.nio.file.Files.write(notAPhoto.toPath(), "text".getBytes());
        // The file is named .jpg but holds text, so decoding fails. The shown photo must stay
        // pixel-identical.
        answerGallery(frames, notAPhoto.getPath());
        assertTrue(draw(photo).sameAs(shown));
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void textAndStickerGoOnTheLayerAndDoneSavesTheFramedPhotoAndOpensSharing() throws Exception {
        PhotoInFrames frames = openEditor();
        View layer = frames.findViewById(R.id.sticker1);

        frames.findViewById(R.id.img_btn_frame_text).performClick();
        Dialog text = ShadowDialog.getLatestDialog();
        text.findViewById(R.id.text_bg_layout).performClick();
        idle();
        ((RecyclerView) text.findViewById(R.id.text_bg_recycler_view)).findViewHolderForAdapterPosition(1).itemView.performClick();
        EditText editText = text.findViewById(R.id.et_text);
        editText.setText("Happy");
        // The preview pads the typed text with three spaces on each side.
        assertEquals("   Happy   ", ((TextView) text.findViewById(R.id.tv_autofit)).getText().toString());
        // The typed text shows on its background above the tabs.
        idle();
        Bitmap dialog = draw(text.getWindow().getDecorView());
        // Holds every pixel row above the tabs' top edge, that is width times top pixels.
        int[] above = new int[dialog.getWidth() * text.findViewById(R.id.text_tabs).getTop()];
        dialog.getPixels(above, 0, dialog.getWidth(), 0, 0, dialog.getWidth(), above.length / dialog.getWidth());
        Bitmap textBg = BitmapFactory.decodeResource(frames.getResources(), R.drawable.text_bg1);
        int background = textBg.getPixel(textBg.getWidth() / 2, textBg.getHeight() / 2);
        // Both the chosen background's centre colour and white text must appear above the tabs.
        assertTrue(Arrays.stream(above).anyMatch(pixel -> pixel == background));
        assertTrue(Arrays.stream(above).anyMatch(pixel -> pixel == Color.WHITE));
        text.findViewById(R.id.font_layout).performClick();
        idle();
        ((RecyclerView) text.findViewById(R.id.font_recycler_view)).findViewHolderForAdapterPosition(2).itemView.performClick();
        text.findViewById(R.id.color_layout).performClick();
        idle();
        ((RecyclerView) text.findViewById(R.id.colors_recycle_view)).findViewHolderForAdapterPosition(20).itemView.performClick();
        text.findViewById(R.id.bg_color_layout).performClick();
        ((SeekBar) text.findViewById(R.id.seek_bar_intencity)).setProgress(5);
        // The intensity seek bar sets the text shadow radius; a progress of 5 gives a radius of
        // exactly 5.
        assertEquals(5f, editText.getShadowRadius(), 0f);
        text.findViewById(R.id.done).performClick();
        assertTrue(!text.isShowing());
        // The colour at list position 20 must be the color21 resource, and it must show on the
        // layer.
        int textColor = frames.getColor(R.color.color21);
        Bitmap withText = draw(layer);
        int[] pixels = new int[withText.getWidth() * withText.getHeight()];
        withText.getPixels(pixels, 0, withText.getWidth(), 0, 0, withText.getWidth(), withText.getHeight());
        assertTrue(Arrays.stream(pixels).anyMatch(pixel -> pixel == textColor));
        // The layer's centre is taken before the sticker is added, so the sticker check reads the
        // same point.
        int x = layer.getWidth() / 2, y = layer.getHeight() / 2;

        frames.findViewById(R.id.img_btn_frame_stickers).performClick();
        Dialog stickers = ShadowDialog.getLatestDialog();
        idle();
        ((RecyclerView) stickers.findViewById(R.id.sticker_recycle)).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(!stickers.isShowing());
        int sticker = BitmapFactory.decodeResource(frames.getResources(), FrameIds.stickerImages[1]).getPixel(32, 32);
        // The layer's centre must show the sticker's pixel at (32, 32).
        assertEquals(sticker, draw(layer).getPixel(x, y));

        frames.findViewById(R.id.img_btn_frame_done).performClick();
        Intent share = shadowOf(frames).getNextStartedActivity();
        assertEquals(MyShareActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("share_path");
        // The saved file must be handed to the media scanner, and the share screen gets its path.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        Bitmap saved = BitmapFactory.decodeFile(path);
        View frameLayout = frames.findViewById(R.id.FrameLayout);
        // The saved picture must have the frame layout's exact size.
        assertEquals(frameLayout.getWidth(), saved.getWidth());
        assertEquals(frameLayout.getHeight(), saved.getHeight());
    }

    @Test
    public void shareScreenShowsThePictureAndSendsItToAnInstalledAppOrSaysItIsMissing() throws Exception {
        PhotoInFrames frames = openEditor();
        frames.findViewById(R.id.img_btn_frame_done).performClick();
        MyShareActivity share = Robolectric.buildActivity(MyShareActivity.class, shadowOf(frames).getNextStartedActivity()).setup().get();
        assertTrue(share.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ImagePreviewFragment);
        ViewGroup row = share.findViewById(R.id.left_drawer);
        // The drawer row holds five share targets.
        assertEquals(5, row.getChildCount());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Installing this package on the shadow package manager lets the send reach it.
        shadowOf(share.getPackageManager()).installPackage(whatsapp);
        row.getChildAt(1).performClick();
        Intent send = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        // The picture goes out as a content uri rather than a file path, and reading it must give
        // the saved file's full length.
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", picture.getScheme());
        try (InputStream in = share.getContentResolver().openInputStream(picture)) {
            assertEquals(new File(share.sharePath).length(), in.readAllBytes().length);
        }

        row.getChildAt(0).performClick();
        // Without the first target's app installed, a toast is shown and the row keeps all five
        // children.
        assertEquals("Facebook is not currently installed on your phone", ShadowToast.getTextOfLatestToast());
        assertEquals(5, row.getChildCount());

        share.findViewById(R.id.home).performClick();
        // Home opens the launcher.
        assertEquals(MainLuncherActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }
}
