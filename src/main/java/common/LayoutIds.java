/*
 * Exposes three of the app's layout resource ids as static fields of a class in the common
 * package.
 */
package common;

import com.ralrodor.photo.editor.R;

/**
 * Resource id constants.
 */
public abstract class LayoutIds {
    public static int activity_creations = R.layout.activity_creations;
    public static int dialog_delete = R.layout.dialog_box_delete;
    public static int item_creation = R.layout.item_creation;

}
