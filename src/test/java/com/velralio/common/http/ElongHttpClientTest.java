/*
 * Drives ElongHttpClient against StubServer, which is started before each test. The assertions
 * read the response content as JSON holding the method, path, body and headers the server
 * received. The tests cover each request type, an error status, a certificate that does not match
 * the host, and a timeout. They also cover an RsaSupportService session that cannot be requested,
 * ConnectivityReceiver logging, and DebugReqManager records. husky and await are public static so
 * NetServiceImplTest reuses them.
 */
package com.velralio.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velralio.base.BaseApplication;
import com.velralio.base.config.BaseConstants;
import com.velralio.framework.bean.AesSession;
import com.velralio.framework.net.debug.DebugReqInfo;
import com.velralio.framework.net.debug.DebugReqManager;
import com.velralio.framework.netmid.NetConfig;
import com.velralio.framework.netmid.api.IHusky;
import com.velralio.framework.netmid.api.ReqType;
import com.velralio.framework.netmid.request.RequestOption;
import com.velralio.framework.netmid.response.BaseResponse;
import com.velralio.framework.rsasupport.RsaSupportService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ElongHttpClientTest {

    /** What the caller's callback received: the response, or the error message. */
    static class Answer extends ElongReponseCallBack<BaseResponse> {
        /**
         * Stays null unless onSuccess ran; request() waits until this or error is set.
         */
        BaseResponse response;
        String error;

        @Override
        public void onSuccess(BaseResponse response) {
            this.response = response;
        }

        @Override
        public void onError(String errorMessage) {
            error = errorMessage;
        }
    }

    /**
     * Builds an IHusky with a fixed type, base URL and name. setUrl ignores its argument, so the
     * URL stays as given, and the queue level is always 2.
     */
    public static IHusky husky(final ReqType type, final String url, final String name) {
        return new IHusky() {
            public ReqType getType() { return type; }
            public String getUrl() { return url; }
            public void setUrl(String s) { }
            public String getName() { return name; }
            public int getQueneLev() { return 2; }
        };
    }

    /**
     * Polls every 10 ms, idling the main looper each round so callbacks posted there can run, for
     * at most 20 s. The final assert turns a timeout into a test failure instead of a normal
     * return.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Sends one request with the fixed JSON parameters through requestHttp and blocks until the
     * Answer holds a response or an error. timeout goes to setCustomTimeOut; the timeout test
     * passes 300.
     */
    static Answer request(ReqType type, String url, String name, long timeout) throws InterruptedException {
        RequestOption option = new RequestOption();
        option.setHusky(husky(type, url, name));
        option.setJsonParam(JSON.parseObject("{\"hotelId\":\"h1\",\"rooms\":2}"));
        option.setCustomTimeOut(timeout);
        Answer answer = new Answer();
        ElongHttpClient.requestHttp(option, BaseResponse.class, answer);
        await(() -> answer.response != null || answer.error != null);
        return answer;
    }

    @Before
    public void startServer() {
        // Every test sends requests, so the server is started before each one.
        StubServer.start();
    }

    @Test
    public void eachTypeReachesTheApiWithItsHeadersAndEncryptedBody() throws Exception {
        ReqType[] types = {ReqType.JAVA_GET, ReqType.JAVA_POST_BODY, ReqType.JAVA_PUT, ReqType.JAVA_DELETE};
        // The method the server is expected to see for each type: JAVA_GET arrives as POST, and
        // the others arrive as their own verb.
        String[] methods = {"POST", "POST", "PUT", "DELETE"};
        for (int i = 0; i < types.length; i++) {
            Answer answer = request(types[i], "https://mobile-api.example/", "hotel/detail", 0);
            assertFalse(answer.response.isIsError());
            JSONObject got = JSON.parseObject(answer.response.getRespContent());
            assertEquals(methods[i], got.getString("method"));
            // The name is appended to the base URL, so "hotel/detail" arrives as path
            // "/hotel/detail".
            assertEquals("/hotel/detail", got.getString("path"));
            // The body the server reports must equal the JSON parameters that were set.
            assertEquals(JSON.parseObject("{\"hotelId\":\"h1\",\"rooms\":2}"), got.getJSONObject("body"));
            JSONObject head = got.getJSONObject("head");
            assertEquals("3", head.getString("ClientType"));
            // 36 characters is the length of a hyphenated UUID string.
            assertEquals(36, head.getString("TraceId").length());
            assertEquals("eLong", head.getString("cloudType"));
        }
        // The RSA session's stand-in cannot sign with the app's key, so the negotiation fails, its nego
        // config is not kept, and a path that config names goes on with the app's own key.
        Answer member = request(ReqType.JAVA_POST_BODY, "https://mobile-api.example/", "myelong/info", 0);
        // The request still reaches its own path.
        assertEquals("/myelong/info", JSON.parseObject(member.response.getRespContent()).getString("path"));
        // -1 is the default passed to getInt, so this holds only if no "nego_version" was stored
        // in the "nego_config" preferences.
        assertEquals(-1, NetConfig.getContext().getSharedPreferences("nego_config", Context.MODE_PRIVATE)
                .getInt("nego_version", -1));
    }

    @Test
    public void anErrorResponseAndATimeoutReachTheCallback() throws Exception {
        // The server answers this host with an error status, and the callback receives the text
        // "Not Found" as its error.
        assertEquals("Not Found", request(ReqType.JAVA_POST_BODY, "https://service-four.example/", "none", 0).error);
        // The stand-in's certificate names the .example hosts, not localhost.
        assertTrue(request(ReqType.JAVA_POST_BODY, "https://localhost/", "none", 0).error.contains("not verified"));
        // Port 0 takes a free port. The socket accepts connections but never answers, so the 300
        // ms custom timeout must fire and report "timeout". Try-with-resources closes the socket
        // afterwards.
        try (ServerSocket silent = new ServerSocket(0)) {
            Answer late = request(ReqType.JAVA_POST_BODY, "http://127.0.0.1:" + silent.getLocalPort() + "/", "slow", 300);
            assertEquals("timeout", late.error);
        }
    }

    @Test
    public void aSessionRequestThatCannotBeMadeFailsItsListener() throws Exception {
        RsaSupportService service = new RsaSupportService();
        // The host contains a space, so no session request can be made from this base URL.
        service.setBASE_URL("http://api example/");
        // An array lets the listener lambda set the flag.
        boolean[] failed = new boolean[1];
        // On a request's worker thread, as RsaSupportManager waits for a session.
        Thread worker = new Thread(() -> service.waitForAesSesion(new RsaSupportService.AesSessionListener() {
            public void onSessionInprogress() { }
            public void onSessionSuccess(AesSession session) { }
            public void onSessionTimeout() { }
            public void onSessionFail() { failed[0] = true; }
        }, 0));
        worker.start();
        // The flag is read only after the worker has finished, so onSessionFail must have been
        // called before waitForAesSesion returned.
        worker.join();
        assertTrue(failed[0]);
    }

    @Test
    public void eachConnectivityChangeIsLoggedOnce() {
        // The receiver's log lines are read below; the finally block switches debug mode off again
        // for other tests.
        BaseConstants.appDebugMode = true;
        try {
            for (int i = 0; i < 2; i++) {
                // Clearing before each broadcast leaves only the second broadcast's lines. Two
                // broadcasts must therefore yield one onReceive line and one onNetworkTypeChanged
                // line.
                ShadowLog.clear();
                BaseApplication.getContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                // Delivers the broadcast on the main looper before the log is read.
                shadowOf(Looper.getMainLooper()).idle();
            }
            int received = 0, logged = 0;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ConnectivityReceiver")) {
                received += item.msg.startsWith("onReceive()") ? 1 : 0;
                logged += item.msg.startsWith("onNetworkTypeChanged()") ? 1 : 0;
            }
            assertEquals(1, received);
            assertEquals(received, logged);
        } finally {
            BaseConstants.appDebugMode = false;
        }
    }

    @Test
    public void theDebugLogRecordsARequestAndIsCleared() throws Exception {
        // The request runs with debug on; finally switches it off again for other tests.
        NetConfig.setDebug(true);
        try {
            DebugReqManager log = DebugReqManager.getInstance(BaseApplication.getContext());
            // Clearing first means only this test's request can match below.
            log.clear();
            request(ReqType.JAVA_POST_BODY, "https://mobile-api.example/", "hotel/list", 0);
            DebugReqInfo[] record = new DebugReqInfo[1];
            // Polls the records until one has server URL "/hotel/list"; the last match wins.
            await(() -> {
                for (DebugReqInfo info : log.getReqRecords()) {
                    if ("/hotel/list".equals(info.getServerurl())) {
                        record[0] = info;
                    }
                }
                return record[0] != null;
            });
            // The server URL holds only the path, while the host is kept in a field of its own.
            assertEquals("mobile-api.example", record[0].getHost());
            assertEquals("POST", record[0].getMethod());
            assertEquals("Ok", record[0].getState());
            assertTrue(record[0].getResponse().contains("\"path\":\"/hotel/list\""));
            log.clear();
            // clear() must empty the record list.
            assertTrue(log.getReqRecords().isEmpty());
        } finally {
            NetConfig.setDebug(false);
        }
    }
}
