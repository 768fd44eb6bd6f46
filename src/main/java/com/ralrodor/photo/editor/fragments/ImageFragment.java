package com.ralrodor.photo.editor.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.ralrodor.photo.editor.R;
import com.ralrodor.photo.editor.activities.CreationsDisplayActivity;
import com.ralrodor.photo.editor.activities.ImageFileFilter;
import com.ralrodor.photo.editor.activities.MyShareActivity;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

/**
 * The IMAGE tab of the creations: a grid of the saved JPEGs, newest first. A tap opens the share
 * screen on the file, with its delete button.
 */
public class ImageFragment extends Fragment {

    private GridView grid;

    /** The files this tab lists. */
    FilenameFilter filter(CreationsDisplayActivity activity) {
        return new ImageFileFilter(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        grid = (GridView) inflater.inflate(R.layout.creations_grid, container, false);
        grid.setOnItemClickListener((parent, view, position, id) -> startActivity(
                new Intent(getActivity(), MyShareActivity.class)
                        .putExtra("share_path", ((File) parent.getItemAtPosition(position)).getPath())
                        .putExtra("isFrom", true)));
        return grid;
    }

    /** Lists the folder again on each return, so a creation deleted on the share screen is gone. */
    @Override
    public void onResume() {
        super.onResume();
        CreationsDisplayActivity activity = (CreationsDisplayActivity) requireActivity();
        File[] files = new File(activity.folderPath).listFiles(filter(activity));
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        grid.setAdapter(new ArrayAdapter<File>(activity, R.layout.creations_item, files) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.creations_item, parent, false);
                }
                Glide.with(ImageFragment.this).load(getItem(position)).into((ImageView) view);
                return view;
            }
        });
    }
}
