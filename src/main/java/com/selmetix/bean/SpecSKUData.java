/*
 * Groups one spec name with its list of SpecPageData values so the whole group can cross Android
 * component boundaries as one Parcelable.
 */
package com.selmetix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SpecSKUData implements Parcelable {
    //规格名
    public String type;
    //规格值数据
    public ArrayList<SpecPageData> specPageData;

    public SpecSKUData(String type, ArrayList<SpecPageData> specPageData) {
        this.type = type;
        this.specPageData = specPageData;
    }

    protected SpecSKUData(Parcel in) {
        type = in.readString();
        // Read order matches writeToParcel: the name first, then the list, rebuilt element by
        // element through SpecPageData.CREATOR.
        specPageData = in.createTypedArrayList(SpecPageData.CREATOR);
    }

    public static final Creator<SpecSKUData> CREATOR = new Creator<SpecSKUData>() {
        @Override
        public SpecSKUData createFromParcel(Parcel in) {
            return new SpecSKUData(in);
        }

        @Override
        public SpecSKUData[] newArray(int size) {
            return new SpecSKUData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        // writeTypedList calls each element's own writeToParcel, so any change to SpecPageData's
        // format changes this format too.
        dest.writeTypedList(specPageData);
    }
}
