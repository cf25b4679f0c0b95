/*
 * Product limits: the minimum and maximum amount, the period and a customer image.
 */
package com.obreno.jialiyoukuang.product.model.response;

public class ResponseProductInfo {
    public float productMinAmt;
    public float productMaxAmt;
    public int productPeriod;
    public String customerImage;
}
