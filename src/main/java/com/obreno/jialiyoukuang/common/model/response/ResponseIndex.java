/*
 * Home-page payload with two lists: the products to show and the banner entries.
 */
package com.obreno.jialiyoukuang.common.model.response;

import com.obreno.jialiyoukuang.common.model.Product;
import com.obreno.jialiyoukuang.common.model.ResponseBanner;

import java.util.List;

public class ResponseIndex {

    public List<Product> goodsList;
    public List<ResponseBanner> bannerList;
}
