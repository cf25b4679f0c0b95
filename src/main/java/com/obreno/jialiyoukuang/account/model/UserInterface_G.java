/*
 * Builds and sends one HTTP request per account operation through the fastlib Request class:
 * verify codes, logins, passwords, user info, identity certification, bank cards, contacts and one
 * start call. Each operation has three parts. A gen method builds the Request with its method,
 * path and fields, then passes it to the optional interceptor. A listener overload starts the
 * request through a wrapping listener. An empty callback hook is that wrapper's first stop on
 * success. The interface overloads pass a null listener and return null, so results only arrive
 * asynchronously through the hook or the caller's listener.
 */
package com.obreno.jialiyoukuang.account.model;

import com.fastlib.net.GenRequestInterceptor;
import com.fastlib.net.Request;
import com.fastlib.net.listener.Listener;
import com.obreno.jialiyoukuang.account.model.response.ResponseAuth;
import com.obreno.jialiyoukuang.account.model.response.ResponseBankcard;
import com.obreno.jialiyoukuang.common.model.response.Response;
import com.obreno.jialiyoukuang.table.User;

import java.io.File;

/**
 * UserInterface的请求实现，每个接口对应生成请求、发起请求和回调三个方法
 */
public class UserInterface_G implements com.obreno.jialiyoukuang.account.model.UserInterface
{
	/**
	 * Optional hook that every gen method calls once all fields are put. It is package-private, so
	 * code in this package can read or replace it between calls. When it is null, requests go out
	 * with only the fields added here.
	 */
	GenRequestInterceptor<Request> mInterceptor;

	/**
	 * Leaves mInterceptor null, so every gen method skips the genCompleteBefore step.
	 */
	public UserInterface_G(){}

	/**
	 * The interceptor given here is shared by every request this instance builds, and it is called
	 * once per gen call.
	 */
	public UserInterface_G(GenRequestInterceptor<Request> interceptor)
	{
		mInterceptor=interceptor;
	}

	/**
	 * Builds a POST to "User/newApplyCode" with "type" and "phone" fields and attaches the
	 * caller's listener. For example, type 2 and phone p give fields type=2 and phone=p on that
	 * path. The request is returned unstarted, so a caller can add fields or start it later.
	 */
	public Request genGetVerifyCodeRequest(int type,String phone,Listener<Response<String>,Object,Object> listener)
	{
		Request request=new Request("post","User/newApplyCode").setListener(listener);
		request.put("type",type);
		request.put("phone",phone);
		// Runs after every field is put, so the interceptor sees the complete parameter set. Any
		// field it adds is sent too, because the request has not started yet.
		if(mInterceptor!=null) mInterceptor.genCompleteBefore(request);
		return request;
	}

	/**
	 * Satisfies the interface by starting the request with no external listener. The return value
	 * is always null, and only getVerifyCodeCallback sees the response.
	 */
	@Override
	public Response<String> getVerifyCode(int type,String phone)
	{
		getVerifyCode(type,phone,null);
		return null;
	}

	public Response<String> getVerifyCode(int type,String phone,final Listener<Response<String>,Object,Object> listener)
	{
		Request request=genGetVerifyCodeRequest(type,phone,listener);
		// Replaces the listener set inside genGetVerifyCodeRequest with a wrapper. The wrapper
		// lets the hook run even when the caller passed null, and it forwards every event to the
		// caller only when one was given.
		request.setListener(new Listener<Response<String>,Object,Object>(){
			// Raw bytes and the translated JSON string are only forwarded. The hook never sees
			// them.
			public void onRawData(Request r,byte[] raw){if(listener!=null) listener.onRawData(r,raw);}
			public void onTranslateJson(Request r,String raw){if(listener!=null) listener.onTranslateJson(r,raw);}
			public void onResponseListener(Request r,Response<String> responseObject,Object rawData,Object translateObject)
			{
				// The hook runs before the caller's listener. A subclass that overrides
				// getVerifyCodeCallback can therefore update its own state before UI code reacts
				// to the same response.
				getVerifyCodeCallback(r,responseObject);
				if(listener!=null) listener.onResponseListener(r,responseObject,rawData,translateObject);
			}
			// Errors bypass getVerifyCodeCallback entirely. A subclass relying on the hook never
			// learns of a failed call unless it also passes a listener.
			public void onErrorListener(Request r,String error){if(listener!=null) listener.onErrorListener(r,error);}
		});
		// Started only after the wrapper is installed, so every callback of this request goes
		// through the wrapper and not the listener set in the gen method.
		request.start();
		// Always null. The response is delivered later through the wrapper and never returned from
		// this method.
		return null;
	}

