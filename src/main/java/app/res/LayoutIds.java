package app.res;

import com.ralrodor.photo.editor.R;

/**
 * Resource id constants.
 */
public abstract class LayoutIds {
    public static int element_album = R.layout.element_album;

    /**
     * The base is 0x7f0d0000 = 2131558400, so a low half of 2 gives 2131558402.
     */
    public static int id_7f0d0002 = 2131558402;
    public static int id_7f0d0007 = 2131558407;
    public static int id_7f0d0009 = 2131558409;

}
