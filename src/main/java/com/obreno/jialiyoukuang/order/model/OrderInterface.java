/*
 * Declares six order-related server calls: current loan, order details, borrowing history,
 * repayment, extension details and the extension itself. Each method carries its relative URL in
 * @BaseParam, with get given explicitly for two of them. OrderInterface_G implements them by
 * building a Request with that URL and the method arguments as named parameters, so the return
 * types here describe the response body rather than a value callers receive.
 */
package com.obreno.jialiyoukuang.order.model;

import com.fastlib.net.BaseParam;
import com.fastlib.net.Net;
import com.obreno.jialiyoukuang.common.model.response.Response;
import com.obreno.jialiyoukuang.order.model.response.ResponseBorrowHistory;
import com.obreno.jialiyoukuang.order.model.response.ResponseBorrowInfo;
import com.obreno.jialiyoukuang.order.model.response.ResponseLoanExtension;

import java.util.List;

@Net
public interface OrderInterface {
    /**
     * 获取现有借款信息
     *
     * @return 当前情况
     */
    @BaseParam(url = "query/findLoaningOrder", method = "get")
    Response<ResponseBorrowInfo> getCurrBorrowInfo();

    /**
     * 获取订单信息
     *
     * @return 当前情况
     */
    @BaseParam(url = "query/findOrderInfo")
    Response<ResponseBorrowInfo> getOrderInfo(long orderId);

    /**
     * 获取借款历史订单
     */
    @BaseParam(url = "query/findHistoryOrders")
    Response<List<ResponseBorrowHistory>> getBorrowHistory();

    /**
     * 还款
     */
    @BaseParam(url = "repayment/repayment")
    Response<String> repay(long orderId, String capitalAmt);

    /**
     * 获取延期还款信息
     */
    @BaseParam(url = "query/getLoanDetail", method = "get")
    Response<ResponseLoanExtension> getLoanExtensionInfo(String loanAmount);

    /**
     * 延期还款
     */
    @BaseParam(url = "repayment/renewal")
    Response<String> loanExtension(String loanOrderId, String orderRenewalAmt);

}