	/**
	 * Empty by default. A subclass overrides it to act on every successful verify-code response,
	 * whichever overload started the request.
	 */
	public void getVerifyCodeCallback(Request r,Response<String> responseObject){}

	public Request genVerifyCodeLoginRequest(String phone,String code,Listener<Response<String>,Object,Object> listener)
	{
		// Besides the caller's phone and code, every request built here carries the fixed field
		// channelCode="ANDROID", put through chaining before the listener is attached.
		Request request=new Request("post","User/verify").put("channelCode","ANDROID").setListener(listener);
		request.put("phone",phone);
		request.put("code",code);
		if(mInterceptor!=null) mInterceptor.genCompleteBefore(request);
		return request;
	}

	@Override
	public Response<String> verifyCodeLogin(String phone,String code)
	{
		// Passes a null listener, so only verifyCodeLoginCallback observes the response. The null
		// returned below carries no result.
		verifyCodeLogin(phone,code,null);
		return null;
	}

	public Response<String> verifyCodeLogin(String phone,String code,final Listener<Response<String>,Object,Object> listener)
	{
		Request request=genVerifyCodeLoginRequest(phone,code,listener);
		request.setListener(new Listener<Response<String>,Object,Object>(){
			public void onRawData(Request r,byte[] raw){if(listener!=null) listener.onRawData(r,raw);}
			public void onTranslateJson(Request r,String raw){if(listener!=null) listener.onTranslateJson(r,raw);}
			public void onResponseListener(Request r,Response<String> responseObject,Object rawData,Object translateObject)
			{
				// The hook first, then the optional listener, in the same order as every other
				// wrapper in this class.
				verifyCodeLoginCallback(r,responseObject);
				if(listener!=null) listener.onResponseListener(r,responseObject,rawData,translateObject);
			}
			public void onErrorListener(Request r,String error){if(listener!=null) listener.onErrorListener(r,error);}
		});
		request.start();
		return null;
	}

	/**
	 * Called only on success, with the same Request and Response objects the caller's listener
	 * receives next.
	 */
	public void verifyCodeLoginCallback(Request r,Response<String> responseObject){}

	public Request genRegisterRequest(String phone,String code,String password,Listener<Response<String>,Object,Object> listener)
	{
		// Uses the same "User/verify" path and fixed channelCode as genVerifyCodeLoginRequest. It
		// differs only by the extra "password" field, so the two requests are told apart by the
		// presence of that field.
		Request request=new Request("post","User/verify").put("channelCode","ANDROID").setListener(listener);
		request.put("phone",phone);
		request.put("code",code);
		request.put("password",password);
		if(mInterceptor!=null) mInterceptor.genCompleteBefore(request);
		return request;
	}

	@Override
	public Response<String> register(String phone,String code,String password)
	{
		// Starts the registration request with no external listener and always returns null.
		register(phone,code,password,null);
		return null;
	}

	public Response<String> register(String phone,String code,String password,final Listener<Response<String>,Object,Object> listener)
	{
		Request request=genRegisterRequest(phone,code,password,listener);
		request.setListener(new Listener<Response<String>,Object,Object>(){
			public void onRawData(Request r,byte[] raw){if(listener!=null) listener.onRawData(r,raw);}
			public void onTranslateJson(Request r,String raw){if(listener!=null) listener.onTranslateJson(r,raw);}
			public void onResponseListener(Request r,Response<String> responseObject,Object rawData,Object translateObject)
			{
				// registerCallback receives the decoded Response<String> before any listener
				// passed to register.
				registerCallback(r,responseObject);
				if(listener!=null) listener.onResponseListener(r,responseObject,rawData,translateObject);
			}
			public void onErrorListener(Request r,String error){if(listener!=null) listener.onErrorListener(r,error);}
		});
		request.start();
		return null;
	}

	public void registerCallback(Request r,Response<String> responseObject){}

	public Request genLoginRequest(String phone,String password,Listener<Response<String>,Object,Object> listener)
	{
		// Password login posts to "User/passwordLogin" with phone and password fields only. Unlike
		// the verify-code login, it adds no channelCode field.
		Request request=new Request("post","User/passwordLogin").setListener(listener);
		request.put("phone",phone);
		request.put("password",password);
		if(mInterceptor!=null) mInterceptor.genCompleteBefore(request);
		return request;
	}

	@Override
	public Response<String> login(String phone,String password)
	{
		login(phone,password,null);
		return null;
	}

