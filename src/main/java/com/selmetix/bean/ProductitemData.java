/*
 * Represents one selectable product entry. Its item type for multi-type lists is layout_type,
 * which the int constructor sets and the two string constructors leave at 0. It also carries an
 * id, a type string, a group id, a selection flag, an attribute type, a goods id, a sign count and
 * references to two TextViews.
 */
package com.selmetix.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Describe:融合分组
 */

public class ProductitemData implements MultiItemEntity,Parcelable{
    public String id;
    //用于分组批量处理数据
    public String groupId;
    public int layout_type=0;
    public String type;
    public boolean isSelete=false;
    //批量折扣用于分组、属性、目录
    public TextView text_view;
    public TextView sign_view;
    public ProductitemData(int layoutType){
         layout_type=layoutType;
    }

    /**
     * Only id, layout_type, type and isSelete survive parceling; groupId, the views, sign_sum,
     * goodsId and attributeType come back at defaults.
     */
    protected ProductitemData(Parcel in) {
        id = in.readString();
        layout_type = in.readInt();
        type = in.readString();
        isSelete = in.readByte() != 0;
    }

    public static final Creator<ProductitemData> CREATOR = new Creator<ProductitemData>() {
        @Override
        public ProductitemData createFromParcel(Parcel in) {
            return new ProductitemData(in);
        }

        @Override
        public ProductitemData[] newArray(int size) {
            return new ProductitemData[size];
        }
    };

    public ProductitemData(String id, String type) {
        this.type = type;
        this.id = id;
    }

    /**
     * Works like the two-argument constructor but also sets the selection flag.
     */
    public ProductitemData(String id, String type,boolean isSelete) {
        this.type = type;
        this.id = id;
        this.isSelete=isSelete;
    }

    @Override
    public int getItemType() {
        return layout_type;
    }

    public int sign_sum;

    public String goodsId;

    /**
     * 属性类型（style 或 spec），校验属性时作为 type 提交
     */
    public String attributeType;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, layout_type, type and the selection byte in the order the Parcel constructor
     * reads them; a change on one side needs the same change on the other.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(layout_type);
        dest.writeString(type);
        dest.writeByte((byte) (isSelete ? 1 : 0));
    }
}
