package com.velralio.framework.netmid.response;

/**
 * A response kept as its raw text.
 */
public class StringResponse implements IResponse<String> {

	private transient String content;

	@Override
	public void setContent(String content) {
		this.content = content;
	}
}
