/*
 * Shows a centered confirmation dialog for a loan request. It is created with an amount and a
 * period in its arguments, and onCreate copies them into fields. Building the dialog requests
 * extension info for the amount and fills five text rows from the reply. The commit button does
 * nothing until that reply has stored an order id. It then sends a loan application with the same
 * amount and period, and on success opens the success screen, broadcasts a borrow status change
 * and closes both the dialog and its host activity.
 */
package com.obreno.jialiyoukuang.product;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fastlib.app.EventObserver;
import com.fastlib.app.module.FastActivity;
import com.fastlib.utils.DensityUtils;
import com.fastlib.utils.ScreenUtils;
import com.fastlib.utils.Utils;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.common.AppListener;
import com.obreno.jialiyoukuang.common.DataListener;
import com.obreno.jialiyoukuang.common.model.event.EventBorrowStatusChanged;
import com.obreno.jialiyoukuang.common.model.response.Response;
import com.obreno.jialiyoukuang.order.model.OrderInterface_G;
import com.obreno.jialiyoukuang.order.model.response.ResponseLoanExtension;
import com.obreno.jialiyoukuang.product.activity.BorrowSuccessActivity;
import com.obreno.jialiyoukuang.product.model.ProductInterface_G;

import java.util.Locale;

public class BorrowDetailDialog extends DialogFragment{

    private OrderInterface_G mOrderModel=new OrderInterface_G();
    private ProductInterface_G mProductModel=new ProductInterface_G();
    private String mBorrowCount;
    private String mPeriod;
    /**
     * Set only by the extension info callback. It is null until then, and commit checks it to know
     * the info has arrived.
     */
    private String mLoanOrderId;

    /**
     * Both values are display strings as read from the borrow screen, stored under the keys that
     * onCreate reads back.
     */
    public static BorrowDetailDialog getInstance(String borrowCount,String period){
        Bundle bundle=new Bundle();
        bundle.putString("borrowCount",borrowCount);
        bundle.putString("period",period);
        BorrowDetailDialog dialog=new BorrowDetailDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Writes into the existing arguments bundle instead of replacing it, so it needs an instance
     * made by getInstance. The fields only take these values when onCreate runs.
     */
    public void setInitData(String borrowCount,String period){
        getArguments().putString("borrowCount",borrowCount);
        getArguments().putString("period",period);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBorrowCount=getArguments().getString("borrowCount");
        mPeriod=getArguments().getString("period");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing happens here because the dialog window exists by now. The width leaves a 20dp
        // margin on each side: a 1080px screen at 3x density gives 1080 - 60*2 = 960px. The
        // window's current height is kept.
        int width= ScreenUtils.getScreenWidth()- DensityUtils.dp2px(getContext(),20f)*2;
        Window window=getDialog().getWindow();
        window.setLayout(width,getDialog().getWindow().getAttributes().height);
        // A transparent window background means only the inflated layout is drawn, not the default
        // dialog frame.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.CENTER);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view= LayoutInflater.from(getContext()).inflate(R.layout.dialog_borrow_detail,null);
        final TextView extensionCount= view.findViewById(R.id.extensionCount);
        final TextView extensionFee= view.findViewById(R.id.extensionFee);
        final TextView extensionTimeLimit= view.findViewById(R.id.extensionTimeLimit);
        final TextView timeOutFee= view.findViewById(R.id.timeOutFee);
        final TextView procedureFee= view.findViewById(R.id.serviceFee);
        // The request starts as soon as the dialog is built, and the rows fill in when the reply
        // arrives.
        mOrderModel.getLoanExtensionInfo(mBorrowCount, new DataListener<ResponseLoanExtension>() {
            @Override
            protected void onDataCallback(Response<ResponseLoanExtension> rawResult, ResponseLoanExtension le) {
                int normalColor=extensionCount.getResources().getColor(R.color.textPrimary);
                mLoanOrderId=le.orderId;
                String extensionCountStr= String.format(Locale.getDefault(),"%s元",mBorrowCount);
                // Each row is a value plus a unit suffix, and the colored span is the value length
                // plus the suffix length, so it covers the whole text; amount "1500" gives "1500元"
                // and span 0..5.
                extensionCount.setText(Utils.getTextSomeOtherColor(0,mBorrowCount.length()+1,extensionCountStr,normalColor));
                // An empty or missing field shows the fallback text 查询失败 instead of a number, and
                // the same rule holds for each of the four fee rows.
                if(!TextUtils.isEmpty(le.serviceFee)){
                    String extensionFeeStr=String.format(Locale.getDefault(),"%s元",le.serviceFee);
                    extensionFee.setText(Utils.getTextSomeOtherColor(0,le.serviceFee.length()+1,extensionFeeStr,normalColor));
                }else extensionFee.setText("查询失败");
                if(!TextUtils.isEmpty(le.feeAmount)){
                    String serviceFee=String.format(Locale.getDefault(),"%s元",le.feeAmount);
                    procedureFee.setText(Utils.getTextSomeOtherColor(0,le.feeAmount.length()+1,serviceFee,normalColor));
                }else procedureFee.setText("查询失败");
                if(!TextUtils.isEmpty(le.loanPeriod)){
                    String timeLimit=String.format(Locale.getDefault(),"%s天",le.loanPeriod);
                    extensionTimeLimit.setText(Utils.getTextSomeOtherColor(0,le.loanPeriod.length()+1,timeLimit,normalColor));
                }else extensionTimeLimit.setText("查询失败");
                if(!TextUtils.isEmpty(le.overdueAmt)){
                    String timeOut=String.format(Locale.getDefault(),"%s元/天",le.overdueAmt);
                    // The suffix here is three characters, hence length()+3; overdue "12" gives
                    // "12元/天" and span 0..5.
                    timeOutFee.setText(Utils.getTextSomeOtherColor(0,le.overdueAmt.length()+3,timeOut,normalColor));
                }else timeOutFee.setText("查询失败");
            }
        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss lets the dialog close even after the host has saved its
                // state.
                dismissAllowingStateLoss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        view.findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before the extension info arrives are ignored. The application itself
                // sends the period and amount, not the order id.
                if(mLoanOrderId!=null){
                    // The loading overlay is only used when the host is a FastActivity, and
                    // complete hides it again.
                    if (getActivity() != null && getActivity() instanceof FastActivity) {
                        ((FastActivity) getActivity()).loading();
                    }
                    mProductModel.loanApply(mPeriod,mBorrowCount, new AppListener<String>() {
                        @Override
                        public void onSuccess(Response<String> rawResult, String result) {
                            // The success screen and the status event both use getContext, so they
                            // run before the dialog is dismissed and the host is finished.
                            startActivity(new Intent(getContext(),BorrowSuccessActivity.class));
                            EventObserver.getInstance().sendEvent(getContext(),new EventBorrowStatusChanged());
                            dismissAllowingStateLoss();
                            if(getActivity()!=null)
                                getActivity().finish();
                        }

                        @Override
                        public void complete() {
                            super.complete();
                            if (getActivity() != null && getActivity() instanceof FastActivity) {
                                ((FastActivity) getActivity()).dismissLoading();
                            }
                        }
                    });
                }
            }
        });
        // The view is wrapped in a plain AlertDialog, and onStart then resizes that dialog's
        // window.
        return new AlertDialog.Builder(getContext()).setView(view).create();
    }
}
