package com.ralrodor.photo.editor.particles;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;

import com.ralrodor.photo.editor.R;
import com.ralrodor.photo.editor.SunsetClock;

import java.util.Arrays;
import java.util.Random;

/**
 * The burst of a firework: sparks fly out from one point, slow down, fall and fade. The style
 * is SunsetClock.sparkType, "1" to "5" (the spark_type1..5 names), "0" a random one of them; the
 * burst sound plays while SunsetClock.sparksSound is on.
 */
public class Ember {

    private static final Random RANDOM = new Random();
    /** Per style: spark colour, number of sparks, speed and fall in thousandths of the screen width. */
    private static final int[] COLORS = {0xFFFFD54F, 0xFFFF5252, 0xFF40C4FF, 0xFF69F0AE, 0xFFE040FB};
    private static final int[] SPARKS = {24, 32, 40, 48, 56};
    private static final float[] SPEEDS = {8, 10, 12, 9, 11};
    private static final float[] FALLS = {0.1f, 0.2f, 0.3f, 0.4f, 0.5f};
    /** Frames from the burst until its sparks are gone. */
    private static final int LIFE = 40;

    public boolean alive = true;
    private final float[] x, y, dx, dy;
    private final float fall, radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MediaPlayer sound;
    private int age;

    public Ember(int centerX, int centerY) {
        int style = Arrays.asList("1", "2", "3", "4", "5").indexOf(SunsetClock.sparkType);
        if (style < 0) {
            style = RANDOM.nextInt(COLORS.length);
        }
        float unit = SunsetClock.screenWidth / 1000f;
        paint.setColor(COLORS[style]);
        fall = FALLS[style] * unit;
        radius = Math.max(2, 5 * unit);
        int count = SPARKS[style];
        x = new float[count];
        y = new float[count];
        dx = new float[count];
        dy = new float[count];
        for (int i = 0; i < count; i++) {
            double angle = 2 * Math.PI * i / count;
            float speed = SPEEDS[style] * unit * (0.6f + 0.4f * RANDOM.nextFloat());
            x[i] = centerX;
            y[i] = centerY;
            dx[i] = (float) Math.cos(angle) * speed;
            dy[i] = (float) Math.sin(angle) * speed;
        }
        if (SunsetClock.sparksSound) {
            sound = MediaPlayer.create(SunsetClock.appContext, R.raw.burst);
            if (sound != null) {
                sound.start();
            }
        }
    }

    public void update() {
        for (int i = 0; i < x.length; i++) {
            x[i] += dx[i];
            y[i] += dy[i];
            dx[i] *= 0.95f;
            dy[i] = dy[i] * 0.95f + fall;
        }
        alive = ++age < LIFE;
    }

    public void draw(Canvas canvas) {
        paint.setAlpha(255 * (LIFE - age) / LIFE);
        for (int i = 0; i < x.length; i++) {
            canvas.drawCircle(x[i], y[i], radius, paint);
        }
    }

    /** While the wallpaper is hidden the burst waits where it is. */
    public void idle() {
    }

    /** Frees the burst sound. */
    public void release() {
        if (sound != null) {
            sound.release();
            sound = null;
        }
    }
}
