/*
 * Exposes the photo picker screen's layout resource id as a static field.
 */
package res;

import com.ralrodor.photo.editor.R;

/**
 * Resource id constants.
 */
public abstract class LayoutIds {
    public static int activity_photo_picker = R.layout.activity_photo_picker;

}
