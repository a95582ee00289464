/*
 * Holds a list response of entries that each have an id, a name and a mobile string. Each entry
 * implements Parcelable, so it can be put into a Bundle or Intent and rebuilt on the other side
 * through CREATOR.
 */
package com.selmetix.bean.http;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * 会员或业务员列表。
 */
public class QueryStoreData {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data implements Parcelable {
        private String id;
        private String name;
        private String mobile;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        /**
         * Reads the three strings in the same order writeToParcel writes them: id, name, mobile.
         * Changing one order without the other shifts values into the wrong fields.
         */
        protected Data(Parcel in) {
            id = in.readString();
            name = in.readString();
            mobile = in.readString();
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        @Override
        public int describeContents() {
            // 0 means the entry holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(mobile);
        }
    }
}