	public Response<String> login(String phone,String password,final Listener<Response<String>,Object,Object> listener)
	{
		Request request=genLoginRequest(phone,password,listener);
		request.setListener(new Listener<Response<String>,Object,Object>(){
			public void onRawData(Request r,byte[] raw){if(listener!=null) listener.onRawData(r,raw);}
			public void onTranslateJson(Request r,String raw){if(listener!=null) listener.onTranslateJson(r,raw);}
			public void onResponseListener(Request r,Response<String> responseObject,Object rawData,Object translateObject)
			{
				// loginCallback sees each successful login response before the caller does. Error
				// responses reach only the caller's listener.
				loginCallback(r,responseObject);
				if(listener!=null) listener.onResponseListener(r,responseObject,rawData,translateObject);
			}
			public void onErrorListener(Request r,String error){if(listener!=null) listener.onErrorListener(r,error);}
		});
		request.start();
		return null;
	}

	public void loginCallback(Request r,Response<String> responseObject){}

	public Request genGetUserInfoRequest(Listener<Response<User>,Object,Object> listener)
	{
		// Puts no fields of its own, so anything beyond the path comes from the interceptor when
		// one is set.
		Request request=new Request("post","query/findUserInfo").setListener(listener);
		if(mInterceptor!=null) mInterceptor.genCompleteBefore(request);
		return request;
	}

	@Override
	public Response<User> getUserInfo()
	{
		getUserInfo(null);
		return null;
	}

	public Response<User> getUserInfo(final Listener<Response<User>,Object,Object> listener)
	{
		Request request=genGetUserInfoRequest(listener);
		request.setListener(new Listener<Response<User>,Object,Object>(){
			public void onRawData(Request r,byte[] raw){if(listener!=null) listener.onRawData(r,raw);}
			public void onTranslateJson(Request r,String raw){if(listener!=null) listener.onTranslateJson(r,raw);}
			public void onResponseListener(Request r,Response<User> responseObject,Object rawData,Object translateObject)
			{
				// Response<User> reaches getUserInfoCallback first. The listener then gets the
				// same object.
				getUserInfoCallback(r,responseObject);
				if(listener!=null) listener.onResponseListener(r,responseObject,rawData,translateObject);
			}
			public void onErrorListener(Request r,String error){if(listener!=null) listener.onErrorListener(r,error);}
		});
		request.start();
		return null;
	}

	public void getUserInfoCallback(Request r,Response<User> responseObject){}

	public Request genIsHadPasswordRequest(String phone,Listener<Response<Boolean>,Object,Object> listener)
	{
		// One of the GET requests in this class. The phone number is put as a field the same way
		// as in the POST builders, and how Request encodes it for GET is up to the library.
		Request request=new Request("get","query/userHasPassword").setListener(listener);
		request.put("phone",phone);
		if(mInterceptor!=null) mInterceptor.genCompleteBefore(request);
		return request;
	}

	@Override
	public Response<Boolean> isHadPassword(String phone)
	{
		// Always returns null even though the interface type is Response<Boolean>. The flag is
		// only available in isHadPasswordCallback or a listener.
		isHadPassword(phone,null);
		return null;
	}

	public Response<Boolean> isHadPassword(String phone,final Listener<Response<Boolean>,Object,Object> listener)
	{
		Request request=genIsHadPasswordRequest(phone,listener);
		request.setListener(new Listener<Response<Boolean>,Object,Object>(){
			public void onRawData(Request r,byte[] raw){if(listener!=null) listener.onRawData(r,raw);}
			public void onTranslateJson(Request r,String raw){if(listener!=null) listener.onTranslateJson(r,raw);}
			public void onResponseListener(Request r,Response<Boolean> responseObject,Object rawData,Object translateObject)
			{
				isHadPasswordCallback(r,responseObject);
				if(listener!=null) listener.onResponseListener(r,responseObject,rawData,translateObject);
			}
			public void onErrorListener(Request r,String error){if(listener!=null) listener.onErrorListener(r,error);}
		});
		request.start();
		return null;
	}

	public void isHadPasswordCallback(Request r,Response<Boolean> responseObject){}

	public Request genSetPasswordRequest(String password,Listener<Response<Boolean>,Object,Object> listener)
	{
		// Carries only the "password" field. No phone or old password is put here, unlike
		// genChangePasswordRequest and genForgotPasswordRequest.
		Request request=new Request("post","processUser/savePassword").setListener(listener);
		request.put("password",password);
		if(mInterceptor!=null) mInterceptor.genCompleteBefore(request);
		return request;
	}

	@Override
	public Response<Boolean> setPassword(String password)
	{
		setPassword(password,null);
		return null;
	}

