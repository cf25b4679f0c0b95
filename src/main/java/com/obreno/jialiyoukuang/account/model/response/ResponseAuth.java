/*
 * Holds the four verification flags and the carrier check's status code, and turns that code into
 * a display label.
 */
package com.obreno.jialiyoukuang.account.model.response;

/**
 * 认证状态
 */
public class ResponseAuth {
    public boolean isAuth;//个人身份认证
    public boolean isBasic;//联系人认证
    public boolean isYys;//运营商认证
    public boolean isBank;//银行卡认证
    public String isYysCode;//运营商认证状态 1认证中 2已认证 3认证失败
    public String yysUrl;

    /**
     * Codes 1, 2 and 3 map to in progress, done and failed; null or any other value reads as 未认证.
     */
    public String formatYysCode(){
        if("1".equals(isYysCode))
            return "认证中";
        else if("2".equals(isYysCode))
            return "已认证";
        else if("3".equals(isYysCode))
            return "认证失败";
        return "未认证";
    }
}
