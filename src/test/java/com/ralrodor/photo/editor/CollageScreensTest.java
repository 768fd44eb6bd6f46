/*
 * Drives the collage app's screens through Robolectric as a user would: setUp registers
 * FakeMediaStore under the MediaStore authority, so the picker's MediaStore queries run as SQL
 * over rows that insertPhotos adds. Helpers start the start screen, tap its buttons, open the
 * picker with the intent the start screen sent, tap grid and strip entries after scrolling them
 * into view, and read back the path list handed to the collage editor. AsyncTasks run inline and
 * idle() advances the main looper, so each assertion sees the screen after loading and animations.
 */
package com.ralrodor.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.photo.editor.activities.FrameDetailActivity;
import com.ralrodor.photo.editor.activities.StartActivity;
import com.ralrodor.photo.editor.customGallery.PhotoPickerActivity;
import com.ralrodor.photo.editor.exitpage.ExitActivity;
import com.ralrodor.photo.editor.sharing.ShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import ads.AppStartupCheck;
import model.MediaObject;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The collage start screen, photo picker and share screen, started as a user would; the picker
 * reads MediaStore rows inserted into an in-memory MediaStore.
 */
@RunWith(RobolectricTestRunner.class)
public class CollageScreensTest {

    /** MediaStore's images table in an in-memory database: real inserts, real selections. */
    public static class FakeMediaStore extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives a fresh in-memory database, so each provider instance that setUp
            // registers starts with no rows.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id TEXT,"
                    + " bucket_display_name TEXT, date_added INTEGER, datetaken INTEGER, mime_type TEXT, _display_name TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Item URIs such as external/images/media/5 have four path segments and are answered
            // by id; these cursors are not recorded in opened.
            if (uri.getPathSegments().size() > 3) {
                return db.query("images", projection, "_id=?", new String[]{uri.getLastPathSegment()}, null, null, null);
            }
            Cursor cursor = db.query("images", projection, selection, args, null, null, sort);
            // Only list queries are recorded; the photo test later checks the ones with a _data
            // column.
            opened.add(cursor);
            return cursor;
        }

        /** The list queries' cursors, to see that their readers close them. */
        static final List<Cursor> opened = new ArrayList<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the table URI with the new row id appended, so callers get an item URI.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes by the id in the URI's last segment; the selection arguments are ignored.
            return db.delete("images", "_id=?", new String[]{uri.getLastPathSegment()});
        }

        /** The images that the last system delete prompt asked for. */
        static final List<Uri> promptedUris = new ArrayList<>();

        /** MediaStore's delete request: the system prompt that deletes promptedUris once agreed. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Reads the requested image URIs from the ClipData stored under clip_data.
            ClipData clip = extras.getParcelable("clip_data");
            promptedUris.clear();
            for (int i = 0; i < clip.getItemCount(); i++) {
                promptedUris.add(clip.getItemAt(i).getUri());
            }
            Bundle result = new Bundle();
            // The caller receives a PendingIntent under result; launching it starts an activity
            // for an intent whose action is the method name.
            result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, new Intent(method), PendingIntent.FLAG_IMMUTABLE));
            return result;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is reported for any URI.
            return null;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Grants the media permissions so the screens can read photos without asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        // AsyncTasks run at once on the calling thread, so loads finish inside the tap that starts
        // them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /**
     * Adds count JPEG rows to one album. Every row of a bucket shares bucket_id, the bucket name's
     * hash, and date_added grows with each insert, so later rows are newer; the tests below expect
     * the grid newest first, so position 0 is the last inserted file.
     */
    private void insertPhotos(int count, String bucket) {
        for (int i = 0; i < count; i++) {
            ContentValues row = new ContentValues();
            row.put("_data", "/sdcard/" + bucket + "/" + i + ".jpg");
            row.put("bucket_id", bucket.hashCode() + "");
            row.put("bucket_display_name", bucket);
            row.put("date_added", System.nanoTime());
            row.put("mime_type", "image/jpeg");
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
    }

    private static void idle() {
        // Advancing the main looper one second lets posted work, delays and animations run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private StartActivity startScreen() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The loading overlay must be hidden once setup ends.
        assertEquals(View.GONE, start.findViewById(R.id.loadingLayout).getVisibility());
        return start;
    }

    /** Taps the start screen's button and returns what it opened once its animation ended. */
    private static Intent tap(Activity activity, int button) {
        activity.findViewById(button).performClick();
        idle();
        // Null when the tap started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private ActivityController<PhotoPickerActivity> pickerController() {
        // Opens the picker with the very intent the start screen's edit button sent, then idles so
        // the photo load finishes.
        Intent picker = tap(startScreen(), R.id.editButton);
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        ActivityController<PhotoPickerActivity> controller = Robolectric.buildActivity(PhotoPickerActivity.class, picker).setup();
        idle();
        return controller;
    }

    private PhotoPickerActivity openPicker() {
        return pickerController().get();
    }

    private static List<String> done(PhotoPickerActivity picker) {
        picker.findViewById(R.id.done_button).performClick();
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(FrameDetailActivity.class.getName(), editor.getComponent().getClassName());
        // The picked paths, in selection order, under selectedImagePaths.
        return editor.getStringArrayListExtra("selectedImagePaths");
    }

    /** The editor asks the picker, brought to the front, for one photo. */
    private static Intent pickFor(ActivityController<PhotoPickerActivity> controller, StartActivity.PickerOrigin mode, int position) {
        // Mimics the editor bringing the existing picker back for one photo; the asserts require
        // the answer to reach the editor by reordering it to the front.
        controller.newIntent(new Intent().addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .putExtra("PHOTOPICKERFOR", mode).putExtra("replace_path", "").putExtra("replace_index", 0));
        idle();
        tapPhoto(controller.get(), position);
        Intent back = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(FrameDetailActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        return back;
    }

    private static void tapPhoto(PhotoPickerActivity picker, int position) {
        RecyclerView grid = picker.findViewById(R.id.photo_recycler);
        // View holders exist only for laid-out rows, so the row is scrolled into view and laid out
        // before it is looked up.
        grid.scrollToPosition(position);
        idle();
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.photo_image).performClick();
        idle();
    }

    private static String count(PhotoPickerActivity picker) {
        // The count label reads like (3).
        return ((TextView) picker.findViewById(R.id.selected_count)).getText().toString();
    }

    @Test
    public void startScreenOpensStorePagesAndBackOpensTheExitPage() {
        // Cleared first so the assertion below proves startScreen set it.
        AppStartupCheck.started = false;
        StartActivity start = startScreen();
        // The photos may be read already, so the start-up work has run.
        assertTrue(AppStartupCheck.started);
        // Each store button opens an intent whose data is the matching URL string.
        assertEquals(app.getString(R.string.rate_app_url), tap(start, R.id.rateButton).getDataString());
        assertEquals(app.getString(R.string.more_apps_url), tap(start, R.id.moreAppsButton).getDataString());

        start.onBackPressed();
        ShadowActivity.IntentForResult exit = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(ExitActivity.class.getName(), exit.intent.getComponent().getClassName());
        // Back asks for the exit page with request code 40; an OK result from it must finish the
        // start screen.
        assertEquals(40, exit.requestCode);
        shadowOf(start).receiveResult(exit.intent, Activity.RESULT_OK, null);
        assertTrue(start.isFinishing());
    }

    @Test
    public void pickedPhotosGoToTheCollageEditor() {
        insertPhotos(2, "Trips");
        insertPhotos(3, "Camera");
        PhotoPickerActivity picker = openPicker();

        ListView albums = picker.findViewById(R.id.album_list);
        // Three entries: All photos, then one per bucket, with Camera, inserted last, before
        // Trips.
        assertEquals(3, albums.getAdapter().getCount());
        assertEquals(app.getString(R.string.all_photos), ((gallery.Album) albums.getAdapter().getItem(0)).getName());
        assertEquals("Camera", ((gallery.Album) albums.getAdapter().getItem(1)).getName());
        picker.findViewById(R.id.album_header).performClick();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.album_panel).getVisibility());
        // Position 2 is Trips; its grid then holds only its two photos.
        albums.performItemClick(null, 2, 0);
        idle();
        assertEquals("Trips", ((TextView) picker.findViewById(R.id.album_title)).getText().toString());
        RecyclerView grid = picker.findViewById(R.id.photo_recycler);
        assertEquals(2, grid.getAdapter().getItemCount());

        // Newest first, so positions 1 and 0 pick Trips/0.jpg then Trips/1.jpg; after switching to
        // Camera, position 2 picks Camera/0.jpg, giving the list asserted below.
        tapPhoto(picker, 1);
        tapPhoto(picker, 0);
        albums.performItemClick(null, 1, 0);
        idle();
        tapPhoto(picker, 2);
        assertEquals("(3)", count(picker));
        assertEquals(3, ((RecyclerView) picker.findViewById(R.id.selected_list)).getChildCount());

        assertEquals(Arrays.asList("/sdcard/Trips/0.jpg", "/sdcard/Trips/1.jpg", "/sdcard/Camera/0.jpg"), done(picker));
        // Every list cursor that read paths must have been closed; cursors without _data are not
        // checked.
        for (Cursor query : FakeMediaStore.opened) {
            assertTrue(query.getColumnIndex("_data") < 0 || query.isClosed());
        }
    }

    @Test
    public void replaceAndAddSendOnePhotoBackAndKeepTheSelectionInStep() {
        insertPhotos(3, "Camera");
        ActivityController<PhotoPickerActivity> controller = pickerController();
        PhotoPickerActivity picker = controller.get();
        // Positions 0 and 1 select Camera/2.jpg and Camera/1.jpg.
        tapPhoto(picker, 0);
        tapPhoto(picker, 1);

        // Replacing with position 2 (0.jpg) puts it at index 0, giving [0, 1]; the add with
        // position 0 (2.jpg) appends it, giving [0, 1, 2].
        Intent replaced = pickFor(controller, StartActivity.PickerOrigin.REPLACE_IMAGE, 2);
        assertEquals("replace", replaced.getStringExtra("fromWhich"));
        assertEquals("/sdcard/Camera/0.jpg", replaced.getStringExtra("selectImagePath"));
        Intent added = pickFor(controller, StartActivity.PickerOrigin.ADD_IMAGES, 0);
        assertEquals("add", added.getStringExtra("fromWhich"));
        assertEquals("/sdcard/Camera/2.jpg", added.getStringExtra("selectImagePath"));

        assertEquals(Arrays.asList("/sdcard/Camera/0.jpg", "/sdcard/Camera/1.jpg", "/sdcard/Camera/2.jpg"), done(picker));

        // A photo already in the collage takes the first place as well, as in the editor.
        pickFor(controller, StartActivity.PickerOrigin.REPLACE_IMAGE, 1);
        // Replacing index 0 with 1.jpg keeps the duplicate at index 1.
        assertEquals(Arrays.asList("/sdcard/Camera/1.jpg", "/sdcard/Camera/1.jpg", "/sdcard/Camera/2.jpg"), done(picker));
        // With the strip cleared, the new photo is still taken.
        picker.findViewById(R.id.clear_button).performClick();
        pickFor(controller, StartActivity.PickerOrigin.REPLACE_IMAGE, 0);
        // After clear, the replacement becomes the only entry.
        assertEquals(Arrays.asList("/sdcard/Camera/2.jpg"), done(picker));
    }

    @Test
    public void atMostTenPhotosAndTheStripRemovesAndClears() {
        insertPhotos(11, "Camera");
        PhotoPickerActivity picker = openPicker();
        // The eleventh tap is refused with the toast, and the count stays at 10.
        for (int i = 0; i < 11; i++) {
            tapPhoto(picker, i);
        }
        assertEquals("(10)", count(picker));
        assertEquals("reached maximum photos", ShadowToast.getTextOfLatestToast());

        RecyclerView strip = picker.findViewById(R.id.selected_list);
        strip.scrollToPosition(0);
        idle();
        // Unticking a strip thumbnail removes that photo from the selection.
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumb_check).performClick();
        idle();
        assertEquals("(9)", count(picker));

        picker.findViewById(R.id.clear_button).performClick();
        idle();
        assertEquals("(0)", count(picker));
        // With nothing selected the done button is hidden.
        assertEquals(View.GONE, picker.findViewById(R.id.done_button).getVisibility());
    }

    /**
     * Native graphics make the JPEG written below decode to a real 40 by 30 bitmap.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareScreenShowsTheSavedImage() throws Exception {
        File saved = new File(app.getFilesDir(), "collage.jpg");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MediaObject media = new MediaObject();
        // The share screen gets the image as a file URI string through MediaObject's path.
        media.setPath(Uri.fromFile(saved).toString());
        Intent intent = new Intent(app, ShareActivity.class).putExtra("isCreation", false).putExtra("media_object", media);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();

        ImageView image = share.findViewById(R.id.imageView8);
        assertTrue(image.isShown());
        // Width 40 shows the screen decoded the file written above.
        assertEquals(40, image.getDrawable().getIntrinsicWidth());
        assertEquals(View.GONE, share.findViewById(R.id.flipper).getVisibility());
        idle();
        // The frame9 control is laid out with no width, and a click on it opens no dialog.
        assertEquals("no delete for a single image", 0, share.findViewById(R.id.frame9).getWidth());
        share.findViewById(R.id.frame9).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
