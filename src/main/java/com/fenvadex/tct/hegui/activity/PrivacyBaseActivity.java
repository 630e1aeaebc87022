/*
 * Base for the privacy screens. onCreate runs a fixed sequence: status bar styling, content view
 * from getLayoutId, header wiring, then the subclass's init. Subclasses supply the layout, title
 * and setup through the three abstract methods.
 */
package com.fenvadex.tct.hegui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvadex.tct.hegui.R;
import com.fenvadex.tct.hegui.utils.StatusBarUtil;

public abstract class PrivacyBaseActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        configureStatusBar();

        // The content view must be set before initHeader and init, since both look up views in the
        // inflated layout.
        setContentView(getLayoutId());

        initHeader();

        init();
    }

    private void configureStatusBar() {
        // The status bar colour call below needs API 21, so older devices keep the default bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        StatusBarUtil.setStatusBarDarkTheme(this,true);
    }

    public void initHeader()
    {
        // The layout from getLayoutId must contain this back view; unlike the title view, it is
        // not null-checked.
        findViewById(R.id.view_privacy_header_back)
                .setOnClickListener((View v)->{
                        finish();
                });

        TextView tv = findViewById(R.id.view_privacy_header_title);
        if(tv != null)
        {
            tv.setText(getTitleStr());
        }
    }

    public abstract int getLayoutId();

    public abstract void init();

    public abstract String getTitleStr();
}
