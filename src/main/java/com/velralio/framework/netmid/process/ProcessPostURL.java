/*
 * Despite the POST name, puts the AES-encrypted, URL-encoded JSON parameters into the query string
 * with the trace id as randomId, just as the GET processor does.
 */
package com.velralio.framework.netmid.process;

import com.velralio.framework.netmid.request.RequestOption;

import java.net.URLEncoder;

/**
 * Java服务器Post Url 请求参数处理
 */
public class ProcessPostURL extends BaseProcess {

	public ProcessPostURL(int method) {
		super(method);
	}

	@Override
	public void process(RequestOption requestOption) {
		// Must come first so that traceID and the https URL are ready.
		super.process(requestOption);

		String jsonStr = requestOption.build();
		String name    = requestOption.getHusky().getName();

		// 参数加密
		String encryptRequest = null;
		String aes = getAesKey(requestOption);
		encryptRequest = ProcessUtils.encryptByKey(jsonStr, aes);

		String url = requestOption.getHusky().getUrl() + name + String.format(
			JAVA_PREFIX ,
			URLEncoder.encode(encryptRequest) ,
			traceID
		);
		requestOption.setUrl(url);
	}
}