	public Response<Boolean> setPassword(String password,final Listener<Response<Boolean>,Object,Object> listener)
	{
		Request request=genSetPasswordRequest(password,listener);
		request.setListener(new Listener<Response<Boolean>,Object,Object>(){
			public void onRawData(Request r,byte[] raw){if(listener!=null) listener.onRawData(r,raw);}
			public void onTranslateJson(Request r,String raw){if(listener!=null) listener.onTranslateJson(r,raw);}
			public void onResponseListener(Request r,Response<Boolean> responseObject,Object rawData,Object translateObject)
			{
				// setPasswordCallback runs on success only. Its Response<Boolean> is the same
				// object passed on to the listener.
				setPasswordCallback(r,responseObject);
				if(listener!=null) listener.onResponseListener(r,responseObject,rawData,translateObject);
			}
			public void onErrorListener(Request r,String error){if(listener!=null) listener.onErrorListener(r,error);}
		});
		request.start();
		return null;
	}

	public void setPasswordCallback(Request r,Response<Boolean> responseObject){}

	public Request genChangePasswordRequest(String oldPassword,String password,Listener<Response<Boolean>,Object,Object> listener)
	{
		// Puts both the current password and the new one. The argument order is oldPassword then
		// password, and swapping them sends the values under the wrong keys.
		Request request=new Request("post","processUser/modifyPassword").setListener(listener);
		request.put("oldPassword",oldPassword);
		request.put("password",password);
		if(mInterceptor!=null) mInterceptor.genCompleteBefore(request);
		return request;
	}

	@Override
	public Response<Boolean> changePassword(String oldPassword,String password)
	{
		changePassword(oldPassword,password,null);
		return null;
	}

	public Response<Boolean> changePassword(String oldPassword,String password,final Listener<Response<Boolean>,Object,Object> listener)
	{
		Request request=genChangePasswordRequest(oldPassword,password,listener);
		request.setListener(new Listener<Response<Boolean>,Object,Object>(){
			public void onRawData(Request r,byte[] raw){if(listener!=null) listener.onRawData(r,raw);}
			public void onTranslateJson(Request r,String raw){if(listener!=null) listener.onTranslateJson(r,raw);}
			public void onResponseListener(Request r,Response<Boolean> responseObject,Object rawData,Object translateObject)
			{
				changePasswordCallback(r,responseObject);
				if(listener!=null) listener.onResponseListener(r,responseObject,rawData,translateObject);
			}
			public void onErrorListener(Request r,String error){if(listener!=null) listener.onErrorListener(r,error);}
		});
		request.start();
		return null;
	}

	public void changePasswordCallback(Request r,Response<Boolean> responseObject){}

	public Request genForgotPasswordRequest(String phone,String code,String password,Listener<Response<Boolean>,Object,Object> listener)
	{
		// The reset request carries phone, verification code and new password together, matching
		// the fields genRegisterRequest puts under a different path.
		Request request=new Request("post","User/forgetPassword").setListener(listener);
		request.put("phone",phone);
		request.put("code",code);
		request.put("password",password);
		if(mInterceptor!=null) mInterceptor.genCompleteBefore(request);
		return request;
	}

	@Override
	public Response<Boolean> forgotPassword(String phone,String code,String password)
	{
		forgotPassword(phone,code,password,null);
		return null;
	}

	public Response<Boolean> forgotPassword(String phone,String code,String password,final Listener<Response<Boolean>,Object,Object> listener)
	{
		Request request=genForgotPasswordRequest(phone,code,password,listener);
		request.setListener(new Listener<Response<Boolean>,Object,Object>(){
			public void onRawData(Request r,byte[] raw){if(listener!=null) listener.onRawData(r,raw);}
			public void onTranslateJson(Request r,String raw){if(listener!=null) listener.onTranslateJson(r,raw);}
			public void onResponseListener(Request r,Response<Boolean> responseObject,Object rawData,Object translateObject)
			{
				forgotPasswordCallback(r,responseObject);
				if(listener!=null) listener.onResponseListener(r,responseObject,rawData,translateObject);
			}
			public void onErrorListener(Request r,String error){if(listener!=null) listener.onErrorListener(r,error);}
		});
		request.start();
		return null;
	}

	public void forgotPasswordCallback(Request r,Response<Boolean> responseObject){}

	public Request genGetAuthStatusRequest(Listener<Response<ResponseAuth>,Object,Object> listener)
	{
		// Like genGetUserInfoRequest, it has no caller fields, so any extra parameters must come
		// from the interceptor.
		Request request=new Request("post","query/userApprove").setListener(listener);
		if(mInterceptor!=null) mInterceptor.genCompleteBefore(request);
		return request;
	}

