/*
 * Shows a centered dialog for extending a loan, then sends the extension request and reports the
 * outcome. setBorrowCount must store the amount and order id as arguments before the fragment is
 * created, because onCreate reads them back into fields. onCreateDialog fetches the fee and period
 * for the whole-number amount and fills three text views. Commit calls requestLoanExtension, which
 * ends in one of two ways. On success it opens PaybackSuccessActivity with type 2 and posts
 * EventBorrowStatusChanged. If the error carries the loan-extension code, it hands off to
 * pollingLoanStatus, which re-reads the order once a second until a ten-second window from
 * mWatchDog runs out.
 */
package com.obreno.jialiyoukuang.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.fastlib.net.Request;
import com.fastlib.utils.DensityUtils;
import com.fastlib.utils.N;
import com.fastlib.utils.ScreenUtils;
import com.fastlib.utils.Utils;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.common.AppListener;
import com.obreno.jialiyoukuang.common.DataListener;
import com.obreno.jialiyoukuang.common.model.event.EventBorrowStatusChanged;
import com.obreno.jialiyoukuang.common.model.response.Response;
import com.obreno.jialiyoukuang.order.activity.PaybackSuccessActivity;
import com.obreno.jialiyoukuang.order.model.OrderInterface_G;
import com.obreno.jialiyoukuang.order.model.response.ResponseBorrowInfo;
import com.obreno.jialiyoukuang.order.model.response.ResponseLoanExtension;

import java.util.Locale;

/**
 * 展期弹窗
 */

public class LoanExtensionDialog extends DialogFragment{

    /**
     * Argument key for the borrowed amount, stored as text such as "1000.50".
     */
    public static final String ARG_STR_BORROW_COUNT="borrowCount";
    /**
     * Argument key for the order id; pollingLoanStatus parses it as a long.
     */
    public static final String ARG_STR_ORDER_ID="orderId";

