/*
 * Adds a null check on the unwrapped data. A null payload goes to error() with
 * InterfaceResultEmptyException and the request saved by AppListener; otherwise onDataCallback
 * gets both values.
 */
package com.obreno.jialiyoukuang.common;

import com.fastlib.annotation.RequestCallbackFun;
import com.obreno.jialiyoukuang.common.model.response.Response;

/**
 * 带有data类型变量不同意处理的时最后的回调点
 */
@RequestCallbackFun("onDataCallback")
public abstract class DataListener<T> extends AppListener<T> {

    @Override
    public void onSuccess(Response<T> rawResult, T realResult) {
        if(realResult==null) error(mStubRequest,new InterfaceResultEmptyException());
        else onDataCallback(rawResult,realResult);
    }

    protected abstract void onDataCallback(Response<T> rawResult, T realResult);
}
