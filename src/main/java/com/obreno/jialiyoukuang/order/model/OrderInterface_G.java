/*
 * Implements OrderInterface by turning each call into a fastlib Request. Every endpoint follows
 * the same path. A gen...Request method sets the HTTP method, relative URL and parameters, then
 * lets an optional interceptor adjust the request. The listener overload swaps in a wrapper
 * listener and starts the request. On a response the wrapper first runs an empty ...Callback hook,
 * then forwards to the caller's listener. The interface methods pass a null listener, and all
 * methods that return a Response return null, so results reach code only through listeners or
 * overridden hooks. The interceptor, set at construction, is the only shared state.
 */
package com.obreno.jialiyoukuang.order.model;

import com.fastlib.net.GenRequestInterceptor;
import com.fastlib.net.Request;
import com.fastlib.net.listener.Listener;
import com.obreno.jialiyoukuang.common.model.response.Response;
import com.obreno.jialiyoukuang.order.model.response.ResponseBorrowHistory;
import com.obreno.jialiyoukuang.order.model.response.ResponseBorrowInfo;
import com.obreno.jialiyoukuang.order.model.response.ResponseLoanExtension;

import java.util.List;

public class OrderInterface_G implements OrderInterface {
    /**
     * Applied to every freshly built request before it is returned; null when the no-argument
     * constructor is used, in which case requests go out exactly as the gen methods build them.
     */
    GenRequestInterceptor<Request> mInterceptor;

    public OrderInterface_G() {}

    public OrderInterface_G(GenRequestInterceptor<Request> interceptor) {
        this.mInterceptor=interceptor;
    }

    /**
     * Builds the get request for the current loan with no parameters. The listener attached here
     * is the one the interceptor sees; getCurrBorrowInfo(listener) replaces it with its wrapper
     * afterwards.
     */
    public Request genGetCurrBorrowInfoRequest(final Listener<Response<ResponseBorrowInfo>,Object,Object> listener) {
        Request request=new Request("get","query/findLoaningOrder").setListener(listener);
        // Runs before the request is returned, so the interceptor can change it before any caller
        // starts it; skipped when no interceptor was given.
        if (mInterceptor!=null) mInterceptor.genCompleteBefore(request);
        return request;
    }

    @Override
    public Response<ResponseBorrowInfo> getCurrBorrowInfo() {
        // Sends with no listener, so only getCurrBorrowInfoCallback sees the result; the null
        // return carries no data.
        getCurrBorrowInfo(null);
        return null;
    }

    public Response<ResponseBorrowInfo> getCurrBorrowInfo(final Listener<Response<ResponseBorrowInfo>, Object, Object> listener) {
        Request request = genGetCurrBorrowInfoRequest(listener);
        // Replaces the listener set in genGetCurrBorrowInfoRequest with a wrapper that forwards
        // each event to the caller's listener only when that listener is not null.
        request.setListener(new Listener<Response<ResponseBorrowInfo>, Object, Object>() {
            @Override
            public void onRawData(Request r, byte[] data) {
                if(listener!=null)
                    listener.onRawData(r,data);
            }

            @Override
            public void onTranslateJson(Request r, String json) {
                if(listener!=null)
                    listener.onTranslateJson(r,json);
            }

            @Override
            public void onResponseListener(Request r, Response<ResponseBorrowInfo> result, Object result2, Object cookedResult) {
                // The hook runs before the caller's listener, so an override sees each response
                // first; onErrorListener never calls the hook.
                getCurrBorrowInfoCallback(r, result);
                if (listener!=null)
                    listener.onResponseListener(r,result,result2,cookedResult);
            }

            @Override
            public void onErrorListener(Request r, String error) {
                if(listener!=null)
                    listener.onErrorListener(r,error);
            }
        });
        // Starting is the last step, after the wrapper is in place; the method then returns null,
        // and the result is delivered only through the listener and hook.
        request.start();
        return null;
    }

    /**
     * Empty hook called with every response to this request; a subclass can override it to act on
     * the result before the caller's listener runs.
     */
    public void getCurrBorrowInfoCallback(Request r, Response<ResponseBorrowInfo> result) {
        //after do something...
    }

    public Request genGetOrderInfoRequest(long orderId,final Listener<Response<ResponseBorrowInfo>,Object,Object> listener) {
        // Sent as post, with orderId as a named parameter.
        Request request=new Request("post","query/findOrderInfo").setListener(listener).put("orderId",orderId);
        if (mInterceptor!=null) mInterceptor.genCompleteBefore(request);
        return request;
    }

    @Override
    public Response<ResponseBorrowInfo> getOrderInfo(long orderId) {
        // Same flow as getCurrBorrowInfo: no listener, and the result is seen only by
        // getOrderInfoCallback.
        getOrderInfo(orderId,null);
        return null;
    }

