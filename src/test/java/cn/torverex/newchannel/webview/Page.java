package cn.torverex.newchannel.webview;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.torverex.newchannel.utils.ClickRateLimiter;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a web page under Robolectric, whose WebView loads nothing: fetches the URL the
 * WebView was last told to load from the stand-in and reports it to the WebView's clients as a
 * browser does (started, title, finished; an error when the network fails), and calls the page's
 * JS bridge. A route after "#/" is asked of the server as a path: the stand-in renders each route
 * of the H5 app as its own page.
 */
public final class Page {

    /** True while the device has no network: loads fail as a browser's do. */
    public static boolean offline;

    private Page() {
    }

    /**
     * The app drops a tap that comes within 500 ms of the one before; its record of taps outlives a
     * test. Two taps far apart leave it as after any such pair: the next tap after a pause counts.
     */
    public static void quietClicks() {
        ClickRateLimiter.isFastClick();
        pause();
        ClickRateLimiter.isFastClick();
    }

    /** Waits as long as a user does between two taps (pages guard their calls against fast repeats). */
    public static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Loads the page the WebView was last told to load; returns its HTML, or null if it failed. */
    public static String load(WebView view) {
        String url = shadowOf(view).getLastLoadedUrl();
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, url, null);
        String html = null;
        try {
            if (offline) throw new IOException("net::ERR_INTERNET_DISCONNECTED");
            HttpURLConnection connection = (HttpURLConnection) new URL(encode(url.replace("/#/", "/"))).openConnection();
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(html);
            shadowOf(view).getWebChromeClient().onReceivedTitle(view, title.find() ? title.group(1) : url);
        } catch (IOException e) {
            client.onReceivedError(view, request(url), error(e.getMessage()));
        }
        client.onPageFinished(view, url);
        return html;
    }

    /** The user follows a link of the page. */
    public static void follow(WebView view, String url) {
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    /** The page calls window.android.name(args). */
    public static Object call(WebView view, String name, Object... args) {
        Object bridge = shadowOf(view).getJavascriptInterface("android");
        for (Method method : bridge.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                try {
                    return method.invoke(bridge, args);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("the bridge has no " + name);
    }

    /** Percent-encodes what a browser encodes before sending a URL (non-ASCII, spaces). */
    private static String encode(String url) {
        StringBuilder out = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            if (b < 0 || b == ' ') out.append(String.format("%%%02X", b & 0xFF));
            else out.append((char) b);
        }
        return out.toString();
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }

    private static WebResourceError error(String description) {
        return new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_CONNECT;
            }

            public CharSequence getDescription() {
                return description;
            }
        };
    }
}
