/*
 * Holds one bucket of images as a growing list of SelectedImage entries, with a counter, a cover
 * path, a name and a bucket id. Equality uses only the bucket id, so a fresh Album with the same
 * id finds an existing one in a list.
 */
package gallery;

import com.ralrodor.photo.editor.customGallery.SelectedImage;

import java.util.ArrayList;
import java.util.List;

public class Album {
    private String bucketId;
    private String coverPath;
    private String name;
    private long dateAdded;
    /**
     * Matches images.size() only while images are added through addImage; getImages hands out the
     * list itself.
     */
    private int count = 0;
    private List images = new ArrayList();

    public void addImage(SelectedImage selectedImage) {
        this.images.add(selectedImage);
        this.count++;
    }

    public List getImagePaths() {
        ArrayList arrayList = new ArrayList(this.images.size());
        for (SelectedImage selectedImage : (List<SelectedImage>) this.images) {
            arrayList.add(selectedImage.getPath());
        }
        return arrayList;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof Album) {
            // bucketId must be set before equals or hashCode is called, or a NullPointerException
            // is thrown.
            return this.bucketId.equals(((Album) obj).bucketId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hashCode = this.bucketId.hashCode();
        String str = this.name;
        // A null name still gives a hash, namely the bucket id hash times 31.
        return str != null ? (hashCode * 31) + str.hashCode() : hashCode * 31;
    }

    public String getCoverPath() {
        return this.coverPath;
    }

    public String getName() {
        return this.name;
    }

    public int getCount() {
        return this.count;
    }

    public List getImages() {
        return this.images;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
