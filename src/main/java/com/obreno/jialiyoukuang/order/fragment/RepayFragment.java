/*
 * Shows the user's current outstanding loan in one of three mutually exclusive views (auditing,
 * loan details, or empty) and drives repayment and loan extension from it. loadBorrowInfo fills
 * the shared fields mOrderId, mBorrowCountStr and mRepayCountStr, and commit and loanExtension
 * read those fields. A repayment opens a confirmation dialog and calls repay. If the server
 * answers with the "processing" code, repayPolling re-queries the order about once a second until
 * the order is cleared, fails, or 10 seconds have passed since that answer. Login, borrow-status
 * and tab-refresh events reload the loan.
 */
package com.obreno.jialiyoukuang.order.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.fastlib.annotation.Event;
import com.fastlib.app.FastDialog;
import com.fastlib.app.module.FastFragment;
import com.fastlib.net.Request;
import com.fastlib.utils.N;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.account.UserManager;
import com.obreno.jialiyoukuang.common.AppListener;
import com.obreno.jialiyoukuang.common.DataListener;
import com.obreno.jialiyoukuang.common.model.event.EventBorrowStatusChanged;
import com.obreno.jialiyoukuang.common.model.event.EventLoginStateChanged;
import com.obreno.jialiyoukuang.common.model.event.EventTabRefresh;
import com.obreno.jialiyoukuang.common.model.response.Response;
import com.obreno.jialiyoukuang.order.LoanExtensionDialog;
import com.obreno.jialiyoukuang.order.activity.PaybackSuccessActivity;
import com.obreno.jialiyoukuang.order.model.OrderInterface_G;
import com.obreno.jialiyoukuang.order.model.response.ResponseBorrowInfo;
import com.obreno.jialiyoukuang.product.model.ProductInterface_G;
import com.obreno.jialiyoukuang.product.model.response.ResponseAdvertisingConfig;

/**
 * 【待还】视图
 */
@ContentView(R.layout.frag_repay)
public class RepayFragment extends FastFragment {
    /**
     * Time in milliseconds when repay reported an error. repayPolling measures its 10-second
     * window from this value.
     */
    long mWatchDog;
    /**
     * Polling window in milliseconds. Each round waits 1000 ms plus the request time, so at most
     * about ten re-polls fit in the window.
     */
    final long POLLING_TIMEOUT = 10000;

    @Bind(R.id.emptyView)
    View mEmptyView; //空视图
    @Bind(R.id.borrowView)
    View mBorrowView; //正常待还视图
    @Bind(R.id.auditing)
    View mAuditing;
    @Bind(R.id.borrowCount)
    TextView mBorrowCount; //待还金额
    @Bind(R.id.repayDate)
    TextView mRepayDate; //还款时间
    @Bind(R.id.status)
    TextView mStatus;
    @Bind(R.id.punishPrice)
    TextView mPunishPrice; //滞纳金
    @Bind(R.id.loanExtension)
    View mLoanExtension; //续期

    OrderInterface_G mOrderModel = new OrderInterface_G();
    ProductInterface_G mProductModel = new ProductInterface_G();
    LoanExtensionDialog mLoanExtensionDialog;
    /**
     * Stays -1 until a successful load. commit and loanExtension send it to the server.
     */
    long mOrderId = -1;
    String mBorrowCountStr; //待还金额
    /**
     * Assigned only in the success callback, alongside mOrderId, so a non-empty value means an
     * order has been loaded.
     */
    String mRepayCountStr; //还款金额（包含滞纳金）

    @Override
    public void alreadyPrepared() {
        // Both calls need a logged-in user, since requestConfig reads getUser().owner.
        if (UserManager.getInstance().isLogin()) {
            loadBorrowInfo();
            requestConfig();
        }
    }

