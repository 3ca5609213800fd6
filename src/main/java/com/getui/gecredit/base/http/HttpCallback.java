/*
 * Receives an asynchronous request's outcome: response text, or failure message.
 */
package com.getui.gecredit.base.http;

/**
 * @Dsecription 异步请求任务回调接口
 */
public interface HttpCallback {

	void onSuccess(String response);
	void onFail(String msg);
}
