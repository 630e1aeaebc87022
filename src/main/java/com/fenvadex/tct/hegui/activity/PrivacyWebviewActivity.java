/*
 * Shows one web page whose URL and header title come from the "url" and "title" intent extras; the
 * page loads in init after the base class inflates the layout.
 */
package com.fenvadex.tct.hegui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvadex.tct.hegui.R;

public class PrivacyWebviewActivity extends PrivacyBaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy_webview;
    }

    @Override
    public void init()
    {
        String url = getIntent().getStringExtra("url");

        WebView wv = findViewById(R.id.privacy_permission_manage_webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        wv.setWebViewClient(new WebViewClient());
        wv.loadUrl(url);
    }

    @Override
    public String getTitleStr() {
        return getIntent().getStringExtra("title");
    }
}
