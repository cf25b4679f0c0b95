/*
 * Lists the banks a card may be bound to, with each row showing the bank name and its icon. The
 * adapter fetches its own data: construction starts a support-bank-list request, and rows appear
 * only once the callback hands the list to setData.
 */
package com.obreno.jialiyoukuang.account.adapter;

import com.fastlib.adapter.BaseRecyAdapter;
import com.fastlib.annotation.ContentView;
import com.fastlib.base.CommonViewHolder;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.common.DataListener;
import com.obreno.jialiyoukuang.common.model.BankInfo;
import com.obreno.jialiyoukuang.common.model.CommonInterface_G;
import com.obreno.jialiyoukuang.common.model.response.Response;

import java.util.List;

@ContentView(R.layout.item_support_bank)
public class SupportBankAdapter extends BaseRecyAdapter<BankInfo> {

    public SupportBankAdapter(){
        CommonInterface_G commonModel = new CommonInterface_G();
        // The request is issued for every new instance, so each dialog that creates one of these
        // adapters fetches the list again.
        commonModel.getSupportBankList(new DataListener<List<BankInfo>>() {
            @Override
            protected void onDataCallback(Response<List<BankInfo>> response, List<BankInfo> bankInfos) {
                setData(bankInfos);
            }
        });
    }

    @Override
    public void binding(int position, BankInfo data, CommonViewHolder holder) {
        holder.setText(R.id.title,data.bankName);
        holder.setImage(R.id.icon,data.bankIconUrl);
    }
}
