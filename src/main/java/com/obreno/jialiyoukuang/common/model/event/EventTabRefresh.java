/*
 * Event object that names, by its Class, the tab whose content should refresh.
 */
package com.obreno.jialiyoukuang.common.model.event;

public class EventTabRefresh{

    private Class mTarget;

    public EventTabRefresh(Class c){
        mTarget=c;
    }

    public Class getmTarget(){
        return mTarget;
    }
}
