/*
 * Unwraps each Response from the network layer: a null wrapper or a code other than
 * Response.CODE_SUCCESS goes to error(), while a success code passes the wrapper and its data to
 * onSuccess. complete() runs after either path and also after a transport error. The failure code
 * and message are kept in fields, so error() and subclasses can read them.
 */
package com.obreno.jialiyoukuang.common;

import android.text.TextUtils;

import com.fastlib.annotation.RequestCallbackFun;
import com.fastlib.net.Request;
import com.fastlib.net.listener.SimpleListener;
import com.fastlib.utils.N;
import com.obreno.jialiyoukuang.common.model.response.Response;

/**
 * 适用于当前项目interface的统一解析
 * 子类 {@link #onSuccess(Response, Object)}方法中有以下两个参数分别表示没有封装前的返回类型以及真实需要处理的数据类型
 * error()方法会接收ResponseWrapperException.class和InterfaceResultEmptyException.class等异常
 */
@RequestCallbackFun("onSuccess")
public abstract class AppListener<T> extends SimpleListener<Response<T>> {
    protected String mErrorCode;
    protected String mErrorMessage;
    protected Request mStubRequest;

    /**
     * 默认将错误信息用toast提示 提醒错误 并将异常打印
     * @param request 原始请求
     * @param e 异常
     */
    public void error(Request request,Exception e) {
        if(!TextUtils.isEmpty(mErrorMessage)) N.showShort(mErrorMessage);
        e.printStackTrace();
    }

    @Override
    public void onErrorListener(Request request, String ex) {
        super.onErrorListener(request, ex);
        complete();
    }

    @Override
    public void onResponseListener(Request request, Response<T> result) {
        // Kept so subclasses such as DataListener can report errors from onSuccess, which receives
        // no request.
        mStubRequest=request;
        if(result==null) {
            error(request,new ResponseWrapperException());
            complete();
        }else {
            if(TextUtils.equals(result.code, Response.CODE_SUCCESS)) {
                onSuccess(result,result.data);
            }else{
                mErrorMessage=result.message;
                // The code is stored in mErrorCode and used as the exception message, both before
                // error() runs.
                error(request,new IllegalStateException(mErrorCode=result.code));
            }
            complete();
        }
    }

    /**
     * 总会调用的方法
     */
    public void complete(){}

    /**
     * 真正成功的回调点
     * @param rawResult 原始数据
     * @param realResult 实际需要处理的数据
     */
    public abstract void onSuccess(Response<T> rawResult, T realResult);
}
