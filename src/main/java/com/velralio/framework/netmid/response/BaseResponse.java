package com.velralio.framework.netmid.response;

/**
 * The common answer of the app API, {"IsError":..., "ErrorMessage":...}, with its raw text; API
 * beans extend it with their own fields.
 */
public class BaseResponse<T> implements IResponse<T> {

	private boolean IsError;
	private String ErrorMessage;
	private transient String content;

	public boolean isIsError() {
		return IsError;
	}

	public String getErrorMessage() {
		return ErrorMessage;
	}

	@Override
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * The raw response text.
	 */
	public String getRespContent() {
		return content;
	}
}
