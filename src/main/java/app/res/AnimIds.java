package app.res;

import com.ralrodor.photo.editor.R;

/**
 * Resource id constants.
 */
public abstract class AnimIds {

    public static int adEnter = R.anim.fade_in;
    public static int buttonClick = R.anim.bounce_animation;
    public static int clickAnimation = R.anim.bounce_animation;
    public static int click_anim = R.anim.bounce_animation;
    public static int fadeIn = R.anim.fade_in;
}
