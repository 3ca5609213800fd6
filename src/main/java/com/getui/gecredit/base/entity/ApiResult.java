/*
 * Holds one API call's outcome: status code, error code, success flag and message, filled in by a
 * parser through the setters.
 */
package com.getui.gecredit.base.entity;

/**
 * @Dsecription api返回结果实体类
 */
public class ApiResult {

	private int status;
	private int errorCode;
	private boolean success;
	private String message;

	public ApiResult() {}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return this.success;
	}

	public String getMessage() {
		// An unset message comes back as an empty string, so callers can show it without a null
		// check.
		return this.message == null ? "" : this.message;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getStatus() {
		return this.status;
	}
}
