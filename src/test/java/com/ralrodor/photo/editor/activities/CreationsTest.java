/*
 * Drives the saved-creations screen end to end under Robolectric. Setup writes five small files
 * into one external-storage folder with rising modification times. Each test then opens the screen
 * through the launcher's creations button, reads the file lists out of the pager's two tab grids,
 * and follows a tapped creation into the share screen. Work posted to the paused main looper only
 * runs when idle() is called, so a click that posts work must be idled before the next started
 * activity is read.
 */
package com.ralrodor.photo.editor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralrodor.photo.editor.MainLuncherActivity;
import com.ralrodor.photo.editor.R;
import com.ralrodor.photo.editor.adapters.ViewPagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CreationsTest {

    /**
     * Setup writes its files here, and the delete test checks one of them directly on disk.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "New Year Fireworks 2020");

    /** Saved creations, oldest first, and one file of another kind. */
    @Before
    public void saveCreations() throws Exception {
        // The boolean result of mkdirs is not checked, so an existing folder does not stop setup.
        folder.mkdirs();
        // Two jpg and two gif files plus one png. The tests expect the png in neither tab.
        String[] names = {"1image.jpg", "2.gif", "3image.jpg", "4.gif", "5.png"};
        for (int i = 0; i < names.length; i++) {
            File file = new File(folder, names[i]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The bytes are only the file's name, not a decodable picture. The assertions go
                // by file names alone.
                out.write(names[i].getBytes());
            }
            // Times rise by one second per index, so a higher index is newer. For example, 4.gif
            // gets base+3000 and 2.gif gets base+1000, so 4.gif must come first in a newest-first
            // grid.
            file.setLastModified(1_600_000_000_000L + i * 1000L);
        }
    }

    /**
     * Advances the paused main looper by one second, running any tasks posted or delayed within
     * that span.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static ActivityController<CreationsDisplayActivity> openCreations() {
        // Granted on the shadow application before any activity is built, so a check for this
        // permission already passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        MainLuncherActivity launcher = Robolectric.buildActivity(MainLuncherActivity.class).setup().get();
        launcher.findViewById(R.id.img_btn_creations).performClick();
        idle();
        // The shadow only records the launch. The test builds the target itself from this intent,
        // so the launcher's extras reach the screen under test.
        Intent creations = shadowOf(launcher).getNextStartedActivity();
        assertEquals(CreationsDisplayActivity.class.getName(), creations.getComponent().getClassName());
        // setup() runs create, start and resume, and the idle after it lets posted loading work
        // finish.
        ActivityController<CreationsDisplayActivity> controller = Robolectric.buildActivity(CreationsDisplayActivity.class, creations).setup();
        idle();
        return controller;
    }

    /**
     * Asks the pager's adapter for the fragment at index and casts its root view to GridView,
     * which throws if that root is anything else. Index 0 is the image tab and index 1 the gif
     * tab, as the title assertions show.
     */
    private static GridView tab(CreationsDisplayActivity creations, int index) {
        ViewPager pager = creations.findViewById(R.id.viewpager);
        return (GridView) ((ViewPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /**
     * Reads names in adapter order, so the list also checks sorting. Each adapter item must be a
     * File or the cast throws.
     */
    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            names.add(((File) grid.getItemAtPosition(i)).getName());
        }
        return names;
    }

    @Test
    public void creationsCardListsTheImagesAndTheGifsInTheirTabsNewestFirst() {
        CreationsDisplayActivity creations = openCreations().get();
        TabLayout tabs = creations.findViewById(R.id.tabs);
        assertEquals("IMAGE", tabs.getTabAt(0).getText().toString());
        assertEquals("GIF", tabs.getTabAt(1).getText().toString());
        // 5.png is absent even though it is the newest file, so the image tab keeps only the jpg
        // files.
        assertEquals(List.of("3image.jpg", "1image.jpg"), names(tab(creations, 0)));
        assertEquals(List.of("4.gif", "2.gif"), names(tab(creations, 1)));

        creations.findViewById(R.id.img_btn_creation_back).performClick();
        idle();
        // The back button is expected to finish the screen rather than start another one.
        assertTrue(creations.isFinishing());
    }

    @Test
    public void aTappedCreationIsSharedAndDeletedOnlyWhenConfirmed() {
        ActivityController<CreationsDisplayActivity> controller = openCreations();
        CreationsDisplayActivity creations = controller.get();
        GridView gifs = tab(creations, 1);
        // A null view and id 0 are enough for the click listener; position 0 is the newest gif,
        // 4.gif.
        gifs.performItemClick(null, 0, 0);
        Intent opened = shadowOf(creations).getNextStartedActivity();
        File gif = new File(folder, "4.gif");
        assertEquals(gif.getPath(), opened.getStringExtra("share_path"));
        // The default false means a missing extra also fails the assertion.
        assertTrue(opened.getBooleanExtra("isFrom", false));

        MyShareActivity share = Robolectric.buildActivity(MyShareActivity.class, opened).setup().get();
        idle();
        // No dialog may show when the share screen opens; the confirm dialog appears only after a
        // delete press.
        assertTrue(ShadowDialog.getLatestDialog() == null);
        ((ViewGroup) share.findViewById(R.id.left_drawer)).getChildAt(4).performClick();
        // The fifth drawer child starts a chooser. The real send intent sits inside EXTRA_INTENT,
        // and its type must match the tapped gif.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals("image/gif", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());

        View delete = share.findViewById(R.id.delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Declining closes the dialog and leaves both the file and the share screen in place.
        confirm.findViewById(R.id.no).performClick();
        assertFalse(confirm.isShowing());
        assertTrue(gif.exists());
        assertFalse(share.isFinishing());

        delete.performClick();
        // The yes button is pressed on the dialog reference kept from the first press.
        confirm.findViewById(R.id.yes).performClick();
        assertFalse(gif.exists());
        assertTrue(share.isFinishing());
        // Pausing and resuming the creations screen must reload the gif tab without the deleted
        // file and leave the image tab as it was.
        controller.pause().resume();
        assertEquals(List.of("2.gif"), names(tab(creations, 1)));
        assertEquals(List.of("3image.jpg", "1image.jpg"), names(tab(creations, 0)));
    }
}
