/*
 * Base for screens with a title bar. Once FastActivity reports the view is prepared, the bar's
 * left button is wired to finish and the subclass's init runs.
 */
package com.obreno.jialiyoukuang.app;

import android.view.View;

import com.fastlib.annotation.Bind;
import com.fastlib.app.module.FastActivity;
import com.fastlib.widget.TitleBar;
import com.obreno.jialiyoukuang.R;

/**
 * 带标题栏的activity，标题栏左侧按钮关闭页面
 */
public abstract class TitleActivity extends FastActivity{
    @Bind(R.id.titleBar)
    protected TitleBar mTitleBar;

    @Override
    public void alreadyPrepared() {
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // init runs after view binding, so subclasses can use their bound views there.
        init();
    }

    public abstract void init();
}
