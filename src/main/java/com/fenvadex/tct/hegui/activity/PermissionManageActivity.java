/*
 * Lists the permissions returned by HeGuiService, one row each, and shows whether the app already
 * holds each one. Tapping any row opens the system app-details settings screen. The base class
 * calls init after inflating the layout. init attaches the inner adapter to the list view only
 * when the permission list is non-empty. Each row's granted or not-granted state is recomputed
 * from HeGuiService.hasPermissions every time the adapter binds that row.
 */
package com.fenvadex.tct.hegui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvadex.tct.hegui.HeGuiService;
import com.fenvadex.tct.hegui.R;
import com.fenvadex.tct.hegui.adapter.SimpleBaseAdapter;
import com.fenvadex.tct.hegui.entity.PermissionBean;
import com.fenvadex.tct.hegui.utils.HeGuiUtil;

import java.util.List;

public class PermissionManageActivity extends PrivacyBaseActivity
{
    private ListView lv;
    private MyAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_permission_manage;
    }

    @Override
    public void init()
    {
       List<PermissionBean> list = HeGuiService.getPermissions();
        // On a null or empty list the list view is never looked up, so lv and adapter stay null
        // and the list shows no rows.
        if(list != null && list.size() > 0)
        {
            lv = findViewById(R.id.privacy_permission_manage_lv);
            adapter = new MyAdapter(this, list, R.layout.item_permission_manage);
            lv.setAdapter(adapter);
        }
    }

    @Override
    public String getTitleStr() {
        return "系统权限管理";
    }

    private class MyAdapter extends SimpleBaseAdapter<PermissionBean>
    {
        public MyAdapter(Context context, List<PermissionBean> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void reuseItemView(int position, View curView, ViewHolder holder)
        {
            ((TextView)holder.getView(R.id.item_permission_manage_name)).setText(((PermissionBean) this.getItem(position)).getName());
            ((TextView)holder.getView(R.id.item_permission_manage_desc)).setText(((PermissionBean) this.getItem(position)).getDesc());
            // Text and colour are set in both branches because row views are reused. Setting them
            // in only one branch would leave a recycled row showing another permission's state.
            if (HeGuiService.hasPermissions(context, ((PermissionBean) this.getItem(position)).getPermission())) {
                ((TextView)holder.getView(R.id.item_permission_manage_toSet))
                        .setText("已开启");
                ((TextView)holder.getView(R.id.item_permission_manage_toSet))
                        .setTextColor(getResources().getColor(R.color.hegui_gray));
            } else {
                ((TextView)holder.getView(R.id.item_permission_manage_toSet))
                        .setText("去设置");
                ((TextView)holder.getView(R.id.item_permission_manage_toSet))
                        .setTextColor(getResources().getColor(R.color.hegui_blue));
            }
            // Every row opens the same settings screen, whether or not its permission is already
            // granted.
            curView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    gotoSysSetting();
                }
            });
        }
    }

    private void gotoSysSetting()
    {
        // Builds a "package:" URI from this app's package name so the settings screen opens on
        // this app's own detail page.
        Uri uri = Uri.fromParts("package", HeGuiUtil.getPkgName(PermissionManageActivity.this), null);
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(uri));
    }
}
