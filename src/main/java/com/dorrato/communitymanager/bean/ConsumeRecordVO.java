/*
 * Holds one coupon consumption record and carries it between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor, which is reached through CREATOR, must handle the
 * fields in exactly the same order, because a Parcel stores no field names. The two Integer fields
 * go through writeValue and readValue so that a null survives the round trip. The String fields
 * use writeString and readString, which also keep null.
 */
package com.dorrato.communitymanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * * 优惠券消费记录
 **/
public class ConsumeRecordVO implements Parcelable {
    private String cardId;
    private Integer cardTypeCode;
    private String code;
    private String consumeTime;
    private String merchantId;
    private String title;
    private String userCardId;
    private String useConstraint;
    /**
     * setleStatus and cardTypeCode are boxed Integers, so either may be null; check before
     * unboxing.
     */
    private Integer setleStatus;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public Integer getCardTypeCode() {
        return cardTypeCode;
    }

    public void setCardTypeCode(Integer cardTypeCode) {
        this.cardTypeCode = cardTypeCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getConsumeTime() {
        return consumeTime;
    }

    public void setConsumeTime(String consumeTime) {
        this.consumeTime = consumeTime;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserCardId() {
        return userCardId;
    }

    public void setUserCardId(String userCardId) {
        this.userCardId = userCardId;
    }

    public String getUseConstraint() {
        return useConstraint;
    }

    public void setUseConstraint(String useConstraint) {
        this.useConstraint = useConstraint;
    }

    public Integer getSetleStatus() {
        return setleStatus;
    }

    public void setSetleStatus(Integer setleStatus) {
        this.setleStatus = setleStatus;
    }

    /**
     * Leaves every field null, for code that fills a record through setters rather than from a
     * Parcel.
     */
    public ConsumeRecordVO() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is cardId, cardTypeCode, code, consumeTime, merchantId, title, userCardId,
        // useConstraint, setleStatus. A new field must take the same position here and in the
        // Parcel constructor.
        dest.writeString(this.cardId);
        // writeValue writes a type tag before the number, so a null cardTypeCode stays null
        // instead of becoming 0.
        dest.writeValue(this.cardTypeCode);
        dest.writeString(this.code);
        dest.writeString(this.consumeTime);
        dest.writeString(this.merchantId);
        dest.writeString(this.title);
        dest.writeString(this.userCardId);
        dest.writeString(this.useConstraint);
        dest.writeValue(this.setleStatus);
    }

    protected ConsumeRecordVO(Parcel in) {
        this.cardId = in.readString();
        // readValue returns the boxed value or null, and the cast matches the Integer that
        // writeValue stored in this slot.
        this.cardTypeCode = (Integer) in.readValue(Integer.class.getClassLoader());
        this.code = in.readString();
        this.consumeTime = in.readString();
        this.merchantId = in.readString();
        this.title = in.readString();
        this.userCardId = in.readString();
        this.useConstraint = in.readString();
        this.setleStatus = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android finds this static CREATOR by name to rebuild records, and newArray supplies typed
     * arrays.
     */
    public static final Creator<ConsumeRecordVO> CREATOR = new Creator<ConsumeRecordVO>() {
        @Override
        public ConsumeRecordVO createFromParcel(Parcel source) {
            return new ConsumeRecordVO(source);
        }

        @Override
        public ConsumeRecordVO[] newArray(int size) {
            return new ConsumeRecordVO[size];
        }
    };
}
