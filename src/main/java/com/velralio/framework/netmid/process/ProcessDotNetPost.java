/*
 * Builds a form-encoded POST for the .Net server. The finished header map is folded into the JSON
 * parameters under "Header", and the whole JSON is URL-encoded after an action prefix that names
 * the endpoint. The URL is the husky's base URL alone, because the endpoint name travels in the
 * body.
 */
package com.velralio.framework.netmid.process;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velralio.framework.netmid.request.RequestOption;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * .Net 服务器Post请求参数处理
 */
public class ProcessDotNetPost extends BaseProcess {

	public ProcessDotNetPost(int method) {
		super(method);
	}

	@Override
	public void process(RequestOption requestOption) {
		// Runs before super.process because setHeaders copies getCompress into the compress
		// header.
		setCompressType(requestOption);
		super.process(requestOption);

		if (requestOption.getHttpHeader() != null) {
			JSONObject paramsObject = requestOption.getJsonParam();
			if (paramsObject != null) {
				// Serializing and then reparsing turns the header map into a JSONObject.
				paramsObject.put("Header", JSON.parseObject(JSON.toJSONString(requestOption.getHttpHeader())));
			} else {
				paramsObject = new JSONObject();
				paramsObject.put("Header", JSON.parseObject(JSON.toJSONString(requestOption.getHttpHeader())));
				requestOption.setJsonParam(paramsObject);
			}
		}
		String jsonStr = requestOption.build();
		String name    = requestOption.getHusky().getName();

		String action  = String.format(
			DOTNET_PREFIX,
			name,
			ProcessConfig.isCompressForDotNetResponse,
			traceID
		);

		// For example, the name login gives
		// action=login&compress=true&randomId=<uuid>&version=1.2&req= followed by the encoded
		// JSON.
		String newValue = action + (URLEncoder.encode(jsonStr));
		newValue = validateString(newValue);

		try {
			requestOption.setPostData(newValue.getBytes(ProcessConfig.ACCEPT_CHARSET));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String url = requestOption.getHusky().getUrl();
		requestOption.setUrl(url);
	}

	@Override
	protected void setHeaders(RequestOption requestOption) {
		super.setHeaders(requestOption);
	}

	// 第一个 "/" 未被转义时，将所有 "/" 替换为 "\/"
	private static final String validateString(String value) {

		// Only the first slash decides: a\/b is returned unchanged, while a/b/c becomes a\/b\/c. A
		// slash at index 0 is always escaped.
		int index = value.indexOf("/");
		if(-1 != index) {
			if(index != 0 && value.charAt(index - 1) == '\\')
				return (value);
			value = value.replace("/", "\\/");
		}
		return value;
	}

	// .Net 响应压缩时，请求使用 lzss 压缩格式
	private void setCompressType(RequestOption requestOption) {

		if(ProcessConfig.isCompressForDotNetResponse) {
			requestOption.setCompress(ProcessConfig.CompressType.LZSS);
		}
	}
}
