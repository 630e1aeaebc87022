/*
 * Wraps an Android WebView as a Flutter platform view and reports its page events to Dart. The
 * constructor configures settings and installs a chrome client plus a WebViewClient that sends
 * load start, stop, error and navigation messages over the shared MethodChannel, each tagged with
 * this view's id. initLoad must run after construction: it sets the bridge prefixes and the
 * external-link flag that the navigation callback reads, then loads either an HTML string or a
 * URL. The other public methods forward plugin calls to the WebView, and dispose destroys it and
 * sets _webView to null.
 */
package com.elroro.tc_flutter_webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.HashMap;
import java.util.List;

class TcFlutterWebView implements PlatformView {
    /**
     * Platform view id, added to every outgoing channel message as "id" so the Dart side can tell
     * views apart; the factory also keys its map by it.
     */
    public int _id;
    /**
     * URL prefixes set in initLoad; shouldOverrideUrlLoading stops any navigation whose URL starts
     * with one of them.
     */
    private List<String> _jsBridgeHeaders;
    private TcWebViewChromeClient _webViewChromeClient;
    private WebView _webView;
    private Context _flutterContext;
    private MethodChannel _channel;
    /**
     * Set true when a page starts and false when it finishes or fails; isLoading only reads this
     * flag and never asks the WebView.
     */
    private boolean _isLoading = false;
    /**
     * Set in initLoad; decides whether URLs that are not http or https are handed to another app
     * through an ACTION_VIEW intent or simply dropped.
     */
    private boolean _canLoadExternalLinks = false;

