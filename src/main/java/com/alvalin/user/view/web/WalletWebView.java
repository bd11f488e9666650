/*
 * Wraps a WebView in a vertical layout together with an error view and a top progress bar, and
 * configures the WebView's settings, cookies and user agent. Pages load through showUrl and
 * navigate. WalletViewClient drives the progress bar and error view and reports results to
 * LoadResultListener. When network detection is on, loads and link clicks are replaced by the
 * error view while offline. WalletChromeClient routes "gap:" prompts to PluginManager and opens a
 * system chooser for file inputs; the host Activity must forward its result to onActivityResult.
 * The context must be an Activity, because getActivity and navigate cast it.
 */
package com.alvalin.user.view.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alvalin.user.R;
import com.alvalin.user.utils.FlagUtils;
import com.alvalin.user.view.web.plugin.PluginManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * web view.
 * load web page from URL.
 */
public class WalletWebView extends LinearLayout implements View.OnClickListener {

    /** Request code of the file chooser that the page's file input opens. */
    private static final int FILE_CHOOSER_REQUEST = 1101;
    /**
     * Created at the end of initView and receives every bridge call parsed from a JS prompt.
     */
    private PluginManager jsBridge;
    /**
     * Holds the page's pending file-chooser callback, at most one at a time. It is cleared once a
     * result is delivered.
     */
    private ValueCallback filePathCallback;
    private Context context;
    private WebView webView;
    /**
     * Reset by showUrl and set by onReceivedError only when a listener is registered.
     * onPageFinished, which also runs after an error, checks it so the same load does not also
     * report success.
     */
    boolean loadFailed = false;
    private View errorView;
    private ProgressLayout progressLayout;
    /**
     * Holds the first non-empty URL given to showUrl; navigate(3) reloads it.
     */
    private String initialUrl;
    private FrameLayout contentContainer;
    /**
     * When true, showUrl, navigate and link clicks check connectivity first and show the error
     * view instead of loading.
     */
    private boolean detectNetwork = false;
    private LoadResultListener loadResultListener;
    private OverrideUrlListener urlListener;
    private class WalletViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Fills the bar before fading it out, so it does not vanish at a partial value.
            if (progressLayout != null) {
                progressLayout.setProgress(100);
                progressLayout.hide();
            }
            super.onPageFinished(webView, url);
            if (loadResultListener != null && !loadFailed) {
                loadResultListener.onLoadSuccess();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (progressLayout != null) {
                progressLayout.setProgress(0);
                progressLayout.show();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (progressLayout != null) {
                progressLayout.setProgress(100);
                progressLayout.hide();
            }
            // Replaces the content, which also holds the progress bar, with the error view and
            // halts the rest of the load.
            errorView.setVisibility(VISIBLE);
            contentContainer.setVisibility(GONE);
            if (loadResultListener != null) {
                // The flag is set only inside this check, so without a listener a later
                // onPageFinished cannot report success anyway.
                loadFailed = true;
                loadResultListener.onLoadFailure();
            }
            if (webView != null) {
                webView.stopLoading();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true cancels the navigation, so an offline click leaves the error view
            // shown and loads nothing.
            if (detectNetwork && !FlagUtils.isNetworkAvailable()) {
                errorView.setVisibility(VISIBLE);
                contentContainer.setVisibility(GONE);
                return true;
            }

            // The registered listener gets the first chance to claim the URL; otherwise the
            // default handling decides.
            if (urlListener != null && urlListener.shouldOverride(view, url)) {
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private class WalletChromeClient extends WebChromeClient {
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // Only prompts whose default value starts with "gap:" are bridge calls
            if (defaultValue == null || defaultValue.length() <= 3 || !defaultValue.substring(0, 4).equals("gap:")) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            // Parse the arguments
            try {
                // After the four-character prefix comes a JSON array of service, action and
                // callback id. For example, the array ["Svc","act","cb1"] dispatches action act of
                // Svc with callback cb1, and the prompt message carries the arguments.
                JSONArray array = new JSONArray(defaultValue.substring(4));
                String service = array.getString(0);
                String action = array.getString(1);
                String callbackId = array.getString(2);
                jsBridge.dispatchOnUiThread(service, action, callbackId, message);
                // The page's prompt() call receives "true" when the call was dispatched and
                // "false" when the array could not be parsed.
                result.confirm("true");
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                result.confirm("false");
            }
            return false;
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progressLayout != null) {
                progressLayout.setProgress(newProgress);
            }
        }

        @Override
        @SuppressLint("NewApi")
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallbackLollipop, FileChooserParams fileChooserParams) {
            // A chooser still waiting gets null first, so the page is not left waiting before the
            // new callback replaces it.
            if (null != filePathCallback) {
                filePathCallback.onReceiveValue(null);
            }

            filePathCallback = filePathCallbackLollipop;

            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            // Only the first accepted MIME type is used; with none given, any type is allowed.
            if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
                i.setType(fileChooserParams.getAcceptTypes()[0]);
            } else {
                i.setType("*/*");
            }

            // The result returns to the host Activity, which must pass it to onActivityResult with
            // this request code.
            getActivity().startActivityForResult(
                    Intent.createChooser(i, "File Chooser"),
                    FILE_CHOOSER_REQUEST);

            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {

        }
    }

    /**
     * initView runs before the context field is assigned, so it must use its parameter and not the
     * field.
     */
    public WalletWebView(Context context) {
        super(context);
        initView(context);
        this.context = context;
    }

    /**
     * Hands the file picked for the page's file input to the page; the hosting
     * activity passes its results on here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_REQUEST && filePathCallback != null) {
            // Delivers a one-element array with the picked Uri, or null if cancelled or empty.
            // Clearing the callback afterwards stops a later chooser from answering it a second
            // time.
            filePathCallback.onReceiveValue(resultCode == Activity.RESULT_OK && data != null && data.getData() != null
                    ? new Uri[]{data.getData()} : null);
            filePathCallback = null;
        }
    }

    /**
     * Picks a settings intent by API level: below 8 an explicit wireless-settings component, 8 to
     * 10 the wireless settings action, 11 and up the general settings screen.
     */
    private Intent getNetSetting() {

        Intent intent = null;
        if (Build.VERSION.SDK_INT < 8) {
            intent = new Intent("/");
            ComponentName cm = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
            intent.setComponent(cm);
            intent.setAction("android.intent.action.VIEW");
        } else if (Build.VERSION.SDK_INT >= 11) {
            intent = new Intent(Settings.ACTION_SETTINGS);
        } else {
            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        }
        return intent;
    }

    /**
     * Calls setOverScrollMode through reflection; any failure is printed and the WebView keeps its
     * default over-scroll.
     */
    private void disableOverScroll(WebView webView) {
        // OVER_SCROLL_NEVER is available from API 9
        if (Build.VERSION.SDK_INT >= 9) {
            try {
                Method m = WebView.class.getMethod("setOverScrollMode", Integer.TYPE);
                m.invoke(webView, View.OVER_SCROLL_NEVER);
            } catch (SecurityException e1) {
                e1.printStackTrace();
            } catch (NoSuchMethodException e1) {
                e1.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inflation must come first, because every findViewById below depends on it. The progress bar
     * is added inside contentContainer, so hiding the container for errors hides the bar too.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.wallet_web_view, this, true);
        setOrientation(LinearLayout.VERTICAL);
        contentContainer = findViewById(R.id.web_content);
        progressLayout = new ProgressLayout(context, null);
        contentContainer.addView(progressLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        findErrorView();
        webView = findViewById(R.id.web_view);
        disableOverScroll(webView);
        WebSettings settings = webView.getSettings();
        setPluginsEnabled(settings);
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Points the WebView database at an app_database folder under the app's data directory,
        // built from the package name.
        settings.setDatabasePath("/data/data/" + context.getPackageName() + "/app_database/");
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WalletViewClient());
        webView.setWebChromeClient(new WalletChromeClient());
        webView.setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        // On API 20 and above, third-party cookies are enabled through reflection; older levels
        // only turn on cookie acceptance.
        if (Build.VERSION.SDK_INT > 19) {
            setThirdPartyCookies(cookieManager, webView, true);
        } else {
            cookieManager.setAcceptCookie(true);
        }
        webView.requestFocus(0);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.requestFocusFromTouch();
        webView.setHorizontalScrollBarEnabled(false);

        String appPackage = context.getApplicationContext().getApplicationInfo().packageName;
        // Appends ";" and the application package name to the WebView's default user agent.
        settings.setUserAgentString(webView.getSettings().getUserAgentString()+ ";" + appPackage);

        // Created last, after the WebView and both clients are set up.
        jsBridge = new PluginManager(WalletWebView.this);
    }

    private void findErrorView() {
        errorView = findViewById(R.id.error_view);
    }

    /**
     * Sets third-party cookie acceptance through reflection.
     */
    private void setThirdPartyCookies(CookieManager cookieManager, WebView webView, boolean accept) {
        try {
            // Looks the method up on the runtime CookieManager class; if any step fails, the
            // exception is printed and the cookie setting is left unchanged.
            Method setAcceptThirdPartyCookies = cookieManager.getClass().getDeclaredMethod("setAcceptThirdPartyCookies", WebView.class, boolean.class);
            setAcceptThirdPartyCookies.invoke(cookieManager, webView, accept);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setPluginsEnabled(WebSettings settings) {
        Method m;
        // The two attempts are independent: the int variant is tried even when the boolean one
        // succeeded.
        Class cls = settings.getClass();
        // Both reflective attempts ignore any failure
        try {
            m = cls.getDeclaredMethod("setPluginsEnabled", boolean.class);
            m.invoke(settings, true);
        } catch (NoSuchMethodException e) {
        } catch (Exception e) {
        }

        try {
            m = cls.getDeclaredMethod("setPluginsEnabled", int.class);
            m.invoke(settings, WebSettings.PluginState.ON);
        } catch (NoSuchMethodException e) {
        } catch (Exception e) {
        }
    }

    public Activity getActivity() {
        // Throws ClassCastException if the view was built with a context that is not an Activity.
        return (Activity) context;
    }

    public WalletWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        this.context = context;
    }

    public WalletWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        this.context = context;
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onClick(View v) {
    }

    public void showUrl(String url) {
        // Each new load clears the previous failure. initialUrl is kept from the first call, so
        // later URLs do not change the home page.
        loadFailed = false;
        if (TextUtils.isEmpty(initialUrl)) {
            initialUrl = url;
        }
        // When offline, the failure is reported immediately, without setting loadFailed and
        // without loading anything.
        if (detectNetwork && !FlagUtils.isNetworkAvailable()) {
            errorView.setVisibility(VISIBLE);
            contentContainer.setVisibility(GONE);
            if (loadResultListener != null) {
                loadResultListener.onLoadFailure();
            }
            return;
        }
        // The load starts before the views swap, so the progress bar inside the content becomes
        // visible again.
        webView.loadUrl(url);
        errorView.setVisibility(GONE);
        contentContainer.setVisibility(VISIBLE);
    }

    /**
     * Action codes: 0 syncs cookies and finishes the Activity, 1 goes back, 2 goes forward, and 3
     * clears history and reloads initialUrl. Other values do nothing. The offline check runs first
     * and blocks every code, including 0.
     */
    public void navigate(int action) {
        if (detectNetwork && !FlagUtils.isNetworkAvailable()) {
            errorView.setVisibility(VISIBLE);
            contentContainer.setVisibility(GONE);
            return;
        }
        switch (action) {
            case 0:
                CookieSyncManager.getInstance().sync();
                ((Activity) getContext()).finish();
                break;
            case 1:
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;
            case 2:
                if (webView.canGoForward()) {
                    webView.goForward();
                }
                break;
            case 3:  // go home
                if (initialUrl != null) {
                    // Does nothing until showUrl has stored a home URL.
                    webView.clearHistory();
                    this.webView.loadUrl(initialUrl);
                }
                break;
        }
    }

    /**
     * After destroy the WebView must not be used, yet the field keeps the reference and the other
     * methods still call it.
     */
    public void destroyWebView() {
        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * Holds the horizontal progress bar. It starts GONE; show and hide change visibility at once
     * and run a 500 ms alpha fade.
     */
    private class ProgressLayout extends FrameLayout {
        private ProgressBar progressBar;

        public ProgressLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.web_progress, this, true);
            progressBar = findViewById(R.id.progress_horizontal);
            setVisibility(View.GONE);
        }

        private void fadeTo(int visibility, float fromAlpha, float toAlpha) {
            AlphaAnimation fade = new AlphaAnimation(fromAlpha, toAlpha);
            fade.setDuration(500);
            this.startAnimation(fade);
            // Visibility switches immediately, so the fade does not delay the change in state.
            setVisibility(visibility);
            progressBar.setVisibility(visibility);
        }

        public void hide() {
            fadeTo(View.GONE, 1.0f, 0.0f);
        }

        public void setProgress(int progress) {
            progressBar.setProgress(progress);
        }

        public void show() {
            fadeTo(View.VISIBLE, 0.0f, 1.0f);
        }
    }

    public void setNeedDetectNetworkStatus(boolean detectNetwork) {
        this.detectNetwork = detectNetwork;
    }

    /**
     * Registers the single receiver of load results; a later call replaces it.
     */
    public void setOnLoadResultLister(LoadResultListener loadResultListener) {
        this.loadResultListener = loadResultListener;
    }

    /**
     * onLoadFailure fires on a WebView error or an offline showUrl; onLoadSuccess fires when a
     * page finishes without a recorded error.
     */
    public interface LoadResultListener {
        void onLoadSuccess();
        void onLoadFailure();
    }

    public void setOverrideUrlLoadListener(OverrideUrlListener urlListener) {
        this.urlListener = urlListener;
    }

    /**
     * Returning true stops the WebView from loading the URL itself.
     */
    public interface OverrideUrlListener {
        boolean shouldOverride(WebView webView, String url);
    }
}
