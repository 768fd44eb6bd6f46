/*
 * Keeps the current photo path across activity recreation by writing it to the saved state Bundle
 * and reading it back under the key "mCurrentPhotoPath".
 */
package gallery;

import android.content.Context;
import android.os.Bundle;

public class PhotoPathHolder {
    private Context context;
    private String photoPath;

    public PhotoPathHolder(Context context) {
        this.context = context;
    }

    public void restoreState(Bundle bundle) {
        if (bundle == null || !bundle.containsKey("mCurrentPhotoPath")) {
            return;
        }
        this.photoPath = bundle.getString("mCurrentPhotoPath");
    }

    public void saveState(Bundle bundle) {
        // Writes nothing when there is no path, so a later restore leaves the field null.
        if (bundle == null || this.photoPath == null) {
            return;
        }
        bundle.putString("mCurrentPhotoPath", this.photoPath);
    }
}
