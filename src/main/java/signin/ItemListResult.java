/*
 * Parcelable pair of a list and a label, written as numbered fields 1 and 2 inside a header. Both
 * fields are final and set only by the public constructor, so writeToParcel writes whatever the
 * constructor received.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import safeparcel.ParcelWriter;
import safeparcel.ParcelableBase;

public final class ItemListResult extends ParcelableBase {
    public static final Parcelable.Creator<ItemListResult> CREATOR = new ItemListResultCreator();
    private final List items;
    private final String label;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int start = ParcelWriter.beginHeader(dest);
        ParcelWriter.writeList(dest, 1, this.items, false);
        ParcelWriter.writeString(dest, 2, this.label, false);
        ParcelWriter.finishHeader(dest, start);
    }

    public ItemListResult(List list, String str) {
        this.items = list;
        this.label = str;
    }
}
