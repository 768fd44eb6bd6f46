package app.image;

import android.os.Parcel;
import android.os.Parcelable;
import model.BaseItem;
import model.SubItem;

/**
 * Model for image details
 */
public class ImageInfo extends BaseItem
{
    private SubItem subItems[];
    private long timestamp;
    private String path;
    private String title;
    private String description;

    public ImageInfo()
    {
    }

    /*
     * Parcel and unparcel for array of sub item
     */
    // Write the sub item array to parcel
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Parent fields go first so that the parcel constructor can hand the same stream to
        // super(in) before it reads its own fields.
        super.writeToParcel(dest, flags);
        int arraySize = 0;
        arraySize = (subItems == null || subItems.length <= 0) ? 0 : subItems.length;
        dest.writeInt(arraySize);   //  Write the size of array first
        // A null array and an empty array both write only a zero count, so both come back as null
        // after unparcelling.
        if (subItems != null && arraySize > 0) {
            dest.writeTypedArray(subItems, flags);
        }
        dest.writeLong(timestamp);
        dest.writeString(path);
        dest.writeString(title);
        dest.writeString(description);
    }

    // Creator for creating ImageInfo from Parcel
    public static final Parcelable.Creator<ImageInfo> CREATOR = new Parcelable.Creator<ImageInfo>()
    {
        @Override
        public ImageInfo createFromParcel(Parcel in)
        {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size)
        {
            return new ImageInfo[size];
        }
    };

    // Construct ImageInfo from Parcel
    protected ImageInfo(Parcel in)
    {
        super(in);

        // Fields are read in exactly the order writeToParcel writes them. Adding or reordering a
        // field means changing both methods together.
        int arraySize = 0;
        arraySize = in.readInt();
        if (arraySize > 0) {
            subItems = new SubItem[arraySize];
            in.readTypedArray(subItems, SubItem.CREATOR);
        }
        timestamp = in.readLong();
        path = in.readString();
        title = in.readString();
        description = in.readString();
    }

    /**
     * Gets path
     *
     * @return path
     */
    public String getPath()
    {
        return  path;
    }

    /**
     * Sets path
     *
     * @param path as input parameter
     */
    public void setPath(String path)
    {
        this.path = path;
    }
}
