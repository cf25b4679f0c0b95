/*
 * Shows the status of four verification steps (identity, contacts, operator and bank card) and
 * starts the screen for each one. requestVerifyInfo loads the status into mAuth and the labels.
 * Each tap handler reads mAuth to decide whether to show a message or launch a step, and taps do
 * nothing until the first status arrives. Any step that returns RESULT_OK triggers a fresh status
 * load and a user info refresh. The borrow button appears only once all four steps pass.
 */
package com.obreno.jialiyoukuang.account.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.fastlib.utils.N;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.account.UserManager;
import com.obreno.jialiyoukuang.account.model.UserInterface_G;
import com.obreno.jialiyoukuang.account.model.response.ResponseAuth;
import com.obreno.jialiyoukuang.app.TitleActivity;
import com.obreno.jialiyoukuang.common.DataListener;
import com.obreno.jialiyoukuang.common.model.response.Response;
import com.obreno.jialiyoukuang.product.activity.BorrowDetailActivity;
import com.obreno.jialiyoukuang.table.User;

import java.util.HashMap;

@ContentView(R.layout.act_verify_center)
public class VerifyCenterActivity extends TitleActivity{
    /**
     * Request codes for the step screens; onActivityResult treats them all the same.
     */
    private static final int REQ_PERSON_VERIFY=1;//个人信息认证
    private static final int REQ_CONTACT_VERIFY=2;//联系人认证
    private static final int REQ_OPERATOR_VERIFY=3;//运营商认证验证
    private static final int REQ_BANKCARD_VERIFY=4;//银行卡认证验证

    @Bind(R.id.personVerifyStatus)
    TextView mPersonVerifyStatus;
    @Bind(R.id.agentContactPersonVerifyStatus)
    TextView mAgentContactPersonVerifyStatus;
    @Bind(R.id.operatorVerifyStatus)
    TextView mOperatorVerifyStatus;
    @Bind(R.id.backCardVerifyStatus)
    TextView mBankCardVerifyStatus;
    @Bind(R.id.toBorrow)
    Button mToBorrow;
    @Bind(R.id.refresh)
    SwipeRefreshLayout mRefresh;

    /**
     * Null until the first status response or a step result arrives.
     */
    ResponseAuth mAuth;//认证信息

    UserInterface_G mUserModel=new UserInterface_G();
    @Override
    public void init() {
        // Shows the refresh spinner for the initial load; the same request runs again on every
        // pull-to-refresh.
        mRefresh.setRefreshing(true);
        requestVerifyInfo();
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestVerifyInfo();
            }
        });
    }

    private void requestVerifyInfo(){
        mUserModel.getAuthStatus(new DataListener<ResponseAuth>() {
            @Override
            protected void onDataCallback(Response<ResponseAuth> raw, ResponseAuth authContainer) {
                mAuth=authContainer;
                mPersonVerifyStatus.setText(authContainer.isAuth?"已认证":"未认证");
                mAgentContactPersonVerifyStatus.setText(authContainer.isBasic?"已认证":"未认证");
                // The operator step has a code rather than a boolean, so its label text comes from
                // formatYysCode.
                mOperatorVerifyStatus.setText(authContainer.formatYysCode());
                mBankCardVerifyStatus.setText(authContainer.isBank?"已认证":"未认证");
                // The borrow entry is visible only when the identity, contacts, bank card and
                // operator flags are all true.
                mToBorrow.setVisibility(authContainer.isAuth && authContainer.isBasic && authContainer.isBank && authContainer.isYys?View.VISIBLE:View.GONE);
            }

            @Override
            public void complete() {
                // Stops the spinner once the request ends; the loading overlay started in
                // onActivityResult is dismissed 1500 ms later, posted through a label view so it
                // runs on the UI thread.
                super.complete();
                mRefresh.setRefreshing(false);
                mPersonVerifyStatus.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                    }
                },1500);
            }
        });
    }

    @Bind(R.id.personVerifyLayout)
    private void personVerify(){
        // A verified identity only shows a message; otherwise PersonVerifyActivity is started with
        // detector type "yd".
        if(mAuth!=null){
            if(mAuth.isAuth)
                N.showShort("已认证");
            else{
                Intent intent=new Intent(VerifyCenterActivity.this,PersonVerifyActivity.class);
                intent.putExtra(PersonVerifyActivity.ARG_STR_DETECT_TYPE,"yd");
                startActivityForResult(intent,REQ_PERSON_VERIFY);
            }
        }
    }

    @Bind(R.id.agentContactPersonVerifyLayout)
    private void agentContactPersonVerify(){
        if(mAuth!=null){
            // Contacts verification is refused until identity verification is done.
            if(!mAuth.isAuth)
                N.showShort("请先完成个人身份认证");
            else
                startActivityForResult(AgentContactActivity.class,REQ_CONTACT_VERIFY);
        }
    }

    @Bind(R.id.operatorVerifyLayout)
    private void operatorVerify(){
        if(mAuth!=null){
            // When isYysCode is "1" or "2", the tap only shows that status text; otherwise
            // identity verification is required before the operator page opens.
            if("1".equals(mAuth.isYysCode) || "2".equals(mAuth.isYysCode)){
                N.showShort(mAuth.formatYysCode());
            }else if(!mAuth.isAuth){
                N.showShort("请先个人身份认证");
            }else{
                // The operator page receives the server-provided yysUrl plus the current user's
                // token in an "access_token" header map.
                HashMap<String,String> header=new HashMap<>();
                header.put("access_token",UserManager.getInstance().getUser().token);
                Intent intent=new Intent(VerifyCenterActivity.this,OperatorVerifyActivity.class);
                intent.putExtra("URL",mAuth.yysUrl);
                intent.putExtra("header",header);
                startActivityForResult(intent,REQ_OPERATOR_VERIFY);
            }
        }
    }

    @Bind(R.id.backCardVerifyLayout)
    private void bankCardVerify(){
        if(mAuth!=null){
            // Bank card verification is refused when it is already done or when identity
            // verification is still missing.
            if(mAuth.isBank)
                N.showShort("已认证");
            else if(!mAuth.isAuth)
                N.showShort("请先做完成基本信息认证");
            else
                startActivityForResult(AddBankcardActivity.class,REQ_BANKCARD_VERIFY);
        }
    }

    @Bind(R.id.toBorrow)
    private void toBorrow(){
        // The borrow flow is started through BorrowDetailActivity's helper, using this activity's
        // fragment manager.
        BorrowDetailActivity.startBorrowDetailActivity(this,getSupportFragmentManager());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Makes mAuth non-null so the tap handlers respond even if no status had loaded yet; the
        // refresh below replaces it.
        if(mAuth==null)mAuth=new ResponseAuth();
        // A step returning RESULT_OK shows the loading overlay, reloads the statuses, and
        // refreshes the stored user through UserManager.updateUser.
        if(resultCode==RESULT_OK){
            loading();
            requestVerifyInfo();
            mUserModel.getUserInfo(new DataListener<User>() {
                @Override
                protected void onDataCallback(Response<User> raw, User user) {
                    UserManager.getInstance().updateUser(user);
                }
            });
        }
    }
}
