/*
 * Carries one saved image between screens through a Parcel: writeToParcel writes id, path, name
 * and size, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order, so a field added to one must be added to the other at the same place. getUri and setUri
 * read and write the same field as getPath and setPath.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saved image handed between the screens: its MediaStore id, its content-URI string (path and
 * uri are one value), its display name and its size.
 */
public class MediaObject implements Parcelable {

    private long id;
    private String path;
    private String name;
    private Long size;

    public MediaObject() {
    }

    protected MediaObject(Parcel in) {
        id = in.readLong();
        path = in.readString();
        name = in.readString();
        size = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Creator<MediaObject> CREATOR = new Creator<MediaObject>() {
        @Override
        public MediaObject createFromParcel(Parcel in) {
            return new MediaObject(in);
        }

        @Override
        public MediaObject[] newArray(int size) {
            return new MediaObject[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeString(name);
        // writeValue, unlike writeLong, lets a null size survive the Parcel.
        dest.writeValue(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUri() {
        return path;
    }

    public void setUri(String uri) {
        this.path = uri;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(Long size) {
        this.size = size;
    }
}
