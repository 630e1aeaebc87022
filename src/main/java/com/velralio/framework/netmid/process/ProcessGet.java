/*
 * Builds a GET request URL: the JSON parameters are AES-encrypted, URL-encoded and put in the
 * query, with the trace id as randomId.
 */
package com.velralio.framework.netmid.process;

import com.velralio.framework.netmid.request.RequestOption;

import java.net.URLEncoder;

/**
 * Java服务器Get请求参数处理
 */
public class ProcessGet extends BaseProcess {

	public ProcessGet(int method) {
		super(method);
	}

	@Override
	public void process(RequestOption requestOption) {
		super.process(requestOption);

		String jsonStr = requestOption.build();
		String name    = requestOption.getHusky().getName();

		// 参数加密
		String encryptRequest = null;

		String aes = getAesKey(requestOption);
		encryptRequest = ProcessUtils.encryptByKey(jsonStr, aes);

		// The one-argument URLEncoder.encode uses the platform default charset.
		String url = requestOption.getHusky().getUrl() + name + String.format(
			JAVA_PREFIX ,
			URLEncoder.encode(encryptRequest) ,
			traceID
		);
		requestOption.setUrl(url);
	}
}
