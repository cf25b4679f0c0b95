/*
 * Binds each ResponseBankcard row into the item_bank_card layout, showing the bank name, the card
 * number text and a logo loaded from the bank icon URL; the list itself is supplied to the adapter
 * elsewhere.
 */
package com.obreno.jialiyoukuang.account.adapter;

import com.fastlib.adapter.BaseRecyAdapter;
import com.fastlib.annotation.ContentView;
import com.fastlib.base.CommonViewHolder;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.account.model.response.ResponseBankcard;

@ContentView(R.layout.item_bank_card)
public class BankcardAdapter extends BaseRecyAdapter<ResponseBankcard>{

    @Override
    public void binding(int i, ResponseBankcard bankcard, CommonViewHolder commonViewHolder) {
        commonViewHolder.setText(R.id.name,bankcard.bankName);
        commonViewHolder.setText(R.id.bankCode,bankcard.bankCard);
        commonViewHolder.setImage(R.id.logo,bankcard.bankIconUrl);
    }
}
