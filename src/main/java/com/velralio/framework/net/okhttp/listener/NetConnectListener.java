/*
 * Traces the phases of an OkHttp call to the info log: each hook writes the request URL followed
 * by the event name, so one call's DNS lookup, connect, TLS handshake, header and body transfer,
 * and connection use can be followed line by line. It keeps no fields, so a single instance can be
 * shared by every call of a client. Only the DNS and connect hooks add detail (resolved addresses,
 * host name, protocol); other parameters such as byte counts, the handshake and the response are
 * not logged.
 */
package com.velralio.framework.net.okhttp.listener;

import com.velralio.base.utils.LogUtil;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class NetConnectListener extends EventListener{

	@Override public void callStart(Call call) {
		LogUtil.i(call.request().url() + " callStart");
	}

	@Override public void callEnd(Call call) {
		LogUtil.i(call.request().url() + " callEnd");
	}

	@Override public void dnsStart(Call call, String domainName) {
		LogUtil.i(call.request().url() + " dnsStart "+ domainName);
	}

	@Override public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
		// Writes one line per resolved address; a null or empty list produces no dnsEnd line at
		// all.
		if(inetAddressList!= null) {
			for(InetAddress inetAddress:inetAddressList) {
				LogUtil.i(call.request().url() + " dnsEnd "+ domainName +" " + inetAddress.getHostAddress());
			}
		}
	}

	@Override public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
		// InetSocketAddress.getHostName can do a reverse lookup when the address was built from an
		// IP alone, so this log line may block briefly.
		LogUtil.i(call.request().url() + " connectStart "+ inetSocketAddress.getHostName());
	}

	@Override public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
		// protocol.name() is the enum constant name, e.g. HTTP_1_1, not the wire identifier.
		LogUtil.i(call.request().url() + " connectEnd "+ inetSocketAddress.getHostName() +" "+ protocol.name());
	}

	@Override public void secureConnectStart(Call call) {
		LogUtil.i(call.request().url() + " secureConnectStart ");
	}

	@Override public void secureConnectEnd(Call call, Handshake handshake) {
		LogUtil.i(call.request().url() + " secureConnectEnd ");
	}

	@Override public void requestHeadersStart(Call call) {
		LogUtil.i(call.request().url() + " requestHeadersStart ");
	}


	@Override public void requestHeadersEnd(Call call, Request request) {
		LogUtil.i(call.request().url() + " requestHeadersEnd ");
	}

	@Override public void requestBodyStart(Call call) {
		LogUtil.i(call.request().url() + " requestBodyStart ");
	}

	@Override public void requestBodyEnd(Call call, long byteCount) {
		LogUtil.i(call.request().url() + " requestBodyEnd ");
	}

	@Override public void responseHeadersStart(Call call) {
		LogUtil.i(call.request().url() + " responseHeadersStart ");
	}

	@Override public void responseHeadersEnd(Call call, Response response) {
		LogUtil.i(call.request().url() + " responseHeadersEnd ");
	}

	@Override public void responseBodyStart(Call call) {
		LogUtil.i(call.request().url() + " responseBodyStart ");
	}

	@Override public void responseBodyEnd(Call call, long byteCount) {
		LogUtil.i(call.request().url() + " responseBodyEnd ");
	}

	@Override public void connectionAcquired(Call call, Connection connection) {
		LogUtil.i(call.request().url() + " connectionAcquired ");
	}

	@Override public void connectionReleased(Call call, Connection connection) {
		LogUtil.i(call.request().url() + " connectionReleased ");
	}
}
