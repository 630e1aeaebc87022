/*
 * Uses the INetService that the app registered at start, a NetServiceImpl, to send three requests
 * to StubServer and reads the JSON the server sends back. execute sends a BaseRequest with a
 * parameter. executeOrigin sends the same request with a caller header. executeOriginGet fetches a
 * URL with a header map and a callback taking bytes. It reuses ElongHttpClientTest's husky and
 * await helpers.
 */
package com.velralio.lib.net.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velralio.base.http.BaseRequest;
import com.velralio.base.http.ResponseCallBack;
import com.velralio.base.interfaces.INetService;
import com.velralio.base.service.NetService;
import com.velralio.common.http.ElongHttpClientTest;
import com.velralio.framework.netmid.api.ReqType;
import com.velralio.framework.netmid.response.BaseResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NetServiceImplTest {

    static class Answer extends ResponseCallBack<BaseResponse> {
        /**
         * Holds the response content, or "error " followed by the message, so waiting for content
         * != null ends on either outcome.
         */
        String content;

        @Override
        public void onSuccess(BaseResponse response) {
            content = response.getRespContent();
        }

        @Override
        public void onError(String errorMessage) {
            content = "error " + errorMessage;
        }
    }

    @Test
    public void executeExecuteOriginAndExecuteOriginGetReachTheApi() throws Exception {
        StubServer.start();
        // The service the app registered at start.
        INetService net = NetService.getInstance();
        assertTrue(net instanceof NetServiceImpl);

        // The name is appended to the base URL, so the server sees path "/user/profile".
        BaseRequest request = new BaseRequest(ElongHttpClientTest.husky(ReqType.JAVA_POST_BODY,
                "https://mobile-api.example/", "user/profile"), BaseResponse.class);
        // The parameter must arrive in the body the server reports.
        request.addParam("memberId", "m7");
        Answer executed = new Answer();
        net.execute(request, executed);
        ElongHttpClientTest.await(() -> executed.content != null);
        JSONObject got = JSON.parseObject(executed.content);
        assertEquals("/user/profile", got.getString("path"));
        assertEquals("m7", got.getJSONObject("body").getString("memberId"));

        // executeOrigin posts the parameters as plain JSON with the caller's headers only.
        request.addHeader("Content-Type", "application/json");
        // The same request object is reused, so memberId is still set.
        Answer origin = new Answer();
        net.executeOrigin(request, origin);
        ElongHttpClientTest.await(() -> origin.content != null);
        got = JSON.parseObject(origin.content);
        assertEquals("m7", got.getJSONObject("body").getString("memberId"));
        // The head the server saw must have no "Traceid" value.
        assertEquals(null, got.getJSONObject("head").getString("Traceid"));

        // An array lets the callback lambda store the decoded text.
        String[] bytes = new String[1];
        net.executeOriginGet("https://mobile-api.example/city/list?cityId=c9",
                Collections.singletonMap("Tag", "t1"), data -> bytes[0] = new String(data, StandardCharsets.UTF_8));
        ElongHttpClientTest.await(() -> bytes[0] != null);
        got = JSON.parseObject(bytes[0]);
        assertEquals("GET", got.getString("method"));
        // For this GET, the server reports the query parameter cityId under body.
        assertEquals("c9", got.getJSONObject("body").getString("cityId"));
        // The header map's entry reaches the server as a request header.
        assertEquals("t1", got.getJSONObject("head").getString("Tag"));
    }
}
