package com.ralrodor.photo.editor.model;

import java.io.Serializable;

/**
 * A GIF sticker as the GIF grid hands it back to the greeting editor, which shows its still
 * frames in turn.
 */
public class GifItem implements Serializable {

    private int[] frameIds;

    /** The GIF's still frames, as drawable ids. */
    public int[] getImageResourceType() {
        return frameIds;
    }
}
