/*
 * Carries the content of a sale receipt: order and time, member, salesperson, operator, payment
 * type, totals, store and shop names, contact details and a list of Goods lines. Parceling writes
 * fourteen strings and then the goods list, and the Parcel constructor reads them back in that
 * same order. Each Goods line is rebuilt through its own CREATOR.
 */
package com.selmetix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SellPringData implements Parcelable{
    public String title;
    public String orderId;
    public String time;
    public String memberName;
    public String memberPhone;
    public String salesName;
    public String operator;
    public String payType;
    public String totalNum;
    public String totalMoney;
    public String storeName;
    public String shopName;
    public String contactPerson;
    public String contactPhone;
    /**
     * Unlike OutInRecordPrintData.goods, this list is not initialised, so it is null until
     * assigned. writeTypedList then writes a null marker, and reading it back gives null again.
     */
    public ArrayList<Goods> goods;


    /**
     * Leaves every field null, including goods.
     */
    public SellPringData(){

    }

    protected SellPringData(Parcel in) {
        title = in.readString();
        orderId = in.readString();
        time = in.readString();
        memberName = in.readString();
        memberPhone = in.readString();
        salesName = in.readString();
        operator = in.readString();
        payType = in.readString();
        totalNum = in.readString();
        totalMoney = in.readString();
        storeName = in.readString();
        shopName = in.readString();
        contactPerson = in.readString();
        contactPhone = in.readString();
        // Must stay the last read, because writeToParcel writes the list after all fourteen
        // strings.
        goods = in.createTypedArrayList(Goods.CREATOR);
    }

    public static final Creator<SellPringData> CREATOR = new Creator<SellPringData>() {
        @Override
        public SellPringData createFromParcel(Parcel in) {
            return new SellPringData(in);
        }

        @Override
        public SellPringData[] newArray(int size) {
            return new SellPringData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(orderId);
        dest.writeString(time);
        dest.writeString(memberName);
        dest.writeString(memberPhone);
        dest.writeString(salesName);
        dest.writeString(operator);
        dest.writeString(payType);
        dest.writeString(totalNum);
        dest.writeString(totalMoney);
        dest.writeString(storeName);
        dest.writeString(shopName);
        dest.writeString(contactPerson);
        dest.writeString(contactPhone);
        dest.writeTypedList(goods);
    }

    /**
     * Every field is a string, so prices and quantities are kept as text, and this class does no
     * numeric checking.
     */
    public static class Goods implements Parcelable{
        public String name;//商品名
        public String spec;//规格
        public String price;//原价
        public String sumPrice;//实付金额
        public String sum;//数量
        public Goods(){

        }

        protected Goods(Parcel in) {
            name = in.readString();
            spec = in.readString();
            price = in.readString();
            sumPrice = in.readString();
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
            dest.writeString(sumPrice);
            dest.writeString(sum);
        }
    }
}
