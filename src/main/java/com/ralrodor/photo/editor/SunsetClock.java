/*
 * Runs an animated live wallpaper: the engine paints a background bitmap scaled to the screen,
 * then star sprites, rising fire balls and the embers they leave, one frame at a time on a Handler
 * loop. Touch events add FireBall objects at the touch point and Sparkle objects along the
 * finger's path. Each frame updates, fades and draws them, and moves finished ones into spent
 * lists that the next touch event empties. Preferences are read when the engine is created and
 * read again whenever one changes. The loop starts when the surface is created or becomes visible,
 * and each drawn frame posts the next one after frameDelay milliseconds.
 */
package com.ralrodor.photo.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.ralrodor.photo.editor.particles.Ember;
import com.ralrodor.photo.editor.particles.FireBall;
import com.ralrodor.photo.editor.particles.Sparkle;

import java.util.ArrayList;

public class SunsetClock extends WallpaperService {

    /**
     * Static settings shared with other classes, written from preferences in the engine's onCreate
     * and onSharedPreferenceChanged; sparksEnabled gates fire ball spawning and drawing, and
     * sparkType picks the branch in drawEmbers.
     */
    public static boolean sparksEnabled = true;
    public static String sparkType = "0";
    public static boolean sparksSound = true;
    /**
     * Holds only the most recently created engine, because each onCreateEngine call overwrites it.
     */
    private SunsetEngine engine;

    /**
     * Set from the display metrics in the engine constructor and used as the target size when
     * sampling background bitmaps; every new engine overwrites them.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static Context appContext;

    @Override
    public void onCreate() {

        super.onCreate();
    }

    @Override
    public Engine onCreateEngine() {
        // A new engine is built per request, and its constructor refreshes the static screen size
        // and appContext.
        engine = new SunsetEngine();
        return engine;
    }

    @Override
    public void onDestroy() {
        engine = null;
        super.onDestroy();
    }

    /**
     * Engine that owns all drawing state, listens for preference changes and turns touches into
     * particles; everything it draws is driven by messages on its handler.
     */
    public class SunsetEngine extends Engine implements GestureDetector.OnGestureListener,
            SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * sparklePaint only carries per-star alpha and firePaint per-fire-ball alpha; both are
         * antialiased and created in onCreate.
         */
        private Paint sparklePaint, firePaint;
        private Bitmap fireBitmap;
        private GestureDetector gestures;
        private long startTime;
        /**
         * Each particle kind has a live list that is drawn every frame and a spent list that
         * removed items are moved into; onTouchEvent empties the spent lists, and the size of
         * spentSparkles also reduces how many stars a move adds.
         */
        private ArrayList<FireBall> fireBalls = new ArrayList<>();
        private ArrayList<FireBall> spentFireBalls = new ArrayList<>();
        private ArrayList<Ember> embers = new ArrayList<>();
        private ArrayList<Ember> spentEmbers = new ArrayList<>();
        private ArrayList<Sparkle> sparkles = new ArrayList<>();
        private ArrayList<Sparkle> spentSparkles = new ArrayList<>();
        /**
         * Indexed by Sparkle.type in drawSparkles, so a type outside 0 to 3 cannot be drawn;
         * filled by loadStarBitmaps.
         */
        private Bitmap[] sparkleBitmaps = new Bitmap[4];
        /**
         * Delay in milliseconds added after each posted frame, so frames start at most about 33
         * times a second, fewer when drawing takes time.
         */
        private int frameDelay = 30;
        /**
         * Last touch position; ACTION_MOVE interpolates from it to the new position and leaves it
         * at the new position.
         */
        Point touchPoint = new Point();
        private Bitmap background;
        private String backgroundId;
        /**
         * visible mirrors onVisibilityChanged; drawFrame draws nothing while it is false, and
         * drawEmbers checks it for spark types 2 to 5.
         */
        private boolean starsEnabled, visible = true;
        /**
         * Counted up in drawSparkles and wrapped back to 0 at 10000; onCreate starts it at -1.
         */
        private int frameCount = 0;
        @SuppressLint("HandlerLeak")
        private Handler handler = new Handler()

