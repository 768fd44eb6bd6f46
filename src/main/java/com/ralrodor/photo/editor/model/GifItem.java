package com.ralrodor.photo.editor.model;

import java.io.Serializable;

/**
 * A GIF sticker as the GIF grid hands it back to the greeting editor, which shows its still
 * frames in turn.
 */
public class GifItem implements Serializable {

    private int[] frameIds;
    private int iconResource;
    private String name;
    private String source;

    /** The animated GIF drawable that the grid shows. */
    public int getIconResource() {
        return iconResource;
    }

    public void setIconResource(int iconResource) {
        this.iconResource = iconResource;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The GIF's still frames, as drawable ids. */
    public int[] getFrameIds() {
        return frameIds;
    }

    public void setFrameIds(int[] frameIds) {
        this.frameIds = frameIds;
    }

    /** A GIF file's path, which the grid decodes in place of the icon; null for none. */
    public String getSource() {
        return source;
    }

    public boolean isAnimated() {
        return source != null;
    }
}
