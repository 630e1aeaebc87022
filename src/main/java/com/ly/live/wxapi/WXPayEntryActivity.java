/*
 * Receives WeChat payment callbacks and passes the outcome to a pending Flutter method result
 * stored statically in MethodResult.mWeiXinPayResult. The intent from onCreate or onNewIntent goes
 * through IWXAPI.handleIntent into onResp. That method keeps only pay-type responses, turns the
 * error code into a map with a numeric code and a description, and finishes in every case.
 */
package com.ly.live.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.flutter_tc_wx.FlutterTcWxPluginHelper;
import com.ly.live.plugin.MethodResult;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付回复处理相关
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two-argument factory is used here, with no explicit checkSignature flag.
        api = WXAPIFactory.createWXAPI(this, FlutterTcWxPluginHelper.getInstance().APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type skip reporting and fall through to finish.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            int code = resp.errCode;
            Map<String, Object> result = new HashMap<>();
            // When no Flutter result is waiting, the payment outcome is dropped without notice.
            if (MethodResult.mWeiXinPayResult != null) {
                // The mapping is ERR_OK to 0, ERR_COMM to 1 and ERR_USER_CANCEL to 2. Any other
                // error code leaves the map empty, yet success is still called with that empty
                // map.
                if (code == BaseResp.ErrCode.ERR_OK) {
                    result.put("code", 0);
                    result.put("desc", "充值成功");
                }
                if (code == BaseResp.ErrCode.ERR_COMM) {
                    result.put("code", 1);
                    result.put("desc", "充值失败");
                }
                if (code == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    result.put("code", 2);
                    result.put("desc", "充值取消");
                }
                // Failures are reported through success as well, so the Flutter caller must read
                // the "code" entry instead of expecting an error callback.
                MethodResult.mWeiXinPayResult.success(result);
            }
        }
        finish();
    }
}
