package com.ralrodor.photo.editor;

/**
 * The drawables of the frame and greeting screens, in the order their lists show them.
 */
public class FrameIds {

    /** Frame overlays, each with a transparent window that the photo shows through. */
    public static Integer[] frameImages = {
            R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3, R.drawable.frame_4, R.drawable.frame_5, R.drawable.frame_6,
            R.drawable.frame_7, R.drawable.frame_8, R.drawable.frame_9, R.drawable.frame_10, R.drawable.frame_11, R.drawable.frame_12,
            R.drawable.frame_13, R.drawable.frame_14, R.drawable.frame_15, R.drawable.frame_16, R.drawable.frame_17, R.drawable.frame_18,
            R.drawable.frame_19, R.drawable.frame_20, R.drawable.frame_21, R.drawable.frame_22, R.drawable.frame_23, R.drawable.frame_24,
            R.drawable.frame_25, R.drawable.frame_26, R.drawable.frame_27, R.drawable.frame_28, R.drawable.frame_29, R.drawable.frame_30};

    /** The frame grid's thumbnails: frames[i] is frameImages[i]. */
    public static Integer[] frames = frameImages;

    /** The greeting grid's thumbnails. */
    public static Integer[] greetings = {
            R.drawable.greeting_1, R.drawable.greeting_2, R.drawable.greeting_3, R.drawable.greeting_4, R.drawable.greeting_5, R.drawable.greeting_6,
            R.drawable.greeting_7, R.drawable.greeting_8, R.drawable.greeting_9, R.drawable.greeting_10, R.drawable.greeting_11, R.drawable.greeting_12,
            R.drawable.greeting_13, R.drawable.greeting_14, R.drawable.greeting_15, R.drawable.greeting_16, R.drawable.greeting_17, R.drawable.greeting_18,
            R.drawable.greeting_19, R.drawable.greeting_20, R.drawable.greeting_21, R.drawable.greeting_22, R.drawable.greeting_23, R.drawable.greeting_24,
            R.drawable.greeting_25, R.drawable.greeting_26, R.drawable.greeting_27, R.drawable.greeting_28, R.drawable.greeting_29, R.drawable.greeting_30};

    /** The greeting editor's backgrounds: backgrounds[i] is greetings[i]. */
    public static Integer[] backgrounds = greetings;

    /** The sticker grid of the frame editor. */
    public static Integer[] stickerImages = {
            R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3, R.drawable.sticker_4, R.drawable.sticker_5, R.drawable.sticker_6,
            R.drawable.sticker_7, R.drawable.sticker_8, R.drawable.sticker_9, R.drawable.sticker_10, R.drawable.sticker_11, R.drawable.sticker_12};

    /** The greeting editor's sticker grid, the same stickers as the frame editor's. */
    public static Integer[] stickers = stickerImages;

    /** The shape crop's templates, each opaque inside its shape and transparent outside. */
    public static Integer[] shapeResources = {
            R.drawable.shape_1, R.drawable.shape_2, R.drawable.shape_3, R.drawable.shape_4, R.drawable.shape_5, R.drawable.shape_6,
            R.drawable.shape_7, R.drawable.shape_8, R.drawable.shape_9, R.drawable.shape_10, R.drawable.shape_11, R.drawable.shape_12,
            R.drawable.shape_13, R.drawable.shape_14, R.drawable.shape_15, R.drawable.shape_16, R.drawable.shape_17, R.drawable.shape_18,
            R.drawable.shape_19, R.drawable.shape_20, R.drawable.shape_21, R.drawable.shape_22, R.drawable.shape_23};

    /** The shape list's thumbnails: shapeThumbnails[i] is shapeResources[i]. */
    public static Integer[] shapeThumbnails = shapeResources;
}
