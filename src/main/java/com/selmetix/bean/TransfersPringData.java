/*
 * Carries an order record made of nine header strings (title, state, from and to store names,
 * order ID, time, operator, remark, total count) and a list of Goods lines, as a Parcelable.
 * writeToParcel writes the nine strings and then the goods list, with each Goods writing its own
 * three strings. The parcel constructor reads back in that same order.
 */
package com.selmetix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TransfersPringData implements Parcelable {
    public String title;
    public String state;
    public String fromStoreName, toStoreName;
    public String orderId;
    public String time;
    public String operator;
    public String remark;
    public String totalNum;
    /**
     * Starts as an empty list so objects built with the no-argument constructor can add goods
     * directly. The parcel constructor replaces it with the list read back.
     */
    public ArrayList<Goods> goods = new ArrayList<>();
    protected TransfersPringData(Parcel in) {
        title = in.readString();
        state = in.readString();
        fromStoreName = in.readString();
        toStoreName = in.readString();
        orderId = in.readString();
        time = in.readString();
        operator = in.readString();
        remark = in.readString();
        totalNum = in.readString();
        goods = in.createTypedArrayList(Goods.CREATOR);
    }

    public static final Creator<TransfersPringData> CREATOR = new Creator<TransfersPringData>() {
        @Override
        public TransfersPringData createFromParcel(Parcel in) {
            return new TransfersPringData(in);
        }

        @Override
        public TransfersPringData[] newArray(int size) {
            return new TransfersPringData[size];
        }
    };

    /**
     * No-argument constructor, so callers can create the object and then assign its public fields
     * one by one.
     */
    public TransfersPringData() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(state);
        dest.writeString(fromStoreName);
        dest.writeString(toStoreName);
        dest.writeString(orderId);
        dest.writeString(time);
        dest.writeString(operator);
        dest.writeString(remark);
        dest.writeString(totalNum);
        dest.writeTypedList(goods);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * One goods line of the order, parcelled as name, spec and sum in that order. The outer class
     * relies on Goods.CREATOR to rebuild the list.
     */
    public static class Goods implements Parcelable {
        public String name;
        public String spec;
        public String sum;

        protected Goods(Parcel in) {
            name = in.readString();
            spec = in.readString();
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

        public Goods() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(spec);
            dest.writeString(sum);
        }
    }

}
