package com.velralio.framework.netmid.response;

/**
 * A parsed response; content is the raw response text it was parsed from.
 */
public interface IResponse<T> {

	void setContent(String content);
}
