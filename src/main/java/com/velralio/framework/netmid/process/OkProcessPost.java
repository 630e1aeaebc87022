/*
 * Sets the request URL to the husky's base URL plus its name, adding no encrypted query or body.
 */
package com.velralio.framework.netmid.process;

import com.velralio.framework.netmid.request.RequestOption;

public class OkProcessPost extends BaseProcess {

	public OkProcessPost(int method) {
		super(method);
	}

	@Override
	public void process(RequestOption requestOption) {
		super.process(requestOption);
		try {
			String name = requestOption.getHusky().getName();
			String url = requestOption.getHusky().getUrl() + name;
			requestOption.setUrl(url);
		} catch (Exception e){
			e.printStackTrace();
		}

	}
}
