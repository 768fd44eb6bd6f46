/*
 * Gives the platform list preference a choice dialog that draws each entry with an icon. The icon
 * ids are read once in the constructor from a typed array, and the dialog builder hook swaps in a
 * custom adapter. A tap first asks the change listener, then stores the value and dismisses, so
 * the pick is committed at once.
 */
package com.ralrodor.photo.editor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * A ListPreference whose dialog shows an image beside each entry. The images are the array named
 * by the entryImages attribute (namespace http://flatworld.eu), one per entry.
 */
public class ImageListPreference extends ListPreference {

    private final int[] images;

    public ImageListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.getResources().obtainTypedArray(
                attrs.getAttributeResourceValue("http://flatworld.eu", "entryImages", 0));
        // Only the ids are kept: each item is resolved to a drawable id, 0 where an item is not a
        // resource, and the typed array is recycled once the copy is done.
        images = new int[array.length()];
        for (int i = 0; i < images.length; i++) {
            images[i] = array.getResourceId(i, 0);
        }
        array.recycle();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getContext(),
                android.R.layout.select_dialog_singlechoice, getEntries()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // images is indexed by entry position, so it needs at least as many items as
                // getEntries(). The icon sits left of the checked text at its intrinsic size.
                view.setCompoundDrawablesWithIntrinsicBounds(images[position], 0, 0, 0);
                return view;
            }
        };
        // The checked row is the index of the current value. findIndexOfValue gives -1 when the
        // value is not among the entry values, and then no row starts checked.
        builder.setSingleChoiceItems(adapter, findIndexOfValue(getValue()), (dialog, which) -> {
            String value = getEntryValues()[which].toString();
            // A registered change listener can veto the value; the dialog closes either way.
            if (callChangeListener(value)) {
                setValue(value);
            }
            dialog.dismiss();
        });
        // The OK button is dropped because a tap already saves the choice.
        builder.setPositiveButton(null, null);
    }
}
