/*
 * Holds an entry with an ID, a name, a bottom text and two boolean flags, showCheck and check, and
 * parcels it for passing between Android components. The public constructor sets only the ID and
 * the name, so both flags start false and bottomText starts null.
 */
package com.selmetix.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VipData implements Parcelable {
    public String id, name;
    public boolean showCheck = false, check = false;
    public String bottomText;

    public VipData(String id, String name) {
        this.id = id;
        this.name = name;
    }

    protected VipData(Parcel in) {
        id = in.readString();
        name = in.readString();
        // Each flag travels as one byte, written as 1 for true and 0 for false. Reading treats any
        // non-zero byte as true, and the bytes must stay between the two strings in the same order
        // as writeToParcel.
        showCheck = in.readByte() != 0;
        check = in.readByte() != 0;
        bottomText = in.readString();
    }

    public static final Creator<VipData> CREATOR = new Creator<VipData>() {
        @Override
        public VipData createFromParcel(Parcel in) {
            return new VipData(in);
        }

        @Override
        public VipData[] newArray(int size) {
            return new VipData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeByte((byte) (showCheck ? 1 : 0));
        dest.writeByte((byte) (check ? 1 : 0));
        dest.writeString(bottomText);
    }
}