    public Response<ResponseBorrowInfo> getOrderInfo(long orderId, final Listener<Response<ResponseBorrowInfo>, Object, Object> listener) {
        Request request = genGetOrderInfoRequest(orderId, listener);
        // Wrapper as in getCurrBorrowInfo; it forwards events only to a non-null listener.
        request.setListener(new Listener<Response<ResponseBorrowInfo>, Object, Object>() {
            @Override
            public void onRawData(Request r, byte[] data) {
                if(listener!=null)
                    listener.onRawData(r,data);
            }

            @Override
            public void onTranslateJson(Request r, String json) {
                if(listener!=null)
                    listener.onTranslateJson(r,json);
            }

            @Override
            public void onResponseListener(Request r, Response<ResponseBorrowInfo> result, Object result2, Object cookedResult) {
                // Hook first, then the caller's listener; errors bypass the hook.
                getOrderInfoCallback(r, result);
                if (listener!=null)
                    listener.onResponseListener(r,result,result2,cookedResult);
            }

            @Override
            public void onErrorListener(Request r, String error) {
                if(listener!=null)
                    listener.onErrorListener(r,error);
            }
        });
        request.start();
        return null;
    }

    /**
     * Empty hook for order-detail responses, meant to be overridden.
     */
    public void getOrderInfoCallback(Request r, Response<ResponseBorrowInfo> result) {
        //after do something...
    }

    public Request genGetBorrowHistoryRequest(final Listener<Response<List<ResponseBorrowHistory>>,Object,Object> listener) {
        // Sent as post with no parameters of its own.
        Request request=new Request("post","query/findHistoryOrders").setListener(listener);
        if (mInterceptor!=null) mInterceptor.genCompleteBefore(request);
        return request;
    }

    @Override
    public Response<List<ResponseBorrowHistory>> getBorrowHistory() {
        // Same flow as getCurrBorrowInfo: no listener, and the result reaches only
        // getBorrowHistoryCallback.
        getBorrowHistory(null);
        return null;
    }

    public Response<List<ResponseBorrowHistory>> getBorrowHistory(final Listener<Response<List<ResponseBorrowHistory>>, Object, Object> listener) {
        Request request = genGetBorrowHistoryRequest(listener);
        request.setListener(new Listener<Response<List<ResponseBorrowHistory>>, Object, Object>() {
            @Override
            public void onRawData(Request r, byte[] data) {
                if(listener!=null)
                    listener.onRawData(r,data);
            }

            @Override
            public void onTranslateJson(Request r, String json) {
                if(listener!=null)
                    listener.onTranslateJson(r,json);
            }

            @Override
            public void onResponseListener(Request r, Response<List<ResponseBorrowHistory>> result, Object result2, Object cookedResult) {
                // The hook receives the whole history list before the caller's listener does.
                getBorrowHistoryCallback(r, result);
                if (listener!=null)
                    listener.onResponseListener(r,result,result2,cookedResult);
            }

            @Override
            public void onErrorListener(Request r, String error) {
                if(listener!=null)
                    listener.onErrorListener(r,error);
            }
        });
        request.start();
        return null;
    }

    public void getBorrowHistoryCallback(Request r, Response<List<ResponseBorrowHistory>> result) {
        //after do something...
    }

    public Request genRepayRequest(long orderId,String capitalAmt,final Listener<Response<String>,Object,Object> listener) {
        // Besides orderId and capitalAmt, every repayment sends isClose and loanNum fixed to the
        // string "1"; the amount is passed through as the caller's string, unparsed.
        Request request=new Request("post","repayment/repayment").put("isClose","1").put("loanNum","1").setListener(listener).put("orderId",orderId).put("capitalAmt",capitalAmt);
        if (mInterceptor!=null) mInterceptor.genCompleteBefore(request);
        return request;
    }

    @Override
    public Response<String> repay(long orderId, String capitalAmt) {
        // No listener here, so a repayment's outcome is visible only through repayCallback.
        repay(orderId,capitalAmt,null);
        return null;
    }

    public Response<String> repay(long orderId, String capitalAmt, final Listener<Response<String>, Object, Object> listener) {
        Request request = genRepayRequest(orderId, capitalAmt, listener);
        request.setListener(new Listener<Response<String>, Object, Object>() {
            @Override
            public void onRawData(Request r, byte[] data) {
                if(listener!=null)
                    listener.onRawData(r,data);
            }

            @Override
            public void onTranslateJson(Request r, String json) {
                if(listener!=null)
                    listener.onTranslateJson(r,json);
            }

            @Override
            public void onResponseListener(Request r, Response<String> result, Object result2, Object cookedResult) {
                // repayCallback runs before the caller's listener on every response, but not on
                // errors.
                repayCallback(r, result);
                if (listener!=null)
                    listener.onResponseListener(r,result,result2,cookedResult);
            }

            @Override
            public void onErrorListener(Request r, String error) {
                if(listener!=null)
                    listener.onErrorListener(r,error);
            }
        });
        request.start();
        return null;
    }

