/*
 * Fills each row of the item_auth_unpass layout from one ResponseAdvertisingMerchant, putting its
 * name in the title view, its slogan in the description and its image into the cover.
 */
package com.obreno.jialiyoukuang.product.adapter;

import com.fastlib.adapter.BaseRecyAdapter;
import com.fastlib.annotation.ContentView;
import com.fastlib.base.CommonViewHolder;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.product.model.response.ResponseAdvertisingMerchant;

@ContentView(R.layout.item_auth_unpass)
public class AuthUnpassAdapter extends BaseRecyAdapter<ResponseAdvertisingMerchant> {

    /**
     * Uses only the merchant fields; the position argument is ignored.
     */
    @Override
    public void binding(int position, ResponseAdvertisingMerchant data, CommonViewHolder holder) {
        holder.setText(R.id.title,data.name);
        holder.setText(R.id.description,data.slogan);
        holder.setImage(R.id.cover,data.image);
    }
}
