/*
 * Edit text that catches back before the input method consumes it and forwards it to the nearest
 * context in the wrapper chain that implements OnBackListener.
 */
package com.ralrodor.photo.editor.activities;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A text field that tells the screen hosting it when back closes the keyboard.
 */
public class EditTextBackEvent extends AppCompatEditText {

    public interface OnBackListener {
        void onEditTextBack();
    }

    public EditTextBackEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key release counts, so one press calls the listener once rather than on both
        // down and up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            Context context = getContext();
            // A view's context can be a wrapper around the activity; unwrapping walks down to it.
            // If no context implements the interface, nothing is called.
            while (!(context instanceof OnBackListener) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context instanceof OnBackListener) {
                ((OnBackListener) context).onEditTextBack();
            }
        }
        // The super call still runs, so the keyboard closes as usual.
        return super.onKeyPreIme(keyCode, event);
    }
}
