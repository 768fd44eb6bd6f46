package shapes;

import app.res.DrawableIds;

/**
 * The shape masks, in the order of the shape list; the shape screen returns an index into it.
 * Each is opaque around a transparent shape, the hole through which the photo shows.
 */
public class ShapeImages {
    public static Integer[] masks = {DrawableIds.shape_circle, DrawableIds.shape_star, DrawableIds.shape_diamond,
            DrawableIds.shape_triangle, DrawableIds.shape_ring, DrawableIds.shape_square};
}
