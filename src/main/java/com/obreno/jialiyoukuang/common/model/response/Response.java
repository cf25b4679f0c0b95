/*
 * Generic server reply envelope holding a status code string, a message and a typed data payload.
 * The codes are six-digit strings that keep their leading zeros, so compare them with equals, not
 * ==. CODE_SUCCESS marks success and each other constant names a specific refusal.
 */
package com.obreno.jialiyoukuang.common.model.response;

public class Response<T> {
    /**成功状态码*/
    public static final String CODE_SUCCESS="000000";
    /**当前状态存在不能操作的订单*/
    public static final String CODE_ORDER_AUDITING="000140";
    /**已有一笔正在还款的订单*/
    public static final String CODE_REPAYING="030002";
    /**订单已展期无法操作*/
    public static final String CODE_LOAN_EXTENSION="030022";
    /**订单异常*/
    public static final String CODE_LOAN_EXCEPTION="010033";
    /**用户未认证*/
    public static final String CODE_USER_NOT_AUTH="000002";
    /**用户审核拒绝*/
    public static final String CODE_USER_AUTH_REFUSED="000005";
    /**用户没有登录*/
    public static final String CODE_USER_UNLOGIN="010011";
    /**银行卡无法解绑*/
    public static final String CODE_BANKCARD_CANT_UNBIND="000205";


    public String code;
    public String message;
    public T data;
}
