package app.res;

import com.ralrodor.photo.editor.R;

/**
 * Resource id constants.
 */
public abstract class ColorIds {
    public static int ad_background = R.color.ad_background;
    public static int delete_icon_tint = R.color.delete_icon_tint;
    public static int progressTint = R.color.colorAccent;

}
