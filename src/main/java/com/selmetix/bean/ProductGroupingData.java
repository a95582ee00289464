/*
 * Holds a named product group with an id, its ProductitemData entries and an adapter. Parceling
 * writes the item list, then groupingName, then id, and the Parcel constructor reads them back in
 * that order. The adapter is not written and comes back null.
 */
package com.selmetix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.selmetix.ui.adapter.ProductMultiSelectAdapter;

import java.util.List;

/**
 * Describe:商品分组
 */

public class ProductGroupingData implements Parcelable{
    public String id;
    public List<ProductitemData> dataList;
    public String groupingName;
    public ProductMultiSelectAdapter adapter;
    /**
     * Stores the list passed in, not a copy.
     */
    public ProductGroupingData(String id,List<ProductitemData> dataList,String  groupingName){
        this.id=id;
        this.dataList=dataList;
        this.groupingName=groupingName;
    }

    protected ProductGroupingData(Parcel in) {
        // ProductitemData.CREATOR rebuilds each item, so the items lose every field that class
        // does not parcel.
        dataList = in.createTypedArrayList(ProductitemData.CREATOR);
        groupingName = in.readString();
        id = in.readString();
    }

    public static final Creator<ProductGroupingData> CREATOR = new Creator<ProductGroupingData>() {
        @Override
        public ProductGroupingData createFromParcel(Parcel in) {
            return new ProductGroupingData(in);
        }

        @Override
        public ProductGroupingData[] newArray(int size) {
            return new ProductGroupingData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(dataList);
        dest.writeString(groupingName);
        dest.writeString(id);
    }
}