	@Override
	public Response<ResponseAuth> getAuthStatus()
	{
		getAuthStatus(null);
		return null;
	}

	public Response<ResponseAuth> getAuthStatus(final Listener<Response<ResponseAuth>,Object,Object> listener)
	{
		Request request=genGetAuthStatusRequest(listener);
		request.setListener(new Listener<Response<ResponseAuth>,Object,Object>(){
			public void onRawData(Request r,byte[] raw){if(listener!=null) listener.onRawData(r,raw);}
			public void onTranslateJson(Request r,String raw){if(listener!=null) listener.onTranslateJson(r,raw);}
			public void onResponseListener(Request r,Response<ResponseAuth> responseObject,Object rawData,Object translateObject)
			{
				// getAuthStatusCallback sees the decoded ResponseAuth wrapper before the optional
				// listener.
				getAuthStatusCallback(r,responseObject);
				if(listener!=null) listener.onResponseListener(r,responseObject,rawData,translateObject);
			}
			public void onErrorListener(Request r,String error){if(listener!=null) listener.onErrorListener(r,error);}
		});
		request.start();
		return null;
	}

	public void getAuthStatusCallback(Request r,Response<ResponseAuth> responseObject){}

	/**
	 * The listener type uses the raw Response, so the decoded body is not typed here. The three
	 * strings and two File objects are all put under their parameter names.
	 */
	public Request genCertifyUserBaseRequest(String partnerOrderId,String idCard,String name,File front,File back,Listener<Response,Object,Object> listener)
	{
		Request request=new Request("post","certifyUser/idCardInfoAuthIOS").setListener(listener);
		request.put("partnerOrderId",partnerOrderId);
		request.put("idCard",idCard);
		request.put("name",name);
		// File values are put with the same put call as strings. How they are sent is decided by
		// Request, and nothing here checks that either file exists.
		request.put("front",front);
		request.put("back",back);
		if(mInterceptor!=null) mInterceptor.genCompleteBefore(request);
		return request;
	}

	@Override
	public Response certifyUserBase(String partnerOrderId,String idCard,String name,File front,File back)
	{
		// Passes the five arguments straight through in declaration order with a null listener,
		// and returns null.
		certifyUserBase(partnerOrderId,idCard,name,front,back,null);
		return null;
	}

	public Response certifyUserBase(String partnerOrderId,String idCard,String name,File front,File back,final Listener<Response,Object,Object> listener)
	{
		Request request=genCertifyUserBaseRequest(partnerOrderId,idCard,name,front,back,listener);
		request.setListener(new Listener<Response,Object,Object>(){
			public void onRawData(Request r,byte[] raw){if(listener!=null) listener.onRawData(r,raw);}
			public void onTranslateJson(Request r,String raw){if(listener!=null) listener.onTranslateJson(r,raw);}
			public void onResponseListener(Request r,Response responseObject,Object rawData,Object translateObject)
			{
				certifyUserBaseCallback(r,responseObject);
				if(listener!=null) listener.onResponseListener(r,responseObject,rawData,translateObject);
			}
			public void onErrorListener(Request r,String error){if(listener!=null) listener.onErrorListener(r,error);}
		});
		request.start();
		return null;
	}

	public void certifyUserBaseCallback(Request r,Response responseObject){}

	/**
	 * Takes eleven String values that are put in the order they are declared. Because every
	 * parameter is a String, a swapped argument still compiles. For example, passing the second
	 * contact's phone before the first contact's name sends each value under the other key.
	 */
	public Request genVerifyAuthBasicRequest(String qq,String province,String city,String area,String liveAddr,String firstContactName,String firstContactPhone,String relationships1,String secondContactName,String secondContactPhone,String relationships2,Listener<Response,Object,Object> listener)
	{
		Request request=new Request("post","certifyUser/identityInfo").setListener(listener);
		request.put("qq",qq);
		request.put("province",province);
		request.put("city",city);
		request.put("area",area);
		request.put("liveAddr",liveAddr);
		request.put("firstContactName",firstContactName);
		request.put("firstContactPhone",firstContactPhone);
		request.put("relationships1",relationships1);
		request.put("secondContactName",secondContactName);
		request.put("secondContactPhone",secondContactPhone);
		request.put("relationships2",relationships2);
		// The interceptor is called after all eleven fields, so it sees the full identity form
		// before the request starts.
		if(mInterceptor!=null) mInterceptor.genCompleteBefore(request);
		return request;
	}

