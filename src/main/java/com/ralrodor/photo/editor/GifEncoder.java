package com.ralrodor.photo.editor;

import android.graphics.Bitmap;

import com.squareup.gifencoder.ImageOptions;
import com.squareup.gifencoder.MedianCutQuantizer;
import com.squareup.gifencoder.UniformQuantizer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Writes an animated GIF to a stream, one bitmap a frame, each frame the size of the first. The
 * encoding is handed on to com.squareup.gifencoder.
 */
public class GifEncoder {

    private OutputStream out;
    private com.squareup.gifencoder.GifEncoder encoder;
    private int delay;
    private int repeat;
    private int quality = 10;

    /** How long each frame shows, in milliseconds. */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    /** How often the animation plays again; 0 is for ever. */
    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    /** Up to 10, colours are chosen by median cut; above, faster from a fixed palette. */
    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void start(OutputStream out) {
        this.out = out;
    }

    /** Returns false when the frame could not be written. */
    public boolean addFrame(Bitmap frame) {
        int width = frame.getWidth();
        int[] pixels = new int[width * frame.getHeight()];
        frame.getPixels(pixels, 0, width, 0, 0, width, frame.getHeight());
        try {
            if (encoder == null) {
                encoder = new com.squareup.gifencoder.GifEncoder(out, width, frame.getHeight(), repeat);
            }
            encoder.addImage(pixels, width, new ImageOptions().setDelay(delay, TimeUnit.MILLISECONDS)
                    .setColorQuantizer(quality > 10 ? UniformQuantizer.INSTANCE : MedianCutQuantizer.INSTANCE));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Ends the GIF; returns false when it could not be written. */
    public boolean finish() {
        try {
            if (encoder != null) {
                encoder.finishEncoding();
            }
            return encoder != null;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
