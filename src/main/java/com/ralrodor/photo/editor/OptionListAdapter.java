/*
 * Backs a RecyclerView with either font file names or resource ids, depending on which constructor
 * supplied them. Each row is bound according to the type string, as a font sample, a background
 * drawable or a colour swatch. A click casts the hosting context to the listener interface for
 * that type, so the context must implement it or a ClassCastException follows. The type string
 * must match the case labels exactly.
 */
package com.ralrodor.photo.editor;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * One adapter for the four lists of the text dialog, chosen by type: "FONTS" (font files under
 * assets/fonts/), "TEXTS" (text background drawables), "COLOR LIST" (text colours) and "BG LIST"
 * (shadow colours). A tap reaches the context, which implements the listener of that type.
 */
public class OptionListAdapter extends RecyclerView.Adapter<OptionListAdapter.OptionHolder> {

    public interface OnFontSelectedListener {
        void onFontSelected(int index);
    }

    public interface FrameTextLayoutListener {
        void onFrameTextLayoutSelected(int pos);
    }

    public interface OnTextColorSelectedListener {
        void onTextColorSelected(int index);
    }

    public interface OnShadowColorSelectedListener {
        void onShadowColorSelected(int index);
    }

    private final Context context;
    private final String type;
    /**
     * Only the font constructor sets this; getItemCount uses whether it is non-null to decide
     * which array sizes the list.
     */
    private String[] fontFiles;
    private int[] resources;

    public OptionListAdapter(Context context, String[] fontFiles, String type) {
        this.context = context;
        this.fontFiles = fontFiles;
        this.type = type;
    }

    public OptionListAdapter(Context context, ArrayList<Integer> resources, String type) {
        // Delegating with a new array of the list's size makes resources exist before the loop
        // fills it. The loop unboxes each Integer, so a null element throws.
        this(context, new int[resources.size()], type);
        for (int i = 0; i < resources.size(); i++) {
            this.resources[i] = resources.get(i);
        }
    }

    public OptionListAdapter(Context context, int[] resources, String type) {
        this.context = context;
        this.resources = resources;
        this.type = type;
    }

    static class OptionHolder extends RecyclerView.ViewHolder {
        OptionHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public OptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OptionHolder(LayoutInflater.from(context).inflate(R.layout.option_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(OptionHolder holder, final int position) {
        TextView item = (TextView) holder.itemView;
        switch (type) {
            case "FONTS":
                item.setText("Abc");
                item.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontFiles[position]));
                break;
            case "TEXTS":
                item.setBackgroundResource(resources[position]);
                break;
            // "COLOR LIST", "BG LIST" and any unknown type land here, with the id treated as a
            // colour resource.
            default:
                item.setBackgroundColor(ContextCompat.getColor(context, resources[position]));
                break;
        }
        // position is captured at bind time; when a row is reused, its next bind gives it a new
        // listener for the new position.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For a type with no case here, the row is still drawn as a colour but a tap does
                // nothing.
                switch (type) {
                    case "FONTS":
                        ((OnFontSelectedListener) context).onFontSelected(position);
                        break;
                    case "TEXTS":
                        ((FrameTextLayoutListener) context).onFrameTextLayoutSelected(position);
                        break;
                    case "COLOR LIST":
                        ((OnTextColorSelectedListener) context).onTextColorSelected(position);
                        break;
                    case "BG LIST":
                        ((OnShadowColorSelectedListener) context).onShadowColorSelected(position);
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Font lists count file names; every other list counts resource ids.
        return fontFiles != null ? fontFiles.length : resources.length;
    }
}
