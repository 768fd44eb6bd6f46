package com.ralrodor.photo.editor;

import android.preference.Preference;

/**
 * Click on the background entry: lets the list dialog open as usual.
 */
class BackgroundPrefClickListener implements Preference.OnPreferenceClickListener {

    BackgroundPrefClickListener(PhotoSettings activity) {
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }
}
