/*
 * Creates the web view platform view through flutter/platform_views, then drives it over the
 * tc_flutter_webview and cookie channels as Dart does, checking the native WebView through its
 * Robolectric shadow. create builds a fresh activity for each test and returns the WebView for
 * view id 1. web sends a method for that id and fails on an unsuccessful reply, and events reads
 * back what the plugin sent to Dart. Page callbacks, history and chooser results are simulated on
 * the shadows to see how the plugin reports them.
 */
package com.elroro.tc_flutter_webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ly.live.MainActivity;
import com.ly.live.start.AppConsole;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import io.flutter.embedding.engine.dart.DartExecutor;

/** The web view platform view and the tc_flutter_webview and cookie channels, called as Dart does. */
@RunWith(RobolectricTestRunner.class)
public class TcFlutterWebviewPluginTest {
    private static final String URL = "https://www.example/start";
    private MainActivity activity;
    private DartExecutor dart;

    private WebView create(Object... params) throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = activity.getFlutterEngine().getDartExecutor();
        // These are the default creation params, copied into a HashMap because Map.of is
        // immutable; the name/value pairs in params then override or add entries, so they must
        // come in pairs.
        Map<String, Object> p = new HashMap<>(Map.of("initialUrlRequest", URL, "hasOnProgressChanged", true,
                "debugEnable", false, "isLoadHtml", false, "initUserAgent", " App/1", "isTransparent", false,
                "jsBridgeHeaders", List.of("jsbridge://"), "canLoadExternalLinks", false));
        for (int i = 0; i < params.length; i += 2) p.put((String) params[i], params[i + 1]);
        assertTrue(call("flutter/platform_views", "create",
                Map.of("id", 1, "viewType", "tctwebview_platformView_tag", "params", p)).isSuccess());
        // Id 1 matches the id in the create call and in every web call.
        return (WebView) activity.getFlutterEngine().getPlatformViews().getView(1).getView();
    }

    private DartExecutor.Reply call(String channel, String method, Object args) throws InterruptedException {
        DartExecutor.Reply reply = dart.invokeMethod(channel, method, args);
        // Waits up to 5 s but returns the reply even when it is not done; web and the tests check
        // success themselves.
        AppConsole.await(reply, 5000);
        return reply;
    }

    private Object web(String method, Object... args) throws InterruptedException {
        Map<String, Object> m = new HashMap<>(Map.of("id", 1));
        for (int i = 0; i < args.length; i += 2) m.put((String) args[i], args[i + 1]);
        DartExecutor.Reply reply = call("tc_flutter_webview", method, m);
        assertTrue(method, reply.isSuccess());
        return reply.value;
    }

    private List<String> events() {
        return dart.sentToDart.stream().filter(s -> s.channel.equals("tc_flutter_webview"))
                .map(s -> s.call.method + " " + s.call.argument("value") + " " + s.call.argument("id"))
                .collect(Collectors.toList());
    }

    @Test
    public void createsTheViewAndLoadsUrlsWithEventsToDart() throws Exception {
        ShadowWebView view = shadowOf(create());
        assertEquals(URL, view.getLastLoadedUrl());

        view.performSuccessfulPageLoadClientCallbacks();
        String next = "https://www.example/next";
        assertEquals(true, web("loadUrl", "isLoadHtml", false, "url", next, "headers", Map.of("X-A", "1")));
        // Headers passed with loadUrl reach the WebView as its additional HTTP headers.
        assertEquals(Map.of("X-A", "1"), view.getLastAdditionalHttpHeaders());
        List<String> events = events();
        assertTrue(events.toString(), events.indexOf("onLoadStart " + next + " 1") >= 0);
        // Because the start index is at least 0, this also fails when onLoadStop for the URL is
        // missing, since indexOf then gives -1.
        assertTrue(events.toString(), events.indexOf("onLoadStart " + next + " 1") < events.indexOf("onLoadStop " + next + " 1"));
        assertTrue(events.toString(), events.contains("onProgressChanged 100 1"));
    }

    @Test
    public void loadsHtml() throws Exception {
        WebView webView = create("isLoadHtml", true, "htmlString", "<p>one</p>", "isTransparent", true);
        ShadowWebView view = shadowOf(webView);
        // With isLoadHtml true, create loads htmlString through loadDataWithBaseURL instead of the
        // URL, and isTransparent gives a transparent background.
        assertEquals("<p>one</p>", view.getLastLoadDataWithBaseURL().data);
        assertEquals(Color.TRANSPARENT, view.getBackgroundColor());

        web("loadUrl", "isLoadHtml", true, "htmlString", "<p>two</p>");
        assertEquals("<p>two</p>", view.getLastLoadDataWithBaseURL().data);
        // loadUrl in HTML mode takes the same route, as text/html.
        assertEquals("text/html", view.getLastLoadDataWithBaseURL().mimeType);
    }

    @Test
    public void navigatesAndReportsState() throws Exception {
        WebView webView = create();
        ShadowWebView view = shadowOf(webView);
        assertEquals(false, web("canGoBack"));
        // With two history entries and the second current, going back is possible; after goBack
        // and then goForward, getUrl answers the second URL again.
        view.pushEntryToHistory(URL);
        view.pushEntryToHistory("https://www.example/second");
        assertEquals(true, web("canGoBack"));
        web("goBack");
        assertEquals(true, web("canGoForward"));
        web("goForward");
        web("reload");
        // Each navigation method reaches the WebView exactly once.
        assertEquals(List.of(1, 1, 1), List.of(view.getGoBackInvocations(), view.getGoForwardInvocations(),
                view.getReloadInvocations()));
        assertEquals("https://www.example/second", web("getUrl"));

        // onPageStarted makes isLoading true; after stopLoading and an error callback it is false,
        // and the error goes to Dart with no value argument.
        view.getWebViewClient().onPageStarted(webView, URL, null);
        assertEquals(true, web("isLoading"));
        web("stopLoading");
        view.getWebViewClient().onReceivedError(webView, -2, "host lookup", URL);
        assertEquals(false, web("isLoading"));
        assertTrue(events().contains("onLoadError null 1"));

        web("clearCache");
        assertTrue(view.didClearCacheIncludeDiskFiles());
        assertEquals(true, web("cleanLocalStorage"));
        // A method the plugin does not know answers without success.
        assertFalse(call("tc_flutter_webview", "noSuchMethod", Map.of("id", 1)).isSuccess());
    }

    @Test
    public void aDisposedViewIsNoLongerKept() throws Exception {
        create();
        assertTrue(call("flutter/platform_views", "dispose", Map.of("id", 1)).isSuccess());
        assertNull(((TcFlutterWebviewPlugin) activity.getFlutterEngine().getPlugins().get(TcFlutterWebviewPlugin.class))
                .findFlutterWebView(1));
    }

    @Test
    public void filePickedInTheChooserReachesThePage() throws Exception {
        ShadowWebView view = shadowOf(create());
        Uri[][] picked = new Uri[1][];
        Intent chooser = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // Returning true means the plugin takes over the chooser; the lambda is the page's
        // ValueCallback and records the URIs it receives.
        assertTrue(view.getWebChromeClient().onShowFileChooser(null, uris -> picked[0] = uris,
                new WebChromeClient.FileChooserParams() {
                    public Intent createIntent() { return chooser; }
                    public int getMode() { return MODE_OPEN; }
                    public String[] getAcceptTypes() { return new String[] {"image/*"}; }
                    public boolean isCaptureEnabled() { return false; }
                    public CharSequence getTitle() { return null; }
                    public String getFilenameHint() { return null; }
                }));
        Uri file = Uri.parse("content://media/1");
        // The result delivered for the chooser intent reaches the page as a one-element URI array
        // holding the picked file.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[] {file}, picked[0]);
    }

    @Test
    public void evaluatesJavascriptAndAnswersWithItsValue() throws Exception {
        ShadowWebView view = shadowOf(create());
        // Invoked directly rather than through call, so the reply can be checked while it is still
        // pending.
        DartExecutor.Reply reply = dart.invokeMethod("tc_flutter_webview", "evaluateJavascript",
                Map.of("id", 1, "source", "document.title"));
        assertFalse(AppConsole.await(reply, 100));
        assertEquals("document.title", view.getLastEvaluatedJavascript());

        // The JavaScript result arrives as JSON text, and the plugin passes it on unchanged under
        // "value".
        view.getLastEvaluatedJavascriptCallback().onReceiveValue("\"Start\"");
        assertTrue(AppConsole.await(reply, 5000));
        assertEquals(Map.of("value", "\"Start\""), reply.value);
    }

    @Test
    public void getsAndSetsTheUserAgent() throws Exception {
        create();
        // The user agent is the platform default with the initUserAgent suffix appended;
        // setUserAgent then replaces it whole, with no suffix.
        assertEquals(WebSettings.getDefaultUserAgent(activity) + " App/1", web("getUserAgent"));
        assertEquals(true, web("setUserAgent", "userAgent", "Custom/2"));
        assertEquals("Custom/2", web("getUserAgent"));
    }

    @Test
    public void setsReadsAndClearsCookies() throws Exception {
        create();
        String chan = "tc_flutter_webview_cookie_manager", url = "https://www.example/account";
        // A value containing "=" comes back intact, and getCookies lists the cookies as name/value
        // maps in the order they were set.
        assertEquals(true, call(chan, "setCookie", Map.of("url", url, "name", "sid", "value", "a=42", "path", "/")).value);
        assertEquals(true, call(chan, "setCookie", Map.of("url", url, "name", "lang", "value", "zh")).value);
        assertEquals(List.of(Map.of("name", "sid", "value", "a=42"), Map.of("name", "lang", "value", "zh")),
                call(chan, "getCookies", Map.of("url", url)).value);

        // clearCookies takes no arguments and leaves no cookies for the URL.
        assertEquals(true, call(chan, "clearCookies", null).value);
        assertEquals(List.of(), call(chan, "getCookies", Map.of("url", url)).value);
    }
}
