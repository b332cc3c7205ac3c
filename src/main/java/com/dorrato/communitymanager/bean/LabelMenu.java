/*
 * A service label menu holding its list of LabelDetail options plus Short flags for single choice,
 * required choice and state, carried between Android components as a Parcelable. Writing and
 * reading share one field order, with the option list in the middle after goodsTypeId. Any new
 * field must sit at the same spot on both sides. Each nested LabelDetail is written by its own
 * writeToParcel and rebuilt by its own CREATOR.
 */
package com.dorrato.communitymanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 服务标签菜单
 */
public class LabelMenu implements Parcelable {

	 //服务标签菜单编号
	public String labelMenuId;
	 //标签名称
	public String labelMenuName;
	 //服务标签详情
	public List<LabelDetail> labelDetailResponseDTOList;
	 //服务类型编号
	public  String goodsTypeId;
	 //是否单选(1单选  0 复选)
	public Short isRadio;
	 //是否必选(1：需要  0 不需要)
	public Short required;
	 //状态 1:正常,-1:丢弃
	public Short state;
	public String getLabelMenuId() {
		return labelMenuId;
	}
	public void setLabelMenuId(String labelMenuId) {
		this.labelMenuId = labelMenuId;
	}
	public String getLabelMenuName() {
		return labelMenuName;
	}
	public void setLabelMenuName(String labelMenuName) {
		this.labelMenuName = labelMenuName;
	}
	public List<LabelDetail> getLabelDetailResponseDTOList() {
		return labelDetailResponseDTOList;
	}
	public void setLabelDetailResponseDTOList(
			List<LabelDetail> labelDetailResponseDTOList) {
		this.labelDetailResponseDTOList = labelDetailResponseDTOList;
	}
	public Short getIsRadio() {
		return isRadio;
	}
	public void setIsRadio(Short isRadio) {
		this.isRadio = isRadio;
	}
	public Short getRequired() {
		return required;
	}
	public void setRequired(Short required) {
		this.required = required;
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

	public LabelMenu() {
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.labelMenuId);
		dest.writeString(this.labelMenuName);
		dest.writeString(this.goodsTypeId);
		// writeTypedList writes the list size and then each LabelDetail. A null list is written as
		// a marker, so the reader gets null back rather than an empty list.
		dest.writeTypedList(this.labelDetailResponseDTOList);
		dest.writeValue(this.isRadio);
		dest.writeValue(this.required);
		dest.writeValue(this.state);
	}

	protected LabelMenu(Parcel in) {
		this.labelMenuId = in.readString();
		this.labelMenuName = in.readString();
		this.goodsTypeId = in.readString();
		// createTypedArrayList builds a new ArrayList, calling LabelDetail.CREATOR once for each
		// element that was written.
		this.labelDetailResponseDTOList = in.createTypedArrayList(LabelDetail.CREATOR);
		// The three Short flags come back boxed and may be null, so check them before comparing
		// with numeric codes.
		this.isRadio = (Short) in.readValue(Short.class.getClassLoader());
		this.required = (Short) in.readValue(Short.class.getClassLoader());
		this.state = (Short) in.readValue(Short.class.getClassLoader());
	}

	public static final Creator<LabelMenu> CREATOR = new Creator<LabelMenu>() {
		@Override
		public LabelMenu createFromParcel(Parcel source) {
			return new LabelMenu(source);
		}

		@Override
		public LabelMenu[] newArray(int size) {
			return new LabelMenu[size];
		}
	};
}
