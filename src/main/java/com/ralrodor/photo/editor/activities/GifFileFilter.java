package com.ralrodor.photo.editor.activities;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the GIF creations that the greeting editor saves in the creations folder.
 */
public class GifFileFilter implements FilenameFilter {

    /** The screen that lists the folder; the filter needs nothing from it. */
    public GifFileFilter(CreationsDisplayActivity activity) {
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(".gif");
    }
}
