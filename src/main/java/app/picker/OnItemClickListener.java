package app.picker;

/**
 * Tap on a sticker of a sticker page, told with the sticker's drawable resource id.
 */
public interface OnItemClickListener {
    void onItemClick(int resId);
}
