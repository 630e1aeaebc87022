package com.velralio.base;

import android.Manifest;
import android.app.Application;

import com.fenvadex.tct.hegui.HeGuiService;
import com.fenvadex.tct.hegui.entity.PermissionBean;
import com.fenvadex.tct.hegui.interfaces.IAgreePrivacyPolicy;
import com.fenvadex.tct.hegui.interfaces.IOuterPrivacyDialog;
import com.velralio.base.service.NetService;
import com.velralio.base.service.ServiceCenter;
import com.velralio.base.utils.DeviceInfoUtil;
import com.velralio.framework.netmid.NetConfig;
import com.velralio.framework.netmid.process.SessionClientProxy;

import java.util.ArrayList;

/**
 * The app's Application: keeps the process-wide context and starts the layers on create.
 */
public class BaseApplication extends Application {
    private static Application sContext;

    public static Application getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        // The modules present in the app register their services.
        ServiceCenter.init();
        // Privacy consent and permissions: the base layer learns the consent state and each change of it.
        HeGuiService.init(this, getPackageName(), heGuiPermissions(), new IAgreePrivacyPolicy() {
            @Override
            public void onAgree(boolean agree) {
                DeviceInfoUtil.setAgreePrivacyPolicy(agree);
            }

            @Override
            public IOuterPrivacyDialog getOuterPrivacyDialog() {
                return null;
            }
        });
        // The net layer with the session client its requests take their headers from; then the launch
        // ends, which lets the requests parked until then run.
        NetConfig.init(this);
        NetConfig.setSessionClient(new SessionClientProxy());
        NetService.getInstance().setLaunchEnd();
    }

    /**
     * The runtime permissions the app asks for, as the permission manage screen lists them.
     */
    private static ArrayList<PermissionBean> heGuiPermissions() {
        ArrayList<PermissionBean> list = new ArrayList<>();
        list.add(new PermissionBean(Manifest.permission.ACCESS_FINE_LOCATION, "位置信息", "用于为您提供附近内容、天气或自动设置出发/到达城市"));
        list.add(new PermissionBean(Manifest.permission.READ_PHONE_STATE, "设备信息", "用于读取本机识别码，保障账号与交易安全"));
        list.add(new PermissionBean(Manifest.permission.READ_CONTACTS, "通讯录", "用于添加旅客、填写号码"));
        list.add(new PermissionBean(Manifest.permission.CAMERA, "相机", "用于扫描二维码、拍照上传和人脸核验"));
        list.add(new PermissionBean(Manifest.permission.READ_EXTERNAL_STORAGE, "存储", "用于缓存数据、上传图片和视频"));
        list.add(new PermissionBean(Manifest.permission.RECORD_AUDIO, "麦克风", "用于客服聊天、语音输入"));
        list.add(new PermissionBean(Manifest.permission.READ_CALENDAR, "日历", "用于行程、签到、抢购等提醒"));
        return list;
    }
}
