/*
 * Declares the product server calls as annotated methods, each @BaseParam giving a path and, for
 * some, an HTTP method. ProductInterface_G implements every method by building and starting a
 * fastlib Request, using POST where no method is given and always returning null, so the return
 * types here describe the expected response rather than what callers receive.
 */
package com.obreno.jialiyoukuang.product.model;

import com.fastlib.net.BaseParam;
import com.fastlib.net.Net;
import com.obreno.jialiyoukuang.common.model.response.Response;
import com.obreno.jialiyoukuang.common.model.response.ResponseIndex;
import com.obreno.jialiyoukuang.product.model.response.ResponseAdvertisingConfig;
import com.obreno.jialiyoukuang.product.model.response.ResponseAdvertisingMerchant;
import com.obreno.jialiyoukuang.product.model.response.ResponseProductInfo;

import java.util.List;

@Net(customerRequest = "com.obreno.jialiyoukuang.product.activity.AppRequest")
public interface ProductInterface {

    @BaseParam(method = "get",url = "bannerImage")
    Response<List<String>> getBanner();

    @BaseParam(url = "/query/getCustomerInfo")
    Response<ResponseProductInfo> getProductInfo();

    @BaseParam(method = "get",url = "query/checkUserLoanStatus")
    Response<String> checkUserLoanStatus();

    @BaseParam(method = "get",url = "merchant/getMerchantList")
    List<ResponseAdvertisingMerchant> getAdvertisingMerchant();

    /**
     * The only absolute URL here; the other paths are relative.
     */
    @BaseParam(method = "get",url = "http://admin.lender.example/getMerchantConfig")
    Response<ResponseAdvertisingConfig> getAdvertisingConfig(String owner);

    /**
     * ProductInterface_G names the first parameter periods and sends it under that key.
     */
    @BaseParam(url ="loan/Apply")
    Response<String> loanApply(String period,String amount);

    @BaseParam(url = "statics")
    String statistical(String channel);

    @BaseParam(url = "home/getHomeInfo")
    Response<ResponseIndex> getIndex();
}
