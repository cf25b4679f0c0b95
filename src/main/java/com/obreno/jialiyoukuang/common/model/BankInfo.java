/*
 * One bank that can be bound, with its name and icon URL, as the support bank list returns it.
 */
package com.obreno.jialiyoukuang.common.model;

/**
 * 支持绑定的银行
 */
public class BankInfo {
    public String bankName;
    public String bankIconUrl;
}
