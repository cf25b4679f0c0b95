/*
 * Loan details returned for the current loan and for a single order; status is a string code, with
 * three named values kept as constants.
 */
package com.obreno.jialiyoukuang.order.model.response;

public class ResponseBorrowInfo {
    public static final String STATUS_CLEAN = "5";
    public static final String STATUS_RENEWAL_PROCESS = "9";
    public static final String STATUS_REPAY_PROCESS = "12";

    public String loanAmt;
    public String overdueAmt;
    public String repaymentTime;
    public String totalAmount;
    public long orderId;
    public String status;
}
