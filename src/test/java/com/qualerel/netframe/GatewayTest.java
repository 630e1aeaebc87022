/*
 * Sends requests through the netframe wrapper engine to a stub gateway whose "echo" service
 * returns a sequence number, the session it received and the request data. Each test first binds a
 * wrapper config with the stub's account and client keys, then checks synchronous and listener
 * calls, business and network errors, the response cache, cancellation in a queue, and that the
 * session the gateway returns is stored and sent with the next request.
 */
package com.qualerel.netframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.qualerel.lib.core.encode.json.IgnoreField;
import com.qualerel.netframe.cache.CacheOptions;
import com.qualerel.netframe.chain.ChainContext;
import com.qualerel.netframe.chain.gateway.WrapperConfig;
import com.qualerel.netframe.engine.TaskQueue;
import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.qualerel.netframe.serv.gateway.WebJsonGatewayService;
import com.qualerel.netframe.serv.strategy.SecureStrategyV4;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

import stubserver.GatewayStub;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GatewayTest {
    private static final String URL = "https://gateway.example/api/";

    /** The body of service "echo". */
    public static class Echo {
        /**
         * Differs between answers the stub actually gave, so an equal seq marks an answer served
         * from the cache.
         */
        int seq;
        String session;
        Map<String, String> data;
    }

    /** Request data as a bean; the ignored field is not sent. */
    public static class Query {
        String city = "Suzhou";
        @IgnoreField
        String secret = "kept";
    }

    /** Keeps the one call the listener hears. */
    static class Heard implements IRequestListener {
        /**
         * Which listener method was called last; null until then, which is what await polls for.
         */
        String event;
        JsonResponse response;
        ErrorInfo error;

        @Override
        public void onSuccess(JsonResponse response, RequestInfo info) {
            event = "success";
            this.response = response;
        }

        @Override
        public void onBizError(JsonResponse response, RequestInfo info) {
            event = "bizError";
            this.response = response;
        }

        @Override
        public void onError(ErrorInfo errorInfo, RequestInfo info) {
            event = "error";
            error = errorInfo;
        }

        @Override
        public void onCanceled(CancelInfo cancelInfo) {
            event = "canceled";
        }

        Heard await() throws InterruptedException {
            // Polls every 10 ms for up to 10 s, idling the main looper so listener calls posted
            // there run; it returns even on timeout, leaving event null for the assertion to
            // report.
            for (long end = System.currentTimeMillis() + 10_000; event == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return this;
        }
    }

    private TaskWrapper wrapper;

    @Before
    public void bindGateway() {
        StubServer.start();
        Context app = RuntimeEnvironment.getApplication();
        ChainContext.init(app);
        WrapperConfig config = new WrapperConfig();
        config.setRequestAccount(new WrapperConfig.RequestAccount("1", GatewayStub.ACCOUNT_ID, GatewayStub.ACCOUNT_KEY));
        // The client info factory is overridden so each request carries only a versionNumber
        // entry.
        config.setRequestClientInfoFactory(new WrapperConfig.RequestClientInfoFactory(app, "10.2.0",
                GatewayStub.AES_KEY, GatewayStub.CLIENT_TYPE) {
            @Override
            public Map<String, String> create() {
                return Collections.singletonMap("versionNumber", getVersionNumber());
            }
        });
        ChainContext.bindWrapperConfig(config);
        // A foreground wrapper for the tests below; aCanceledWaitingRequestReachesOnCanceled
        // builds its own.
        wrapper = ChainContext.wrapperEngine().newTaskWrapper(ChainContext.Type.FOREGROUND);
    }

    private static Requester echo(Object data, CacheOptions cache) {
        // Echo.class is the type getBody returns in these tests.
        return new Requester(new WebJsonGatewayService(URL, "echo", cache), data, Echo.class);
    }

    @Test
    public void syncAndAsyncRequestsAreAnsweredByTheGateway() throws Exception {
        // Without a listener sendRequest returns the response itself; with one, as below, the
        // result comes through the listener instead.
        JsonResponse sync = wrapper.sendRequest(echo(Collections.singletonMap("city", "Wuxi"), null));
        assertTrue(sync.isBizSuccess());
        assertEquals("Wuxi", sync.<Echo>getBody().data.get("city"));

        Heard heard = new Heard();
        wrapper.sendRequest(echo(new Query(), null), heard);
        assertEquals("success", heard.await().event);
        Echo body = heard.response.getBody();
        assertEquals("Suzhou", body.data.get("city"));
        assertFalse(body.data.containsKey("secret"));
    }

    @Test
    public void aBizErrorAndANetworkFailureReachTheirListenerMethods() throws Exception {
        Heard biz = new Heard();
        // An unknown service still gets an answer, but as a business error with code 4004 and no
        // body.
        wrapper.sendRequest(new Requester(new WebJsonGatewayService(URL, "noSuchService", null), null, Echo.class), biz);
        assertEquals("bizError", biz.await().event);
        assertEquals("4004", biz.response.getHeader().getRspCode());
        assertNull(biz.response.getBody());

        Heard down = new Heard();
        // Port 1 makes the request fail on the network, reported through onError with code -1.
        wrapper.sendRequest(new Requester(new WebJsonGatewayService("https://gateway.example:1/api/", "echo", null),
                null, Echo.class), down);
        assertEquals("error", down.await().event);
        assertEquals(-1, down.error.getErrorCode());
    }

    @Test
    public void aCachedAnswerIsServedOnlyWithinItsValidTimeAndForTheSameData() throws Exception {
        // The second number is the validity in ms: 60,000 keeps the first answer for the repeat
        // with the same data, while other data misses the cache and gets a new seq.
        CacheOptions minute = CacheOptions.buildCacheOptions(true, 60_000);
        int first = wrapper.sendRequest(echo(Collections.singletonMap("q", "cached"), minute)).<Echo>getBody().seq;
        assertEquals(first, wrapper.sendRequest(echo(Collections.singletonMap("q", "cached"), minute)).<Echo>getBody().seq);
        assertNotEquals(first, wrapper.sendRequest(echo(Collections.singletonMap("q", "other"), minute)).<Echo>getBody().seq);

        CacheOptions brief = CacheOptions.buildCacheOptions(true, 50);
        int kept = wrapper.sendRequest(echo(Collections.singletonMap("q", "brief"), brief)).<Echo>getBody().seq;
        // 200 ms is well past the 50 ms validity, so the repeat gets a fresh answer and a new seq.
        Thread.sleep(200);
        assertNotEquals(kept, wrapper.sendRequest(echo(Collections.singletonMap("q", "brief"), brief)).<Echo>getBody().seq);
    }

    @Test
    public void aCanceledWaitingRequestReachesOnCanceled() throws Exception {
        ChainContext.WrapperEngine engine = ChainContext.wrapperEngine();
        // A separate queue on which the second request is still waiting when it is canceled.
        TaskWrapper oneAtATime = engine.newTaskWrapper(new TaskQueue("one", 1, 1), engine.buildDefaultTask());
        Heard running = new Heard();
        Heard waiting = new Heard();
        oneAtATime.sendRequest(echo(null, null), running);
        // sendRequest with a listener returns the handle cancelRequest takes; canceling before it
        // runs yields onCanceled only, while the first request still succeeds.
        oneAtATime.cancelRequest(oneAtATime.sendRequest(echo(null, null), waiting));
        assertEquals("canceled", waiting.await().event);
        assertEquals("success", running.await().event);
    }

    @Test
    public void theSessionTheGatewayReturnsIsStoredAndSentNext() throws Exception {
        wrapper.sendRequest(echo(null, null));
        // The session is read back through SecureStrategyV4 from the app context; the gateway's
        // sessions start with "S".
        String stored = new SecureStrategyV4().restore(ChainContext.context());
        assertTrue(stored.startsWith("S"));
        // The next echo reports the session it received, which must be the stored one.
        assertEquals(stored, wrapper.sendRequest(echo(null, null)).<Echo>getBody().session);
    }
}