    public TcFlutterWebView(Context context, int id, MethodChannel channel, TcWebViewDelegate webViewDelegate) {
        _flutterContext = context;
        _id = id;
        _channel = channel;
        _webView = new WebView(_flutterContext);
        _webView.getSettings().setJavaScriptEnabled(true);
        _webView.getSettings().setSupportZoom(true);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets the WebView load some insecure subresources on HTTPS pages
            // instead of blocking them all.
            _webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            _webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        WebSettings webSettings = _webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportMultipleWindows(false);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            webSettings.setSafeBrowsingEnabled(true);

        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            webSettings.setMediaPlaybackRequiresUserGesture(true);

        webSettings.setDatabaseEnabled(false);
        webSettings.setDomStorageEnabled(true);
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            _webView.getSettings().setUserAgentString(WebSettings.getDefaultUserAgent(context));

        _webView.getSettings().setLoadWithOverviewMode(true); // 页面适配
        _webView.getSettings().setUseWideViewPort(true);
        _webView.getSettings().setAllowContentAccess(true);
        _webView.getSettings().setAllowFileAccess(true);
        _webView.getSettings().setAllowFileAccessFromFileURLs(false);
        _webView.getSettings().setBlockNetworkImage(false);
        _webView.getSettings().setBlockNetworkLoads(false);
        _webView.getSettings().setCursiveFontFamily("cursive");
        _webView.getSettings().setDefaultFixedFontSize(16);
        _webView.getSettings().setDefaultFontSize(16);
        _webView.getSettings().setDefaultTextEncodingName("UTF-8");
        _webView.getSettings().setLoadsImagesAutomatically(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            _webView.getSettings().setOffscreenPreRaster(false);

        _webView.getSettings().setSaveFormData(true);

        // The chrome client shares this channel and id, and initLoad later sets its isSendProgress
        // flag.
        _webViewChromeClient = new TcWebViewChromeClient(_channel, _id);
        _webView.setWebChromeClient(_webViewChromeClient);
        _webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                HashMap<String, Object> arguments = new HashMap<String, Object>();
                arguments.put("value", url);
                // onLoadStart goes out before the loading flag is set, so Dart may briefly see
                // isLoading as false.
                sendChannelMethod("onLoadStart", arguments);
                _isLoading = true;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                _isLoading = false;

                HashMap<String, Object> arguments = new HashMap<String, Object>();
                arguments.put("value", url);
                sendChannelMethod("onLoadStop", arguments);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                _isLoading = false;

                HashMap<String, Object> arguments = new HashMap<String, Object>();
                arguments.put("url", 	failingUrl);
                arguments.put("code", 	errorCode);
                arguments.put("message", description);

                sendChannelMethod("onLoadError", arguments);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                HashMap<String, Object> arguments = new HashMap<String, Object>();
                arguments.put("value", url);

                sendChannelMethod("onShouldStartLoad", arguments);

                for(String jsBridgeHeader : _jsBridgeHeaders)
                    if(url.startsWith(jsBridgeHeader))
                        return true;

                try {
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        // http and https URLs are loaded explicitly in this same view, and true is
                        // returned so the WebView does not start the load a second time.
                        view.loadUrl(url);
                        return true;
                    }

                    // Other schemes are blocked unless external links are allowed; then they are
                    // opened by the app that handles them, not by the WebView.
                    if (_canLoadExternalLinks)
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;

                } catch (Exception e) {
                    // If parsing or starting the intent throws, false lets the WebView try the URL
                    // itself.
                    return false;
                }
            }
        });
    }

    /**
     * Every boolean key is unboxed directly, so the creation arguments must contain each of them.
     * The user agent suffix is appended with no separator: default "UA" plus "App/1" gives
     * "UAApp/1".
     */
    public void initLoad(HashMap args) {
        String url = args.get("initialUrlRequest").toString();
        boolean hasOnProgressChanged = (Boolean) args.get("hasOnProgressChanged");
        boolean debugEnable = (Boolean) args.get("debugEnable");
        boolean isLoadHtml = (Boolean) args.get("isLoadHtml");
        String initUserAgent = args.get("initUserAgent").toString();
        boolean isTransparent = (Boolean) args.get("isTransparent");

        if(initUserAgent != null && initUserAgent.length() > 0) {
            String oldUserAgent = getUserAgent();
            if(oldUserAgent != null)
                setUserAgent(oldUserAgent + initUserAgent);
        }

        if(debugEnable && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
            WebView.setWebContentsDebuggingEnabled(true);

        // Set before the load below so the navigation callback has its prefix list by the time the
        // first navigation arrives.
        _jsBridgeHeaders = (List<String>) args.get("jsBridgeHeaders");

        _canLoadExternalLinks = (Boolean) args.get("canLoadExternalLinks");
        _webViewChromeClient.isSendProgress = hasOnProgressChanged;

        if(isLoadHtml) {
            String html = args.get("htmlString").toString();
            // With a null base URL the HTML gets an about:blank origin, so its relative links and
            // same-origin requests have no real host.
            _webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        } else {
            _webView.loadUrl(url);
        }

        // Transparency is applied after the load has been started; otherwise the default
        // background stays.
        if(isTransparent)
            _webView.setBackgroundColor(Color.TRANSPARENT);
    }
    @Override
    public View getView() {
        return _webView;
    }

    @Override
    public void dispose() {
        if(_webView != null) {
            _webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            _webView.clearHistory();
            _webView.destroy();
            _webView = null;
            _webViewChromeClient.dispose();
        }
    }

    void sendChannelMethod(String name, HashMap<String, Object> arguments) {
        // Adds "id" to the caller's own map, so that map is changed by this call.
        arguments.put("id", _id);
        _channel.invokeMethod(name, arguments);
    }

    public boolean canGoBack() {
        return _webView.canGoBack();
    }

    public void goBack() {
        _webView.goBack();
    }

    public boolean canGoForward() {
        return _webView.canGoForward();
    }

    public void goForward() {
        _webView.goForward();
    }

    public boolean isLoading() {
        return _isLoading;
    }

    public void stopLoading() {
        _webView.stopLoading();
    }

    public void reload() {
        _webView.reload();
    }

    public String getUrl() {
        return _webView.getUrl();
    }

    public String getTitle() {
        return _webView.getTitle();
    }

    public int getProgress() {
        return _webView.getProgress();
    }

    /**
     * Uses the same isLoadHtml switch as initLoad. A missing headers entry becomes an empty map,
     * so loadUrl always receives a non-null header map.
     */
    public void loadUrl(HashMap args) {
        if((Boolean) args.get("isLoadHtml")) {
            String html = args.get("htmlString").toString();
            _webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
        else {
            String url = args.get("url").toString();
            HashMap headers = (HashMap) args.get("headers");

            if(headers == null)
                headers = new HashMap();

            _webView.loadUrl(url, headers);
        }
    }

    public void clearCache() {
        // CookieManager and WebStorage are process-wide, so cookies and web storage are cleared
        // for every WebView in the app, not only this one.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR_MR1)
            WebStorage.getInstance().deleteAllData();

        // The true argument also removes the disk cache files, not only the in-memory cache.
        _webView.clearCache(true);
    }

    public void clearFocus() {
        _webView.clearFocus();
    }

    public float getScale() {
        return _webView.getScale();
    }

    public void setInitialScale(int scale) {
        // The scale is a percentage, so 150 means 150%, and 0 means the WebView default; zoomBy
        // passes its factor times 100.
        _webView.setInitialScale(scale);
    }

    public String getUserAgent() {
        return _webView.getSettings().getUserAgentString();
    }

    public void setUserAgent(String userAgent) {
        _webView.getSettings().setUserAgentString(userAgent);
    }

    public void evaluateJavascript(String js, ValueCallback<String> resultCallback) {
        _webView.evaluateJavascript(js, resultCallback);
    }
}
