/*
 * Is the second-level row under a BillingItemLecel1Data; it holds only a reference to its parent
 * and reports BillingAdapter.TYPE_LEVEL_2 as its item type.
 */
package com.selmetix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selmetix.ui.adapter.BillingAdapter;

public class BillingItemLecel2Data implements MultiItemEntity,Parcelable{

    public BillingItemLecel1Data lecel1Data;

    public BillingItemLecel2Data(BillingItemLecel1Data lecel1Data) {
        this.lecel1Data = lecel1Data;
    }

    protected BillingItemLecel2Data(Parcel in) {
        lecel1Data = in.readParcelable(BillingItemLecel1Data.class.getClassLoader());
    }

    public static final Creator<BillingItemLecel2Data> CREATOR = new Creator<BillingItemLecel2Data>() {
        @Override
        public BillingItemLecel2Data createFromParcel(Parcel in) {
            return new BillingItemLecel2Data(in);
        }

        @Override
        public BillingItemLecel2Data[] newArray(int size) {
            return new BillingItemLecel2Data[size];
        }
    };

    @Override
    public int getItemType() {
        return BillingAdapter.TYPE_LEVEL_2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(lecel1Data, flags);
    }
}
