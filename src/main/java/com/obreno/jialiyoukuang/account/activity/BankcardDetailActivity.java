/*
 * Shows one bound bank card, chosen by the bankId passed in through LocalData, and lets the user
 * unbind it. init loads the card's name, number and icon. unbind asks for confirmation in a
 * dialog; on a successful unbind it returns RESULT_OK and closes the page.
 */
package com.obreno.jialiyoukuang.account.activity;

import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.fastlib.annotation.LocalData;
import com.fastlib.app.FastDialog;
import com.fastlib.utils.N;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.account.model.UserInterface_G;
import com.obreno.jialiyoukuang.account.model.response.ResponseBankcard;
import com.obreno.jialiyoukuang.app.TitleActivity;
import com.obreno.jialiyoukuang.common.AppListener;
import com.obreno.jialiyoukuang.common.DataListener;
import com.obreno.jialiyoukuang.common.model.response.Response;

@ContentView(R.layout.act_bankcard_detail)
public class BankcardDetailActivity extends TitleActivity{
    @Bind(R.id.bankLogo)
    ImageView mBankLogo;
    @Bind(R.id.bankName)
    TextView mBankName;
    @Bind(R.id.bankCard)
    TextView mBankCard;
    /**
     * Filled by the LocalData annotation under the key bankId. The same id selects the card to
     * load and the card to unbind.
     */
    @LocalData("bankId")
    long mBankId;
    UserInterface_G mUserModel=new UserInterface_G();

    @Override
    public void init() {
        mUserModel.getBankcardDetail(mBankId, new DataListener<ResponseBankcard>() {
            @Override
            protected void onDataCallback(Response<ResponseBankcard> raw, ResponseBankcard bankcard) {
                mBankName.setText(bankcard.bankName);
                mBankCard.setText(bankcard.bankCard);
                // Glide is bound to this activity, so the image load follows the activity's
                // lifecycle.
                Glide.with(BankcardDetailActivity.this).load(bankcard.bankIconUrl).into(mBankLogo);
            }
        });
    }

    @Bind(R.id.unbind)
    private void unbind(){
        FastDialog.showMessageDialog("确定要解绑这张银行卡吗？",true).setTitle("解绑银行卡").show(getSupportFragmentManager(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runs from the dialog's click listener, that is, only after the user confirms.
                mUserModel.unbindBankcard(mBankId, new AppListener<Boolean>() {
                    @Override
                    public void onSuccess(Response<Boolean> raw, Boolean aBoolean) {
                        N.showShort("解绑成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        });
    }
}
