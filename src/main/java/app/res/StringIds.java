/*
 * Collects integer resource ids, mostly string ids, as non-final public static fields. Some are
 * copied from the generated R class when StringIds is initialized, and the rest are fixed
 * literals. Several fields read the same resource, so changing which R entry one of them reads
 * does not move the others.
 */
package app.res;

import com.ralrodor.photo.editor.R;

/**
 * Resource id constants.
 */
public abstract class StringIds {
    public static int deleted_message = R.string.deleted_message;
    public static int banner_ad_unit_id = R.string.banner_ad_unit_id;
    /**
     * activityStart holds a layout id, R.layout.activity_start, not a string id, so it belongs
     * wherever a layout id is expected.
     */
    public static int activityStart = R.layout.activity_start;
    public static int all_photos = R.string.all_photos;
    /**
     * default_album_title reads the same resource as all_photos, so the two start with equal
     * values.
     */
    public static int default_album_title = R.string.all_photos;


    /**
     * The literal block below rises with gaps, is fixed at compile time, and does not follow R.
     */
    public static int id_7f0c001c = 2131492892;
    public static int id_7f0c001d = 2131492893;
    public static int id_7f0c001e = 2131492894;
    public static int id_7f0c001f = 2131492895;
    public static int id_7f0c0020 = 2131492896;
    public static int id_7f0c0021 = 2131492897;
    public static int id_7f0c0022 = 2131492898;
    public static int id_7f0c0023 = 2131492899;
    public static int id_7f0c0024 = 2131492900;
    public static int id_7f0c0025 = 2131492901;
    public static int id_7f0c0026 = 2131492902;
    public static int id_7f0c0028 = 2131492904;

    public static int id_7f0c0029 = 2131492905;
    public static int id_7f0c002a = 2131492906;
    public static int id_7f0c002d = 2131492909;

    public static int id_7f0c002f = 2131492911;
    public static int id_7f0c0030 = 2131492912;
    public static int id_7f0c0031 = 2131492913;
    public static int id_7f0c0034 = 2131492916;

    public static int id_7f0c0035 = 2131492917;

    public static int id_7f0c0045 = 2131492933;

    public static int id_7f0c0047 = 2131492935;

    public static int id_7f0c0049 = 2131492937;

    public static int id_7f0c004a = 2131492938;
    public static int id_7f0c004b = 2131492939;
    public static int id_7f0c004e = 2131492942;
    public static int id_7f0c004f = 2131492943;
    public static int id_7f0c0050 = 2131492944;
    public static int id_7f0c0051 = 2131492945;

    public static int id_7f0c0053 = 2131492947;
    public static int id_7f0c0054 = 2131492948;
    public static int id_7f0c0055 = 2131492949;
    public static int id_7f0c0056 = 2131492950;

    public static int id_7f0c006a = 2131492970;


    public static int id_7f0c007c = 2131492988;

    public static int id_7f0c0080 = 2131492992;
    public static int id_7f0c0081 = 2131492993;

    public static int id_7f0c0082 = 2131492994;
    public static int id_7f0c0083 = 2131492995;
    public static int id_7f0c0086 = 2131492998;
    public static int id_7f0c0087 = 2131492999;

    /**
     * From here the fields read R again, and the first four of them hold layout ids rather than
     * string ids.
     */
    public static int activity_frame_detail = R.layout.activity_frame_detail;
    /**
     * This reads the same layout as LayoutIds.item_color.
     */
    public static int item_color = R.layout.item_color;
    public static int shapeCropActivity = R.layout.activity_shape_crop;
    public static int shapeItem = R.layout.shape_item;
    /**
     * titleDouble and title_gallery both read R.string.collage_preview_mode, while titleSingle
     * reads collage_layout_mode.
     */
    public static int titleDouble = R.string.collage_preview_mode;
    public static int titleSingle = R.string.collage_layout_mode;
    public static int title_gallery = R.string.collage_preview_mode;
    public static int filterReset = R.string.collage_reset;
}
