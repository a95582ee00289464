/*
 * Carries what is printed for a stock in or out record: title, type, order id, time, totals, goods
 * name, operator, remark and a list of Goods lines. The outer object and each Goods write their
 * strings in a fixed order and read them back in that same order. The goods list is written after
 * the nine strings and rebuilt through Goods.CREATOR.
 */
package com.selmetix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Describe: 出入库门店流水打印内容实体类
 */

public class OutInRecordPrintData implements Parcelable{
    public String title;
    public String type;
    public String orderId;
    public String time;
    public String totalNum;
    public String totalMoney;
    public String goodsName;
    public String operator;
    public String remark;
    /**
     * Starts as an empty list, so lines can be added to a freshly built instance without a null
     * check.
     */
    public ArrayList<Goods> goods=new ArrayList<>();

    public OutInRecordPrintData(){}

    protected OutInRecordPrintData(Parcel in) {
        title = in.readString();
        type = in.readString();
        orderId = in.readString();
        time = in.readString();
        totalNum = in.readString();
        totalMoney = in.readString();
        goodsName = in.readString();
        operator = in.readString();
        remark = in.readString();
        // createTypedArrayList rebuilds each element through Goods.CREATOR. A null list written by
        // writeTypedList comes back as null, so a Parcel round trip can replace the initial empty
        // list with null.
        goods = in.createTypedArrayList(Goods.CREATOR);
    }

    public static final Creator<OutInRecordPrintData> CREATOR = new Creator<OutInRecordPrintData>() {
        @Override
        public OutInRecordPrintData createFromParcel(Parcel in) {
            return new OutInRecordPrintData(in);
        }

        @Override
        public OutInRecordPrintData[] newArray(int size) {
            return new OutInRecordPrintData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(orderId);
        dest.writeString(time);
        dest.writeString(totalNum);
        dest.writeString(totalMoney);
        dest.writeString(goodsName);
        dest.writeString(operator);
        dest.writeString(remark);
        dest.writeTypedList(goods);
    }

    /**
     * One printed line with name, spec, price and quantity, all strings and all null until set.
     */
    public static class Goods implements Parcelable{
        public String name;//商品名
        public String spec;//规格
        public String price;//价格
        public String sum;//数量
        public Goods(){}

        protected Goods(Parcel in) {
            name = in.readString();
            spec = in.readString();
            price = in.readString();
            sum = in.readString();
        }

        public static final Creator<Goods> CREATOR = new Creator<Goods>() {
            @Override
            public Goods createFromParcel(Parcel in) {
                return new Goods(in);
            }

            @Override
            public Goods[] newArray(int size) {
                return new Goods[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(spec);
            dest.writeString(price);
            dest.writeString(sum);
        }
    }
}
