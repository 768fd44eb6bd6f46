/*
 * Shows GalleryAdapter's ten thumbnails in a five-column grid. onCreateView inflates the grid
 * layout, finds the RecyclerView, and sets its layout manager, spacing decoration and adapter;
 * onCreate only calls super.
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

public class GalleryFragment extends Fragment {
    GalleryAdapter adapter;
    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(LayoutIds.galleryGrid, container, false);
        // The adapter casts whatever requireContext() returns to OnItemClickListener on each click, so it must
        // implement that interface.
        adapter =new GalleryAdapter(requireContext());
        recyclerView = (RecyclerView) view.findViewById(ViewIds.galleryRecycler);
        // Five columns match the adapter's cell width of one fifth of the screen, so ten items
        // fill two rows of five.
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 5);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingDecoration(10));
        recyclerView.setAdapter(adapter);
        return view;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
