/*
 * Lists advertised merchants in a grid. When started with the credit flag set, it also shows a
 * credit section whose button starts the credit flow. The merchant list is fetched once in init
 * and handed to the adapter. Tapping a merchant first reports a statistics hit for its alias, then
 * opens its url in the web view screen. The report is a two-step chain: the user's advertising
 * config is fetched, and its merchantStatus picks the base address the report is sent to.
 */
package com.obreno.jialiyoukuang.product.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fastlib.adapter.BaseRecyAdapter;
import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.fastlib.annotation.LocalData;
import com.fastlib.base.CommonViewHolder;
import com.fastlib.net.NetManager;
import com.fastlib.net.Request;
import com.fastlib.net.listener.SimpleListener;
import com.fastlib.utils.DensityUtils;
import com.fastlib.widget.GridDecoration;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.account.UserManager;
import com.obreno.jialiyoukuang.app.TitleActivity;
import com.obreno.jialiyoukuang.common.DataListener;
import com.obreno.jialiyoukuang.common.activity.WebViewActivity;
import com.obreno.jialiyoukuang.common.model.response.Response;
import com.obreno.jialiyoukuang.common.utils.CreditUtils;
import com.obreno.jialiyoukuang.product.adapter.AuthUnpassAdapter;
import com.obreno.jialiyoukuang.product.model.ProductInterface_G;
import com.obreno.jialiyoukuang.product.model.response.ResponseAdvertisingConfig;
import com.obreno.jialiyoukuang.product.model.response.ResponseAdvertisingMerchant;

import java.util.List;
import java.util.Locale;

@ContentView(R.layout.act_auth_unpass)
public class AdvertisingMerchantActivity extends TitleActivity{
    @Bind(R.id.grid) RecyclerView   mGrid;
    @Bind(R.id.creditLayout)
    	 View             mCreditLayout;
         AuthUnpassAdapter mAdapter;

    /**
     * Bound to the launch extra with key ARG_BOOL_CREDIT_OPEN; the borrow flow sets it to true
     * when the user's authentication was refused.
     */
    @LocalData(ARG_BOOL_CREDIT_OPEN)
    boolean isOpenCredit;

    ProductInterface_G mProductModel=new ProductInterface_G();

    public static final String ARG_BOOL_CREDIT_OPEN="openCreditVerify";

    @Override
    public void init() {
        // Equal 2dp spacing in both directions between grid cells.
        mGrid.addItemDecoration(new GridDecoration(DensityUtils.dp2px(this,2),DensityUtils.dp2px(AdvertisingMerchantActivity.this,2)));
        mGrid.setAdapter(mAdapter=new AuthUnpassAdapter());
        mAdapter.setOnItemClickListener(new BaseRecyAdapter.OnItemClickListener<ResponseAdvertisingMerchant>() {
            @Override
            public void onItemClick(int position, CommonViewHolder holder, final ResponseAdvertisingMerchant data) {
                // The report is fired without waiting, so the web page opens at once whatever the
                // report's outcome.
                requestStatistical(data.alias);
                WebViewActivity.launcherH5(AdvertisingMerchantActivity.this,data.url);
            }
        });
        mProductModel.getAdvertisingMerchant(new SimpleListener<List<ResponseAdvertisingMerchant>>() {
            @Override
            public void onResponseListener(Request r, List<ResponseAdvertisingMerchant> result) {
                mAdapter.setData(result);
            }
        });
        // Visibility depends only on the launch flag and is set once per init.
        mCreditLayout.setVisibility(isOpenCredit?View.VISIBLE:View.GONE);
    }

    @Bind(R.id.toCredit)
    private void toCredit(){
        CreditUtils.startCredit(this);
    }

    private void requestStatistical(final String channel){
        // The current user's owner is read directly, so UserManager must hold a user when a
        // merchant is tapped.
        mProductModel.genGetAdvertisingConfigRequest(UserManager.getInstance().getUser().owner, new DataListener<ResponseAdvertisingConfig>() {

            @Override
            protected void onDataCallback(Response<ResponseAdvertisingConfig> rawResult, final ResponseAdvertisingConfig config) {
                // merchantStatus 0 reports to the admin server, otherwise to the regular root address
                Request request=new Request(String.format(Locale.getDefault(),"%s%s",config.merchantStatus==0?"http://admin.example/": NetManager.getInstance().getRootAddress(),"statics"));
                request.put("channel",channel);
                // Flagged as already holding its root address, since the URL built above already
                // includes the chosen base; the merchant alias goes in the channel parameter.
                request.setHadRootAddress(true);
                request.setListener(new SimpleListener<String>() {
                    @Override
                    public void onResponseListener(Request r, String result) {
                        // The reply is only printed, and nothing else depends on it.
                        System.out.println("统计返回:"+result);
                    }
                });
                net(request);
            }
        }).setHadRootAddress(true).start();
    }
}
