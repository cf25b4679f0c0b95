/*
 * Immutable event: the URL is set once in the constructor and afterwards only read.
 */
package com.obreno.jialiyoukuang.common.model.event;

/**
 * 携带需要结束的网页URL
 */
public class EventWebFinish{
    private String mUrl;

    public EventWebFinish(String url){
        mUrl=url;
    }

    public String getmUrl(){
        return mUrl;
    }
}