    /**
     * 加载待还状态存在的贷款
     */
    private void loadBorrowInfo() {
        mOrderModel.getCurrBorrowInfo(new AppListener<ResponseBorrowInfo>() {
            @Override
            public void error(Request request, Exception e) {
                // An IllegalStateException carrying the auditing code switches to the auditing
                // view. Any other IllegalStateException skips super.error, so it falls through to
                // the empty view without the default handling.
                boolean isHandle = false;
                if (e instanceof IllegalStateException) {
                    if (Response.CODE_ORDER_AUDITING.equals(e.getMessage())) {
                        isHandle = true;
                        mBorrowView.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.GONE);
                        mAuditing.setVisibility(View.VISIBLE);
                    }
                } else {
                    super.error(request, e);
                }
                // Every case not handled above ends on the empty view, hiding the other two views.
                if (!isHandle) {
                    mAuditing.setVisibility(View.GONE);
                    mBorrowView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(Response<ResponseBorrowInfo> source, ResponseBorrowInfo result) {
                mOrderId = result.orderId;
                mRepayCountStr = result.totalAmount;
                mAuditing.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.GONE);
                mBorrowView.setVisibility(View.VISIBLE);
                mBorrowCountStr = result.loanAmt;
                mBorrowCount.setText(mBorrowCountStr);
                mRepayDate.setText(result.repaymentTime);
                mStatus.setText(result.status);
                mPunishPrice.setText(result.overdueAmt);
            }
        });
    }

    /**
     * 获取root配置信息
     */
    private void requestConfig() {
        // The request is built with the listener attached and started at once. Its result decides
        // whether the extension entry is usable.
        mProductModel.genGetAdvertisingConfigRequest(UserManager.getInstance().getUser().owner, new DataListener<ResponseAdvertisingConfig>() {
            @Override
            protected void onDataCallback(Response<ResponseAdvertisingConfig> source, ResponseAdvertisingConfig data) {
                // A renewalStatus of 0 hides the extension entry. Any other value marks it enabled
                // by setting the view's tag to true, which loanExtension checks.
                if (data.renewalStatus == 0)
                    mLoanExtension.setVisibility(View.GONE);
                else
                    mLoanExtension.setTag(true);
            }
        }).setHadRootAddress(true).start();
    }

    /**
     * 续期
     */
    @Bind(R.id.loanExtension)
    private void loanExtension() {
        // A null tag means the config has not arrived yet. In that case a tap asks for the config
        // again instead of opening the dialog, and a second tap opens it once the config is
        // loaded.
        if (mLoanExtension.getTag() != null && (boolean) mLoanExtension.getTag()) {
            String borrowCount = mBorrowCount.getText().toString();
            // The amount is read from the displayed text, which is empty until a load succeeds, so
            // no dialog opens before then.
            if (!TextUtils.isEmpty(borrowCount)) {
                if (mLoanExtensionDialog == null)
                    mLoanExtensionDialog = new LoanExtensionDialog();
                // Skips showing while the dialog is already attached, so a repeated tap does not
                // show it twice.
                if (!mLoanExtensionDialog.isAdded()) {
                    mLoanExtensionDialog.setBorrowCount(borrowCount, Long.toString(mOrderId));
                    mLoanExtensionDialog.show(getChildFragmentManager(), "loanExtension");
                }
            }
        } else {
            requestConfig();
        }
    }

