/*
 * Immutable event whose state is fixed at construction; isLogin returns true when the user is
 * logged in.
 */
package com.obreno.jialiyoukuang.common.model.event;

/**
 * 是否登录状态改变
 */
public class EventLoginStateChanged {

    private boolean isLogin;

    public EventLoginStateChanged(boolean state){
        isLogin=state;
    }

    public boolean isLogin() {
        return isLogin;
    }
}
