/*
 * Banner bound to ResponseBanner items. Each page inflates R.layout.banner, and the handler
 * returned by dataBindView loads the item's imageUrl into that page's image view through Glide,
 * using the banner's own context.
 */
package com.obreno.jialiyoukuang.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fastlib.widget.AbsBanner;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.common.model.ResponseBanner;

public class Banner extends AbsBanner<ResponseBanner> {
    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.banner;
    }

    @Override
    protected HandlePage<ResponseBanner> dataBindView() {
        return new HandlePage<ResponseBanner>() {
            @Override
            public void handle(View v, ResponseBanner element) {
                ImageView image = v.findViewById(R.id.image);
                Glide.with(getContext()).load(element.imageUrl).into(image);
            }
        };
    }
}
