/*
 * Base class for bridge handlers. execute parses the raw argument string as a JSON array and
 * passes it to handle, whose default returns false so callers can fall back. sendError lazily
 * creates one JsCallback and sends a not-found error.
 */
package com.alvalin.user.view.web.plugin;

import android.text.TextUtils;

import com.alvalin.user.view.web.WalletWebView;

import org.json.JSONArray;
import org.json.JSONException;

public class Plugin {
    protected JsCallback jsCallback;
    public WalletWebView webView;

    public final void sendError(String msg, String requestStr, String callbackId) {
        if (!TextUtils.isEmpty(callbackId)) {
            if (jsCallback == null) {
                jsCallback = new JsCallback(webView);
            }
            // requestStr is inserted unquoted, so the payload is valid JSON only if it already is
            // JSON text.
            jsCallback.invoke(callbackId, "{\"result\":\"error\",\"errorMsg\":\"not find " + msg + "\",\"msg\":" + requestStr + "}");
        }
    }

    public boolean execute(String action, String rawArgs, String callbackId) throws JSONException {
        // Throws JSONException when rawArgs is not a JSON array.
        JSONArray args = new JSONArray(rawArgs);
        return handle(action, args, callbackId);
    }

    public void setWebView(WalletWebView view) {
        this.webView = view;
    }

    public boolean handle(String action, JSONArray args, String callbackId) {
        return false;
    }
}
