// Stand-in for esafirm's Android Image Picker (com.esafirm.android:image-picker): a picked image or
// video, known by its file path.
package com.esafirm.imagepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Image implements Parcelable {

    /**
     * Ids that this stub's getImages gives are positions in the result list, not the media-store
     * ids the library's gallery reads.
     */
    private final long id;
    private final String name;
    private final String path;

    public Image(long id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(path);
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source.readLong(), source.readString(), source.readString());
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
