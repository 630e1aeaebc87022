/*
 * Drives the app's WeChat features through its Flutter channels: each test launches MainActivity,
 * sends method calls into its DartExecutor, and uses a package-manager entry plus the
 * AnsweringWeChat object to decide whether WeChat is present and what it answers. Login and
 * payment replies stay pending until that object is started and answers on the app's entry screen.
 */
package com.ly.live.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ly.live.MainActivity;
import com.ly.live.start.AppConsole;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import stubdevice.WeChatApp;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
    private static final String APP_ID = "wx0123456789";
    private final Application app = RuntimeEnvironment.getApplication();
    private DartExecutor dart;

    @Before
    public void start() {
        // A fresh activity and engine per test; JUnit also makes a new test instance per method,
        // so the weChat field and its errCode start unset each time.
        dart = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();
    }

    private DartExecutor.Reply call(String channel, String method, Object args) {
        DartExecutor.Reply reply = dart.invokeMethod(channel, method, args);
        // Idling the main looper runs what the call posted there, so replies the app gives at once
        // are set on return, while replies that wait for WeChat stay pending.
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    private DartExecutor.Reply init() {
        return call("flutter_tc_wx", "initWxConfig", Collections.singletonMap("appId", APP_ID));
    }

    /** WeChat's stand-in, answering with the outcome a test sets; only here does it answer paid. */
    private static class AnsweringWeChat extends WeChatApp {
        /**
         * Null keeps WeChatApp's own answer; any other value replaces the result code of the next
         * login or payment.
         */
        Integer errCode;
        PayReq order;

        @Override
        protected SendAuth.Resp login(String appId, SendAuth.Req req) {
            SendAuth.Resp resp = super.login(appId, req);
            if (errCode != null) {
                // A failing login carries no code, so a test can tell success by the code's
                // presence alone.
                resp.errCode = errCode;
                resp.code = null;
            }
            return resp;
        }

        @Override
        protected PayResp pay(PayReq order) {
            this.order = order;
            PayResp resp = super.pay(order);
            resp.errCode = errCode == null ? resp.errCode : errCode;
            return resp;
        }
    }

    private final AnsweringWeChat weChat = new AnsweringWeChat();

    private void installWeChat() throws Exception {
        shadowOf(app.getPackageManager()).installPackage(WeChatApp.packageInfo());
    }

    /** The system starts WeChat with the app's request; its answer comes on the app's entry screen. */
    private void weChatAnswers() throws Exception {
        AppConsole.startActivities(weChat);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initWxConfigRegistersTheAppWithWeChat() throws Exception {
        installWeChat();
        assertEquals(true, init().value);
        // Registration shows up as the first broadcast the app sent, with WeChat's register action
        // and content ending in the app id.
        Intent register = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER", register.getAction());
        assertTrue(register.getStringExtra("_mmessage_content").endsWith("appid=" + APP_ID));
    }

    @Test
    public void isWeChatInstalledFollowsThePackageManager() throws Exception {
        // Without WeChat, initWxConfig answers false and a payment errors with PAY_NOT_SENT
        // instead of waiting.
        assertEquals(false, init().value);
        assertEquals(false, call("flutter_tc_wx", "isWeChatInstalled", null).value);
        DartExecutor.Reply pay = call("com.ly.live/plugin", "weiXinPay", Collections.emptyMap());
        assertEquals("PAY_NOT_SENT", pay.errorCode);
        installWeChat();
        // Installing afterwards flips the answer, so the check follows the package manager on each
        // call rather than the state at init.
        assertEquals(true, call("flutter_tc_wx", "isWeChatInstalled", null).value);
    }

    @Test
    public void beforeConfigOrWithoutWeChatTheLoginFailsAtOnce() throws Exception {
        installWeChat();
        assertEquals(true, call("flutter_tc_wx", "isWeChatInstalled", null).value);
        // Before initWxConfig the login is answered at once with the failure text, even though
        // WeChat is installed.
        assertEquals("授权失败", ((Map<?, ?>) call("flutter_tc_wx", "startWxLogin", null).value).get("resultInfo"));
        shadowOf(app.getPackageManager()).removePackage(WeChatApp.PACKAGE);
        init();
        assertEquals("授权失败", ((Map<?, ?>) call("flutter_tc_wx", "startWxLogin", null).value).get("resultInfo"));
        // With config done but WeChat removed, the failure also comes with a toast saying the
        // client is not installed.
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startWxLoginIsAnsweredWithTheCodeOrAFailure() throws Exception {
        installWeChat();
        init();
        // Each row: the errCode WeChat answers with (null keeps its successful default), then the
        // expected resultCode and resultInfo; for example ERR_USER_CANCEL gives 0 and the cancel
        // text.
        Object[][] cases = {{null, 1, "授权成功"}, {BaseResp.ErrCode.ERR_USER_CANCEL, 0, "授权取消"},
                {BaseResp.ErrCode.ERR_AUTH_DENIED, 0, "授权失败"}};
        for (Object[] c : cases) {
            DartExecutor.Reply login = call("flutter_tc_wx", "startWxLogin", null);
            assertFalse(login.isDone());
            weChat.errCode = (Integer) c[0];
            weChatAnswers();
            Map<?, ?> value = (Map<?, ?>) login.value;
            assertEquals(c[1], value.get("resultCode"));
            assertEquals(c[2], value.get("resultInfo"));
            assertEquals(c[0] == null, value.get("code") != null);
        }
    }

    @Test
    public void paymentIsAnsweredWithWeChatsOutcome() throws Exception {
        installWeChat();
        init();
        Map<String, Object> order = new HashMap<>();
        // Each field holds its own name plus "-1", so the sign WeChat receives ("sign-1") shows
        // the map was passed through.
        for (String key : new String[]{"appId", "partnerId", "prepayId", "packageValue", "nonceStr", "timeStamp", "sign"}) {
            order.put(key, key + "-1");
        }
        // Rows map WeChat's errCode to the app's reply: null keeps WeChatApp's default, which the
        // app reports as code 1 and failure; 0 gives code 0 and success; -2 gives code 2 and
        // cancel.
        Object[][] cases = {{null, 1, "充值失败"}, {0, 0, "充值成功"}, {-2, 2, "充值取消"}};
        for (Object[] c : cases) {
            DartExecutor.Reply pay = call("com.ly.live/plugin", "weiXinPay", order);
            assertFalse(pay.isDone());
            weChat.errCode = (Integer) c[0];
            weChatAnswers();
            assertEquals("sign-1", weChat.order.sign);
            assertEquals(c[1], ((Map<?, ?>) pay.value).get("code"));
            assertEquals(c[2], ((Map<?, ?>) pay.value).get("desc"));
        }
    }
}