	@Override
	public Response verifyAuthBasic(String qq,String province,String city,String area,String liveAddr,String firstContactName,String firstContactPhone,String relationships1,String secondContactName,String secondContactPhone,String relationships2)
	{
		// Forwards all eleven arguments positionally to the listener overload. Any reordering of
		// the parameter list must be made in both overloads and in genVerifyAuthBasicRequest
		// together.
		verifyAuthBasic(qq,province,city,area,liveAddr,firstContactName,firstContactPhone,relationships1,secondContactName,secondContactPhone,relationships2,null);
		return null;
	}

	public Response verifyAuthBasic(String qq,String province,String city,String area,String liveAddr,String firstContactName,String firstContactPhone,String relationships1,String secondContactName,String secondContactPhone,String relationships2,final Listener<Response,Object,Object> listener)
	{
		Request request=genVerifyAuthBasicRequest(qq,province,city,area,liveAddr,firstContactName,firstContactPhone,relationships1,secondContactName,secondContactPhone,relationships2,listener);
		request.setListener(new Listener<Response,Object,Object>(){
			public void onRawData(Request r,byte[] raw){if(listener!=null) listener.onRawData(r,raw);}
			public void onTranslateJson(Request r,String raw){if(listener!=null) listener.onTranslateJson(r,raw);}
			public void onResponseListener(Request r,Response responseObject,Object rawData,Object translateObject)
			{
				verifyAuthBasicCallback(r,responseObject);
				if(listener!=null) listener.onResponseListener(r,responseObject,rawData,translateObject);
			}
			public void onErrorListener(Request r,String error){if(listener!=null) listener.onErrorListener(r,error);}
		});
		request.start();
		return null;
	}

	public void verifyAuthBasicCallback(Request r,Response responseObject){}

	public Request genGetBankcardListRequest(Listener<Response<java.util.List<ResponseBankcard>>,Object,Object> listener)
	{
		// A GET with no caller fields whose response is decoded as a list of ResponseBankcard
		// inside a Response.
		Request request=new Request("get","query/getBankInfoByUserId").setListener(listener);
		if(mInterceptor!=null) mInterceptor.genCompleteBefore(request);
		return request;
	}

	@Override
	public Response<java.util.List<ResponseBankcard>> getBankcardList()
	{
		getBankcardList(null);
		return null;
	}

	public Response<java.util.List<ResponseBankcard>> getBankcardList(final Listener<Response<java.util.List<ResponseBankcard>>,Object,Object> listener)
	{
		Request request=genGetBankcardListRequest(listener);
		request.setListener(new Listener<Response<java.util.List<ResponseBankcard>>,Object,Object>(){
			public void onRawData(Request r,byte[] raw){if(listener!=null) listener.onRawData(r,raw);}
			public void onTranslateJson(Request r,String raw){if(listener!=null) listener.onTranslateJson(r,raw);}
			public void onResponseListener(Request r,Response<java.util.List<ResponseBankcard>> responseObject,Object rawData,Object translateObject)
			{
				// getBankcardListCallback receives the whole list wrapper, which is the same
				// object the caller's listener gets next.
				getBankcardListCallback(r,responseObject);
				if(listener!=null) listener.onResponseListener(r,responseObject,rawData,translateObject);
			}
			public void onErrorListener(Request r,String error){if(listener!=null) listener.onErrorListener(r,error);}
		});
		request.start();
		return null;
	}

	public void getBankcardListCallback(Request r,Response<java.util.List<ResponseBankcard>> responseObject){}

	public Request genGetBankcardRelCodeRequest(String bankCard,String name,String bankMobile,String idCard,Listener<Response<String>,Object,Object> listener)
	{
		// Posts the card number, holder name, bank-registered phone and ID number to
		// "certifyUser/getBindCardCode".
		Request request=new Request("post","certifyUser/getBindCardCode").setListener(listener);
		request.put("bankCard",bankCard);
		request.put("name",name);
		request.put("bankMobile",bankMobile);
		request.put("idCard",idCard);
		if(mInterceptor!=null) mInterceptor.genCompleteBefore(request);
		return request;
	}

	@Override
	public Response<String> getBankcardRelCode(String bankCard,String name,String bankMobile,String idCard)
	{
		getBankcardRelCode(bankCard,name,bankMobile,idCard,null);
		return null;
	}

