/*
 * Gathers style and string resource ids as non-final public static fields. Some are copied from
 * the generated R class when StyleIds is first initialized, and the rest are fixed literals. Only
 * dialog_theme reads an R.style entry; every other field backed by R reads R.string. Several
 * string fields share one resource, so they begin equal and differ only if one of them is
 * reassigned.
 */
package app.res;

import com.ralrodor.photo.editor.R;

/**
 * Resource id constants.
 */
public abstract class StyleIds {
    public static int dialog_theme = R.style.DialogSlideAnim1;
    /**
     * permissionMessage takes its value from R.string.app_name, not from a resource of its own
     * name.
     */
    public static int permissionMessage = R.string.app_name;
    /**
     * moreAppsUrl and rateAppUrl hold string resource ids, not the addresses themselves; resolve
     * them through Android Resources, for example getString, to get the text.
     */
    public static int moreAppsUrl = R.string.more_apps_url;
    public static int rateAppUrl = R.string.rate_app_url;

    /**
     * This literal block rises with gaps and never follows changes in R.
     */
    public static int id_7f0f0027 = 2131689511;
    public static int id_7f0f0028 = 2131689512;

    public static int id_7f0f002c = 2131689516;
    public static int id_7f0f002d = 2131689517;
    public static int id_7f0f002e = 2131689518;
    public static int id_7f0f0036 = 2131689526;
    public static int id_7f0f003a = 2131689530;
    public static int id_7f0f003c = 2131689532;

    public static int id_7f0f0056 = 2131689558;

    public static int id_7f0f0059 = 2131689561;

    public static int id_7f0f005e = 2131689566;

    public static int id_7f0f0065 = 2131689573;
    public static int id_7f0f0069 = 2131689577;
    public static int id_7f0f0087 = 2131689607;

    public static int id_7f0f0090 = 2131689616;

    public static int id_7f0f0092 = 2131689618;

    public static int id_7f0f009f = 2131689631;
    public static int id_7f0f00a1 = 2131689633;
    public static int id_7f0f00a2 = 2131689634;
    public static int id_7f0f00a3 = 2131689635;
    public static int id_7f0f00a4 = 2131689636;
    public static int id_7f0f00a6 = 2131689638;
    public static int id_7f0f00a8 = 2131689640;
    public static int id_7f0f00a9 = 2131689641;
    public static int id_7f0f00aa = 2131689642;
    public static int id_7f0f00ab = 2131689643;
    public static int id_7f0f00ac = 2131689644;
    public static int id_7f0f00ad = 2131689645;
    public static int id_7f0f00ae = 2131689646;
    public static int id_7f0f00af = 2131689647;
    public static int id_7f0f00b0 = 2131689648;
    public static int id_7f0f00b1 = 2131689649;

    public static int id_7f0f00b4 = 2131689652;
    public static int id_7f0f00bc = 2131689660;

    public static int id_7f0f00c4 = 2131689668;
    public static int id_7f0f00c5 = 2131689669;
    public static int id_7f0f00c6 = 2131689670;
    public static int id_7f0f00c7 = 2131689671;
    public static int id_7f0f00c8 = 2131689672;
    public static int id_7f0f00c9 = 2131689673;
    public static int id_7f0f00ca = 2131689674;
    public static int id_7f0f00cb = 2131689675;
    public static int id_7f0f00d8 = 2131689688;
    public static int id_7f0f00da = 2131689690;

    public static int id_7f0f00dc = 2131689692;

    public static int id_7f0f00e3 = 2131689699;

    public static int id_7f0f00e6 = 2131689702;
    public static int id_7f0f00e7 = 2131689703;
    public static int id_7f0f00e8 = 2131689704;
    public static int id_7f0f00ea = 2131689706;

    /**
     * From here every field reads an R.string entry whose name starts with collage_.
     */
    public static int bannerAdUnitId = R.string.collage_banner_ad_unit_id;
    public static int closeLabel = R.string.collage_close_label;
    public static int cropLabel = R.string.collage_crop_label;
    public static int cropTitle = R.string.collage_crop_title;
    public static int deleteLabel = R.string.collage_delete_label;
    public static int editLabel = R.string.collage_edit_label;
    public static int filterLabel = R.string.collage_filter_label;
    public static int flipHorizontalLabel = R.string.collage_flip_horizontal_label;
    public static int flipVerticalLabel = R.string.collage_flip_vertical_label;
    /**
     * layoutMode and layoutModeTitle both read collage_layout_mode, the same entry
     * StringIds.titleSingle reads.
     */
    public static int layoutMode = R.string.collage_layout_mode;
    public static int layoutModeTitle = R.string.collage_layout_mode;
    /**
     * n, previewMode and previewModeTitle all read R.string.collage_preview_mode, which
     * StringIds.titleDouble and title_gallery also read.
     */
    public static int n = R.string.collage_preview_mode;
    public static int previewMode = R.string.collage_preview_mode;
    public static int previewModeTitle = R.string.collage_preview_mode;
    public static int replaceLabel = R.string.collage_replace_label;
    public static int swapLabel = R.string.collage_swap_label;
    /**
     * x reads R.string.collage_filters_title, and it is the only field in these classes that reads
     * that entry.
     */
    public static int x = R.string.collage_filters_title;
}