    private OrderInterface_G mOrderModel=new OrderInterface_G();
    private String mBorrowCount;
    private String mOrderId;
    /**
     * Time in milliseconds when the extension request failed; pollingLoanStatus measures its
     * ten-second retry window from this value.
     */
    private long mWatchDog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless setBorrowCount ran before the fragment was added, so both
        // reads depend on that order.
        mBorrowCount=getArguments().getString(ARG_STR_BORROW_COUNT);
        mOrderId=getArguments().getString(ARG_STR_ORDER_ID);
    }

    public void setBorrowCount(String count,String orderId){
        Bundle args=new Bundle();
        args.putString(ARG_STR_BORROW_COUNT,count);
        args.putString(ARG_STR_ORDER_ID,orderId);
        setArguments(args);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Leaves a 20dp margin on each side; for example, a 1080px screen at density 3 gives 1080
        // - 60*2 = 960px. This runs in onStart because the dialog window exists by then.
        int width=ScreenUtils.getScreenWidth()-DensityUtils.dp2px(getContext(),20.0F)*2;
        Window window=getDialog().getWindow();
        // Keeps the window's current height and only overrides its width.
        window.setLayout(width,getDialog().getWindow().getAttributes().height);
        // The transparent window background lets the inflated layout's own background and corners
        // show.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.CENTER);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view= LayoutInflater.from(getContext()).inflate(R.layout.dialog_loan_extension,null);
        final TextView extensionCount= view.findViewById(R.id.extensionCount);
        final TextView extensionFee= view.findViewById(R.id.extensionFee);
        final TextView extensionTimeLimit= view.findViewById(R.id.extensionTimeLimit);

        //拉取展期数据
        mOrderModel.getLoanExtensionInfo(String.valueOf((int)Float.parseFloat(mBorrowCount)), new DataListener<ResponseLoanExtension>() {
            @Override
            protected void onDataCallback(Response<ResponseLoanExtension> rawResult,ResponseLoanExtension result) {
                int color=extensionCount.getResources().getColor(R.color.textPrimary);
                String str=String.format(Locale.getDefault(),"%s元",mBorrowCount);
                // The coloured span covers the number plus the one-character unit; "1000.50元" gets
                // colour over indices 0 to 8.
                extensionCount.setText(Utils.getTextSomeOtherColor(0,mBorrowCount.length()+1,str,color));

                // An empty or missing value shows the query-failed text instead of a bare unit.
                if(!TextUtils.isEmpty(result.renewalAmount)) {
                    str=String.format(Locale.getDefault(),"%s元",result.renewalAmount);
                    extensionFee.setText(Utils.getTextSomeOtherColor(0,result.renewalAmount.length()+1,str,color));
                }else
                    extensionFee.setText("查询失败");

                if(!TextUtils.isEmpty(result.loanPeriod)) {
                    str=String.format(Locale.getDefault(),"%s天",result.loanPeriod);
                    extensionTimeLimit.setText(Utils.getTextSomeOtherColor(0,result.loanPeriod.length()+1,str,color));
                }else
                    extensionTimeLimit.setText("查询失败");
            }
        });

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Without an order id the button does nothing, so no request is sent.
                if(mOrderId!=null)
                    requestLoanExtension();
            }
        });

        return new AlertDialog.Builder(getContext()).setView(view).create();
    }

    /**
     * 发送展期请求
     */
    private void requestLoanExtension(){
        // If the amount is not numeric, count stays 0 and "0" is sent.
        int count=0;
        try{
            count=(int)Float.parseFloat(mBorrowCount);
        }catch (NumberFormatException e){
        }
        // The loading indicator is shown only when the host is a FastActivity; instanceof is false
        // for a null activity.
        if(getActivity() instanceof FastActivity)
            ((FastActivity) getActivity()).loading();
        mOrderModel.loanExtension(mOrderId, String.valueOf(count), new AppListener<String>() {
            @Override
            public void onSuccess(Response<String> rawResult, String result) {
                Intent intent=new Intent(getContext(),PaybackSuccessActivity.class);
                intent.putExtra(PaybackSuccessActivity.ARG_INT_TYPE,2);
                startActivity(intent);
                EventObserver.getInstance().sendEvent(getContext(),new EventBorrowStatusChanged());
                dismissAllowingStateLoss();
                if(getActivity() instanceof FastActivity)
                    ((FastActivity) getActivity()).dismissLoading();
            }

            /**
             * 返回错误码030022时转为轮询订单状态
             * @param e 错误
             */
            @Override
            public void error(Request r, Exception e) {
                // Resets the polling window at the moment the failure arrives, so every retry
                // round gets a fresh ten seconds.
                mWatchDog=System.currentTimeMillis();
                if(e instanceof IllegalStateException&&Response.CODE_LOAN_EXTENSION.equals(e.getMessage()))
                    pollingLoanStatus();
                else {
                    // Other errors go to the default AppListener handling, and the loading state
                    // is cleared here because no polling will follow.
                    super.error(r, e);
                    if (getActivity() instanceof FastActivity)
                        ((FastActivity) getActivity()).dismissLoading();
                }
            }
        });
    }

    private void pollingLoanStatus(){
        // A non-numeric id makes Long.parseLong throw before any request is sent.
        mOrderModel.getOrderInfo(Long.parseLong(mOrderId), new DataListener<ResponseBorrowInfo>() {
            @Override
            protected void onDataCallback(Response<ResponseBorrowInfo> rawResult, ResponseBorrowInfo result) {
                // Each of the three branches ends by posting EventBorrowStatusChanged and
                // dismissing the dialog, so the host refreshes whatever the outcome.
                if(ResponseBorrowInfo.STATUS_CLEAN.equals(result.status)){
                    /* 5-成功 */
                    Intent intent=new Intent(getContext(),PaybackSuccessActivity.class);
                    intent.putExtra(PaybackSuccessActivity.ARG_INT_TYPE,2);
                    startActivity(intent);
                    EventObserver.getInstance().sendEvent(getContext(),new EventBorrowStatusChanged());
                    if (getActivity() instanceof FastActivity)
                        ((FastActivity) getActivity()).dismissLoading();
                    dismissAllowingStateLoss();
                }else if(ResponseBorrowInfo.STATUS_RENEWAL_PROCESS.equals(result.status)){
                    /* 9-处理中 */
                    if(System.currentTimeMillis()-mWatchDog<1000*10){
                        // new Handler() binds to the looper of the thread running this callback,
                        // and the next poll is posted one second later.
                        Handler handler=new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pollingLoanStatus();
                            }
                        },1000);
                    }else{
                        N.showLong("展期处理中，请稍后查看");
                        EventObserver.getInstance().sendEvent(getContext(),new EventBorrowStatusChanged());
                        if (getActivity() instanceof FastActivity)
                            ((FastActivity) getActivity()).dismissLoading();
                        dismissAllowingStateLoss();
                    }
                }else{
                    N.showLong("展期失败");
                    EventObserver.getInstance().sendEvent(getContext(),new EventBorrowStatusChanged());
                    if (getActivity() instanceof FastActivity)
                        ((FastActivity) getActivity()).dismissLoading();
                    dismissAllowingStateLoss();
                }
            }

            @Override
            public void error(Request r, Exception e) {
                // A network or parse error during polling ends the loop at once rather than
                // retrying.
                super.error(r, e);
                EventObserver.getInstance().sendEvent(getContext(),new EventBorrowStatusChanged());
                if(getActivity() instanceof FastActivity)
                    ((FastActivity) getActivity()).dismissLoading();
                dismissAllowingStateLoss();
            }
        });
    }
}
