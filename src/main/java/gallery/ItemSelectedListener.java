package gallery;

/**
 * Single-method callback taking an int and the chosen PhotoEntry.
 */
public interface ItemSelectedListener {
    void onItemSelected(int i, PhotoEntry photoEntry);
}
