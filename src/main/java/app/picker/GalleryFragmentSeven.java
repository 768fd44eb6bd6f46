package app.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import res.LayoutIds;
import app.res.ViewIds;

public class GalleryFragmentSeven extends Fragment {
    GalleryAdapterSeven adapter;
    RecyclerView recyclerView;

    @Override
    public View t0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.galleryGrid, container, false);
        // The adapter casts whatever l() returns to OnItemClickListener on each click, so it must
        // implement that interface.
        adapter = new GalleryAdapterSeven(l());
        recyclerView = (RecyclerView) view.findViewById(ViewIds.galleryRecycler);
        // Five columns, matching the width / 5 cell size the adapter gives each item.
        GridLayoutManager layoutManager = new GridLayoutManager(l(), 5);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.c_2());
        recyclerView.h(new SpacingDecoration(10));
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void p0(Bundle savedInstanceState) {
        super.p0(savedInstanceState);
    }
}
