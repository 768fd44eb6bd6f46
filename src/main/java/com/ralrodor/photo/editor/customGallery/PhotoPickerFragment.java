/*
 * Loads the device's albums in the background and feeds them to the photo grid adapter and the
 * album adapter, which both read the same items list owned by this fragment. onCreate starts an
 * ImageQueryTask whose callback refills that list and notifies both adapters. onCreateView builds
 * those adapters after reading the picker mode from PickModeStore and the screen width.
 * reloadItems repeats the query on demand with the same arguments, and the getters let the host
 * reach the list and adapters.
 */
package com.ralrodor.photo.editor.customGallery;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.res.PickModeStore;
import com.ralrodor.photo.editor.R;

import com.ralrodor.photo.editor.activities.StartActivity;

import gallery.AlbumAdapter;
import gallery.AlbumsLoadedListener;
import gallery.ImageQueryTask;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerFragment extends Fragment {

    private PhotoGridAdapter gridAdapter;
    private AlbumAdapter albumAdapter;
    private List items;
    private Context context;
    private Bundle args;
    StartActivity.PickerOrigin mode;
    /**
     * This is the key under which PickModeStore holds the picker mode that onCreateView reads.
     */
    private String modeKey = "enum";

    /**
     * Clears and refills the list in place instead of replacing the reference, because both
     * adapters hold this same list object.
     */
    private void updateItems(List items) {
        this.items.clear();
        this.items.addAll(items);
        gridAdapter.notifyDataSetChanged();
        albumAdapter.notifyDataSetChanged();
    }

    public void reloadItems() {

        new ImageQueryTask(getActivity(), args,
                new AlbumsLoadedListener() {
                    @Override
                    public void onAlbumsLoaded(List images) {
                        updateItems(images);
                    }
                }).execute();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = new ArrayList<>();
        context = getActivity();
        // The instance is retained across configuration changes, so the loaded items and query
        // arguments survive a rotation without onCreate running again.
        setRetainInstance(true);
        args = new Bundle();
        // The GIF flag is only passed when the host is PhotoPickerActivity; otherwise the query
        // gets an empty bundle.
        if(getActivity() instanceof PhotoPickerActivity){
            args.putBoolean("SHOW_GIF", ((PhotoPickerActivity)getActivity()).isShowGif());
        }
        // The callback notifies gridAdapter and albumAdapter, which are only created later, in
        // onCreateView.
        new ImageQueryTask(getActivity(), args,
                new AlbumsLoadedListener() {
                    @Override
                    public void onAlbumsLoaded(List allAlbumImages) {
                        items.clear();
                        items.addAll(allAlbumImages);
                        gridAdapter.notifyDataSetChanged();
                        albumAdapter.notifyDataSetChanged();
                    }
                }).execute();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_photo_picker, container, false);

        // Any exception during setup is printed and the inflated root is still returned, leaving
        // the grid without an adapter.
        try {
            mode = (StartActivity.PickerOrigin) PickModeStore.get(context,modeKey);

            DisplayMetrics metrics = new DisplayMetrics();
            requireActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int screenWidth = metrics.widthPixels;

            // Both adapters receive the same items list that the query callbacks refill.
            gridAdapter = new PhotoGridAdapter(getActivity(), items, mode, screenWidth);
            albumAdapter = new AlbumAdapter(getActivity(), items);
            RecyclerView photoRecycler = (RecyclerView) root.findViewById(R.id.photo_recycler);
            // Four columns, matching the width divisor PhotoGridAdapter uses for each cell.
            GridLayoutManager photoGridLayoutManager = new GridLayoutManager(getActivity(), 4);
            photoRecycler.setLayoutManager(photoGridLayoutManager);

            photoRecycler.setAdapter(gridAdapter);
            ((SimpleItemAnimator) photoRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
            photoRecycler.setItemAnimator(new DefaultItemAnimator());
        }catch (Exception e){
            e.printStackTrace();
        }
        return root;
    }

    public List getItems() {
        return items;
    }

    public AlbumAdapter getAlbumAdapter() {
        return albumAdapter;
    }

    public PhotoGridAdapter getGridAdapter() {
        return gridAdapter;
    }
}
