package app.res;

import com.ralrodor.photo.editor.R;

/**
 * Resource id constants.
 */
public abstract class ColorIds {
    public static int progressTint = R.color.colorAccent;

}
