/*
 * Two integer status flags returned by the server, one for renewal and one for merchant
 * statistics.
 */
package com.obreno.jialiyoukuang.product.model.response;

/**
 * 展期与商户统计配置
 */
public class ResponseAdvertisingConfig {
    public int renewalStatus;
    public int merchantStatus;
}
