/*
 * Exposes layout resource ids as non-final public static fields. Most are copied from the
 * generated R.layout class once, when LayoutIds is initialized, and three are fixed literals.
 * Readers see whatever value a field holds at the time they read it.
 */
package app.res;

import com.ralrodor.photo.editor.R;

/**
 * Resource id constants.
 */
public abstract class LayoutIds {
    public static int element_album = R.layout.element_album;

    /**
     * These three literals do not follow R, so they keep these values whatever R holds.
     */
    public static int id_7f0d0002 = 2131558402;
    public static int id_7f0d0007 = 2131558407;
    public static int id_7f0d0009 = 2131558409;

    public static int aspect_ratio_item = R.layout.aspect_ratio_item;
    /**
     * Field names may use camel case where the resource uses underscores; here bitmapItem holds
     * R.layout.bitmap_item.
     */
    public static int bitmapItem = R.layout.bitmap_item;
    public static int color_item = R.layout.color_item;
    public static int crop = R.layout.crop;
    public static int font_item = R.layout.font_item;
    public static int frameItem = R.layout.frame_item;
    public static int galleryGrid = R.layout.gallery_grid;
    public static int galleryItem = R.layout.gallery_item;
    public static int gradientItem = R.layout.gradient_item;
    public static int imageItem = R.layout.image_item;
    public static int imageselection = R.layout.imageselection;
    public static int item_background = R.layout.item_background;
    public static int item_bitmap = R.layout.item_bitmap;
    public static int item_color = R.layout.item_color;
    /**
     * The field name and the resource name differ: item_thumbnail holds R.layout.thumbnail_item.
     */
    public static int item_thumbnail = R.layout.thumbnail_item;
    public static int layout_sticker_edit = R.layout.layout_sticker_edit;
    public static int shader_item = R.layout.shader_item;
    public static int tab_bottom = R.layout.tab_bottom;
    public static int texture_item = R.layout.texture_item;
    public static int transform_item = R.layout.transform_item;
}
