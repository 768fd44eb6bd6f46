/*
 * Holds one gallery image's id and file path, plus a count of how many selection entries point to
 * it. Identity is the id alone: equals and hashCode ignore path and count, so two instances with
 * the same id match in sets and maps.
 */
package com.ralrodor.photo.editor.customGallery;

public class SelectedImage {
    private int id;
    private String path;
    private int count;



    public SelectedImage(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * The count starts at zero and changes only through setCount, which SelectionAdapter calls
     * when selecting and deselecting.
     */
    int getCount() {
        return count;
    }

    void setCount(int count){
        this.count = count;
    }

    @Override
    public int hashCode() {
        return this.id;
    }

    /**
     * Equality is defined by the equality of underlying ids.
     */
    @Override
    public boolean equals(Object object)
    {
        if (this == object)
        {
            return true;
        }
        if (!(object instanceof SelectedImage))
        {
            return false;
        }
        SelectedImage otherImage = (SelectedImage) object;
        return (this.id == otherImage.id);
    }
}
