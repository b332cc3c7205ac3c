/*
 * One entry of fund flow with a type label, a creation time and an amount, each kept as a display
 * string; it is read-only through getters.
 */
package com.dorrato.communitymanager.bean.response;

import java.io.Serializable;

/**
 * 资金流水明细
 */
public class StoreBalanceListRespVO implements Serializable {
    private String typeName;    //项目名
    private String createTime;
    private String feeAmount;    //带符号的金额，如 +12.00

    public String getTypeName() {
        return typeName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFeeAmount() {
        return feeAmount;
    }
}
