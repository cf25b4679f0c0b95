/*
 * Implements ProductInterface by turning each declared call into a fastlib Request, following one
 * three-part pattern per call. A gen...Request method sets the HTTP method, path and parameters,
 * attaches the caller's listener and lets the optional interceptor act on it; the overload that
 * takes a listener then sets a wrapping listener and starts the request. On a successful response
 * the wrapper first runs the matching empty ...Callback hook, then forwards the event to the
 * caller's listener if one was given. Every call method returns null, so results reach code only
 * through a listener or an overridden hook.
 */
package com.obreno.jialiyoukuang.product.model;

import com.fastlib.net.GenRequestInterceptor;
import com.fastlib.net.Request;
import com.fastlib.net.listener.Listener;
import com.obreno.jialiyoukuang.common.model.response.Response;
import com.obreno.jialiyoukuang.common.model.response.ResponseIndex;
import com.obreno.jialiyoukuang.product.model.response.ResponseAdvertisingConfig;
import com.obreno.jialiyoukuang.product.model.response.ResponseAdvertisingMerchant;
import com.obreno.jialiyoukuang.product.model.response.ResponseProductInfo;

import java.util.List;

public class ProductInterface_G implements ProductInterface {
    /**
     * Optional hook given the chance to act on each generated request before it is returned; it
     * stays null under the no-argument constructor, which is why every gen method checks it first.
     */
    GenRequestInterceptor<Request> mInterceptor;

    /**
     * Leaves mInterceptor null, as IndexFragment uses it, so gen methods skip the interceptor
     * step.
     */
    public ProductInterface_G(){
    }

    public ProductInterface_G(GenRequestInterceptor<Request> interceptor) {
        mInterceptor = interceptor;
    }

    /**
     * Builds without starting the home-info request: POST to home/getHomeInfo with no parameters.
     * The caller's listener is attached here so genCompleteBefore sees the request with it, even
     * though getIndex sets its own wrapper afterwards.
     */
    public Request genGetIndexRequest(Listener<Response<ResponseIndex>,Object,Object> listener) {
        Request result = new Request("post", "home/getHomeInfo")
            .setListener(listener);
        // Runs last, after method, path and listener are set, so the interceptor sees the request
        // in its final built form.
        if(mInterceptor != null) mInterceptor.genCompleteBefore(result);
        return result;
    }

    @Override
    public Response<ResponseIndex> getIndex() {
        // A null listener still sends the request; every forward in the wrapper is then skipped
        // and only getIndexCallback receives the result.
        getIndex(null);
        return null;
    }

    public Response<ResponseIndex> getIndex(final Listener<Response<ResponseIndex>,Object,Object> listener) {
        // Going through the gen method keeps the interceptor step, which the wrapper set next does
        // not repeat.
        Request request=genGetIndexRequest(listener);
        request.setListener(new Listener<Response<ResponseIndex>, Object, Object>() {
            @Override
            public void onRawData(Request r, byte[] data) {
                // Raw bytes and JSON text are forwarded untouched; no hook runs for them.
                if(listener != null) listener.onRawData(r,data);
            }

            @Override
            public void onTranslateJson(Request r, String data) {
                if(listener != null) listener.onTranslateJson(r,data);
            }

            @Override
            public void onResponseListener(Request r, Response<ResponseIndex> result, Object t, Object t2) {
                // The hook runs before the caller's listener, so an override sees each successful
                // response first, and changes it makes to the result object are what the listener
                // then receives.
                getIndexCallback(r, result);
                if(listener != null) listener.onResponseListener(r,result,t,t2);
            }

            @Override
            public void onErrorListener(Request r, String message) {
                // Errors bypass getIndexCallback, so a subclass that only overrides the hook never
                // learns that a request failed.
                if(listener != null) listener.onErrorListener(r,message);
            }
        });request.start();
        // Always null; the home info is delivered only through the listener and the hook.
        return null;
    }

    /**
     * Empty by default; a subclass can override it to handle every successful home-info response,
     * even when callers pass no listener.
     */
    public void getIndexCallback(Request r, Response<ResponseIndex> result){
    }

    /**
     * GET bannerImage with no parameters; IndexFragment shows just the first URL of the returned
     * list.
     */
    public Request genGetBannerRequest(Listener<Response<List<String>>,Object,Object> listener) {
        Request result = new Request("get", "bannerImage")
            .setListener(listener);
        if(mInterceptor != null) mInterceptor.genCompleteBefore(result);
        return result;
    }

    @Override
    public Response<List<String>> getBanner() {
        getBanner(null);
        return null;
    }

    public Response<List<String>> getBanner(final Listener<Response<List<String>>,Object,Object> listener) {
        Request request=genGetBannerRequest(listener);
        request.setListener(new Listener<Response<List<String>>, Object, Object>() {
            @Override
            public void onRawData(Request r, byte[] data) {
                if(listener != null) listener.onRawData(r,data);
            }

            @Override
            public void onTranslateJson(Request r, String data) {
                if(listener != null) listener.onTranslateJson(r,data);
            }

            @Override
            public void onResponseListener(Request r, Response<List<String>> result, Object t, Object t2) {
                // Same order as the other calls: getBannerCallback first, then the caller's
                // listener, if any.
                getBannerCallback(r, result);
                if(listener != null) listener.onResponseListener(r,result,t,t2);
            }

            @Override
            public void onErrorListener(Request r, String message) {
                if(listener != null) listener.onErrorListener(r,message);
            }
        });request.start();
        return null;
    }

