/*
 * Parcelable holder for an activity's result code and result Intent together with a version code.
 * writeToParcel writes these as numbered fields 1 to 3 between beginHeader and finishHeader; the
 * constructor is package-private, so instances are built inside this package.
 */
package signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelWriter;
import safeparcel.ParcelableBase;

public final class ActivityResult extends ParcelableBase {
    public static final Parcelable.Creator<ActivityResult> CREATOR = new ActivityResultCreator();
    final int versionCode;
    private int resultCode;
    private Intent data;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The position returned here is handed to finishHeader after every field has been written.
        int start = ParcelWriter.beginHeader(dest);
        ParcelWriter.writeInt(dest, 1, this.versionCode);
        ParcelWriter.writeInt(dest, 2, this.resultCode);
        ParcelWriter.writeParcelable(dest, 3, this.data, flags, false);
        ParcelWriter.finishHeader(dest, start);
    }

    ActivityResult(int versionCode, int resultCode, Intent data) {
        this.versionCode = versionCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
