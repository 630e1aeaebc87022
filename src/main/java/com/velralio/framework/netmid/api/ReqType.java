package com.velralio.framework.netmid.api;

/**
 * How an API is requested. getMethod() is the HTTP method code the request options carry:
 * 0 GET, 1 POST, 2 PUT, 3 DELETE.
 */
public enum ReqType {
	JAVA_GET(0),
	JAVA_POST_URL(1),
	JAVA_POST_BODY(1),
	JAVA_PUT(2),
	JAVA_DELETE(3),
	DOTNET_POST(1);

	private final int method;

	ReqType(int method) {
		this.method = method;
	}

	public int getMethod() {
		return method;
	}
}
