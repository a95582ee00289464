/*
 * Groups a billing header of type GoodsItemData with its level-one billing items, a flat item list
 * and an adapter for display. Parceling writes headData and then lecel1Data, and the Parcel
 * constructor reads them back in that order. itemDatas and adapter are not written, so a copy
 * rebuilt from a Parcel has them null.
 */
package com.selmetix.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;

public class BillingData implements Parcelable{
   public GoodsItemData headData;
   public ArrayList<MultiItemEntity> itemDatas;
   public ArrayList<BillingItemLecel1Data> lecel1Data=new ArrayList<>();

   public RecyclerView.Adapter  adapter;

   public BillingData(){}

    protected BillingData(Parcel in) {
        headData = in.readParcelable(GoodsItemData.class.getClassLoader());
        lecel1Data = in.createTypedArrayList(BillingItemLecel1Data.CREATOR);
    }

    public static final Creator<BillingData> CREATOR = new Creator<BillingData>() {
        @Override
        public BillingData createFromParcel(Parcel in) {
            return new BillingData(in);
        }

        @Override
        public BillingData[] newArray(int size) {
            return new BillingData[size];
        }
    };

    /**
     * This constructor leaves lecel1Data as the empty list given at its declaration.
     */
    public BillingData(GoodsItemData headData, ArrayList<MultiItemEntity> itemDatas) {
        this.headData = headData;
        this.itemDatas = itemDatas;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(headData, flags);
        dest.writeTypedList(lecel1Data);
    }

}
