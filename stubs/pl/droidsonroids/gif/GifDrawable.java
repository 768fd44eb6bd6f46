package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.DrawableWrapper;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for android-gif-drawable's GifDrawable, whose native decoder cannot load in the JVM:
 * an animated GIF decoded by Android's own ImageDecoder, which plays from the start. Only the
 * members that the app calls.
 */
public class GifDrawable extends DrawableWrapper {

    public GifDrawable(String filePath) throws IOException {
        this(ImageDecoder.createSource(new File(filePath)));
    }

    GifDrawable(Resources resources, int id) throws IOException {
        this(ImageDecoder.createSource(resources, id));
    }

    private GifDrawable(ImageDecoder.Source source) throws IOException {
        super(ImageDecoder.decodeDrawable(source));
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).start();
        }
    }

    /** How often the GIF plays; 0 is for ever. */
    public void setLoopCount(int loopCount) {
        if (getDrawable() instanceof AnimatedImageDrawable) {
            ((AnimatedImageDrawable) getDrawable()).setRepeatCount(
                    loopCount == 0 ? AnimatedImageDrawable.REPEAT_INFINITE : loopCount - 1);
        }
    }
}
