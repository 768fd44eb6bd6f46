/*
 * Pairs a file path with its SelectedImage for item selection callbacks.
 */
package gallery;

import com.ralrodor.photo.editor.customGallery.SelectedImage;

public class PhotoEntry {
    SelectedImage image;
    String path;

    public PhotoEntry(String str, SelectedImage selectedImage) {
        this.path = str;
        this.image = selectedImage;
    }

    public String getPath() {
        return this.path;
    }

    public SelectedImage getImage() {
        return this.image;
    }
}
