package app.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res.DrawableIds;

/**
 * A sticker page like GalleryFragment, with its own ten stickers.
 */
public class FourthGridFragment extends GalleryFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        adapter.imageIds = new int[]{DrawableIds.gridFourthImage1, DrawableIds.gridFourthImage2,
                DrawableIds.gridFourthImage3, DrawableIds.gridFourthImage4, DrawableIds.gridFourthImage5,
                DrawableIds.gridFourthImage6, DrawableIds.gridFourthImage7, DrawableIds.gridFourthImage8,
                DrawableIds.gridFourthImage9, DrawableIds.gridFourthImage10};
        return view;
    }
}
