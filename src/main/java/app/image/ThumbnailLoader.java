package app.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a template thumbnail (a bitmap, resource id, file or uri) into an image view.
 */
public class ThumbnailLoader {
    public static void load(Context context, ImageView view, Object thumbnail) {
        Glide.with(context).load(thumbnail).into(view);
    }
}
