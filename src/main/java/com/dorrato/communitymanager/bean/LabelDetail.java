/*
 * One option of a service label menu, with a price held as a string, a default-selected flag, a
 * radio count and a state, carried between Android components as a Parcelable. The fields are
 * public as well as behind getters and setters, so code may change them directly. writeToParcel
 * and the Parcel constructor must walk the fields in the same order, which differs from
 * declaration order because radio comes before isSelected and state. LabelMenu rebuilds lists of
 * these through CREATOR.
 */
package com.dorrato.communitymanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 服务标签详情表
 */
public class LabelDetail implements Parcelable{
	public String goodsTypeId;//商品类型编号
	 //服务标签详情编号
	public String labelDetailId;
	 //服务标签菜单id
	public String labelMenuId;
	 //详情信息名称
	public String labelDetailName;
	 //详情信息价格  元[2位小数]
	public String labelDetailPrice;
	//是否默认
	public Boolean isSelected;
	 
		//单选 可选个数
	public Short radio;
	 //状态 1:正常,-1:丢弃
	public Short state;
	public String getLabelDetailId() {
		return labelDetailId;
	}
	public void setLabelDetailId(String labelDetailId) {
		this.labelDetailId = labelDetailId;
	}
	public String getLabelMenuId() {
		return labelMenuId;
	}
	public void setLabelMenuId(String labelMenuId) {
		this.labelMenuId = labelMenuId;
	}
	public String getLabelDetailName() {
		return labelDetailName;
	}
	public void setLabelDetailName(String labelDetailName) {
		this.labelDetailName = labelDetailName;
	}
	public String getLabelDetailPrice() {
		return labelDetailPrice;
	}
	public void setLabelDetailPrice(String labelDetailPrice) {
		this.labelDetailPrice = labelDetailPrice;
	}
	/**
	 * isSelected is a Boolean, so it may be null, which differs from false; check it before
	 * unboxing.
	 */
	public Boolean getIsSelected() {
		return isSelected;
	}
	public void setIsSelected(Boolean isSelected) {
		this.isSelected = isSelected;
	}
	public Short getState() {
		return state;
	}
	public void setState(Short state) {
		this.state = state;
	}
	public String getGoodsTypeId() {
		return goodsTypeId;
	}
	public void setGoodsTypeId(String goodsTypeId) {
		this.goodsTypeId = goodsTypeId;
	}
	public Short getRadio() {
		return radio;
	}
	public void setRadio(Short radio) {
		this.radio = radio;
	}
	
	
	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is goodsTypeId, labelDetailId, labelMenuId, labelDetailName,
		// labelDetailPrice, radio, isSelected, state, and the Parcel constructor reads in the same
		// order.
		dest.writeString(this.goodsTypeId);
		dest.writeString(this.labelDetailId);
		dest.writeString(this.labelMenuId);
		dest.writeString(this.labelDetailName);
		dest.writeString(this.labelDetailPrice);
		// The Short and Boolean fields go through writeValue, which tags the type and keeps null.
		// The reader must cast each back to the same boxed type.
		dest.writeValue(this.radio);
		dest.writeValue(this.isSelected);
		dest.writeValue(this.state);
	}

	public LabelDetail() {
	}

	protected LabelDetail(Parcel in) {
		this.goodsTypeId = in.readString();
		this.labelDetailId = in.readString();
		this.labelMenuId = in.readString();
		this.labelDetailName = in.readString();
		this.labelDetailPrice = in.readString();
		this.radio = (Short) in.readValue(Short.class.getClassLoader());
		this.isSelected = (Boolean) in.readValue(Boolean.class.getClassLoader());
		this.state = (Short) in.readValue(Short.class.getClassLoader());
	}

	/**
	 * Static CREATOR looked up by Android, and used by LabelMenu through createTypedArrayList to
	 * rebuild each option.
	 */
	public static final Creator<LabelDetail> CREATOR = new Creator<LabelDetail>() {
		@Override
		public LabelDetail createFromParcel(Parcel source) {
			return new LabelDetail(source);
		}

		@Override
		public LabelDetail[] newArray(int size) {
			return new LabelDetail[size];
		}
	};
}
