package com.ralrodor.photo.editor.activities;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the JPEG creations that the frame and greeting editors save in the creations folder.
 */
public class ImageFileFilter implements FilenameFilter {

    /** The screen that lists the folder; the filter needs nothing from it. */
    public ImageFileFilter(CreationsDisplayActivity activity) {
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(".jpg");
    }
}