    /**
     * Empty hook for repayment responses, meant to be overridden.
     */
    public void repayCallback(Request r, Response<String> result) {
        //after do something...
    }

    public Request genGetLoanExtensionInfoRequest(String loanAmount,final Listener<Response<ResponseLoanExtension>,Object,Object> listener) {
        // loanAmount goes as a parameter of a get request, matching the explicit get in the
        // interface annotation.
        Request request=new Request("get","query/getLoanDetail").setListener(listener).put("loanAmount",loanAmount);
        if (mInterceptor!=null) mInterceptor.genCompleteBefore(request);
        return request;
    }

    @Override
    public Response<ResponseLoanExtension> getLoanExtensionInfo(String loanAmount) {
        // Same flow as the others: no listener, result seen only by getLoanExtensionInfoCallback.
        getLoanExtensionInfo(loanAmount,null);
        return null;
    }

    public Response<ResponseLoanExtension> getLoanExtensionInfo(String loanAmount, final Listener<Response<ResponseLoanExtension>, Object, Object> listener) {
        Request request = genGetLoanExtensionInfoRequest(loanAmount, listener);
        request.setListener(new Listener<Response<ResponseLoanExtension>, Object, Object>() {
            @Override
            public void onRawData(Request r, byte[] data) {
                if(listener!=null)
                    listener.onRawData(r,data);
            }

            @Override
            public void onTranslateJson(Request r, String json) {
                if(listener!=null)
                    listener.onTranslateJson(r,json);
            }

            @Override
            public void onResponseListener(Request r, Response<ResponseLoanExtension> result, Object result2, Object cookedResult) {
                // Hook first, then the caller's listener, as in every endpoint here.
                getLoanExtensionInfoCallback(r, result);
                if (listener!=null)
                    listener.onResponseListener(r,result,result2,cookedResult);
            }

            @Override
            public void onErrorListener(Request r, String error) {
                if(listener!=null)
                    listener.onErrorListener(r,error);
            }
        });
        request.start();
        return null;
    }

    /**
     * Empty hook for extension-detail responses, meant to be overridden.
     */
    public void getLoanExtensionInfoCallback(Request r, Response<ResponseLoanExtension> result) {
        //after do something...
    }

    public Request genLoanExtensionRequest(String loanOrderId,String orderRenewalAmt,final Listener<Response<String>,Object,Object> listener) {
        // Sends loanNum fixed to "1" along with the order id and renewal amount, both passed
        // through as strings; unlike repay, no isClose is sent.
        Request request=new Request("post","repayment/renewal").put("loanNum","1").setListener(listener).put("loanOrderId",loanOrderId).put("orderRenewalAmt",orderRenewalAmt);
        if (mInterceptor!=null) mInterceptor.genCompleteBefore(request);
        return request;
    }

    @Override
    public Response<String> loanExtension(String loanOrderId, String orderRenewalAmt) {
        // No listener, so the extension's outcome is visible only through loanExtensionCallback.
        loanExtension(loanOrderId,orderRenewalAmt,null);
        return null;
    }

    public Response<String> loanExtension(String loanOrderId, String orderRenewalAmt, final Listener<Response<String>, Object, Object> listener) {
        Request request = genLoanExtensionRequest(loanOrderId, orderRenewalAmt, listener);
        request.setListener(new Listener<Response<String>, Object, Object>() {
            @Override
            public void onRawData(Request r, byte[] data) {
                if(listener!=null)
                    listener.onRawData(r,data);
            }

            @Override
            public void onTranslateJson(Request r, String json) {
                if(listener!=null)
                    listener.onTranslateJson(r,json);
            }

            @Override
            public void onResponseListener(Request r, Response<String> result, Object result2, Object cookedResult) {
                // The hook runs before the caller's listener; errors go straight to the listener.
                loanExtensionCallback(r, result);
                if (listener!=null)
                    listener.onResponseListener(r,result,result2,cookedResult);
            }

            @Override
            public void onErrorListener(Request r, String error) {
                if(listener!=null)
                    listener.onErrorListener(r,error);
            }
        });
        // Starts only after the wrapper replaces the listener set in genLoanExtensionRequest.
        request.start();
        return null;
    }

    /**
     * Empty hook for extension responses, meant to be overridden.
     */
    public void loanExtensionCallback(Request r, Response<String> result) {
        //after do something...
    }

}
