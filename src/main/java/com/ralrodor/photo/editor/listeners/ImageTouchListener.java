package com.ralrodor.photo.editor.listeners;

import com.ralrodor.photo.editor.touch.PhotoTouchListener;

/** Moves the shape template of the shape crop screen: the photo move and zoom under this name. */
public class ImageTouchListener extends PhotoTouchListener {
}
