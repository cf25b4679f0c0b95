/*
 * Implements all three SeekBar callbacks as no-ops, so a subclass overrides only the ones it
 * needs.
 */
package com.obreno.jialiyoukuang.common.widget;

import android.widget.SeekBar;

/**
 * SeekBar监听空实现，按需覆写
 */
public class OnSeekBarChangedListenerAdapter implements SeekBar.OnSeekBarChangeListener {

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
