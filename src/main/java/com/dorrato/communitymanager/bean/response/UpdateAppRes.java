/*
 * Result of the version check: a download URL, a version label, a description and a force-update
 * flag. The flag is a Boolean and may be null, so callers that unbox it must check it first.
 */
package com.dorrato.communitymanager.bean.response;

/**
 * 版本检查返回
 */
public class UpdateAppRes {
    private String downloadUrl;
    //版本名，如 V1.1.3
    private String versionCode;
    private String description;
    //是否强制更新
    private Boolean forceUpdate;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getDescription() {
        return description;
    }

    public Boolean getForceUpdate() {
        return forceUpdate;
    }
}
