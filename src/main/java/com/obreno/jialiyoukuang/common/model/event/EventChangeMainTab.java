/*
 * Event object carrying the index of the main tab to switch to.
 */
package com.obreno.jialiyoukuang.common.model.event;

public class EventChangeMainTab {

    private int mIndex;

    public EventChangeMainTab(int index){
        mIndex = index;
    }

    public int getmIndex() {
        return mIndex;
    }
}
