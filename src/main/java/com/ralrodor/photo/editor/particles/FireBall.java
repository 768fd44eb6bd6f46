package com.ralrodor.photo.editor.particles;

import android.graphics.BitmapFactory;

import com.ralrodor.photo.editor.R;
import com.ralrodor.photo.editor.SunsetClock;

import java.util.Random;

/**
 * The rocket of a firework. It rises from the bottom of the screen, under the tapped point, to
 * that point, where SunsetClock turns it into an Ember.
 */
public class FireBall {

    private static final Random RANDOM = new Random();

    public boolean active;
    public int x, y, height, alpha = 255;
    public final int targetX, targetY;
    private int speed;

    public FireBall(int targetX, int targetY, boolean active) {
        this.targetX = targetX;
        this.targetY = targetY;
        this.active = active;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(SunsetClock.appContext.getResources(), R.drawable.fire, bounds);
        // SunsetClock draws the fire image at a quarter of its width and a third of its height.
        height = bounds.outHeight / 3;
        x = targetX - bounds.outWidth / 8;
        y = SunsetClock.screenHeight;
        // About 40 frames to climb the whole screen.
        speed = Math.max(1, SunsetClock.screenHeight / 40);
    }

    public void move() {
        y -= speed;
    }

    /** The flame flickers as it climbs. */
    public void updateAlpha() {
        alpha = 155 + RANDOM.nextInt(101);
    }

    public void stop() {
        speed = 0;
    }
}
