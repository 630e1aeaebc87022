package com.velralio.framework.netmid.api;

/**
 * Describes one API: its base URL and name (joined with no separator), how it is requested and its
 * queue level (BaseRequestOption.QUEUE_LEVEL_*).
 */
public interface IHusky {

	ReqType getType();

	String getUrl();

	void setUrl(String url);

	String getName();

	int getQueneLev();
}
