package app.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res.DrawableIds;

/**
 * A sticker page like GalleryFragment, with its own ten stickers.
 */
public class ThirdGridFragment extends GalleryFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        adapter.imageIds = new int[]{DrawableIds.gridThirdImage1, DrawableIds.gridThirdImage2,
                DrawableIds.gridThirdImage3, DrawableIds.gridThirdImage4, DrawableIds.gridThirdImage5,
                DrawableIds.gridThirdImage6, DrawableIds.gridThirdImage7, DrawableIds.gridThirdImage8,
                DrawableIds.gridThirdImage9, DrawableIds.gridThirdImage10};
        return view;
    }
}
