/*
 * One partner entry with display name, slogan, image, target URL and alias.
 */
package com.obreno.jialiyoukuang.product.model.response;

/**
 * 导流商户
 */
public class ResponseAdvertisingMerchant {
    public String name;
    public String slogan;
    public String image;
    public String url;
    public String alias;
}
