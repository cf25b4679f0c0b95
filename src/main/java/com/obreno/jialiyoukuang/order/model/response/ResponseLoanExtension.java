/*
 * Extension details for a loan amount; every field, including orderId, is a string.
 */
package com.obreno.jialiyoukuang.order.model.response;

public class ResponseLoanExtension {
    public String overdueAmt;
    public String loanAmt;
    public String loanPeriod;
    public String serviceFee;
    public String feeAmount;
    public String renewalAmount;
    public String orderId;
}