    /**
     * Empty hook for successful banner responses; errors never reach it.
     */
    public void getBannerCallback(Request r, Response<List<String>> result){
    }

    public Request genGetProductInfoRequest(Listener<Response<ResponseProductInfo>,Object,Object> listener) {
        // Built as POST because the interface gives no method; unlike the other paths this one
        // starts with a slash.
        Request result = new Request("post", "/query/getCustomerInfo")
            .setListener(listener);
        if(mInterceptor != null) mInterceptor.genCompleteBefore(result);
        return result;
    }

    @Override
    public Response<ResponseProductInfo> getProductInfo() {
        getProductInfo(null);
        return null;
    }

    public Response<ResponseProductInfo> getProductInfo(final Listener<Response<ResponseProductInfo>,Object,Object> listener) {
        Request request=genGetProductInfoRequest(listener);
        request.setListener(new Listener<Response<ResponseProductInfo>, Object, Object>() {
            @Override
            public void onRawData(Request r, byte[] data) {
                if(listener != null) listener.onRawData(r,data);
            }

            @Override
            public void onTranslateJson(Request r, String data) {
                if(listener != null) listener.onTranslateJson(r,data);
            }

            @Override
            public void onResponseListener(Request r, Response<ResponseProductInfo> result, Object t, Object t2) {
                getProductInfoCallback(r, result);
                if(listener != null) listener.onResponseListener(r,result,t,t2);
            }

            @Override
            public void onErrorListener(Request r, String message) {
                if(listener != null) listener.onErrorListener(r,message);
            }
        });request.start();
        return null;
    }

    public void getProductInfoCallback(Request r, Response<ResponseProductInfo> result){
    }

    public Request genCheckUserLoanStatusRequest(Listener<Response<String>,Object,Object> listener) {
        // GET with no parameters; the status comes back as the String data of a Response.
        Request result = new Request("get", "query/checkUserLoanStatus")
            .setListener(listener);
        if(mInterceptor != null) mInterceptor.genCompleteBefore(result);
        return result;
    }

    @Override
    public Response<String> checkUserLoanStatus() {
        checkUserLoanStatus(null);
        return null;
    }

    public Response<String> checkUserLoanStatus(final Listener<Response<String>,Object,Object> listener) {
        Request request=genCheckUserLoanStatusRequest(listener);
        request.setListener(new Listener<Response<String>, Object, Object>() {
            @Override
            public void onRawData(Request r, byte[] data) {
                if(listener != null) listener.onRawData(r,data);
            }

            @Override
            public void onTranslateJson(Request r, String data) {
                if(listener != null) listener.onTranslateJson(r,data);
            }

            @Override
            public void onResponseListener(Request r, Response<String> result, Object t, Object t2) {
                checkUserLoanStatusCallback(r, result);
                if(listener != null) listener.onResponseListener(r,result,t,t2);
            }

            @Override
            public void onErrorListener(Request r, String message) {
                if(listener != null) listener.onErrorListener(r,message);
            }
        });request.start();
        return null;
    }

    public void checkUserLoanStatusCallback(Request r, Response<String> result){
    }

    public Request genGetAdvertisingMerchantRequest(Listener<List<ResponseAdvertisingMerchant>,Object,Object> listener) {
        // Always adds type with the value "2", which the interface method does not expose; the
        // response is a bare list, not wrapped in Response.
        Request result = new Request("get", "merchant/getMerchantList")
            .put("type","2").setListener(listener);
        if(mInterceptor != null) mInterceptor.genCompleteBefore(result);
        return result;
    }

    @Override
    public List<ResponseAdvertisingMerchant> getAdvertisingMerchant() {
        getAdvertisingMerchant(null);
        return null;
    }

    public List<ResponseAdvertisingMerchant> getAdvertisingMerchant(final Listener<List<ResponseAdvertisingMerchant>,Object,Object> listener) {
        Request request=genGetAdvertisingMerchantRequest(listener);
        request.setListener(new Listener<List<ResponseAdvertisingMerchant>, Object, Object>() {
            @Override
            public void onRawData(Request r, byte[] data) {
                if(listener != null) listener.onRawData(r,data);
            }

            @Override
            public void onTranslateJson(Request r, String data) {
                if(listener != null) listener.onTranslateJson(r,data);
            }

            @Override
            public void onResponseListener(Request r, List<ResponseAdvertisingMerchant> result, Object t, Object t2) {
                getAdvertisingMerchantCallback(r, result);
                if(listener != null) listener.onResponseListener(r,result,t,t2);
            }

            @Override
            public void onErrorListener(Request r, String message) {
                if(listener != null) listener.onErrorListener(r,message);
            }
        });request.start();
        return null;
    }

