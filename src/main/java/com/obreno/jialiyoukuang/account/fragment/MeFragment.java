/*
 * Drives the profile tab: it fetches the logged-in user's info, shows the masked phone number and
 * routes each menu row to its screen. loadInitData asks the server for the user and stores it in
 * UserManager, and the name view is refreshed only when an EventUserInfoUpdated arrives, which
 * reads the user back from UserManager. Login changes and tab-refresh events re-run the fetch. The
 * borrow-history and bank-card rows first query the verification status and open their screen only
 * when every step is complete; otherwise they offer the verification center.
 */
package com.obreno.jialiyoukuang.account.fragment;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.fastlib.annotation.Event;
import com.fastlib.app.FastDialog;
import com.fastlib.app.module.FastFragment;
import com.fastlib.utils.N;
import com.fastlib.widget.TitleBar;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.account.UserManager;
import com.obreno.jialiyoukuang.account.activity.ContactServiceActivity;
import com.obreno.jialiyoukuang.account.activity.MyBankCardActivity;
import com.obreno.jialiyoukuang.account.activity.SettingsActivity;
import com.obreno.jialiyoukuang.account.activity.VerifyCenterActivity;
import com.obreno.jialiyoukuang.account.model.UserInterface_G;
import com.obreno.jialiyoukuang.account.model.response.ResponseAuth;
import com.obreno.jialiyoukuang.common.DataListener;
import com.obreno.jialiyoukuang.common.activity.WebViewActivity;
import com.obreno.jialiyoukuang.common.model.CommonInterface_G;
import com.obreno.jialiyoukuang.common.model.event.EventLoginStateChanged;
import com.obreno.jialiyoukuang.common.model.event.EventTabRefresh;
import com.obreno.jialiyoukuang.common.model.event.EventUserInfoUpdated;
import com.obreno.jialiyoukuang.common.model.event.EventWebFinish;
import com.obreno.jialiyoukuang.common.model.response.Response;
import com.obreno.jialiyoukuang.order.activity.BorrowHistoryActivity;
import com.obreno.jialiyoukuang.table.User;

@ContentView(R.layout.frag_me)
public class MeFragment extends FastFragment{
    @Bind(R.id.name)
    TextView mNameWithPhone;
    @Bind(R.id.avatar)
    ImageView mAvatar;
    @Bind(R.id.titleBar)
    TitleBar mTitleBar;

    /**
     * UserInterface_G serves the user endpoints here (user info, verification status), and
     * CommonInterface_G serves the credit URL request.
     */
    UserInterface_G mUserModel =new UserInterface_G();
    CommonInterface_G mCommonModel =new CommonInterface_G();

    @Override
    public void alreadyPrepared() {
        // The settings button is wired only when the layout has a title bar bound; the settings
        // row below opens the same screen.
        if (mTitleBar!=null) {
            mTitleBar.setOnRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(SettingsActivity.class);
                }
            });
        }
        loadInitData();
    }

    private void loadInitData(){
        // Nothing is requested when logged out, so the name view keeps whatever it last showed.
        if(UserManager.getInstance().isLogin()){
            mUserModel.getUserInfo(new DataListener<User>() {
                @Override
                protected void onDataCallback(Response<User> response, User user) {
                    // The fetched user goes to UserManager rather than straight to the views;
                    // inflaterUserData reads it back from there.
                    UserManager.getInstance().updateUser(user);
                }
            });
        }
    }

    /**
     * 加载用户数据到view
     */
    private void inflaterUserData(){
        // Reads the user from UserManager, so a user must already be stored when this runs.
        User user= UserManager.getInstance().getUser();
        String phoneNameNumber=user.phoneNum;
        // Masks characters 3 to 6 of numbers longer than 7, so 13812345678 becomes 138****5678;
        // shorter numbers are shown unchanged.
        if(phoneNameNumber!=null&&phoneNameNumber.length()>7){
            phoneNameNumber=phoneNameNumber.substring(0,3)+"****"+phoneNameNumber.substring(7,phoneNameNumber.length());
        }
        mNameWithPhone.setText(String.format("%s",phoneNameNumber));
    }

    /**
     * 信用查询
     */
    @Bind(R.id.credit)
    private void creditQuery(){
        String phoneNum= UserManager.getInstance().getUser().phoneNum;
        // This call returns a request that is sent only when start() runs; the "prod" argument and
        // the root-address flag go with it, and the returned string is opened as an H5 page.
        mCommonModel.genGetCreditUrlRequest(phoneNum, "prod", new DataListener<String>() {
            @Override
            protected void onDataCallback(Response<String> response, String s) {
                WebViewActivity.launcherH5(getContext(),s);
            }
        }).setHadRootAddress(true).start();
    }

    /**
     * 借款记录
     */
    @Bind(R.id.refund)
    private void borrowHistory(){
        mUserModel.getAuthStatus(new DataListener<ResponseAuth>() {
            @Override
            protected void onDataCallback(Response<ResponseAuth> response, ResponseAuth responseAuth) {
                // All three flags (isBasic, isAuth, isYys) must be true; if any one is false the
                // user gets the prompt instead.
                if(responseAuth.isBasic&&responseAuth.isAuth&&responseAuth.isYys){
                    startActivity(BorrowHistoryActivity.class);
                }else{
                    // The click listener sends the user to the verification center; the same
                    // prompt is repeated in myBankCard.
                    FastDialog.showMessageDialog("前往认证中心完成认证吗？", true).setTitle("您还未认证").show(getChildFragmentManager(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(VerifyCenterActivity.class);
                        }
                    });
                }
            }
        });

    }

    /**
     * 认证中心
     */
    @Bind(R.id.authCenter)
    private void authCenter(){
        startActivity(VerifyCenterActivity.class);
    }

    /**
     * 我的银行卡
     */
    @Bind(R.id.bankcard)
    private void myBankCard(){
        mUserModel.getAuthStatus(new DataListener<ResponseAuth>() {
            @Override
            protected void onDataCallback(Response<ResponseAuth> response, ResponseAuth responseAuth) {
                // Same gate as borrowHistory: the bank-card screen opens only when all three
                // verification flags are set.
                if(responseAuth.isBasic&&responseAuth.isAuth&&responseAuth.isYys){
                    startActivity(MyBankCardActivity.class);
                }else{
                    FastDialog.showMessageDialog("前往认证中心完成认证吗？", true).setTitle("您还未认证").show(getChildFragmentManager(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(VerifyCenterActivity.class);
                        }
                    });
                }
            }
        });
    }

    /**
     * 联系我们
     */
    @Bind(R.id.contactService)
    private void contactService(){
        startActivity(ContactServiceActivity.class);
    }

    /**
     * 消息中心
     */
    @Bind(R.id.messageNotify)
    private void messageCenter(){
        N.showShort("开发中...");
    }

    /**
     * 设置
     */
    @Bind(R.id.settings)
    private void settings(){
        startActivity(SettingsActivity.class);
    }

    @Event
    private void eUserInfoUpdated(EventUserInfoUpdated event){
        // This handler is the only path that fills the name view.
        inflaterUserData();
    }

    @Event
    private void eUserLoginStateChanged(EventLoginStateChanged event){
        // Only a login reloads data; logout events change nothing here.
        if(event.isLogin())
            loadInitData();
    }

    @Event
    private void eTabRefresh(EventTabRefresh event){
        // Reloads only when the refresh targets this fragment's own runtime class.
        if(event.getmTarget()==getClass())
            loadInitData();
    }

    @Event
    private void eWebFinish(EventWebFinish event){

    }
}