        {
            @Override
            public void handleMessage(Message message) {
                drawFrame();
            }
        };
        private SharedPreferences prefs;
        private SharedPreferences.Editor prefsEditor;
        private String starsColor;
        private int backgroundIndex = 0;
        private int animationTick = 0;

        /**
         * Runs before onCreate, so the static screen size and context are ready before any bitmap
         * is sampled.
         */
        SunsetEngine() {
            appContext = getApplicationContext();
            //Get the device height and Width
            DisplayMetrics dm = getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }

        /**
         * Updates each star, fades those in the middle of their life, removes those whose alpha
         * reaches zero, and draws the rest with their own alpha.
         */
        private void drawSparkles(Canvas canvas) {
            frameCount++;
            // Keeps frameCount within 0 to 9999.
            if (frameCount >= 10000)
                frameCount = 0;
            // With stars off, no star is drawn and any left over are dropped so they do not
            // reappear when stars are turned back on.
            if (starsEnabled) {
                try {
                    for (int i = 0; i < sparkles.size(); i++) {
                        Sparkle star = sparkles.get(i);
                        star.update();

                        // Fading only happens for ages 51 to 107. Each fade step subtracts 12 *
                        // 2.125 = 25.5, and the type sets how often a step happens: type 0 on even
                        // ages gets 28 steps (52 to 106), type 1 on multiples of 3 gets 19, type 2
                        // on multiples of 4 gets 14, and type 3 on multiples of 5 gets 11 (55 to
                        // 105). So lower types fade out sooner.
                        if (star.age < 108 && star.age > 50) {
                            if (star.type == 3) {
                                if (star.age % 5 == 0)
                                    star.alpha = star.alpha - 12 * 2.125;
                            } else if (star.type == 2) {

                                if (star.age % 4 == 0)
                                    star.alpha = star.alpha - 12 * 2.125;
                            } else if (star.type == 1) {
                                if (star.age % 3 == 0)
                                    star.alpha = star.alpha - 12 * 2.125;
                            } else if (star.type == 0)
                                if (star.age % 2 == 0)
                                    star.alpha = star.alpha - 12 * 2.125;
                            // Removal is checked only inside the same age window, right after a
                            // fade step may have taken alpha to zero or below.
                            if (star.alpha <= 0) {
                                try {
                                    spentSparkles.add(sparkles.remove(i));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The list shifted left on removal, so stepping i back makes the
                                // next pass read the star that moved into slot i instead of
                                // skipping it.
                                i--;
                            }
                        }
                        // Alpha is kept as a double so the 25.5 steps add up exactly; it is
                        // truncated only when handed to the paint.
                        sparklePaint.setAlpha((int) star.alpha);
                        // Draws the bitmap with its top left corner 10 px above and left of the
                        // star's position.
                        canvas.drawBitmap(this.sparkleBitmaps[star.type], star.x - 10, star.y - 10, sparklePaint);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (sparkles.size() > 0) {
                    sparkles.clear();
                    System.gc();
                }
            }
        }

        /**
         * Moves and fades each active fire ball and draws it at its top left corner. Once it
         * passes its target height, it stops, an Ember is spawned at the target, and the ball
         * moves to spentFireBalls. Balls that are inactive but still listed are skipped.
         */
        private void drawFireBalls(Canvas canvas) {
            if (sparksEnabled) {
                try {
                    for (int i = 0; i < fireBalls.size(); i++) {
                        FireBall fire = fireBalls.get(i);
                        if (fire.active) {
                            fire.move();
                            fire.updateAlpha();
                            firePaint.setAlpha(fire.alpha);
                            canvas.drawBitmap(fireBitmap, fire.x, fire.y, firePaint);
                            // Ends the flight once y - height / 2 drops below targetY; for
                            // example, with height 40 and targetY 100, the ball finishes as soon
                            // as y is below 120.
                            if (fire.y - fire.height / 2 < fire.targetY) {
                                fire.stop();
                                fire.alpha = 0;
                                fire.active = false;
                                // The ember starts 10 px left of the target x, at the target y.
                                embers.add(new Ember(fire.targetX - 10, fire.targetY));
                                // Removing shifts the list, so i is stepped back to avoid skipping
                                // the next ball.
                                spentFireBalls.add(fireBalls.remove(i));
                                i--;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // With sparks off, only embers are cleared; since drawEmbers runs every frame
                // regardless of sparksEnabled, this is what stops embers from showing.
                if (embers.size() > 0) {
                    embers.clear();
                }
            }
        }

        /**
         * Updates, draws and retires embers according to the current sparkType. The string "0" to
         * "5" maps to 0 to 5; any other value leaves -1, which matches no case, so embers are then
         * neither updated, drawn nor removed.
         */
        private void drawEmbers(Canvas canvas) {
            for (int i = 0; i < embers.size(); i++) {
                try {
                    Ember ember = embers.get(i);
                    int currentSparkleType = -1;
                    switch (sparkType) {
                        case "0":
                            currentSparkleType = 0;
                            break;
                        case "1":
                            currentSparkleType = 1;
                            break;
                        case "2":
                            currentSparkleType = 2;
                            break;
                        case "3":
                            currentSparkleType = 3;
                            break;
                        case "4":
                            currentSparkleType = 4;
                            break;
                        case "5":
                            currentSparkleType = 5;
                            break;
                    }

                    // Types 0 and 1 always advance the ember. Types 2 to 5 advance and draw it
                    // only while visible, and otherwise call idle() instead.
                    switch (currentSparkleType) {
                        case 0:
                            ember.update();
                            ember.draw(canvas);
                            // A dead ember is released and moved to spentEmbers. The finally block
                            // steps i back even if removal throws, so the slot is checked again.
                            if (!ember.alive)
                                try {
                                    ember.release();
                                    spentEmbers.add(embers.remove(i));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    i--;
                                }
                            break;
                        case 1:
                            ember.update();
                            ember.draw(canvas);
                            if (!ember.alive) {
                                try {
                                    ember.release();
                                    spentEmbers.add(embers.remove(i));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    i--;
                                }

                            }
                            break;
                        case 2:
                            if (visible) {
                                ember.update();
                                ember.draw(canvas);
                                if (!ember.alive) {
                                    try {
                                        ember.release();
                                        spentEmbers.add(embers.remove(i));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        i--;
                                    }
                                }
                            } else {
                                ember.idle();
                            }
                            break;

                        case 3:
                            if (visible) {
                                ember.update();
                                ember.draw(canvas);
                                if (!ember.alive) {
                                    try {
                                        ember.release();
                                        spentEmbers.add(embers.remove(i));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        i--;
                                    }
                                }
                            } else ember.idle();
                            break;
                        case 4:
                            if (visible) {
                                ember.update();
                                ember.draw(canvas);
                                if (!ember.alive) {
                                    try {
                                        ember.release();
                                        spentEmbers.add(embers.remove(i));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        i--;
                                    }
                                }
                            } else ember.idle();
                            break;
                        case 5:
                            if (visible) {
                                ember.update();
                                ember.draw(canvas);
                                if (!ember.alive) {
                                    try {
                                        ember.release();
                                        spentEmbers.add(embers.remove(i));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        i--;
                                    }
                                }
                            } else ember.idle();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Reads every preference before anything is loaded, registers for later changes, decodes
         * the star and fire bitmaps, and makes the surface RGBA_8888 with touch events enabled.
         */
        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            prefs = PreferenceManager.getDefaultSharedPreferences(SunsetClock.this);
            prefs.registerOnSharedPreferenceChangeListener(this);
            // The editor must exist before loadBackground below, which writes the background id
            // back through it.
            prefsEditor = prefs.edit();
            gestures = new GestureDetector(this);
            backgroundId = prefs.getString("back_ground", "0");
            // Integer.parseInt throws NumberFormatException if the stored background id is not a
            // plain integer string, and onCreate does not catch it.
            backgroundIndex = Integer.parseInt(backgroundId);
            starsColor = prefs.getString("starscolor", "0");
            sparkType = prefs.getString("sparktype", "0");
            loadBackground(backgroundId);
            startTime = SystemClock.uptimeMillis();
            loadStarBitmaps(this.starsColor);
            starsEnabled = this.prefs.getBoolean("stars", false);
            sparksEnabled = this.prefs.getBoolean("sparks", true);
            sparksSound = prefs.getBoolean("sparks_sound", true);
            this.sparklePaint = new Paint();
            this.sparklePaint.setAntiAlias(true);
            firePaint = new Paint();
            firePaint.setAntiAlias(true);
            frameCount = -1;
            holder.setFormat(PixelFormat.RGBA_8888);
            setTouchEventsEnabled(true);

            this.fireBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fire);
            // Shrinks the fire sprite to a quarter of its width and a third of its height, for
            // example 200x90 to 50x30, with no filtering.
            fireBitmap = Bitmap.createScaledBitmap(this.fireBitmap, this.fireBitmap.getWidth() / 4, this.fireBitmap.getHeight() / 3, false);
        }

        @Override
        public void onDestroy() {
            // Pending frame messages are removed first so no drawFrame runs against a destroyed
            // engine, and the preference listener is unregistered from the same default
            // preferences it was registered on.
            this.handler.removeMessages(0);
            PreferenceManager.getDefaultSharedPreferences(SunsetClock.this).unregisterOnSharedPreferenceChangeListener(this);
            System.gc();
            super.onDestroy();
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

            switch (key) {
                case "stars":
                    // Reads through the engine's own prefs field, which is the same default
                    // preferences object passed in as the parameter.
                    starsEnabled = this.prefs.getBoolean("stars", false);
                    break;
                case "back_ground":
                    backgroundId = prefs.getString("back_ground", "0");
                    loadBackground(backgroundId);
                    break;
                case "starscolor":
                    starsColor = prefs.getString("starscolor", "0");
                    loadStarBitmaps(starsColor);
                    try {
                        sparkles.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "sparks":
                    sparksEnabled = prefs.getBoolean("sparks", true);
                    break;
                case "sparktype":
                    embers.clear();
                    sparkType = prefs.getString("sparktype", "0");
                    break;
                case "sparks_sound":
                    sparksSound = prefs.getBoolean("sparks_sound", true);
                    break;
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            super.onSurfaceChanged(holder, format, width, height);
        }

        /**
         * Reloads the background, since onSurfaceDestroyed recycles it, then starts the frame
         * loop. The locked canvas is posted without being drawn on.
         */
        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                loadBackground(backgroundId);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The loop starts only when lockCanvas returned a canvas. Removing before sending
                // keeps at most one frame message pending, so surface recreation cannot double the
                // frame rate.
                if (canvas != null)
                    try {
                        holder.unlockCanvasAndPost(canvas);
                        this.handler.removeMessages(0);
                        this.handler.sendEmptyMessage(0);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
            }
        }

        /**
         * Frees the background bitmap whenever the surface goes away; drawBackground fills with
         * green until onSurfaceCreated loads it again.
         */
        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            if (background != null) {
                try {
                    background.recycle();
                    background = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Turns a touch into particles: with sparks on, ACTION_DOWN adds one FireBall at the touch
         * point; with stars on, ACTION_DOWN adds 4 stars and ACTION_MOVE adds stars along the path
         * from the previous point. The spent lists are emptied here rather than in the draw loop.
         */
        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);

            if (sparksEnabled) {
                if (spentFireBalls.size() > 0) {
                    try {
                        spentFireBalls.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (spentEmbers.size() > 0) {
                    try {
                        spentEmbers.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN && sparksEnabled) {
                    touchPoint.x = (int) event.getX();
                    touchPoint.y = (int) event.getY();
                    // One fire ball per finger press; moves never add fire balls.
                    fireBalls.add(new FireBall(touchPoint.x, touchPoint.y, true));
                }
            } else {
                try {
                    if (embers.size() > 0) {
                        embers.clear();
                        System.gc();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (starsEnabled) {
                int retired;
                // retired is capped at 2 and read before spentSparkles is emptied below. Each
                // interpolated step then adds 4, 3 or 2 stars when 0, 1, or 2 or more stars were
                // retired since the previous touch event.
                if (spentSparkles.size() > 1)
                    retired = 2;
                else retired = spentSparkles.size();
                if (spentSparkles.size() > 0) {
                    try {
                        spentSparkles.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Only ACTION_DOWN and ACTION_MOVE add stars; other actions add none.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchPoint.x = (int) event.getX();
                        touchPoint.y = (int) event.getY();
                        for (int i = 0; i < 4; i++) {
                            this.sparkles.add(new Sparkle(touchPoint.x, touchPoint.y));
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The branch depends only on whether x moved left or stayed the same; y
                        // moves toward the new y by the same fraction in both branches.
                        if (touchPoint.x >= (int) event.getX()) {
                            // remember the previous point to start the second step from it
                            int startX = touchPoint.x;
                            int startY = touchPoint.y;
                            // In this branch the points land 1/4, 1/2 and 7/8 of the way, then at
                            // the end. For example, going from x = 32 to x = 0 gives 24, then 16
                            // (from the restored start), then 16 - 12 = 4, then 0.
                            touchPoint.x -= (touchPoint.x - (int) event.getX()) / 4;
                            if (touchPoint.y >= (int) event.getY())
                                touchPoint.y -= (touchPoint.y - (int) event.getY()) / 4;
                            else
                                touchPoint.y += ((int) event.getY() - touchPoint.y) / 4;
                            for (int i = 0; i < 4 - retired; i++) {
                                this.sparkles.add(new Sparkle(touchPoint.x, touchPoint.y));
                            }

                            touchPoint.x = startX;
                            touchPoint.y = startY;

                            touchPoint.x -= (touchPoint.x - (int) event.getX()) / 2;
                            if (touchPoint.y >= (int) event.getY())
                                touchPoint.y -= (touchPoint.y - (int) event.getY()) / 2;
                            else
                                touchPoint.y += ((int) event.getY() - touchPoint.y) / 2;
                            for (int i = 0; i < 4 - retired; i++) {
                                this.sparkles.add(new Sparkle(touchPoint.x, touchPoint.y));
                            }

                            touchPoint.x -= (touchPoint.x - (int) event.getX()) * 3 / 4;
                            if (touchPoint.y >= (int) event.getY())
                                touchPoint.y -= (touchPoint.y - (int) event.getY()) * 3 / 4;
                            else
                                touchPoint.y += ((int) event.getY() - touchPoint.y) * 3 / 4;
                            for (int i = 0; i < 4 - retired; i++) {
                                this.sparkles.add(new Sparkle(touchPoint.x, touchPoint.y));
                            }

                            touchPoint.x = (int) event.getX();
                            touchPoint.y = (int) event.getY();

                            for (int i = 0; i < 4 - retired; i++) {
                                this.sparkles.add(new Sparkle(touchPoint.x, touchPoint.y));
                            }

                        } else {
                            // In this branch the steps chain from the previous point without a
                            // reset, so the points land 1/4, 5/8 and 29/32 of the way, then at the
                            // end. For example, going from x = 0 to x = 32 gives 8, then 8 + 12 =
                            // 20, then 20 + 9 = 29, then 32.
                            touchPoint.x += ((int) event.getX() - touchPoint.x) / 4;
                            if (touchPoint.y >= (int) event.getY())
                                touchPoint.y -= (touchPoint.y - (int) event.getY()) / 4;
                            else
                                touchPoint.y += ((int) event.getY() - touchPoint.y) / 4;
                            for (int i = 0; i < 4 - retired; i++) {
                                this.sparkles.add(new Sparkle(touchPoint.x, touchPoint.y));
                            }

                            touchPoint.x += ((int) event.getX() - touchPoint.x) / 2;
                            if (touchPoint.y >= (int) event.getY())
                                touchPoint.y -= (touchPoint.y - (int) event.getY()) / 2;
                            else
                                touchPoint.y += ((int) event.getY() - touchPoint.y) / 2;
                            for (int i = 0; i < 4 - retired; i++) {
                                this.sparkles.add(new Sparkle(touchPoint.x, touchPoint.y));
                            }


                            touchPoint.x += ((int) event.getX() - touchPoint.x) * 3 / 4;
                            if (touchPoint.y >= (int) event.getY())
                                touchPoint.y -= (touchPoint.y - (int) event.getY()) * 3 / 4;
                            else
                                touchPoint.y += ((int) event.getY() - touchPoint.y) * 3 / 4;
                            for (int i = 0; i < 4 - retired; i++) {
                                this.sparkles.add(new Sparkle(touchPoint.x, touchPoint.y));
                            }


                            // Leaves touchPoint at the new position so the next move starts from
                            // here.
                            touchPoint.x = (int) event.getX();
                            touchPoint.y = (int) event.getY();

                            for (int i = 0; i < 4 - retired; i++) {
                                this.sparkles.add(new Sparkle(touchPoint.x, touchPoint.y));
                            }

                        }
                        break;
                }
            } else {
                try {
                    if (sparkles.size() > 0) {
                        sparkles.clear();
                        System.gc();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // When stars are off, this is where spentSparkles gets emptied; when they are on, it
            // was already emptied above.
            if (spentSparkles.size() > 0) {
                spentSparkles.clear();
                System.gc();
            }
            // The detector is fed last; its listener callbacks below are empty, and the boolean it
            // returns is ignored.
            this.gestures.onTouchEvent(event);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);

            this.visible = visible;
            // Becoming visible restarts the loop, in place of one already running. Hiding
            // removes pending frame messages, so drawing stops.
            if (this.visible) {
                handler.removeMessages(0);
                handler.sendEmptyMessage(0);
            } else {
                System.gc();
                this.handler.removeMessages(0);
            }
        }

        @Override
        public boolean onDown(MotionEvent e) {

            // Returning true tells the detector this gesture is handled; it has no effect on
            // drawing.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            return false;
        }

        @Override
        public void onLongPress(MotionEvent event) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            return false;
        }

        @Override
        public void onShowPress(MotionEvent event) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {

            return false;
        }

        /**
         * Decodes in two passes: the first reads only the image bounds, and the second decodes
         * with a power-of-two sample size chosen so the result stays close to screen size.
         */
        Bitmap decodeSampledBitmap(Resources res, int resId) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, resId, options);
            options.inSampleSize = calculateInSampleSize(options, screenWidth, screenHeight);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            return BitmapFactory.decodeResource(res, resId, options);
        }

        /**
         * Doubles the sample size while both half dimensions, divided by it, still exceed the
         * requested size. For example, 4320x7680 against 1080x1920 gives halves 2160 and 3840; at
         * size 2 these become 1080 and 1920, which are not greater, so the result is 2 and the
         * image decodes to 2160x3840. Images that are no larger than the screen keep 1.
         */
        int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
            int height = options.outHeight;
            int width = options.outWidth;
            int inSampleSize = 1;
            if (height > reqHeight || width > reqWidth) {
                int halfHeight = height / 2;
                int halfWidth = width / 2;
                // Height is compared with screen height and width with screen width as given,
                // without any orientation swap.
                while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                    inSampleSize *= 2;
                }
            }
            return inSampleSize;
        }

        /**
         * Draws one frame in layer order (background, stars, fire balls, embers), each later layer
         * over the earlier ones, then schedules the next frame. When lockCanvas returns null,
         * nothing is posted or scheduled, and the loop stays stopped until onSurfaceCreated or
         * onVisibilityChanged restarts it.
         */
        void drawFrame() {
            SurfaceHolder surfaceHolder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                canvas = surfaceHolder.lockCanvas();
                // When not visible, the locked canvas is posted unchanged, and the next frame is
                // still scheduled as long as a canvas was obtained.
                if (canvas != null && visible) {
                    drawBackground(canvas);
                    drawSparkles(canvas);
                    drawFireBalls(canvas);
                    drawEmbers(canvas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (canvas != null) {
                    try {
                        surfaceHolder.unlockCanvasAndPost(canvas);
                        this.handler.sendEmptyMessageDelayed(0, this.frameDelay);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Counts up by one and wraps back to 0 once past 20000, so the value stays within 0 to
         * 20000.
         */
        final void advanceTick() {
            animationTick += 1;
            if (animationTick > 20000) {
                animationTick = 0;
            }
        }

        /**
         * Stretches the whole bitmap to the canvas, so the aspect ratio follows the canvas. With
         * no background loaded, for example after the surface was destroyed or for an unknown id,
         * the canvas is filled with solid green.
         */
        private void drawBackground(Canvas canvas) {
            if (background == null) {
                canvas.drawColor(Color.GREEN);
            } else {
                Rect src = new Rect(0, 0, background.getWidth(), background.getHeight());
                Rect dest = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
                canvas.drawBitmap(background, src, dest, null);
            }
        }

        /**
         * Maps colour "0" to "3" to the white, blue, red and green sets of four star bitmaps. Any
         * other string matches no case and leaves the previous bitmaps in place. These are decoded
         * at full resource size, without sampling.
         */
        private void loadStarBitmaps(String color) {
            int starsColor = -1;
            switch (color) {
                case "0":
                    starsColor = 0;
                    break;
                case "1":
                    starsColor = 1;
                    break;
                case "2":
                    starsColor = 2;
                    break;
                case "3":
                    starsColor = 3;
                    break;
            }
            switch (starsColor) {
                case 0:
                    this.sparkleBitmaps[0] = BitmapFactory.decodeResource(SunsetClock.this.getResources(), R.drawable.sparkle_stars_white_1);
                    this.sparkleBitmaps[1] = BitmapFactory.decodeResource(SunsetClock.this.getResources(), R.drawable.sparkle_stars_white_2);
                    this.sparkleBitmaps[2] = BitmapFactory.decodeResource(SunsetClock.this.getResources(), R.drawable.sparkle_stars_white_3);
                    this.sparkleBitmaps[3] = BitmapFactory.decodeResource(SunsetClock.this.getResources(), R.drawable.sparkle_stars_white_4);
                    break;
                case 1:
                    this.sparkleBitmaps[0] = BitmapFactory.decodeResource(SunsetClock.this.getResources(), R.drawable.sparkle_stars_blue_1);
                    this.sparkleBitmaps[1] = BitmapFactory.decodeResource(SunsetClock.this.getResources(), R.drawable.sparkle_stars_blue_2);
                    this.sparkleBitmaps[2] = BitmapFactory.decodeResource(SunsetClock.this.getResources(), R.drawable.sparkle_stars_blue_3);
                    this.sparkleBitmaps[3] = BitmapFactory.decodeResource(SunsetClock.this.getResources(), R.drawable.sparkle_stars_blue_4);
                    break;
                case 2:
                    this.sparkleBitmaps[0] = BitmapFactory.decodeResource(SunsetClock.this.getResources(), R.drawable.sparkle_stars_red_1);
                    this.sparkleBitmaps[1] = BitmapFactory.decodeResource(SunsetClock.this.getResources(), R.drawable.sparkle_stars_red_2);
                    this.sparkleBitmaps[2] = BitmapFactory.decodeResource(SunsetClock.this.getResources(), R.drawable.sparkle_stars_red_3);
                    this.sparkleBitmaps[3] = BitmapFactory.decodeResource(SunsetClock.this.getResources(), R.drawable.sparkle_stars_red_4);
                    break;
                case 3:
                    this.sparkleBitmaps[0] = BitmapFactory.decodeResource(SunsetClock.this.getResources(), R.drawable.sparkle_stars_green_1);
                    this.sparkleBitmaps[1] = BitmapFactory.decodeResource(SunsetClock.this.getResources(), R.drawable.sparkle_stars_green_2);
                    this.sparkleBitmaps[2] = BitmapFactory.decodeResource(SunsetClock.this.getResources(), R.drawable.sparkle_stars_green_3);
                    this.sparkleBitmaps[3] = BitmapFactory.decodeResource(SunsetClock.this.getResources(), R.drawable.sparkle_stars_green_4);
                    break;
            }
        }

        /**
         * Recycles the old background first, then decodes the one for the given id, where "0" to
         * "23" map to bg_1 to bg_24, shifted by one. An unknown id leaves background null, so
         * frames show green.
         */
        private void loadBackground(String bg_id) {
            if (background != null) {
                try {
                    background.recycle();
                    background = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            int resID = -1;
            try {
                switch (bg_id) {
                    case "0":
                        resID = 0;
                        break;
                    case "1":
                        resID = 1;
                        break;
                    case "2":
                        resID = 2;
                        break;
                    case "3":
                        resID = 3;
                        break;
                    case "4":
                        resID = 4;
                        break;
                    case "5":
                        resID = 5;
                        break;
                    case "6":
                        resID = 6;
                        break;
                    case "7":
                        resID = 7;
                        break;
                    case "8":
                        resID = 8;
                        break;
                    case "9":
                        resID = 9;
                        break;
                    case "10":
                        resID = 10;
                        break;
                    case "11":
                        resID = 11;
                        break;
                    case "12":
                        resID = 12;
                        break;
                    case "13":
                        resID = 13;
                        break;
                    case "14":
                        resID = 14;
                        break;
                    case "15":
                        resID = 15;
                        break;
                    case "16":
                        resID = 16;
                        break;
                    case "17":
                        resID = 17;
                        break;
                    case "18":
                        resID = 18;
                        break;
                    case "19":
                        resID = 19;
                        break;
                    case "20":
                        resID = 20;
                        break;
                    case "21":
                        resID = 21;
                        break;
                    case "22":
                        resID = 22;
                        break;
                    case "23":
                        resID = 23;
                        break;
                }
                switch (resID) {
                    case 0:
                        this.background = decodeSampledBitmap(SunsetClock.this.getResources(), R.drawable.bg_1);
                        break;
                    case 1:
                        this.background = decodeSampledBitmap(SunsetClock.this.getResources(), R.drawable.bg_2);
                        break;
                    case 2:
                        this.background = decodeSampledBitmap(SunsetClock.this.getResources(), R.drawable.bg_3);
                        break;
                    case 3:
                        this.background = decodeSampledBitmap(SunsetClock.this.getResources(), R.drawable.bg_4);
                        break;
                    case 4:
                        this.background = decodeSampledBitmap(SunsetClock.this.getResources(), R.drawable.bg_5);
                        break;
                    case 5:
                        this.background = decodeSampledBitmap(SunsetClock.this.getResources(), R.drawable.bg_6);
                        break;
                    case 6:
                        this.background = decodeSampledBitmap(SunsetClock.this.getResources(), R.drawable.bg_7);
                        break;
                    case 7:
                        this.background = decodeSampledBitmap(SunsetClock.this.getResources(), R.drawable.bg_8);
                        break;
                    case 8:
                        this.background = decodeSampledBitmap(SunsetClock.this.getResources(), R.drawable.bg_9);
                        break;
                    case 9:
                        this.background = decodeSampledBitmap(SunsetClock.this.getResources(), R.drawable.bg_10);
                        break;
                    case 10:
                        this.background = decodeSampledBitmap(SunsetClock.this.getResources(), R.drawable.bg_11);
                        break;
                    case 11:
                        this.background = decodeSampledBitmap(SunsetClock.this.getResources(), R.drawable.bg_12);
                        break;
                    case 12:
                        this.background = decodeSampledBitmap(SunsetClock.this.getResources(), R.drawable.bg_13);
                        break;
                    case 13:
                        this.background = decodeSampledBitmap(SunsetClock.this.getResources(), R.drawable.bg_14);
                        break;
                    case 14:
                        this.background = decodeSampledBitmap(SunsetClock.this.getResources(), R.drawable.bg_15);
                        break;
                    case 15:
                        this.background = decodeSampledBitmap(SunsetClock.this.getResources(), R.drawable.bg_16);
                        break;
                    case 16:
                        this.background = decodeSampledBitmap(SunsetClock.this.getResources(), R.drawable.bg_17);
                        break;
                    case 17:
                        this.background = decodeSampledBitmap(SunsetClock.this.getResources(), R.drawable.bg_18);
                        break;
                    case 18:
                        this.background = decodeSampledBitmap(SunsetClock.this.getResources(), R.drawable.bg_19);
                        break;
                    case 19:
                        this.background = decodeSampledBitmap(SunsetClock.this.getResources(), R.drawable.bg_20);
                        break;
                    case 20:
                        this.background = decodeSampledBitmap(SunsetClock.this.getResources(), R.drawable.bg_21);
                        break;
                    case 21:
                        this.background = decodeSampledBitmap(SunsetClock.this.getResources(), R.drawable.bg_22);
                        break;
                    case 22:
                        this.background = decodeSampledBitmap(SunsetClock.this.getResources(), R.drawable.bg_23);
                        break;
                    case 23:
                        this.background = decodeSampledBitmap(SunsetClock.this.getResources(), R.drawable.bg_24);
                        break;
                }
                // Stores the id as given, even when it matched no bitmap; commit writes
                // synchronously before returning.
                prefsEditor.putString("back_ground", bg_id).commit();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
