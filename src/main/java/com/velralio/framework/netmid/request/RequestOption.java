package com.velralio.framework.netmid.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.velralio.framework.net.request.BaseRequestOption;
import com.velralio.framework.netmid.api.IHusky;
import com.velralio.framework.netmid.process.IProcess;
import com.velralio.framework.netmid.process.ProcessManager;
import com.velralio.framework.netmid.response.IResponse;

import java.util.Map;

/**
 * A request of the app: the API (husky), its JSON parameters and the response class. process()
 * turns it into the transport options (URL, headers, encrypted body).
 */
public class RequestOption extends BaseRequestOption {

	private IHusky husky;
	private JSONObject jsonParam;
	private Class<? extends IResponse> beanClass;
	private Object tag;

	public IHusky getHusky() {
		return husky;
	}

	public void setHusky(IHusky husky) {
		this.husky = husky;
	}

	public JSONObject getJsonParam() {
		return jsonParam;
	}

	public void setJsonParam(JSONObject jsonParam) {
		this.jsonParam = jsonParam;
	}

	public Class<? extends IResponse> getBeanClass() {
		return beanClass;
	}

	public void setBeanClass(Class<? extends IResponse> beanClass) {
		this.beanClass = beanClass;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	/**
	 * Adds the caller's headers; they are kept over the base headers process() sets.
	 */
	public void addHeader(Map<String, String> headers) {
		getHttpHeader().putAll(headers);
	}

	/**
	 * The parameters as JSON text, "{}" when there are none.
	 */
	public String build() {
		if (jsonParam == null) {
			return "{}";
		}
		return JSON.toJSONString(jsonParam, SerializerFeature.DisableCircularReferenceDetect);
	}

	/**
	 * Runs the process of the husky's type over this request.
	 */
	public RequestOption process() {
		IProcess process = ProcessManager.getProcess(husky.getType(), husky.getUrl() + husky.getName());
		if (process != null) {
			process.process(this);
		}
		return this;
	}
}
