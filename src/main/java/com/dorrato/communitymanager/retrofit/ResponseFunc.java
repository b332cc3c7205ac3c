/*
 * Unwraps a ResponseBase. A non-success result code becomes a ResultErrorException with the server
 * message; otherwise the payload is returned.
 */
package com.dorrato.communitymanager.retrofit;

import com.dorrato.communitymanager.Constants;
import com.dorrato.communitymanager.bean.ResponseBase;

import rx.functions.Func1;

public class ResponseFunc<T> implements Func1<ResponseBase, T> {

    @Override
    public T call(ResponseBase httpResult) {
        if (Integer.valueOf(httpResult.getResultCode()) != Constants.REQ_SUCCESS) {
            throw new ResultErrorException(httpResult.getMsg());
        }
        return (T) httpResult.getResult();
    }
}
