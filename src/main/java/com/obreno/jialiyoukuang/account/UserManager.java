/*
 * Keeps the signed-in user as a Gson-serialized User under one key in a private SharedPreferences
 * file, and keeps the network layer's global access_token and the app's login events in step with
 * it. login writes a User holding only the token, sets the token as a global request parameter and
 * broadcasts a logged-in event. logout removes the record, clears the global parameters and
 * broadcasts a logged-out event. updateUser overwrites the stored record but keeps the saved
 * token. Every read goes back to SharedPreferences, so nothing about the user is cached in memory.
 */
package com.obreno.jialiyoukuang.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.fastlib.app.EventObserver;
import com.fastlib.net.NetManager;
import com.fastlib.utils.ContextHolder;
import com.google.gson.Gson;
import com.obreno.jialiyoukuang.common.model.event.EventLoginStateChanged;
import com.obreno.jialiyoukuang.common.model.event.EventUserInfoUpdated;
import com.obreno.jialiyoukuang.table.User;

/**
 * 用户登录状态管理，用户信息以json保存在SharedPreferences中
 */
public class UserManager {
    private static final String SP_NAME="user";
    private static final String KEY_USER="user";
    private static final String KEY_LAST_LOGIN_ACCOUNT="lastLoginAccount";
    private static UserManager mInstance;
    private Gson mGson=new Gson();

    private UserManager(){}

    /**
     * Lazy singleton, synchronized so that two threads cannot create separate instances.
     */
    public static synchronized UserManager getInstance(){
        if(mInstance==null)
            mInstance=new UserManager();
        return mInstance;
    }

    private SharedPreferences getSp(){
        return ContextHolder.getContext().getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
    }

    public User getUser(){
        String json=getSp().getString(KEY_USER,null);
        // A missing or empty entry means no user.
        return TextUtils.isEmpty(json)?null:mGson.fromJson(json,User.class);
    }

    public boolean isLogin(){
        User user=getUser();
        // A stored user without a token counts as logged out.
        return user!=null&&!TextUtils.isEmpty(user.token);
    }

    public String getLastLoginAccount(){
        return getSp().getString(KEY_LAST_LOGIN_ACCOUNT,null);
    }

    public void login(String token){
        User user=new User();
        user.token=token;
        getSp().edit().putString(KEY_USER,mGson.toJson(user)).apply();
        // Registers access_token as a global request parameter; logout sets the global parameters
        // back to null.
        NetManager.getInstance().setGlobalParams(Pair.create("access_token",token));
        EventObserver.getInstance().sendEvent(ContextHolder.getContext(),new EventLoginStateChanged(true));
    }

    public void logout(){
        getSp().edit().remove(KEY_USER).apply();
        NetManager.getInstance().setGlobalParams(null);
        EventObserver.getInstance().sendEvent(ContextHolder.getContext(),new EventLoginStateChanged(false));
    }

    /**
     * 更新用户信息，保留当前token并记录最后登录账户；未登录时不保存
     */
    public void updateUser(User user){
        User curr=getUser();
        if(curr==null)
            return;
        // Whatever token the incoming user holds is replaced by the stored one, so a profile
        // refresh cannot drop the token and turn isLogin false.
        user.token=curr.token;
        SharedPreferences.Editor editor=getSp().edit().putString(KEY_USER,mGson.toJson(user));
        // Only a non-empty phone number overwrites the last login account; otherwise the previous
        // value stays.
        if(!TextUtils.isEmpty(user.phoneNum))
            editor.putString(KEY_LAST_LOGIN_ACCOUNT,user.phoneNum);
        editor.apply();
        EventObserver.getInstance().sendEvent(ContextHolder.getContext(),new EventUserInfoUpdated());
    }
}