	public Response<String> getBankcardRelCode(String bankCard,String name,String bankMobile,String idCard,final Listener<Response<String>,Object,Object> listener)
	{
		Request request=genGetBankcardRelCodeRequest(bankCard,name,bankMobile,idCard,listener);
		request.setListener(new Listener<Response<String>,Object,Object>(){
			public void onRawData(Request r,byte[] raw){if(listener!=null) listener.onRawData(r,raw);}
			public void onTranslateJson(Request r,String raw){if(listener!=null) listener.onTranslateJson(r,raw);}
			public void onResponseListener(Request r,Response<String> responseObject,Object rawData,Object translateObject)
			{
				getBankcardRelCodeCallback(r,responseObject);
				if(listener!=null) listener.onResponseListener(r,responseObject,rawData,translateObject);
			}
			public void onErrorListener(Request r,String error){if(listener!=null) listener.onErrorListener(r,error);}
		});
		request.start();
		return null;
	}

	public void getBankcardRelCodeCallback(Request r,Response<String> responseObject){}

	public Request genAddBankcardRequest(String bankCard,String name,String bankMobile,String idCard,String validateCode,Listener<Response<String>,Object,Object> listener)
	{
		// Repeats the four fields of genGetBankcardRelCodeRequest under the same keys and adds
		// "validateCode". The two builders share a field layout, so a key renamed in one has to be
		// checked against the other.
		Request request=new Request("post","certifyUser/bankCardInfo").setListener(listener);
		request.put("bankCard",bankCard);
		request.put("name",name);
		request.put("bankMobile",bankMobile);
		request.put("idCard",idCard);
		request.put("validateCode",validateCode);
		if(mInterceptor!=null) mInterceptor.genCompleteBefore(request);
		return request;
	}

	@Override
	public Response<String> addBankcard(String bankCard,String name,String bankMobile,String idCard,String validateCode)
	{
		addBankcard(bankCard,name,bankMobile,idCard,validateCode,null);
		return null;
	}

	public Response<String> addBankcard(String bankCard,String name,String bankMobile,String idCard,String validateCode,final Listener<Response<String>,Object,Object> listener)
	{
		Request request=genAddBankcardRequest(bankCard,name,bankMobile,idCard,validateCode,listener);
		request.setListener(new Listener<Response<String>,Object,Object>(){
			public void onRawData(Request r,byte[] raw){if(listener!=null) listener.onRawData(r,raw);}
			public void onTranslateJson(Request r,String raw){if(listener!=null) listener.onTranslateJson(r,raw);}
			public void onResponseListener(Request r,Response<String> responseObject,Object rawData,Object translateObject)
			{
				// addBankcardCallback fires only when the server response is decoded successfully,
				// and onErrorListener skips it.
				addBankcardCallback(r,responseObject);
				if(listener!=null) listener.onResponseListener(r,responseObject,rawData,translateObject);
			}
			public void onErrorListener(Request r,String error){if(listener!=null) listener.onErrorListener(r,error);}
		});
		request.start();
		return null;
	}

	public void addBankcardCallback(Request r,Response<String> responseObject){}

	public Request genGetBankcardDetailRequest(long bankId,Listener<Response<ResponseBankcard>,Object,Object> listener)
	{
		// The long bankId is put as the only field of a GET request, the same key that
		// genUnbindBankcardRequest posts.
		Request request=new Request("get","query/getBankInfoByBankId").setListener(listener);
		request.put("bankId",bankId);
		if(mInterceptor!=null) mInterceptor.genCompleteBefore(request);
		return request;
	}

	@Override
	public Response<ResponseBankcard> getBankcardDetail(long bankId)
	{
		getBankcardDetail(bankId,null);
		return null;
	}

	public Response<ResponseBankcard> getBankcardDetail(long bankId,final Listener<Response<ResponseBankcard>,Object,Object> listener)
	{
		Request request=genGetBankcardDetailRequest(bankId,listener);
		request.setListener(new Listener<Response<ResponseBankcard>,Object,Object>(){
			public void onRawData(Request r,byte[] raw){if(listener!=null) listener.onRawData(r,raw);}
			public void onTranslateJson(Request r,String raw){if(listener!=null) listener.onTranslateJson(r,raw);}
			public void onResponseListener(Request r,Response<ResponseBankcard> responseObject,Object rawData,Object translateObject)
			{
				getBankcardDetailCallback(r,responseObject);
				if(listener!=null) listener.onResponseListener(r,responseObject,rawData,translateObject);
			}
			public void onErrorListener(Request r,String error){if(listener!=null) listener.onErrorListener(r,error);}
		});
		request.start();
		return null;
	}

	public void getBankcardDetailCallback(Request r,Response<ResponseBankcard> responseObject){}

