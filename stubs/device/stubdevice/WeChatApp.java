// Stand-in for the WeChat app on the device (an outside app, not part of this one; it cannot be had here). It shows
// in the package manager with the signature the WeChat SDK checks and the entry the SDK sends payments to, and
// answers each request the app starts it with on the app's own entry screen, as WeChat does: a login with a code
// computed from the request, a payment unpaid (this stand-in takes no money).
package stubdevice;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class WeChatApp {
    public static final String PACKAGE = MMessageActV2.MM_ENTRY_PACKAGE_NAME;

    /** WeChat as the package manager shows it. */
    public static PackageInfo packageInfo() throws ReflectiveOperationException {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = PACKAGE;
        wechat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = PACKAGE;
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", WeChatApp.class.getName());
        return wechat;
    }

    /** Takes the request the app started WeChat with and answers it on the app's entry screen. */
    public void onStart(Context context, Intent request) {
        Bundle extras = request.getExtras();
        String caller = extras.getString(ConstantsAPI.APP_PACKAGE);
        String appId;
        BaseResp resp;
        String entry;
        switch (extras.getInt("_wxapi_command_type")) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                appId = Uri.parse(extras.getString(ConstantsAPI.CONTENT)).getQueryParameter("appid");
                resp = login(appId, new SendAuth.Req(extras));
                entry = MMessageActV2.DEFAULT_ENTRY_CLASS_NAME;
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                PayReq order = new PayReq();
                order.fromBundle(extras);
                appId = order.appId;
                resp = pay(order);
                entry = ".wxapi.WXPayEntryActivity";
                break;
            default:
                return;
        }
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = caller;
        args.targetClassName = caller + entry;
        args.content = "weixin://sendresp?appid=" + appId;
        args.bundle = bundle;
        MMessageActV2.send(context, args);
    }

    /** The user agrees: the code is computed from the app id and the request. */
    protected SendAuth.Resp login(String appId, SendAuth.Req req) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.state = req.state;
        resp.code = UUID.nameUUIDFromBytes((appId + " " + req.scope + " " + req.state).getBytes(StandardCharsets.UTF_8)).toString();
        return resp;
    }

    /** Unpaid: WeChat Pay's stand-in takes no money. */
    protected PayResp pay(PayReq order) {
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_COMM;
        resp.prepayId = order.prepayId;
        resp.extData = order.extData;
        return resp;
    }
}
