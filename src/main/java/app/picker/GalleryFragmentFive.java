/*
 * Shows GalleryAdapterFive's ten thumbnails in a five-column grid. onCreateView inflates the grid
 * layout, finds the RecyclerView, and sets its layout manager, animator, spacing decoration and
 * adapter; onCreate only calls super.
 */
package app.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutIds;
import app.res.ViewIds;

public class GalleryFragmentFive extends Fragment {
    GalleryAdapterFive adapter;
    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // false because the fragment manager attaches the returned view to the container itself.
        View view = inflater.inflate(LayoutIds.galleryGrid, container, false);
        // The adapter casts whatever requireContext() returns to OnItemClickListener on each click, so it must
        // implement that interface.
        adapter = new GalleryAdapterFive(requireContext());
        recyclerView = (RecyclerView) view.findViewById(ViewIds.galleryRecycler);
        // Five columns match the adapter's cell width of widthPixels / 5, so the ten items form
        // two rows of five.
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 5);
        recyclerView.setLayoutManager(layoutManager);
        // DefaultItemAnimator is what RecyclerView uses by default, so this keeps the standard
        // animations.
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.addItemDecoration(new SpacingDecoration(10));
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
