/*
 * Parcelable holder for one content string: writeToParcel writes it and the Parcel constructor
 * reads it back, and this class has no accessor for it.
 */
package com.dorrato.communitymanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * MQ 消息体，消息类型由 ServiceMsg.msgType 决定，这里只带一段说明文字
 */
public class ServiceMsgBody implements Parcelable {
    private String content;

    public ServiceMsgBody() {
    }

    /**
     * Must read exactly what writeToParcel writes, so a new field has to be added to both methods
     * in the same order.
     */
    protected ServiceMsgBody(Parcel in) {
        content = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
    }

    public static final Creator<ServiceMsgBody> CREATOR = new Creator<ServiceMsgBody>() {
        @Override
        public ServiceMsgBody createFromParcel(Parcel in) {
            return new ServiceMsgBody(in);
        }

        @Override
        public ServiceMsgBody[] newArray(int size) {
            return new ServiceMsgBody[size];
        }
    };
}
