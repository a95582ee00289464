/*
 * Represents one billing line (id, name, size, count, price) as the top level of an expandable
 * list. getLevel returns 0 and getItemType returns BillingAdapter.TYPE_LEVEL_1, which lets the
 * adapter tell it apart from its BillingItemLecel2Data child. Parceling carries the five strings
 * in a fixed order; skuId and the child are not written.
 */
package com.selmetix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selmetix.ui.adapter.BillingAdapter;

public class BillingItemLecel1Data extends AbstractExpandableItem<BillingItemLecel2Data> implements MultiItemEntity,Parcelable{
    public String id;
    public String name;
    public String size;
    public String shop_count;
    public String price;
    public String skuId;
    public BillingItemLecel1Data(String id, String name, String size,
                                 String shop_count, String price) {
        this.id = id;
        this.name = name;
        this.size = size;
        this.shop_count = shop_count;
        this.price = price;
        // The child that points back to this line is made only here. An instance read from a
        // Parcel has no child, because the Parcel constructor skips this step.
        addSubItem(new BillingItemLecel2Data(this));
    }

    protected BillingItemLecel1Data(Parcel in) {
        id = in.readString();
        name = in.readString();
        size = in.readString();
        shop_count = in.readString();
        price = in.readString();
    }

    public static final Creator<BillingItemLecel1Data> CREATOR = new Creator<BillingItemLecel1Data>() {
        @Override
        public BillingItemLecel1Data createFromParcel(Parcel in) {
            return new BillingItemLecel1Data(in);
        }

        @Override
        public BillingItemLecel1Data[] newArray(int size) {
            return new BillingItemLecel1Data[size];
        }
    };

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return BillingAdapter.TYPE_LEVEL_1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(size);
        dest.writeString(shop_count);
        dest.writeString(price);
    }
}
