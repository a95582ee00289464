/*
 * Holds one restocking item: ids, store name, inventory, sold count, amounts, real price and a
 * warning flag. The two constructors fill different subsets and leave the rest null or false.
 * goods_amount, amount_price and realPrice are set only by direct assignment or by reading a
 * Parcel. Parceling writes all ten fields in one fixed order, and the Parcel constructor reads
 * them back in that same order.
 */
package com.selmetix.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Describe:进货item数据
 */

public class GoodsItemData implements Parcelable{
    public String id;
    public String order_id;
    public String img_id;
    public String store_name;
    public String inventory;
    public String sold_sum;
    public String goods_amount;
    public String amount_price;
    public String realPrice;
    public boolean is_warning;

    public GoodsItemData(){}

    public GoodsItemData(String id, String order_id, String img_id, String store_name,
                         String inventory, String sold_sum, boolean is_warning) {
        this.id = id;
        this.order_id = order_id;
        this.img_id = img_id;
        this.store_name = store_name;
        this.inventory = inventory;
        this.sold_sum = sold_sum;
        this.is_warning = is_warning;
    }

    /**
     * Leaves inventory, sold_sum and the amount fields null and is_warning false.
     */
    public GoodsItemData(String id, String order_id, String img_id, String store_name) {
        this.id = id;
        this.order_id = order_id;
        this.img_id = img_id;
        this.store_name = store_name;
    }

    protected GoodsItemData(Parcel in) {
        id = in.readString();
        order_id = in.readString();
        img_id = in.readString();
        store_name = in.readString();
        inventory = in.readString();
        sold_sum = in.readString();
        goods_amount = in.readString();
        amount_price = in.readString();
        realPrice = in.readString();
        // The flag travels as a byte, 1 for true and 0 for false; any nonzero byte reads back as
        // true.
        is_warning = in.readByte() != 0;
    }

    public static final Creator<GoodsItemData> CREATOR = new Creator<GoodsItemData>() {
        @Override
        public GoodsItemData createFromParcel(Parcel in) {
            return new GoodsItemData(in);
        }

        @Override
        public GoodsItemData[] newArray(int size) {
            return new GoodsItemData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(order_id);
        dest.writeString(img_id);
        dest.writeString(store_name);
        dest.writeString(inventory);
        dest.writeString(sold_sum);
        dest.writeString(goods_amount);
        dest.writeString(amount_price);
        // Reordering any of these writes without the same change in the Parcel constructor would
        // shift every later field.
        dest.writeString(realPrice);
        dest.writeByte((byte) (is_warning ? 1 : 0));
    }
}
