package com.ralrodor.photo.editor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * Shows the saved picture (a JPEG, or a GIF, which plays) of the share screen; it is also the
 * content that the share row hands back with each tap.
 */
public class ImagePreviewFragment extends Fragment implements c.a.a.b.b_2 {

    public static ImagePreviewFragment newInstance(String path) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        Bundle arguments = new Bundle();
        arguments.putString("path", path);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(inflater.getContext());
        Glide.with(this).load(getArguments().getString("path")).into(imageView);
        return imageView;
    }
}
