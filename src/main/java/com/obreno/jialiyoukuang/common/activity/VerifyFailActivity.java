/*
 * Screen shown when verification is refused. The credit section is visible only when the boolean
 * under ARG_BOOL_CREDIT_OPEN, injected through @LocalData, is true. Its button hands off to
 * CreditUtils.startCredit.
 */
package com.obreno.jialiyoukuang.common.activity;

import android.view.View;

import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.fastlib.annotation.LocalData;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.app.TitleActivity;
import com.obreno.jialiyoukuang.common.utils.CreditUtils;

@ContentView(R.layout.act_verify_refuse)
public class VerifyFailActivity extends TitleActivity{
    public static final String ARG_BOOL_CREDIT_OPEN = "creditOpen";
    @LocalData(ARG_BOOL_CREDIT_OPEN) boolean isOpenCredit;
    @Bind(R.id.creditLayout) View mCreditLayout;

    @Override
    public void init() {
        mCreditLayout.setVisibility(isOpenCredit?View.VISIBLE:View.GONE);
    }

    @Bind(R.id.btnToCredit)
    private void toCredit(){
        CreditUtils.startCredit(this);
    }
}
