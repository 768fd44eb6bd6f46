package com.ralrodor.photo.editor.fragments;

import com.ralrodor.photo.editor.activities.CreationsDisplayActivity;
import com.ralrodor.photo.editor.activities.GifFileFilter;

import java.io.FilenameFilter;

/**
 * The GIF tab of the creations: the saved GIFs, newest first, which Glide plays in the grid.
 */
public class GifFragment extends ImageFragment {

    @Override
    FilenameFilter filter(CreationsDisplayActivity activity) {
        return new GifFileFilter(activity);
    }
}
