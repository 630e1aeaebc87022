/*
 * Builds a PUT request URL with the AES-encrypted, URL-encoded JSON parameters and the trace id in
 * the query.
 */
package com.velralio.framework.netmid.process;

import com.velralio.framework.netmid.request.RequestOption;

import java.net.URLEncoder;

public class ProcessPut extends BaseProcess {

	public ProcessPut(int method) {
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

		// The result is the base URL, then the name, then ?req=<encoded
		// ciphertext>&randomId=<traceID>.
		String url = requestOption.getHusky().getUrl() + name + String.format(
			JAVA_PREFIX ,
			URLEncoder.encode(encryptRequest) ,
			traceID
		);
		requestOption.setUrl(url);
	}
	
}
