/*
 * Builds a DELETE request URL whose query carries the AES-encrypted JSON parameters and the trace
 * id: base URL plus name plus ?req=<ciphertext>&randomId=<traceID>.
 */
package com.velralio.framework.netmid.process;

import com.velralio.framework.netmid.request.RequestOption;

import java.net.URLEncoder;

public class ProcessDelete extends BaseProcess {

	public ProcessDelete(int method) {
		super(method);
	}

	@Override
	public void process(RequestOption requestOption) {
		// Must run first, since it sets the traceID read below and any https rewrite of the husky
		// URL.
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
