/*
 * Builds requests for common endpoints. The three gen methods return an unstarted Request with the
 * listener attached, so the caller decides when to start it; getSupportBankList starts its request
 * immediately. The first three use absolute URLs, while the bank list uses a relative path that
 * resolves against the root address set on NetManager.
 */
package com.obreno.jialiyoukuang.common.model;

import com.fastlib.net.Request;
import com.fastlib.net.listener.Listener;
import com.obreno.jialiyoukuang.common.model.response.Response;
import com.obreno.jialiyoukuang.common.model.response.ResponseVersionInfo;
import com.obreno.jialiyoukuang.common.model.response.UpdateData;
import com.obreno.jialiyoukuang.common.model.response.UpdateResponse;

import java.util.List;

/**
 * 通用接口请求
 */
public class CommonInterface_G
{
	public Request genGetVersionInfoRequest(Listener<ResponseVersionInfo,Object,Object> listener)
	{
		return new Request("get","http://version.example/apps/latest/com.obreno.jialiyoukuang").setListener(listener);
	}

	public Request genGetMyVersionInfoRequest(Listener<UpdateResponse<UpdateData>,Object,Object> listener)
	{
		return new Request("get","http://update.example/api/app/checkVersion").put("packageName","com.obreno.jialiyoukuang").setListener(listener);
	}

	public Request genGetCreditUrlRequest(String phone,String env,Listener<Response<String>,Object,Object> listener)
	{
		return new Request("post","http://creditpage.example/credit/url").put("phone",phone).put("env",env).setListener(listener);
	}

	public void getSupportBankList(Listener<Response<List<BankInfo>>,Object,Object> listener)
	{
		new Request("get","query/getSupportBankList").setListener(listener).start();
	}
}
