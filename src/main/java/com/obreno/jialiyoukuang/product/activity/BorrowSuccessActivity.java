/*
 * Screen opened after a loan application succeeds; init sets nothing up, and its finish button
 * just closes the activity.
 */
package com.obreno.jialiyoukuang.product.activity;

import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.app.TitleActivity;

@ContentView(R.layout.act_borrow_success)
public class BorrowSuccessActivity extends TitleActivity{
    @Override
    public void init() {

    }

    @Bind(R.id.finish)
    private void commit(){
        finish();
    }
}
