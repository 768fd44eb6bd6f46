package com.ralrodor.photo.editor.particles;

import java.util.Random;

/**
 * A star left by a touch. It drifts slowly from where it was made; SunsetClock ages it, fades it
 * and draws it with the star image of its type.
 */
public class Sparkle {

    private static final Random RANDOM = new Random();

    public float x, y;
    /** Which of the four star images it shows, 0 to 3. */
    public int type = RANDOM.nextInt(4);
    public int age;
    public double alpha = 255;
    private final float dx = RANDOM.nextFloat() * 2 - 1;
    private final float dy = RANDOM.nextFloat() * 2 - 1;

    public Sparkle(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void update() {
        age++;
        x += dx;
        y += dy;
    }
}
