/*
 * Chooses the processor for a request from its URL and its ReqType.
 */
package com.velralio.framework.netmid.process;

import android.text.TextUtils;

import com.velralio.framework.net.util.NetUtils;
import com.velralio.framework.netmid.api.ReqType;

public class ProcessManager {

	public static IProcess getProcess(ReqType reqType,String url){
		IProcess process = null;

		// A URL on the new gzip protocol always gets ProcessPostBody, whatever reqType says.
		if (!TextUtils.isEmpty(url)&& NetUtils.isNewGzipProtocol(url)) {
			return new ProcessPostBody(ReqType.JAVA_POST_BODY.getMethod());
		}

		// A null reqType throws NullPointerException here; a type with no case returns null.
		switch (reqType){
			case JAVA_GET:
				process = new ProcessGet(ReqType.JAVA_GET.getMethod());
				break;
			case JAVA_PUT:
				process = new ProcessPut(ReqType.JAVA_PUT.getMethod());
				break;
			// URL-style posts go to the body processor, and DOTNET_POST below reuses the
			// JAVA_POST_BODY method code.
			case JAVA_POST_URL:
				process = new ProcessPostBody(ReqType.JAVA_POST_BODY.getMethod());
				break;
			case JAVA_DELETE:
				process = new ProcessDelete(ReqType.JAVA_DELETE.getMethod());
				break;
			case JAVA_POST_BODY:
				process = new ProcessPostBody(ReqType.JAVA_POST_BODY.getMethod());
				break;
			case DOTNET_POST:
				process = new ProcessDotNetPost(ReqType.JAVA_POST_BODY.getMethod());
				break;
			default:
				break;
		}
		return process;
	}
}