    /**
     * 提交还款
     */
    @Bind(R.id.commit)
    private void commit() {
        // Nothing happens until a loan has been loaded; see mRepayCountStr.
        if (!TextUtils.isEmpty(mRepayCountStr)) {
            FastDialog.showMessageDialog(String.format("确定还款%s元吗？", mRepayCountStr), true)
                    .setTitle("确认还款")
                    .show(getChildFragmentManager(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The loading indicator stays up through any polling. Every ending
                            // path below must dismiss it.
                            loading();
                            mOrderModel.repay(mOrderId, mBorrowCountStr, new AppListener<String>() {
                                @Override
                                public void onSuccess(Response<String> source, String result) {
                                    dismissLoading();
                                    Intent intent = new Intent(getContext(), PaybackSuccessActivity.class);
                                    intent.putExtra(PaybackSuccessActivity.ARG_INT_TYPE, 1);
                                    startActivity(intent);
                                    loadBorrowInfo();
                                }

                                @Override
                                public void error(Request request, Exception e) {
                                    // The time is stamped before the error is inspected, so the
                                    // polling window starts at the first "processing" answer.
                                    mWatchDog = System.currentTimeMillis();
                                    // On the processing code the loading indicator is left visible
                                    // and polling takes over.
                                    if (e instanceof IllegalStateException && Response.CODE_REPAYING.equals(e.getMessage())) //030002 处理中，需轮询查询
                                        repayPolling(); //轮询方式获取结果
                                    else {
                                        dismissLoading();
                                        super.error(request, e);
                                    }
                                }

                                @Override
                                public void onErrorListener(Request request, String error) {
                                    super.onErrorListener(request, error);
                                    dismissLoading();
                                }
                            });
                        }
                    });
        }
    }

    /**
     * 还款接口返回轮询状态
     */
    private void repayPolling() {
        // Each round fetches the order by mOrderId and branches on its status string. Every ending
        // branch dismisses loading and reloads the loan.
        mOrderModel.getOrderInfo(mOrderId, new DataListener<ResponseBorrowInfo>() {
            @Override
            protected void onDataCallback(Response<ResponseBorrowInfo> source,ResponseBorrowInfo data) {
                //响应状态：5：已结清，12：处理中，其它状态：失败
                if (ResponseBorrowInfo.STATUS_CLEAN.equals(data.status)) {
                    dismissLoading();
                    Intent intent = new Intent(getContext(), PaybackSuccessActivity.class);
                    intent.putExtra(PaybackSuccessActivity.ARG_INT_TYPE, 1);
                    startActivity(intent);
                    loadBorrowInfo();
                } else if (ResponseBorrowInfo.STATUS_REPAY_PROCESS.equals(data.status)) { //处理中
                    // For example, with the stamp at t=0, a "processing" reply at 9.5 s schedules
                    // another round at about 10.5 s. A reply after 10 s stops polling.
                    if ((System.currentTimeMillis() - mWatchDog) < POLLING_TIMEOUT) {
                        // The view serves only as a way to post the next round onto the main
                        // thread after 1 s.
                        mBorrowCount.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                repayPolling();
                            }
                        }, 1000L);
                    } else {
                        // On timeout the view is reloaded and the user is told the repayment is
                        // still processing.
                        dismissLoading();
                        loadBorrowInfo();
                        N.showLong("还款处理中，请稍后查看");
                    }
                } else {
                    // Any status other than cleared or processing counts as a failure.
                    N.showLong("还款失败");
                    dismissLoading();
                    loadBorrowInfo();
                }
            }

            @Override
            public void error(Request request, Exception e) {
                super.error(request, e);
                // A query error ends polling; no further round is scheduled.
                loadBorrowInfo();
                dismissLoading();
            }

            @Override
            public void onErrorListener(Request request, String error) {
                super.onErrorListener(request, error);
                dismissLoading();
            }
        });
    }

    @Event
    private void eUserLoginStateChanged(EventLoginStateChanged event) {
        // Only a login triggers a reload. The config is not re-requested here, so the extension
        // tag stays unset until the first tap requests it.
        if (event.isLogin()) {
            loadBorrowInfo();
        }
    }

    @Event
    private void eBorrowStatusChanged(EventBorrowStatusChanged event) {
        loadBorrowInfo();
    }

    @Event
    private void eTabRefresh(EventTabRefresh event) {
        // Tab refresh events name a target class, and only events aimed at this fragment's class
        // reload.
        if (event.getmTarget() == this.getClass()) {
            loadBorrowInfo();
        }
    }
}
