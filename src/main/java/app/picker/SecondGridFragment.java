package app.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res.DrawableIds;

/**
 * A sticker page like GalleryFragment, with its own ten stickers.
 */
public class SecondGridFragment extends GalleryFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        adapter.imageIds = new int[]{DrawableIds.gridSecondImage1, DrawableIds.gridSecondImage2,
                DrawableIds.gridSecondImage3, DrawableIds.gridSecondImage4, DrawableIds.gridSecondImage5,
                DrawableIds.gridSecondImage6, DrawableIds.gridSecondImage7, DrawableIds.gridSecondImage8,
                DrawableIds.gridSecondImage9, DrawableIds.gridSecondImage10};
        return view;
    }
}
