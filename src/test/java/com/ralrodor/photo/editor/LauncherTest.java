/*
 * Checks MainLuncherActivity's home screen under Robolectric: which cards and ad views it shows
 * online and offline, what a card tap records, and where the rate, more and back actions lead.
 * Back goes through ExitActivity, started for result, and the answer it returns decides whether
 * the launcher finishes. The exit page reads promoted apps from ads.json under the app's external
 * files directory, so a test that writes that file changes what the page shows. A home-screen
 * widget from WatchWidget is also checked to open the launcher.
 */
package com.ralrodor.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;


import com.ralrodor.photo.editor.exitpage.ExitActivity;
import com.ralrodor.photo.editor.receiver.WatchWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private MainLuncherActivity launch() {
        // setup() carries the activity through create, start and resume with its view attached, so
        // isShown and click handlers work right away.
        return Robolectric.buildActivity(MainLuncherActivity.class).setup().get();
    }

    @Test
    public void launcherShowsCardsAndAdSlotOnlineOrPosterOffline() {
        MainLuncherActivity online = launch();
        for (int id : new int[]{R.id.img_btn_set_wall, R.id.img_btn_frames, R.id.img_btn_greetings,
                R.id.img_btn_creations, R.id.img_btn_rateus, R.id.img_btn_more}) {
            assertTrue(online.findViewById(id).isShown());
        }
        // With the default connected network, the ad slot is visible and the promo poster is kept
        // invisible.
        assertEquals(View.VISIBLE, online.findViewById(R.id.ad_relative).getVisibility());
        assertEquals(View.INVISIBLE, online.findViewById(R.id.promo).getVisibility());

        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the next launch read as offline, which swaps the two views.
        shadowOf(manager).setActiveNetworkInfo(null);
        MainLuncherActivity offline = launch();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.promo).getVisibility());
        assertEquals(View.INVISIBLE, offline.findViewById(R.id.ad_relative).getVisibility());
    }

    @Test
    public void cardTapRecordsTheCardAndBouncesIt() {
        MainLuncherActivity activity = launch();
        View frames = activity.findViewById(R.id.img_btn_frames);
        frames.performClick();
        // pendingFlag records the tapped card, 2 for frames and 4 for creations, and the tapped
        // view runs the shared bounceAnimation instance.
        assertEquals(2, activity.pendingFlag);
        assertTrue(frames.getAnimation() == activity.bounceAnimation);
        activity.findViewById(R.id.img_btn_creations).performClick();
        assertEquals(4, activity.pendingFlag);
    }

    @Test
    public void backOpensExitPageWhoseExitFinishesTheLauncher() {
        MainLuncherActivity activity = launch();
        activity.onBackPressed();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ExitActivity.class.getName(), request.intent.getComponent().getClassName());
        // The exit page is started for result under request 40.
        assertEquals(40, request.requestCode);

        // No ads.json: the exit page answers OK at once.
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, request.intent).setup().get();
        // With nothing to show, the page finishes during setup and answers RESULT_OK.
        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());

        // Delivering that OK to the launcher under the same request finishes it.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitPageShowsPromotedAppsOpensTheirLinkAndItsBackKeepsTheLauncher() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getExternalFilesDir(null), ".Vendor/ads");
        dir.mkdirs();
        File icon = new File(dir, "icon.png");
        icon.createNewFile();
        // Two entries are written: "Sky", whose local_url names the icon file just created, and
        // "Gone", whose local_url names no existing file.
        try (FileWriter out = new FileWriter(new File(dir, "ads.json"))) {
            out.write("{\"data\":[{\"app_name\":\"Sky\",\"local_url\":\"" + icon.getAbsolutePath()
                    + "\",\"app_link\":\"market://details?id=com.example.sky\",\"app_icon\":\"\",\"version\":1},"
                    + "{\"app_name\":\"Gone\",\"local_url\":\"/nowhere.png\",\"app_link\":\"market://details?id=com.example.gone\","
                    + "\"app_icon\":\"\",\"version\":1}]}");
        }
        ActivityController<ExitActivity> controller = Robolectric.buildActivity(ExitActivity.class).setup();
        ExitActivity exit = controller.get();
        assertFalse(exit.isFinishing());
        assertEquals("Sky", ((TextView) exit.findViewById(R.id.ad_title_1)).getText().toString());
        // Only the entry with an existing local icon is shown, so the second title stays empty;
        // with something to show, the page stays open.
        assertEquals("", ((TextView) exit.findViewById(R.id.ad_title_2)).getText().toString());

        // Tapping the first icon opens its app_link with ACTION_VIEW.
        exit.findViewById(R.id.ad_icon_1).performClick();
        Intent open = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://details?id=com.example.sky", open.getDataString());

        // button_back finishes the page with RESULT_CANCELED.
        exit.findViewById(R.id.button_back).performClick();
        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(exit).getResultCode());

        // A second page built from the same ads.json; its exit button answers RESULT_OK, the
        // answer that finishes the launcher in the back test.
        ExitActivity second = Robolectric.buildActivity(ExitActivity.class).setup().get();
        second.findViewById(R.id.button_exit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
    }

    @Test
    public void rateAndMoreOpenStorePages() {
        MainLuncherActivity activity = launch();
        activity.findViewById(R.id.img_btn_rateus).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate and more each start ACTION_VIEW with a URL taken from the app's string resources.
        assertEquals(activity.getString(R.string.rate_app_url), rate.getDataString());
        activity.findViewById(R.id.img_btn_more).performClick();
        assertEquals(activity.getString(R.string.more_apps_url), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void widgetImageOpensTheLauncher() {
        Context context = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // createWidget inflates R.layout.widget for WatchWidget's provider and returns its id;
        // getViewFor gives back the inflated view.
        int id = shadowOf(manager).createWidget(WatchWidget.class, R.layout.widget);
        View widget = shadowOf(manager).getViewFor(id);
        View image = widget.findViewById(R.id.image);
        assertNotNull(image);
        image.performClick();
        // The widget's click starts the launcher from the application context, so the intent is
        // read from the application's shadow and not from an activity's.
        Intent started = shadowOf((android.app.Application) context).getNextStartedActivity();
        assertEquals(MainLuncherActivity.class.getName(), started.getComponent().getClassName());
    }
}
