package com.velralio.framework.netmid.process;

import com.velralio.framework.netmid.request.RequestOption;

/**
 * Fills a request's transport options (method, URL, headers, body) for one kind of API.
 */
public interface IProcess {

	void process(RequestOption requestOption);
}
