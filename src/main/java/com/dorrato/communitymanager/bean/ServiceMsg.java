/*
 * A chat message with sId, sName, rId, a body, a timestamp and four int codes, carried between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor share one field
 * order. The body is written as a nested Parcelable, so ServiceMsgBody is itself Parcelable and is
 * rebuilt through its own creator. ts and the int codes are primitives, so they never hold null.
 */
package com.dorrato.communitymanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 虚拟客服消息
 **/
public class ServiceMsg implements Parcelable {
    private String sId;

    private String sName;
    private String rId;
    private ServiceMsgBody body;
    /**
     * ts is a long and the four codes are ints, so an unset value reads as 0 and cannot be told
     * apart from a real zero.
     */
    private long ts;// 消息发送时间
    private int mimeType;// 消息内容类型
    private int state;//消息状态
    private int msgType;// 消息类型
    private int actType;// 消息动作类型
    private String syncKey;//同步的key

    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public String getrId() {
        return rId;
    }

    public void setrId(String rId) {
        this.rId = rId;
    }

    public ServiceMsgBody getBody() {
        return body;
    }

    public void setBody(ServiceMsgBody body) {
        this.body = body;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public int getMimeType() {
        return mimeType;
    }

    public void setMimeType(int mimeType) {
        this.mimeType = mimeType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getActType() {
        return actType;
    }

    public void setActType(int actType) {
        this.actType = actType;
    }

    public String getSyncKey() {
        return syncKey;
    }

    public void setSyncKey(String syncKey) {
        this.syncKey = syncKey;
    }

    /**
     * Leaves the strings and body null and the numbers at 0, to be filled through setters.
     */
    public ServiceMsg() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is sId, sName, rId, body, ts, mimeType, state, msgType, actType, syncKey. A new
        // field must take the same position in the Parcel constructor.
        dest.writeString(this.sId);
        dest.writeString(this.sName);
        dest.writeString(this.rId);
        // writeParcelable stores the body's class name before its content so that the reader can
        // find its creator, and a null body is read back as null.
        dest.writeParcelable(this.body, flags);
        dest.writeLong(this.ts);
        dest.writeInt(this.mimeType);
        dest.writeInt(this.state);
        dest.writeInt(this.msgType);
        dest.writeInt(this.actType);
        dest.writeString(this.syncKey);
    }

    protected ServiceMsg(Parcel in) {
        this.sId = in.readString();
        this.sName = in.readString();
        this.rId = in.readString();
        // Passing the ServiceMsgBody class loader lets readParcelable load the class whose name
        // was written.
        this.body = in.readParcelable(ServiceMsgBody.class.getClassLoader());
        this.ts = in.readLong();
        this.mimeType = in.readInt();
        this.state = in.readInt();
        this.msgType = in.readInt();
        this.actType = in.readInt();
        this.syncKey = in.readString();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild messages and arrays of them.
     */
    public static final Parcelable.Creator<ServiceMsg> CREATOR = new Parcelable.Creator<ServiceMsg>() {
        @Override
        public ServiceMsg createFromParcel(Parcel source) {
            return new ServiceMsg(source);
        }

        @Override
        public ServiceMsg[] newArray(int size) {
            return new ServiceMsg[size];
        }
    };
}
