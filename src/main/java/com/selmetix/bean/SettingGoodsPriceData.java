/*
 * Holds one row of the retail pricing list for a spec within a style, with a selection flag,
 * price, inventory, code and display type. getItemType returns the type field, which lets a list
 * adapter pick a price, code or inventory row through TYPE_PEICE, TYPE_CODE or TYPE_INVENTORY.
 * Parceling writes all nine fields in a fixed order that the Parcel constructor reads back in that
 * order.
 */
package com.selmetix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Describe:零售定价数据
 */

public class SettingGoodsPriceData implements MultiItemEntity,Parcelable{
    /**
     * 分组Id
     */
    public String styleId;
    /**
     * 分组名称
     */
    public String styleName;
    /**
     * 规格id
     */
    public String specifiId;
    /**
     * 商品名称
     */
    public String specifiName;
    /**
     * 是否选中
     */
    public boolean isSelete=false;
    /**
     * 价格
     */
    public float price;

    /**
     * item类型,一种价格;两种,编码、库存
     */
    public static final int TYPE_PEICE=0;
    public static final int TYPE_CODE=1;
    public static final int TYPE_INVENTORY=2;
    
    /**
     * 库存
     */
    public int inventory;

    /**
     * 编号
     */
    public String code="";
    /**
     * item显示类型
     */
    public int type=TYPE_PEICE;
    /**
     * Returns TYPE_PEICE unless type has been changed, because the field starts at that value.
     */
    @Override
    public int getItemType() {
        return type;
    }

    /**
     * Leaves price and inventory at 0, code empty, isSelete false and type TYPE_PEICE.
     */
    public SettingGoodsPriceData(String styleId,String styleName,String specifiId,String specifiName){
        this.styleId=styleId;
        this.styleName=styleName;
        this.specifiId=specifiId;
        this.specifiName=specifiName;
    }

    protected SettingGoodsPriceData(Parcel in) {
        styleId = in.readString();
        styleName = in.readString();
        specifiId = in.readString();
        specifiName = in.readString();
        isSelete = in.readByte() != 0;
        // Price is read as a float to match writeFloat, so it keeps float precision rather than
        // exact decimal amounts.
        price = in.readFloat();
        inventory = in.readInt();
        code = in.readString();
        type = in.readInt();
    }

    public static final Creator<SettingGoodsPriceData> CREATOR = new Creator<SettingGoodsPriceData>() {
        @Override
        public SettingGoodsPriceData createFromParcel(Parcel in) {
            return new SettingGoodsPriceData(in);
        }

        @Override
        public SettingGoodsPriceData[] newArray(int size) {
            return new SettingGoodsPriceData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(styleId);
        dest.writeString(styleName);
        dest.writeString(specifiId);
        dest.writeString(specifiName);
        dest.writeByte((byte) (isSelete ? 1 : 0));
        dest.writeFloat(price);
        dest.writeInt(inventory);
        dest.writeString(code);
        dest.writeInt(type);
    }
}
