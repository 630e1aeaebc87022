/*
 * Calls startFaceAuth on the face_recognize channel through a fresh MainActivity's engine, then
 * checks the answer map and the callbacks added to the HuiyanFaceManager singleton. The outcome is
 * carried in the map's "success" field ("1" or "0"), not as a channel error, so every call must
 * still reply successfully within 5 s.
 */
package com.example.flutter_face_recognize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ly.live.MainActivity;
import com.ly.live.start.AppConsole;
import com.qualerel.huiyanface.HuiyanFaceManager;
import com.qualerel.huiyanface.OnHuiyanSDKCallback;
import com.qualerel.huiyanface.entity.HuiFaceVerifyResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;

@RunWith(RobolectricTestRunner.class)
public class FaceRecognizePluginTest {

    private static Map<?, ?> startFaceAuth(String licence) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Map<String, Object> info = new HashMap<>();
        info.put("userUniqueCode", "T20210220123456");
        info.put("faceId", "f0a1b2c3");
        info.put("sign", "5E1F0A");
        info.put("appid", "IDAFACE0001");
        info.put("orderNo", "CD098765432112SU554322");
        info.put("nonce", "n0nce");
        info.put("licence", licence);
        DartExecutor.Reply reply = activity.getFlutterEngine().getDartExecutor()
                .invokeMethod("com.ly.plugin/face_recognize", "startFaceAuth", info);
        assertTrue(AppConsole.await(reply, 5000));
        assertTrue(reply.isSuccess());
        return (Map<?, ?>) reply.value;
    }

    @Test
    public void startFaceAuthAnswersTheScoresAndTellsAddedCallbacks() throws Exception {
        final List<String> seen = new ArrayList<>();
        OnHuiyanSDKCallback listener = new OnHuiyanSDKCallback() {
            public void onInitSDKSuccess() {
                seen.add("init");
            }

            public void onSuccess(HuiFaceVerifyResult result) {
                seen.add("success " + result.orderNo);
            }

            public void onFailed(String errorCode, String errorMsg) {
                seen.add("failed");
            }
        };
        // Registered before the call, so the listener sees the SDK's init and then the success
        // carrying the request's orderNo.
        HuiyanFaceManager.getInstance().addOnHuiyanSDKCallback(listener);
        try {
            Map<?, ?> answer = startFaceAuth("licence-key");
            assertEquals("1", answer.get("success"));
            // These parses throw, and so fail the test, unless liveRate is an integer string and
            // similarity a decimal string.
            Integer.parseInt((String) answer.get("liveRate"));
            Double.parseDouble((String) answer.get("similarity"));
            assertEquals("[init, success CD098765432112SU554322]", seen.toString());
        } finally {
            // Removed in finally, so the listener does not stay on the singleton when an assertion
            // fails.
            HuiyanFaceManager.getInstance().removeOnHuiyanSDKCallback(listener);
        }
        startFaceAuth("licence-key");
        // Once removed, the listener hears nothing from a second run, so the list keeps its two
        // entries.
        assertEquals(2, seen.size());
    }

    @Test
    public void startFaceAuthWithoutLicenceAnswersTheError() throws Exception {
        Map<?, ?> answer = startFaceAuth(null);
        assertEquals("0", answer.get("success"));
        // A null licence answers "0" with an error text that mentions the licence.
        assertTrue((String) answer.get("error"), ((String) answer.get("error")).contains("licence"));
    }
}
