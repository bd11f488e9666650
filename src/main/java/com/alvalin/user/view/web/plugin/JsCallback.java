/*
 * Runs a JavaScript callback in the page's WebView. configureAndRun stores the function name,
 * argument and fallback options in fields and posts runJs to the UI thread. There, buildScript
 * turns those fields into a script, and runJs loads it as a javascript: URL. Because runJs reads
 * the shared fields when it runs, a later call made before a queued runJs executes overwrites the
 * earlier call's values.
 */
package com.alvalin.user.view.web.plugin;

import android.text.TextUtils;

import com.alvalin.user.view.web.WalletWebView;

public class JsCallback {
    private String action;
    protected String argument;
    protected String functionName;
    protected WalletWebView webView;
    private boolean wrapInTry;
    private String service;
    private String promptKey;
    final Runnable runJs = new Runnable() {
        @Override
        public void run() {
            String script = buildScript();
            if (!TextUtils.isEmpty(script)) {
                webView.getWebView().loadUrl("javascript:" + script);
            }
        }
    };

    public JsCallback(WalletWebView webView) {
        this.webView = webView;
    }

    /**
     * Wraps the escaped value in double quotes; null or empty becomes "".
     */
    private String quote(String value) {
        return '\"' + (TextUtils.isEmpty(value) ? "" : escapeJs(value)) + '\"';
    }

    private static String escapeJs(String value) {
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (ch == '\'' || ch == '"' || ch == '\\' || ch == '%' || ch == '<' || ch == '>'
                    || ch < 0x20 || ch == 0x2028 || ch == 0x2029) {
                out.append(String.format("\\u%04x", (int) ch));
            } else {
                out.append(ch);
            }
        }
        return out.toString();
    }

    /**
     * Plain call with no try/catch fallback.
     */
    public void invoke(String functionName, String argument) {
        configureAndRun(functionName, argument, false, null, null, null);
    }

    public void configureAndRun(String functionName, String argument, boolean wrapInTry, String service, String action, String promptKey) {
        this.functionName = functionName;
        this.argument = argument;
        this.wrapInTry = wrapInTry;
        this.service = service;
        this.action = action;
        this.promptKey = promptKey;
        // runOnUiThread runs runJs at once when already on the UI thread, otherwise queues it.
        this.webView.getActivity().runOnUiThread(runJs);
    }

    // Builds a self-invoking script that calls window.<functionName>('<argument>'),
    // optionally falling back to a prompt-based bridge call if it throws.
    protected String buildScript() {
        StringBuffer sb = new StringBuffer();
        // With no function name the script is empty, and runJs then loads nothing.
        if (TextUtils.isEmpty(functionName)) {
            return sb.toString();
        }
        sb.append("(function(){");
        if (wrapInTry) {
            sb.append("try {");
        }
        sb.append("window['");
        sb.append(escapeJs(functionName));
        sb.append("']('");
        // A null or empty argument yields window['f']('').
        if (!TextUtils.isEmpty(argument)) {
            sb.append(escapeJs(argument));
        }
        sb.append("');");
        if (wrapInTry) {
            // If the callback throws, the page falls back to window.prompt(promptKey,
            // 'gap:["service","action",""]').
            sb.append("} catch (e) { try{window.prompt(").append(quote(promptKey)).append(',');
            sb.append("'gap:[")
                    .append(quote(service)).append(',').append(quote(action)).append(',').append(quote(""))
                    .append("]');}catch(e){ alert(e);}}");
        }
        sb.append("})()");
        return sb.toString();
    }
}
