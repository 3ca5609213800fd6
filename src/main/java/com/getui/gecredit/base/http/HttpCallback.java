package com.getui.gecredit.base.http;

/**
 * @Dsecription 异步请求任务回调接口
 */
public interface HttpCallback {

	public abstract void onSuccess(String response);
	public abstract void onFail(String msg);
}
