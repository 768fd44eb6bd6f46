package com.ralrodor.photo.editor;

import android.graphics.Bitmap;

/**
 * Carries the photo picked on the frame grid to the frame editor, which replaces it when another
 * photo is picked there.
 */
public class ImageHolder {

    public static Bitmap bitmap;

    /**
     * What an adapters.FrameAdapter list offers: frames or greeting backgrounds to change to, or
     * stickers to add.
     */
    public enum Mode {
        CHANGE_FRAMES,
        CHANGE_BACKGROUNDS,
        STICKERS
    }
}
