/*
 * Declares the user-account HTTP endpoints as interface methods, each bound by @BaseParam to a
 * relative URL, with the parameters supplying the request fields and Response giving the typed
 * reply. MeFragment calls getUserInfo and getAuthStatus through UserInterface_G under the same
 * names, passing a DataListener instead of taking a return value.
 */
package com.obreno.jialiyoukuang.account.model;

import com.fastlib.net.BaseParam;
import com.fastlib.net.Net;
import com.obreno.jialiyoukuang.account.model.response.ResponseAuth;
import com.obreno.jialiyoukuang.account.model.response.ResponseBankcard;
import com.obreno.jialiyoukuang.common.model.response.Response;
import com.obreno.jialiyoukuang.table.User;

import java.io.File;
import java.util.List;

/**
 * 用户相关
 */

@Net
public interface UserInterface{

    @BaseParam(url="User/newApplyCode")
    Response<String> getVerifyCode(int codeType,String phoneNum); //获取验证码

    /**
     * Registration and verifyCodeLogin both post to User/verify; only this one also sends a
     * password.
     */
    @BaseParam(url="User/verify")
    Response<String> register(String phoneNum,String code,String password); //注册

    @BaseParam(url="User/passwordLogin")
    Response<String> login(String username,String password);//用户名登录

    @BaseParam(url="User/verify")
    Response<String> verifyCodeLogin(String phoneNum,String code);//验证码登录

    @BaseParam(url="User/forgetPassword")
    Response<Boolean> forgotPassword(String phoneOrEmail,String code,String newPassword);//忘记密码

    /**
     * 检测用户是否已经设置了密码
     */
    @BaseParam(method = "get", url = "query/userHasPassword")
    Response<Boolean> isHadPassword(String phoneNum);

    @BaseParam(url="processUser/modifyPassword")
    Response<Boolean> changePassword(String oldPassword,String newPassword);//修改密码

    /**
     * 没有设置密码用这个
     */
    @BaseParam(url="processUser/savePassword")
    Response<Boolean> setPassword(String newPassword);//设置密码

    @BaseParam(url = "query/findUserInfo")
    Response<User> getUserInfo();

    @BaseParam(url = "query/userApprove")
    Response<ResponseAuth> getAuthStatus();

    /**
     * The contacts arrive as one JSON string that the caller has already serialized.
     */
    @BaseParam(url = "contact/uploadContacts")
    Response uploadContacts(String contactsJsonList);

    /**
     * Sends the ID card front and back as files, together with the order id, the ID number and the
     * name.
     */
    @BaseParam(url="certifyUser/idCardInfoAuthIOS")
    Response certifyUserBase(String partnerOrderId,String idCard,String name,File front,File back);

    /**
     * All fields are sent as plain strings with no local checks.
     */
    @BaseParam(url="certifyUser/identityInfo")
    Response verifyAuthBasic(String qq,String province,String city,String area,String liveAddr,String firstContactName,String firstContactPhone,String relationships1,String secondContactName,String secondContactPhone,String relationships2);

    @BaseParam(url="certifyUser/bankCardInfo")
    Response<String> addBankcard(String bankCard,String name,String bankMobile,String idCard,String validateCode);

    /**
     * GET with no user id parameter, returning the cards as a list.
     */
    @BaseParam(method = "get",url = "query/getBankInfoByUserId")
    Response<List<ResponseBankcard>> getBankcardList();

    /**
     * Looks up one card by a long id; unbindBankcard takes an id of the same type.
     */
    @BaseParam(method = "get",url = "query/getBankInfoByBankId")
    Response<ResponseBankcard> getBankcardDetail(long id);

    /**
     * Requests the code for binding a card; the card number, name, phone and ID are sent as given.
     */
    @BaseParam(url = "certifyUser/getBindCardCode")
    Response<String> getBankcardRelCode(String bankCard,String name,String bankMobile,String idCard);

    @BaseParam(url="certifyUser/unbindUserBankCard")
    Response<Boolean> unbindBankcard(long id);

    @BaseParam(url = "certifyUser/startYysAuth")
    Response startYysAuth();
}
