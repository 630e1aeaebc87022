/*
 * Builds the privacy settings screen: a column of switches from the static item list given to
 * setParams, plus handlers for policy pages and permission management. For non-guest users a
 * "PRIVACY_AUTH" switch is inserted at the top. Other switches store their state in SpUtils under
 * the item key and default to on. The auth switch reflects guest status, and switching it shows a
 * confirmation dialog. Every switch change and link tap is reported to the static listener first
 * when one is set, and links open PrivacyWebviewActivity with a title and a URL chosen by a type
 * code.
 */
package com.fenvadex.tct.hegui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.fenvadex.tct.hegui.HeGuiService;
import com.fenvadex.tct.hegui.R;
import com.fenvadex.tct.hegui.entity.PermissionBean;
import com.fenvadex.tct.hegui.entity.SettingSwitchItem;
import com.fenvadex.tct.hegui.interfaces.INetCallBack;
import com.fenvadex.tct.hegui.interfaces.ISettingItemClickListener;
import com.fenvadex.tct.hegui.utils.DensityUtil;
import com.fenvadex.tct.hegui.utils.HeGuiUtil;
import com.fenvadex.tct.hegui.utils.HttpUtil;
import com.fenvadex.tct.hegui.utils.SpUtils;
import com.fenvadex.tct.hegui.widget.PrivacyDialog;
import com.fenvadex.tct.hegui.widget.PrivacyDialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class PrivacySettingActivity extends PrivacyBaseActivity
{
    /**
     * These are static so that setParams can fill them before the activity starts. onDestroy
     * clears them when the screen finishes (not when a configuration change recreates it), so a
     * later launch without setParams starts with an empty list and no listener.
     */
    private static List<SettingSwitchItem> itemList;
    private static ISettingItemClickListener itemClickListener;
    /**
     * Set by the dialog's keep button just before it turns the switch back on. The resulting
     * change callback then skips the dialog once and clears the flag.
     */
    private boolean authSet = false;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Call before starting the activity. The list is kept by reference, and init inserts the auth
     * item into it, so the caller's list is changed.
     */
    public static void setParams(List<SettingSwitchItem> list, ArrayList<PermissionBean> permissions, ISettingItemClickListener listener)
    {
        itemClickListener = listener;
        itemList = list;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy_setting;
    }

    @Override
    public void init() {

        // With no list given, a non-guest still sees the auth switch alone.
        if(itemList == null)
        {
            itemList = new ArrayList<>();
        }
        // A recreated screen finds the auth item already at index 0.
        if(!HeGuiService.isGuest() && (itemList.isEmpty() || !"PRIVACY_AUTH".equals(itemList.get(0).getKey())))//游客身份，不显示隐私授权
        {
            // The "PRIVACY_AUTH" key marks this switch in the loop and change listener below,
            // where it is handled apart from the stored switches.
            SettingSwitchItem item = new SettingSwitchItem();
            item.setKey("PRIVACY_AUTH");
            item.setName("隐私授权");
            item.setDesc("取消授权后" + HeGuiUtil.getAppName(PrivacySettingActivity.this) + "将退出当前登录");
            item.setThumb(R.drawable.hegui_switch_thumb);
            item.setTrack(R.drawable.hegui_switch_track);
            itemList.add(0,item);
        }

        LinearLayout container = findViewById(R.id.privacy_setting_container);


        for(int i = 0; i < itemList.size(); i++)
        {
            SettingSwitchItem switchItem = itemList.get(i);
            boolean isChecked;
            if("PRIVACY_AUTH".equals(switchItem.getKey()))
            {
                // The auth switch is on exactly when the user is not a guest.
                isChecked = !HeGuiService.isGuest();
            }
            else
            {
                // Switches with no stored value start on.
                isChecked = SpUtils.get(switchItem.getKey(),true);
            }

            View view = LayoutInflater.from(this).inflate(R.layout.view_setting_check_item,null);

            ((TextView)view.findViewById(R.id.view_setting_check_item_name)).setText(switchItem.getName());
            ((TextView)view.findViewById(R.id.view_setting_check_item_desc)).setText(switchItem.getDesc());
            Switch swi = view.findViewById(R.id.view_setting_check_item_switch);

            swi.setTrackResource(switchItem.getTrack());
            swi.setThumbResource(switchItem.getThumb());

            // setChecked runs before the listener is attached, so the initial state fires no
            // callback and writes nothing to SpUtils.
            swi.setChecked(isChecked);

            swi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Fires on every change, including the dialog's programmatic re-check of the
                    // auth switch.
                    if(itemClickListener != null)
                    {
                        itemClickListener.onClick(switchItem.getKey(),isChecked);
                    }

                    if(!"PRIVACY_AUTH".equals(switchItem.getKey()))
                    {
                        // Stored as the text form of the boolean, "true" or "false".
                        SpUtils.put(switchItem.getKey(),isChecked + "");
                    }
                    else
                    {//取消隐私授权
                        // Reached when the auth switch turns off and again when the dialog turns
                        // it back on; authSet inside tells the two apart.
                        showAuthCheckDialog(PrivacySettingActivity.this,swi);
                    }

                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

            layoutParams.topMargin = DensityUtil.dip2px(PrivacySettingActivity.this,24);
            layoutParams.leftMargin = DensityUtil.dip2px(PrivacySettingActivity.this,12);
            layoutParams.rightMargin = DensityUtil.dip2px(PrivacySettingActivity.this,12);
            view.setLayoutParams(layoutParams);
            // Rows go in at i+1 so they come after the container's first child and keep list
            // order. For example, three items land at positions 1, 2 and 3. This needs the
            // container to already hold at least one child.
            container.addView(view,i+1);
        }
    }

    private void showAuthCheckDialog(Context context,Switch buttonView)
    {
        // Trace: the user turns auth off while authSet is false, so the dialog shows. Keep sets
        // authSet true and re-checks the switch, which calls back here and takes the else branch,
        // only resetting the flag without another dialog.
        if(!authSet)
        {
            TextView tv = new TextView(context);
            tv.setText("取消隐私协议授权，您将无法正常享受" + (HeGuiUtil.getAppName(context) + "APP") + "的完整服务，仍要取消么？");
            tv.setGravity(Gravity.CENTER);
            PrivacyDialogBuilder builder = new PrivacyDialogBuilder();
            builder.title("取消隐私授权")
                    .disAgreeBtnText("取消授权")
                    .agreeBtnText("保持授权")
                    .buttonType(PrivacyDialog.ButtonType.NO2YES)
                    .buttonStyle(PrivacyDialog.ButtonStyle.Horizontal)
                    .disAgreeBtnTextColor(R.color.hegui_gray)
                    .disAgreeBtnBackgroudDrawable(R.drawable.hegui_shape_privacy_dialog_btn_cancel_bg)
                    .disAgreeBtnTextSize(17)
                    .agreeBtnTextColor(R.color.hegui_white)
                    .agreeBtnTextSize(17)
                    .agreeBtnBackgroudDrawable(R.drawable.hegui_shape_privacy_dialog_btn_ok_bg)
                    .disAgreeBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Revoking closes the privacy policy, finishes all activities, then
                            // ends the process with System.exit(0), so nothing after it runs.
                            HeGuiService.closePrivacyPolicy();
                            HeGuiService.closeAllActivity();

                            System.exit(0);
                        }
                    })
                    .agreeBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            authSet = true;
                            buttonView.setChecked(true);
                        }
                    }).build(context,tv).show();
        }
        else
        {
            authSet = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Static state is cleared only when the screen is really finishing. A configuration change
        // keeps the items and listener, and the recreated screen finds the auth item already in
        // place.
        if (isFinishing()) {
            itemList = null;
            itemClickListener = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void fetchPrivacyType()
    {
        HttpUtil.requestGet("privacyApp/api/privacy/type", new INetCallBack() {
            @Override
            public void onSuccess(String result) {

                System.out.println("==========" + result);
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });
    }

    /**
     * Each link handler reports a fixed key with false to the listener before navigating. The type
     * string passed to getWebIntent selects the page URL. The public (View) signature matches what
     * android:onClick layout attributes require.
     */
    public void permissionList(View view)
    {
        if(itemClickListener != null)
        {
            itemClickListener.onClick("PERMISSION_REQUEST_USE",false);
        }

        startActivity(getWebIntent("系统权限申请和使用清单","3"));
    }

    public void personInfoShareList(View view)
    {
        if(itemClickListener != null)
        {
            itemClickListener.onClick("PERSON_INFO_SHARE",false);
        }
        startActivity(getWebIntent("个人信息第三方共享清单","2"));
    }

    public void personInfoFetchList(View view)
    {
        if(itemClickListener != null)
        {
            itemClickListener.onClick("PERSON_INFO_FETCH_USE",false);
        }
        startActivity(getWebIntent("个人信息收集与使用清单","1"));
    }

    public void privacyPolicy(View view)
    {
        if(itemClickListener != null)
        {
            itemClickListener.onClick("PRIVACY_POLICY",false);
        }

        startActivity(getWebIntent("隐私政策条款","0"));
    }

    public void permissionManage(View view)
    {
        if(itemClickListener != null)
        {
            itemClickListener.onClick("SYSTEM_PERMISSION_MANAGE",false);
        }

        // Permission management goes through HeGuiService rather than a web page.
        HeGuiService.gotoPermissionManage(this);
    }

    private Intent getWebIntent(String title,String type)
    {
        String url = HeGuiUtil.getPrivacyUrl(type);

        // PrivacyWebviewActivity reads the "title" and "url" extras under exactly these keys.
        Intent intent = new Intent(this,PrivacyWebviewActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("url",url);
       return intent;
    }

    @Override
    public String getTitleStr() {
        return "隐私设置";
    }
}
