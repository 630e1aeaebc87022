package com.velralio.framework.netmid.response;

import com.alibaba.fastjson.JSONObject;

/**
 * A response kept as the raw text of a JSON object.
 */
public class JSONObjectResponse implements IResponse<JSONObject> {

	private String content;

	@Override
	public void setContent(String content) {
		this.content = content;
	}
}
