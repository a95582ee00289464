/*
 * Holds a response whose data object wraps a list of templates with id, name and detail. Each
 * template is Parcelable and also carries a public isSelect flag that travels through the Parcel
 * with the other fields.
 */
package com.selmetix.bean.http;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * 短信模板。
 */
public class Template1Data {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<DList> list;

        public List<DList> getList() {
            return list;
        }
    }

    public static class DList implements Parcelable {
        private String id;
        private String name;
        private String detail;
        /**
         * Public flag that callers set directly; it starts false and is written into the Parcel as
         * the last value.
         */
        public boolean isSelect;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDetail() {
            return detail;
        }

        protected DList(Parcel in) {
            id = in.readString();
            name = in.readString();
            detail = in.readString();
            // The boolean is stored as one byte, 1 for true and 0 for false, and read back as true
            // for any nonzero byte; it comes last, matching writeToParcel.
            isSelect = in.readByte() != 0;
        }

        public static final Creator<DList> CREATOR = new Creator<DList>() {
            @Override
            public DList createFromParcel(Parcel in) {
                return new DList(in);
            }

            @Override
            public DList[] newArray(int size) {
                return new DList[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same order as the constructor reads: id, name, detail, then the flag byte.
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(detail);
            dest.writeByte((byte) (isSelect ? 1 : 0));
        }
    }
}
