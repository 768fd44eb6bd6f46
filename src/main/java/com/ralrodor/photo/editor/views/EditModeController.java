package com.ralrodor.photo.editor.views;

/**
 * An editor whose editing marks (selection borders) can be turned off, for example before the
 * screen is captured into a picture.
 */
public interface EditModeController {
    void setInEdit(boolean inEdit);
}
