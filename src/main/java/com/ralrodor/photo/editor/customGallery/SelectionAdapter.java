/*
 * Base class for grid adapters that keeps the album list, the index of the album on screen and an
 * ordered list of selected entries, each wrapping a SelectedImage and its path. Selecting
 * increments the image's count and deselecting decrements it, so subclasses can badge cells from
 * the count.
 */
package com.ralrodor.photo.editor.customGallery;

import androidx.recyclerview.widget.RecyclerView;

import gallery.Album;
import gallery.PhotoEntry;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectionAdapter extends RecyclerView.Adapter {
    /**
     * Order matters here, because toggleSelection treats an index into this list as a slot.
     */
    List<PhotoEntry> selected = new ArrayList<>();
    private int currentIndex = 0;

    List sourceItems = new ArrayList<>();

    SelectionAdapter() {
        setHasStableIds(true);
    }

    /**
     * Looks for an existing entry with the same path. If it sits exactly at position, only that
     * row is refreshed. Otherwise the entry at position, if any, is removed, and a new entry is
     * inserted at position clamped to the list end. For example, with two entries and position 5,
     * the new entry lands at index 2.
     */
    public void toggleSelection(SelectedImage selectedImage, String replacedPath, int position) {

        boolean found = false;
        int foundIndex = 0;
        try {
            for (int i = 0; i < selected.size(); i++) {
                if (selected.get(i).getPath().equals(selectedImage.getPath())) {
                    foundIndex = i;
                    found = true;
                    break;
                }
            }

            if (found && foundIndex == position) {

                selected.get(foundIndex).getImage();

                notifyItemChanged(foundIndex);
            } else {
                if (position < selected.size()) deselect(position);
                selectedImage.setCount(selectedImage.getCount() + 1);
                PhotoEntry photoEntry = new PhotoEntry(selectedImage.getPath(), selectedImage);
                selected.add(Math.min(position, selected.size()), photoEntry);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void select(SelectedImage selectedImage) {
        try {
            selectedImage.setCount(selectedImage.getCount() + 1);
            PhotoEntry photoEntry = new PhotoEntry(selectedImage.getPath(), selectedImage);
            selected.add(photoEntry);
            notifyItemInserted(getSelectedCount() - 1);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The count never goes below zero. An index outside the list throws IndexOutOfBoundsException.
     */
    public void deselect(int index) {
        SelectedImage selectedImage = selected.get(index).getImage();
        selectedImage.setCount(selectedImage.getCount() > 0 ? selectedImage.getCount() - 1 : 0);
        selected.remove(index);
    }

    /**
     * Fails if sourceItems is empty or currentIndex is past its end, so callers such as
     * getItemCount check for an empty list first.
     */
    List getCurrentItems() {
        return ((Album)sourceItems.get(currentIndex)).getImages();
    }

    public int getSelectedCount(){
        return selected.size();
    }

    public List getSelectedItems() {
        return selected;
    }

    void setCurrentIndex(int index) {
        currentIndex = index;
    }


}