    /**
     * Receives the bare merchant list, without a Response wrapper around it.
     */
    public void getAdvertisingMerchantCallback(Request r, List<ResponseAdvertisingMerchant> result){
    }

    /**
     * Both values are plain strings put under the keys periods and amount with no check or
     * formatting here; for example periods "7" and amount "1000" go in as those strings, beside a
     * fixed unit value.
     */
    public Request genLoanApplyRequest(String periods,String amount,Listener<Response<String>,Object,Object> listener) {
        Request result = new Request("post", "loan/Apply")
            .put("unit","\u5929").setListener(listener)
            .put("periods",periods)
            .put("amount",amount);
        if(mInterceptor != null) mInterceptor.genCompleteBefore(result);
        return result;
    }

    @Override
    public Response<String> loanApply(String periods,String amount) {
        // Argument order is periods then amount, as genLoanApplyRequest expects; swapping them
        // would put each value under the other key.
        loanApply(periods,amount,null);
        return null;
    }

    public Response<String> loanApply(String periods,String amount,final Listener<Response<String>,Object,Object> listener) {
        Request request=genLoanApplyRequest(periods,amount,listener);
        request.setListener(new Listener<Response<String>, Object, Object>() {
            @Override
            public void onRawData(Request r, byte[] data) {
                if(listener != null) listener.onRawData(r,data);
            }

            @Override
            public void onTranslateJson(Request r, String data) {
                if(listener != null) listener.onTranslateJson(r,data);
            }

            @Override
            public void onResponseListener(Request r, Response<String> result, Object t, Object t2) {
                loanApplyCallback(r, result);
                if(listener != null) listener.onResponseListener(r,result,t,t2);
            }

            @Override
            public void onErrorListener(Request r, String message) {
                if(listener != null) listener.onErrorListener(r,message);
            }
        });request.start();
        return null;
    }

    public void loanApplyCallback(Request r, Response<String> result){
    }

    public Request genStatisticalRequest(String channel,Listener<String,Object,Object> listener) {
        // POST to statics with a single channel parameter; the response type is a plain String,
        // not a Response.
        Request result = new Request("post", "statics")
            .setListener(listener)
            .put("channel",channel);
        if(mInterceptor != null) mInterceptor.genCompleteBefore(result);
        return result;
    }

    @Override
    public String statistical(String channel) {
        statistical(channel,null);
        return null;
    }

    public String statistical(String channel,final Listener<String,Object,Object> listener) {
        Request request=genStatisticalRequest(channel,listener);
        request.setListener(new Listener<String, Object, Object>() {
            @Override
            public void onRawData(Request r, byte[] data) {
                if(listener != null) listener.onRawData(r,data);
            }

            @Override
            public void onTranslateJson(Request r, String data) {
                if(listener != null) listener.onTranslateJson(r,data);
            }

            @Override
            public void onResponseListener(Request r, String result, Object t, Object t2) {
                // The hook receives the plain String response before the caller's listener does.
                statisticalCallback(r, result);
                if(listener != null) listener.onResponseListener(r,result,t,t2);
            }

            @Override
            public void onErrorListener(Request r, String message) {
                if(listener != null) listener.onErrorListener(r,message);
            }
        });request.start();
        return null;
    }

    public void statisticalCallback(Request r, String result){
    }

    public Request genGetAdvertisingConfigRequest(String owner,Listener<Response<ResponseAdvertisingConfig>,Object,Object> listener) {
        // GET to an absolute URL rather than a relative path, with owner as its only parameter.
        Request result = new Request("get", "http://admin.lender.example/getMerchantConfig")
            .setListener(listener)
            .put("owner",owner);
        if(mInterceptor != null) mInterceptor.genCompleteBefore(result);
        return result;
    }

    @Override
    public Response<ResponseAdvertisingConfig> getAdvertisingConfig(String owner) {
        getAdvertisingConfig(owner,null);
        return null;
    }

    public Response<ResponseAdvertisingConfig> getAdvertisingConfig(String owner,final Listener<Response<ResponseAdvertisingConfig>,Object,Object> listener) {
        Request request=genGetAdvertisingConfigRequest(owner,listener);
        request.setListener(new Listener<Response<ResponseAdvertisingConfig>, Object, Object>() {
            @Override
            public void onRawData(Request r, byte[] data) {
                if(listener != null) listener.onRawData(r,data);
            }

            @Override
            public void onTranslateJson(Request r, String data) {
                if(listener != null) listener.onTranslateJson(r,data);
            }

            @Override
            public void onResponseListener(Request r, Response<ResponseAdvertisingConfig> result, Object t, Object t2) {
                getAdvertisingConfigCallback(r, result);
                if(listener != null) listener.onResponseListener(r,result,t,t2);
            }

            @Override
            public void onErrorListener(Request r, String message) {
                if(listener != null) listener.onErrorListener(r,message);
            }
        });request.start();
        return null;
    }

    /**
     * Empty hook for successful merchant-config responses; errors go only to the caller's
     * listener.
     */
    public void getAdvertisingConfigCallback(Request r, Response<ResponseAdvertisingConfig> result){
    }

}
