/*
 * Shows a result screen whose title and hint text depend on the type extra: 1 means repayment and
 * 2 means loan extension.
 */
package com.obreno.jialiyoukuang.order.activity;

import android.widget.TextView;

import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.fastlib.annotation.LocalData;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.app.TitleActivity;

/**
 * 还款或展期成功界面
 */

@ContentView(R.layout.act_repay_success)
public class PaybackSuccessActivity extends TitleActivity {
	public static final String ARG_INT_TYPE="type";

	@Bind(R.id.hint) TextView mText;
	/**
	 * Filled from the launching intent's "type" extra; LoanExtensionDialog passes 2.
	 */
	@LocalData(ARG_INT_TYPE) int mType;

	@Override
	public void init() {
		// Any other value leaves the title and hint as the layout defines them.
		if(mType==1) {
			mTitleBar.getTitle().setText("还款成功");
			mText.setText("还款成功，欢迎再次借贷！");
		}else if(mType==2){
			mTitleBar.getTitle().setText("展期成功");
			mText.setText("展期成功!");
		}
	}
}