	public Request genUnbindBankcardRequest(long bankId,Listener<Response<Boolean>,Object,Object> listener)
	{
		// Uses POST, while the detail lookup for the same bankId uses GET. The two requests share
		// only the field name.
		Request request=new Request("post","certifyUser/unbindUserBankCard").setListener(listener);
		request.put("bankId",bankId);
		if(mInterceptor!=null) mInterceptor.genCompleteBefore(request);
		return request;
	}

	@Override
	public Response<Boolean> unbindBankcard(long bankId)
	{
		unbindBankcard(bankId,null);
		return null;
	}

	public Response<Boolean> unbindBankcard(long bankId,final Listener<Response<Boolean>,Object,Object> listener)
	{
		// The request is built with the caller's listener, which the wrapper then replaces. Unbind
		// results reach unbindBankcardCallback before that listener.
		Request request=genUnbindBankcardRequest(bankId,listener);
		request.setListener(new Listener<Response<Boolean>,Object,Object>(){
			public void onRawData(Request r,byte[] raw){if(listener!=null) listener.onRawData(r,raw);}
			public void onTranslateJson(Request r,String raw){if(listener!=null) listener.onTranslateJson(r,raw);}
			public void onResponseListener(Request r,Response<Boolean> responseObject,Object rawData,Object translateObject)
			{
				unbindBankcardCallback(r,responseObject);
				if(listener!=null) listener.onResponseListener(r,responseObject,rawData,translateObject);
			}
			public void onErrorListener(Request r,String error){if(listener!=null) listener.onErrorListener(r,error);}
		});
		request.start();
		return null;
	}

	public void unbindBankcardCallback(Request r,Response<Boolean> responseObject){}

	public Request genUploadContactsRequest(String contacts,Listener<Response,Object,Object> listener)
	{
		// Contacts are sent as one pre-built String under "contacts". Any formatting of the list
		// happens before this call, because the string is put unchanged.
		Request request=new Request("post","contact/uploadContacts").setListener(listener);
		request.put("contacts",contacts);
		if(mInterceptor!=null) mInterceptor.genCompleteBefore(request);
		return request;
	}

	@Override
	public Response uploadContacts(String contacts)
	{
		// Starts the upload with no external listener and returns null, so only
		// uploadContactsCallback can see the outcome.
		uploadContacts(contacts,null);
		return null;
	}

	public Response uploadContacts(String contacts,final Listener<Response,Object,Object> listener)
	{
		Request request=genUploadContactsRequest(contacts,listener);
		request.setListener(new Listener<Response,Object,Object>(){
			public void onRawData(Request r,byte[] raw){if(listener!=null) listener.onRawData(r,raw);}
			public void onTranslateJson(Request r,String raw){if(listener!=null) listener.onTranslateJson(r,raw);}
			public void onResponseListener(Request r,Response responseObject,Object rawData,Object translateObject)
			{
				uploadContactsCallback(r,responseObject);
				if(listener!=null) listener.onResponseListener(r,responseObject,rawData,translateObject);
			}
			public void onErrorListener(Request r,String error){if(listener!=null) listener.onErrorListener(r,error);}
		});
		request.start();
		return null;
	}

	public void uploadContactsCallback(Request r,Response responseObject){}

	public Request genStartYysAuthRequest(Listener<Response,Object,Object> listener)
	{
		// Posts to "certifyUser/startYysAuth" with no fields of its own. As with the other
		// parameterless builders, only the interceptor can add any.
		Request request=new Request("post","certifyUser/startYysAuth").setListener(listener);
		if(mInterceptor!=null) mInterceptor.genCompleteBefore(request);
		return request;
	}

	@Override
	public Response startYysAuth()
	{
		startYysAuth(null);
		return null;
	}

	public Response startYysAuth(final Listener<Response,Object,Object> listener)
	{
		Request request=genStartYysAuthRequest(listener);
		request.setListener(new Listener<Response,Object,Object>(){
			public void onRawData(Request r,byte[] raw){if(listener!=null) listener.onRawData(r,raw);}
			public void onTranslateJson(Request r,String raw){if(listener!=null) listener.onTranslateJson(r,raw);}
			public void onResponseListener(Request r,Response responseObject,Object rawData,Object translateObject)
			{
				// startYysAuthCallback runs first with the raw Response, followed by the optional
				// listener.
				startYysAuthCallback(r,responseObject);
				if(listener!=null) listener.onResponseListener(r,responseObject,rawData,translateObject);
			}
			public void onErrorListener(Request r,String error){if(listener!=null) listener.onErrorListener(r,error);}
		});
		request.start();
		return null;
	}

	/**
	 * The last of the empty success hooks. Like the others, it is public and does nothing until a
	 * subclass overrides it.
	 */
	public void startYysAuthCallback(Request r,Response responseObject){}

}
