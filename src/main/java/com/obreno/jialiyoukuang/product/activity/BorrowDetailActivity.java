/*
 * Lets the user pick a loan amount on a seek bar within the product's limits, then opens the
 * confirmation dialog for that amount and the product period. Entry goes through
 * startBorrowDetailActivity, which checks the user's loan status first and opens this screen only
 * on success. Once shown, init fetches the product limits, sets the bar to its top step and keeps
 * the amount text in step with user drags. The borrow button hands the displayed texts to a single
 * reused dialog.
 */
package com.obreno.jialiyoukuang.product.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.fastlib.app.FastDialog;
import com.fastlib.app.module.FastActivity;
import com.fastlib.net.Request;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.account.activity.VerifyCenterActivity;
import com.obreno.jialiyoukuang.app.TitleActivity;
import com.obreno.jialiyoukuang.common.AppListener;
import com.obreno.jialiyoukuang.common.DataListener;
import com.obreno.jialiyoukuang.common.model.response.Response;
import com.obreno.jialiyoukuang.common.widget.OnSeekBarChangedListenerAdapter;
import com.obreno.jialiyoukuang.product.BorrowDetailDialog;
import com.obreno.jialiyoukuang.product.model.ProductInterface_G;
import com.obreno.jialiyoukuang.product.model.response.ResponseProductInfo;

import java.util.Locale;

@ContentView(R.layout.act_borrow)
public class BorrowDetailActivity extends TitleActivity{

    @Bind(R.id.borrowCount)
    SeekBar mBorrowCount;
    @Bind(R.id.priceCount)
    TextView mPriceCount;
    @Bind(R.id.borrowMin)
    TextView mBorrowMin;
    @Bind(R.id.borrowMax)
    TextView mBorrowMax;
    @Bind(R.id.borrowTimeLimit)
    TextView mBorrowTimeLimit;

    /**
     * Created on the first borrow tap and reused afterwards, with its arguments updated each time.
     */
    BorrowDetailDialog mDialog;
    ProductInterface_G mProductModel=new ProductInterface_G();

    /**
     * Lowest product amount, kept so seek bar progress can be turned back into an amount; it is 0
     * until product info arrives.
     */
    float mMinBorrow=0f;

    /**
     * Checks loan status before opening the screen. Error "000002" offers to open the verification
     * center, "000005" (refused) opens the merchant screen with its credit section, and other errors
     * use the default handling. The loading indicator
     * is used only for a FastActivity context.
     */
    public static void startBorrowDetailActivity(final Context context, final FragmentManager fm){
        if(context instanceof FastActivity)
            ((FastActivity)context).loading();
        ProductInterface_G productModel=new ProductInterface_G();
        productModel.checkUserLoanStatus(new AppListener<String>() {
            @Override
            public void error(Request r,Exception e) {
                if(context instanceof FastActivity)
                    ((FastActivity)context).dismissLoading();
                // The error code compared here is read from the listener for this failed status
                // check.
                if(TextUtils.equals(mErrorCode,Response.CODE_USER_NOT_AUTH))
                    FastDialog.showMessageDialog("前往认证中心完成认证吗？",true)
                            .setTitle("您还未认证")
                            .show(fm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    context.startActivity(new Intent(context,VerifyCenterActivity.class));
                                }
                            });
                else if(TextUtils.equals(mErrorCode,Response.CODE_USER_AUTH_REFUSED))
                    context.startActivity(new Intent(context,AdvertisingMerchantActivity.class).putExtra(AdvertisingMerchantActivity.ARG_BOOL_CREDIT_OPEN,true));
                else
                    super.error(r,e);
            }

            @Override
            public void onSuccess(Response<String> rawResult, String result) {
                if(context instanceof FastActivity)
                    ((FastActivity)context).dismissLoading();
                context.startActivity(new Intent(context,BorrowDetailActivity.class));
            }
        });
    }

    @Override
    public void init() {
        mProductModel.getProductInfo(new DataListener<ResponseProductInfo>() {
            @Override
            protected void onDataCallback(Response<ResponseProductInfo> rawResult, ResponseProductInfo data) {
                // each seek bar step is worth 100
                int maxProgress= (int) ((data.productMaxAmt-data.productMinAmt)/100f);
                mMinBorrow=data.productMinAmt;
                // With min 500 and max 3000 the bar gets (3000-500)/100 = 25 steps. The cast
                // truncates, so a range of 2550 still gives 25.
                mBorrowCount.setMax(maxProgress);
                // Starting at the top step matches the amount text, which shows the maximum.
                mBorrowCount.setProgress(maxProgress);
                mPriceCount.setText(String.format(Locale.getDefault(),"%d",Math.round(data.productMaxAmt)));
                mBorrowMin.setText(String.format(Locale.getDefault(),"%d元",Math.round(data.productMinAmt)));
                mBorrowMax.setText(String.format(Locale.getDefault(),"%d元",Math.round(data.productMaxAmt)));
                // This period text is later passed to the dialog as is.
                mBorrowTimeLimit.setText(String.format(Locale.getDefault(),"%d",data.productPeriod));
            }
        });
        mBorrowCount.setOnSeekBarChangeListener(new OnSeekBarChangedListenerAdapter(){
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the text, so the setProgress call above does not
                // overwrite the maximum written from the response; progress 10 with min 500 shows
                // 10*100+500 = 1500.
                if(fromUser){
                    int normalPrice= (int) (progress*100+mMinBorrow);
                    mPriceCount.setText(String.format(Locale.getDefault(),"%d",normalPrice));
                }
            }
        });
    }

    @Bind(R.id.borrow)
    private void commit(){
        // Nothing happens while the amount text reads "0". Otherwise the current amount and period
        // texts are passed on as strings.
        if(!"0".equals(mPriceCount.getText().toString())){
            if(mDialog==null)
                mDialog=BorrowDetailDialog.getInstance(mPriceCount.getText().toString(),mBorrowTimeLimit.getText().toString());
            else
                mDialog.setInitData(mPriceCount.getText().toString(),mBorrowTimeLimit.getText().toString());
            mDialog.show(getSupportFragmentManager(),"borrowDetailInfo");
        }
    }

    @Override
    public boolean isLightingBar() {
        return false;
    }
}
