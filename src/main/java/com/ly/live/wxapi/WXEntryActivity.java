/*
 * Receives WeChat SDK callbacks for login and sharing. Both onCreate and onNewIntent pass the
 * incoming intent to IWXAPI.handleIntent with this object as handler, and the API is built with
 * the app id held by FlutterTcWxPluginHelper. onResp sends a login result to that helper as a
 * code, a cancel or a failure. For a share result it shows a toast only when the user cancels.
 * Every branch of onResp finishes the activity.
 */
package com.ly.live.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.example.flutter_tc_wx.FlutterTcWxPluginHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.qualerel.utils.ui.ToastUtil;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信回复处理相关
 */
public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {

    private IWXAPI mWXApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The third argument is the SDK's checkSignature flag, passed as false. The field is
        // created only here, so onNewIntent relies on onCreate having run first.
        mWXApi = WXAPIFactory.createWXAPI(this, FlutterTcWxPluginHelper.getInstance().APP_ID, false);
        mWXApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the newest callback
        // rather than the launching one.
        setIntent(intent);
        mWXApi.handleIntent(intent, this);
        finish();
    }

    /**
     * Requests that start from WeChat are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // A null response fails both instanceof checks and reaches the final else, which just
        // finishes.
        if(baseResp instanceof  SendAuth.Resp) {  //微信登录
            switch (baseResp.errCode) {
                // Denied authorisation and the default case both end in wxLoginFail, so the
                // Flutter side cannot tell them apart.
                case BaseResp.ErrCode.ERR_AUTH_DENIED:     //用户拒绝授权
                    FlutterTcWxPluginHelper.getInstance().wxLoginFail();
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:     //用户取消
                    FlutterTcWxPluginHelper.getInstance().wxLoginCancel();
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_OK:  //用户同意
                    // The cast cannot fail because the instanceof check above already matched
                    // SendAuth.Resp.
                    String code = ((SendAuth.Resp) baseResp).code;
                    FlutterTcWxPluginHelper.getInstance().gotWxCode(code);
                    finish();
                    break;
                default:                           //其他错误，如发送失败
                    FlutterTcWxPluginHelper.getInstance().wxLoginFail();
                    finish();
                    break;
            }
        } else if (baseResp instanceof SendMessageToWX.Resp){  //微信分享
            switch (baseResp.errCode) {
                // Only a cancel gives the user feedback; success and any other share error close
                // without a message.
                case SendMessageToWX.Resp.ErrCode.ERR_USER_CANCEL:  //用户取消
                    ToastUtil.show(this, "用户取消");
                    finish();
                    break;
                case SendMessageToWX.Resp.ErrCode.ERR_OK: //用户同意
                    finish();
                    break;
                default:
                    finish();
                    break;
            }
        } else {
            finish();
        }
    }
}
