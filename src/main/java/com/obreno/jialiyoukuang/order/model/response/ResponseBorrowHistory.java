/*
 * One entry of the borrowing-history list; amounts and times stay strings, and the boxed
 * overdueDays may be null.
 */
package com.obreno.jialiyoukuang.order.model.response;

public class ResponseBorrowHistory {
    public long orderId;
    public String loanAmt;
    public String applyTime;
    public String repaymentTime;
    public String repaymentAmt;
    public Integer overdueDays;
    public String overdueAmt;
    public boolean close;
}
