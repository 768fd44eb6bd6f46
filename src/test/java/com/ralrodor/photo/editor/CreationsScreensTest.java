/*
 * Drives the saved-creations flow from end to end under Robolectric. setUp fills a fake MediaStore
 * with three rows in the "collage" bucket and one in "Camera". openCreations reaches the grid from
 * StartActivity's button, and openShare taps a cell to reach ShareActivity. agreeToDelete plays
 * out a deletion: it removes whatever Uris the fake store recorded for the system prompt and then
 * returns RESULT_OK, so each delete test must raise that prompt first. setUp swaps the io
 * scheduler for a trampoline and tearDown restores it, so MediaStore queries run on the calling
 * thread and idle() only has to drain the main looper.
 */
package com.ralrodor.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.photo.editor.activities.StartActivity;
import com.ralrodor.photo.editor.sharing.AViewFlipper;
import com.ralrodor.photo.editor.sharing.CreationsActivity;
import com.ralrodor.photo.editor.sharing.ShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import model.MediaObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The saved collages: StartActivity's creations button, the grid of the MediaStore bucket
 * "collage", the share screen of one creation, and deleting them through the system prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class CreationsScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Both image read permissions are granted up front, so the screens can query the store in
        // every test here.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        // A trampoline runs each io task at once on the subscribing thread, so the grid's load
        // completes inside setup() and idle() instead of on a thread the looper cannot drain.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The fake provider is registered under the real MediaStore authority, so every
        // EXTERNAL_CONTENT_URI call, from the app or from here, lands in it; as the assertions
        // show, ids follow insert order: collages 1, 2 and 4, Camera 3.
        Robolectric.setupContentProvider(CollageScreensTest.FakeMediaStore.class, MediaStore.AUTHORITY);
        // Saved collages, oldest first, and a photo of another album.
        for (String bucket : new String[]{"collage", "collage", "Camera", "collage"}) {
            ContentValues row = new ContentValues();
            row.put("bucket_display_name", bucket);
            row.put("_display_name", bucket + ".jpg");
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
    }

    @After
    public void tearDown() {
        // Restores the default schedulers so the trampoline does not carry over into other test
        // classes in the same process.
        RxJavaPlugins.reset();
    }

    /**
     * Prefix of an image's content Uri; IMAGES + 4 is the row inserted fourth.
     */
    private static final String IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/";

    private static void idle() {
        // Moves the main looper clock forward one second, running every task posted with a delay
        // up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private int collageRows() {
        // Counts collage rows straight from the provider, apart from what the grid shows, so
        // deletes are checked at the store itself.
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                "bucket_display_name=?", new String[]{"collage"}, null)) {
            return c.getCount();
        }
    }

    private CreationsActivity openCreations() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.creationsButton).performClick();
        idle();
        // The creations button must start CreationsActivity; building the next activity from this
        // very intent keeps any extras it carries.
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(CreationsActivity.class.getName(), intent.getComponent().getClassName());
        CreationsActivity creations = Robolectric.buildActivity(CreationsActivity.class, intent).setup().get();
        idle();
        return creations;
    }

    private static RecyclerView grid(Activity creations) {
        return creations.findViewById(R.id.recycler_view);
    }

    private static View cell(Activity creations, int position) {
        // findViewHolderForAdapterPosition returns null for a position with no bound holder, so
        // callers pass only positions the laid-out grid shows; otherwise this throws
        // NullPointerException.
        return grid(creations).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tapCell(Activity creations, int position) {
        // The click is sent to the card view inside the cell, which is where the tests reach both
        // tap and long-press handling.
        cell(creations, position).findViewById(R.id.card).performClick();
        idle();
    }

    private static ShadowActivity.IntentForResult openShare(Activity creations, int position) {
        tapCell(creations, position);
        ShadowActivity.IntentForResult share = shadowOf(creations).getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        // The share screen is started for result under request 54; the delete test later routes
        // the share screen's result back through this same request.
        assertEquals(54, share.requestCode);
        return share;
    }

    /** The user agrees to the system delete prompt, which deletes the images it names. */
    private void agreeToDelete(Activity activity, int requestCode) {
        // Checks that the system delete prompt was raised as an IntentSender for the expected
        // request before acting on it.
        assertEquals(requestCode, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // Plays the system's part: promptedUris holds the Uris the fake store put in its delete
        // request, and the user's consent deletes exactly those.
        for (Uri uri : CollageScreensTest.FakeMediaStore.promptedUris) {
            app.getContentResolver().delete(uri, null, null);
        }
        // RESULT_OK then tells the activity that the prompt was accepted, and idle lets it update
        // its views.
        shadowOf(activity).callOnActivityResult(requestCode, Activity.RESULT_OK, null);
        idle();
    }

    private static void fling(Activity activity, float fromX, float toX) {
        // All three events share down time t and y 400; the 20 ms from down to up makes a fast
        // horizontal swipe, leftward when fromX > toX, as in fling(share, 600, 100).
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 400, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 400, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 400, 0));
    }

    @Test
    public void theGridListsTheCollagesNewestFirstAndATapOpensThatOne() {
        CreationsActivity creations = openCreations();
        // Two columns and three items: the Camera row is left out by its bucket.
        assertEquals(2, ((GridLayoutManager) grid(creations).getLayoutManager()).getSpanCount());
        assertEquals(3, grid(creations).getAdapter().getItemCount());
        assertEquals(View.GONE, creations.findViewById(R.id.empty_view).getVisibility());

        // Newest first, the grid is 4, 2, 1, so position 1 holds id 2.
        Intent share = openShare(creations, 1).intent;
        assertTrue(share.getBooleanExtra("isCreation", false));
        assertEquals(1, share.getIntExtra("position", -1));
        // The share screen gets the whole list in grid order together with the tapped position.
        List<MediaObject> creationsList = share.getParcelableArrayListExtra("media_object_paths");
        assertEquals(IMAGES + 4, creationsList.get(0).getPath());
        assertEquals(IMAGES + 2, creationsList.get(1).getPath());
        assertEquals(IMAGES + 1, creationsList.get(2).getPath());

        creations.findViewById(R.id.back_button).performClick();
        assertTrue(creations.isFinishing());
    }

    @Test
    public void withNoCollagesTheEmptyViewShows() {
        // Removing ids 1, 2 and 4 leaves only the Camera row, so the collage query returns
        // nothing.
        app.getContentResolver().delete(Uri.parse(IMAGES + 1), null, null);
        app.getContentResolver().delete(Uri.parse(IMAGES + 2), null, null);
        app.getContentResolver().delete(Uri.parse(IMAGES + 4), null, null);
        assertEquals(View.VISIBLE, openCreations().findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void shareSendsTheShownCreationAndHomeGoesToTheStartScreen() {
        // Position 0 opens the share screen on the newest collage, id 4.
        Intent intent = openShare(openCreations(), 0).intent;
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        AViewFlipper flipper = share.findViewById(R.id.flipper);
        assertEquals(3, flipper.getChildCount());
        // A leftward swipe from x 600 to 100 moves the flipper from child 0 to child 1, the
        // creation with id 2, which the share buttons below then send.
        fling(share, 600, 100);
        assertEquals(1, flipper.getDisplayedChild());

        // frame6 shares through a chooser that wraps an ACTION_SEND whose stream is the image
        // shown.
        share.findViewById(R.id.frame6).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse(IMAGES + 2), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // While no com.whatsapp package is installed, frame3 only shows the install toast; once
        // the package is installed, the same tap sends straight to it.
        share.findViewById(R.id.frame3).performClick();
        assertEquals(app.getString(R.string.install_whtspp), ShadowToast.getTextOfLatestToast());
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        share.findViewById(R.id.frame3).performClick();
        send = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(Uri.parse(IMAGES + 2), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // frame8 goes back to StartActivity with CLEAR_TOP and finishes the share screen.
        share.findViewById(R.id.frame8).performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(share.isFinishing());
    }

    @Test
    public void deleteOnTheShareScreenRemovesTheShownCreationAndTheGridDropsIt() {
        CreationsActivity creations = openCreations();
        // Position 1 opens the share screen on id 2.
        ShadowActivity.IntentForResult request = openShare(creations, 1);
        // The share screen gets its own copy of the list, as the intent crosses to it in a parcel.
        Parcel parcel = Parcel.obtain();
        request.intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Reading the intent back from the parcel builds new extras, so changes to ShareActivity's
        // list cannot touch the list CreationsActivity holds.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        AViewFlipper flipper = share.findViewById(R.id.flipper);

        // frame9 opens the app's confirmation dialog, and its yes button raises the system prompt
        // under request 40045.
        share.findViewById(R.id.frame9).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btYes).performClick();
        agreeToDelete(share, 40045);
        // Only id 2 is gone: two collage rows remain and the flipper drops that page.
        assertEquals(2, collageRows());
        assertEquals(2, flipper.getChildCount());

        share.onBackPressed();
        idle();
        assertTrue(share.isFinishing());
        // receiveResult matches the original request intent, so CreationsActivity gets request 54
        // with the share screen's result intent; after that the grid holds two items.
        shadowOf(creations).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(share).getResultIntent());
        idle();
        assertEquals(2, grid(creations).getAdapter().getItemCount());
        // With id 2 gone the grid is 4, 1, so position 1 now holds id 1.
        tapCell(creations, 1);
        List<MediaObject> left = shadowOf(creations).getNextStartedActivityForResult().intent
                .getParcelableArrayListExtra("media_object_paths");
        assertEquals(IMAGES + 1, left.get(1).getPath());

        // The grid shows the two left, and a long press selects one.
        assertEquals(2, grid(creations).getChildCount());
        // A long press in the reloaded grid still shows the check mark, so selection works after
        // the refresh.
        cell(creations, 1).findViewById(R.id.card).performLongClick();
        idle();
        assertEquals(View.VISIBLE, cell(creations, 1).findViewById(R.id.check_mark).getVisibility());
    }

    @Test
    public void selectedCreationsAreDeletedTogetherAndBackEndsTheSelection() {
        CreationsActivity creations = openCreations();
        ViewGroup bar = creations.findViewById(R.id.delete_layout);
        // A long press starts selection: the delete bar appears and the pressed cell is checked.
        cell(creations, 1).findViewById(R.id.card).performLongClick();
        idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.VISIBLE, cell(creations, 1).findViewById(R.id.check_mark).getVisibility());
        // While something is selected, back clears the selection and hides the bar instead of
        // finishing.
        creations.onBackPressed();
        idle();
        assertFalse(creations.isFinishing());
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.GONE, cell(creations, 1).findViewById(R.id.check_mark).getVisibility());

        // Position 0 is selected by a long press; while selecting, a plain tap on position 2 adds
        // it to the selection, and position 1 stays unchecked.
        cell(creations, 0).findViewById(R.id.card).performLongClick();
        tapCell(creations, 2);
        assertEquals(View.VISIBLE, cell(creations, 2).findViewById(R.id.check_mark).getVisibility());
        assertEquals(View.GONE, cell(creations, 1).findViewById(R.id.check_mark).getVisibility());
        // The ripple layout hands its click listener to its child.
        bar.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btYes).performClick();
        // Both selected creations, ids 4 and 1, go in a single prompt under request 40047.
        agreeToDelete(creations, 40047);
        assertEquals(View.GONE, bar.getVisibility());
        // Only id 2 is left, at the store and in the grid at position 0, and the bar is hidden
        // after the delete.
        assertEquals(1, collageRows());
        assertEquals(1, grid(creations).getAdapter().getItemCount());
        tapCell(creations, 0);
        List<MediaObject> left = shadowOf(creations).getNextStartedActivityForResult().intent
                .getParcelableArrayListExtra("media_object_paths");
        assertEquals(IMAGES + 2, left.get(0).getPath());
    }

    @Test
    public void aCreationIsSelectedOnceAndADeclinedPromptKeepsTheSelection() {
        CreationsActivity creations = openCreations();
        ViewGroup bar = creations.findViewById(R.id.delete_layout);
        View card = cell(creations, 1).findViewById(R.id.card);
        // A second long press on a cell that is already selected keeps it selected, so a single
        // tap afterwards deselects it; with nothing selected, the bar hides.
        card.performLongClick();
        card.performLongClick();
        idle();
        tapCell(creations, 1);
        assertEquals(View.GONE, cell(creations, 1).findViewById(R.id.check_mark).getVisibility());
        assertEquals(View.GONE, bar.getVisibility());

        // Nothing is deleted while the system prompt is open, nor once it is declined.
        card.performLongClick();
        idle();
        bar.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btYes).performClick();
        // The prompt is answered with RESULT_CANCELED under request 40046 and agreeToDelete is not
        // called, so the prompted Uris stay in the store.
        shadowOf(creations).callOnActivityResult(40046, Activity.RESULT_CANCELED, null);
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(3, collageRows());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.VISIBLE, cell(creations, 1).findViewById(R.id.check_mark).getVisibility());
    }
}
