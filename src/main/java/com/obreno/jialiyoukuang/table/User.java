/*
 * Plain user record that UserManager stores as JSON.
 */
package com.obreno.jialiyoukuang.table;

/**
 * 用户信息，token仅本地保存
 */
public class User {
    public String phoneNum;
    public String token;
    public String owner;
}
