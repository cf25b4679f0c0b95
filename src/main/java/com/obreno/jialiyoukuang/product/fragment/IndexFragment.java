/*
 * Highlights a fixed range of the borrow-limit text, shows the first banner image from the server,
 * and sends a borrow tap either to login or to the borrow detail flow. alreadyPrepared fires the
 * first banner request, and an EventTabRefresh aimed at this class fires it again. The request
 * goes through ProductInterface_G, whose result arrives in a DataListener callback rather than as
 * a return value.
 */
package com.obreno.jialiyoukuang.product.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.fastlib.annotation.Event;
import com.fastlib.app.module.FastFragment;
import com.fastlib.utils.Utils;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.account.UserManager;
import com.obreno.jialiyoukuang.account.activity.LoginActivity;
import com.obreno.jialiyoukuang.common.DataListener;
import com.obreno.jialiyoukuang.common.model.event.EventLoginStateChanged;
import com.obreno.jialiyoukuang.common.model.event.EventTabRefresh;
import com.obreno.jialiyoukuang.common.model.response.Response;
import com.obreno.jialiyoukuang.product.activity.BorrowDetailActivity;
import com.obreno.jialiyoukuang.product.model.ProductInterface_G;

import java.util.List;

/**
 * 首页
 */
@ContentView(R.layout.frag_main)
public class IndexFragment extends FastFragment {

    @Bind(R.id.banner)
    ImageView mBanner;
    @Bind(R.id.borrowLimit)
    TextView mBorrowLimit;

    /**
     * Built with the no-argument constructor, so no request interceptor touches these requests.
     */
    ProductInterface_G mProductModel = new ProductInterface_G();

    @Override
    public void alreadyPrepared() {
        // Reads the text the layout already set; the 5 to 9 range below is applied to that string,
        // so editing the layout text shifts what gets colored.
        String borrowLimitStr = mBorrowLimit.getText().toString();
        //高亮额度数字
        mBorrowLimit.setText(Utils.getTextSomeOtherColor(5,9,borrowLimitStr,getResources().getColor(R.color.colorPrimary)));
        requestBanner();
    }

    private void requestBanner(){
        mProductModel.getBanner(new DataListener<List<String>>() {
            @Override
            protected void onDataCallback(Response<List<String>> rawResult, List<String> data) {
                // Only the first URL is shown; a null or empty list, or a fragment whose
                // getContext() is null, leaves the banner unchanged.
                if(data!=null&&!data.isEmpty()&&getContext()!=null)
                    Glide.with(getContext()).load(data.get(0)).into(mBanner);
            }
        });
    }

    @Event
    private void eLoginStatusChanged(EventLoginStateChanged event){
    }

    @Event
    private void eTabRefresh(EventTabRefresh event){
        // A refresh aimed at any other class is ignored.
        if(event.getmTarget()==getClass())
            requestBanner();
    }

    @Bind(R.id.borrow_now)
    private void borrowNow(){
        if(!UserManager.getInstance().isLogin())
            startActivity(LoginActivity.class);
        else
            BorrowDetailActivity.startBorrowDetailActivity(getContext(),getChildFragmentManager());
    }

}
