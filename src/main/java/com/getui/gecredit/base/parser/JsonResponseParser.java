/*
 * Turns a reply's JSON text into an ApiResult. An error_code field marks failure with that code
 * and an optional msg. Otherwise success means status equals 0. Empty or unparsable text yields a
 * failed result.
 */
package com.getui.gecredit.base.parser;

import android.text.TextUtils;

import com.getui.gecredit.base.entity.ApiResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Dsecription json数据解析器
 */
public class JsonResponseParser extends ResponseParser {
	/**
	 * 解析服务器返回的json结果
	 * @param json 结果内容
	 * @return 响应结果解析实体类
	 */
	public ApiResult parse(String json) {
		ApiResult result = new ApiResult();
		if(!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject.has("error_code")) {
					// Falls back to -1 when error_code is present but not convertible to an int.
					result.setErrorCode(jsonObject.optInt("error_code", -1));
					if (jsonObject.has("msg")) {
						result.setMessage(jsonObject.optString("msg"));
					}
					result.setSuccess(false);
				} else {
					if (jsonObject.has("status")) {
						result.setStatus(jsonObject.optInt("status", -1));
					}
					if (jsonObject.has("msg")) {
						result.setMessage(jsonObject.optString("msg"));
					}
					// A missing status leaves the default 0, so {"msg":"ok"} with no error_code
					// counts as success.
					if (result.getStatus() == 0) {
						result.setSuccess(true);
					} else {
						result.setSuccess(false);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				result.setSuccess(false);
			}
		} else {
			result.setSuccess(false);
		}

		return result;
	}
}
