/*
 * Drives the network method channel of a Robolectric-built MainActivity against a locally started
 * stub server and checks the replies. Each test sends a method call through the Dart executor,
 * waits on the reply, then unwraps the nested success or failure maps. The request cases check
 * that path, params and a custom header arrive at the server. The failure cases cover an
 * unreachable host and a socket that never answers. Encrypt and decrypt are checked as a round
 * trip, and upload covers multipart bytes and two overlapping calls.
 */
package com.example.tcel_plugin_manager.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ly.live.MainActivity;
import com.ly.live.start.AppConsole;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NetWorkPluginTest {
    private DartExecutor dart;

    /**
     * The stub server is started before the activity is built, so it is already running before any
     * test sends a call.
     */
    @Before
    public void start() {
        StubServer.start();
        dart = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();
    }

    /**
     * Sends one call on the network channel and fails the test unless await reports the reply done
     * within 15,000 ms; the caller then reads the reply's value or its notImplemented flag.
     */
    private DartExecutor.Reply call(String method, Object arguments) throws InterruptedException {
        DartExecutor.Reply reply = dart.invokeMethod("com.velralio.app/network", method, arguments);
        assertTrue(AppConsole.await(reply, 15_000));
        return reply;
    }

    /**
     * Packs the fixed params (hotelId h1, rooms 2), the path, the HTTP method, timeOut and an
     * X-From header into one argument map, so each test varies only path, method and timeout.
     */
    private Object request(String path, String method, int timeOut) throws InterruptedException {
        Map<String, Object> param = new HashMap<>();
        param.put("hotelId", "h1");
        param.put("rooms", 2);
        Map<String, Object> args = new HashMap<>();
        args.put("path", path);
        args.put("param", param);
        args.put("method", method);
        args.put("timeOut", timeOut);
        args.put("customHeader", Map.of("X-From", "flutter"));
        return call("request", args).value;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> at(Object map, String... keys) {
        for (String key : keys) {
            map = ((Map<String, Object>) map).get(key);
        }
        return (Map<String, Object>) map;
    }

    @Test
    public void requestGetAndPostReachTheApiWithParamsAndHeaders() throws Exception {
        for (String method : new String[]{"GET", "POST"}) {
            // The stub echoes what it received: the path, the params as body and the headers under
            // head. That lets one loop check GET and POST alike.
            Map<String, Object> body = at(request("/hotel/detail", method, 10), "success", "body");
            assertEquals("/hotel/detail", body.get("path"));
            assertEquals(Map.of("hotelId", "h1", "rooms", 2), body.get("body"));
            assertEquals("flutter", at(body, "head").get("X-From"));
        }
    }

    @Test
    public void aFailedOrTimedOutRequestRepliesFailure() throws Exception {
        Map<String, Object> failure = Map.of("failure", Map.of("errorMessage", "网络繁忙，请稍后再试"));
        assertEquals(failure, request("https://service-four.example/none", "POST", 10));
        // A ServerSocket on port 0 takes a free local port and never writes. The request with
        // timeOut 1 therefore gets no answer and must end in the same failure map as the
        // unreachable host.
        try (ServerSocket silent = new ServerSocket(0)) {
            assertEquals(failure, request("http://127.0.0.1:" + silent.getLocalPort() + "/slow", "POST", 1));
        }
    }

    @Test
    public void decryptReversesEncryptAndAnUnknownMethodIsNotImplemented() throws Exception {
        String text = "{\"name\":\"张三\",\"id\":7}";
        String sealed = (String) call("encrypt", text).value;
        assertNotEquals(text, sealed);
        assertEquals(text, call("decrypt", sealed).value);
        assertNull(call("decrypt", null).value);
        assertTrue(call("download", null).notImplemented);
    }

    @Test
    public void uploadSendsMultipartBytesAndRepliesTheServerJson() throws Exception {
        String boundary = "---------------------------7db1c523809b2";
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"userId\"\r\n\r\nu42\r\n--" + boundary
                + "\r\nContent-Disposition: form-data; name=\"avatar\"; filename=\"a.png\"\r\n"
                + "Content-Type: image/png\r\n\r\n\u0089PNG\r\n--" + boundary + "--\r\n";
        Object reply = call("upload", Map.of("path", "user/avatar",
                "data", body.getBytes(StandardCharsets.ISO_8859_1))).value;
        Map<String, Object> server = at(reply, "success", "body");
        assertEquals("/user/avatar", server.get("path"));
        assertEquals(Map.of("userId", "u42", "avatar", Map.of("filename", "a.png", "size", 4)), server.get("body"));
    }

    @Test
    public void overlappingUploadsAreEachAnsweredWithTheirOwnOutcome() throws Exception {
        DartExecutor.Reply sent = dart.invokeMethod("com.velralio.app/network", "upload",
                Map.of("path", "user/avatar", "data", "u42".getBytes(StandardCharsets.UTF_8)));
        DartExecutor.Reply empty = dart.invokeMethod("com.velralio.app/network", "upload",
                Map.of("path", "user/avatar", "data", new byte[0]));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(2000); // both outcomes wait for the main thread
        assertTrue(AppConsole.await(sent, 15_000) && AppConsole.await(empty, 15_000));
        assertEquals("/user/avatar", at(sent.value, "success", "body").get("path"));
        // The empty byte array is answered with the IsError failure map, while the other upload,
        // sent just before it, still gets its own success reply.
        assertEquals(Map.of("failure", Map.of("IsError", "true")), empty.value);
    }
}
