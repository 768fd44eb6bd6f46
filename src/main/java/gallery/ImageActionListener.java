/*
 * Callback for an action on one image, with two int arguments.
 */
package gallery;

import com.ralrodor.photo.editor.customGallery.SelectedImage;

public interface ImageActionListener {
    void onImageAction(int i, SelectedImage selectedImage, int i2);
}
