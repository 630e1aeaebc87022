package com.ly.live.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.ly.live.MainActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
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

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
    private static final String APP_ID = "wx0123456789";
    private final Application app = RuntimeEnvironment.getApplication();
    private DartExecutor dart;

    @Before
    public void start() {
        dart = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();
    }

    private DartExecutor.Reply call(String channel, String method, Object args) {
        DartExecutor.Reply reply = dart.invokeMethod(channel, method, args);
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    private DartExecutor.Reply init() {
        return call("flutter_tc_wx", "initWxConfig", Collections.singletonMap("appId", APP_ID));
    }

    /** The WeChat app, as the package manager shows it: the SDK's signature and its pay entry. */
    private void installWeChat() throws Exception {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }

    /** The request this app started WeChat with. */
    private Bundle sentToWeChat() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        return intent.getExtras();
    }

    /** WeChat's answer as the WeChat app sends it (the SDK's message intent), started on the entry screen. */
    private void answer(BaseResp resp, Class<? extends android.app.Activity> entry) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp?appid=" + APP_ID;
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(app, args));
        Robolectric.buildActivity(entry, shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initWxConfigRegistersTheAppWithWeChat() throws Exception {
        installWeChat();
        assertEquals(true, init().value);
        Intent register = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER", register.getAction());
        assertTrue(register.getStringExtra("_mmessage_content").endsWith("appid=" + APP_ID));
    }

    @Test
    public void isWeChatInstalledFollowsThePackageManager() throws Exception {
        assertEquals(false, init().value);
        assertEquals(false, call("flutter_tc_wx", "isWeChatInstalled", null).value);
        DartExecutor.Reply pay = call("com.ly.live/plugin", "weiXinPay", Collections.emptyMap());
        assertEquals("PAY_NOT_SENT", pay.errorCode);
        installWeChat();
        assertEquals(true, call("flutter_tc_wx", "isWeChatInstalled", null).value);
    }

    @Test
    public void startWxLoginIsAnsweredWithTheCodeOrAFailure() throws Exception {
        installWeChat();
        init();
        Object[][] cases = {{BaseResp.ErrCode.ERR_OK, 1, "授权成功"}, {BaseResp.ErrCode.ERR_USER_CANCEL, 0, "授权取消"},
                {BaseResp.ErrCode.ERR_AUTH_DENIED, 0, "授权失败"}};
        for (Object[] c : cases) {
            DartExecutor.Reply login = call("flutter_tc_wx", "startWxLogin", null);
            assertFalse(login.isDone());
            SendAuth.Req req = new SendAuth.Req(sentToWeChat());
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = (Integer) c[0];
            resp.state = req.state;
            resp.code = resp.errCode == 0 ? "code-for-" + req.scope : null;
            answer(resp, WXEntryActivity.class);
            Map<?, ?> value = (Map<?, ?>) login.value;
            assertEquals(c[1], value.get("resultCode"));
            assertEquals(c[2], value.get("resultInfo"));
            assertEquals(resp.code, value.get("code"));
        }
    }

    @Test
    public void paymentIsAnsweredWithWeChatsOutcome() throws Exception {
        installWeChat();
        init();
        Map<String, Object> order = new HashMap<>();
        for (String key : new String[]{"appId", "partnerId", "prepayId", "packageValue", "nonceStr", "timeStamp", "sign"}) {
            order.put(key, key + "-1");
        }
        Object[][] cases = {{0, 0, "充值成功"}, {-1, 1, "充值失败"}, {-2, 2, "充值取消"}};
        for (Object[] c : cases) {
            DartExecutor.Reply pay = call("com.ly.live/plugin", "weiXinPay", order);
            assertFalse(pay.isDone());
            PayReq req = new PayReq();
            req.fromBundle(sentToWeChat());
            assertEquals("sign-1", req.sign);
            PayResp resp = new PayResp();
            resp.errCode = (Integer) c[0];
            resp.prepayId = req.prepayId;
            answer(resp, WXPayEntryActivity.class);
            assertEquals(c[1], ((Map<?, ?>) pay.value).get("code"));
            assertEquals(c[2], ((Map<?, ?>) pay.value).get("desc"));
        }
    }
}
