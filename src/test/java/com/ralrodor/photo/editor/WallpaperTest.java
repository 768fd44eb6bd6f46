/*
 * Exercises the SunsetClock live wallpaper and its PhotoSettings screen under Robolectric with
 * native graphics: the launcher's set-wallpaper card, an engine that draws into the screen bitmap,
 * and settings changes reaching an engine that is already running. engine() builds the engine
 * without the system's binding by setting some of its fields through reflection and then calling
 * onCreate and onSurfaceCreated. Settings changes are observed both on the engine's own fields and
 * on SunsetClock's static fields. frames() advances time in 30 ms steps, and the engine draws one
 * frame per step while visible.
 */
package com.ralrodor.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.internal.os.HandlerCaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    /**
     * The default preferences that the tests seed before making an engine and that PhotoSettings
     * changes.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /** The wallpaper's screen. */
    private final Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);

    private static void frames(int count) {
        for (int i = 0; i < count; i++) {
            // Each step moves the main looper clock 30 ms, the engine's frame interval, so
            // frames(n) allows n frames.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        }
    }

    /** An engine of the service, with a surface that draws into screen, as the system gives it. */
    private WallpaperService.Engine engine() {
        SunsetClock service = Robolectric.setupService(SunsetClock.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        // mCaller gets a HandlerCaller on the main looper whose callback ignores messages, so the
        // engine's caller runs on the looper the test drives.
        ReflectionHelpers.setField(engine, "mCaller", new HandlerCaller(service, Looper.getMainLooper(), message -> { }, true));
        SurfaceHolder holder = engine.getSurfaceHolder();
        // The holder's surface is replaced so that lockCanvas hands out a canvas on screen and
        // posting does nothing; what the engine draws stays in the bitmap for the assertions.
        ReflectionHelpers.setField(holder, "mSurface", new Surface() {
            @Override
            public Canvas lockCanvas(Rect dirty) {
                return new Canvas(screen);
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
            }
        });
        // mDrawingAllowed is set before onCreate and onSurfaceCreated so the engine can draw to
        // this surface.
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        return engine;
    }

    @Test
    public void setWallCardOpensTheWallpaperPreviewOrElseTheChooser() {
        MainLuncherActivity activity = Robolectric.buildActivity(MainLuncherActivity.class).setup().get();
        activity.findViewById(R.id.img_btn_set_wall).performClick();
        // Fifty frames, 1.5 s, let any delayed work after the card's tap run before the started
        // intent is read.
        frames(50);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(activity, SunsetClock.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // A device with no preview of one live wallpaper, only the chooser.
        shadowOf(activity.getApplication()).checkActivities(true);
        ComponentName chooser = new ComponentName("android", "Chooser");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter filter = new IntentFilter(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(chooser, filter);
        activity.findViewById(R.id.img_btn_set_wall).performClick();
        frames(50);
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void engineDrawsTheBackgroundAndTouchesMakeFireworksAndStars() {
        // Background "4" is drawn from bg_5, as the pixel check below shows; stars are on and the
        // spark type is "3".
        prefs.edit().putString("back_ground", "4").putBoolean("stars", true).putString("sparktype", "3").commit();
        List<MediaPlayer> sounds = new ArrayList<>();
        // Every player reports a 300 ms duration with no preparation delay, and each created
        // player is collected so the firework sound can be followed.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(player));
        WallpaperService.Engine engine = engine();
        frames(1);
        Bitmap background = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.bg_5);
        assertEquals(background.getPixel(0, 0), screen.getPixel(5, 5));
        // Shown as well as created, it draws a frame at once and then still one each 30 ms.
        engine.onVisibilityChanged(true);
        int drawn = ReflectionHelpers.getField(engine, "frameCount");
        frames(10);
        assertEquals(drawn + 1 + 10, (int) ReflectionHelpers.getField(engine, "frameCount"));

        // The lists are read once; the assertions rely on the engine adding to and removing from
        // these same list objects.
        List<?> fireBalls = ReflectionHelpers.getField(engine, "fireBalls");
        List<?> embers = ReflectionHelpers.getField(engine, "embers");
        List<?> sparkles = ReflectionHelpers.getField(engine, "sparkles");
        // A down touch launches one fireball and four sparkles; a move to (180, 160) adds sixteen
        // more sparkles.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertEquals(1, fireBalls.size());
        assertEquals(4, sparkles.size());
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 180, 160, 0));
        assertEquals(4 + 16, sparkles.size());

        int count = 0;
        // Frames advance one at a time until the fireball is gone, capped at 100 frames; its end
        // leaves one ember and starts its sound.
        while (!fireBalls.isEmpty() && count++ < 100) {
            frames(1);
        }
        assertEquals(1, embers.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(sounds.get(0)).getState());
        // Sixty frames, 1.8 s, outlast the ember and the 300 ms sound, whose player then reaches
        // END.
        frames(60);
        assertTrue(embers.isEmpty());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sounds.get(0)).getState());

        // A fireball launched just before the engine is hidden does not move: after ten frames its
        // y is still SunsetClock.screenHeight.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        engine.onVisibilityChanged(false);
        frames(10);
        assertEquals(SunsetClock.screenHeight, ((com.ralrodor.photo.editor.particles.FireBall) fireBalls.get(0)).y);
    }

    /** Taps the entry of key in the settings list. */
    private static void tap(PhotoSettings settings, String key) {
        // Idles first so the list shows the entries added or removed by the previous tap.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = settings.getListView();
        Preference preference = settings.findPreference(key);
        // Clicks the row whose adapter item is that same Preference object.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(null, i, i);
            }
        }
    }

    /**
     * The tall screen gives the list room to lay out the rows, including the seek bar container
     * looked up below.
     */
    @Test
    @Config(qualifiers = "h800dp")
    public void settingsShowEntriesByTheirSwitchesAndChangeTheRunningEngine() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The manifest's wallpaper service meta-data must name PhotoSettings as its settings
        // activity.
        ResolveInfo service = context.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
        WallpaperInfo info = new WallpaperInfo(context, service);
        assertEquals(PhotoSettings.class.getName(), info.getSettingsActivity());
        // The engine is created before the settings screen, so the changes made there reach an
        // engine that is already running.
        WallpaperService.Engine engine = engine();
        PhotoSettings settings = Robolectric.buildActivity(PhotoSettings.class).setup().get();

        // starscolor is listed only while stars is on.
        assertNull(settings.findPreference("starscolor"));
        tap(settings, "stars");
        assertTrue((Boolean) ReflectionHelpers.getField(engine, "starsEnabled"));
        tap(settings, "starscolor");
        // Item 2 of the colour dialog is red: the engine reloads its sparkle bitmaps from
        // sparkle_stars_red_1 and the summary becomes "Colour:Red".
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        Bitmap star = ((Bitmap[]) ReflectionHelpers.getField(engine, "sparkleBitmaps"))[0];
        Bitmap red = BitmapFactory.decodeResource(context.getResources(), R.drawable.sparkle_stars_red_1);
        assertEquals(red.getPixel(10, 10), star.getPixel(10, 10));
        assertEquals("Colour:Red", settings.findPreference("starscolor").getSummary().toString());

        tap(settings, "sparktype");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView entries = dialog.getListView();
        // Entry 4 of the spark type list is built as "Green" with a left icon; choosing it sets
        // SunsetClock.sparkType to "4".
        TextView entry = (TextView) entries.getAdapter().getView(4, null, entries);
        assertEquals("Green", entry.getText().toString());
        assertNotNull(entry.getCompoundDrawables()[0]);
        shadowOf(dialog).clickOnItem(4);
        assertEquals("4", SunsetClock.sparkType);
        assertEquals("Type:Green", settings.findPreference("sparktype").getSummary().toString());

        SeekBarPreference volume = (SeekBarPreference) settings.findPreference("sound_rate");
        SeekBar bar = (SeekBar) ((ViewGroup) settings.findViewById(R.id.seekBarPrefBarContainer)).getChildAt(0);
        bar.setProgress(80);
        // onStopTrackingTouch stores 80 in sound_rate, shows it as the summary and sets the music
        // stream to max * 80 / 200; for example, a max of 15 gives 1200 / 200 = 6.
        volume.onStopTrackingTouch(bar);
        assertEquals(80, prefs.getInt("sound_rate", 0));
        assertEquals("80", volume.getSummary().toString());
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 80 / 200, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // sound_rate is listed only while sparks_sound is on, and sparks_sound and sparktype only
        // while sparks is on; turning sparks back on brings back sparktype but not sound_rate,
        // because sparks_sound stays off.
        tap(settings, "sparks_sound");
        assertNull(settings.findPreference("sound_rate"));
        tap(settings, "sparks");
        assertFalse(SunsetClock.sparksEnabled);
        assertNull(settings.findPreference("sparktype"));
        assertNull(settings.findPreference("sparks_sound"));
        tap(settings, "sparks");
        assertNotNull(settings.findPreference("sparktype"));
        assertNull(settings.findPreference("sound_rate"));

        // The back button finishes the settings screen once 1.5 s of frames have run.
        settings.findViewById(R.id.img_btn_setng_back).performClick();
        frames(50);
        assertTrue(settings.isFinishing());
    }
}
