/*
 * Holds one spec value, with its own ID, its spec's ID, a name, a price and a stock count, all as
 * strings, and makes it a Parcelable so it can be passed between Android components.
 */
package com.selmetix.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SpecPageData implements Parcelable {
    //规格值ID
    public String id;
    //规格ID
    public String standerId;
    //规格值名称
    public String specName;
    //规格价格
    public String price;
    //规格库存
    public String inventory;

    /**
     * Reads the five strings in exactly the order writeToParcel writes them. Reordering either
     * side silently shifts every later field into the wrong member.
     */
    protected SpecPageData(Parcel in) {
        id = in.readString();
        standerId = in.readString();
        specName = in.readString();
        price = in.readString();
        inventory = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(standerId);
        dest.writeString(specName);
        dest.writeString(price);
        dest.writeString(inventory);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform looks up this static field by the name CREATOR to rebuild instances, and arrays
     * of instances, from a parcel.
     */
    public static final Creator<SpecPageData> CREATOR = new Creator<SpecPageData>() {
        @Override
        public SpecPageData createFromParcel(Parcel in) {
            return new SpecPageData(in);
        }

        @Override
        public SpecPageData[] newArray(int size) {
            return new SpecPageData[size];
        }
    };

    public SpecPageData(String id, String standerId, String specName, String price, String inventory) {
        this.id = id;
        this.standerId = standerId;
        this.specName = specName;
        this.price = price;
        this.inventory = inventory;
    }
}
