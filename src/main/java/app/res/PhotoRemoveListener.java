package app.res;

/**
 * Told when the editor drops one of the picked photos, so the picker can deselect it.
 */
public interface PhotoRemoveListener {
    void onPhotoRemoved(String path);
}
