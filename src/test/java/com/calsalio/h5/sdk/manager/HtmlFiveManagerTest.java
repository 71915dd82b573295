/*
 * Tests drive an HtmlFiveManager through a Robolectric WebView, playing the page's side by calling
 * the JavaScript interface registered under "bindJavaScript" and the app's side through
 * DevicePage, which records each native callback in calls. The manager answers the page by loading
 * javascript: URLs, so every check reads the WebView's last loaded URL. The @Before method builds
 * a fresh activity and X5WebView for each test. Each test constructs the manager before calling
 * bridge(), because the interface is looked up on the shadow WebView at that point.
 */
package com.calsalio.h5.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.calsalio.h5.sdk.callback.IAppJavaScriptsInterface;
import com.calsalio.h5.sdk.callback.IH5CallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.utils.H5FileUtils;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;
import com.calsalio.test.SignedIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(CloudTestRunner.class)
public class HtmlFiveManagerTest {

    /** A screen hosting a device page, as the app's H5 screens do. */
    public static class DevicePage extends Activity implements IAppJavaScriptsInterface {
        /**
         * Entries are compared verbatim and in order with the list asserted in
         * bridgesThePageAndTheApp, so any change to their wording breaks that test.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void setTitle(String title) {
            calls.add("title " + title);
        }

        @Override
        public void onLoadH5Failed(int code, String msg) {
        }

        @Override
        public void tips(String msg) {
        }

        @Override
        public String getModeJson() {
            // The bridge's config call hands this JSON back to the page inside webInterface.ready.
            return "{\"mode\":1}";
        }

        /**
         * Recorded as "created", which the test expects as the first entry, ahead of every bridge
         * call.
         */
        @Override
        public void onWebViewCreate() {
            calls.add("created");
        }

        /**
         * Answers at once with code 0, so the bridge's reply reaches the page as
         * webInterface.success('0', callbackName).
         */
        @Override
        public void send(String data, IMethodCallBack callBack) {
            calls.add("send " + data);
            callBack.onSucess(0, null);
        }

        /**
         * The bridge maps the route to a code: "common/title" arrives as 10001 and "device/more"
         * as 10000. The data passed back is echoed to the page as nativeResponse(data,
         * callbackName).
         */
        @Override
        public void h5SendDataToNative(int code, String type, String data, IH5CallBack callBack) {
            calls.add(code + " " + type);
            callBack.onSucess(data);
        }

        @Override
        public void h5GetDataFromNative(int code, String route, IH5CallBack callBack) {
        }
    }

    private DevicePage page;
    private X5WebView view;

    @Before
    public void openPage() {
        page = Robolectric.setupActivity(DevicePage.class);
        view = new X5WebView(page);
    }

    /**
     * Casts view.getView() to the platform WebView so Robolectric's shadow can report loaded URLs
     * and registered interfaces.
     */
    private ShadowWebView web() {
        return shadowOf((android.webkit.WebView) view.getView());
    }

    private AppJavaScriptsBridge bridge() {
        return (AppJavaScriptsBridge) web().getJavascriptInterface("bindJavaScript");
    }

    /** The page's calls reach the screen, and what the screen answers or pushes reaches the page intact. */
    @Test
    public void bridgesThePageAndTheApp() {
        // The activity is passed both as the context and as the IAppJavaScriptsInterface that
        // receives the page's calls.
        HtmlFiveManager manager = new HtmlFiveManager(page, view, page);
        manager.loadUrl("file:///data/h5/plugin/page/index.html");
        assertEquals("file:///data/h5/plugin/page/index.html", web().getLastLoadedUrl());

        bridge().config("");
        assertEquals("javascript:webInterface.ready('{\"mode\":1}')", web().getLastLoadedUrl());
        bridge().setTitle("Fan");
        bridge().send("{\"power\":1}", "ok", "err");
        assertEquals("javascript:webInterface.success('0','ok')", web().getLastLoadedUrl());
        // The input holds the name a \"b\". Expected result: the manager wraps it as
        // {"data":...,"type":1}, and each backslash is doubled to a \\"b\\" so it survives inside
        // the single-quoted JavaScript string.
        manager.updateRunData("{\"name\":\"a \\\"b\\\"\"}");
        assertEquals("javascript:webInterface.repaint('{\"data\":{\"name\":\"a \\\\\"b\\\\\"\"},\"type\":1}')", web().getLastLoadedUrl());

        // Only the second call's reply is asserted, since both calls load a URL and the last one
        // wins.
        bridge().h5SendDataToNative("common/title", "t", "ok", "err");
        bridge().h5SendDataToNative("device/more", "m", "ok", "err");
        assertEquals("javascript:webInterface.nativeResponse('m','ok')", web().getLastLoadedUrl());
        assertEquals(List.of("created", "title Fan", "send {\"power\":1}", "10001 common/title", "10000 device/more"), page.calls);
    }

    /** The page's requests go to the cloud through the app, signed when asked, and their answers back. */
    @Test
    public void proxiesThePagesRequests() {
        new HtmlFiveManager(page, view, page);
        SignedIn.as("13800000021");
        // The final argument is "0" here and "1" on the POST below. The answer arrives
        // asynchronously, so the next line polls.
        bridge().relProxyHttp("/v1/user/get", "{}", "GET", "ok", "err", "0");
        // String.valueOf turns a not-yet-loaded (null) URL into "null" so the contains check
        // cannot throw before the first answer.
        String answer = MainLooper.await(() -> String.valueOf(web().getLastLoadedUrl()).contains("httpResponse") ? web().getLastLoadedUrl() : null);
        assertTrue(answer, answer.startsWith("javascript:webInterface.httpResponseSuccess('{\"code\":0,") && answer.contains("13800000021"));

        bridge().relProxyHttp("/v1/app/imei/add", "{\"imei\":\"p1\"}", "POST", "ok", "err", "1");
        answer = MainLooper.await(() -> web().getLastLoadedUrl().contains("p1") ? web().getLastLoadedUrl() : null);
        assertTrue(answer, answer.startsWith("javascript:webInterface.httpResponseSuccess('{\"code\":0,") && answer.endsWith("','ok')"));
    }

    /** With the cache switched on the page may store and read files; clearing empties the cache folder. */
    @Test
    public void switchesAndClearsTheWebCache() throws Exception {
        new HtmlFiveManager(page, view, page);
        assertFalse(view.getSettings().getDomStorageEnabled());

        // The cache switch lives on a singleton, so the finally block resets it to keep other
        // tests at the default.
        HetH5SdkManager.getInstance().setWebviewCache(true);
        try {
            // A new view is needed because the cache settings are applied when a manager is built
            // around a view.
            X5WebView cached = new X5WebView(page);
            new HtmlFiveManager(page, cached, page);
            assertTrue(cached.getSettings().getDomStorageEnabled());
            assertTrue(cached.getSettings().getAllowFileAccess());
        } finally {
            HetH5SdkManager.getInstance().setWebviewCache(false);
        }

        File cache = new File(H5FileUtils.getWebviewCachefolderPath(page), "page.db");
        // mkdirs returns false if the folder already exists, so this also requires that no cache
        // folder exists yet.
        assertTrue(cache.getParentFile().mkdirs() && cache.createNewFile());
        HetH5SdkManager.getInstance().clearCache(page);
        // Checking the parent folder shows that clearCache removes the cache folder itself, not
        // just the file.
        assertFalse(cache.getParentFile().exists());
    }
}
