/*
 * Goods record passed between components as a Parcelable: writeToParcel writes ten scalar fields
 * and then the label menu list, and the Parcel constructor reads them back in the same order.
 * State is the only field with a setter.
 */
package com.dorrato.communitymanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 商品
 */
public class Goods implements Parcelable {
    private String goodsId;
    private String name;
    private String description;
    private String price;       //售价
    private String originPrice; //原价，可为空
    private String discountDesc;    //价格说明
    private String imageUrl;
    private String goodsDetail;     //图文详情 html
    private Integer state;      //1已上架 0已下架
    private Integer quotaNumber;    //限购数量
    private List<LabelMenu> labelMenuResponseDTOList;

    public Goods() {
    }

    /**
     * Reads must follow exactly the order writeToParcel writes, because a Parcel has no field
     * names, and swapping two lines would mix up values.
     */
    protected Goods(Parcel in) {
        goodsId = in.readString();
        name = in.readString();
        description = in.readString();
        price = in.readString();
        originPrice = in.readString();
        discountDesc = in.readString();
        imageUrl = in.readString();
        goodsDetail = in.readString();
        // readValue with the Integer class loader restores the boxed value, null included, which a
        // plain readInt could not do.
        state = (Integer) in.readValue(Integer.class.getClassLoader());
        quotaNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        // Rebuilds each list element through LabelMenu.CREATOR, matching writeTypedList in
        // writeToParcel.
        labelMenuResponseDTOList = in.createTypedArrayList(LabelMenu.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goodsId);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(price);
        dest.writeString(originPrice);
        dest.writeString(discountDesc);
        dest.writeString(imageUrl);
        dest.writeString(goodsDetail);
        // writeValue stores a type marker with the value, so a null state or quota survives the
        // round trip.
        dest.writeValue(state);
        dest.writeValue(quotaNumber);
        dest.writeTypedList(labelMenuResponseDTOList);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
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

    public String getGoodsId() {
        return goodsId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginPrice() {
        return originPrice;
    }

    public String getDiscountDesc() {
        return discountDesc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getGoodsDetail() {
        return goodsDetail;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getQuotaNumber() {
        return quotaNumber;
    }

    public List<LabelMenu> getLabelMenuResponseDTOList() {
        return labelMenuResponseDTOList;
    }
}
