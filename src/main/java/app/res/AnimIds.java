package app.res;

import com.ralrodor.photo.editor.R;

/**
 * Resource id constants.
 */
public abstract class AnimIds {
    public static int item_click = R.anim.bounce_animation;
    public static int banner_in = R.anim.fade_in;
    public static int buttonClick = R.anim.bounce_animation;
    public static int panel_in = R.anim.fade_in;
    public static int panel_out = R.anim.fade_out;

    public static int adEnter = R.anim.fade_in;
    public static int clickAnimation = R.anim.bounce_animation;
    public static int click_anim = R.anim.bounce_animation;
    public static int fadeIn = R.anim.fade_in;
}
