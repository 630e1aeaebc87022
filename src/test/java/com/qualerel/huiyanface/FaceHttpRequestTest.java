/*
 * Runs the face-verification manager against a stub server: it uploads identity data, then asks
 * for the face result of the order that upload returned, and checks that failures from the face
 * host reach the same listener methods. One Listener class serves both listener interfaces and is
 * polled by the test thread until a callback sets its answer.
 */
package com.qualerel.huiyanface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qualerel.huiyanface.entity.FaceResponseResult;
import com.qualerel.huiyanface.entity.IDResponseEntity;
import com.qualerel.huiyanface.face.OnIDDataListener;
import com.qualerel.huiyanface.face.OnIDResultListener;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FaceHttpRequestTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** Answers of the listeners: the entity on success, "code msg" on failure. */
    private static class Listener implements OnIDDataListener, OnIDResultListener {
        /**
         * Null until the first callback; a later callback replaces the answer.
         */
        final AtomicReference<Object> answer = new AtomicReference<>();

        public void onSuccess(IDResponseEntity entity) {
            answer.set(entity);
        }

        public void onSuccess(FaceResponseResult result) {
            answer.set(result);
        }

        public void onFailed(String errorCode, String errorMsg) {
            answer.set(errorCode + " " + errorMsg);
        }

        Object await() throws InterruptedException {
            // Waits at most 500 rounds of 10 ms, about 5 s, idling the main looper each round so
            // answers posted there arrive; on timeout it returns null and the caller's cast or
            // prefix check fails.
            for (int i = 0; i < 500 && answer.get() == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return answer.get();
        }
    }

    @Test
    public void uploadIDInfoThenRequestFaceResultOfItsOrder() throws Exception {
        HuiyanFaceManager manager = HuiyanFaceManager.getInstance();
        manager.init("U1001", "T20210220123456");
        Listener upload = new Listener();
        manager.uploadIDInfo("张三", "11010519491231002X", "U1001", "101", upload);
        IDResponseEntity.Data data = ((IDResponseEntity) upload.await()).data;
        // The upload answers with an order number starting "CD" and a non-empty faceId and sign;
        // that order number is what the next request uses.
        assertTrue(data.orderNo.startsWith("CD") && !data.faceId.isEmpty() && !data.sign.isEmpty());

        Listener result = new Listener();
        manager.requestFaceResult(data.orderNo, result);
        FaceResponseResult face = (FaceResponseResult) result.await();
        assertEquals(data.orderNo, face.orderNo);
        assertTrue(Integer.parseInt(face.liveRate) > 0 && Integer.parseInt(face.similarity) > 0);
    }

    @Test
    public void failuresOfTheFaceHostReachTheListeners() throws Exception {
        Listener badId = new Listener();
        // A different ID number is refused with code "3", and an order the host doesn't know gives
        // code "1".
        HuiyanFaceManager.getInstance().uploadIDInfo("张三", "110105194912310021", "U1001", "101", badId);
        assertTrue(String.valueOf(badId.await()).startsWith("3 "));

        Listener unknown = new Listener();
        HuiyanFaceManager.getInstance().requestFaceResult("CD000", unknown);
        assertTrue(String.valueOf(unknown.await()).startsWith("1 "));
    }
}
